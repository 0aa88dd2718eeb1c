// Stand-in for Getui one-click login (com.g.gysdk, not served): events of the SDK's own login page.
package com.g.gysdk.cta;

import android.app.Activity;

public interface AuthPageListener {
    void onAuthActivityCreate(Activity activity);

    void onAuthWebActivityCreate(Activity activity);

    void onPrivacyCheckBoxClick(boolean checked);

    void onPrivacyClick(String name, String url);

    void onLoginButtonClick();
}
