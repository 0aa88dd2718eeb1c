/*
 * Provides a LinearLayout that can return a copy of itself through Object.clone.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CloneView extends LinearLayout implements Cloneable {


    public View cloneView(){
        // Stays null, and null is returned, only when clone throws; the stack trace is printed and
        // the caller gets no copy.
        Object v = null;
        try {
            v = clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return (View) v;
    }

    public CloneView(Context context) {
        super(context);
    }

    public CloneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
