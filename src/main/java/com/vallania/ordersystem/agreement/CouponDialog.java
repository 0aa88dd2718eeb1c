/*
 * Shows a centered, non-cancelable coupon popup: setData loads a top image from a DialogBean and
 * lists at most three coupons through DialogCouponAdapter, and initViews wires the close button,
 * the bottom bar and each coupon's child views. Every click path dismisses the dialog. The bottom
 * bar and coupon clicks first report analytics through Sensor and route the bean's or the coupon's
 * action. setData writes into the adapter that initViews creates, so initViews has to have run
 * before setData.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.DialogCouponAdapter;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.DialogBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;

public class CouponDialog extends GrayscaleDialog {

    @Id(R.id.dialog_close)
    private ImageView closeButton;
    @Id(R.id.iv_top)
    private ImageView topImage;
    @Id(R.id.tv_title)
    private TextView titleView;
    @Id(R.id.recyclerView)
    private RecyclerView recyclerView;
    @Id(R.id.ll_bottom)
    private LinearLayout bottomLayout;
    @Id(R.id.tv_bottom)
    private TextView bottomText;

    private DialogBean dialogBean;

    private DialogCouponAdapter couponAdapter;

    /**
     * Sizes the window to the display width minus 52dp, with height wrapping its content; for
     * example, on a 1080px display where 52dp converts to 156px, the dialog is 924px wide. display
     * and activity are inherited fields, not declared here.
     */
    public CouponDialog(Context activity) {
        super(activity);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            display = dialogWindow.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = display.getWidth() - DensityUtils.dip2px(this.activity, 52);// 宽度为屏幕宽度减去边距
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(p);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coupon;
    }

    /**
     * Stores the bean for the click handlers even when it is null. With no contentCoupon nothing
     * is loaded, and an empty or missing coupon list leaves the adapter's earlier data in place.
     */
    public void setData(DialogBean bean) {
        dialogBean = bean;
        if (dialogBean != null && dialogBean.contentCoupon != null) {
            DialogBean.ContentCoupon couponBean = bean.contentCoupon;
            ImageLoader.loadImageWithPlaceholder(topImage, couponBean.styleImage, R.drawable.coupon_dialog_top_default_bg, R.drawable.coupon_dialog_top_default_bg);
            if (SystemHelper.isListNotEmpty(bean.contentCoupon.listCoupon)) {
                // Caps the list at three: five coupons show indices 0 to 2, through a subList view
                // of the bean's list.
                if (bean.contentCoupon.listCoupon.size() > 3) {
                    couponAdapter.setNewData(bean.contentCoupon.listCoupon.subList(0, 3));
                } else {
                    couponAdapter.setNewData(bean.contentCoupon.listCoupon);
                }
            }
        }
    }

    /**
     * With back-key and outside-touch cancel turned off, the user closes it through the close
     * button, the bottom bar or a coupon child click.
     */
    @Override
    public void initViews() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // With a bean, the bottom bar routes dialogBean.action and reports a dialog click
                // whose element content is the bottom text; without one it only dismisses.
                if (dialogBean != null) {
                    Router.dispatchRouter(activity, dialogBean.action);
                    SensorParamsBean um = new SensorParamsBean();
                    um.dialogClick_type=dialogBean.dialogType;
                    um.dialogClick_element_content=bottomText.getText().toString();
                    um.dialogClick_dialog_title = "首页";
                    Sensor.dialogClick(activity,um);

                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new DialogCouponAdapter(R.layout.item_dialog_coupon);
        recyclerView.setAdapter(couponAdapter);
        // A coupon child click uses position to read the clicked CouponBean from the adapter. It
        // reports a coupon-use event with a one-based position (the first coupon reports 1), then
        // a dialog click keyed by the coupon code, and finally routes the coupon's action.
        couponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (SystemHelper.isListNotEmpty(couponAdapter.getData())) {
                    CouponBean couponBean = (CouponBean) couponAdapter.getData().get(position);
                    SensorParamsBean couponUseBean = new SensorParamsBean();
                    couponUseBean.couponUsedEvent_type = String.valueOf(couponBean.couponType);
                    couponUseBean.couponUsedEvent_enter = "优惠券弹窗";
                    couponUseBean.couponUsedEvent_position = position + 1;
                    Sensor.couponUse(activity, couponUseBean);

                    SensorParamsBean um = new SensorParamsBean();
                    um.dialogClick_type=dialogBean.dialogType;
                    um.dialogClick_dialog_id = couponBean.couponCode;
                    // Element content is filled only when the clicked child view is a TextView.
                    if (view instanceof TextView) {
                        um.dialogClick_element_content = ((TextView) view).getText().toString();
                    }
                    um.dialogClick_dialog_title = "首页";
                    Sensor.dialogClick(activity,um);
                    // MessageFormat joins the two strings with nothing between them before they
                    // are stored as the user id.
                    BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", "优惠券去使用"));
                    ActionRouter.handleAction(activity, couponBean.action);
                }
                // Dismissal happens even when the adapter has no data.
                dismiss();
            }
        });
    }
}
