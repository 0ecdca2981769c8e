/*
 * Row model for the clock style list. The three-argument constructor makes a section title (type 0
 * or 1) with a label and a count. The five-argument constructor makes a clock face (type 2) with
 * an id, name, selection flag and screen usage. Fields the chosen constructor doesn't set keep
 * Java defaults: null, 0 or false.
 */
package com.vivo.nightpearl.view;

public class ClockStyleItem {
    private int type;  // 0、1:标题 2:表盘
    private String title, number;//标题和数量
    private boolean selected;
    private int id;
    private int screenType;
    private String name;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 1:正屏使用, 2:背屏使用, 其他数字：正反屏都未使用*/
    public int getScreenType() {
        return screenType;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public ClockStyleItem(int type, String title, String number) {
        this.type = type;
        this.title = title;
        this.number = number;
    }

    public ClockStyleItem(int type, int screenType, int id, boolean selected, String name) {
        this.type = type;
        this.screenType = screenType;
        this.id = id;
        this.selected = selected;
        this.name = name;
    }

}
