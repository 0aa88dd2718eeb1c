/*
 * Supplies TabGroup with the tab count and one TextView per position.
 */
package com.vallania.ordersystem.view.tab;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 适配器，管理添加的子控件
 */
public interface TabAdapter {

    int getCount();

    List<String> getList();

    /**
     * 获取子控件
     */
    TextView getView(Context context, int position);

    /**
     * Returning null lets TabH give each tab an equal share of the width.
     */
    LinearLayout.LayoutParams getParams();
}
