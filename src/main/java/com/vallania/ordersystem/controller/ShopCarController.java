/*
 * Keeps the cart page's views in step with the server through one ShopCarNewAdapter. loadCart
 * fetches the cart through ShopCartHelper, and showCart turns the answer into adapter rows and the
 * two total lines. Every quantity change or delete from the adapter comes back through
 * OnItemOperateListener and goes to updateCart, which reloads the cart once the server answers.
 * totalRealPrice, written by each showCart, is both the gate and the amount for commitOrder.
 * CartView shares the adapter's rows to stop countdowns, and it blanks the page by showing a null
 * cart.
 */
package com.vallania.ordersystem.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.CommitOrderActivityOld;
import com.vallania.ordersystem.adapter.ShopCarNewAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ReceiveTicketActivityBean;
import com.vallania.ordersystem.bean.ShopCarBean;
import com.vallania.ordersystem.bean.ShopCarContent;
import com.vallania.ordersystem.bean.ShopCarGroupsBean;
import com.vallania.ordersystem.bean.ShopCarOwnerBean;
import com.vallania.ordersystem.bean.ShopCarProductsBean;
import com.vallania.ordersystem.dialog.DeleteConfirmDialog;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.listener.OnItemOperateListener;
import com.vallania.ordersystem.util.CountdownTimer;
import com.kz.android.core.HttpServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The older cart tab's list, edit mode, totals and checkout, on the views of shop_car_layout. The
 * cart comes from the cart list request; each shop with coupons gets a coupon row, each promotion
 * of a shop a row with its goods (a gift ladder a gift row, any other a full reduction row), and
 * the goods of no promotion a row each.
 */
public class ShopCarController implements OnItemOperateListener {

    /**
     * Promotion type whose goods go under a gift row; any other non-null promotion type gets a
     * full reduction (manjian) row.
     */
    private static final int PROMOTION_GIFT = 5;

    private final HmActivity activity;
    private final CartView cartView;
    private final ShopCarNewAdapter adapter;
    private final TextView editView;
    private final TextView emptyView;
    private final View progressView;
    private final TextView totalView;
    private final TextView saveView;
    /**
     * Read once at the start of each loadCart and cleared when the answer arrives, so later
     * reloads after edits run without the spinner until it is set again.
     */
    private boolean showProgress;
    private boolean editMode;
    /**
     * The shown cart's payable total, as the server sent it; null after an empty or hidden cart,
     * which makes commitOrder return at once.
     */
    private String totalRealPrice;

    public ShopCarController(HmActivity activity, View root) {
        this.activity = activity;
        cartView = new CartView(root);
        editView = root.findViewById(R.id.shop_car_edit);
        emptyView = root.findViewById(R.id.shop_car_empty);
        progressView = root.findViewById(R.id.shop_car_progress);
        totalView = root.findViewById(R.id.shop_car_total);
        saveView = root.findViewById(R.id.shop_car_save);
        adapter = new ShopCarNewAdapter(activity);
        adapter.setOnItemOperateListener(this);
        // The adapter can ask for a fresh cart itself, and that request goes to the same reload
        // the item actions use.
        adapter.setOnDataChangedListener(this::loadCart);
        ((ListView) root.findViewById(R.id.shop_car_list)).setAdapter(adapter);
        // Each tap flips the mode, which swaps the label between t100 and t101 and passes the flag
        // on to the adapter.
        editView.setOnClickListener(v -> setEditMode(!editMode));
        root.findViewById(R.id.shop_car_commit).setOnClickListener(v -> commitOrder());
    }

    public CartView getCartView() {
        return cartView;
    }

    public ShopCarNewAdapter getAdapter() {
        return adapter;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        editView.setText(editMode ? R.string.t101 : R.string.t100);
        adapter.setEditMode(editMode);
    }

    public void loadCart() {
        // The spinner shows only for loads requested with progress; the callback hides it again
        // whatever the result.
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        ShopCartHelper.loadShopCar(activity, false, new ShopCartHelper.ShopCarCallback() {
            @Override
            public void onResult(ShopCarBean result) {
                showProgress = false;
                progressView.setVisibility(View.GONE);
                showCart(result);
            }
        });
    }

    /** An empty or unavailable cart (null) shows the empty note and no totals. */
    private void showCart(ShopCarBean result) {
        // Rows follow the server's order: group by group, owner by owner, each owner's coupon row
        // first, then its product blocks.
        List<ShopCarContent.ShopCarViewType> rows = new ArrayList<>();
        // One ShopCarContent serves as the outer instance for every inner row object made during
        // this load.
        ShopCarContent content = new ShopCarContent();
        // Only the top levels are checked for null; each group's owners, each owner's
        // shopCarProducts and each block's productList are walked directly, so the answer must
        // carry them.
        if (result != null && result.shopCarList != null && result.shopCarList.groups != null) {
            for (ShopCarGroupsBean group : result.shopCarList.groups) {
                for (ShopCarOwnerBean owner : group.owners) {
                    addOwnerRows(content, owner, rows);
                }
            }
            totalRealPrice = result.shopCarList.totalRealPrice;
            totalView.setText(activity.getString(R.string.t825, totalRealPrice));
            saveView.setText(activity.getString(R.string.t594, result.shopCarList.preferentialPrice));
        } else {
            totalRealPrice = null;
            totalView.setText("");
            saveView.setText("");
        }
        // The empty note depends on the rows, not on the answer: a cart with groups but no owners
        // or goods still shows it, next to its totals.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setList(rows);
    }

    private void addOwnerRows(ShopCarContent content, ShopCarOwnerBean owner, List<ShopCarContent.ShopCarViewType> rows) {
        // Only the value 1 adds a coupon row, holding a single active whose id is the owner id and
        // whose name is the owner name, with an empty coupon list.
        if (owner.isHasCoupon == 1) {
            ShopCarContent.ShopCarTicketActive ticket = content.new ShopCarTicketActive();
            ReceiveTicketActivityBean active = new ReceiveTicketActivityBean();
            active.id = String.valueOf(owner.ownerId);
            active.name = owner.ownerName;
            ticket.actives = new ArrayList<>();
            ticket.actives.add(active);
            ticket.list = new ArrayList<>();
            rows.add(ticket);
        }
        for (ShopCarProductsBean products : owner.shopCarProducts) {
            List<ShopCarContent.ShopCarItem> items = new ArrayList<>();
            for (ProductInfo info : products.productList) {
                items.add(toItem(content, info));
            }
            // Goods with no promotion become top-level rows; promoted goods are kept inside their
            // promotion row's convertList instead.
            if (products.promotionInfo == null) {
                rows.addAll(items);
            } else if (products.promotionInfo.promotionType == PROMOTION_GIFT) {
                ShopCarContent.ShopCarGiftActive gift = content.new ShopCarGiftActive();
                gift.activeId = String.valueOf(products.promotionInfo.promotionId);
                gift.title = products.promotionInfo.title;
                // A gift row's right side is always the fixed t1610 text, while a full reduction
                // row shows the server's promotionTag.
                gift.rightText = activity.getString(R.string.t1610);
                gift.convertList = items;
                rows.add(gift);
            } else {
                ShopCarContent.ShopCarManjian manjian = content.new ShopCarManjian();
                manjian.activeId = String.valueOf(products.promotionInfo.promotionId);
                manjian.title = products.promotionInfo.title;
                manjian.rightText = products.promotionInfo.promotionTag;
                manjian.convertList = items;
                rows.add(manjian);
            }
        }
    }

    private static ShopCarContent.ShopCarItem toItem(ShopCarContent content, ProductInfo info) {
        ShopCarContent.ShopCarItem item = content.new ShopCarItem();
        item.productId = info.productId;
        item.Name = info.productName;
        // An empty or null bargin becomes "0", so updateCart always sends a value for this item.
        item.Bargin = TextUtils.isEmpty(info.bargin) ? "0" : info.bargin;
        item.Num = String.valueOf(info.productNum);
        item.CurrentPrice = info.price;
        item.SalePrice = info.originPrice;
        item.Unit = info.unit;
        item.Norms = info.norm;
        item.ProductImg1 = info.image;
        // Numeric limits turn into strings, e.g. minBuy 2, maxBuy 10 and multiple 2 give "2", "10"
        // and "2".
        item.ProMinNum = String.valueOf(info.minBuy);
        item.PurchaseNum = String.valueOf(info.maxBuy);
        item.buyStepNum = String.valueOf(info.multiple);
        return item;
    }

    @Override
    public void onItemNumberChange(ShopCarContent.ShopCarItem item, int num, int operateType, int position) {
        // The number from the adapter is sent as the new quantity itself, not as a difference;
        // operateType and position are not used.
        updateCart(item, num);
    }

    @Override
    public void onItemDelete(boolean ask, final ShopCarContent.ShopCarItem item, int position) {
        // Without ask the good is removed at once by setting its quantity to 0.
        if (!ask) {
            updateCart(item, 0);
            return;
        }
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity);
        dialog.setMessage(activity.getString(R.string.t52));
        // DeleteConfirmDialog calls its cancel listener when confirm is tapped, so this removal
        // runs on confirm, not on cancel.
        dialog.setCancelListener(() -> updateCart(item, 0));
        dialog.show();
    }

    /** Sets the item's cart quantity (0 takes it out); a refusal shows the server's message. */
    private void updateCart(ShopCarContent.ShopCarItem item, int num) {
        ApiClient.getInstance().updateCart(activity, item.productId, item.Bargin, num, "0", "", new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String json) {
                ParseResult result = JsonParser.parse(json, "content");
                // A refused change shows the server's message, but the cart is reloaded either
                // way, so the list shows what the server now holds.
                if (result.status != 0) {
                    activity.showToast(result.msg);
                }
                loadCart();
            }

            @Override
            public void onFailed(int code, String message) {
                // A failed request only shows the message; no reload follows, so the list keeps
                // its quantities as they were.
                activity.showToast(message);
            }
        });
    }

    /** Checkout of the ticked goods: the order page with the prepared order. */
    private void commitOrder() {
        // An empty or null total means no cart is shown, so there is nothing to check out.
        if (TextUtils.isEmpty(totalRealPrice)) {
            return;
        }
        OrderPayApi.submitOrderDefault(activity, totalRealPrice, new OrderPayApi.CommitOrderCallback() {
            @Override
            public void onOrderCommitted(CommitOrderBean order) {
                // A null order opens no page and reloads the cart instead.
                if (order == null) {
                    loadCart();
                    return;
                }
                Bundle bundle = new Bundle();
                // The order is handed to CommitOrderActivityOld under the key "orderBean".
                bundle.putSerializable("orderBean", order);
                activity.goIntent(CommitOrderActivityOld.class, bundle);
            }
        });
    }

    /** The cart's title bar and list on the page. */
    public class CartView {
        private final View titleView;
        private final View root;

        CartView(View root) {
            this.root = root;
            titleView = root.findViewById(R.id.shop_car_title);
        }

        /** Stops the list's seckill countdowns, which run only while the cart shows. */
        public void stop() {
            // Only rows that are themselves ShopCarItem are checked; goods held in a promotion
            // row's convertList are not reached.
            for (ShopCarContent.ShopCarViewType row : adapter.getList()) {
                if (row instanceof ShopCarContent.ShopCarItem) {
                    // The key must match the one the countdown was started with: "shopcar-"
                    // followed by the item's PackageName.
                    CountdownTimer.cancelCountdown("shopcar-" + ((ShopCarContent.ShopCarItem) row).PackageName);
                }
            }
        }

        public void showTitle() {
            titleView.setVisibility(View.VISIBLE);
            root.findViewById(R.id.shop_car_bottom).setVisibility(View.VISIBLE);
        }

        /** A guest sees no cart: no title, list or totals. */
        public void hideTitle() {
            titleView.setVisibility(View.GONE);
            root.findViewById(R.id.shop_car_bottom).setVisibility(View.GONE);
            // Showing a null cart clears the totals and totalRealPrice and empties the list, so
            // checkout also does nothing afterwards.
            showCart(null);
        }
    }
}
