/*
 * Holds the static tables that the clock display code reads. These cover style and theme id lists,
 * parallel arrays of drawable and view resource ids, package-to-icon mappings, show-mode labels,
 * and a few keys, URIs and defaults. Most tables are fixed literals. The device-dependent ones are
 * picked when the class is first loaded, by static blocks that query SpecialDisplayManager,
 * DeviceUtils and, for icons, AodTouchController. Java runs field initializers and static blocks
 * top to bottom, so each derived value such as dayCount or activeSlotCount reads the array already
 * chosen above it. Many arrays are parallel, with one index naming the same dial, background, pay
 * entry or digit in each, and the few methods return fixed times or a localized string.
 */
package com.vivo.nightpearl;

import android.net.Uri;

import com.vivo.common.provider.Weather;
import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Every member is static, so callers read the tables straight from the class. Loading it calls
 * SpecialDisplayManager.getInstance(), DeviceUtils.getInstance(), AodTouchController.getInstance()
 * and TimeZone.getDefault(), so those must work the first time any field here is touched. An
 * exception in any of them fails class initialization, and later accesses then throw
 * NoClassDefFoundError.
 */
public class ClockConfig {
    /**
     * Evaluated before the static block below. Under the same isSmartAodEnabled() check that block
     * makes specialStyleIds active, and 401 is that list's first entry, so in that mode the
     * default style is a member of the active layout list.
     */
    public static final int defaultStyleId = ((SpecialDisplayManager.getInstance().isSmartAodEnabled()) ? 401 : 7);
    /**
     * Becomes activeLayoutIds when isSmartAodEnabled() holds, and is then paired with the empty
     * emptyStyleIds as the theme list.
     */
    public static final int[] specialStyleIds =
        new int[]{401, 402, 403, 404, 405, 406};

    public static final int[] emptyStyleIds =
        new int[]{};

    /**
     * phoneStyleIds and phoneThemeIds are the active pair only when isNexWithSerial() holds and
     * every check before it in the static block is false.
     */
    public static final int[] phoneStyleIds =
        new int[]{309,304,306,303,0,1,8};
    public static final int[] phoneThemeIds =
        new int[]{311,312,602,603,604,605,606,607,608,609};

    /**
     * Consecutive ids 9 to 19; extraSlotIds continues the run with 20 and 21, so the two together
     * cover 9 to 21 without gaps.
     */
    public static final int[] dialPositionIds =
        new int[]{9,10,11,12,13,14,15,16,17,18,19};

    public static final int[] extraSlotIds =
        new int[]{20,21};
    /**
     * Equals defaultLayoutIds with 312 appended (11 entries instead of 10). It is the layout list
     * for isNexWithoutSerial(), whose theme list is empty, so 312 moves from the theme side (where
     * defaultThemeIds has it first) to the layout side.
     */
    public static final int[] layoutIdsA = new int[]{
            311,309,304,306,303,305,0,1,301,8,312};
    public static final int[] emptyLayoutIds = new int[]{
    };
    /**
     * Fallback pair for devices matching none of the checks; activeLayoutIds and activeThemeIds
     * also start as this pair before the static block reassigns them.
     */
    public static final int[] defaultLayoutIds = new int[]{
            311,309,304,306,303,305,0,1,301,8};
    public static final int[] defaultThemeIds = new int[]{
            312,700,701,702,614,615,616,617,618,619};

    /**
     * Differs from defaultLayoutIds only in 307 for 306 and 302 for 301. It pairs with the
     * nine-entry themeIdsB when isZplay() is the first check to hold.
     */
    public static final int[] layoutIdsB = new int[]{
            311,309,304,307,303,305,0,1,302,8};
    public static final int[] themeIdsB = new int[]{
            312,610,611,612,613,620,621,622,623};

    /**
     * layoutIdsB with 310 in place of 311, and themeIdsC is themeIdsB with 311 prepended; this
     * pair is used when isPd2025() holds, checked before every device test but smart AOD.
     */
    public static final int[] layoutIdsC = new int[]{
            310,309,304,307,303,305,0,1,302,8};
    public static final int[] themeIdsC = new int[]{
            311,312,610,611,612,613,620,621,622,623};

    /**
     * defaultLayoutIds with 308 inserted after 304, and themeIdsD is defaultThemeIds with 624
     * inserted after 702; used when isPd1982FOrPd1969F() is the first check to hold.
     */
    public static final int[] layoutIdsD = new int[]{
            311,309,304,308,306,303,305,0,1,301,8};
    public static final int[] themeIdsD = new int[]{
            312,700,701,702,624,614,615,616,617,618,619};


    /**
     * Not final, and they alias the arrays they are set to rather than copying them. Writing an
     * element through activeLayoutIds therefore also changes the source array, e.g.
     * defaultLayoutIds on a fallback device.
     */
    public static int[] activeLayoutIds = defaultLayoutIds;
    public static int[] activeThemeIds = defaultThemeIds;

    static {
        // The checks run in this order and the first true one wins. A device that satisfies both
        // isPd2025() and isZplay(), for instance, gets the C pair, never the B pair. Each branch
        // sets both fields together, so the layout and theme lists always come from the same
        // branch.
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            activeLayoutIds = specialStyleIds;
            activeThemeIds = emptyStyleIds;
        } else if(DeviceUtils.getInstance().isPd2025()){
            activeLayoutIds = layoutIdsC;
            activeThemeIds = themeIdsC;
        } else if(DeviceUtils.getInstance().isPd1982FOrPd1969F()){
            activeLayoutIds = layoutIdsD;
            activeThemeIds = themeIdsD;
        } else if(DeviceUtils.getInstance().isZplay()){
            activeLayoutIds = layoutIdsB;
            activeThemeIds = themeIdsB;
        } else if (DeviceUtils.getInstance().isNexWithSerial()){
            activeLayoutIds = phoneStyleIds;
            activeThemeIds = phoneThemeIds;
        } else if (DeviceUtils.getInstance().isNexWithoutSerial()){
            activeLayoutIds = layoutIdsA;
            // The theme list for this branch has length 0, so iterating activeThemeIds yields
            // nothing here; emptyLayoutIds and emptyStyleIds are both empty arrays.
            activeThemeIds = emptyLayoutIds;
        } else {
            // Repeats the field initializers, so the outcome equals them when no earlier branch is
            // taken.
            activeLayoutIds = defaultLayoutIds;
            activeThemeIds = defaultThemeIds;
        }
    }

    /**
     * Eleven image view ids, iv_bkg1 through iv_bkg11, in that order.
     */
    public static final int[] bkgImageViewIds = new int[] {
            R.id.iv_bkg1, R.id.iv_bkg2, R.id.iv_bkg3, R.id.iv_bkg4, R.id.iv_bkg5,
            R.id.iv_bkg6, R.id.iv_bkg7, R.id.iv_bkg8, R.id.iv_bkg9, R.id.iv_bkg10,
            R.id.iv_bkg11
    };

    /**
     * backgroundDrawablesA and backgroundDrawablesB hold the same 13 drawables in the same order,
     * background2 through background14, so entry i is background(i + 2) in both.
     */
    public static final int[] backgroundDrawablesA = new int[] {
            R.drawable.background2, R.drawable.background3, R.drawable.background4, R.drawable.background5, R.drawable.background6,
            R.drawable.background7, R.drawable.background8, R.drawable.background9, R.drawable.background10, R.drawable.background11,
            R.drawable.background12, R.drawable.background13, R.drawable.background14
    };

    public static final int[] backgroundDrawablesB = new int[] {
            R.drawable.background2, R.drawable.background3, R.drawable.background4, R.drawable.background5, R.drawable.background6,
            R.drawable.background7, R.drawable.background8, R.drawable.background9, R.drawable.background10, R.drawable.background11,
            R.drawable.background12, R.drawable.background13, R.drawable.background14
    };

    /**
     * Parallel to backgroundDrawablesC: entry i is the number in the name of the drawable at the
     * same position. For example, index 0 holds 12 and backgroundDrawablesC[0] is background12,
     * while index 9 holds 10 and pairs with background10. Reordering one array without the other
     * breaks the pairing.
     */
    public static final int[] backgroundIndexes = new int[]{
            12,13,14,2,3,4,5,7,8,10
    };

    public static final int[] backgroundDrawablesC = new int[]{
            R.drawable.background12, R.drawable.background13, R.drawable.background14,R.drawable.background2, R.drawable.background3, R.drawable.background4, R.drawable.background5,
           R.drawable.background7, R.drawable.background8, R.drawable.background10
    };

    /**
     * Three label view ids, tv_bkg5 to tv_bkg7, chosen as bkgTextViewIds only when
     * isNexWithSerial() holds.
     */
    public static final int[] bkgTextViewIdsA = new int[] {
            R.id.tv_bkg5, R.id.tv_bkg6, R.id.tv_bkg7
    };

    /**
     * Parallel to backgroundDrawablesD in the same way: index i holds i + 2 and
     * backgroundDrawablesD[i] is background(i + 2), e.g. index 3 gives 5 and background5.
     */
    public static final int[] pageIndexes = new int[]{
            2,3,4,5,6,7,8,9,10,11
    };

    public static final int[] backgroundDrawablesD = new int[] {
           R.drawable.background2, R.drawable.background3, R.drawable.background4, R.drawable.background5,
            R.drawable.background6, R.drawable.background7, R.drawable.background8, R.drawable.background9,
           R.drawable.background10, R.drawable.background11
    };

    /**
     * Three label view ids, tv_bkg2 to tv_bkg4, chosen as bkgTextViewIds whenever
     * isNexWithSerial() is false.
     */
    public static final int[] bkgTextViewIdsB = new int[] {
            R.id.tv_bkg2, R.id.tv_bkg3, R.id.tv_bkg4
    };

    /**
     * Fixed when the class loads: 7 on devices where isZplay() holds, 4 on all others.
     */
    public static final int maxPageCount = (DeviceUtils.getInstance().isZplay()? 7 : 4);

    public static final int[] sampleIds = new int[] {
            1, 2, 3
    };
    /**
     * Declared after sampleIds, so it reads the filled array and is 3; editing sampleIds changes
     * it accordingly.
     */
    public static final int sampleCount = sampleIds.length;

    /**
     * clockStyleDrawables, clockStyleSelectors, hourHandDrawables and minuteHandDrawables each
     * hold 10 entries read by one shared index. Index 4, for instance, gives dial2_x,
     * dial2_selector_x, hour_hand2_x and minute_hand2_x. Several dials share hands: indexes 4 and
     * 5 share the hand2_x pair, and 6 to 9 share the zplay pair. Adding or removing a dial means
     * editing all four arrays at the same position.
     */
    public static final int[] clockStyleDrawables = new int[] {
            R.drawable.style4_clock, R.drawable.style6_clock, R.drawable.style5_clock,
            R.drawable.dial1_x, R.drawable.dial2_x, R.drawable.dial3_x,
            R.drawable.dial1_zplay, R.drawable.dial2_zplay, R.drawable.dial3_zplay,
            R.drawable.dial4_zplay
    };

    public static final int[] clockStyleSelectors = new int[] {
            R.drawable.style4_clock_selector, R.drawable.style6_clock_selector, R.drawable.style5_clock_selector,
            R.drawable.dial1_selector_x, R.drawable.dial2_selector_x, R.drawable.dial3_selector_x,
            R.drawable.dial1_selector_zplay, R.drawable.dial2_selector_zplay, R.drawable.dial3_selector_zplay,
            R.drawable.dial4_selector_zplay
    };

    public static final int[] hourHandDrawables = new int[] {
            R.drawable.style4_clock_hour_hand, R.drawable.style6_clock_hour_hand, R.drawable.style5_clock_hour_hand,
            R.drawable.hour_hand_x, R.drawable.hour_hand2_x, R.drawable.hour_hand2_x,
            R.drawable.hour_hand_zplay, R.drawable.hour_hand_zplay, R.drawable.hour_hand_zplay,
            R.drawable.hour_hand_zplay
    };

    public static final int[] minuteHandDrawables = new int[] {
            R.drawable.style4_clock_minute_hand, R.drawable.style6_clock_minute_hand, R.drawable.style5_clock_minute_hand,
            R.drawable.minute_hand_x, R.drawable.minute_hand2_x, R.drawable.minute_hand2_x,
            R.drawable.minute_hand_zplay, R.drawable.minute_hand_zplay, R.drawable.minute_hand_zplay,
            R.drawable.minute_hand_zplay
    };

    /**
     * dayIdsA has 6 entries and dayIdsB has 7; both end with 1, 2, 3.
     */
    public static final int[] dayIdsA = new int[]{
            4,5,6,1,2,3
    };

    public static final int[] dayIdsB = new int[]{
            10,7,8,9,1,2,3
    };

    /**
     * Chosen once by isZplay(), and dayCount below is computed after it, so dayCount is 7 on those
     * devices and 6 elsewhere.
     */
    public static final int[] dayIds = (DeviceUtils.getInstance().isZplay()?dayIdsB : dayIdsA);

    public static final int dayCount = dayIds.length;

    /**
     * Starts at 1 and is set by the block below. When a device satisfies both isPd1982FOrPd1969F()
     * and isZplay(), 10 wins over 5, matching the check order used for activeLayoutIds.
     */
    public static int rowCount = 1;

    static {
        if (DeviceUtils.getInstance().isPd1982FOrPd1969F()) {
            rowCount = 10;
        } else if (DeviceUtils.getInstance().isZplay()) {
            rowCount = 5;
        } else {
            rowCount = 1;
        }
    }

    /**
     * Ten drawables in one flat array mixing the _x, _zplay and _overseas sets, so a position in
     * it is only meaningful together with the order written here.
     */
    public static final int[] chartletDrawables = new int[] {
            R.drawable.chartlet1_x, R.drawable.chartlet2_x, R.drawable.chartlet3_x, R.drawable.chartlet4_x,
            R.drawable.chartlet1_zplay, R.drawable.chartlet2_zplay, R.drawable.chartlet3_zplay, R.drawable.chartlet4_zplay,
            R.drawable.chartlet5_x, R.drawable.chartlet1_overseas
    };

    /**
     * slotIdsA has 5 entries, slotIdsC is slotIdsA with 10 prepended (6 entries), and slotIdsB
     * holds 5 to 8 (4 entries), none of which appears in the other two.
     */
    public static final int[] slotIdsA = new int[] {
            9, 1, 2, 3, 4
    };

    public static final int[] slotIdsB = new int[] {
            5, 6, 7, 8
    };

    public static final int[] slotIdsC = new int[] {
        10, 9, 1, 2, 3, 4
    };

    /**
     * Not final and aliased to the chosen array, like activeLayoutIds. It is chosen in the same
     * order as rowCount, so a device satisfying both checks gets slotIdsC.
     */
    public static int[] activeSlotIds = slotIdsA;

    static {
        if (DeviceUtils.getInstance().isPd1982FOrPd1969F()) {
            activeSlotIds = slotIdsC;
        } else if (DeviceUtils.getInstance().isZplay()) {
            activeSlotIds = slotIdsB;
        } else {
            activeSlotIds = slotIdsA;
        }
    }

    /**
     * Computed after the static block above, so it is 6, 4 or 5 for slotIdsC, slotIdsB or
     * slotIdsA. Placed above that block it would always be 5, the length of the initial slotIdsA.
     */
    public static final int activeSlotCount = activeSlotIds.length;

    /**
     * The final modifier fixes only the list references; the lists themselves are ordinary
     * ArrayLists filled below and remain open to add and remove calls from any code.
     */
    public static final List<String> phonePackages = new ArrayList<>();
    public static final List<String> messagingPackages = new ArrayList<>();
    /**
     * Maps a package name to a notification icon drawable. HashMap.get returns null for any
     * package not put below, and unboxing that null to int throws NullPointerException, so lookups
     * of other packages need a null check.
     */
    public static final HashMap<String, Integer> packageIconMap = new HashMap<>();

    static {
        // com.android.dialer goes into messagingPackages and com.android.phone into phonePackages.
        // In the first two icon branches below, both keys map to the same phone-call drawable.
        messagingPackages.add("com.android.dialer");
        messagingPackages.add("com.android.mms");
        messagingPackages.add("com.tencent.mm");
        messagingPackages.add("com.tencent.mobileqq");
        messagingPackages.add("com.bbm");
        messagingPackages.add("com.imo.android.imoim");
        messagingPackages.add("jp.naver.line.android");
        messagingPackages.add("com.facebook.orca");
        messagingPackages.add("com.viber.voip");
        messagingPackages.add("com.tencent.mm");
        messagingPackages.add("com.whatsapp");
        messagingPackages.add("com.zing.zalo");

        phonePackages.add("com.android.phone");
        phonePackages.add("com.android.mms");
        phonePackages.add("com.tencent.mm");
        phonePackages.add("com.tencent.mobileqq");

        // Three icon sets are tried in this order: isSmartAodEnabled() first, then
        // isRomVersion12OrLater(), then the older sets. Every branch puts the same 12 keys, which
        // cover each distinct package in both lists above. A lookup for any listed package
        // therefore finds a drawable whichever branch ran.
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            packageIconMap.put("com.android.dialer", R.drawable.notification_phone_call_special);
            packageIconMap.put("com.android.mms", R.drawable.notification_short_message_special);
            packageIconMap.put("com.tencent.mm", R.drawable.notification_wechat_special);
            packageIconMap.put("com.tencent.mobileqq", R.drawable.notification_qq_special);
            packageIconMap.put("com.whatsapp", R.drawable.notification_whatsapp_special);
            packageIconMap.put("com.viber.voip", R.drawable.notification_viber_special);
            packageIconMap.put("jp.naver.line.android", R.drawable.notification_line_special);
            packageIconMap.put("com.bbm", R.drawable.notification_bbm_special);
            packageIconMap.put("com.zing.zalo", R.drawable.notification_zalo_special);
            packageIconMap.put("com.imo.android.imoim", R.drawable.notification_imo_special);
            packageIconMap.put("com.facebook.orca", R.drawable.notification_messenger_special);
            packageIconMap.put("com.android.phone", R.drawable.notification_phone_call_special);
        } else if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            packageIconMap.put("com.android.dialer", R.drawable.notification_phone_call_os11);
            packageIconMap.put("com.android.mms", R.drawable.notification_short_message_os11);
            packageIconMap.put("com.tencent.mm", R.drawable.notification_wechat_os11);
            packageIconMap.put("com.tencent.mobileqq", R.drawable.notification_qq_os11);
            packageIconMap.put("com.whatsapp", R.drawable.notification_whatsapp_os11);
            packageIconMap.put("com.viber.voip", R.drawable.notification_viber_os11);
            packageIconMap.put("jp.naver.line.android", R.drawable.notification_line_os11);
            packageIconMap.put("com.bbm", R.drawable.notification_bbm_os11);
            packageIconMap.put("com.zing.zalo", R.drawable.notification_zalo_os11);
            packageIconMap.put("com.imo.android.imoim", R.drawable.notification_imo_os11);
            packageIconMap.put("com.facebook.orca", R.drawable.notification_messenger_os11);
            packageIconMap.put("com.android.phone", R.drawable.notification_phone_call_os11);
        } else {
            // The two inner branches share the dialer icon and the seven keys put fifth through
            // eleventh. They differ only for com.android.mms, com.android.phone and the keys put
            // third and fourth, which take the _jovios drawables when isSupportTpMode() is true
            // and isOverseas() is false.
            if (AodTouchController.getInstance().isSupportTpMode() &&
                !DeviceUtils.getInstance().isOverseas()) {
                packageIconMap.put("com.android.dialer", R.drawable.notification_phone_call_ex);
                packageIconMap.put("com.android.mms", R.drawable.short_message_icon_jovios);
                packageIconMap.put("com.tencent.mm", R.drawable.wechat_icon_jovios);
                packageIconMap.put("com.tencent.mobileqq", R.drawable.qq_icon_jovios);
                packageIconMap.put("com.whatsapp", R.drawable.notification_whatsapp);
                packageIconMap.put("com.viber.voip", R.drawable.notification_viber);
                packageIconMap.put("jp.naver.line.android", R.drawable.notification_line);
                packageIconMap.put("com.bbm", R.drawable.notification_bbm);
                packageIconMap.put("com.zing.zalo", R.drawable.notification_zalo);
                packageIconMap.put("com.imo.android.imoim", R.drawable.notification_imo);
                packageIconMap.put("com.facebook.orca", R.drawable.notification_messenger);
                packageIconMap.put("com.android.phone", R.drawable.phone_icon_jovios);
            } else {
                packageIconMap.put("com.android.dialer", R.drawable.notification_phone_call_ex);
                packageIconMap.put("com.android.mms", R.drawable.notification_short_message_ex);
                packageIconMap.put("com.tencent.mm", R.drawable.notification_wechat_ex);
                packageIconMap.put("com.tencent.mobileqq", R.drawable.notification_qq_ex);
                packageIconMap.put("com.whatsapp", R.drawable.notification_whatsapp);
                packageIconMap.put("com.viber.voip", R.drawable.notification_viber);
                packageIconMap.put("jp.naver.line.android", R.drawable.notification_line);
                packageIconMap.put("com.bbm", R.drawable.notification_bbm);
                packageIconMap.put("com.zing.zalo", R.drawable.notification_zalo);
                packageIconMap.put("com.imo.android.imoim", R.drawable.notification_imo);
                packageIconMap.put("com.facebook.orca", R.drawable.notification_messenger);
                packageIconMap.put("com.android.phone", R.drawable.notification_phone_call);
            }
        }
    }

    /**
     * Four digit view ids in the order the names give: the hour first and second digits, then the
     * minit first and second digits.
     */
    public static int [] doubleClockDigitIds = new int[] {
            R.id.double_clock_hour_first_num,
            R.id.double_clock_hour_second_num,
            R.id.double_clock_minit_first_num,
            R.id.double_clock_minit_second_num,
    };

    /**
     * Each personalN array below, like the styleDynamic, style2Nex, styleXEdge and styleIqooEdge
     * arrays, holds 10 drawables whose position equals the digit in its name, so digit d selects
     * element d. For 09:47, the digits 0, 9, 4 and 7 select elements 0, 9, 4 and 7. A value
     * outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static int [] personal1Drawables =  new int[]{
            R.drawable.personal1_drawable_0,
            R.drawable.personal1_drawable_1,
            R.drawable.personal1_drawable_2,
            R.drawable.personal1_drawable_3,
            R.drawable.personal1_drawable_4,
            R.drawable.personal1_drawable_5,
            R.drawable.personal1_drawable_6,
            R.drawable.personal1_drawable_7,
            R.drawable.personal1_drawable_8,
            R.drawable.personal1_drawable_9};

    /**
     * Not final, like every digit array here, so assigning a new array to the field replaces the
     * set for every reader at once.
     */
    public static int[] personal2Drawables = new int[]{
        R.drawable.personal2_drawable_0,
        R.drawable.personal2_drawable_1,
        R.drawable.personal2_drawable_2,
        R.drawable.personal2_drawable_3,
        R.drawable.personal2_drawable_4,
        R.drawable.personal2_drawable_5,
        R.drawable.personal2_drawable_6,
        R.drawable.personal2_drawable_7,
        R.drawable.personal2_drawable_8,
        R.drawable.personal2_drawable_9
    };

    public static int[] personal3Drawables = new int[]{
        R.drawable.personal3_drawable_0,
        R.drawable.personal3_drawable_1,
        R.drawable.personal3_drawable_2,
        R.drawable.personal3_drawable_3,
        R.drawable.personal3_drawable_4,
        R.drawable.personal3_drawable_5,
        R.drawable.personal3_drawable_6,
        R.drawable.personal3_drawable_7,
        R.drawable.personal3_drawable_8,
        R.drawable.personal3_drawable_9
    };

    public static int[] personal4Drawables = new int[]{
        R.drawable.personal4_drawable_0,
        R.drawable.personal4_drawable_1,
        R.drawable.personal4_drawable_2,
        R.drawable.personal4_drawable_3,
        R.drawable.personal4_drawable_4,
        R.drawable.personal4_drawable_5,
        R.drawable.personal4_drawable_6,
        R.drawable.personal4_drawable_7,
        R.drawable.personal4_drawable_8,
        R.drawable.personal4_drawable_9
    };

    public static int[] personal5Drawables = new int[]{
        R.drawable.personal5_drawable_0,
        R.drawable.personal5_drawable_1,
        R.drawable.personal5_drawable_2,
        R.drawable.personal5_drawable_3,
        R.drawable.personal5_drawable_4,
        R.drawable.personal5_drawable_5,
        R.drawable.personal5_drawable_6,
        R.drawable.personal5_drawable_7,
        R.drawable.personal5_drawable_8,
        R.drawable.personal5_drawable_9
    };

    public static int [] personal7Drawables = new int[]{
        R.drawable.personal7_drawable_0,
        R.drawable.personal7_drawable_1,
        R.drawable.personal7_drawable_2,
        R.drawable.personal7_drawable_3,
        R.drawable.personal7_drawable_4,
        R.drawable.personal7_drawable_5,
        R.drawable.personal7_drawable_6,
        R.drawable.personal7_drawable_7,
        R.drawable.personal7_drawable_8,
        R.drawable.personal7_drawable_9

    };

    public static int [] personal8Drawables = new int[]{
        R.drawable.personal8_drawable_0,
        R.drawable.personal8_drawable_1,
        R.drawable.personal8_drawable_2,
        R.drawable.personal8_drawable_3,
        R.drawable.personal8_drawable_4,
        R.drawable.personal8_drawable_5,
        R.drawable.personal8_drawable_6,
        R.drawable.personal8_drawable_7,
        R.drawable.personal8_drawable_8,
        R.drawable.personal8_drawable_9

    };

    public static int [] personal9Drawables = new int[]{
        R.drawable.personal9_drawable_0,
        R.drawable.personal9_drawable_1,
        R.drawable.personal9_drawable_2,
        R.drawable.personal9_drawable_3,
        R.drawable.personal9_drawable_4,
        R.drawable.personal9_drawable_5,
        R.drawable.personal9_drawable_6,
        R.drawable.personal9_drawable_7,
        R.drawable.personal9_drawable_8,
        R.drawable.personal9_drawable_9

    };

    public static int [] personal13Drawables = new int[]{
        R.drawable.personal13_drawable_0,
        R.drawable.personal13_drawable_1,
        R.drawable.personal13_drawable_2,
        R.drawable.personal13_drawable_3,
        R.drawable.personal13_drawable_4,
        R.drawable.personal13_drawable_5,
        R.drawable.personal13_drawable_6,
        R.drawable.personal13_drawable_7,
        R.drawable.personal13_drawable_8,
        R.drawable.personal13_drawable_9
    };

    public static int [] personal14Drawables = new int[]{
        R.drawable.personal14_drawable_0,
        R.drawable.personal14_drawable_1,
        R.drawable.personal14_drawable_2,
        R.drawable.personal14_drawable_3,
        R.drawable.personal14_drawable_4,
        R.drawable.personal14_drawable_5,
        R.drawable.personal14_drawable_6,
        R.drawable.personal14_drawable_7,
        R.drawable.personal14_drawable_8,
        R.drawable.personal14_drawable_9
    };

    public static int [] personal15Drawables = new int[]{
        R.drawable.personal15_drawable_0,
        R.drawable.personal15_drawable_1,
        R.drawable.personal15_drawable_2,
        R.drawable.personal15_drawable_3,
        R.drawable.personal15_drawable_4,
        R.drawable.personal15_drawable_5,
        R.drawable.personal15_drawable_6,
        R.drawable.personal15_drawable_7,
        R.drawable.personal15_drawable_8,
        R.drawable.personal15_drawable_9
    };

    public static int [] personal16Drawables = new int[]{
        R.drawable.personal16_drawable_0,
        R.drawable.personal16_drawable_1,
        R.drawable.personal16_drawable_2,
        R.drawable.personal16_drawable_3,
        R.drawable.personal16_drawable_4,
        R.drawable.personal16_drawable_5,
        R.drawable.personal16_drawable_6,
        R.drawable.personal16_drawable_7,
        R.drawable.personal16_drawable_8,
        R.drawable.personal16_drawable_9
    };

    public static int [] personal18Drawables = new int[]{
        R.drawable.personal18_drawable_0,
        R.drawable.personal18_drawable_1,
        R.drawable.personal18_drawable_2,
        R.drawable.personal18_drawable_3,
        R.drawable.personal18_drawable_4,
        R.drawable.personal18_drawable_5,
        R.drawable.personal18_drawable_6,
        R.drawable.personal18_drawable_7,
        R.drawable.personal18_drawable_8,
        R.drawable.personal18_drawable_9
    };

    public static int [] personal20Drawables = new int[]{
        R.drawable.personal20_drawable_0,
        R.drawable.personal20_drawable_1,
        R.drawable.personal20_drawable_2,
        R.drawable.personal20_drawable_3,
        R.drawable.personal20_drawable_4,
        R.drawable.personal20_drawable_5,
        R.drawable.personal20_drawable_6,
        R.drawable.personal20_drawable_7,
        R.drawable.personal20_drawable_8,
        R.drawable.personal20_drawable_9
    };

    public static int [] personal21Drawables = new int[]{
        R.drawable.personal21_drawable_0,
        R.drawable.personal21_drawable_1,
        R.drawable.personal21_drawable_2,
        R.drawable.personal21_drawable_3,
        R.drawable.personal21_drawable_4,
        R.drawable.personal21_drawable_5,
        R.drawable.personal21_drawable_6,
        R.drawable.personal21_drawable_7,
        R.drawable.personal21_drawable_8,
        R.drawable.personal21_drawable_9
    };

    public static int [] personal22Drawables = new int[]{
        R.drawable.personal22_drawable_0,
        R.drawable.personal22_drawable_1,
        R.drawable.personal22_drawable_2,
        R.drawable.personal22_drawable_3,
        R.drawable.personal22_drawable_4,
        R.drawable.personal22_drawable_5,
        R.drawable.personal22_drawable_6,
        R.drawable.personal22_drawable_7,
        R.drawable.personal22_drawable_8,
        R.drawable.personal22_drawable_9
    };

    public static int [] personal23Drawables = new int[]{
        R.drawable.personal23_drawable_0,
        R.drawable.personal23_drawable_1,
        R.drawable.personal23_drawable_2,
        R.drawable.personal23_drawable_3,
        R.drawable.personal23_drawable_4,
        R.drawable.personal23_drawable_5,
        R.drawable.personal23_drawable_6,
        R.drawable.personal23_drawable_7,
        R.drawable.personal23_drawable_8,
        R.drawable.personal23_drawable_9
    };

    /**
     * Same digit-indexed layout as the personal arrays: element d is style_dynamic1_drawable_d.
     */
    public static int [] styleDynamic1Drawables = new int[] {
        R.drawable.style_dynamic1_drawable_0,
        R.drawable.style_dynamic1_drawable_1,
        R.drawable.style_dynamic1_drawable_2,
        R.drawable.style_dynamic1_drawable_3,
        R.drawable.style_dynamic1_drawable_4,
        R.drawable.style_dynamic1_drawable_5,
        R.drawable.style_dynamic1_drawable_6,
        R.drawable.style_dynamic1_drawable_7,
        R.drawable.style_dynamic1_drawable_8,
        R.drawable.style_dynamic1_drawable_9
    };

    public static int [] style2NexDrawables = new int[]{
        R.drawable.style2_drawable_0_nex,
        R.drawable.style2_drawable_1_nex,
        R.drawable.style2_drawable_2_nex,
        R.drawable.style2_drawable_3_nex,
        R.drawable.style2_drawable_4_nex,
        R.drawable.style2_drawable_5_nex,
        R.drawable.style2_drawable_6_nex,
        R.drawable.style2_drawable_7_nex,
        R.drawable.style2_drawable_8_nex,
        R.drawable.style2_drawable_9_nex};

    public static int [] styleDynamic3Drawables = new int[] {
        R.drawable.style_dynamic3_drawable_0,
        R.drawable.style_dynamic3_drawable_1,
        R.drawable.style_dynamic3_drawable_2,
        R.drawable.style_dynamic3_drawable_3,
        R.drawable.style_dynamic3_drawable_4,
        R.drawable.style_dynamic3_drawable_5,
        R.drawable.style_dynamic3_drawable_6,
        R.drawable.style_dynamic3_drawable_7,
        R.drawable.style_dynamic3_drawable_8,
        R.drawable.style_dynamic3_drawable_9
    };

    /**
     * Element d is style_x_edge_drawable_d; styleIqooEdgeDrawables below follows the same rule
     * with its own names.
     */
    public static int [] styleXEdgeDrawables = new int[] {
        R.drawable.style_x_edge_drawable_0,
        R.drawable.style_x_edge_drawable_1,
        R.drawable.style_x_edge_drawable_2,
        R.drawable.style_x_edge_drawable_3,
        R.drawable.style_x_edge_drawable_4,
        R.drawable.style_x_edge_drawable_5,
        R.drawable.style_x_edge_drawable_6,
        R.drawable.style_x_edge_drawable_7,
        R.drawable.style_x_edge_drawable_8,
        R.drawable.style_x_edge_drawable_9
    };

    public static int [] styleIqooEdgeDrawables = new int[] {
        R.drawable.style_iqoo_edge_drawable_0,
        R.drawable.style_iqoo_edge_drawable_1,
        R.drawable.style_iqoo_edge_drawable_2,
        R.drawable.style_iqoo_edge_drawable_3,
        R.drawable.style_iqoo_edge_drawable_4,
        R.drawable.style_iqoo_edge_drawable_5,
        R.drawable.style_iqoo_edge_drawable_6,
        R.drawable.style_iqoo_edge_drawable_7,
        R.drawable.style_iqoo_edge_drawable_8,
        R.drawable.style_iqoo_edge_drawable_9
    };

    /**
     * Key strings for the values stored as now_home_city and now_timezone. A reader using any
     * other literal would not find what a writer stored under these, and since the fields are not
     * final, reassigning one changes the key for every later use.
     */
    public static String homeCityKey = "now_home_city";
    public static String timezoneKey = "now_timezone";
    /**
     * Mirrors Weather.ACTION_DATA_CHANGE, so it always matches the action string that provider
     * class defines.
     */
    public static final String weatherDataChangeAction = Weather.ACTION_DATA_CHANGE;

    /**
     * hourSlots lists ten times two hours apart, starting at startHour. Slot i is (startHour + 2 ×
     * i) mod 24, so slot 0 is 06:00 and slot 9 is (6 + 18) mod 24 = 0, written 00:00. The list is
     * a literal, not derived from startHour, so changing one leaves the other unchanged.
     */
    public static int startHour = 6;
    public static String[] hourSlots = new String[]{
            "06:00","08:00","10:00","12:00","14:00","16:00","18:00","20:00","22:00","00:00"
    };
    /**
     * Three groups of six: group g is background(g + 2) followed by its _1 to _5 variants, so
     * backgroundGroups[1][3] is background3_3. The groups' first drawables are the first three
     * entries of backgroundDrawablesA.
     */
    public static int[][] backgroundGroups = new int[][] {
            {
                    R.drawable.background2,
                    R.drawable.background2_1,
                    R.drawable.background2_2,
                    R.drawable.background2_3,
                    R.drawable.background2_4,
                    R.drawable.background2_5
            },
            {
                    R.drawable.background3,
                    R.drawable.background3_1,
                    R.drawable.background3_2,
                    R.drawable.background3_3,
                    R.drawable.background3_4,
                    R.drawable.background3_5
            },
            {
                    R.drawable.background4,
                    R.drawable.background4_1,
                    R.drawable.background4_2,
                    R.drawable.background4_3,
                    R.drawable.background4_4,
                    R.drawable.background4_5
            }
    };

    /**
     * Starts with one bean whose id is "-1" and whose time zone ID is the default zone read when
     * this class loads. TimeZone.getDefault() is not consulted again here, so a later change of
     * the default zone leaves this bean's ID as it was.
     */
    public static final List<ClockWidgetBean> clockWidgetBeans = new ArrayList<>();
    static {
        ClockWidgetBean bean = new ClockWidgetBean();
        bean.setId("-1");
        bean.setTimezoneId(TimeZone.getDefault().getID());
        clockWidgetBeans.add(bean);
    }

    /**
     * payCodeNames, payIconDrawables and paySettingIcons are parallel, five entries each. Index i
     * in all three names one pay entry, its icon and its setting icon; index 1, for example, pairs
     * the second name with the second icon and the second setting icon.
     */
    public static final String[] payCodeNames = new String[]{"com.vivo.scanner","wechat_pay","tencent_bus","alipay_pay","alipay_bus"};
    /**
     * Null only until the static block below runs; both of its branches assign both arrays, so
     * once the class has loaded neither is null.
     */
    public static int[] payIconDrawables = null;
    public static int[] paySettingIcons = null;
    static {
        // One version check picks both arrays, so icons and setting icons always come from the
        // same set, the _os11 names or the plain ones.
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            payIconDrawables = new int[]{
                    R.drawable.vivo_scan_icon_os11, R.drawable.wechat_pay_icon_os11, R.drawable.wechat_bus_icon_os11,
                    R.drawable.ali_pay_icon_os11, R.drawable.ali_bus_icon_os11};

            paySettingIcons = new int[]{
                    R.drawable.vivo_scan_setting_icon_os11, R.drawable.wechat_pay_setting_icon_os11, R.drawable.wechat_bus_setting_icon_os11,
                    R.drawable.ali_pay_setting_icon_os11, R.drawable.ali_bus_setting_icon_os11};
        } else {
            payIconDrawables = new int[]{
                    R.drawable.vivo_scan_icon, R.drawable.wechat_pay_icon, R.drawable.wechat_bus_icon,
                    R.drawable.ali_pay_icon, R.drawable.ali_bus_icon};

            paySettingIcons = new int[]{
                    R.drawable.vivo_scan_setting_icon, R.drawable.wechat_pay_setting_icon, R.drawable.wechat_bus_setting_icon,
                    R.drawable.ali_pay_setting_icon, R.drawable.ali_bus_setting_icon};
        }
    }

    /**
     * Four entries numbered 1 to 4 in their names, the same count as senseBkgZplayDrawables and
     * dynamicSenseBkgDrawables.
     */
    public static final int[] senseBkgDrawables = new int[]{
            R.drawable.sense_clock_bkg_1_24, R.drawable.sense_clock_bkg_2_24,
            R.drawable.sense_clock_bkg_3_24, R.drawable.sense_clock_bkg_4_24
    };

    public static final int[] senseBkgZplayDrawables = new int[]{
            R.drawable.sense_clock_bkg_zplay_1_39, R.drawable.sense_clock_bkg_zplay_2_39,
            R.drawable.sense_clock_bkg_zplay_3_39, R.drawable.sense_clock_bkg_zplay_4_39
    };

    /**
     * Six labels indexed 0 to 5; an index of 6 or more, or below 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] showModeStrings = new int[]{
            R.string.move_show_mode, R.string.timing_show_mode, R.string.always_show_mode,
            // Modes 3 to 5 of the newer settings screen (NightPearlSettingsFragment).
            R.string.raise_up_show_mode, R.string.click_show_mode, R.string.aon_show_mode
    };

    public static final int[] dynamicSenseBkgDrawables = new int[]{
            R.drawable.dynamic_sense_clock_bkg_1_73, R.drawable.dynamic_sense_clock_bkg_2_0,
            R.drawable.dynamic_sense_clock_bkg_3_73, R.drawable.dynamic_sense_clock_bkg_4_59
    };
    /**
     * Parsed once at class load; Uri.parse does not validate the string, so a malformed value
     * would only show up when the URI is used.
     */
    public static final Uri updateThumbFinishedUri = Uri.parse("content://com.vivo.nightpearl.cp.sp/update_thumb_for_itheme_finished");
    // 59 minutes by default, 5 seconds on devices where isSeries2132OrLater() holds
    public static int timeoutMs = 3540000;
    static {
        // Runs after the field initializer above, so on matching devices 5000 replaces 3540000; on
        // others 3540000 stays.
        if (DeviceUtils.getInstance().isSeries2132OrLater()) {
            timeoutMs = 5000;
        }
    }

    /**
     * Background labels and background numbers of the style editor: NEX devices with a serial
     * use the A labels with backgroundIndexes, every other device the B labels with pageIndexes
     * (as the style editor picks its drawables).
     */
    public static final int[] bkgTextViewIds = DeviceUtils.getInstance().isNexWithSerial()
            ? bkgTextViewIdsA : bkgTextViewIdsB;
    /**
     * Chosen by the same isNexWithSerial() check as bkgTextViewIds and bkgThumbnailDrawables, so
     * the three are picked as a set. Where the check holds, bkgIndexes[0] is 12 and the thumbnail
     * is background12; elsewhere bkgIndexes[0] is 2 and the thumbnail is background2.
     */
    public static final int[] bkgIndexes = DeviceUtils.getInstance().isNexWithSerial()
            ? backgroundIndexes : pageIndexes;
    /** Background thumbnails of the style editor (1-based background n - 1), paired with bkgIndexes. */
    public static final int[] bkgThumbnailDrawables = DeviceUtils.getInstance().isNexWithSerial()
            ? backgroundDrawablesC : backgroundDrawablesD;

    /** The weather app's city list; the weather clocks reload when it changes. */
    public static final Uri weatherUri = Weather.CityOrderNew.CONTENT_URI;

    /** Default span of the timed show mode, as the time picker settings fall back to. */
    public static String defaultStartTime() {
        // A literal equal to hourSlots[0] and to startHour 6; it reads neither, so changing
        // startHour leaves this at 06:00.
        return "06:00";
    }

    /**
     * Equals the last hourSlots entry, so the default span runs from the first listed slot to the
     * last one.
     */
    public static String defaultEndTime() {
        return "00:00";
    }

    /** Name of the privacy statement, the argument of privacy_statement_content_correct. */
    public static String getPrivacyStatementLinkText() {
        // Resolved through the application context on each call, so the text follows the current
        // resources' language. It depends on AODApplication.getAppContext() returning a context at
        // call time.
        return AODApplication.getAppContext().getString(R.string.privacy_statement_link_text);
    }
}
