/*
 * Cart activity title row: display text, color and resources, an arrow visibility defaulting to
 * View.VISIBLE, and a click listener that receives activeId.
 */
package com.vallania.ordersystem.bean;

import android.view.View;

/**
 * desc: 购物车的活动标题
 */

public class ShopCarActiveTitleBean {

    public String title;
    public int color;
    public int rightRes;
    public String rightText;
    public boolean isEnable = true;//如果为false 则将所有条目中的数据全部清空
    public OnTitleClickListener onTitleClickListener;
    public int arrowVisiable = View.VISIBLE;
    public String activeId;
    public int tagRes;

    public interface OnTitleClickListener {
        void onTitle(String activeId);

        void onRight(String activeId);
    }

    /**
     * Routes onRight to onTitle, so subclasses implement only onTitle and a right-side tap behaves
     * like a title tap.
     */
    public static abstract class OnTitleAdapter implements OnTitleClickListener {

        @Override
        public void onRight(String activeId) {
            onTitle(activeId);
        }
    }
}
