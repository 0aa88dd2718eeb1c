package com.vallania.ordersystem.activity;

import com.kz.android.util.KNetwork;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.floatwindow.FloatWindowManager;
import com.vallania.ordersystem.floatwindow.NetFloat;

import unnamed.ImmersiveBarKt;

/**
 * Base of the app's activities. The title bar from @Header, the @Id fields, navigation, toasts,
 * permissions and the hooks that subclasses override (getActivityTheme, getFitsSystemWindows,
 * getActivityBackgroundColor, initImmersionBar) come from KBaseActivity through HmActivity.
 */
public abstract class HptBaseActivity extends HmActivity {

    /**
     * Each page that comes up shows the offline banner while there is no network (checkNet closes
     * it once the network is back), and reads a representative's word code from the clipboard.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!KNetwork.isAvailable(this)) {
            FloatWindowManager.getInstance().openFloatWindow(NetFloat.class);
        }
        ImmersiveBarKt.checkNet(this);
        ImmersiveBarKt.getCrmInfo(this);
    }
}
