/*
 * Picks a promotion icon for an ImageView from a product's promotion ids, or hides the view when
 * none of the ids is recognised.
 */
package com.vallania.ordersystem.util;

import android.view.View;
import android.widget.ImageView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ProductInfo;

import java.util.List;

public class PromotionTagHelper {

    public static void applyPromotionTag(List<ProductInfo.Promotions> promotions, ImageView tag) {
        // Hidden first so an icon from an earlier call is cleared. It stays hidden for a null or
        // empty list, or when no id matches.
        tag.setVisibility(View.GONE);
        if (promotions != null && promotions.size() > 0) {
            // Every promotion is checked and each later match overwrites the image, so the last
            // recognised id wins: ids [2, 1] end with the id-1 icon and the view visible.
            for (int i = 0; i < promotions.size(); i++) {
                ProductInfo.Promotions promotion = promotions.get(i);
                // Only ids 1, 2, 3 and 1000 set an icon; any other id is skipped without changing
                // the view.
                if (promotion.promotionId == 1) {
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.drawable.icon_tag_tejia);
                }
                if (promotion.promotionId == 2) {
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.drawable.icon_tag_mangou);
                }
                if (promotion.promotionId == 3) {
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.drawable.icon_tag_jingbao);
                }
                if (promotion.promotionId == 1000) {
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.drawable.icon_tag_zhekou);
                }
            }
        }
    }
    
}
