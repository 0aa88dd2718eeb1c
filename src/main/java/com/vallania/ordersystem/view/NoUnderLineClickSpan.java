package com.vallania.ordersystem.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn as plain text: no underline and no link colour, so other spans set its
 * look.
 */
public abstract class NoUnderLineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
