/*
 * Shows a popup list of RegisterAreaBean entries and reports the one the user taps. exec wires up
 * the list, creates the AreaAdapter and makes the close image dismiss the popup. setList then
 * gives the entries to both the adapter and mArray. onItemClick flags the tapped entry as selected
 * before passing it to the AreaOnClickListener. setList must run after exec, because mAdapter is
 * only created there.
 */
package com.vallania.ordersystem.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.AreaAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.RegisterAreaBean;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AreaView extends BasePopupWindow implements AdapterView.OnItemClickListener {

    @Id(R.id.register_area_list)
    private ListView mList;

    @Id(R.id.register_area_img)
    private ImageView mClose;

    private AreaOnClickListener areaOnClickListener;

    private List<RegisterAreaBean> mArray;

    private AreaAdapter mAdapter;

    private RegisterAreaBean mBean;

    @Override
    public void exec() {
        mList.setOnItemClickListener(this);
        mAdapter = new AreaAdapter(activity);
        mList.setAdapter(mAdapter);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both the adapter's list and mArray, so the two must hold the same
        // entries in the same order; setList gives the adapter mArray for this reason. The
        // selection is cleared before the tapped entry is flagged.
        mAdapter.clearSelection();
        ((RegisterAreaBean) mAdapter.getList().get(position)).isSelect=true;
        mAdapter.notifyDataSetChanged();
        mBean=mArray.get(position);
        // The listener is optional; without it the tap still updates the selection and mBean.
        if(areaOnClickListener!=null)areaOnClickListener.onClick(mArray.get(position));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public interface AreaOnClickListener {

        public void onClick(RegisterAreaBean bean);
    }

    public void setAreaOnClickListener(AreaOnClickListener areaOnClickListener){
        this.areaOnClickListener =areaOnClickListener;
    }

    public AreaView(Activity activity) {
        super(activity);
        setAnimation();
    }

    /**
     * Throws NullPointerException if exec has not yet created mAdapter.
     */
    public void setList(List<RegisterAreaBean> mArray){
        this.mArray=mArray;
        mAdapter.setList(mArray);
    }

    @Override
    public int setView() {
        return R.layout.pop_register_area;
    }
}
