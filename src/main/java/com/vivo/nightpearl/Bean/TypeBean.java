/*
 * Immutable holder of one style-list category. The constructor sets the type id, the title
 * resource and the style id list, and only getters read them back. The list is handed out as the
 * same reference it was given.
 */
package com.vivo.nightpearl.Bean;

import java.util.List;

/**
 * One category of the style list: its type id, the string resource of its title (0 for none) and
 * the style ids it holds (null for categories that hold no fixed styles).
 */
public class TypeBean {
    private int typeId;
    private int typeTitle;
    private List<Integer> styleList;

    public TypeBean(int typeId, int typeTitle, List<Integer> styleList) {
        this.typeId = typeId;
        this.typeTitle = typeTitle;
        this.styleList = styleList;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getTypeTitle() {
        return typeTitle;
    }

    public List<Integer> getStyleList() {
        return styleList;
    }
}
