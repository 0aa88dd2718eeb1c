/*
 * Last step of the shop car guide as a guideview Component. The constructor flag decides whether
 * tv_last is shown, and tv_last and tv_know send their view ids to the listener passed to
 * setListener. getFitPosition returns -15 here, not 0 as in the other guides.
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
public class ShopCarThirdGuide implements Component {
    public int xOffset = 4, yOffset = 32;
    public int anchorMargin = 0;
    private ClickListener listener;
    /**
     * Fixed at construction; when true, tv_last is invisible in every view getView builds.
     */
    private boolean hidePrevious;

    public ShopCarThirdGuide(boolean hidePrevious) {
        this.hidePrevious = hidePrevious;
    }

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
        return -15;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_shop_car_third_layout, null);
        TextView lastView = view.findViewById(R.id.tv_last);
        TextView knowView = view.findViewById(R.id.tv_know);
        if(hidePrevious){
            // INVISIBLE keeps the space the button takes in the layout, unlike GONE, and an
            // invisible button receives no clicks.
            lastView.setVisibility(View.INVISIBLE);
        }else {
            lastView.setVisibility(View.VISIBLE);
        }
        lastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons forward only their view id, so the listener tells them apart by id.
                if (listener != null) listener.onClick(v.getId());
            }
        });
        knowView.setOnClickListener(new View.OnClickListener() {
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
