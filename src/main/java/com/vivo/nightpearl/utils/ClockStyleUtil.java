/*
 * Maps a numeric clock style to the layout resource that draws it. Most styles map to one fixed
 * layout. Style 2 also depends on the ROM version and the current font, and style 309 on the style
 * mode last stored by getLayoutWithMode. Unknown styles use the online pattern from
 * AodConfigUtils, with style7 as the final fallback. isRtl reports whether the default locale lays
 * text out right to left.
 */
package com.vivo.nightpearl.utils;

import android.os.FtBuild;
import android.text.TextUtils;
import android.view.View;

import com.vivo.nightpearl.R;

import java.util.Locale;

public class ClockStyleUtil {
    private static final String TAG = "u";
    /**
     * Shared style mode, read only by style 309. It starts at 1 and keeps the value from the
     * latest getLayoutWithMode call, so a later plain getLayoutForStyle(309) reuses it.
     */
    private static int styleMode = 1;

    /**
     * 返回对应样式的布局
     * 先记录样式模式（仅样式 309 使用），再按时钟样式取布局。
     */
    public static int getLayoutWithMode(int clockStyle, int styleMode){
        ClockStyleUtil.styleMode = styleMode;
        return getLayoutForStyle(clockStyle);
    }

    /**
     * 通过给定的时钟样式返回对应的布局 layout id
     */
    public static int getLayoutForStyle(int clockStyle) {
        LogUtil.info(TAG, "clockStyle = " + clockStyle);
        switch (clockStyle) {
            case 0:
                return R.layout.style_multiple_clock;
            case 2:
                // ROM 11.0 or newer always gets the jovios layout, whatever the font.
                if (FtBuild.getRomVersion() >= 11.0f) {
                    return R.layout.style2_jovios;
                }
                if (FtBuild.getRomVersion() >= 9.1f) {
                    // Between ROM 9.1 and 11.0 the rom9_1 layout is used only when getFontName(2)
                    // equals the ROM font name; anything else falls to style2.
                    if (FontUtils.getFontName(2).equals(FontUtils.romFontName)) {
                        return R.layout.style2_rom9_1;
                    }
                }
                return R.layout.style2;
            case 3:
                return R.layout.style3;
            case 4:
                return R.layout.style4;
            case 5:
                return R.layout.style5;
            case 6:
                return R.layout.style6;
            case 7:
                return R.layout.style7;
            case 310:
                return R.layout.style_bmw_clock;
            // 布局由样式模式决定
            case 309:
                // Mode 1 gives style7, mode 2 repeats the style 2 selection, mode 3 gives style3,
                // and any other mode falls back to style7; e.g. getLayoutWithMode(309, 3) returns
                // style3.
                if(ClockStyleUtil.styleMode == 1){
                    return R.layout.style7;
                }else if(ClockStyleUtil.styleMode == 2){
                    if (FtBuild.getRomVersion() >= 11.0f) {
                        return R.layout.style2_jovios;
                    }
                    if (FtBuild.getRomVersion() >= 9.1f) {
                        if (FontUtils.getFontName(2).equals(FontUtils.romFontName)) {
                            return R.layout.style2_rom9_1;
                        }
                    }
                    return R.layout.style2;
                }else if(ClockStyleUtil.styleMode == 3){
                    return R.layout.style3;
                }
                return R.layout.style7;
            case 401:
                return R.layout.special_style1;
            case 402:
                return R.layout.special_style2;
            case 403:
                return R.layout.special_style3;
            case 404:
                return R.layout.special_style4;
            case 405:
                return R.layout.special_style5;
            case 406:
                return R.layout.special_style6;

            case 303:
                return R.layout.chartlet_style;
            case 304:
                return R.layout.dial_style;
            case 305:
                return R.layout.style_custom_text;
            case 306:
                return R.layout.style_sense_clock;
            case 307:
                return R.layout.style_sense_clock_zplay;
            case 308:
                return R.layout.style_star_clock;

            // 表盘
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
                // Styles 451 to 460 all share the dial layout, like style 304.
                return R.layout.dial_style;

            case 490:
            case 491:
            case 492:
            case 493:
            case 494:
            case 495:
            case 496:
            case 497:
            case 498:
            case 499:
            case 500:
                // Styles 490 to 500 share the chartlet layout used by style 303.
                return R.layout.chartlet_style;
            // 个人时钟
            case 601:
                // Styles 601 to 624 each map to the personal layout numbered 600 lower, e.g. 612
                // to style_personal_12.
                return R.layout.style_personal_1;
            case 602:
                return R.layout.style_personal_2;
            case 603:
                return R.layout.style_personal_3;
            case 604:
                return R.layout.style_personal_4;
            case 605:
                return R.layout.style_personal_5;
            case 606:
                return R.layout.style_personal_6;
            case 607:
                return R.layout.style_personal_7;
            case 608:
                return R.layout.style_personal_8;
            case 609:
                return R.layout.style_personal_9;
            case 610:
                return R.layout.style_personal_10;
            case 611:
                return R.layout.style_personal_11;
            case 612:
                return R.layout.style_personal_12;
            case 613:
                return R.layout.style_personal_13;
            case 614:
                return R.layout.style_personal_14;
            case 615:
                return R.layout.style_personal_15;
            case 616:
                return R.layout.style_personal_16;
            case 617:
                return R.layout.style_personal_17;
            case 618:
                return R.layout.style_personal_18;
            case 619:
                return R.layout.style_personal_19;
            case 620:
                return R.layout.style_personal_20;
            case 621:
                return R.layout.style_personal_21;
            case 622:
                return R.layout.style_personal_22;
            case 623:
                return R.layout.style_personal_23;
            case 624:
                return R.layout.style_personal_24;


            case 700:
                // Styles 700 to 702 map to dynamic layouts 1 to 3.
                return R.layout.style_dynamic_1;
            case 701:
                return R.layout.style_dynamic_2;
            case 702:
                return R.layout.style_dynamic_3;

            default:
                // Any unlisted style consults the online pattern, passing 0. Patterns 1 to 4 pick
                // their online layout, and any other value breaks out to the style7 fallback
                // below.
                int pattern = AodConfigUtils.getOnlineAODPattern(0);
                switch (pattern) {
                    case 1:
                        return R.layout.online_pattern1;
                    case 2:
                        return R.layout.online_pattern2;
                    case 3:
                        return R.layout.online_pattern3;
                    case 4:
                        return R.layout.online_pattern4;
                    default:
                        break;
                }
                break;
        }
        // Reached only from the default branch when the online pattern is not 1 to 4.
        return R.layout.style7;
    }

    /**
     * Derives the direction from the default locale, not from any view's configured layout
     * direction.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
