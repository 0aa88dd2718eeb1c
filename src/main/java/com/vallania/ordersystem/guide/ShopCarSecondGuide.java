/*
 * Middle step of the shop car guide as a guideview Component. getView inflates its layout and
 * wires tv_last and tv_next to identical forwarding handlers. The listener must use the view id it
 * receives to tell which button was clicked.
 */
package com.vallania.ordersystem.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.guide.GuideHost.ClickListener;

/**
 * 购物车
 */
public class ShopCarSecondGuide implements Component {
    /**
     * The offset getters return these public fields, so changing them after construction changes those
     * results.
     */
    public int xOffset = 4, yOffset = 32;
    public int anchorMargin = 0;
    private ClickListener listener;

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    @Override
    public int getAnchor() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The layout is inflated with a null root, so layout parameters on its root element are
        // not applied by this call.
        View view = inflater.inflate(R.layout.guide_shop_car_second_layout, null);
        TextView lastView = view.findViewById(R.id.tv_last);
        TextView nextView = view.findViewById(R.id.tv_next);
        lastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after getView still receives
                // clicks; with none set, the click is dropped.
                if (listener != null) listener.onClick(v.getId());
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v.getId());
            }
        });
        return view;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
