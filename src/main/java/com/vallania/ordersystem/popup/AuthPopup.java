/*
 * Popup from R.layout.popupwindow_auth that offers camera, album and cancel. exec points all three
 * text views at this class's single click handler. Camera and album report TYPE_CAMERA or
 * TYPE_ALBUM to the listener given to setListener, and cancel only dismisses. Each click is then
 * reported to the analytics helper.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AuthPopup extends BasePopupWindow implements View.OnClickListener {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;

    @Id(R.id.popup_auth_open_camera)
    private TextView cameraOption;
    @Id(R.id.popup_auth_open_album)
    private TextView albumOption;
    @Id(R.id.popup_auth_cancel)
    private TextView cancelOption;

    private OnAuthChoiceListener listener;

    public AuthPopup(Activity activity) {
        super(activity);
    }

    public void setListener(OnAuthChoiceListener listener){
        this.listener = listener;
    }

    @Override
    public void exec() {
        // The three @Id fields must be non-null when exec runs, because each is dereferenced here.
        cameraOption.setOnClickListener(this);
        albumOption.setOnClickListener(this);
        cancelOption.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_auth_cancel:
                dismiss();
                break;
            case R.id.popup_auth_open_camera:
                // Choosing camera or album does not dismiss the popup, so closing it is up to the
                // listener. With no listener set, the choice is dropped.
                if(null != listener){
                    listener.onOptionChosen(TYPE_CAMERA);
                }
                break;
            case R.id.popup_auth_open_album:
                if(null != listener){
                    listener.onOptionChosen(TYPE_ALBUM);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int setView() {
        return R.layout.popupwindow_auth;
    }

    public interface OnAuthChoiceListener{
        void onOptionChosen(int option);
    }
}
