package com.vallania.ordersystem.activity;

import com.vallania.core.activity.HmActivity;

/**
 * Base of the app's activities. The title bar from @Header, the @Id fields, navigation, toasts,
 * permissions and the hooks that subclasses override (getActivityTheme, getFitsSystemWindows,
 * getActivityBackgroundColor, initImmersionBar) come from KBaseActivity through HmActivity.
 */
public abstract class HptBaseActivity extends HmActivity {
}
