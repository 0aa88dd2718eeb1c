/*
 * Shows recommended goods in two-cell rows for logged-in users, loading them lazily once an
 * HmActivity is supplied. The constructors do nothing, so setActivity must be called; its first
 * call sets the orientation and starts the request, which only runs while the view has no
 * children. On a successful response, a non-zero status shows a toast, and otherwise the list is
 * padded to an even length and laid out as rows inside itemContainer. Cells open the product
 * detail, and their buy icon adds the good through CartHelper with the listener given to
 * setOnOperatorGoodListener, so that listener should be set before users can tap buy.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.GoodContent;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.SensorParams;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.core.HttpServer;

import java.util.List;

public class RecommendView_new extends LinearLayout {

    /**
     * Passed to CartHelper on every buy click; it stays null until setOnOperatorGoodListener is
     * called.
     */
    private CartUpdater.CartUpdateListener operatorListener;
    /**
     * Ensures only the first setActivity call starts loading; later calls just replace the stored
     * activity.
     */
    private boolean initialized;
    /**
     * Built once and holds every row; it is added as this view's single child.
     */
    private LinearLayout itemContainer;
    private HmActivity activity;

    public RecommendView_new(Context context) {
        super(context);
    }

    public RecommendView_new(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(HmActivity activity) {
        this.activity = activity;
        if (!initialized) {
            setOrientation(VERTICAL);
            getRecommendList();
            initialized = true;
        }
    }

    public void setOnOperatorGoodListener(CartUpdater.CartUpdateListener operatorListener) {
        this.operatorListener = operatorListener;
    }

    private void getRecommendList() {
        // Existing children mean items are already shown, and guests get no request at all, so for
        // them the view keeps its current visibility.
        if (getChildCount() <= 0 && LoginHelper.isLoggedIn(activity)) {
            ApiClient.getInstance().requestRecommendGoods(activity, new HttpServer.HttpResponse() {
                @Override
                public void onSucceed(int resultCode, String dataStr) {
                    // The view becomes visible on every successful response, even when the status
                    // is non-zero or the list is empty.
                    setVisibility(VISIBLE);
                    ParseResult parseResult = JsonParser.parse(dataStr, "content");
                    if (parseResult.status != 0)
                        ((HmActivity) getContext()).showToast(parseResult.msg);
                    else {
                        GoodContent goodContent = JSON.parseObject(parseResult.json, GoodContent.class);
                        if (goodContent.list != null && !goodContent.list.isEmpty()) {
                            addRecommendItems(goodContent.list);
                        }
                    }
                }

                @Override
                public void onFailed(int resultCode, String errorMsg) {
                }
            });
        }
    }

    private void addRecommendItems(List<GoodItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Pad to an even count so every row holds two cells
        if (list.size() % 2 != 0) {
            // The placeholder is marked invalidBean = 1, so its cell hides its content and ignores
            // clicks. The list is changed in place, so 3 goods become 4 and the last row pairs one
            // real good with the placeholder, keeping the real cell at half width.
            GoodItem emptyItem = new GoodItem();
            emptyItem.invalidBean = 1;
            list.add(emptyItem);
        }
        if (itemContainer == null) {
            itemContainer = new LinearLayout(activity);
            itemContainer.setOrientation(VERTICAL);
            itemContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout rowLayout = null;
        // Rows are built only into an empty container, so a later call with the container already
        // filled adds nothing.
        if (itemContainer.getChildCount() == 0) {
            for (int i = 0; i < list.size(); i++) {
                final GoodItem item = list.get(i);
                View cartItem = createItemView(item, i);
                // The cast holds because createItemView always sets LinearLayout.LayoutParams with
                // width 0 and weight 1.
                LayoutParams imParams = (LayoutParams) cartItem.getLayoutParams();


                // Margins are raw pixels. The left cell gets 10 on both sides and the right cell 0
                // on its left, so each row has 10 px outer edges and a 10 px gap between the
                // cells.
                imParams.setMargins(10, 0, 10, 10);
                if (i%2 == 0) {
                    rowLayout = new LinearLayout(activity);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setBackgroundColor(getResources().getColor(R.color.cF2F2F2));
                    // The row is attached to the container before its cells are added, and the
                    // odd-index cell that follows goes into this same row.
                    itemContainer.addView(rowLayout);
                } else {
                    imParams.setMargins(0, 0, 10, 10);
                }

                cartItem.setLayoutParams(imParams);
                if (rowLayout != null) {
                    rowLayout.addView(cartItem);
                }
            }
            addView(itemContainer);
        }
    }

    /**
     * The click handler skips placeholders and appends the fixed suffix to the activity title only
     * if the title does not already contain it, so repeated clicks never stack it.
     */
    private View createItemView(final GoodItem item, final int position) {
        View cartItem = View.inflate(activity, R.layout.item_subject_view, null);
        cartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.invalidBean != 1) {
                    String goodBargin = item.bargin;
                    String goodId = item.hmProductId;
                    if (!((HmActivity) getContext()).title.contains("推荐")) {
                        ((HmActivity) getContext()).title = ((HmActivity) getContext()).title + "推荐";
                    }
                    ProductDetailRouter.openProductDetail(getContext(), goodId, goodBargin, ((HmActivity) getContext()).title, "");
                }
            }
        });
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        cartItem.setLayoutParams(params);


        View subjectItemLayout = cartItem.findViewById(R.id.subject_item_layout);
        ImageView preSale = cartItem.findViewById(R.id.good_pre_sale);
        ImageView goodImage = cartItem.findViewById(R.id.subject_item_image);
        TextView saleprice = cartItem.findViewById(R.id.saleprice);
        TextView goodName = cartItem.findViewById(R.id.subject_item_name);
        TextView goodNorm = cartItem.findViewById(R.id.subject_item_norm);
        TextView goodFavorable = cartItem.findViewById(R.id.subject_item_favorable);
        TextView goodPrice = cartItem.findViewById(R.id.subject_item_price);
        TextView goodOldPrice = cartItem.findViewById(R.id.subject_item_old_price);
        ImageView goodBuyIcon = cartItem.findViewById(R.id.subject_item_recommend_buy);
        View subjectTagView = cartItem.findViewById(R.id.subject_tag_view);

        // Only the inner layout is hidden, so the placeholder cell still takes its weighted half
        // of the row.
        if (item.invalidBean == 1) {
            subjectItemLayout.setVisibility(GONE);
        } else {
            if (item.images != null && !item.images.isEmpty()) {
                ImageLoader.loadGoodListImage(goodImage, item.images.get(0));
            }
            goodName.setText(item.name);
            goodOldPrice.getPaint().setFlags(goodOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            activity.showView(goodNorm);
            activity.hideGone(goodFavorable, subjectTagView);
            goodOldPrice.setVisibility(TextUtils.equals(item.curPrice, item.orgPrice) ? GONE : VISIBLE);

            goodNorm.setText(activity.getString(R.string.t426, item.norm, item.unit));
            goodOldPrice.setText(activity.getString(R.string.t380, item.orgPrice));
            // The sale-price line is shown only when salePrice is non-empty, and is otherwise
            // removed from the layout.
            if (!TextUtils.isEmpty(item.salePrice)) {
                saleprice.setVisibility(VISIBLE);
                saleprice.setText(getContext().getString(R.string.t939, item.salePrice));
            } else {
                saleprice.setVisibility(GONE);
            }
            goodPrice.setText(activity.getString(R.string.t380, item.curPrice));

            goodBuyIcon.setVisibility(VISIBLE);

            goodBuyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity already in the cart is looked up by product id before adding,
                    // and an empty frontStockNum is defaulted to "0".
                    item.num = ActivityNavigator.findCartGood(activity, item.hmProductId, "0").goodNum;
                    if (TextUtils.isEmpty(item.frontStockNum)) {
                        item.frontStockNum = "0";
                    }
                    if (!((HmActivity) getContext()).title.contains("推荐")) {
                        ((HmActivity) getContext()).title = ((HmActivity) getContext()).title + "推荐";
                    }
                    SensorParams params = new SensorParams();
                    params.enter = ((HmActivity) getContext()).title;
                    params.goodId = item.hmProductId;
                    params.goodNum = Integer.parseInt(item.num);
                    params.goodBargin = item.bargin;
                    params.goodListPosition = -1;
                    // The cart result is reported only through operatorListener; this view does
                    // not refresh itself afterwards.
                    CartHelper.addToCart(activity, item, operatorListener);

                }
            });
            // The classId is compared as text, so only exactly "101" shows the good_pre_sale icon.
            if (TextUtils.equals(item.classId, "101")) {
                preSale.setVisibility(VISIBLE);
            } else {
                preSale.setVisibility(GONE);
            }

        }
        return cartItem;
    }
}
