package com.vallania.ordersystem.app;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

/**
 * The application under Robolectric, which takes a Test-named class in the application's package
 * in its place. A device creates the manifest's content providers before the application; Robolectric
 * doesn't, so this plays androidx.startup's provider, which starts WorkManager once a run.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        super.onCreate();
    }
}
