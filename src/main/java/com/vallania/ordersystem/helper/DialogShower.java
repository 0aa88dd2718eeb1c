/*
 * Turns server-supplied dialog entries into concrete dialogs and queues them, then starts the
 * queue. Type 1 maps to a coupon dialog, 3 to a home advert dialog and 4 to an unpaid-order
 * dialog, each only when its matching content field is non-null; any other type is ignored.
 */
package com.vallania.ordersystem.helper;

import android.app.Activity;

import com.vallania.ordersystem.agreement.CouponDialog;
import com.vallania.ordersystem.agreement.DialogQueue;
import com.vallania.ordersystem.agreement.HomeTemptationDialog;
import com.vallania.ordersystem.agreement.NoPaymentDialog;
import com.vallania.ordersystem.bean.DialogBean;
import com.vallania.ordersystem.util.SystemHelper;

import java.util.List;

public class DialogShower {
    public static void showDialogs(Activity activity, List<DialogBean> content) {
        // When the list holds no entries the method returns before showNext is called.
        if (!SystemHelper.isListNotEmpty(content))
            return;
        for (DialogBean b : content) {
            if (b.dialogType == 1) {
                if (b.contentCoupon != null) {
                    CouponDialog dialog = new CouponDialog(activity);
                    dialog.setData(b);
                    DialogQueue.enqueue(dialog);
                }
            } else if (b.dialogType == 3) {
                if (b.contentCmsAdvert != null) {
                    HomeTemptationDialog dialog = new HomeTemptationDialog(activity);
                    dialog.setData(b);
                    DialogQueue.enqueue(dialog);
                }
            } else if (b.dialogType == 4) {
                if (b.contentWaitPay != null) {
                    NoPaymentDialog dialog = new NoPaymentDialog(activity);
                    dialog.setDialogData(b);
                    DialogQueue.enqueue(dialog);
                }
            }
        }
        // Called once after the loop, even when no entry qualified.
        DialogQueue.showNext();
    }
}
