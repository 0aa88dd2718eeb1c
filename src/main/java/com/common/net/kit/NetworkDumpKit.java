/*
 * A debug-panel entry that supplies a name string and an icon resource and opens
 * NetworkMonitorActivity when tapped; it reports category 0 and does nothing at app start.
 */
package com.common.net.kit;

import android.content.Context;
import android.content.Intent;

import com.common.R;
import com.common.okhttp.dumper.viewer.NetworkMonitorActivity;
import com.didichuxing.doraemonkit.kit.AbstractKit;

public class NetworkDumpKit extends AbstractKit {
    @Override
    public int getName() {
        return R.string.network_dump;
    }

    @Override
    public int getIcon() {
        return R.drawable.devices_network_wired_icon;
    }
    
    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public void onAppInit(Context context) {
    }

    @Override
    public void onClick(Context context) {
        context.startActivity(new Intent(context, NetworkMonitorActivity.class));
    }

}
