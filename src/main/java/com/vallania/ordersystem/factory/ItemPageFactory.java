package com.vallania.ordersystem.factory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.CommitOrderProduct;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.PayListBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.ItemViewFactory;

import java.util.List;

/**
 * Rows of the order detail's pay summary, the goods of a package and of an order being confirmed.
 */
public class ItemPageFactory {

    private static final ItemPageFactory INSTANCE = new ItemPageFactory();

    public static ItemPageFactory getInstance() {
        return INSTANCE;
    }

    /** One line: the pay item's name on the left, its amount on the right. */
    public View createPayView(Activity activity, PayListBean pay) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(activity);
        name.setText(pay.name);
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView price = new TextView(activity);
        price.setGravity(Gravity.END);
        price.setText(activity.getString(R.string.t380, pay.price));
        row.addView(price);
        return row;
    }

    /** One good of a package; rows after the first keep a gap above them. Tapping it opens the good. */
    public View createItemView(final Activity activity, final GoodItem item, int index) {
        View view = ItemViewFactory.createPackageGoodView(activity, item.image, item.name, activity.getString(R.string.t426, item.norm, item.unit),
                item.curPrice, item.num);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = index == 0 ? 0 : DensityUtils.dp2px(activity, 10);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailRouter.openProductDetail(activity, TextUtils.isEmpty(item.hmProductId) ? item.id : item.hmProductId, item.bargin, "套餐详情页", "");
            }
        });
        return view;
    }

    /** Puts the first max goods of the order's groups into the container; true when it holds more. */
    public boolean fill(Activity activity, LinearLayout container, List<CommitOrderProduct> groups, int max) {
        container.removeAllViews();
        int count = 0;
        for (CommitOrderProduct group : groups) {
            for (CommitOrderProduct.OwnerInfoListBean owner : group.ownerInfoList) {
                for (CommitOrderProduct.OwnerInfoListBean.GoodsListBean good : owner.goodsList) {
                    if (count++ < max) {
                        container.addView(ItemViewFactory.createPackageGoodView(activity, good.img, good.name,
                                activity.getString(R.string.t426, good.norm, good.unit), good.price, String.valueOf(good.num)));
                    }
                }
            }
        }
        return count > max;
    }
}
