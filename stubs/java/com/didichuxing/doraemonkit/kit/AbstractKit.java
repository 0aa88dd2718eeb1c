// Stand-in for DoKit (com.didichuxing.doraemonkit): dokitx is served, but its resources and classes
// need libraries that no registry here serves (SpinKit, volley, databinding), so it can't link or
// run (see README). A kit of the debug panel: its name, icon and category, what it does at start
// and when its entry is tapped.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public abstract class AbstractKit {

    public abstract int getName();

    public abstract int getIcon();

    public int getCategory() {
        return 0;
    }

    public abstract void onAppInit(Context context);

    public abstract void onClick(Context context);
}
