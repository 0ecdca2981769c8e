/*
 * Sets a text view's font weight by building a new typeface from its current one. The three apply
 * methods only choose the weight.
 */
package utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Font weights of the widget texts: titles 700, buttons and edit titles 600, descriptions 400.
 */
public class TextStyleUtils {
    public static void setFontWeight(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        // Starting from the view's own typeface keeps its family, and the italic flag is carried
        // over, so only the weight changes.
        Typeface base = textView.getTypeface() != null ? textView.getTypeface() : Typeface.DEFAULT;
        textView.setTypeface(Typeface.create(base, weight, base.isItalic()));
    }

    public static void applyTitleStyle(TextView textView) {
        setFontWeight(textView, 700);
    }

    public static void applyDescriptionStyle(TextView textView) {
        setFontWeight(textView, 400);
    }

    public static void initTextStyle(TextView textView) {
        setFontWeight(textView, 600);
    }
}
