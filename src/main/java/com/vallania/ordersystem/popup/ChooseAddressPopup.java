/*
 * Bottom popup listing market addresses through MarketAddressAdapter. exec creates the adapter and
 * wires the close button and the list, and setList fills the adapter, so setList needs exec to
 * have run first. Tapping an address that is not the current user's logs in to that market through
 * UserRequests. Only when that login succeeds does the popup close and pass the chosen item to the
 * listener.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.MarketAddressAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.app.UserRequests;
import com.vallania.ordersystem.bean.MarketListBean;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ChooseAddressPopup extends BasePopupWindow {

    @Id(R.id.popup_address_close)
    private View closeButton;
    @Id(R.id.popup_address_list)
    private ListView listView;
    private MarketAddressAdapter adapter;

    private OnAddressChosenListener listener;

    public ChooseAddressPopup(Activity activity) {
        super(activity);
        setAnimation();
    }

    @Override
    public void exec() {
        adapter = new MarketAddressAdapter(activity);
        listView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // isCurrentUser == 0 marks an address other than the current one; tapping the
                // current address skips the login and leaves the popup open, and only the click is
                // tracked.
                if(((MarketListBean.MarketAddressItem) adapter.getItem(position)).isCurrentUser==0){
                    // position is final so that the login callback can read the same row from the
                    // adapter after the login returns.
                    UserRequests.loginAndSaveUser((HmActivity) activity,((MarketListBean.MarketAddressItem) adapter.getItem(position)).marketId, new UserRequests.LoginCallback() {
                        @Override
                        public void onLoginSucceeded() {
                            // Dismissing and notifying happen only on this success path; the item
                            // is read from the adapter again at this point.
                            dismiss();
                            if(null != listener){
                                listener.onAddressChosen((MarketListBean.MarketAddressItem) adapter.getItem(position));
                            }
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    public void setList(List<MarketListBean.MarketAddressItem> list) {
        // adapter is created in exec, so calling this earlier throws NullPointerException.
        adapter.setList(list);
    }

    @Override
    public void show() {
        // The popup always opens anchored at the bottom with zero offsets, whoever calls show.
        super.bottomShow(0,0);
    }

    public void setListener(OnAddressChosenListener listener){
        this.listener = listener;
    }

    @Override
    public int setView() {
        return R.layout.popup_choose_address_new;
    }

    public interface OnAddressChosenListener{
        void onAddressChosen(MarketListBean.MarketAddressItem addressItem);
    }
}
