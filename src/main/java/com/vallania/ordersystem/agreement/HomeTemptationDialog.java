/*
 * Shows a non-cancelable image popup for a DialogBean's CMS advert: setData loads the advert image
 * with 4dp rounded corners, and initViews wires a close button and the image itself. Tapping the
 * image, when a bean was set, sends a dialog event carrying the bean's title and a dialog click
 * tagged as an image, then hands the bean's action to ActionRouter. Both click targets always
 * dismiss.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.DialogBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.DensityUtils;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HomeTemptationDialog extends GrayscaleDialog {

    @Id(R.id.home_dialog_close)
    private ImageView closeButton;
    @Id(R.id.home_dialog_content)
    private ImageView contentImage;

    private DialogBean dialogBean;

    public HomeTemptationDialog(Context activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_temptation;
    }

    /**
     * The bean is kept even without contentCmsAdvert, so the image click can still report and
     * route. The loading drawable is passed for both drawable arguments.
     */
    public void setData(DialogBean dialogBean) {
        this.dialogBean = dialogBean;
        if (this.dialogBean != null && this.dialogBean.contentCmsAdvert != null) {
            DialogBean.ContentCmsAdvert bean = this.dialogBean.contentCmsAdvert;
            ImageLoader.loadRoundedImageWithPlaceholder(contentImage, R.drawable.good_list_loading,
                    R.drawable.good_list_loading, bean.imageUrl, DensityUtils.dip2px(activity, 4));

        }
    }
    @Override
    public void initViews() {
        // With back-key and outside-touch cancel off, the close button and the image are the ways
        // to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        contentImage.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (dialogBean != null) {
                    SensorParamsBean bean = new SensorParamsBean();
                    bean.dialogEvent_activeTitle = dialogBean.title;
                    // The analytics calls use the dialog's own context, while routing uses the
                    // inherited activity field.
                    Sensor.dialogEvent(HomeTemptationDialog.this.getContext(), bean);
                    SensorParamsBean um = new SensorParamsBean();
                    um.dialogClick_type = dialogBean.dialogType;
                    um.dialogClick_dialog_title = "首页";
                    um.dialogClick_element_content = "图片";
                    Sensor.dialogClick(HomeTemptationDialog.this.getContext(), um);
                    ActionRouter.handleAction(activity, dialogBean.action);
                }
                // Dismisses whether or not a bean was set.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
