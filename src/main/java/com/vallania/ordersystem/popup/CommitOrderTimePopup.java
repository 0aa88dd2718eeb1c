/*
 * Shows a bottom popup where the user picks one expected delivery time from a two-column grid and
 * confirms it. exec builds the grid and wires the taps. setTimeList loads the options and restores
 * any entry already flagged select. The confirm button hands the chosen bean to the
 * OnTimeSelectListener and closes the popup. selectedIndex is the state these paths share, with -1
 * meaning nothing is chosen, and setTimeList uses the adapter made in exec, so exec must have run
 * first.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ConfirmOrderBusinessTimeAdapter;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.CommitOrderProduct;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.recyclerView.decoration.GridLayoutItemDecoration;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CommitOrderTimePopup extends BasePopupWindow {
    @Id(R.id.recycler_view)
    private RecyclerView timeRecyclerView;
    @Id(R.id.tv_sure)
    private TextView confirmButton;
    @Id(R.id.popup_close)
    private ImageView popupCloseButton;

    private ConfirmOrderBusinessTimeAdapter timeAdapter;
    private OnTimeSelectListener timeSelectListener;
    private List<CommitOrderProduct.ExceptArriveTimeBean> timeList = new ArrayList<>();
    /**
     * Position of the chosen time in the adapter data, or -1 while none is chosen; it is kept in
     * step with the select flags on the beans.
     */
    private int selectedIndex = -1;

    public CommitOrderTimePopup(Activity activity) {
        super(activity);
        // Height is two fifths of the screen, dividing first in integer math: for 1920 px, 1920 /
        // 5 = 384, and 384 times 2 = 768.
        setHeight(metrics.heightPixels / 5 * 2);
        setAnimation();
    }

    @Override
    public int setView() {
        return R.layout.popup_commit_order_good_time;
    }

    @Override
    public void exec() {
        timeAdapter = new ConfirmOrderBusinessTimeAdapter(R.layout.item_confirm_order_business_time);

        timeRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // Two columns with 15 dp spacing, converted to pixels, on each axis, matching the span
        // count of the layout manager.
        timeRecyclerView.addItemDecoration(new GridLayoutItemDecoration(2, DensityUtils.dp2px(activity, 15.0F), DensityUtils.dp2px(activity, 15.0F), true));

        timeRecyclerView.setAdapter(timeAdapter);

        timeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i("kk", selectedIndex + "===" + position);
                // First tap with nothing chosen flags that item; the next check then finds
                // selectedIndex equal to position and does nothing more.
                if (selectedIndex == -1) {
                    selectedIndex = position;
                    timeAdapter.getData().get(selectedIndex).select = true;
                    timeAdapter.notifyItemChanged(selectedIndex);
                }

                // On a switch, the old item's flag is cleared and redrawn before the new one is
                // flagged, so only one bean has select set. Tapping the item already chosen leaves
                // it chosen, since there is no deselect.
                if (selectedIndex != position) {
                    timeAdapter.getData().get(selectedIndex).select = false;
                    timeAdapter.notifyItemChanged(selectedIndex);

                    selectedIndex = position;
                    timeAdapter.getData().get(selectedIndex).select = true;
                    timeAdapter.notifyItemChanged(selectedIndex);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // With nothing chosen, a toast asks the user to pick a delivery time and the popup
                // stays open.
                if (selectedIndex == -1){
                    Toast.makeText(BaseApplication.sInstance, "请选择配送时间", Toast.LENGTH_SHORT).show();
                } else {
                    // The popup only closes after a pick when a listener is set; without one the
                    // tap has no visible effect.
                    if (timeSelectListener != null) {
                        timeSelectListener.onTimeSelected(timeAdapter.getData().get(selectedIndex));
                        dismiss();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        popupCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setTimeList(List<CommitOrderProduct.ExceptArriveTimeBean> list){
        timeList = list;
        // Reset first so a new list never keeps an index from the old one. The loop then adopts
        // the first bean whose select flag is already set: flags [false, true, true] give 1.
        selectedIndex = -1;
        if (SystemHelper.isListNotEmpty(list)){
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).select){
                    selectedIndex = i;
                    break;
                }
            }
        }
        timeAdapter.setNewData(list);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Receives the chosen bean when the user confirms a time.
     */
    public interface OnTimeSelectListener {
        void onTimeSelected(CommitOrderProduct.ExceptArriveTimeBean time);
    }
}
