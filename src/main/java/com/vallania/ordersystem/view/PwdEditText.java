/*
 * A payment password field that takes digits only, masked, with at most six characters.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The payment password box: six digits at most, shown masked.
 */
public class PwdEditText extends AppCompatEditText {

    private static final int PWD_LENGTH = 6;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set in the layout, so the six-character limit is the
        // only one kept.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
    }
}
