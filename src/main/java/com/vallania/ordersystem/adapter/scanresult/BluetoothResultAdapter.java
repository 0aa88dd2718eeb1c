/*
 * Binds a MyBluetoothDevice into one row of a Bluetooth device list, showing its name and a status
 * area chosen from the device's statues code.
 */
package com.vallania.ordersystem.adapter.scanresult;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.MyBluetoothDevice;
import com.iswsc.jacenrecyclerviewadapter.BaseViewHolder;

public class BluetoothResultAdapter extends com.iswsc.jacenrecyclerviewadapter.BaseItemView<MyBluetoothDevice, BaseViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.item_bluetooth_result_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, MyBluetoothDevice device, int position) {
        TextView nameView = (TextView) holder.getView(R.id.tv_name);
        TextView hintView = (TextView) holder.getView(R.id.tv_hint);
        ProgressBar loadingBar = (ProgressBar) holder.getView(R.id.loading);
        nameView.setText(device.name);
        // Status 1 shows only the loading spinner, 2 shows the "connected" text in one color, and
        // 3 shows the "connection not successful" text in another color.
        int statues = device.statues;
        if (statues == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        } else if (statues == 2) {
            loadingBar.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("已连接");
            hintView.setTextColor(ContextCompat.getColor(mContext, R.color.c409EFF));
        } else if (statues == 3) {
            loadingBar.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("连接未成功");
            hintView.setTextColor(ContextCompat.getColor(mContext, R.color.cFB3F41));
        } else {
            loadingBar.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            hintView.setText("");
        }
    }
}
