/*
 * Lists a gift activity's gifts in a dialog with a tips line and a close button, one inflated row
 * per gift. setGifts rebuilds every row; a row's choose button is enabled only when giveStatus is
 * 1 and some times are left, and a tap passes the product id, the full-give id and those times
 * left to the confirm listener. The activity id is only held here for callers to read back.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.GiftBean;

import java.util.List;

/**
 * The gifts of a cart's gift activity. A gift whose level is reached (giveStatus 1) and not yet
 * taken as often as it may be offers a choose button, which hands the gift and the times left to
 * the confirm listener.
 */
public class GiftDialog extends Dialog {

    private final TextView tipsView;
    private final ViewGroup giftContainer;
    private String activityId;
    private OnGiftConfirmListener onGiftConfirmListener;

    public GiftDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_gift);
        tipsView = findViewById(R.id.gift_dialog_tips);
        giftContainer = findViewById(R.id.gift_dialog_list);
        findViewById(R.id.gift_dialog_close).setOnClickListener(v -> dismiss());
    }

    public TextView getTipsView() {
        return tipsView;
    }

    public void setTips(CharSequence tips) {
        tipsView.setText(tips);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setGifts(List<GiftBean> gifts) {
        // Earlier rows are removed, so calling again replaces the rows instead of stacking them.
        giftContainer.removeAllViews();
        for (final GiftBean gift : gifts) {
            View row = View.inflate(getContext(), R.layout.item_dialog_gift, null);
            ((TextView) row.findViewById(R.id.gift_item_name)).setText(getContext().getString(R.string.t800, gift.name + " " + gift.norms, gift.num));
            ((TextView) row.findViewById(R.id.gift_item_status)).setText(gift.giveStatusTxt);
            // Times left, e.g. 3 allowed and 1 already given leaves 2; zero or below keeps the
            // button disabled.
            final int left = gift.canGiveTimes - gift.alreadyGiveTimes;
            View choose = row.findViewById(R.id.gift_item_choose);
            choose.setEnabled(gift.giveStatus == 1 && left > 0);
            // The listener is read at tap time, so it may be set after setGifts; left is fixed
            // when the row is built, so new counts need setGifts again.
            choose.setOnClickListener(v -> {
                if (onGiftConfirmListener != null) {
                    // fullGiveId is handed on as the listener's giftSeqId.
                    onGiftConfirmListener.onGiftConfirm(gift.productId, gift.fullGiveId, left);
                }
            });
            giftContainer.addView(row);
        }
    }

    public void setOnGiftConfirmListener(OnGiftConfirmListener onGiftConfirmListener) {
        this.onGiftConfirmListener = onGiftConfirmListener;
    }

    public interface OnGiftConfirmListener {
        void onGiftConfirm(String productId, String giftSeqId, int num);
    }
}
