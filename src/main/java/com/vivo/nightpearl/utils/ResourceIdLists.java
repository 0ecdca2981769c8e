package com.vivo.nightpearl.utils;

import com.vivo.nightpearl.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 资源ID列表类
 */

public class ResourceIdLists {

    // 背景图资源ID列表
    public static final ArrayList<Integer> BACKGROUND_IDS = new ArrayList<>(
            Arrays.asList(
                    R.drawable.background1_settings, R.drawable.background2,
                    R.drawable.background3, R.drawable.background4,
                    R.drawable.background5, R.drawable.background6,
                    R.drawable.background7, R.drawable.background8,
                    R.drawable.background9, R.drawable.background10,
                    R.drawable.background11));

    // 位置小图ID列表
    public static final ArrayList<Integer> LOCATION_IDS = new ArrayList<>(
            Arrays.asList(
                    R.drawable.location_left, R.drawable.location_right));

    // 时钟摆放类型小图ID列表
    public static final ArrayList<Integer> TYPE_IDS = new ArrayList<>(
            Arrays.asList(
                    R.drawable.type_horizontal_left, R.drawable.type_horizontal_center,
                    R.drawable.type_horizontal_right, R.drawable.type_vertical_left,
                    R.drawable.type_vertical_center, R.drawable.type_vertical_right));

}
