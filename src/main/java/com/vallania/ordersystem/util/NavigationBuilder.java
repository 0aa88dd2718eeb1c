/*
 * Turns a jump type plus url, relateId and enter values into a page change. Callers set the fields
 * through the chainable setters and then call buildIntent or navigate. buildIntent returns a
 * routable Intent for type 2 and opens the meal list directly for type 4. navigate starts the
 * target page itself for each type it handles and returns an Intent with no target.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.content.Intent;

import com.vallania.core.activity.HmActivity;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.WebViewLauncher;

/**
 * 用于分发跳转类型
 * <ul>
 *     <li>类型1：打开套餐列表页 meallist.html</li>
 *     <li>类型2：跳转网页{@link HmWebViewActivity}</li>
 *     <li>类型4：打开套餐列表页 meallist.html</li>
 * </ul>
 */
public class NavigationBuilder {

    private Context context;
    private String url;
    private int type;

    public String relateId;
    private String enter;

    public NavigationBuilder(Context context) {
        this.context = context;
    }

    public NavigationBuilder setEnter(String enter) {
        this.enter = enter;
        return this;
    }

    public NavigationBuilder setRelateId(String relateId) {
        this.relateId = relateId;
        return this;
    }

    public NavigationBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public NavigationBuilder setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Only type 2 sets a target class; for type 4 the page is already shown and the returned
     * Intent is empty, as it is for every other type.
     */
    public Intent buildIntent() {
        Intent intent = new Intent();
        if(type ==2){
            intent.putExtra("url",url);
            intent.setClass(context, HmWebViewActivity.class);
        }
            if(type ==4){
            new WebViewLauncher(context)
                    .setUrl("meallist.html")
                    .putParam("relateId", relateId)
                    .putParam("enter", enter)
                    .show();
        }
        return intent;
    }

    public Intent navigate() {
        Intent intent = new Intent();
        // Type 1 sends the current activity's title as enter, not the value from setEnter, and
        // needs context to be an HmActivity or the cast throws ClassCastException.
        if (type == 1) {
            new WebViewLauncher(context)
                    .setUrl("meallist.html")
                    .putParam("relateId", relateId)
                    .putParam("enter", ((HmActivity) context).title)
                    .show();
        }
        if(type == 2){
            new WebViewLauncher(context)
                .setUrl(url)
                .putParam("enter", "首页")
                .show();
        }
        if(type == 6){
            new WebViewLauncher(context)
                    .setUrl(url)
                    .show();
        }
        // Opens a fixed Flutter route; url is not used.
        if(type == 10005){
            PageRouter.openFlutterPageByUrl("hpt://limit_time");
        }
        // Types 10003 and 10004 also cast context to HmActivity; types not checked here do
        // nothing.
        if(type == 10003){
            MainActivity.goCategoryList((HmActivity) context, url, null);
        }
        if(type == 10004){
            MainActivity.start((HmActivity) context, null);
        }
        if(type == 10002){
            new WebViewLauncher(context)
                    .putParam("enter", "首页")
                    .setUrl(url)
                    .show();
        }
        // Any launch has already happened above; this Intent has no target whatever the type.
        return intent;
    }
}
