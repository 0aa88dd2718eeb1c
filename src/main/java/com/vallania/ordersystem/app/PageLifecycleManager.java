package com.vallania.ordersystem.app;

import android.app.Activity;

/**
 * The page that has attached itself, from its creation until it is destroyed (the older search
 * page attaches in onCreate and detaches in onDestroy).
 */
public class PageLifecycleManager {

    private static PageLifecycleManager instance;
    private Activity page;

    public static PageLifecycleManager getInstance() {
        if (instance == null) {
            instance = new PageLifecycleManager();
        }
        return instance;
    }

    public void attach(Activity page) {
        this.page = page;
    }

    public void detach() {
        page = null;
    }
}
