// Stand-in for DoKit (com.didichuxing.doraemonkit), which can't be had here (see AbstractKit and
// README). The floating debug panel is not rebuilt: build() registers the app's own kits and runs
// their start, and kits lists them in order, for a test to tap one as the panel would.
package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

public final class DoKit {
    /** The app's own kits, as the panel lists them. */
    public static final List<AbstractKit> kits = new ArrayList<>();

    public static final class Builder {
        private final Application application;
        private final List<AbstractKit> customKits = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder customKits(List<? extends AbstractKit> list) {
            customKits.addAll(list);
            return this;
        }

        public void build() {
            kits.clear();
            for (AbstractKit kit : customKits) {
                kit.onAppInit(application);
                kits.add(kit);
            }
        }
    }
}
