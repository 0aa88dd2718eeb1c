/*
 * Product item that reuses the parent's price styling but keeps a hidden price view from
 * collapsing: GONE becomes INVISIBLE, so the view still takes its layout space.
 */
package com.vallania.ordersystem.productitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.bean.ProductInfo;

public class GoneToInvisibleItem extends ProductItemPresenter {
    public GoneToInvisibleItem(Context context, ProductInfo productInfo, String way, int index) {
        super(context, productInfo, way, index);
    }

    @Override
    public void styleText(TextView priceView) {
        super.styleText(priceView);
        // Only GONE is changed; VISIBLE and INVISIBLE stay as the parent left them.
        if (priceView.getVisibility() == View.GONE) {
            priceView.setVisibility(View.INVISIBLE);
        }
    }
}
