/*
 * Registers a debug-panel entry that, when tapped, opens the in-app web view on a local router
 * test page.
 */
package com.vallania.ordersystem.debugkit;

import android.content.Context;
import android.os.Bundle;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HmWebViewActivity;

public class RouterTestKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.drawable.push_small;
    }

    @Override
    public int getName() {
        return R.string.dokit_router;
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public void onClick(Context context) {
        // The bundle carries a title and a url under fixed keys; the url names a file in the app's
        // asset folder, so the page loads without network access.
        Bundle args = new Bundle();
        args.putString("title", "路由测试");
        args.putString("url", "file:///android_asset/router_test.htm");
        com.vallania.ordersystem.util.ShareHandler.openActivity(context, HmWebViewActivity.class, args);
    }

    @Override
    public int getCategory() {
        return 0;
    }
}
