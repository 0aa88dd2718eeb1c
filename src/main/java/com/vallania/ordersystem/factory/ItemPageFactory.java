package com.vallania.ordersystem.factory;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.CommitOrderProduct;
import com.vallania.ordersystem.bean.CompositeGoodItem;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.PayListBean;
import com.vallania.ordersystem.bean.ShopCarActiveItemBean;
import com.vallania.ordersystem.bean.ShopCarActiveTitleBean;
import com.vallania.ordersystem.bean.ShopCarTaoCanBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.ItemViewFactory;

import java.util.List;

/**
 * Rows of the order detail's pay summary, the goods of a package and of an order being confirmed,
 * and the older cart's activity groups.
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

    /** A tag label at the end of the container. */
    public void addTag(ViewGroup container, String name) {
        container.addView(ItemViewFactory.createTagView(container.getContext(), name));
    }

    /** One good of a cart package, with its count in the package. */
    public View createView(Context context, ShopCarTaoCanBean good) {
        return ItemViewFactory.createPackageGoodView((Activity) context, good.ProductImg1, good.Name,
                context.getString(R.string.t426, good.SellUnit, good.SellNorms), good.Price, good.ProductNum);
    }

    /** One good of a composed package, num being the package's count in the cart. */
    public View createView(Context context, CompositeGoodItem good, String num) {
        return ItemViewFactory.createPackageGoodView((Activity) context, good.img1, good.name,
                context.getString(R.string.t426, good.unit, good.norm), good.price, num);
    }

    /**
     * An activity's title row: its tag, title and the right side's text and arrow. A disabled
     * title takes no taps.
     */
    public View createView(Context context, final ShopCarActiveTitleBean bean) {
        View view = View.inflate(context, R.layout.item_shop_car_active_title, null);
        ImageView tag = view.findViewById(R.id.shop_car_active_tag);
        tag.setVisibility(bean.tagRes == 0 ? View.GONE : View.VISIBLE);
        if (bean.tagRes != 0) {
            tag.setImageResource(bean.tagRes);
        }
        ((TextView) view.findViewById(R.id.shop_car_active_title)).setText(bean.title);
        TextView right = view.findViewById(R.id.shop_car_active_right);
        right.setText(bean.rightText);
        if (bean.color != 0) {
            right.setTextColor(bean.color);
        }
        ImageView arrow = view.findViewById(R.id.shop_car_active_arrow);
        arrow.setImageResource(bean.rightRes);
        arrow.setVisibility(bean.arrowVisiable);
        if (bean.isEnable && bean.onTitleClickListener != null) {
            view.findViewById(R.id.shop_car_active_title).setOnClickListener(v -> bean.onTitleClickListener.onTitle(bean.activeId));
            view.findViewById(R.id.shop_car_active_right_layout).setOnClickListener(v -> bean.onTitleClickListener.onRight(bean.activeId));
        }
        return view;
    }

    /**
     * A good inside an activity group, with the plus, minus and (in edit mode) delete of the cart
     * list. The row's tag is the group's position.
     */
    public View createView(Context context, ShopCarActiveItemBean bean, int position) {
        View view = View.inflate(context, R.layout.item_shop_car_list_normal, null);
        view.setTag(position);
        ImageLoader.loadImage((ImageView) view.findViewById(R.id.shop_car_item_img), bean.item.ProductImg1);
        ((TextView) view.findViewById(R.id.shop_car_item_name)).setText(bean.item.Name);
        ((TextView) view.findViewById(R.id.shop_car_item_norm)).setText(context.getString(R.string.t426, bean.item.Unit, bean.item.Norms));
        ((TextView) view.findViewById(R.id.shop_car_item_price)).setText(context.getString(R.string.t380, bean.item.CurrentPrice));
        ((TextView) view.findViewById(R.id.inclde_goods_size)).setText(bean.item.Num);
        view.findViewById(R.id.shop_car_item_operation).setVisibility(bean.isDelete ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.shop_car_item_delete).setVisibility(bean.isDelete ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.inclde_goods_add).setOnClickListener(bean.addOnClick);
        view.findViewById(R.id.inclde_goods_minus).setOnClickListener(bean.minOnClick);
        view.findViewById(R.id.shop_car_item_delete).setOnClickListener(bean.deleteOnClick);
        return view;
    }
}
