/*
 * Maps integer animation ids to arrays of drawable resource ids, which are the frames of
 * frame-by-frame animations, and to matching arrays of per-frame durations in milliseconds, so a
 * caller can fetch both for one id and step through them in parallel. Most frame lists are fixed
 * arrays of R constants. Five sequences are instead filled by a static initializer that looks
 * drawables up by generated name through the application context, so that context must be ready
 * before this class is first used. Some ids choose among several frame sets at call time, from the
 * sense-clock scene, the SunTimeUtils scene id or a DeviceUtils check, so repeated calls for one
 * id can return different arrays. Two small helpers drive a fade for a selection marker and pick
 * an enter-fade length.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.view.View;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;

/**
 * 动画资源类
 *
 */
public class AnimationUtils2 {

    /**
     * Thirty-six frames, indices 0 to 35, returned for id 700 and for any id getFrameIds does not
     * list. Its length matches the 36 entries of dynamicBkgDurations, which getFrameDurations
     * pairs with it.
     */
    private static int[] dynamicBkgAnim1Frames = {R.drawable.dynamic_bkg_anim1_0, R.drawable.dynamic_bkg_anim1_1,
            R.drawable.dynamic_bkg_anim1_2, R.drawable.dynamic_bkg_anim1_3,
            R.drawable.dynamic_bkg_anim1_4, R.drawable.dynamic_bkg_anim1_5,
            R.drawable.dynamic_bkg_anim1_6, R.drawable.dynamic_bkg_anim1_7,
            R.drawable.dynamic_bkg_anim1_8, R.drawable.dynamic_bkg_anim1_9,
            R.drawable.dynamic_bkg_anim1_10, R.drawable.dynamic_bkg_anim1_11,
            R.drawable.dynamic_bkg_anim1_12, R.drawable.dynamic_bkg_anim1_13,
            R.drawable.dynamic_bkg_anim1_14, R.drawable.dynamic_bkg_anim1_15,
            R.drawable.dynamic_bkg_anim1_16, R.drawable.dynamic_bkg_anim1_17,
            R.drawable.dynamic_bkg_anim1_18, R.drawable.dynamic_bkg_anim1_19,
            R.drawable.dynamic_bkg_anim1_20, R.drawable.dynamic_bkg_anim1_21,
            R.drawable.dynamic_bkg_anim1_22, R.drawable.dynamic_bkg_anim1_23,
            R.drawable.dynamic_bkg_anim1_24, R.drawable.dynamic_bkg_anim1_25,
            R.drawable.dynamic_bkg_anim1_26, R.drawable.dynamic_bkg_anim1_27,
            R.drawable.dynamic_bkg_anim1_28, R.drawable.dynamic_bkg_anim1_29,
            R.drawable.dynamic_bkg_anim1_30, R.drawable.dynamic_bkg_anim1_31,
            R.drawable.dynamic_bkg_anim1_32, R.drawable.dynamic_bkg_anim1_33,
            R.drawable.dynamic_bkg_anim1_34, R.drawable.dynamic_bkg_anim1_35};

    /**
     * Thirty-six frames for id 701, paired with the 36 entries of dynamicBkg2Durations. At 55 ms
     * each, one pass lasts 36 × 55 = 1980 ms.
     */
    private static int[] dynamicBkgAnim2Frames = {R.drawable.dynamic_bkg_anim2_0, R.drawable.dynamic_bkg_anim2_1,
            R.drawable.dynamic_bkg_anim2_2, R.drawable.dynamic_bkg_anim2_3,
            R.drawable.dynamic_bkg_anim2_4, R.drawable.dynamic_bkg_anim2_5,
            R.drawable.dynamic_bkg_anim2_6, R.drawable.dynamic_bkg_anim2_7,
            R.drawable.dynamic_bkg_anim2_8, R.drawable.dynamic_bkg_anim2_9,
            R.drawable.dynamic_bkg_anim2_10, R.drawable.dynamic_bkg_anim2_11,
            R.drawable.dynamic_bkg_anim2_12, R.drawable.dynamic_bkg_anim2_13,
            R.drawable.dynamic_bkg_anim2_14, R.drawable.dynamic_bkg_anim2_15,
            R.drawable.dynamic_bkg_anim2_16, R.drawable.dynamic_bkg_anim2_17,
            R.drawable.dynamic_bkg_anim2_18, R.drawable.dynamic_bkg_anim2_19,
            R.drawable.dynamic_bkg_anim2_20, R.drawable.dynamic_bkg_anim2_21,
            R.drawable.dynamic_bkg_anim2_22, R.drawable.dynamic_bkg_anim2_23,
            R.drawable.dynamic_bkg_anim2_24, R.drawable.dynamic_bkg_anim2_25,
            R.drawable.dynamic_bkg_anim2_26, R.drawable.dynamic_bkg_anim2_27,
            R.drawable.dynamic_bkg_anim2_28, R.drawable.dynamic_bkg_anim2_29,
            R.drawable.dynamic_bkg_anim2_30, R.drawable.dynamic_bkg_anim2_31,
            R.drawable.dynamic_bkg_anim2_32, R.drawable.dynamic_bkg_anim2_33,
            R.drawable.dynamic_bkg_anim2_34, R.drawable.dynamic_bkg_anim2_35};

    /**
     * Forty-four frames, indices 0 to 43, for id 702. dynamicBkg3Durations has the same 44 entries
     * at 42 ms, so one pass takes 44 × 42 = 1848 ms.
     */
    private static int[] dynamicBkgAnim3Frames = {R.drawable.dynamic_bkg_anim3_0, R.drawable.dynamic_bkg_anim3_1,
            R.drawable.dynamic_bkg_anim3_2, R.drawable.dynamic_bkg_anim3_3,
            R.drawable.dynamic_bkg_anim3_4, R.drawable.dynamic_bkg_anim3_5,
            R.drawable.dynamic_bkg_anim3_6, R.drawable.dynamic_bkg_anim3_7,
            R.drawable.dynamic_bkg_anim3_8, R.drawable.dynamic_bkg_anim3_9,
            R.drawable.dynamic_bkg_anim3_10, R.drawable.dynamic_bkg_anim3_11,
            R.drawable.dynamic_bkg_anim3_12, R.drawable.dynamic_bkg_anim3_13,
            R.drawable.dynamic_bkg_anim3_14, R.drawable.dynamic_bkg_anim3_15,
            R.drawable.dynamic_bkg_anim3_16, R.drawable.dynamic_bkg_anim3_17,
            R.drawable.dynamic_bkg_anim3_18, R.drawable.dynamic_bkg_anim3_19,
            R.drawable.dynamic_bkg_anim3_20, R.drawable.dynamic_bkg_anim3_21,
            R.drawable.dynamic_bkg_anim3_22, R.drawable.dynamic_bkg_anim3_23,
            R.drawable.dynamic_bkg_anim3_24, R.drawable.dynamic_bkg_anim3_25,
            R.drawable.dynamic_bkg_anim3_26, R.drawable.dynamic_bkg_anim3_27,
            R.drawable.dynamic_bkg_anim3_28, R.drawable.dynamic_bkg_anim3_29,
            R.drawable.dynamic_bkg_anim3_30, R.drawable.dynamic_bkg_anim3_31,
            R.drawable.dynamic_bkg_anim3_32, R.drawable.dynamic_bkg_anim3_33,
            R.drawable.dynamic_bkg_anim3_34, R.drawable.dynamic_bkg_anim3_35,
            R.drawable.dynamic_bkg_anim3_36, R.drawable.dynamic_bkg_anim3_37,
            R.drawable.dynamic_bkg_anim3_38, R.drawable.dynamic_bkg_anim3_39,
            R.drawable.dynamic_bkg_anim3_40, R.drawable.dynamic_bkg_anim3_41,
            R.drawable.dynamic_bkg_anim3_42, R.drawable.dynamic_bkg_anim3_43};

    /**
     * First of four 25-frame scene variants for id 306, reached only through
     * senseClockBkgFrameSets at scene index 0. All four share senseClockBkgDurations, so any
     * variant must hold exactly 25 frames to stay in step with it.
     */
    private static int[] senseClockBkg1Frames = {R.drawable.sense_clock_bkg_1_0, R.drawable.sense_clock_bkg_1_1,
            R.drawable.sense_clock_bkg_1_2, R.drawable.sense_clock_bkg_1_3,
            R.drawable.sense_clock_bkg_1_4, R.drawable.sense_clock_bkg_1_5,
            R.drawable.sense_clock_bkg_1_6, R.drawable.sense_clock_bkg_1_7,
            R.drawable.sense_clock_bkg_1_8, R.drawable.sense_clock_bkg_1_9,
            R.drawable.sense_clock_bkg_1_10, R.drawable.sense_clock_bkg_1_11,
            R.drawable.sense_clock_bkg_1_12, R.drawable.sense_clock_bkg_1_13,
            R.drawable.sense_clock_bkg_1_14, R.drawable.sense_clock_bkg_1_15,
            R.drawable.sense_clock_bkg_1_16, R.drawable.sense_clock_bkg_1_17,
            R.drawable.sense_clock_bkg_1_18, R.drawable.sense_clock_bkg_1_19,
            R.drawable.sense_clock_bkg_1_20, R.drawable.sense_clock_bkg_1_21,
            R.drawable.sense_clock_bkg_1_22, R.drawable.sense_clock_bkg_1_23,
            R.drawable.sense_clock_bkg_1_24};

    /**
     * Second 25-frame variant for id 306, chosen when the sense-clock scene index is 1.
     */
    private static int[] senseClockBkg2Frames = {R.drawable.sense_clock_bkg_2_0, R.drawable.sense_clock_bkg_2_1,
            R.drawable.sense_clock_bkg_2_2, R.drawable.sense_clock_bkg_2_3,
            R.drawable.sense_clock_bkg_2_4, R.drawable.sense_clock_bkg_2_5,
            R.drawable.sense_clock_bkg_2_6, R.drawable.sense_clock_bkg_2_7,
            R.drawable.sense_clock_bkg_2_8, R.drawable.sense_clock_bkg_2_9,
            R.drawable.sense_clock_bkg_2_10, R.drawable.sense_clock_bkg_2_11,
            R.drawable.sense_clock_bkg_2_12, R.drawable.sense_clock_bkg_2_13,
            R.drawable.sense_clock_bkg_2_14, R.drawable.sense_clock_bkg_2_15,
            R.drawable.sense_clock_bkg_2_16, R.drawable.sense_clock_bkg_2_17,
            R.drawable.sense_clock_bkg_2_18, R.drawable.sense_clock_bkg_2_19,
            R.drawable.sense_clock_bkg_2_20, R.drawable.sense_clock_bkg_2_21,
            R.drawable.sense_clock_bkg_2_22, R.drawable.sense_clock_bkg_2_23,
            R.drawable.sense_clock_bkg_2_24};
    /**
     * Third 25-frame variant for id 306, chosen at scene index 2.
     */
    private static int[] senseClockBkg3Frames = {R.drawable.sense_clock_bkg_3_0, R.drawable.sense_clock_bkg_3_1,
            R.drawable.sense_clock_bkg_3_2, R.drawable.sense_clock_bkg_3_3,
            R.drawable.sense_clock_bkg_3_4, R.drawable.sense_clock_bkg_3_5,
            R.drawable.sense_clock_bkg_3_6, R.drawable.sense_clock_bkg_3_7,
            R.drawable.sense_clock_bkg_3_8, R.drawable.sense_clock_bkg_3_9,
            R.drawable.sense_clock_bkg_3_10, R.drawable.sense_clock_bkg_3_11,
            R.drawable.sense_clock_bkg_3_12, R.drawable.sense_clock_bkg_3_13,
            R.drawable.sense_clock_bkg_3_14, R.drawable.sense_clock_bkg_3_15,
            R.drawable.sense_clock_bkg_3_16, R.drawable.sense_clock_bkg_3_17,
            R.drawable.sense_clock_bkg_3_18, R.drawable.sense_clock_bkg_3_19,
            R.drawable.sense_clock_bkg_3_20, R.drawable.sense_clock_bkg_3_21,
            R.drawable.sense_clock_bkg_3_22, R.drawable.sense_clock_bkg_3_23,
            R.drawable.sense_clock_bkg_3_24};
    /**
     * Fourth 25-frame variant for id 306, chosen at scene index 3, the highest index
     * senseClockBkgFrameSets accepts.
     */
    private static int[] senseClockBkg4Frames = {R.drawable.sense_clock_bkg_4_0, R.drawable.sense_clock_bkg_4_1,
            R.drawable.sense_clock_bkg_4_2, R.drawable.sense_clock_bkg_4_3,
            R.drawable.sense_clock_bkg_4_4, R.drawable.sense_clock_bkg_4_5,
            R.drawable.sense_clock_bkg_4_6, R.drawable.sense_clock_bkg_4_7,
            R.drawable.sense_clock_bkg_4_8, R.drawable.sense_clock_bkg_4_9,
            R.drawable.sense_clock_bkg_4_10, R.drawable.sense_clock_bkg_4_11,
            R.drawable.sense_clock_bkg_4_12, R.drawable.sense_clock_bkg_4_13,
            R.drawable.sense_clock_bkg_4_14, R.drawable.sense_clock_bkg_4_15,
            R.drawable.sense_clock_bkg_4_16, R.drawable.sense_clock_bkg_4_17,
            R.drawable.sense_clock_bkg_4_18, R.drawable.sense_clock_bkg_4_19,
            R.drawable.sense_clock_bkg_4_20, R.drawable.sense_clock_bkg_4_21,
            R.drawable.sense_clock_bkg_4_22, R.drawable.sense_clock_bkg_4_23,
            R.drawable.sense_clock_bkg_4_24};

    /**
     * First of four 40-frame variants for id 307, reached through senseClockBkgZplayFrameSets at
     * scene index 0. Each variant is paired with the single 40-entry senseClockBkgZplayDurations
     * list.
     */
    private static int[] senseClockBkgZplay1Frames = {R.drawable.sense_clock_bkg_zplay_1_0, R.drawable.sense_clock_bkg_zplay_1_1,
            R.drawable.sense_clock_bkg_zplay_1_2, R.drawable.sense_clock_bkg_zplay_1_3,
            R.drawable.sense_clock_bkg_zplay_1_4, R.drawable.sense_clock_bkg_zplay_1_5,
            R.drawable.sense_clock_bkg_zplay_1_6, R.drawable.sense_clock_bkg_zplay_1_7,
            R.drawable.sense_clock_bkg_zplay_1_8, R.drawable.sense_clock_bkg_zplay_1_9,
            R.drawable.sense_clock_bkg_zplay_1_10, R.drawable.sense_clock_bkg_zplay_1_11,
            R.drawable.sense_clock_bkg_zplay_1_12, R.drawable.sense_clock_bkg_zplay_1_13,
            R.drawable.sense_clock_bkg_zplay_1_14, R.drawable.sense_clock_bkg_zplay_1_15,
            R.drawable.sense_clock_bkg_zplay_1_16, R.drawable.sense_clock_bkg_zplay_1_17,
            R.drawable.sense_clock_bkg_zplay_1_18, R.drawable.sense_clock_bkg_zplay_1_19,
            R.drawable.sense_clock_bkg_zplay_1_20, R.drawable.sense_clock_bkg_zplay_1_21,
            R.drawable.sense_clock_bkg_zplay_1_22, R.drawable.sense_clock_bkg_zplay_1_23,
            R.drawable.sense_clock_bkg_zplay_1_24, R.drawable.sense_clock_bkg_zplay_1_25,
            R.drawable.sense_clock_bkg_zplay_1_26, R.drawable.sense_clock_bkg_zplay_1_27,
            R.drawable.sense_clock_bkg_zplay_1_28, R.drawable.sense_clock_bkg_zplay_1_29,
            R.drawable.sense_clock_bkg_zplay_1_30, R.drawable.sense_clock_bkg_zplay_1_31,
            R.drawable.sense_clock_bkg_zplay_1_32, R.drawable.sense_clock_bkg_zplay_1_33,
            R.drawable.sense_clock_bkg_zplay_1_34, R.drawable.sense_clock_bkg_zplay_1_35,
            R.drawable.sense_clock_bkg_zplay_1_36, R.drawable.sense_clock_bkg_zplay_1_37,
            R.drawable.sense_clock_bkg_zplay_1_38, R.drawable.sense_clock_bkg_zplay_1_39};

    /**
     * Variant for id 307 at scene index 1. Like its siblings, it holds 40 frames to stay in step
     * with senseClockBkgZplayDurations.
     */
    private static int[] senseClockBkgZplay2Frames = {R.drawable.sense_clock_bkg_zplay_2_0, R.drawable.sense_clock_bkg_zplay_2_1,
            R.drawable.sense_clock_bkg_zplay_2_2, R.drawable.sense_clock_bkg_zplay_2_3,
            R.drawable.sense_clock_bkg_zplay_2_4, R.drawable.sense_clock_bkg_zplay_2_5,
            R.drawable.sense_clock_bkg_zplay_2_6, R.drawable.sense_clock_bkg_zplay_2_7,
            R.drawable.sense_clock_bkg_zplay_2_8, R.drawable.sense_clock_bkg_zplay_2_9,
            R.drawable.sense_clock_bkg_zplay_2_10, R.drawable.sense_clock_bkg_zplay_2_11,
            R.drawable.sense_clock_bkg_zplay_2_12, R.drawable.sense_clock_bkg_zplay_2_13,
            R.drawable.sense_clock_bkg_zplay_2_14, R.drawable.sense_clock_bkg_zplay_2_15,
            R.drawable.sense_clock_bkg_zplay_2_16, R.drawable.sense_clock_bkg_zplay_2_17,
            R.drawable.sense_clock_bkg_zplay_2_18, R.drawable.sense_clock_bkg_zplay_2_19,
            R.drawable.sense_clock_bkg_zplay_2_20, R.drawable.sense_clock_bkg_zplay_2_21,
            R.drawable.sense_clock_bkg_zplay_2_22, R.drawable.sense_clock_bkg_zplay_2_23,
            R.drawable.sense_clock_bkg_zplay_2_24, R.drawable.sense_clock_bkg_zplay_2_25,
            R.drawable.sense_clock_bkg_zplay_2_26, R.drawable.sense_clock_bkg_zplay_2_27,
            R.drawable.sense_clock_bkg_zplay_2_28, R.drawable.sense_clock_bkg_zplay_2_29,
            R.drawable.sense_clock_bkg_zplay_2_30, R.drawable.sense_clock_bkg_zplay_2_31,
            R.drawable.sense_clock_bkg_zplay_2_32, R.drawable.sense_clock_bkg_zplay_2_33,
            R.drawable.sense_clock_bkg_zplay_2_34, R.drawable.sense_clock_bkg_zplay_2_35,
            R.drawable.sense_clock_bkg_zplay_2_36, R.drawable.sense_clock_bkg_zplay_2_37,
            R.drawable.sense_clock_bkg_zplay_2_38, R.drawable.sense_clock_bkg_zplay_2_39};

    /**
     * Variant for id 307 at scene index 2, also 40 frames long.
     */
    private static int[] senseClockBkgZplay3Frames = {R.drawable.sense_clock_bkg_zplay_3_0, R.drawable.sense_clock_bkg_zplay_3_1,
            R.drawable.sense_clock_bkg_zplay_3_2, R.drawable.sense_clock_bkg_zplay_3_3,
            R.drawable.sense_clock_bkg_zplay_3_4, R.drawable.sense_clock_bkg_zplay_3_5,
            R.drawable.sense_clock_bkg_zplay_3_6, R.drawable.sense_clock_bkg_zplay_3_7,
            R.drawable.sense_clock_bkg_zplay_3_8, R.drawable.sense_clock_bkg_zplay_3_9,
            R.drawable.sense_clock_bkg_zplay_3_10, R.drawable.sense_clock_bkg_zplay_3_11,
            R.drawable.sense_clock_bkg_zplay_3_12, R.drawable.sense_clock_bkg_zplay_3_13,
            R.drawable.sense_clock_bkg_zplay_3_14, R.drawable.sense_clock_bkg_zplay_3_15,
            R.drawable.sense_clock_bkg_zplay_3_16, R.drawable.sense_clock_bkg_zplay_3_17,
            R.drawable.sense_clock_bkg_zplay_3_18, R.drawable.sense_clock_bkg_zplay_3_19,
            R.drawable.sense_clock_bkg_zplay_3_20, R.drawable.sense_clock_bkg_zplay_3_21,
            R.drawable.sense_clock_bkg_zplay_3_22, R.drawable.sense_clock_bkg_zplay_3_23,
            R.drawable.sense_clock_bkg_zplay_3_24, R.drawable.sense_clock_bkg_zplay_3_25,
            R.drawable.sense_clock_bkg_zplay_3_26, R.drawable.sense_clock_bkg_zplay_3_27,
            R.drawable.sense_clock_bkg_zplay_3_28, R.drawable.sense_clock_bkg_zplay_3_29,
            R.drawable.sense_clock_bkg_zplay_3_30, R.drawable.sense_clock_bkg_zplay_3_31,
            R.drawable.sense_clock_bkg_zplay_3_32, R.drawable.sense_clock_bkg_zplay_3_33,
            R.drawable.sense_clock_bkg_zplay_3_34, R.drawable.sense_clock_bkg_zplay_3_35,
            R.drawable.sense_clock_bkg_zplay_3_36, R.drawable.sense_clock_bkg_zplay_3_37,
            R.drawable.sense_clock_bkg_zplay_3_38, R.drawable.sense_clock_bkg_zplay_3_39};

    /**
     * Variant for id 307 at scene index 3, the last slot of senseClockBkgZplayFrameSets.
     */
    private static int[] senseClockBkgZplay4Frames = {R.drawable.sense_clock_bkg_zplay_4_0, R.drawable.sense_clock_bkg_zplay_4_1,
            R.drawable.sense_clock_bkg_zplay_4_2, R.drawable.sense_clock_bkg_zplay_4_3,
            R.drawable.sense_clock_bkg_zplay_4_4, R.drawable.sense_clock_bkg_zplay_4_5,
            R.drawable.sense_clock_bkg_zplay_4_6, R.drawable.sense_clock_bkg_zplay_4_7,
            R.drawable.sense_clock_bkg_zplay_4_8, R.drawable.sense_clock_bkg_zplay_4_9,
            R.drawable.sense_clock_bkg_zplay_4_10, R.drawable.sense_clock_bkg_zplay_4_11,
            R.drawable.sense_clock_bkg_zplay_4_12, R.drawable.sense_clock_bkg_zplay_4_13,
            R.drawable.sense_clock_bkg_zplay_4_14, R.drawable.sense_clock_bkg_zplay_4_15,
            R.drawable.sense_clock_bkg_zplay_4_16, R.drawable.sense_clock_bkg_zplay_4_17,
            R.drawable.sense_clock_bkg_zplay_4_18, R.drawable.sense_clock_bkg_zplay_4_19,
            R.drawable.sense_clock_bkg_zplay_4_20, R.drawable.sense_clock_bkg_zplay_4_21,
            R.drawable.sense_clock_bkg_zplay_4_22, R.drawable.sense_clock_bkg_zplay_4_23,
            R.drawable.sense_clock_bkg_zplay_4_24, R.drawable.sense_clock_bkg_zplay_4_25,
            R.drawable.sense_clock_bkg_zplay_4_26, R.drawable.sense_clock_bkg_zplay_4_27,
            R.drawable.sense_clock_bkg_zplay_4_28, R.drawable.sense_clock_bkg_zplay_4_29,
            R.drawable.sense_clock_bkg_zplay_4_30, R.drawable.sense_clock_bkg_zplay_4_31,
            R.drawable.sense_clock_bkg_zplay_4_32, R.drawable.sense_clock_bkg_zplay_4_33,
            R.drawable.sense_clock_bkg_zplay_4_34, R.drawable.sense_clock_bkg_zplay_4_35,
            R.drawable.sense_clock_bkg_zplay_4_36, R.drawable.sense_clock_bkg_zplay_4_37,
            R.drawable.sense_clock_bkg_zplay_4_38, R.drawable.sense_clock_bkg_zplay_4_39};

    /**
     * Frames returned for id 311 when DeviceUtils.getInstance().isZplay() is false, 90 entries in
     * all. getFrameDurations has no case of its own for 311 and answers with its default list.
     */
    private static int[] atomClockAnimFrames = {R.drawable.atom_clock_anim_0, R.drawable.atom_clock_anim_1,
            R.drawable.atom_clock_anim_2, R.drawable.atom_clock_anim_3,
            R.drawable.atom_clock_anim_4, R.drawable.atom_clock_anim_5,
            R.drawable.atom_clock_anim_6, R.drawable.atom_clock_anim_7,
            R.drawable.atom_clock_anim_8, R.drawable.atom_clock_anim_9,
            R.drawable.atom_clock_anim_10, R.drawable.atom_clock_anim_11,
            R.drawable.atom_clock_anim_12, R.drawable.atom_clock_anim_13,
            R.drawable.atom_clock_anim_14, R.drawable.atom_clock_anim_15,
            R.drawable.atom_clock_anim_16, R.drawable.atom_clock_anim_17,
            R.drawable.atom_clock_anim_18, R.drawable.atom_clock_anim_19,
            R.drawable.atom_clock_anim_20, R.drawable.atom_clock_anim_21,
            R.drawable.atom_clock_anim_22, R.drawable.atom_clock_anim_23,
            R.drawable.atom_clock_anim_24, R.drawable.atom_clock_anim_25,
            R.drawable.atom_clock_anim_26, R.drawable.atom_clock_anim_27,
            R.drawable.atom_clock_anim_28, R.drawable.atom_clock_anim_29,
            R.drawable.atom_clock_anim_30, R.drawable.atom_clock_anim_31,
            R.drawable.atom_clock_anim_32, R.drawable.atom_clock_anim_33,
            R.drawable.atom_clock_anim_34, R.drawable.atom_clock_anim_35,
            R.drawable.atom_clock_anim_36, R.drawable.atom_clock_anim_37,
            R.drawable.atom_clock_anim_38, R.drawable.atom_clock_anim_39,
            R.drawable.atom_clock_anim_40, R.drawable.atom_clock_anim_41,
            R.drawable.atom_clock_anim_42, R.drawable.atom_clock_anim_43,
            R.drawable.atom_clock_anim_44, R.drawable.atom_clock_anim_45,
            R.drawable.atom_clock_anim_46, R.drawable.atom_clock_anim_47,
            R.drawable.atom_clock_anim_48, R.drawable.atom_clock_anim_49,
            R.drawable.atom_clock_anim_51, R.drawable.atom_clock_anim_52,
            R.drawable.atom_clock_anim_53, R.drawable.atom_clock_anim_54,
            R.drawable.atom_clock_anim_55, R.drawable.atom_clock_anim_56,
            R.drawable.atom_clock_anim_57, R.drawable.atom_clock_anim_58,
            R.drawable.atom_clock_anim_59, R.drawable.atom_clock_anim_60,
            R.drawable.atom_clock_anim_61, R.drawable.atom_clock_anim_62,
            R.drawable.atom_clock_anim_63, R.drawable.atom_clock_anim_64,
            R.drawable.atom_clock_anim_65, R.drawable.atom_clock_anim_66,
            R.drawable.atom_clock_anim_67, R.drawable.atom_clock_anim_68,
            R.drawable.atom_clock_anim_69, R.drawable.atom_clock_anim_70,
            R.drawable.atom_clock_anim_71, R.drawable.atom_clock_anim_72,
            R.drawable.atom_clock_anim_73, R.drawable.atom_clock_anim_74,
            R.drawable.atom_clock_anim_75, R.drawable.atom_clock_anim_76,
            R.drawable.atom_clock_anim_77, R.drawable.atom_clock_anim_78,
            R.drawable.atom_clock_anim_79, R.drawable.atom_clock_anim_80,
            R.drawable.atom_clock_anim_81, R.drawable.atom_clock_anim_82,
            R.drawable.atom_clock_anim_83, R.drawable.atom_clock_anim_84,
            R.drawable.atom_clock_anim_85, R.drawable.atom_clock_anim_86,
            R.drawable.atom_clock_anim_87, R.drawable.atom_clock_anim_88,
            R.drawable.atom_clock_anim_89, R.drawable.atom_clock_anim_90};

    /**
     * Frames for id 311 when isZplay() returns true, 82 entries with suffixes starting at 1 rather
     * than 0. The choice between this list and atomClockAnimFrames is made afresh on every
     * getFrameIds call.
     */
    private static int[] atomClockIqooAnimFrames = {R.drawable.atom_clock_iqoo_anim_1, R.drawable.atom_clock_iqoo_anim_2,
            R.drawable.atom_clock_iqoo_anim_3, R.drawable.atom_clock_iqoo_anim_4,
            R.drawable.atom_clock_iqoo_anim_5, R.drawable.atom_clock_iqoo_anim_6,
            R.drawable.atom_clock_iqoo_anim_7, R.drawable.atom_clock_iqoo_anim_8,
            R.drawable.atom_clock_iqoo_anim_9, R.drawable.atom_clock_iqoo_anim_10,
            R.drawable.atom_clock_iqoo_anim_11, R.drawable.atom_clock_iqoo_anim_12,
            R.drawable.atom_clock_iqoo_anim_13, R.drawable.atom_clock_iqoo_anim_14,
            R.drawable.atom_clock_iqoo_anim_15, R.drawable.atom_clock_iqoo_anim_16,
            R.drawable.atom_clock_iqoo_anim_17, R.drawable.atom_clock_iqoo_anim_18,
            R.drawable.atom_clock_iqoo_anim_19, R.drawable.atom_clock_iqoo_anim_20,
            R.drawable.atom_clock_iqoo_anim_21, R.drawable.atom_clock_iqoo_anim_22,
            R.drawable.atom_clock_iqoo_anim_23, R.drawable.atom_clock_iqoo_anim_24,
            R.drawable.atom_clock_iqoo_anim_25, R.drawable.atom_clock_iqoo_anim_26,
            R.drawable.atom_clock_iqoo_anim_27, R.drawable.atom_clock_iqoo_anim_28,
            R.drawable.atom_clock_iqoo_anim_29, R.drawable.atom_clock_iqoo_anim_30,
            R.drawable.atom_clock_iqoo_anim_31, R.drawable.atom_clock_iqoo_anim_32,
            R.drawable.atom_clock_iqoo_anim_33, R.drawable.atom_clock_iqoo_anim_34,
            R.drawable.atom_clock_iqoo_anim_35, R.drawable.atom_clock_iqoo_anim_36,
            R.drawable.atom_clock_iqoo_anim_37, R.drawable.atom_clock_iqoo_anim_38,
            R.drawable.atom_clock_iqoo_anim_39, R.drawable.atom_clock_iqoo_anim_40,
            R.drawable.atom_clock_iqoo_anim_41, R.drawable.atom_clock_iqoo_anim_42,
            R.drawable.atom_clock_iqoo_anim_43, R.drawable.atom_clock_iqoo_anim_44,
            R.drawable.atom_clock_iqoo_anim_45, R.drawable.atom_clock_iqoo_anim_46,
            R.drawable.atom_clock_iqoo_anim_47, R.drawable.atom_clock_iqoo_anim_48,
            R.drawable.atom_clock_iqoo_anim_49, R.drawable.atom_clock_iqoo_anim_50,
            R.drawable.atom_clock_iqoo_anim_51, R.drawable.atom_clock_iqoo_anim_52,
            R.drawable.atom_clock_iqoo_anim_53, R.drawable.atom_clock_iqoo_anim_54,
            R.drawable.atom_clock_iqoo_anim_55, R.drawable.atom_clock_iqoo_anim_56,
            R.drawable.atom_clock_iqoo_anim_57, R.drawable.atom_clock_iqoo_anim_58,
            R.drawable.atom_clock_iqoo_anim_59, R.drawable.atom_clock_iqoo_anim_60,
            R.drawable.atom_clock_iqoo_anim_61, R.drawable.atom_clock_iqoo_anim_62,
            R.drawable.atom_clock_iqoo_anim_63, R.drawable.atom_clock_iqoo_anim_64,
            R.drawable.atom_clock_iqoo_anim_65, R.drawable.atom_clock_iqoo_anim_66,
            R.drawable.atom_clock_iqoo_anim_67, R.drawable.atom_clock_iqoo_anim_68,
            R.drawable.atom_clock_iqoo_anim_69, R.drawable.atom_clock_iqoo_anim_70,
            R.drawable.atom_clock_iqoo_anim_71, R.drawable.atom_clock_iqoo_anim_72,
            R.drawable.atom_clock_iqoo_anim_73, R.drawable.atom_clock_iqoo_anim_74,
            R.drawable.atom_clock_iqoo_anim_76, R.drawable.atom_clock_iqoo_anim_77,
            R.drawable.atom_clock_iqoo_anim_78, R.drawable.atom_clock_iqoo_anim_79,
            R.drawable.atom_clock_iqoo_anim_80, R.drawable.atom_clock_iqoo_anim_81,
            R.drawable.atom_clock_iqoo_anim_82, R.drawable.atom_clock_iqoo_anim_83};

    /**
     * Sixty-eight frames, suffixes 1 to 68, returned for id 312.
     */
    private static int[] cowClockAnimFrames = {R.drawable.cow_clock_anim_1, R.drawable.cow_clock_anim_2,
            R.drawable.cow_clock_anim_3, R.drawable.cow_clock_anim_4,
            R.drawable.cow_clock_anim_5, R.drawable.cow_clock_anim_6,
            R.drawable.cow_clock_anim_7, R.drawable.cow_clock_anim_8,
            R.drawable.cow_clock_anim_9, R.drawable.cow_clock_anim_10,
            R.drawable.cow_clock_anim_11, R.drawable.cow_clock_anim_12,
            R.drawable.cow_clock_anim_13, R.drawable.cow_clock_anim_14,
            R.drawable.cow_clock_anim_15, R.drawable.cow_clock_anim_16,
            R.drawable.cow_clock_anim_17, R.drawable.cow_clock_anim_18,
            R.drawable.cow_clock_anim_19, R.drawable.cow_clock_anim_20,
            R.drawable.cow_clock_anim_21, R.drawable.cow_clock_anim_22,
            R.drawable.cow_clock_anim_23, R.drawable.cow_clock_anim_24,
            R.drawable.cow_clock_anim_25, R.drawable.cow_clock_anim_26,
            R.drawable.cow_clock_anim_27, R.drawable.cow_clock_anim_28,
            R.drawable.cow_clock_anim_29, R.drawable.cow_clock_anim_30,
            R.drawable.cow_clock_anim_31, R.drawable.cow_clock_anim_32,
            R.drawable.cow_clock_anim_33, R.drawable.cow_clock_anim_34,
            R.drawable.cow_clock_anim_35, R.drawable.cow_clock_anim_36,
            R.drawable.cow_clock_anim_37, R.drawable.cow_clock_anim_38,
            R.drawable.cow_clock_anim_39, R.drawable.cow_clock_anim_40,
            R.drawable.cow_clock_anim_41, R.drawable.cow_clock_anim_42,
            R.drawable.cow_clock_anim_43, R.drawable.cow_clock_anim_44,
            R.drawable.cow_clock_anim_45, R.drawable.cow_clock_anim_46,
            R.drawable.cow_clock_anim_47, R.drawable.cow_clock_anim_48,
            R.drawable.cow_clock_anim_49, R.drawable.cow_clock_anim_50,
            R.drawable.cow_clock_anim_51, R.drawable.cow_clock_anim_52,
            R.drawable.cow_clock_anim_53, R.drawable.cow_clock_anim_54,
            R.drawable.cow_clock_anim_55, R.drawable.cow_clock_anim_56,
            R.drawable.cow_clock_anim_57, R.drawable.cow_clock_anim_58,
            R.drawable.cow_clock_anim_59, R.drawable.cow_clock_anim_60,
            R.drawable.cow_clock_anim_61, R.drawable.cow_clock_anim_62,
            R.drawable.cow_clock_anim_63, R.drawable.cow_clock_anim_64,
            R.drawable.cow_clock_anim_65, R.drawable.cow_clock_anim_66,
            R.drawable.cow_clock_anim_67, R.drawable.cow_clock_anim_68};

    /**
     * Filled in the static block with ids looked up by the names dynamic_sense_clock_bkg_1_0
     * through dynamic_sense_clock_bkg_1_73. Returned for id 313 when the SunTimeUtils scene id is
     * 0.
     */
    private static int[] dynamicSenseClockBkg1Ids = new int[74];
    /**
     * Holds a single frame, resolved from dynamic_sense_clock_bkg_2_0, for scene id 1.
     */
    private static int[] dynamicSenseClockBkg2Ids = new int[1];
    /**
     * Seventy-four ids for scene id 2, resolved from dynamic_sense_clock_bkg_3_0 through
     * dynamic_sense_clock_bkg_3_73.
     */
    private static int[] dynamicSenseClockBkg3Ids = new int[74];
    /**
     * Sixty ids, resolved from dynamic_sense_clock_bkg_4_0 through dynamic_sense_clock_bkg_4_59.
     * Used for scene id 3 and for any other scene value that getDynamicSenseClockIds does not
     * match.
     */
    private static int[] dynamicSenseClockBkg4Ids = new int[60];

    /**
     * Per-frame durations parallel to dynamicSenseClockBkg1Ids, each set to 33 ms in the static
     * block, so one pass takes 74 × 33 = 2442 ms. The length must match the ids array, because the
     * same loop index writes both.
     */
    private static int[] dynamicSenseClockBkg1Durations = new int[74];
    /**
     * One 33 ms entry, paired with the single scene-1 frame.
     */
    private static int[] dynamicSenseClockBkg2Durations = new int[1];
    /**
     * Seventy-four 33 ms entries, paired with dynamicSenseClockBkg3Ids.
     */
    private static int[] dynamicSenseClockBkg3Durations = new int[74];
    /**
     * Sixty 33 ms entries, 60 × 33 = 1980 ms per pass, paired with dynamicSenseClockBkg4Ids.
     */
    private static int[] dynamicSenseClockBkg4Durations = new int[60];

    /**
     * Fifty ids for id 316, resolved from tiger_clock_0 through tiger_clock_49 in the static
     * block.
     */
    private static int[] tigerClockIds = new int[50];
    /**
     * Parallel to tigerClockIds, with each entry set to 40 ms, so a full pass of the 50 frames
     * takes 2000 ms. getFrameDurations returns this array for 316.
     */
    private static int[] tigerClockDurations = new int[50];

    static {
        // Runs once at class initialization, after the array fields above exist, because Java runs
        // static initializers in textual order. Each loop is bounded by the ids array length and
        // writes the durations array at the same index, so a shorter durations array would throw
        // ArrayIndexOutOfBoundsException and the class would fail to initialize.
        for (int i = 0; i < dynamicSenseClockBkg1Ids.length; i++) {
            // Builds the resource name from the loop index; for example, i = 12 gives
            // dynamic_sense_clock_bkg_1_12.
            String name = "dynamic_sense_clock_bkg_1_" + i;
            // Resolved once here, so the getters later hand back cached ids instead of repeating a
            // by-name lookup on every call.
            dynamicSenseClockBkg1Ids[i] = resolveDrawableId(name);
            // 33 ms per frame, the same rate as dynamicBkgDurations.
            dynamicSenseClockBkg1Durations[i] = 33;
        }
        // Makes only one pass, since the target array has length 1, and yields just
        // dynamic_sense_clock_bkg_2_0.
        for (int i = 0; i < dynamicSenseClockBkg2Ids.length; i++) {
            String name = "dynamic_sense_clock_bkg_2_" + i;
            dynamicSenseClockBkg2Ids[i] = resolveDrawableId(name);
            dynamicSenseClockBkg2Durations[i] = 33;
        }
        // Same pattern as scene 0, over 74 frames with the _3_ prefix.
        for (int i = 0; i < dynamicSenseClockBkg3Ids.length; i++) {
            String name = "dynamic_sense_clock_bkg_3_" + i;
            dynamicSenseClockBkg3Ids[i] = resolveDrawableId(name);
            dynamicSenseClockBkg3Durations[i] = 33;
        }
        // Sixty frames with the _4_ prefix, indices 0 to 59.
        for (int i = 0; i < dynamicSenseClockBkg4Ids.length; i++) {
            String name = "dynamic_sense_clock_bkg_4_" + i;
            dynamicSenseClockBkg4Ids[i] = resolveDrawableId(name);
            dynamicSenseClockBkg4Durations[i] = 33;
        }

        // Tiger names place the index directly after the prefix; for example, i = 7 gives
        // tiger_clock_7.
        for (int i = 0; i < tigerClockIds.length; i++) {
            String name = "tiger_clock_" + i;
            tigerClockIds[i] = resolveDrawableId(name);
            // 40 ms per frame, slower than the 33 ms dynamic sense-clock frames above.
            tigerClockDurations[i] = 40;
        }
    }

    /**
     * Thirty-six 33 ms durations. getFrameDurations returns them for id 700 and, as its fallback,
     * for every id it does not list.
     */
    private static int[] dynamicBkgDurations = {33, 33, 33, 33, 33, 33, 33, 33, 33, 33,
            33, 33, 33, 33, 33, 33, 33, 33, 33, 33,
            33, 33, 33, 33, 33, 33, 33, 33, 33, 33,
            33, 33, 33, 33, 33, 33};

    /**
     * Thirty-six 55 ms durations for id 701, one per entry of dynamicBkgAnim2Frames.
     */
    private static int[] dynamicBkg2Durations = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55,
            55, 55, 55, 55, 55, 55, 55, 55, 55, 55,
            55, 55, 55, 55, 55, 55, 55, 55, 55, 55,
            55, 55, 55, 55, 55, 55};

    /**
     * Forty-four 42 ms durations for id 702, matching the 44 frames of dynamicBkgAnim3Frames.
     */
    private static int[] dynamicBkg3Durations = {42, 42, 42, 42, 42, 42, 42, 42, 42, 42,
            42, 42, 42, 42, 42, 42, 42, 42, 42, 42,
            42, 42, 42, 42, 42, 42, 42, 42, 42, 42,
            42, 42, 42, 42, 42, 42, 42, 42, 42, 42,
            42, 42, 42, 42};

    /**
     * Twenty-five 42 ms durations shared by all four id-306 scene variants. One pass of any
     * variant lasts 25 × 42 = 1050 ms, whichever scene is chosen.
     */
    private static int[] senseClockBkgDurations = {42, 42, 42, 42, 42, 42, 42, 42, 42, 42,
            42, 42, 42, 42, 42, 42, 42, 42, 42, 42,
            42, 42, 42, 42, 42};

    /**
     * Forty 33 ms durations shared by the four id-307 variants, 40 × 33 = 1320 ms per pass.
     */
    private static int[] senseClockBkgZplayDurations = {33, 33, 33, 33, 33, 33, 33, 33, 33, 33,
            33, 33, 33, 33, 33, 33, 33, 33, 33, 33,
            33, 33, 33, 33, 33, 33, 33, 33, 33, 33,
            33, 33, 33, 33, 33, 33, 33, 33, 33, 33};

    /**
     * Indexed by the scene number from DateTimeUtils.getSenseClockScene(). It must stay below the
     * four arrays it lists, since Java rejects a forward reference by simple name to a static
     * field in an initializer.
     */
    private static int[][] senseClockBkgFrameSets = new int[][]{
            senseClockBkg1Frames, senseClockBkg2Frames, senseClockBkg3Frames, senseClockBkg4Frames
    };

    /**
     * Same four-way index, used for id 307. An index outside 0 to 3 makes getSenseClockFrameSet
     * throw ArrayIndexOutOfBoundsException.
     */
    private static int[][] senseClockBkgZplayFrameSets = new int[][]{
            senseClockBkgZplay1Frames, senseClockBkgZplay2Frames, senseClockBkgZplay3Frames, senseClockBkgZplay4Frames
    };

    /**
     * 获取动画帧序列
     */
    public static int[] getFrameIds(int drawableId) {
        // Ends up holding a reference to one of the static arrays, so callers get the shared array
        // rather than a copy. Writing into it changes what every later call returns.
        int[] frameIds;
        switch (drawableId) {
            // Ids 700 to 702 return fixed arrays of R constants and need no lookup.
            case 700:
                frameIds = dynamicBkgAnim1Frames;
                break;
            case 701:
                frameIds = dynamicBkgAnim2Frames;
                break;
            case 702:
                frameIds = dynamicBkgAnim3Frames;
                break;
            // Ids 306 and 307 defer to getSenseClockFrameSet, which reads the current scene on
            // each call, so the same id can yield a different variant over time.
            case 306:
                frameIds = getSenseClockFrameSet(306);
                break;
            case 307:
                frameIds = getSenseClockFrameSet(307);
                break;
            // Id 313 picks one of four name-resolved arrays by the SunTimeUtils scene id.
            case 313:
                frameIds = getDynamicSenseClockIds(313);
                break;
            // Id 316 returns the 50 ids filled by the static block. A slot holds 0 if its
            // tiger_clock_ name matched no drawable, since getIdentifier reports a miss that way.
            case 316:
                frameIds = tigerClockIds;
                break;
            // The device check is made on every call, with no cached result here.
            case 311:
                if (DeviceUtils.getInstance().isZplay()) {
                    frameIds = atomClockIqooAnimFrames;
                } else {
                    frameIds = atomClockAnimFrames;
                }
                break;
            case 312:
                frameIds = cowClockAnimFrames;
                break;
            // Any unlisted id, including zero or negatives, falls back to the id-700 frames. No
            // branch here yields null.
            default:
                frameIds = dynamicBkgAnim1Frames;
                break;
        }
        return frameIds;
    }

    /**
     * 获取对应动画帧序列的时长
     */
    public static int[] getFrameDurations(int drawableId) {
        // Chosen independently of getFrameIds. For 306 and 307, one list serves every scene
        // variant, because all variants of an id share one length.
        int[] durations;
        switch (drawableId) {
            // Ids 700 to 702 each pair with a list the same length as their frame arrays: 36, 36
            // and 44 entries.
            case 700:
                durations = dynamicBkgDurations;
                break;
            case 701:
                durations = dynamicBkg2Durations;
                break;
            case 702:
                durations = dynamicBkg3Durations;
                break;
            // Id 316 returns the 40 ms array built alongside tigerClockIds in the static block.
            case 316:
                durations = tigerClockDurations;
                break;
            case 306:
                durations = senseClockBkgDurations;
                break;
            case 307:
                durations = senseClockBkgZplayDurations;
                break;
            // Ids without a case here, which include 311, 312 and 313, receive the 36-entry 33 ms
            // list.
            default:
                durations = dynamicBkgDurations;
                break;
        }
        return durations;
    }

    public static int[] getSenseClockFrameSet(int drawableId) {
        // The scene is read fresh on every call and indexes straight into a four-element array,
        // with no range check before it.
        int sequence = DateTimeUtils.getSenseClockScene();
        // Logs on each lookup, so every call through getFrameIds for 306 or 307 adds one log line.
        LogUtil.info("AnimationUtils", "getSenseClockDrawingSequences = " + sequence);

        // Only 306 selects the senseClockBkg sets; every other id, 307 or not, falls through to
        // the Zplay sets.
        if(drawableId == 306){
            return senseClockBkgFrameSets[sequence];
        }

        return senseClockBkgZplayFrameSets[sequence];
    }

    public static int[] getDynamicSenseClockIds(int drawableId) {
        // Starts as an empty array, so an id other than 313 yields a zero-length result rather
        // than null.
        int[] frameIds = {};
        if (drawableId == 313){
            // For example, scene id 2 selects the 74 frames resolved from the
            // dynamic_sense_clock_bkg_3_ names.
            int sequence = SunTimeUtils.getInstance().getSceneId();
            if(sequence == 0){
                frameIds = dynamicSenseClockBkg1Ids;
            }else if(sequence == 1){
                frameIds = dynamicSenseClockBkg2Ids;
            }else if(sequence == 2){
                frameIds = dynamicSenseClockBkg3Ids;
            }else{
                frameIds = dynamicSenseClockBkg4Ids;
            }
        }
        return frameIds;
    }

    /**
     * Returns 0 when no drawable of that name exists in the app package, since that is how
     * getIdentifier reports a miss.
     */
    private static int resolveDrawableId(String name) {
        // Called from the static initializer, so it runs when the class is first loaded. If
        // getAppContext returned null then, the next line would throw and the class would fail to
        // initialize.
        Context context = AODApplication.getAppContext();
        // Searches only the drawable type within the application's own package name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Shows (type 0) or hides (type 1) a selection marker, fading over 250 ms when animate is set
     * and at once otherwise.
     */
    public static void animateSelection(final View marker, int type, boolean animate) {
        // A null marker is ignored, so callers can pass an optional view.
        if (marker == null) {
            return;
        }
        // Only type 0 means show; every other value, not just 1, hides.
        final boolean show = type == 0;
        // Cancels any running fade first. A cancelled ViewPropertyAnimator skips its
        // withEndAction, so a hide still in flight cannot set GONE after this call shows the
        // marker.
        marker.animate().cancel();
        // On the non-animated path, both alpha and visibility are set, so a later animated call
        // starts from a consistent state.
        if (!animate) {
            marker.setAlpha(show ? 1.0f : 0.0f);
            marker.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }
        // Made visible even when hiding, so the fade-out can be seen; GONE is applied only after
        // the fade ends.
        marker.setVisibility(View.VISIBLE);
        // Start alpha is forced to the opposite end, so the fade always spans the full 0-to-1
        // range over 250 ms, even if the marker was partway through a fade and jumps first.
        marker.setAlpha(show ? 0.0f : 1.0f);
        marker.animate().alpha(show ? 1.0f : 0.0f).setDuration(250L).withEndAction(new Runnable() {
            @Override
            public void run() {
                // show is captured as final for the end action. That action runs only if the fade
                // completes, and it leaves a shown marker VISIBLE.
                if (!show) {
                    marker.setVisibility(View.GONE);
                }
            }
        }).start();
    }

    /**
     * Length of a desk calendar clock's enter fade: the long 1467 ms fade the clocks use while
     * the display stays on (show mode 2), the short 400 ms one when it was just woken.
     */
    public static long getEnterDuration(Context context, int showMode) {
        // Any showMode other than 2, not only the just-woken case, gives 400 ms.
        return showMode == 2 ? 1467L : 400L;
    }
}
