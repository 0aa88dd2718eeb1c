/*
 * Shows the merchant groups on an order confirmation screen, using the single-product layout for
 * item type 1 and the multi-product layout for item type 2. Every row opens a CommitOrderTimePopup
 * for picking a delivery time; a pick updates the row text and records two things per group, keyed
 * by String.valueOf(groupId): the time value in expectedArriveTimes, which callers read through
 * getExpectedArriveTimes, and its description in selectedTimeDescs, which later binds use so a
 * recycled row keeps the picked text. Multi-product rows show a non-scrolling horizontal strip of
 * product icons; single-product rows show the first product's image, name, unit, refund state,
 * price and count.
 */
package com.vallania.ordersystem.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.CommitOrderProduct;
import com.vallania.ordersystem.popup.CommitOrderTimePopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

public class ConfirmOrderBusinessAdapter extends BaseMultiItemQuickAdapter<CommitOrderProduct, BaseViewHolder> {
    /**
     * Holds an entry only for groups where the user picked a time with a non-empty
     * exceptArriveTime; groups never picked have no key.
     */
    private final HashMap<String, String> expectedArriveTimes = new HashMap<>();

    /**
     * Keys are String.valueOf(groupId) and values the last chosen exceptArriveTimeDesc, so a
     * rebound row keeps showing the picked time.
     */
    private final HashMap<String, String> selectedTimeDescs = new HashMap<>();

    /**
     * Returns the map itself, so the caller sees later picks and any change it makes affects the
     * adapter.
     */
    public HashMap<String, String> getExpectedArriveTimes() {
        return expectedArriveTimes;
    }

    /**
     * Item type 1 maps to the single-product layout and type 2 to the multi-product layout.
     */
    public ConfirmOrderBusinessAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_confirm_order_business_single);
        addItemType(2, R.layout.item_confirm_order_business_mutil);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, final CommitOrderProduct item) {
        View actionBarBackView = holder.itemView;
        if(actionBarBackView !=null){
            actionBarBackView.setContentDescription("查看订单商品");
        }
        // Rows of any other view type get only the content description above.
        switch (holder.getItemViewType()) {
            case 2:
                ((TextView) holder.getView(R.id.tv_name)).setText(item.groupName);
                final TextView sendTimeText = holder.getView(R.id.commit_order_sendTime);
                String pickedDesc = selectedTimeDescs.get(String.valueOf(item.groupId));
                // A picked description wins over the server text, e.g. a picked "14:00" shows
                // "预计14:00送达"; with no pick, serviceTime is shown unchanged.
                sendTimeText.setText(pickedDesc != null ? MessageFormat.format("预计{0}送达", pickedDesc) : item.serviceTime);
                holder.getView(R.id.ll_time).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // mContext must be an Activity or this cast throws; a fresh popup is built
                        // on every tap with this group's time list.
                        CommitOrderTimePopup popup = new CommitOrderTimePopup((Activity) mContext);
                        popup.setTimeList(item.exceptArriveTimes);
                        popup.setOnTimeSelectListener(new CommitOrderTimePopup.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelected(CommitOrderProduct.ExceptArriveTimeBean exceptArriveTimeBean) {
                                // The description and the time value are checked separately, so a
                                // bean with only one of them updates either the label or the
                                // stored time, but not both.
                                if (exceptArriveTimeBean != null && !TextUtils.isEmpty(exceptArriveTimeBean.exceptArriveTimeDesc)) {
                                    sendTimeText.setText(MessageFormat.format("预计{0}送达", exceptArriveTimeBean.exceptArriveTimeDesc));
                                    // Remembered so the next bind of this group shows the picked
                                    // time rather than serviceTime.
                                    selectedTimeDescs.put(String.valueOf(item.groupId), exceptArriveTimeBean.exceptArriveTimeDesc);
                                }
                                if (exceptArriveTimeBean != null && !TextUtils.isEmpty(exceptArriveTimeBean.exceptArriveTime)) {
                                    expectedArriveTimes.put(String.valueOf(item.groupId), exceptArriveTimeBean.exceptArriveTime);
                                }
                            }
                        });
                        popup.show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ((TextView) holder.getView(R.id.mTvPrice)).setText(MessageFormat.format("¥{0}", item.priceTotalProduct));
                ((TextView) holder.getView(R.id.mTvTotalNum)).setText(MessageFormat.format("共{0}件", item.productTotal));
                // A new icon adapter and layout manager are created on every bind, and the strip
                // neither scrolls horizontally nor takes part in nested scrolling, so it cannot
                // capture gestures meant for the outer list.
                BaseQuickAdapter<CommitOrderProduct.OwnerInfoListBean.GoodsListBean, BaseViewHolder> goodsAdapter = new ConfirmOrderGoodsIconAdapter(null);
                RecyclerView mRvGoods = holder.getView(R.id.mRvGoods);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                mRvGoods.setNestedScrollingEnabled(false);
                mRvGoods.setLayoutManager(layoutManager);
                mRvGoods.setAdapter(goodsAdapter);
                goodsAdapter.setNewData(item.productList);
                break;
            case 1:
                ((TextView) holder.getView(R.id.tv_name)).setText(item.groupName);
                final TextView sendTimeText1 = holder.getView(R.id.commit_order_sendTime);
                String pickedDesc1 = selectedTimeDescs.get(String.valueOf(item.groupId));
                sendTimeText1.setText(pickedDesc1 != null ? MessageFormat.format("预计{0}送达", pickedDesc1) : item.serviceTime);
                LinearLayout llTime = holder.getView(R.id.ll_time);
                // Only the single-product layout sets an accessibility label on the time picker.
                llTime.setContentDescription("选择配送时间");
                llTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        CommitOrderTimePopup popup = new CommitOrderTimePopup((Activity) mContext);
                        popup.setTimeList(item.exceptArriveTimes);
                        popup.setOnTimeSelectListener(new CommitOrderTimePopup.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelected(CommitOrderProduct.ExceptArriveTimeBean exceptArriveTimeBean) {
                                if (exceptArriveTimeBean != null && !TextUtils.isEmpty(exceptArriveTimeBean.exceptArriveTimeDesc)) {
                                    sendTimeText1.setText(MessageFormat.format("预计{0}送达", exceptArriveTimeBean.exceptArriveTimeDesc));
                                    selectedTimeDescs.put(String.valueOf(item.groupId), exceptArriveTimeBean.exceptArriveTimeDesc);
                                }
                                if (exceptArriveTimeBean != null && !TextUtils.isEmpty(exceptArriveTimeBean.exceptArriveTime)) {
                                    expectedArriveTimes.put(String.valueOf(item.groupId), exceptArriveTimeBean.exceptArriveTime);
                                }
                            }
                        });
                        popup.show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Single-product rows need a non-empty productList, since the first element is
                // read without a check.
                CommitOrderProduct.OwnerInfoListBean.GoodsListBean goodsListBean = item.productList.get(0);
                ImageView mIvGoods = holder.getView(R.id.mIvGoods);
                ImageLoader.loadGoodListImage(mIvGoods, goodsListBean.img);
                ((TextView) holder.getView(R.id.mTvSkuName)).setText(goodsListBean.name);
                TextView mTvUnit = holder.getView(R.id.mTvUnit);
                mTvUnit.setText(mContext.getString(R.string.t730, goodsListBean.unit, goodsListBean.norm));
                // The unit line is filled through string t730 with unit and norm, and shown only
                // when both are non-empty.
                mTvUnit.setVisibility(!TextUtils.isEmpty(goodsListBean.norm) && !TextUtils.isEmpty(goodsListBean.unit) ? View.VISIBLE : View.GONE);
                TextView mTv = holder.getView(R.id.mTv);
                ImageView mIv = holder.getView(R.id.mIv);
                LinearLayout mLlReturn = holder.getView(R.id.mLlReturn);
                // The refund block appears only when refundInfo exists with non-empty info; status
                // 0 selects return_product_no_icon and any other status return_product_icon.
                if (goodsListBean.refundInfo != null && !TextUtils.isEmpty(goodsListBean.refundInfo.info)) {
                    mTv.setText(goodsListBean.refundInfo.info);
                    if (goodsListBean.refundInfo.status == 0) {
                        mIv.setImageResource(R.drawable.return_product_no_icon);
                    } else {
                        mIv.setImageResource(R.drawable.return_product_icon);
                    }
                    mLlReturn.setVisibility(View.VISIBLE);
                } else {
                    mLlReturn.setVisibility(View.GONE);
                }
                ((TextView) holder.getView(R.id.mTvPrice)).setText(MessageFormat.format("¥{0}", goodsListBean.price));
                ((TextView) holder.getView(R.id.mTvNum)).setText(MessageFormat.format("X{0}", goodsListBean.num));
                break;
        }
    }
}
