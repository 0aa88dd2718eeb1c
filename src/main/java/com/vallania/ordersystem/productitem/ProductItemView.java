/*
 * Contract for a product item: callers hand it the views of a row, it fills them with product
 * data, and it reports taps through ProductClickListener and on/off changes through
 * ToggleCallback. The classes the factory builds extend ProductItemPresenter and are returned as
 * this type, so any method added here must be implemented for them as well.
 */
package com.vallania.ordersystem.productitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.bean.ProductInfo;

public interface ProductItemView {

    /**
     * 绑定视图
     * @param contaienr             包含层(view.view)
     * @param contaienrTitle        视图容器标题
     * @param icon                  icon
     * @param title                 标题
     * @param tag                   标签
     * @param data                  数据
     * @param toggleCallback        状态切换回调
     */
    void bindViews(
            View contaienr,
            View contaienrTitle,
            ImageView icon,
            ImageView back,
            TextView title,
            View tag,
            View data,
            ToggleCallback toggleCallback);

    //视图容器
    void setContainer(ViewGroup container);
    //视框容器标题
    void setContainerTitle(ViewGroup title,TextView titleView);
    //背景视图
    void setIcon(ImageView icon);
    //背景视图设置资源
    void setIconResource(ImageView icon,int id);
    //标题视图
    void setTitle(TextView titleView);
    //标题图标
    void setTitleAccessory(TextView titleView,View iconView);
    //文本价格视图
    void setPriceViews(TextView priceView, TextView extPriceView);
    //设置点击事件
    void setClickListener(ProductClickListener productClickListener);
    //设置搜索文案
    void setSearchText(String text);
    /**
     * Shows or hides the item as a whole.
     */
    void setVisible(boolean visible);
    void hideIcon(ImageView iconView);

    void clearText(TextView textView);
    void setSelected(boolean selected);
    void showPrice(TextView priceTextView);
    void showOriginalPrice(TextView exPriceTextView);
    void showSales(TextView priceTextView);
    void showStock(TextView priceTextView);
    void showDiscount(TextView priceTextView);
    /**
     * Styles the price view; GoneToInvisibleItem calls the parent version first and then adjusts
     * the view's visibility.
     */
    void styleText(TextView priceTextView);
    void showTag(TextView bottomView);

    /**
     * Receives the product behind the tapped item.
     */
    interface ProductClickListener{
        void onProductClick(ProductInfo item);
    }
}
