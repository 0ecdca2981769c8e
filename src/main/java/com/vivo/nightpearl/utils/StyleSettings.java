/*
 * Holds the tables that group clock style ids into the categories of the style list and record
 * which setting types each style exposes. The static initializer builds every list once, when the
 * class loads, choosing members from DeviceUtils checks. It then wraps them in TypeBean entries
 * for the regular list (styleTypes) and the smart always-on-display list (aodTypes). getTypeTitle
 * and getRelatedStyles choose between those two bean lists using SpecialDisplayManager's smart AOD
 * flag and search the chosen list for a style id. getSettingsSummary and getTypeTitleResId turn
 * the setting-type codes in styleSettingsMap into string resources. Most lists are ArrayLists
 * shared by every caller, so adding to one changes what later lookups see.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.nightpearl.Bean.TypeBean;
import com.vivo.nightpearl.BehaviorWallpaperManager;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StyleSettings {
    /**
     * Category member lists: each list keeps the order its ids were added in, and the
     * device-dependent ones are fixed by whichever DeviceUtils check matched when the class
     * loaded.
     */
    public static final List<Integer> chartletStyleIds;
    public static final List<Integer> digitalTypeIds;
    public static final List<Integer> analogStyleIds;
    public static final List<Integer> digitalStyleIds;
    public static final List<Integer> aodStyleIds;
    private static final List<Integer> originStyleIds = new ArrayList<>();
    private static final List<Integer> personalStyleIds;
    private static final List<Integer> senseStyleIds;
    private static final List<Integer> customTextStyleIds;
    private static final List<Integer> toolStyleIds;
    /**
     * styleTypes and aodTypes are not final, so a reassignment is picked up by getTypeTitle and
     * getRelatedStyles on their next call.
     */
    public static ArrayList<TypeBean> styleTypes;
    public static ArrayList<TypeBean> aodTypes;
    /**
     * Keyed by style id; each value lists setting-type codes read by getSettingsSummary and
     * getTypeTitleResId, where 1 to 6 select the color, background, width, size, location and
     * layout labels and 0 adds no label to the summary.
     */
    public static final SparseArray<ArrayList<Integer>> styleSettingsMap;
    /**
     * Holds the same eight ids as DYNAMIC_STYLE_IDS, in a different order.
     */
    public static List<Integer> supportedStyleIds;
    /**
     * Styles whose clock is animated (sense clocks, atom and cow clocks, frame-animated
     * backgrounds); the style lists mark them with the animated icon.
     */
    public static final List<Integer> DYNAMIC_STYLE_IDS = Arrays.asList(306, 307, 311, 312, 313, 700, 701, 702);

    static {
        originStyleIds.add(311);
        originStyleIds.add(314);
        originStyleIds.add(315);

        personalStyleIds = new ArrayList<>();
        // The device checks run in order and the first true one wins, so a device matching several
        // checks gets only the first branch's personal styles; 312 appears in every branch.
        if (DeviceUtils.getInstance().isPd2025()) {
            personalStyleIds.add(310);
            personalStyleIds.add(312);
            personalStyleIds.add(610);
            personalStyleIds.add(611);
            personalStyleIds.add(612);
            personalStyleIds.add(613);
            personalStyleIds.add(620);
            personalStyleIds.add(621);
            personalStyleIds.add(622);
            personalStyleIds.add(623);
        } else if (DeviceUtils.getInstance().isPd1982FOrPd1969F()) {
            personalStyleIds.add(308);
            personalStyleIds.add(312);
            personalStyleIds.add(700);
            personalStyleIds.add(701);
            personalStyleIds.add(702);
            personalStyleIds.add(624);
            personalStyleIds.add(614);
            personalStyleIds.add(615);
            personalStyleIds.add(616);
            personalStyleIds.add(617);
            personalStyleIds.add(618);
            personalStyleIds.add(619);
        } else if (DeviceUtils.getInstance().isZplay()) {
            personalStyleIds.add(312);
            personalStyleIds.add(610);
            personalStyleIds.add(611);
            personalStyleIds.add(612);
            personalStyleIds.add(613);
            personalStyleIds.add(620);
            personalStyleIds.add(621);
            personalStyleIds.add(622);
            personalStyleIds.add(623);
        } else if (DeviceUtils.getInstance().isNexWithoutSerial()){
            personalStyleIds.add(312);
        } else {
            personalStyleIds.add(312);
            personalStyleIds.add(700);
            personalStyleIds.add(701);
            personalStyleIds.add(702);
            personalStyleIds.add(614);
            personalStyleIds.add(615);
            personalStyleIds.add(616);
            personalStyleIds.add(617);
            personalStyleIds.add(618);
            personalStyleIds.add(619);
        }

        senseStyleIds = new ArrayList<>();

        // Zplay devices get 307 in place of 306, and 313 is present on every device.
        if (DeviceUtils.getInstance().isZplay()) {
            senseStyleIds.add(307);
            senseStyleIds.add(313);
        } else {
            senseStyleIds.add(306);
            senseStyleIds.add(313);
        }

        chartletStyleIds = new ArrayList<>();

        // Every branch starts with 316 and 490; the rest differ by device, with Zplay getting 495
        // to 498 and the default branch getting 499 followed by 491 to 494.
        if (DeviceUtils.getInstance().isPd1982FOrPd1969F()) {
            chartletStyleIds.add(316);
            chartletStyleIds.add(490);
            chartletStyleIds.add(500);
            chartletStyleIds.add(499);
            chartletStyleIds.add(491);
            chartletStyleIds.add(492);
            chartletStyleIds.add(493);
            chartletStyleIds.add(494);
        } else if (DeviceUtils.getInstance().isZplay()) {
            chartletStyleIds.add(316);
            chartletStyleIds.add(490);
            chartletStyleIds.add(495);
            chartletStyleIds.add(496);
            chartletStyleIds.add(497);
            chartletStyleIds.add(498);
        } else {
            chartletStyleIds.add(316);
            chartletStyleIds.add(490);
            chartletStyleIds.add(499);
            chartletStyleIds.add(491);
            chartletStyleIds.add(492);
            chartletStyleIds.add(493);
            chartletStyleIds.add(494);
        }

        // Mixes 7, 2 and 3, the ids that mapDigitalSettingsToStyle switches the clock to, with 8
        // and, depending on the device, either 301 or 302.
        digitalTypeIds = new ArrayList<>();
        digitalTypeIds.add(7);
        digitalTypeIds.add(2);
        digitalTypeIds.add(3);
        digitalTypeIds.add(8);
        if (DeviceUtils.getInstance().isZplay()) {
            digitalTypeIds.add(302);
        } else {
            digitalTypeIds.add(301);
        }

        analogStyleIds = new ArrayList<>();

        // Zplay gets 460 and 457 to 459 ahead of 451 to 453, while other devices get 454 to 456
        // ahead of them.
        if (DeviceUtils.getInstance().isZplay()) {
            analogStyleIds.add(460);
            analogStyleIds.add(457);
            analogStyleIds.add(458);
            analogStyleIds.add(459);
            analogStyleIds.add(451);
            analogStyleIds.add(452);
            analogStyleIds.add(453);
        } else {
            analogStyleIds.add(454);
            analogStyleIds.add(455);
            analogStyleIds.add(456);
            analogStyleIds.add(451);
            analogStyleIds.add(452);
            analogStyleIds.add(453);
        }

        customTextStyleIds = new ArrayList<>();
        customTextStyleIds.add(305);

        toolStyleIds = new ArrayList<>();
        toolStyleIds.add(0);
        toolStyleIds.add(1);

        digitalStyleIds = new ArrayList<>();
        digitalStyleIds.add(8);
        digitalStyleIds.add(301);
        digitalStyleIds.add(302);

        aodStyleIds = new ArrayList<>();
        aodStyleIds.add(401);
        aodStyleIds.add(402);
        aodStyleIds.add(403);
        aodStyleIds.add(404);
        aodStyleIds.add(405);
        aodStyleIds.add(406);

        styleTypes = new ArrayList<>();
        // The first and last entries carry null style lists, so the id lookups below never match
        // them; the last one also has 0 as its title resource.
        styleTypes.add(new TypeBean(0, R.string.style_list_title_current, null));
        styleTypes.add(new TypeBean(3, R.string.style_list_title_origin, originStyleIds));
        styleTypes.add(new TypeBean(4, R.string.style_list_title_personal, personalStyleIds));
        styleTypes.add(new TypeBean(5, R.string.style_list_title_sense, senseStyleIds));
        styleTypes.add(new TypeBean(6, R.string.style_list_title_chartlet, chartletStyleIds));
        styleTypes.add(new TypeBean(7, R.string.style_list_title_digital, digitalTypeIds));
        styleTypes.add(new TypeBean(8, R.string.style_list_title_analog, analogStyleIds));
        styleTypes.add(new TypeBean(9, R.string.style_list_title_custom_text, customTextStyleIds));
        styleTypes.add(new TypeBean(10, R.string.style_list_title_tool, toolStyleIds));
        styleTypes.add(new TypeBean(11, 0, null));

        // 息屏资源选择设置
        aodTypes = new ArrayList<>();
        // aodTypes has a single entry, so with smart AOD on only ids 401 to 406 resolve to a title
        // or to related styles.
        aodTypes.add(new TypeBean(12, R.string.aod_style, aodStyleIds));

        supportedStyleIds = new ArrayList<>();
        supportedStyleIds.add(700);
        supportedStyleIds.add(701);
        supportedStyleIds.add(702);
        supportedStyleIds.add(311);
        supportedStyleIds.add(312);
        supportedStyleIds.add(306);
        supportedStyleIds.add(307);
        supportedStyleIds.add(313);

        // 风格使用的设置选项
        styleSettingsMap = new SparseArray<>();
        // Keys 2 to 7, 304, 309 and 451 to 460 expose codes 0, 1 and 2, while digital styles 8,
        // 301 and 302 have 5 where the others have 2.
        styleSettingsMap.put(2, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(3, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(4, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(5, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(6, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(7, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(309, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(304, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(451, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(452, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(453, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(454, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(455, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(456, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(457, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(458, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(459, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(460, new ArrayList<>(Arrays.asList(0, 1, 2)));
        styleSettingsMap.put(8, new ArrayList<>(Arrays.asList(0, 1, 5)));
        styleSettingsMap.put(301, new ArrayList<>(Arrays.asList(0, 1, 5)));
        styleSettingsMap.put(302, new ArrayList<>(Arrays.asList(0, 1, 5)));
        // These styles expose only codes 0 and 1. An id not put here, such as 312 or 401, has no
        // entry and gets an empty summary unless BehaviorWallpaperManager claims it.
        styleSettingsMap.put(1, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(0, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(306, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(307, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(308, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(303, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(313, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(311, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(314, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(315, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(490, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(491, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(492, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(493, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(494, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(495, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(496, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(497, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(498, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(499, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(500, new ArrayList<>(Arrays.asList(0, 1)));
        styleSettingsMap.put(316, new ArrayList<>(Arrays.asList(0, 1)));
        // 自定义文字类型
        styleSettingsMap.put(305, new ArrayList<>(Arrays.asList(6, 3, 4, 1)));
    }

    public static String getSettingsSummary(Context context, int styleId) {
        // A style claimed by BehaviorWallpaperManager takes its description and never reaches the
        // table.
        if (BehaviorWallpaperManager.isTargetCode(styleId)) {
            return BehaviorWallpaperManager.getDescription(context);
        }
        // SparseArray.get returns null for an absent key, which falls through to the empty string.
        ArrayList<Integer> typeList = styleSettingsMap.get(styleId);
        if (typeList != null) {
            StringBuilder summary = new StringBuilder();
            summary.append(context.getString(R.string.setting_type_summary));
            // Labels follow the prefix in list order; code 0 and unknown codes add no text.
            for (int i = 0; i < typeList.size(); i++) {
                Integer type = typeList.get(i);
                switch (type) {
                    case 1:
                        summary.append(context.getString(R.string.setting_type_color));
                        break;
                    case 2:
                        summary.append(context.getString(R.string.setting_type_background));
                        break;
                    case 3:
                        summary.append(context.getString(R.string.setting_type_width));
                        break;
                    case 4:
                        summary.append(context.getString(R.string.setting_type_size));
                        break;
                    case 5:
                        summary.append(context.getString(R.string.setting_type_location));
                        break;
                    case 6:
                        summary.append(context.getString(R.string.setting_type_layout));
                        break;
                    default:
                        break;
                }
                // A separator follows every entry except the last one and except code 0, so [0, 1,
                // 2] yields prefix + color + 、 + background, and [0, 1] yields prefix + color with
                // no trailing separator.
                if (i != typeList.size() - 1 && type != 0) {
                    summary.append("、");
                }
            }
            return summary.toString();
        }
        return "";
    }


    public static String getTypeTitle(Context context, int styleId) {
        // In smart AOD mode only aodTypes is searched; otherwise the regular categories are.
        ArrayList<TypeBean> styleTypes = (SpecialDisplayManager.getInstance().isSmartAodEnabled())
                ? StyleSettings.aodTypes : StyleSettings.styleTypes;
        for (TypeBean typeBean : styleTypes) {
            // The first bean whose list contains the id supplies the title; null lists are
            // skipped, and no match returns an empty string.
            if (typeBean.getStyleList() != null && typeBean.getStyleList().contains(styleId)) {
                return context.getString(typeBean.getTypeTitle());
            }
        }
        return "";
    }

    /**
     * 获取与 {@code styleId} 同类型的风格列表
     */
    public static ArrayList<Integer> getRelatedStyles(int styleId) {
        ArrayList<Integer> relatedStyles = new ArrayList<>();
        // Unlike getTypeTitle, this does not stop at the first match: it joins the lists of every
        // matching bean, so an id in two categories gets both lists. The result includes styleId
        // itself, and an unknown id returns an empty list.
        for (TypeBean typeBean : (SpecialDisplayManager.getInstance().isSmartAodEnabled())
                ? aodTypes : styleTypes) {
            if (typeBean.getStyleList() != null && typeBean.getStyleList().contains(styleId)) {
                relatedStyles.addAll(typeBean.getStyleList());
            }
        }
        return relatedStyles;
    }

    /**
     * Maps one setting-type code from styleSettingsMap to its label; 0 and any unknown code get
     * the generic style label, whereas getSettingsSummary gives code 0 no text.
     */
    public static int getTypeTitleResId(int type) {
        switch (type) {
            case 1:
                return R.string.setting_type_color;
            case 2:
                return R.string.setting_type_background;
            case 3:
                return R.string.setting_type_width;
            case 4:
                return R.string.setting_type_size;
            case 5:
                return R.string.setting_type_location;
            case 6:
                return R.string.setting_type_layout;
            default:
                return R.string.setting_type_style;
        }
    }
}
