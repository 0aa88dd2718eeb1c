/*
 * Limits what an input method can commit into this EditText. Text must be something KRule accepts
 * as Chinese, or as Chinese or English when the first styled attribute is set, and the total stays
 * within maxLength characters. onCreateInputConnection wraps the platform connection in
 * ChineseInputConnect, whose commitText trims and filters each commit before passing it on. Long
 * press is turned off in init.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.vallania.ordersystem.R;
import com.kz.android.util.KRule;

public class ChineseEditText extends EditText {

    private static final String TAG = ChineseEditText.class.getSimpleName();

    /**
     * Counted in Java chars of the whole text; it stays unlimited when no attributes are given.
     */
    private int maxLength = Integer.MAX_VALUE;

    public ChineseEditText(Context context) {
        super(context);
        init(null);
    }

    private boolean isSupportEnglish;

    public ChineseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ChineseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {
        if (attributeSet != null) {
            // Attributes are read by index: 0 is the English switch (default false) and 1 is the
            // length cap (default Integer.MAX_VALUE).
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ChineseEditText);
            isSupportEnglish = typedArray.getBoolean(0, false);
            maxLength = typedArray.getInt(1, Integer.MAX_VALUE);
            typedArray.recycle();
        }
        // With long press off, no selection menu appears, so its paste cannot insert text that
        // bypasses commitText.
        setLongClickable(false);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new ChineseInputConnect(super.onCreateInputConnection(outAttrs), false);
    }

    class ChineseInputConnect extends InputConnectionWrapper implements InputConnection {
        ChineseInputConnect(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {

            int length = TextUtils.isEmpty(getText()) ? 0 : getText().toString().length();

            int textLength = text.length();

            // At or over the cap, the commit becomes an empty string, so the input method still
            // gets a commit but nothing is added.
            if (length >= maxLength) {
                return super.commitText("", newCursorPosition);
            }

            if (textLength + length > maxLength) {
                // Example: cap 10, current 8, incoming 5, so only the first 2 chars are committed.
                // The shortened text still goes through the character check below.
                text = text.subSequence(0, maxLength - length);
            }

            // The check runs on the whole committed chunk. A rejected chunk is replaced by an
            // empty commit rather than partly kept.
            boolean isChina = KRule.isChineseChar(text.toString());

            // isEnglish is also true for Chinese text, so with English support on, both kinds
            // pass.
            boolean isEnglish = isChina || KRule.isEnglish(text.toString());

            if (isSupportEnglish) {
                return super.commitText(!isEnglish ? "" : text, newCursorPosition);
            }

            return super.commitText(!isChina ? "" : text, newCursorPosition);
        }

        /**
         * Key events and selection changes pass through unchanged, so commitText is the only
         * filter.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }
}
