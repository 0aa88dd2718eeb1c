/*
 * Holds one entry of a grid of function buttons: an id, a string resource for its label, a
 * drawable resource, a View visibility value and the click listener to attach.
 */
package com.vallania.ordersystem.bean;

import android.view.View;

import com.vallania.ordersystem.R;

public class FunctionItem {
    public int id;
    public int name;
    public int res;
    public int visiable;
    public View.OnClickListener onClickListener;

    public FunctionItem(int id, int name, int res, int visiable, View.OnClickListener listener) {
        this.id = id;
        this.name = name;
        this.res = res;
        this.visiable = visiable;
        this.onClickListener = listener;
    }

    public FunctionItem(int id, int name, int res, View.OnClickListener listener) {
        // Delegates with View.VISIBLE, so entries built this way are always shown.
        this(id, name, res, View.VISIBLE, listener);
    }


    /**
     * FIll 填充剩余
     */
    public FunctionItem() {
        // Builds a filler entry with View.INVISIBLE and a null listener, so it holds space but
        // carries no click handler.
        this(R.id.person_center_fill_id, R.string.t26, R.drawable.person_center_services,
                View.INVISIBLE, null);
    }


}
