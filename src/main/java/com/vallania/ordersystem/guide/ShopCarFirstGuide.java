/*
 * First step of the shop car guide as a guideview Component. getView inflates the layout and
 * forwards a click on tv_next, as its view id, to the listener passed to setListener. Anchor and
 * fit are fixed at 0, and the offsets come from the public fields.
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
public class ShopCarFirstGuide implements Component {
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
        // A new view is inflated on every call, and the listener is read at click time, so
        // setListener may be called before or after getView.
        View view = inflater.inflate(R.layout.guide_shop_car_first_layout, null);
        TextView nextView = view.findViewById(R.id.tv_next);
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
