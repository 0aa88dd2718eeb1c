/*
 * Hosts the shopping cart page: onCreate puts a ShopCarFragment1 into the content container, hides
 * the soft keyboard and starts an analytics page. Each intent, the first one and any later one,
 * replaces the static sourceBundles entry with that intent's extras. getCartHelper reads whichever
 * fragment sits in the container, and onDestroy ends the analytics page and clears
 * CartQuantityManager's pending state.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.controller.ShopCarController;
import com.vallania.ordersystem.fragment.ShopCarFragment;
import com.vallania.ordersystem.fragment.ShopCarFragment1;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.util.KInputMethod;

import java.util.HashMap;
import java.util.Map;

@Animation
@Header(usable = false)
public class ShopCarActivity extends HptBaseActivity {

    /**
     * Static, so it is shared by every instance; it holds at most one entry, the intent's full
     * extras keyed by its "source" value, and it is left empty when that value is null or empty.
     */
    public static final Map<String, Bundle> sourceBundles = new HashMap<>();

    private void storeSourceExtras(Intent intent) {
        sourceBundles.clear();
        if (TextUtils.isEmpty(intent.getStringExtra("source"))) {
            return;
        }
        sourceBundles.put(intent.getStringExtra("source"), intent.getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        storeSourceExtras(getIntent());
        titleCenterText.setTextColor(getResources().getColor(R.color.c333333));
        titleRightText.setTextColor(getResources().getColor(R.color.c666666));
        Sensor.startPage(this);
        // Committed now rather than queued, so the fragment is already in fl_content when onCreate
        // returns and getCartHelper can find it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, ShopCarFragment1.newInstance(1001)).commitNowAllowingStateLoss();
        getHandler().postDelayed(() -> KInputMethod.dowm(ShopCarActivity.this, getWindow().getDecorView()), 10);
    }

    /** The older cart's controller, where this page holds the older cart; null otherwise. */
    public ShopCarController getCartHelper() {
        Fragment cart = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        return cart instanceof ShopCarFragment ? ((ShopCarFragment) cart).getCartHelper() : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sensor.endPage(this, "购物车");
        CartQuantityManager.clearPending();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not replaced here, so the new extras reach other code only through
        // sourceBundles.
        storeSourceExtras(intent);
    }
}
