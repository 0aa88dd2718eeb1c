/*
 * Builds styled text for TextViews from Android spans. It can place an image before or after a
 * string, give each of several concatenated strings its own colour and size, or colour one range
 * with a colour parsed from text. The multi-segment builders append every string first, then walk
 * a running offset so each span covers exactly its own segment.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.vallania.ordersystem.view.CustomImageSpan;

public class SpanUtils {

    public static final int POSITION_PREFIX = 0;
    public static final int POSITION_SUFFIX = 1;

    /**
     * 设置图片icon
     *
     * @param context
     * @param tv
     * @param drawableResId
     * @param text
     * @param position
     */
    public static void setImageSpan(Context context, TextView tv, int drawableResId, String text, int position) {
        // Returns leaving the TextView untouched when the view, the context or the drawable id is
        // missing.
        if (tv == null || context == null || drawableResId == 0) {
            return;
        }
        if (text == null) {
            text = "";
        }

        CustomImageSpan span = new CustomImageSpan(context, drawableResId);
        SpannableString ss = null;

        if (position == POSITION_PREFIX) {
            // The "." at index 0 is a placeholder the image replaces, and the space separates it
            // from the text: "Hi" becomes ". Hi" with the image over 0..1.
            ss = new SpannableString(". " + text);
            ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = new SpannableString(text + " .");
            // The image replaces the trailing dot: "Hi" becomes "Hi ." with length 4 and the span
            // over 3..4.
            ss.setSpan(span, text.length() + 1, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tv.setText(ss);
    }


    /**
     * 构建具有不同字体颜色和字体大小的文本
     *
     * @param strings
     * @param sizes
     * @param colors
     * @return
     */
    public static SpannableStringBuilder buildStyledText(String[] strings, int[] sizes, int[] colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String string : strings) {
            builder.append(string);
        }
        // If sizes or colors is shorter than strings, the index error is caught. Segments styled
        // so far keep their spans and the rest stay plain.
        try {
            int index = 0;
            for (int i = 0; i < strings.length; i++) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colors[i]);
                // AbsoluteSizeSpan with a single int takes the size in pixels.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sizes[i]);
                // INCLUSIVE_EXCLUSIVE means text later inserted at a segment's start takes its
                // style, while text inserted at its end does not.
                builder.setSpan(foregroundColorSpan, index, index + strings[i].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(absoluteSizeSpan, index, index + strings[i].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // For {"¥", "12"} the spans cover 0..1 and 1..3.
                index += strings[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }


    /**
     * 设置不同字体颜色
     *
     * @param strings
     * @param colors
     * @return
     */
    public static SpannableStringBuilder buildColoredText(String[] strings, int[] colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String string : strings) {
            builder.append(string);
        }
        try {
            int index = 0;
            for (int i = 0; i < strings.length; i++) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colors[i]);
                builder.setSpan(foregroundColorSpan, index, index + strings[i].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // With fewer colours than strings, the remaining segments stay in the view's
                // default colour.
                index += strings[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Colours the part [start, end) of the text with the colour given as text ("#F23030"); the
     * text stays plain when the range or the colour is not valid.
     */
    public static CharSequence format(String text, int start, int end, String color) {
        SpannableString span = new SpannableString(text);
        try {
            // Color.parseColor throws IllegalArgumentException for an unknown colour, and setSpan
            // throws when the range falls outside the text. Both are caught as RuntimeException.
            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (RuntimeException e) {
            return text;
        }
        return span;
    }

}
