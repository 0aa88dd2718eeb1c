/*
 * Checks that SpanUtils joins text pieces in order and gives each piece its own spans, placed at
 * the running length of the pieces before it.
 */
package com.vallania.ordersystem.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpanUtilsTest {

    @Test
    public void styledPriceTextSpansEachPieceAtItsRunningOffset() {
        SpannableStringBuilder text = SpanUtils.buildStyledText(
                new String[]{"¥", "12", ".50"}, new int[]{20, 40, 20}, new int[]{Color.RED, Color.RED, Color.GRAY});

        assertEquals("¥12.50", text.toString());
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, colors.length);
        // The colour span of "12" starts after the one-character "¥" and ends at 1 + 2 = 3.
        assertEquals(1, text.getSpanStart(colors[1]));
        assertEquals(3, text.getSpanEnd(colors[1]));
        assertEquals(Color.GRAY, colors[2].getForegroundColor());
        // Over that range the size span is the second piece's 40.
        AbsoluteSizeSpan[] sizes = text.getSpans(1, 3, AbsoluteSizeSpan.class);
        assertEquals(40, sizes[0].getSize());
    }

    @Test
    public void shortColourArrayLeavesLaterPiecesUnstyled() {
        SpannableStringBuilder text = SpanUtils.buildColoredText(new String[]{"a", "bc"}, new int[]{Color.RED});

        assertEquals("abc", text.toString());
        // Two pieces and one colour: only "a" gets a colour span, and the missing second colour
        // throws nothing.
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }
}
