/*
 * One tab's record in TabH: its view, layout params, index and selected flag.
 */
package com.vallania.ordersystem.view.tab;

import android.widget.LinearLayout;
import android.widget.TextView;

public class TabBean {
    public LinearLayout.LayoutParams params;
    public TextView mTab;
    public int index;
    public boolean isClick;
}
