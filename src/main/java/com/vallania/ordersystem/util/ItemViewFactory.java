package com.vallania.ordersystem.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HptBaseActivity;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.InvoiceOrder;
import com.vallania.ordersystem.bean.HomeHelperItemBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.popup.HomeUtilsPopup;
import com.vallania.ordersystem.view.FlowLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the small views that lists fill themselves with: product tags, package goods of an order
 * being submitted, the groups of the home helper panel and the orders of an invoice group.
 */
public class ItemViewFactory {

    private static final ItemViewFactory INSTANCE = new ItemViewFactory();

    public static ItemViewFactory getInstance() {
        return INSTANCE;
    }

    /** A product's tag: short red text with a gap on its right. */
    public static View createTagView(Context context, String text) {
        TextView tag = new TextView(context);
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tag.setTextColor(context.getResources().getColor(R.color.cFB3F41));
        int padding = DensityUtils.dp2px(context, 3);
        tag.setPadding(padding, 0, padding, 0);
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtils.dp2px(context, 4);
        tag.setLayoutParams(lp);
        return tag;
    }

    /** A promotion's rule on a product page: grey text in a wrapping row of rules. */
    public static View createTagView2(Context context, String text) {
        TextView tag = new TextView(context);
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tag.setTextColor(context.getResources().getColor(R.color.c666666));
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtils.dp2px(context, 8);
        lp.bottomMargin = DensityUtils.dp2px(context, 4);
        tag.setLayoutParams(lp);
        return tag;
    }

    /** One good of a package on the package's page. */
    public View createPackageProductView(Activity activity, ProductInfo item) {
        return createPackageGoodView(activity, item.image, item.productName, activity.getString(R.string.t730, item.unit, item.norm),
                item.price, String.valueOf(item.productNum));
    }

    /** One good of a package: its image, name, unit and norm, price and how many the package holds. */
    public static View createPackageGoodView(Activity activity, String image, String name, String norm, String price, String num) {
        View view = View.inflate(activity, R.layout.item_shop_car_taocan_product, null);
        ImageLoader.loadGoodListImage((ImageView) view.findViewById(R.id.listGoodImage), image);
        ((TextView) view.findViewById(R.id.listGoodName)).setText(name);
        ((TextView) view.findViewById(R.id.listGoodNorm)).setText(norm);
        ((TextView) view.findViewById(R.id.listGoodPrice)).setText(activity.getString(R.string.t380, price));
        ((TextView) view.findViewById(R.id.listGoodChildProductNum)).setText(activity.getString(R.string.t500, num));
        return view;
    }

    /** One good of a package on the order being submitted: its name and count in grey. */
    public View createSubmitProductView(Context context, ProductInfo product) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int gap = DensityUtils.dp2px(context, 4);
        row.setPadding(0, gap, 0, gap);
        TextView name = new TextView(context);
        name.setText(product.productName);
        name.setTextColor(context.getResources().getColor(R.color.c666666));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView num = new TextView(context);
        num.setText(context.getString(R.string.t1086, String.valueOf(product.productNum)));
        num.setTextColor(context.getResources().getColor(R.color.c666666));
        row.addView(num);
        return row;
    }

    /**
     * One helper group: its name above its items in a FlowLayout (id homeUtilsContainer). A
     * tapped item closes the panel and opens its action, or, for a history item, searches its
     * word.
     */
    public View createHomeUtilsView(final Activity activity, String groupName, List<HomeHelperItemBean> items, final HomeUtilsPopup popup) {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        int gap = DensityUtils.dp2px(activity, 10);
        group.setPadding(0, gap, 0, gap);
        TextView title = new TextView(activity);
        title.setText(groupName);
        title.setTextColor(activity.getResources().getColor(R.color.c333333));
        title.setPadding(0, 0, 0, gap);
        group.addView(title);
        FlowLayout flow = new FlowLayout(activity);
        flow.setId(R.id.homeUtilsContainer);
        group.addView(flow);
        if (items == null) {
            return group;
        }
        for (final HomeHelperItemBean item : items) {
            TextView itemView = new TextView(activity);
            itemView.setText(item.name);
            itemView.setTextColor(activity.getResources().getColor(R.color.c666666));
            itemView.setBackgroundResource(R.drawable.shape_bg_f2f2f2_radius15);
            itemView.setPadding(gap, gap / 2, gap, gap / 2);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = gap;
            lp.bottomMargin = gap;
            itemView.setLayoutParams(lp);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (item.isHistory == 1) {
                        search(item.name);
                    } else {
                        ActionRouter.handleAction(activity, item.action);
                    }
                }
            });
            flow.addView(itemView);
        }
        return group;
    }

    /** Opens the results for a word on the search result page, as the search page does by default. */
    private static void search(String word) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_suggest", 0);
        params.put("user_enter_keyword", word);
        PageRouter.openFlutterPageByUrl("hpt://search_result", params);
    }

    /**
     * One order of an invoice group: its box (only an order not yet invoiced and not on credit can
     * be ticked), number, time and the amount that can be invoiced. Tapping the number opens the
     * order; ticking the box tells the group.
     */
    public View createInvoiceOrderView(final HptBaseActivity activity, final InvoiceOrder order, final InvoiceOrderListener listener) {
        View view = View.inflate(activity, R.layout.item_invoice_order_child, null);
        CheckBox check = (CheckBox) view.findViewById(R.id.invoice_child_check);
        check.setEnabled(order.hasPrint == -1 && order.isCredit == 0);
        check.setChecked(order.isSelect);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order.isSelect = ((CheckBox) v).isChecked();
                listener.onChanged();
            }
        });
        TextView number = (TextView) view.findViewById(R.id.invoice_child_no);
        number.setText(activity.getString(R.string.t431, order.orderNo));
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderClick(order);
            }
        });
        ((TextView) view.findViewById(R.id.invoice_child_time)).setText(order.orderTime);
        ((TextView) view.findViewById(R.id.invoice_child_price)).setText(activity.getString(R.string.t380, order.canInvoice));
        return view;
    }

    public interface InvoiceOrderListener {
        void onOrderClick(InvoiceOrder order);

        void onChanged();
    }
}
