/*
 * Immutable holder of one drawable resource id, fixed at construction.
 */
package com.vivo.nightpearl.Bean;

/**
 * One layout type of the custom text (style 305), shown in the type list by its thumbnail.
 */
public class CustomTextTypeBean {
    /**
     * Taken as given; nothing checks that it names a drawable.
     */
    private final int drawableId;

    public CustomTextTypeBean(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
