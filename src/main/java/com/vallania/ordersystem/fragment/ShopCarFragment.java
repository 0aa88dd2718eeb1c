/*
 * Hosts the cart screen, handing its root view to a ShopCarController that loads and shows the
 * cart. It switches between a logged-in and a guest presentation through the two login hooks.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.controller.ShopCarController;

/**
 * Cart tab. The login hooks onFallbackLogin (logged in) and onDirectLogin (guest) come from LoginStrategyFragment.
 */
public class ShopCarFragment extends LoginStrategyFragment {
    /**
     * Created in onActivityCreated. onStop, onHiddenChanged and both login hooks use it without a
     * null check, so they rely on it already existing.
     */
    private ShopCarController cartHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_car_layout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cartHelper = new ShopCarController((HmActivity) mActivity, getView());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cart view is stopped both when the fragment stops and when it becomes hidden.
        cartHelper.getCartView().stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cartHelper.getCartView().stop();
        }
    }

    @Override
    protected void onFallbackLogin() {
        cartHelper.getCartView().showTitle();
        // Progress is enabled before loadCart so that this load shows it. The badge and the
        // adapter are refreshed afterwards.
        cartHelper.setShowProgress(true);
        cartHelper.loadCart();
        ((MainActivity) mActivity).updateShopCarBadge();
        cartHelper.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDirectLogin() {
        // Guest state hides the title's right-hand text and the cart title, but still refreshes
        // the badge.
        mActivity.hideGone(mActivity.titleRightText);
        ((MainActivity) mActivity).updateShopCarBadge();
        cartHelper.getCartView().hideTitle();
    }

    public ShopCarController getCartHelper() {
        return cartHelper;
    }
}
