/*
 * Passes a cart update result to the quantity dialog. The caller's callback, if any, receives it
 * first. A nonzero code keeps the dialog open, shows the server message and prefills allowMaxBuy
 * when that is positive. Code 0 calls KInputMethod.dowm on the field and dismisses the dialog.
 */
package com.vallania.ordersystem.util;

import android.widget.Toast;

import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.kz.android.util.KInputMethod;

class CartResultListener implements CartQuantityManager.CartUpdateCallback {
    final ConfirmClickListener clickListener;

    CartResultListener(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(int code, String message, Toast toast, ShopCarUpdateBean bean) {
        // 回调给调用方
        if (clickListener.callback != null) {
            clickListener.callback.onResult(code, message, toast, bean);
        }
        if (code != 0) {
            clickListener.dialog.setInputStatus(message);
            // 如果有限购数量，则填入限购数量
            if (bean.allowMaxBuy > 0) {
                // Example: an allowMaxBuy of 8 puts 8 in the field with the cursor at the end,
                // ready for another confirm.
                clickListener.dialog.getInputEditText().setText(String.valueOf(bean.allowMaxBuy));
                clickListener.dialog.getInputEditText().setSelection(clickListener.dialog.getInputEditText().getText().length());
            }
            return;
        }
        KInputMethod.dowm(clickListener.context, clickListener.dialog.getInputEditText());
        clickListener.dialog.getDialog().dismiss();

    }
}
