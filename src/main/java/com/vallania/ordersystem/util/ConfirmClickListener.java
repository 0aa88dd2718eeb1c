/*
 * Handles the quantity dialog's confirm button. It checks the typed number against minBuy and the
 * multiple step, adjusts the field where needed, and submits through a CartQuantityManager
 * obtained for the product. The fields hold the settings that showInputDialog passes in.
 * CartResultListener reads dialog, context and callback from them when the result comes back.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ConfirmClickListener implements View.OnClickListener {
    final HptDefaultDialog.Builder dialog;
    final int minBuy;
    final Context context;
    final int multiple;
    final int maxBuy;
    final String productId;
    final String bargin;
    final String promotionId;
    final String enter;
    final int position;
    final String screenTraceId;
    final CartQuantityManager.CartUpdateCallback callback;
    final int shopCarNum;

    ConfirmClickListener(HptDefaultDialog.Builder dialog, int minBuy, Context context,
            int multiple, int maxBuy, String productId, String bargin, String promotionId,
            String enter, int position, String screenTraceId,
            CartQuantityManager.CartUpdateCallback callback, int shopCarNum) {
        this.dialog = dialog;
        this.minBuy = minBuy;
        this.context = context;
        this.multiple = multiple;
        this.maxBuy = maxBuy;
        this.productId = productId;
        this.bargin = bargin;
        this.promotionId = promotionId;
        this.enter = enter;
        this.position = position;
        this.screenTraceId = screenTraceId;
        this.callback = callback;
        this.shopCarNum = shopCarNum;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        EditText inputEditText = dialog.getInputEditText();

        // 校验最小购买量
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int inputNum = Integer.parseInt(inputEditText.getText().toString());
        // Below minBuy the field is reset to minBuy and nothing is sent; the user has to confirm
        // again.
        if (inputNum < minBuy) {
            dialog.setInputStatus(context.getString(R.string.t7, minBuy));
            dialog.getInputEditText().setText(String.valueOf(minBuy));
            dialog.getInputEditText().setSelection(dialog.getInputEditText().getText().length());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // 校验倍购
        if (multiple > 1 && (inputNum - minBuy) % multiple != 0) {
            // An off-step value rounds up to the next step from minBuy, or down when that step
            // passes maxBuy, and is sent without another confirm. Example: with minBuy 2, multiple
            // 3 and input 7, i is 1 and the next step is 8; with maxBuy 7 the value becomes 5.
            int i = (inputNum - minBuy) / multiple;

            // 计算下一个倍购数
            inputNum = minBuy + (i + 1) * multiple;
            // 如果下一个倍购数超最大购买量，则取上一个倍购数
            if (maxBuy > 0 && inputNum > maxBuy) {
                inputNum = minBuy + i * multiple;
            }

            dialog.getInputEditText().setText(String.valueOf(inputNum));
            dialog.getInputEditText().setSelection(dialog.getInputEditText().getText().toString().length());
        }

        CartQuantityManager manager = CartQuantityManager.obtain(context, productId, bargin,
                promotionId, inputNum, multiple, minBuy, maxBuy, enter,
                "\u8f93\u5165", position, screenTraceId,
                new CartResultListener(this));
        // obtain keeps an existing manager's counts, so both are set here: the typed amount to
        // send, and the count the dialog opened with as the baseline.
        manager.shopCarNum = inputNum;
        manager.originalNum = shopCarNum;
        manager.submitUpdate("1");

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
