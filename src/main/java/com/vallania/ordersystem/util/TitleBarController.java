package com.vallania.ordersystem.util;

import android.app.Activity;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.vallania.ordersystem.view.ScrollViewCompat;

/**
 * The older home's header over its scrolling page: it sits below the status bar, whose text is
 * light over the banner and dark once the page has scrolled under a white header.
 */
public class TitleBarController {

    private final Activity activity;
    private final View titleLayout;

    public TitleBarController(Activity activity, ScrollViewCompat scrollView, View titleLayout) {
        this.activity = activity;
        this.titleLayout = titleLayout;
    }

    /** Pads the header down by the status bar, which the page scrolls under. */
    public void init() {
        titleLayout.setPadding(titleLayout.getPaddingLeft(), SystemHelper.getStatusBarHeight(activity),
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }

    public void setDarkMode() {
        ImmersionBar.with(activity).statusBarDarkFont(true).init();
    }

    public void setLightMode() {
        ImmersionBar.with(activity).statusBarDarkFont(false).init();
    }
}
