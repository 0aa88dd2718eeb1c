/*
 * Reminds the user of an unpaid order, showing the amount, the goods and a minute/second
 * countdown, then either routes the user to pay or closes. initViews wires the buttons and creates
 * the goods adapter, and setDialogData or startCountdown fill the views afterwards, so they must
 * run after initViews. Each countdown runs under a key unique to the instance, so restarting
 * replaces only this dialog's timer. The close and pay buttons cancel it before dismissing, and
 * the dialog dismisses itself when the countdown reaches zero.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.NoPaymentGoodsIconAdapter;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.DialogBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.recyclerView.decoration.GridLayoutItemDecoration;
import com.vallania.ordersystem.view2.BaseDrawView;
import com.kz.android.annotation.Id;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NoPaymentDialog extends GrayscaleDialog {

    @Id(R.id.tv_min)
    private TextView minuteText;

    @Id(R.id.tv_second)
    private TextView secondText;

    @Id(R.id.tv_pay)
    private TextView payButton;

    @Id(R.id.dialog_close)
    private ImageView closeButton;

    @Id(R.id.mTvTotal)
    private TextView totalText;

    @Id(R.id.recyclerView)
    private RecyclerView goodsList;

    @Id(R.id.ll_single)
    private LinearLayout singleGoodsLayout;

    @Id(R.id.ll_time)
    private LinearLayout countdownLayout;

    @Id(R.id.mIvGoods)
    private ImageView goodsImage;

    @Id(R.id.mTvSkuName)
    private TextView goodsName;

    /**
     * Last value passed to setDialogData, null included; the pay button and getOrderNo read it
     * later.
     */
    private DialogBean dialogBean;
    /**
     * Created in initViews, so setDialogData must not run before it.
     */
    private NoPaymentGoodsIconAdapter goodsAdapter;
    /**
     * Random for each instance, so the key "pay-time" plus this tag differs between dialogs.
     */
    private final String timerTag = UUID.randomUUID().toString();

    public NoPaymentDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_payment;
    }

    public void setDialogData(DialogBean dialogBean) {
        this.dialogBean = dialogBean;
        // The field is stored before these checks; a null bean or missing contentWaitPay leaves
        // all views as they were.
        if (dialogBean == null) return;
        if (dialogBean.contentWaitPay == null) return;
        // With zero or negative seconds no countdown starts, and the countdown area keeps its
        // current visibility.
        if (dialogBean.contentWaitPay.secondLeft > 0) {
            //待支付
            countdownLayout.setVisibility(View.VISIBLE);
            String min = String.valueOf(CountdownTimer.getMinutesPart(dialogBean.contentWaitPay.secondLeft));
            // Pads single digits to two: a part of 5 shows as "05", while 12 stays "12".
            minuteText.setText(min.length() == 1 ? "0" + min : min);
            String sec = String.valueOf(CountdownTimer.getSecondsPart(dialogBean.contentWaitPay.secondLeft));
            secondText.setText(sec.length() == 1 ? "0" + sec : sec);
            // Cancels any countdown this instance already started, so a second call does not leave
            // the earlier timer running.
            CountdownTimer.cancelCountdown("pay-time" + timerTag);
            final int[] timeRemaining = {dialogBean.contentWaitPay.secondLeft};
            CountdownTimer.startCountdown("pay-time" + timerTag, timeRemaining[0], new BaseDrawView() {
                @Override
                public void drawUI(int remaining) {
                    super.drawUI(remaining);
                    // At zero the countdown area hides and the dialog dismisses, but the text
                    // below is still updated to that final value.
                    if (remaining <= 0) {
                        countdownLayout.setVisibility(View.GONE);
                        NoPaymentDialog.this.dismiss();
                    }

                    timeRemaining[0] = remaining;
                    String min = String.valueOf(CountdownTimer.getMinutesPart(remaining));
                    minuteText.setText(min.length() == 1 ? "0" + min : min);
                    String sec = String.valueOf(CountdownTimer.getSecondsPart(remaining));
                    secondText.setText(sec.length() == 1 ? "0" + sec : sec);

                }
            });
        }

        // Runs whenever contentWaitPay exists, whether or not a countdown started.
        totalText.setText(MessageFormat.format("¥{0} 共{1}件", dialogBean.contentWaitPay.priceTotal, dialogBean.contentWaitPay.productTotal));

        // An empty or missing product list changes neither the single-item row nor the grid.
        if (SystemHelper.isListNotEmpty(dialogBean.contentWaitPay.listProductInfo)) {
            // Exactly one product uses the image-and-name row; two or more use the icon grid.
            if (dialogBean.contentWaitPay.listProductInfo.size() == 1) {
                //单个商品需要展示商品图片 和 商品名称
                ProductInfo productInfo = dialogBean.contentWaitPay.listProductInfo.get(0);
                singleGoodsLayout.setVisibility(View.VISIBLE);
                goodsList.setVisibility(View.GONE);
                ImageLoader.loadGoodListImage(goodsImage, productInfo.image);
                goodsName.setText(productInfo.productName);
            } else {
                //多个商品需要展示商品图标
                singleGoodsLayout.setVisibility(View.GONE);
                goodsList.setVisibility(View.VISIBLE);
                // The grid has four columns and shows at most four icons: six products give
                // subList(0, 4), the first four.
                if (dialogBean.contentWaitPay.listProductInfo.size() > 4) {
                    goodsAdapter.setNewData(dialogBean.contentWaitPay.listProductInfo.subList(0, 4));
                } else {
                    goodsAdapter.setNewData(dialogBean.contentWaitPay.listProductInfo);
                }
            }
        }
    }

    /**
     * 获取订单号，用于埋点上报
     */
    public String getOrderNo() {
        String orderNo = null;
        // Parses routerParms as JSON into a map and reads orderNo. A missing key gives null, and a
        // parse failure or a non-string value throws inside the try and also ends in null.
        if (dialogBean != null && dialogBean.action != null) {
            try {
                Map<String, Object> map = (Map<String, Object>) new com.google.gson.Gson().fromJson(dialogBean.action.routerParms, HashMap.class);
                return (String) map.get("orderNo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderNo;
    }

    /**
     * Runs the same countdown as setDialogData, started from a bare second count; zero or less
     * closes the dialog instead, but only if it is showing.
     */
    public void startCountdown(int secondsLeft) {
        if (secondsLeft > 0) {
            countdownLayout.setVisibility(View.VISIBLE);
            String min = String.valueOf(CountdownTimer.getMinutesPart(secondsLeft));
            minuteText.setText(min.length() == 1 ? "0" + min : min);
            String sec = String.valueOf(CountdownTimer.getSecondsPart(secondsLeft));
            secondText.setText(sec.length() == 1 ? "0" + sec : sec);
            CountdownTimer.cancelCountdown("pay-time" + timerTag);
            final int[] timeRemaining = {secondsLeft};
            CountdownTimer.startCountdown("pay-time" + timerTag, timeRemaining[0], new BaseDrawView() {
                @Override
                public void drawUI(int remaining) {
                    super.drawUI(remaining);
                    if (remaining <= 0) {
                        countdownLayout.setVisibility(View.GONE);
                        NoPaymentDialog.this.dismiss();
                    }

                    timeRemaining[0] = remaining;
                    String min = String.valueOf(CountdownTimer.getMinutesPart(remaining));
                    minuteText.setText(min.length() == 1 ? "0" + min : min);
                    String sec = String.valueOf(CountdownTimer.getSecondsPart(remaining));
                    secondText.setText(sec.length() == 1 ? "0" + sec : sec);
                }
            });
        } else if(isShowing()){
            // Guarded by isShowing, so a non-positive count on a dialog not yet shown does
            // nothing.
            dismiss();
        }
    }

    @Override
    public void initViews() {
        // Back and outside taps cannot close it; only the close button, the pay button or the
        // countdown reaching zero can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons cancel this instance's countdown key before dismissing; dismissal
                // by the countdown itself skips this.
                CountdownTimer.cancelCountdown("pay-time" + timerTag);
                dismiss();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without data the click only closes. With data it first records the click for
                // analytics, tagged with the possibly null order number from getOrderNo, then
                // dispatches the bean's action.
                if (dialogBean != null) {
                    SensorParamsBean sensorParamsBean = new SensorParamsBean();
                    sensorParamsBean.dialogClick_type = dialogBean.dialogType;
                    sensorParamsBean.dialogClick_dialog_id = getOrderNo();
                    sensorParamsBean.dialogClick_element_content = payButton.getText().toString();
                    // A fixed value, not taken from the dialog's own content.
                    sensorParamsBean.dialogClick_dialog_title = "首页";
                    Sensor.dialogClick(activity, sensorParamsBean);

                    // Routing runs after the analytics call, and the dialog closes right after it.
                    Router.dispatchRouter(activity, dialogBean.action);
                }
                CountdownTimer.cancelCountdown("pay-time" + timerTag);
                dismiss();
            }
        });

        goodsList.setLayoutManager(new GridLayoutManager(activity, 4));
        // Adds the spacing decoration only when none exists, so running initViews again does not
        // stack spacing.
        if (goodsList.getItemDecorationCount() <= 0) {
            goodsList.addItemDecoration(
                    new GridLayoutItemDecoration(
                            4,
                            DensityUtils.dp2px(activity, 10f),
                            DensityUtils.dp2px(activity, 10f),
                            true));
        }
        // Starts with no data; setDialogData fills it when there are two or more products.
        goodsAdapter = new NoPaymentGoodsIconAdapter(null);
        goodsList.setAdapter(goodsAdapter);

    }

}
