/*
 * Shows recommended products for a scanned barcode in a two-column grid popup nine tenths of the
 * screen tall. exec creates the adapter, grid layout and spacing decoration and wires the close
 * button. setProducts later hands both the product list and the barcode to that adapter, so it
 * depends on exec having run first.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ScanResultRecommendAdapter;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.view.recyclerView.decoration.GridLayoutItemDecoration;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ScanResultPopup extends BasePopupWindow {

    @Id(R.id.popup_close)
    private ImageView closeButton;
    @Id(R.id.recycler_view)
    private RecyclerView recyclerView;

    private ScanResultRecommendAdapter adapter;
    private List<ProductInfo> products = new ArrayList<>();

    public ScanResultPopup(Activity activity) {
        super(activity);

        // Divides before multiplying, so a 1925-pixel screen gives 1925 / 10 = 192, then 192 * 9 =
        // 1728.
        this.setHeight(metrics.heightPixels / 10 * 9 );
        setAnimation();
    }

    @Override
    public int setView() {
        return R.layout.popup_scan_result_recommend;
    }

    public void setProducts(List<ProductInfo> products, String barCode) {
        this.products = products;
        // The keyword is set before the new data, so rows bound after setNewData see the current
        // barcode.
        adapter.setKeyword(barCode);
        adapter.setNewData(products);
    }


    @Override
    public void exec() {


        adapter = new ScanResultRecommendAdapter(R.layout.item_search_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // The spacing decoration is added only when none is attached, so running exec again on the
        // same RecyclerView does not stack extra 10 dp gaps.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(new GridLayoutItemDecoration(2,
                    DensityUtils.dpToPx(activity, 10.0F),
                    DensityUtils.dpToPx(activity, 10.0F), false));
        }
        recyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
