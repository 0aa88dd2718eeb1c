/*
 * Builds a vertical list of recommended goods as soon as the view is constructed: it requests
 * them, parses the response and draws a themed header banner followed by rows of two product
 * cells. A successful response goes through JsonParser (the "content" node) and then fastjson into
 * GoodContent; an empty list hides the whole view, and failures are ignored. Each cell is inflated
 * from item_subject_view and opens the product detail or adds the good to the cart, while guests
 * get masked prices and GuestClickListener instead. The host Context must be an HmActivity, and a
 * MainActivity for adding to the cart, whose shared title field is switched during the cart
 * update.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.app.GuestClickListener;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.GoodContent;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.theme.ThemeManager;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.core.HttpServer;

import java.util.List;

public class RecommendMain extends LinearLayout {
    public RecommendMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecommendMain(Context context) {
        super(context);
        init();
    }

    public RecommendMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every constructor ends here, so the request starts when the view is created, before it is
     * attached or measured.
     */
    private void init() {
        setOrientation(VERTICAL);
        getGoodList();
    }

    /**
     * Width -1 is MATCH_PARENT and the height comes from px86. The container's own themed
     * background is only applied here, so it appears once goods have arrived.
     */
    private void addHeaderBanner() {
        ImageView headerBanner = new ImageView(getContext());
        headerBanner.setBackgroundResource(ThemeManager.getInstance().getRecommendHeaderBackground());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, getContext().getResources().getDimensionPixelOffset(R.dimen.px86));
        headerBanner.setLayoutParams(layoutParams);
        addView(headerBanner);
        setBackgroundResource(ThemeManager.getInstance().getRecommendBackground());
    }

    /**
     * The cast means the view's Context must be an HmActivity, or this throws ClassCastException;
     * being public lets callers reload the list.
     */
    public void getGoodList() {
        ApiClient.getInstance().requestMainRecommendGoods((HmActivity) getContext(), new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int resultCode, String dataStr) {
                ParseResult parseResult = JsonParser.parse(dataStr, "content");
                // A non-zero status changes nothing on screen; only status 0 with a missing or
                // empty list hides the view.
                if (parseResult.status == 0) {
                    GoodContent goodContent = JSON.parseObject(parseResult.json, GoodContent.class);
                    if (goodContent.list != null && !goodContent.list.isEmpty()) {
                        setView(goodContent.list);
                    } else {
                        setVisibility(GONE);
                    }

                }
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
            }
        });
    }

    /**
     * Rows are filled left to right. With 5 items, i=0 starts a row and i=1 fills and attaches it,
     * i=2 and i=3 do the same, and i=4 starts a third row holding one cell, which is attached
     * because it is the last item.
     */
    private void setView(List<GoodItem> list) {
        if (getChildCount() > 1) {
            removeAllViews();
        }
        addHeaderBanner();
        LinearLayout itemLayout = null;
        for (int i = 0; i < list.size(); i++) {
            if (i%2 == 0) {
                itemLayout = new LinearLayout(getContext());
                itemLayout.setOrientation(HORIZONTAL);
                // Two weight slots, so a lone last cell keeps half the row.
                itemLayout.setWeightSum(2);
            }
            // A row always exists here, because i=0 creates one before any cell is added.
            if (itemLayout != null) {
                View view = createGoodView(list,i);
                LayoutParams viewParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                viewParams.weight = 1;
                viewParams.gravity = Gravity.CENTER;
                viewParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.px6);
                // Only the left cell of a row (even index) gets a right margin, which forms the
                // gap between the two columns.
                if (i%2 == 0) viewParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.px8);
                itemLayout.addView(view,viewParams);
            }
            // A row is attached once its second cell has been added, or after the last item.
            if (itemLayout != null && (itemLayout.getChildCount() == 2 || i == list.size() - 1)) {
                addView(itemLayout);
            }
        }
    }

    /**
     * The click lambdas capture the list and position and read list.get(position) when clicked, so
     * they see the list's contents at that time.
     */
    @NonNull
    private View createGoodView(List<GoodItem> list, final int position) {
        View goodView = View.inflate(getContext(), R.layout.item_subject_view, null);

        ImageView goodImage = goodView.findViewById(R.id.subject_item_image);
        TextView goodName = goodView.findViewById(R.id.subject_item_name);
        ImageView recommendBuy = goodView.findViewById(R.id.subject_item_recommend_buy);
        TextView goodNorm = goodView.findViewById(R.id.subject_item_norm);
        TextView goodPrice = goodView.findViewById(R.id.subject_item_price);
        TextView goodOldPrice = goodView.findViewById(R.id.subject_item_old_price);

        recommendBuy.setOnClickListener(v -> {
            addToCart(list.get(position),position);
        });

        goodView.setOnClickListener(v -> {
            // The host activity's current title is passed on as the detail page's source text.
            ProductDetailRouter.openProductDetail(getContext(), list.get(position).hmProductId, list.get(position).bargin, ((HmActivity) getContext()).title, "");
        });

        goodView.findViewById(R.id.subject_item_favorable).setVisibility(GONE);
        if (list.get(position).images !=null && !list.get(position).images.isEmpty()) {
            ImageLoader.loadGoodListImage(goodImage,list.get(position).images.get(0));
        }
        goodName.setText(list.get(position).name);
        // Norm and unit are joined with a slash, for example "500g" and "bag" give "500g/bag".
        goodNorm.setText(list.get(position).norm + "/" + list.get(position).unit);
        goodPrice.setText(getContext().getString(R.string.t380,list.get(position).curPrice));
        goodOldPrice.setText(getContext().getString(R.string.t380,list.get(position).orgPrice));
        // OR-ing keeps the paint's existing flags and adds strike-through.
        goodOldPrice.getPaint().setFlags(goodOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // This is a plain string comparison, so "12.0" and "12.00" count as different and both
        // prices stay visible. INVISIBLE keeps the space the old price takes up.
        if (TextUtils.equals(list.get(position).curPrice,list.get(position).orgPrice)) {
            goodOldPrice.setVisibility(INVISIBLE);
        }

        // Guests see masked prices and a guest click handler
        if (!LoginHelper.isLoggedIn(getContext())) {
            // This block must come after the listeners above, because it replaces them for guests
            // and overwrites the price text.
            goodPrice.setText(getContext().getString(R.string.t380,"***"));
            goodOldPrice.setVisibility(INVISIBLE);
            recommendBuy.setOnClickListener(new GuestClickListener());
            goodView.setOnClickListener(new GuestClickListener());
        }
        return goodView;

    }

    /**
     * Sets the activity title to t806 for the duration of the cart request and marks the item's
     * position as -1 before handing it to CartHelper; the Context must be a MainActivity.
     */
    public void addToCart(GoodItem goodItem, int position) {
        ((HmActivity)getContext()).title = getContext().getString(R.string.t806);
        goodItem.position = -1;
        // When the cart updates, the badge is refreshed and the title is reset to t1. If the
        // callback never fires, the title keeps t806.
        CartHelper.addToCart((MainActivity) getContext(), goodItem, new CartUpdater.CartUpdateListener() {
            @Override
            public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent updateShopCarContent) {
                ((MainActivity) getContext()).updateShopCarBadge();
                ((HmActivity) getContext()).title = getContext().getString(R.string.t1);
            }
        });
    }
}
