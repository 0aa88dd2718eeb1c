/*
 * Drives a grouped RecyclerView for a shopping cart. Each ShopCarGroupsBean passed to setGroups
 * becomes one header, in a distribution or business-group layout, followed by child rows whose
 * kind comes from each ProductsBean: an owner row, a promotion row or a product row. The bind
 * methods write edit selections back into the beans and into BooleanStore, keyed by
 * ProductKeyBuilder. Selection taps leave the beans unchanged and instead send product indexes
 * plus the current flag to SelectionListener, so the hosting screen must apply the change and call
 * setGroups again. Product rows that show a countdown record it in countdownOwners, so a recycled
 * row can stop only a timer it still owns.
 */
package com.vallania.ordersystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ProductsBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarGroupsBean;
import com.vallania.ordersystem.bean.ShopCarOwnerBean;
import com.vallania.ordersystem.bean.ShopCarProductsBean;
import com.vallania.ordersystem.bean.ShopCarPromotionInfo;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.popup.GiftListPopup;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.BooleanStore;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view2.BaseDrawView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Every group gets a header and no group gets a footer, because hasHeader always returns true and
 * hasFooter always returns false. The header layout therefore depends only on the group's type,
 * and the child layout depends only on each ProductsBean's type.
 */
public class ShopCarAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Receives the owner id when the coupon label is tapped, either in a business-group header
     * (the id of the first owner) or in an owner row.
     */
    public interface OwnerClickListener {
        void onOwnerClick(int ownerId);
    }

    /**
     * Called after an edit-mode checkbox has flipped isEditSelected on the beans and saved it to
     * BooleanStore. groupPosit is the group index of the tapped row, so the listener can recompute
     * totals for that group.
     */
    public interface EditCheckListener {
        void onEditItemChecked(View view, int groupPosit);
    }

    /**
     * indexes is either one product index or several joined by commas, such as "3,7". check is the
     * isSelected value from before the tap, so the receiver must work out the new state; the
     * adapter never flips isSelected itself.
     */
    public interface SelectionListener {
        void onSelectionChanged(String indexes, int check);
    }

    /**
     * Called from each quantity-update callback after the new count has been stored and shown, so
     * the host can reload prices and totals.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Called only when the user confirms the dialog shown for a decrement that would take the
     * quantity below minBuy.
     */
    public interface ProductMinListener {
        void onProductMinReached(ProductInfo productInfo);
    }

    /**
     * Types 1 and 2 are header types read from ShopCarGroupsBean.type. Types 3, 4 and 5 are child
     * types read from ProductsBean.type. For any other value, getHeaderLayout and getChildLayout
     * return 0.
     */
    public static final int TYPE_BUSINESS_GROUP = 1;
    public static final int TYPE_DISTRIBUTION = 2;
    public static final int TYPE_PROMOTION = 3;
    public static final int TYPE_PRODUCT = 4;
    public static final int TYPE_BUSINESS = 5;
    /**
     * The list is stored as the caller passed it. clearGroups empties that same list instance, so
     * the caller's reference becomes empty as well.
     */
    private List<ShopCarGroupsBean> groups;
    private OwnerClickListener ownerClickListener;
    private EditCheckListener editCheckListener;
    private SelectionListener selectionListener;
    private RefreshListener refreshListener;
    private ProductMinListener productMinListener;
    private final int mode;
    /**
     * Countdown name to the title view whose row currently runs that countdown.
     */
    private final HashMap<String, View> countdownOwners = new HashMap<>();

    /**
     * mode is fixed for the adapter's lifetime.
     */
    public ShopCarAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Group types other than distribution (2) and business group (1) leave the header without
        // any binding.
        int groupType = getHeaderViewType(groupPosition);
        if (groupType == TYPE_DISTRIBUTION) {
            bindDistributionHeader(holder, groups.get(groupPosition), groupPosition);
        } else if (groupType == TYPE_BUSINESS_GROUP) {
            bindBusinessHeader(holder, groups.get(groupPosition), groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        // Null-safe, so the adapter can be laid out before setGroups is ever called.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not check for a null list. It is reached only for
        // children that getChildrenCount reported, so a group with a null list never gets here.
        return groups.get(groupPosition).productsBeanList.get(childPosition).type;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null product list counts as a group with zero children, which leaves only its header.
        List<ProductsBean> productList = groups.get(groupPosition).productsBeanList;
        return productList == null ? 0 : productList.size();
    }

    /**
     * Notifies even when groups is null, so the list redraws as empty either way.
     */
    public void clearGroups() {
        if (groups != null) {
            groups.clear();
        }
        notifyDataChanged();
    }

    public List<ShopCarGroupsBean> getGroups() {
        return groups;
    }

    @Override
    public int getHeaderViewType(int groupPosition) {
        return groups.get(groupPosition).type;
    }

    public void setGroups(List<ShopCarGroupsBean> groups) {
        // Replaces the data wholesale and redraws everything; no diffing is done, so every visible
        // row is rebound.
        this.groups = groups;
        notifyDataChanged();
    }

    /**
     * Fills a distribution header from one group: its name, its total, its limit text and button,
     * the settle icon, and one of two checkboxes depending on edit mode. groupPos is captured by
     * the click handlers and later handed to EditCheckListener.
     */
    private void bindDistributionHeader(BaseViewHolder holder, ShopCarGroupsBean groupsBean, int groupPos) {
        if (groupsBean == null) return;
        ImageView ivEditCheck = (ImageView) holder.get(R.id.iv_distribution_edit_check);
        ImageView ivCheck = (ImageView) holder.get(R.id.iv_distribution_check);
        RelativeLayout rlCheck = (RelativeLayout) holder.get(R.id.rl_distribution_check);
        TextView tvName = (TextView) holder.get(R.id.tv_distribution_name);
        TextView tvTotalPrice = (TextView) holder.get(R.id.tv_distribution_total_price);
        TextView tvDesc = (TextView) holder.get(R.id.tv_distribution_desc);
        TextView tvAction = (TextView) holder.get(R.id.tv_distribution_action);
        LinearLayout llDesc = (LinearLayout) holder.get(R.id.ll_distribution_desc);
        ImageView ivSettle = (ImageView) holder.get(R.id.iv_distribution_settle);
        tvName.setText(groupsBean.groupName);
        // The action label appears only when limit, limit.btn and a non-empty btnName are all
        // present. Otherwise it is GONE, so the listener below cannot be reached.
        if (groupsBean.limit != null && groupsBean.limit.btn != null && !TextUtils.isEmpty(groupsBean.limit.btn.btnName)) {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(groupsBean.limit.btn.btnName);
        } else {
            tvAction.setVisibility(View.GONE);
        }


        // The listener is attached on every bind, whether or not the label is visible. A tap
        // records a combined user-id string on the application, routes the button's action, and
        // sends a coudan analytics event carrying the limit conditions.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "购物车", "去凑单"));
                ActionRouter.handleAction((HmActivity) mContext, groupsBean.limit.btn.action);

                SensorParamsBean o = new SensorParamsBean();
                o.coudanClickEvent_page = "购物车";
                o.coudanClickEvent_activity_name = groupsBean.limit != null ? groupsBean.limit.limitConditions : "";
                Sensor.coudan(mContext, o);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The total is hidden whenever it parses to zero. For example, "0.00" hides it, while
        // "12.5" shows it formatted through MessageFormat, which inserts a String argument
        // unchanged.
        if (ParseUtils.parseDouble(groupsBean.totalRealPrice) == 0) {
            tvTotalPrice.setVisibility(View.GONE);
        } else {
            tvTotalPrice.setVisibility(View.VISIBLE);
            tvTotalPrice.setText(MessageFormat.format("合计：¥{0}", groupsBean.totalRealPrice));
        }

        // A null limit clears the description, so a recycled header does not keep the previous
        // group's text.
        tvDesc.setText(groupsBean.limit != null ? groupsBean.limit.limitConditions : "");

        // The settle icon is hidden only when isSettle is exactly 1; any other value shows it.
        if (groupsBean.isSettle == 1) {
            ivSettle.setVisibility(View.GONE);
        } else {
            ivSettle.setVisibility(View.VISIBLE);
        }

        // Edit mode replaces the normal checkbox with a separate edit checkbox driven by
        // isEditSelected. Normal mode picks from three images: selected and settleable gives
        // check_true, selected but not settleable gives the gray check, and unselected gives
        // check_false.
        if (groupsBean.isEdit) {
            ivEditCheck.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.GONE);
            ivEditCheck.setSelected(groupsBean.isEditSelected);
            ivEditCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Flips the whole group and every editable row inside it, not just this
                    // header.
                    toggleGroupEdit(v, groupsBean, groupPos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ivEditCheck.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
            if (groupsBean.isSelected == 1) {
                if (groupsBean.isSettle == 1) {
                    ivCheck.setImageResource(R.drawable.shop_car_check_true);
                } else {
                    ivCheck.setImageResource(R.drawable.shop_car_gray_check_true);
                }
            } else {
                ivCheck.setImageResource(R.drawable.shop_car_check_false);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Reports all selectable product indexes in the group together with the
                    // group's current isSelected flag.
                    onGroupSelectClick(v, groupsBean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void setOwnerClickListener(OwnerClickListener listener) {
        this.ownerClickListener = listener;
    }

    public void setEditCheckListener(EditCheckListener listener) {
        this.editCheckListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setProductMinListener(ProductMinListener listener) {
        this.productMinListener = listener;
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters and the
        // base adapter decides where the view goes.
        return LayoutInflater.from(mContext).inflate(R.layout.shop_car_empty, parent, false);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ShopCarGroupsBean groupsBean = groups.get(groupPosition);
        ProductsBean product = groupsBean.productsBeanList.get(childPosition);
        // The view type is read again from the same bean, so the dispatch always matches the
        // layout chosen by getChildLayout.
        int type = getChildViewType(groupPosition, childPosition);
        if (type == TYPE_BUSINESS) {
            // top is true only for the first child of the group.
            bindOwner(holder, product.ownerBean, childPosition == 0, groupPosition, childPosition);
        } else if (type == TYPE_PROMOTION) {
            // The line flag is true only in groups with isGroup 0, and only when the promotion is
            // the second child (position 1).
            bindPromotion(holder, product.promotionInfo, groupsBean.isGroup == 0 && childPosition == 1);
        } else if (type == TYPE_PRODUCT) {
            bindProduct(holder, product, product.productInfo, groupPosition, childPosition);
        }
    }

    /**
     * Binds one product row in stages: spacing and background by position, checkboxes, the stock
     * or limit tip, package children, quantity controls, the countdown, tags, prices, and the +/-
     * and input handlers. Every stage sets its views in all branches, because holders are recycled
     * between products.
     */
    private void bindProduct(BaseViewHolder holder, ProductsBean products, ProductInfo productInfo, int groupPos, int childPosition) {
        if (productInfo == null) return;

        RelativeLayout rlCheck = (RelativeLayout) holder.get(R.id.rl_check);
        ImageView ivProductCheck = (ImageView) holder.get(R.id.iv_product_check);
        ImageView ivProductEditCheck = (ImageView) holder.get(R.id.iv_product_edit_check);
        LinearLayout llProduct = (LinearLayout) holder.get(R.id.ll_product);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // childCount is the index of the group's last child. In a group with 3 children, only
        // childPosition 2 gets the rounded bottom background, plus a 10dp bottom margin unless the
        // group is also the last group.
        int childCount = getChildrenCount(groupPos) - 1;
        if (childPosition == childCount) {
            if (groupPos == getGroupCount() - 1) {
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.bottomMargin = DensityUtils.dpToPx(mContext, 10);
            }
            holder.itemView.setBackgroundResource(R.drawable.shape_white_bottom_corner);
        } else {
            layoutParams.bottomMargin = 0;
            holder.itemView.setBackgroundResource(R.drawable.shape_white);
        }
        // The params object is changed in place and then set again so the new margin is applied to
        // the recycled view.
        holder.itemView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) llProduct.getLayoutParams();
        // Highlighted rows form a block. Only the row flagged isActiveBottom gets the 10dp gap and
        // rounded bottom corners, while the other highlighted rows stay flush.
        if (productInfo.isActive) {
            if (productInfo.isActiveBottom) {
                layoutParams1.bottomMargin = DensityUtils.dpToPx(mContext, 10);
                llProduct.setBackgroundResource(R.drawable.shape_bg_fff7f7_bottom_radius4);
            } else {
                layoutParams1.bottomMargin = 0;
                llProduct.setBackgroundResource(R.drawable.shape_bg_fff7f7);
            }
        } else {
            layoutParams1.bottomMargin = 0;
            llProduct.setBackgroundResource(R.drawable.shape_white);
        }
        llProduct.setLayoutParams(layoutParams1);

        // INVISIBLE rather than GONE keeps the checkbox column's width, so rows of type 1 stay
        // aligned with their neighbours.
        if (productInfo.productType == 1) {
            rlCheck.setVisibility(View.INVISIBLE);
        } else {
            rlCheck.setVisibility(View.VISIBLE);
        }

        // In edit mode the tap flips isEditSelected on the bean and saves it under the
        // product/promotion/bargin key. That lets the selection be restored for the same product
        // after the host reloads fresh beans.
        if (productInfo.isEdit) {
            ivProductEditCheck.setVisibility(View.VISIBLE);
            ivProductCheck.setVisibility(View.GONE);
            ivProductEditCheck.setSelected(productInfo.isEditSelected);
            ivProductEditCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    productInfo.isEditSelected = !productInfo.isEditSelected;
                    BooleanStore.put(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin), productInfo.isEditSelected);
                    if (editCheckListener != null) {
                        editCheckListener.onEditItemChecked(v, groupPos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ivProductEditCheck.setVisibility(View.GONE);
            ivProductCheck.setVisibility(View.VISIBLE);
            // The out-of-stock check runs last, so its image overrides whichever selection image
            // was just set.
            if (productInfo.isSelected == 1) {
                if (productInfo.isSettle == 1) {
                    ivProductCheck.setImageResource(R.drawable.shop_car_check_true);
                } else {
                    ivProductCheck.setImageResource(R.drawable.shop_car_gray_check_true);
                }
            } else {
                ivProductCheck.setImageResource(R.drawable.shop_car_check_false);
            }
            if (productInfo.isHasStock == 0) {
                ivProductCheck.setImageResource(R.drawable.shop_car_no_check);
            }
            ivProductCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Taps on out-of-stock products are tracked but otherwise ignored, which
                    // matches the no-check image shown for them.
                    if (productInfo.isHasStock == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (selectionListener != null) {
                        // Sends just this product's index and its current flag. The checkbox image
                        // changes only after the host rebinds with updated data.
                        selectionListener.onSelectionChanged(String.valueOf(productInfo.index), productInfo.isSelected);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        FrameLayout flTip = (FrameLayout) holder.get(R.id.fl_tip);
        TextView tvTip = (TextView) holder.get(R.id.tv_tip);
        // The out-of-stock message takes priority over the limit tip. A limitReasonType of "1"
        // shows the limit string only when the item is in stock.
        if (productInfo.isHasStock == 0) {
            flTip.setVisibility(View.VISIBLE);
            tvTip.setText("暂无库存");
        } else if ("1".equals(productInfo.limitReasonType)) {
            flTip.setVisibility(View.VISIBLE);
            tvTip.setText(mContext.getString(R.string.t1509));
        } else {
            flTip.setVisibility(View.GONE);
        }

        LinearLayout llTaoCanFooter = (LinearLayout) holder.get(R.id.shopCarTaoCanFooter);
        LinearLayout llTaoCanGoods = (LinearLayout) holder.get(R.id.shopCarTaoCanGoods);
        RelativeLayout rlTaoCanBtn = (RelativeLayout) holder.get(R.id.shopCarTaoCanBtn);
        TextView tvTaoCanBtnText = (TextView) holder.get(R.id.shopCarTaoCanBtnText);
        ImageView ivTaoCanBtnArrow = (ImageView) holder.get(R.id.shopCarTaoCanBtnArrow);
        TextView tvMatch = (TextView) holder.get(R.id.tvMatch);

        // The package footer, the match button and the child list are reset before any branch
        // runs, so a recycled row does not keep the previous product's package views.
        llTaoCanFooter.setVisibility(View.GONE);
        tvMatch.setVisibility(View.GONE);
        llTaoCanGoods.removeAllViews();
        if (SystemHelper.isListNotEmpty(productInfo.products)) {
            llTaoCanFooter.setVisibility(View.VISIBLE);
            rlTaoCanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Expanding or collapsing flips showChild on the bean and redraws the whole
                    // adapter, which rebuilds this row's child list from scratch.
                    productInfo.showChild = !productInfo.showChild;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The match button appears only when bargin is "50", and it routes the wrapping
            // ProductsBean's action rather than anything on productInfo.
            if ("50".equals(productInfo.bargin)) {
                tvMatch.setVisibility(View.VISIBLE);
                tvMatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Router.dispatchRouter((HmActivity) mContext, products.action);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            ivTaoCanBtnArrow.setImageResource(productInfo.showChild ? R.drawable.shop_car_arrow_up : R.drawable.shop_car_arrow_down);
            // Expanded shows t335. Collapsed shows t1610 when bargin is "50" and t334 otherwise.
            tvTaoCanBtnText.setText(mContext.getString(productInfo.showChild ? R.string.t335 : "50".equals(productInfo.bargin) ? R.string.t1610 : R.string.t334));
            tvTaoCanBtnText.setContentDescription(productInfo.showChild ? "套餐详情收起" : "套餐详情展开");
            if (productInfo.showChild) {
                // Each package child is inflated with a null parent, so the root's XML layout
                // params are dropped and the LinearLayout applies its defaults in addView.
                for (int i = 0; i < productInfo.products.size(); i++) {
                    ProductInfo info1 = productInfo.products.get(i);
                    View goodView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car_taocan_product, null);
                    ImageView shopCarGoodImage = goodView.findViewById(R.id.listGoodImage);
                    TextView shopCarGoodName = goodView.findViewById(R.id.listGoodName);
                    TextView shopCarGoodNorm = goodView.findViewById(R.id.listGoodNorm);
                    LinearLayout shopCarGoodContentView = goodView.findViewById(R.id.listGoodContentView);
                    TextView shopCarGoodPrice = goodView.findViewById(R.id.listGoodPrice);
                    TextView shopCarGoodOriginPrice = goodView.findViewById(R.id.listGoodOriginPrice);
                    TextView shopCarGoodChildNum = goodView.findViewById(R.id.listGoodChildProductNum);

                    ImageLoader.loadGoodListImage(shopCarGoodImage, info1.image);
                    shopCarGoodName.setText(info1.productName);
                    shopCarGoodNorm.setText(mContext.getString(R.string.t730, info1.unit, info1.norm));
                    // The spec line is hidden unless both unit and norm are non-empty, even though
                    // the text is always set.
                    shopCarGoodNorm.setVisibility(TextUtils.isEmpty(info1.norm) || TextUtils.isEmpty(info1.unit) ? View.GONE : View.VISIBLE);
                    shopCarGoodPrice.setText(mContext.getString(R.string.t380, info1.price));
                    shopCarGoodOriginPrice.setPaintFlags(shopCarGoodOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    shopCarGoodOriginPrice.setText(mContext.getString(R.string.t380, info1.originPrice));
                    // Price and original price are compared as strings. "10" against "10" hides
                    // the struck-out price, but "10" against "10.00" shows both.
                    shopCarGoodOriginPrice.setVisibility(TextUtils.equals(info1.price, info1.originPrice) ? View.GONE : View.VISIBLE);
                    shopCarGoodChildNum.setText(mContext.getString(R.string.t500, info1.productNum));
                    goodView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Tapping a package child opens its own product detail, using that
                            // child's ids rather than the parent's.
                            ProductDetailRouter.openProductDetail((HmActivity) mContext, info1.productId, info1.bargin, "购物车", info1.promotionId);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    llTaoCanGoods.addView(goodView);
                }
            }
        }
        View shopCarGoodOperator = holder.get(R.id.listGoodOperator);
        // The +/- operator is made visible first, so a recycled row that had hidden it starts from
        // the default.
        shopCarGoodOperator.setVisibility(View.VISIBLE);
        // 无库存或 productType 为 1：不显示加减
        if (productInfo.isHasStock == 0 || productInfo.productType == 1) {
            shopCarGoodOperator.setVisibility(View.GONE);
        }

        TextView shopCarGoodChildProductNum = (TextView) holder.get(R.id.listGoodChildProductNum);
        shopCarGoodChildProductNum.setVisibility(View.GONE);
        // When the +/- controls are hidden, a quantity label replaces them. Out-of-stock rows show
        // shopCarNum; rows of type 1 show productNum. If both conditions hold, the stock branch
        // wins.
        if (productInfo.isHasStock == 0 || productInfo.productType == 1) {
            shopCarGoodChildProductNum.setVisibility(View.VISIBLE);
            // 暂无库存-显示购买数量
            if (productInfo.isHasStock == 0) {
                shopCarGoodChildProductNum.setText(mContext.getString(R.string.t500, productInfo.shopCarNum));
            } else {
                shopCarGoodChildProductNum.setText(mContext.getString(R.string.t500, productInfo.productNum));
            }
        }

        View shopCarQiangGouTitle = holder.get(R.id.shopCarQiangGouTitle);
        TextView shopCarTimeFen = (TextView) holder.get(R.id.shopCarTimeFen);
        TextView shopCarTimeMiao = (TextView) holder.get(R.id.shopCarTimeMiao);

        // The countdown title starts hidden on every bind and is shown again only when the
        // condition below holds.
        shopCarQiangGouTitle.setVisibility(View.GONE);
        // A recycled row stops the countdown it ran for its earlier item, unless another row has
        // taken that countdown over since.
        Object lastCountdown = shopCarQiangGouTitle.getTag(R.id.shopCarQiangGouTitle);
        if (lastCountdown != null) {
            // Only the row currently recorded as owner cancels the timer. For example, row A
            // starts key K; after scrolling, row B binds the same product and takes K over. When A
            // is later reused, the owner is B, so A leaves the timer running and just drops its
            // tag.
            if (countdownOwners.get(lastCountdown) == shopCarQiangGouTitle) {
                CountdownTimer.cancelCountdown((String) lastCountdown);
                countdownOwners.remove(lastCountdown);
            }
            shopCarQiangGouTitle.setTag(R.id.shopCarQiangGouTitle, null);
        }
        // 秒杀倒计时
        if ("30".equals(productInfo.bargin) && productInfo.secondLeft > 0) {
            shopCarQiangGouTitle.setVisibility(View.VISIBLE);
            String time = String.valueOf(CountdownTimer.getMinutesPart(productInfo.secondLeft));
            shopCarTimeFen.setText(time.length() == 1 ? "0" + time : time);
            time = String.valueOf(CountdownTimer.getSecondsPart(productInfo.secondLeft));
            shopCarTimeMiao.setText(time.length() == 1 ? "0" + time : time);

            String countdownKey = ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin);
            // Any running timer under the same key is cancelled before a new one starts. This
            // keeps one timer per product, even when two rows bind it in turn.
            CountdownTimer.cancelCountdown("shop-car-seckill-" + countdownKey);
            countdownOwners.put("shop-car-seckill-" + countdownKey, shopCarQiangGouTitle);
            shopCarQiangGouTitle.setTag(R.id.shopCarQiangGouTitle, "shop-car-seckill-" + countdownKey);

            // A single-element array lets the anonymous callback store the latest value, since
            // captured locals must be effectively final.
            final int[] countdown = {productInfo.secondLeft};
            CountdownTimer.startCountdown("shop-car-seckill-" + countdownKey, countdown[0], new BaseDrawView() {
                @Override
                public void drawUI(int value) {
                    super.drawUI(value);

                    // At zero or below the title is hidden, but the digits are still written, so
                    // the hidden views hold "00".
                    if (value <= 0) {
                        shopCarQiangGouTitle.setVisibility(View.GONE);
                    }

                    countdown[0] = value;

                    String time = String.valueOf(CountdownTimer.getMinutesPart(countdown[0]));
                    shopCarTimeFen.setText(time.length() == 1 ? "0" + time : time);
                    time = String.valueOf(CountdownTimer.getSecondsPart(countdown[0]));
                    shopCarTimeMiao.setText(time.length() == 1 ? "0" + time : time);
                }
            });
        }

        ImageView shopCarGoodImage = (ImageView) holder.get(R.id.listGoodImage);
        ImageLoader.loadGoodListImage(shopCarGoodImage, productInfo.image);
        shopCarGoodImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A null enableDetail counts as enabled; only an explicit 0 blocks the detail
                // page. Bargin "50" also blocks it. The content area below applies the same two
                // checks.
                if (productInfo.enableDetail != null && productInfo.enableDetail == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if ("50".equals(productInfo.bargin)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                ProductDetailRouter.openProductDetail((HmActivity) mContext, productInfo.productId, productInfo.bargin, "购物车", productInfo.promotionId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout shopCarGoodContentView = (LinearLayout) holder.get(R.id.listGoodContentView);
        shopCarGoodContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (productInfo.enableDetail != null && productInfo.enableDetail == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if ("50".equals(productInfo.bargin)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                ProductDetailRouter.openProductDetail((HmActivity) mContext, productInfo.productId, productInfo.bargin, "购物车", productInfo.promotionId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView shopCarGoodName = (TextView) holder.get(R.id.listGoodName);
        shopCarGoodName.setText(productInfo.productName);

        TextView shopCarGoodNorm = (TextView) holder.get(R.id.listGoodNorm);
        shopCarGoodNorm.setText(mContext.getString(R.string.t730, productInfo.unit, productInfo.norm));
        shopCarGoodNorm.setVisibility(TextUtils.isEmpty(productInfo.norm) || TextUtils.isEmpty(productInfo.unit) ? View.GONE : View.VISIBLE);

        ViewGroup listGoodTags = (ViewGroup) holder.get(R.id.listGoodTags);
        // Tags are rebuilt from empty on every bind. Plain tags come first, followed by
        // blue-styled tags in a fixed order: promotion, coupon, t1062 and t654.
        listGoodTags.removeAllViews();
        // 普通标签
        if (productInfo.tags != null) {
            for (String option : productInfo.tags) {
                listGoodTags.addView(ItemViewFactory.createTagView(mContext, option));
            }
        }
        if (productInfo.promotions != null) {
            for (ProductInfo.Promotions promotion : productInfo.promotions) {
                // Only promotions whose id is 1009 become tags; every other promotion is skipped.
                if (promotion.promotionId == 1009) {
                    TextView textView = (TextView) ItemViewFactory.createTagView(mContext, promotion.promotionTitle);
                    textView.setBackgroundResource(R.drawable.shape_11);
                    textView.setTextColor(mContext.getResources().getColor(R.color.c1482FF));
                    listGoodTags.addView(textView);
                }
            }
        }

        // TextUtils.equals is null-safe, so a missing enableCoupon adds no tag.
        if (TextUtils.equals(productInfo.enableCoupon, "0")) {
            TextView textView = (TextView) ItemViewFactory.createTagView(mContext, mContext.getString(R.string.t504));
            textView.setBackgroundResource(R.drawable.shape_11);
            textView.setTextColor(mContext.getResources().getColor(R.color.c1482FF));
            listGoodTags.addView(textView);
        }

        // enableManGou is a boxed value, so null is checked first and only an explicit 0 adds the
        // tag.
        if (productInfo.enableManGou != null && productInfo.enableManGou == 0) {
            TextView textView = (TextView) ItemViewFactory.createTagView(mContext, mContext.getString(R.string.t1062));
            textView.setBackgroundResource(R.drawable.shape_11);
            textView.setTextColor(mContext.getResources().getColor(R.color.c1482FF));
            listGoodTags.addView(textView);
        }

        if (productInfo.isOrderPurchasePrice == 1) {
            TextView textView = (TextView) ItemViewFactory.createTagView(mContext, mContext.getString(R.string.t654));
            textView.setBackgroundResource(R.drawable.shape_11);
            textView.setTextColor(mContext.getResources().getColor(R.color.c1482FF));
            listGoodTags.addView(textView);
        }

        TextView shopCarGoodPrice = (TextView) holder.get(R.id.listGoodPrice);
        shopCarGoodPrice.setText(mContext.getString(R.string.t380, productInfo.price));
        // Type 1 always uses gray price text, whatever the stock. Otherwise, out of stock uses a
        // lighter gray and in stock uses red.
        if (productInfo.productType == 1) {
            shopCarGoodPrice.setTextColor(mContext.getResources().getColor(R.color.c666666));
        } else {
            if (productInfo.isHasStock == 0) {
                shopCarGoodPrice.setTextColor(mContext.getResources().getColor(R.color.c999999));
            } else {
                shopCarGoodPrice.setTextColor(mContext.getResources().getColor(R.color.cF23030));
            }
        }

        TextView shopCarGoodOriginPrice = (TextView) holder.get(R.id.listGoodOriginPrice);
        // The strike-through flag is OR'ed into the existing flags, so it is kept along with any
        // others on every bind.
        shopCarGoodOriginPrice.setPaintFlags(shopCarGoodOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        shopCarGoodOriginPrice.setText(mContext.getString(R.string.t380, productInfo.originPrice));
        shopCarGoodOriginPrice.setVisibility(TextUtils.equals(productInfo.price, productInfo.originPrice) ? View.GONE : View.VISIBLE);

        TextView shopCarGoodNum = (TextView) holder.get(R.id.listGoodNum);
        // This text is the working quantity. The - and + handlers read it back instead of
        // shopCarNum, so quick repeated taps build on the last value shown.
        shopCarGoodNum.setText(String.valueOf(productInfo.shopCarNum));
        shopCarGoodNum.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens a dialog for typing a quantity within minBuy, maxBuy and multiple. The
                // callback stores the server's count in IntegerStore, writes it into the text and
                // asks the host to refresh.
                CartQuantityManager.showInputDialog(mContext, productInfo.productId, productInfo.bargin, productInfo.promotionId, productInfo.minBuy, productInfo.maxBuy, productInfo.multiple, productInfo.shopCarNum, "购物车", new CartQuantityManager.CartUpdateCallback() {
                    @Override
                    public void onResult(int code, String msg, Toast toast, ShopCarUpdateBean data) {
                        if (!TextUtils.isEmpty(msg)) {
                            toast.setText(msg);
                            toast.show();
                        }
                        // The store key is built from the ids returned in the response, not from
                        // productInfo.
                        IntegerStore.put(ProductKeyBuilder.buildKey(data.productId, data.promotionId, data.bargin), data.shopCarNum);
                        shopCarGoodNum.setText(String.valueOf(data.shopCarNum));
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.get(R.id.listGoodMin).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rejects a step that would fall below minBuy. With 6 shown, a multiple of 2 and a
                // minBuy of 5, 6 − 2 = 4 is below 5, so the dialog opens. With 8 shown, 8 − 2 = 6
                // passes and the decrement goes ahead.
                int num = ParseUtils.parseInt(shopCarGoodNum.getText().toString());
                if (num - productInfo.multiple < productInfo.minBuy) {
                    // The dialog's left button just dismisses it. Its right button hands the
                    // product to ProductMinListener, and the adapter itself changes no quantity.
                    new HptDefaultDialog.Builder((HmActivity) mContext)
                            .setLeftDismissButton()
                            .setTitle(R.string.t52)
                            .setRightButton(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    if (productMinListener != null) {
                                        productMinListener.onProductMinReached(productInfo);
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            })
                            .create()
                            .show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    // obtain takes the shown count, step and limits and returns a number that is
                    // written to the text as soon as it returns. The callback writes the server's
                    // count whenever it reports back.
                    int numInt = CartQuantityManager.obtain(mContext, productInfo.productId, productInfo.bargin, productInfo.promotionId, ParseUtils.parseInt(shopCarGoodNum.getText().toString()), productInfo.multiple, productInfo.minBuy, productInfo.maxBuy, "购物车", "减", new CartQuantityManager.CartUpdateCallback() {
                        @Override
                        public void onResult(int code, String msg, Toast toast, ShopCarUpdateBean data) {
                            if (!TextUtils.isEmpty(msg)) {
                                toast.setText(msg);
                                toast.show();
                            }
                            IntegerStore.put(ProductKeyBuilder.buildKey(data.productId, data.promotionId, data.bargin), data.shopCarNum);
                            shopCarGoodNum.setText(String.valueOf(data.shopCarNum));
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    }).decreaseNumDelayed();
                    shopCarGoodNum.setText(String.valueOf(numInt));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
        holder.get(R.id.listGoodAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The same flow as decrement, driven by increaseWithLimit. The returned number is
                // shown at once, and the callback later writes the stored and displayed count.
                int num = CartQuantityManager.obtain(mContext, productInfo.productId, productInfo.bargin, productInfo.promotionId, ParseUtils.parseInt(shopCarGoodNum.getText().toString()), productInfo.multiple, productInfo.minBuy, productInfo.maxBuy, "购物车", "加", new CartQuantityManager.CartUpdateCallback() {
                    @Override
                    public void onResult(int code, String msg, Toast toast, ShopCarUpdateBean data) {
                        if (!TextUtils.isEmpty(msg)) {
                            toast.setText(msg);
                            toast.show();
                        }
                        IntegerStore.put(ProductKeyBuilder.buildKey(data.productId, data.promotionId, data.bargin), data.shopCarNum);
                        shopCarGoodNum.setText(String.valueOf(data.shopCarNum));
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                }).increaseWithLimit();
                shopCarGoodNum.setText(String.valueOf(num));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Binds one promotion row. The divider is hidden only on the first promotion. If the title is
     * empty the whole block is hidden, including its tag, button and gift link.
     */
    private void bindPromotion(BaseViewHolder holder, ShopCarPromotionInfo promotionInfo, boolean line) {
        TextView tvActiveTag = (TextView) holder.get(R.id.tv_active_tag);
        TextView tvActiveName = (TextView) holder.get(R.id.tv_active_name);
        TextView tvActiveLookGift = (TextView) holder.get(R.id.tv_active_look_gift);
        TextView tvActiveAction = (TextView) holder.get(R.id.tv_active_action);
        LinearLayout llActive = (LinearLayout) holder.get(R.id.ll_active);
        View lineView = holder.get(R.id.line_promotion);
        if(promotionInfo.isFirstActive){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(promotionInfo.title)) {
            llActive.setVisibility(View.VISIBLE);
            tvActiveTag.setText(promotionInfo.promotionTag);
            tvActiveName.setText(promotionInfo.title);
            // The action button needs both btn and a non-empty btnName. Its tap routes btn.action
            // and records a coudan event with the promotion's tag, id and title.
            if (promotionInfo.btn != null && !TextUtils.isEmpty(promotionInfo.btn.btnName)) {
                tvActiveAction.setVisibility(View.VISIBLE);
                tvActiveAction.setText(promotionInfo.btn.btnName);
                tvActiveAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "购物车", "去凑单"));
                        ActionRouter.handleAction((HmActivity) mContext, promotionInfo.btn.action);

                        SensorParamsBean o = new SensorParamsBean();
                        o.coudanClickEvent_page = "购物车";
                        o.coudanClickEvent_activity_class = promotionInfo.promotionTag;
                        o.coudanClickEvent_activity_id = promotionInfo.promotionId + "";
                        o.coudanClickEvent_activity_name = promotionInfo.title;
                        Sensor.coudan(mContext, o);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                tvActiveAction.setVisibility(View.GONE);
            }

            // The gift link appears only for promotionType 5, but its listener is attached
            // regardless. A tap opens the gift popup and records the gift analytics only when
            // giveLadderList has entries.
            tvActiveLookGift.setVisibility(promotionInfo.promotionType == 5 ? View.VISIBLE : View.GONE);
            tvActiveLookGift.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (SystemHelper.isListNotEmpty(promotionInfo.giveLadderList)) {
                        GiftListPopup popup = new GiftListPopup((HmActivity) mContext, 0);
                        popup.setGifts(promotionInfo.giveLadderList);
                        popup.show();

                        SensorParamsBean o = new SensorParamsBean();
                        o.moreGiftBtnClick_page = "购物车";
                        o.moreGiftBtnClick_activity_class = promotionInfo.promotionTag;
                        o.moreGiftBtnClick_activity_id = promotionInfo.promotionId + "";
                        o.moreGiftBtnClick_activity_name = promotionInfo.title;
                        Sensor.moreGiftBtnClick(mContext, o);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            llActive.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the business-group header. The shop arrow, coupon label and shop link all read the
     * group's first owner, and the rest mirrors the distribution header.
     */
    private void bindBusinessHeader(BaseViewHolder holder, ShopCarGroupsBean groupsBean, int groupPos) {
        if(groupsBean == null) return;
        ImageView ivEditCheck = (ImageView) holder.get(R.id.iv_distribution_business_edit_check);
        ImageView ivCheck = (ImageView) holder.get(R.id.iv_distribution_business_check);
        RelativeLayout rlCheck = (RelativeLayout) holder.get(R.id.rl_distribution_business_check);
        TextView tvName = (TextView) holder.get(R.id.tv_distribution_business_name);
        TextView tvTotalPrice = (TextView) holder.get(R.id.tv_distribution_business_total_price);
        LinearLayout llInfo = (LinearLayout) holder.get(R.id.ll_distribution_business_info);
        TextView tvDesc = (TextView) holder.get(R.id.tv_distribution_business_desc);
        TextView tvAction = (TextView) holder.get(R.id.tv_distribution_business_action);
        LinearLayout llDesc = (LinearLayout) holder.get(R.id.ll_distribution_business_desc);
        ImageView ivSettle = (ImageView) holder.get(R.id.iv_distribution_business_settle);
        TextView tvCoupon = (TextView) holder.get(R.id.tv_distribution_business_coupon);
        ConstraintLayout clBusiness = (ConstraintLayout) holder.get(R.id.cl_distribution_business);
        tvName.setText(groupsBean.groupName);
        // An arrow drawable marks the name as a link only when the first owner has a non-zero id.
        // With an empty owners list the drawables are not touched.
        if (SystemHelper.isListNotEmpty(groupsBean.owners)) {
            if(groupsBean.owners.get(0).ownerId == 0){
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.business_right_arrow), null);
            }
        }

        if (ParseUtils.parseDouble(groupsBean.totalRealPrice) == 0) {
            tvTotalPrice.setVisibility(View.GONE);
        } else {
            tvTotalPrice.setVisibility(View.VISIBLE);
            tvTotalPrice.setText(MessageFormat.format("合计：¥{0}", groupsBean.totalRealPrice));
        }
        tvDesc.setText(groupsBean.limit != null ? groupsBean.limit.limitConditions : "");

        if (groupsBean.limit != null && groupsBean.limit.btn != null && !TextUtils.isEmpty(groupsBean.limit.btn.btnName)) {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(groupsBean.limit.btn.btnName);
        } else {
            tvAction.setVisibility(View.GONE);
        }

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "购物车", "去凑单"));
                ActionRouter.handleAction((HmActivity) mContext, groupsBean.limit.btn.action);

                SensorParamsBean o = new SensorParamsBean();
                o.coudanClickEvent_page = "购物车";
                o.coudanClickEvent_activity_name = groupsBean.limit != null ? groupsBean.limit.limitConditions : "";
                Sensor.coudan(mContext, o);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (groupsBean.isSettle == 1) {
            ivSettle.setVisibility(View.GONE);
        } else {
            ivSettle.setVisibility(View.VISIBLE);
        }


        // The coupon label needs a first owner with isHasCoupon 1. It gets a 10dp right margin
        // when the settle icon beside it is hidden (isSettle 1).
        if (SystemHelper.isListNotEmpty(groupsBean.owners) && groupsBean.owners.get(0).isHasCoupon == 1) {
            tvCoupon.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvCoupon.getLayoutParams();
            if (groupsBean.isSettle == 1) {
                layoutParams.rightMargin = DensityUtils.dpToPx(mContext, 10);
            } else {
                layoutParams.rightMargin = 0;
            }
            tvCoupon.setLayoutParams(layoutParams);
        } else {
            tvCoupon.setVisibility(View.GONE);
        }

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An owner id of 0 makes the name a no-op. Otherwise it opens the shop-detail
                // route with ownerId as a parameter and records an into-shop event named after the
                // group.
                if (SystemHelper.isListNotEmpty(groupsBean.owners)) {
                    if(groupsBean.owners.get(0).ownerId == 0){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ownerId", groupsBean.owners.get(0).ownerId);
                    Router.openRouterWithParams((Activity) mContext, "hpt://shop_detail", map);

                    SensorParamsBean o = new SensorParamsBean();
                    o.intoShopBtnClick_enter = "购物车";
                    o.intoShopBtnClick_shop_id = groupsBean.owners.get(0).ownerId + "";
                    o.intoShopBtnClick_shop_name = groupsBean.groupName;
                    Sensor.intoShopBtnClick(mContext, o);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ownerClickListener != null) {
                    // Reads owners.get(0) without a guard. The label is visible only when the
                    // owners list is non-empty, so taps reach here only in that case.
                    ownerClickListener.onOwnerClick(groupsBean.owners.get(0).ownerId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (groupsBean.isEdit) {
            ivEditCheck.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.GONE);
            ivEditCheck.setSelected(groupsBean.isEditSelected);
            ivEditCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toggleGroupEdit(v, groupsBean, groupPos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ivEditCheck.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
            if (groupsBean.isSelected == 1) {
                if (groupsBean.isSettle == 1) {
                    ivCheck.setImageResource(R.drawable.shop_car_check_true);
                } else {
                    ivCheck.setImageResource(R.drawable.shop_car_gray_check_true);
                }
            } else {
                ivCheck.setImageResource(R.drawable.shop_car_check_false);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onGroupSelectClick(v, groupsBean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Collects the index of every product row in the group and skips owner rows, promotion rows
     * and products of type 1. Indexes 3 and 7 become "3,7" once the trailing comma is cut. If
     * nothing qualifies an empty string is still sent, but an empty or null list returns before
     * the listener is called.
     */
    private void onGroupSelectClick(View view, ShopCarGroupsBean groupsBean) {
        if (!SystemHelper.isListNotEmpty(groupsBean.productsBeanList)) {
            return;
        }
        StringBuilder selectedProductIds = new StringBuilder();
        for (int j = 0; j < groupsBean.productsBeanList.size(); j++) {
            ProductsBean productsBean = groupsBean.productsBeanList.get(j);
            int type = productsBean.type;
            if (type == TYPE_BUSINESS) {
            } else if (type == TYPE_PROMOTION) {
            } else if (type == TYPE_PRODUCT) {
                ProductInfo productInfo = productsBean.productInfo;
                // Rows of type 1 have no visible checkbox (INVISIBLE in bindProduct), so they are
                // left out of group selection.
                if (productInfo.productType == 1) continue;

                selectedProductIds.append(productInfo.index).append(",");
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(TextUtils.isEmpty(selectedProductIds) ? "" : selectedProductIds.substring(0, selectedProductIds.length() - 1), groupsBean.isSelected);
        }
    }

    private void toggleGroupEdit(View view, ShopCarGroupsBean groupsBean, int groupPos) {
        // The group flag flips before the empty-list check, so an empty group still toggles its
        // own state but never notifies the listener.
        groupsBean.isEditSelected = !groupsBean.isEditSelected;
        if (!SystemHelper.isListNotEmpty(groupsBean.productsBeanList)) {
            return;
        }
        // Pushes the group's new edit state down to each owner row and each editable product. The
        // product states are also saved to BooleanStore, so they match what a single-product tap
        // would store.
        for (int j = 0; j < groupsBean.productsBeanList.size(); j++) {
            ProductsBean productsBean = groupsBean.productsBeanList.get(j);
            int type = productsBean.type;
            if (type == TYPE_BUSINESS) {
                productsBean.ownerBean.isEditSelected = groupsBean.isEditSelected;
            } else if (type == TYPE_PROMOTION) {
            } else if (type == TYPE_PRODUCT) {
                ProductInfo productInfo = productsBean.productInfo;
                if (productInfo.productType == 1) continue;

                productInfo.isEditSelected = groupsBean.isEditSelected;
                BooleanStore.put(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin), productInfo.isEditSelected);
            }
        }
        if (editCheckListener != null) {
            editCheckListener.onEditItemChecked(view, groupPos);
        }
    }

    /**
     * Binds an owner row. The edit checkbox and the select checkbox both walk the owner's own
     * shopCarProducts lists, not the group's child rows, to reach that owner's products.
     */
    public void bindOwner(BaseViewHolder holder, ShopCarOwnerBean owner, boolean top, int groupPos, int childPosition) {
        if (owner == null) return;

        ImageView ivEditCheck = (ImageView) holder.get(R.id.iv_business_edit_check);
        ImageView ivCheck = (ImageView) holder.get(R.id.iv_business_check);
        RelativeLayout rlCheck = (RelativeLayout) holder.get(R.id.rl_business_check);
        TextView tvName = (TextView) holder.get(R.id.tv_business_name);
        TextView tvTip = (TextView) holder.get(R.id.tv_business_tip);
        TextView tvCoupon = (TextView) holder.get(R.id.tv_business_coupon);
        LinearLayout llInfo = (LinearLayout) holder.get(R.id.ll_business_info);
        ConstraintLayout clBusiness = (ConstraintLayout) holder.get(R.id.cl_business);
        View viewTop = holder.get(R.id.view_top);

        // The owner block is shown only when isGroup is 1; otherwise the row keeps its views but
        // hides that block.
        if (owner.isGroup == 1) {
            clBusiness.setVisibility(View.VISIBLE);
        } else {
            clBusiness.setVisibility(View.GONE);
        }

        if (owner.isHasCoupon == 1) {
            tvCoupon.setVisibility(View.VISIBLE);
        } else {
            tvCoupon.setVisibility(View.GONE);
        }

        if (owner.isEdit) {
            ivEditCheck.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.GONE);
            ivEditCheck.setSelected(owner.isEditSelected);
            ivEditCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Flips the owner's flag and copies it into each product except type 1, saving
                    // each one under its product key before notifying the listener.
                    owner.isEditSelected = !owner.isEditSelected;
                    for (int i = 0; i < owner.shopCarProducts.size(); i++) {
                        ShopCarProductsBean products = owner.shopCarProducts.get(i);
                        for (int j = 0; j < products.productList.size(); j++) {
                            ProductInfo info = products.productList.get(j);
                            if (info.productType == 1) continue;
                            info.isEditSelected = owner.isEditSelected;
                            BooleanStore.put(ProductKeyBuilder.buildKey(info.productId, info.promotionId, info.bargin), info.isEditSelected);
                        }
                    }
                    if (editCheckListener != null) {
                        editCheckListener.onEditItemChecked(v, groupPos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ivEditCheck.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
            if (owner.isSelected == 1) {
                if (owner.isSettle == 1) {
                    ivCheck.setImageResource(R.drawable.shop_car_check_true);
                } else {
                    ivCheck.setImageResource(R.drawable.shop_car_gray_check_true);
                }
            } else {
                ivCheck.setImageResource(R.drawable.shop_car_check_false);
            }
        }

        // An id of 0 drops the arrow drawable, matching the name-click handler below, which does
        // nothing for id 0.
        if(owner.ownerId == 0){
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.business_right_arrow), null);
        }
        tvName.setText(owner.ownerName);
        // The tip appears only when limit exists and its limitReasonType is "1", and it shows
        // limitConditions.
        if (owner.limit != null) {
            if ("1".equals(owner.limit.limitReasonType)) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(owner.limit.limitConditions);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        } else {
            tvTip.setVisibility(View.GONE);
        }

        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ownerClickListener != null) {
                    ownerClickListener.onOwnerClick(owner.ownerId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(owner.ownerId == 0){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("ownerId", owner.ownerId);
                Router.openRouterWithParams((Activity) mContext, "hpt://shop_detail", map);

                SensorParamsBean o = new SensorParamsBean();
                o.intoShopBtnClick_enter = "购物车";
                o.intoShopBtnClick_shop_id = owner.ownerId + "";
                o.intoShopBtnClick_shop_name = owner.ownerName;
                Sensor.intoShopBtnClick(mContext, o);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Attached in both modes, though the check is GONE in edit mode. A tap sends the
        // comma-joined indexes of the owner's selectable products and the owner's current
        // isSelected flag.
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StringBuilder selectedProductIds = new StringBuilder();
                for (int i = 0; i < owner.shopCarProducts.size(); i++) {
                    ShopCarProductsBean products = owner.shopCarProducts.get(i);
                    for (int j = 0; j < products.productList.size(); j++) {
                        ProductInfo productInfo = products.productList.get(j);
                        if (productInfo.productType == 1) continue;

                        selectedProductIds.append(productInfo.index).append(",");
                    }
                }

                if (selectionListener != null) {
                    // With no qualifying products the empty string is still reported, together
                    // with the owner's flag.
                    selectionListener.onSelectionChanged(TextUtils.isEmpty(selectedProductIds) ? "" : selectedProductIds.substring(0, selectedProductIds.length() - 1), owner.isSelected);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Never reached, because hasFooter returns false for every group.
     */
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public int getChildLayout(int viewType) {
        // Types 3, 4 and 5 have their own layouts; any other child type gets 0.
        if (viewType == TYPE_BUSINESS) {
            return R.layout.item_shop_car_business;
        } else if (viewType == TYPE_PROMOTION) {
            return R.layout.item_shop_car_promotion;
        } else if (viewType == TYPE_PRODUCT) {
            return R.layout.item_shop_car_product;
        }
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout exists, which matches hasFooter returning false.
        return 0;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // Header type 2 uses the distribution layout and type 1 the business layout; any other
        // value gets 0.
        if (viewType == TYPE_DISTRIBUTION) {
            return R.layout.item_shop_car_distribution_header;
        } else if (viewType == TYPE_BUSINESS_GROUP) {
            return R.layout.item_shop_car_distribution_business_header;
        }
        return 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Because this always returns true, every group must carry header type 1 or 2 to get a
        // real header layout.
        return true;
    }
}
