/*
 * Turns Annotation markup in styled text into clickable spans whose tap runs a caller-supplied
 * View.OnClickListener instead of opening a URL. applyAnnotations matches each annotation value
 * against AnnotationSpec keys and lays a clickable span over each matched range of a copy of the
 * text. createResourceSpannable formats a string resource with one argument and moves the first
 * annotation's range to fit the formatted text. Each span is drawn without underline in the
 * text_color_os11 color.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.LogUtil;

public class VivoAnnotationSpan extends URLSpan {
    private final View.OnClickListener clickListener;
    private Context context;

    /**
     * Pairs an annotation value with the listener to run when text carrying that annotation is
     * tapped.
     */
    public static class AnnotationSpec {
        private final String key;
        private final View.OnClickListener listener;
        private final Boolean enabled;

        public AnnotationSpec(String str, View.OnClickListener onClickListener) {
            key = str;
            listener = onClickListener;
            enabled = Boolean.TRUE;
        }
    }

    private VivoAnnotationSpan(View.OnClickListener onClickListener, Context context) {
        // The URL is null because onClick is overridden and only calls the listener.
        super((String) null);
        LogUtil.info("VivoAnnotationSpan", "VivoAnnotationSpan: ");
        clickListener = onClickListener;
        this.context = context;
    }

    public static CharSequence applyAnnotations(
            CharSequence charSequence, Context context, AnnotationSpec... annotationSpecArr) {
        SpannableString spannableString = new SpannableString(charSequence);
        Annotation[] annotationArr =
                (Annotation[])
                        spannableString.getSpans(0, spannableString.length(), Annotation.class);
        // The builder copies the input with all its spans, so Annotation spans with no matching
        // spec stay in the result unchanged.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
        for (Annotation annotation : annotationArr) {
            String value = annotation.getValue();
            int spanStart = spannableString.getSpanStart(annotation);
            int spanEnd = spannableString.getSpanEnd(annotation);
            VivoAnnotationSpan vivoAnnotationSpan = null;
            // The first spec whose key equals the annotation value wins; later specs with the same
            // key are ignored.
            for (AnnotationSpec annotationSpec : annotationSpecArr) {
                if (annotationSpec.key.equals(value)) {
                    vivoAnnotationSpan = new VivoAnnotationSpan(annotationSpec.listener, context);
                    break;
                }
            }
            if (vivoAnnotationSpan != null) {
                StringBuilder sb =
                        new StringBuilder("setSpan: start=")
                                .append(spanStart)
                                .append(", end=")
                                .append(spanEnd)
                                .append(", key=")
                                .append(value)
                                .append(", rawText=")
                                .append(charSequence);
                LogUtil.info("VivoAnnotationSpan", sb.toString());
                spannableStringBuilder.setSpan(
                        vivoAnnotationSpan,
                        spanStart,
                        spanEnd,
                        spannableString.getSpanFlags(vivoAnnotationSpan));
            }
        }
        return spannableStringBuilder;
    }

    public static CharSequence createResourceSpannable(
            int i, Context context, String str, AnnotationSpec annotationSpec) {
        // getText keeps the resource's Annotation spans, but getString returns plain formatted
        // text, so the offsets are read from the raw text and the span is set on the formatted
        // copy.
        CharSequence text = context.getResources().getText(i);
        SpannableString spannableString = new SpannableString(text);
        String string = context.getString(i, new Object[] {str});
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        Annotation[] annotationArr =
                (Annotation[])
                        spannableString.getSpans(0, spannableString.length(), Annotation.class);
        // Only the first annotation is checked, and only when its value equals the spec key;
        // otherwise the formatted text comes back with no clickable span.
        if (annotationArr.length > 0
                && TextUtils.equals(annotationArr[0].getValue(), annotationSpec.key)) {
            int spanStart = spannableString.getSpanStart(annotationArr[0]);
            int spanEnd = spannableString.getSpanEnd(annotationArr[0]);
            if (spanStart >= 0 && spanEnd >= 0) {
                VivoAnnotationSpan vivoAnnotationSpan =
                        new VivoAnnotationSpan(annotationSpec.listener, context);
                // A span after the "%1$s" placeholder moves by the length difference of the argument
                int length = 0;
                // Example: in the raw text "Open %1$s settings", "settings" starts at 10; with str
                // "Night" the gap is 5 - 4 = 1, so the span starts at 11, where "settings" begins
                // in "Open Night settings". A span that starts before the placeholder keeps its
                // offsets.
                if (!TextUtils.isEmpty(str)) {
                    int indexOf = text.toString().indexOf("%1$");
                    if (spanStart > indexOf) {
                        length = str.length() - 4;
                    }
                }
                StringBuilder sb = new StringBuilder("setSpan: startIndex=");
                sb.append(spanStart).append(", endIndex=").append(spanEnd);
                sb.append(", gap=").append(length);
                sb.append(", key=").append(annotationArr[0].getValue());
                sb.append(", string=").append(string);
                LogUtil.info("VivoAnnotationSpan", sb.toString());
                spannableStringBuilder.setSpan(
                        vivoAnnotationSpan,
                        spanStart + length,
                        spanEnd + length,
                        spannableString.getSpanFlags(vivoAnnotationSpan));
            }
        }
        return spannableStringBuilder;
    }

    @Override
    public void onClick(View view) {
        LogUtil.info("VivoAnnotationSpan", "onClick: ");
        // A span built with a null listener does nothing when tapped.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The URLSpan defaults are applied first, then the underline is removed and the color is
        // replaced with text_color_os11 from the current theme.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(
                context.getResources()
                        .getColor(R.color.text_color_os11, context.getTheme()));
    }
}
