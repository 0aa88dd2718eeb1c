// Stand-in for the Tencent X5 form of WebViewJavascriptBridge (wendu.webviewjavascriptbridge), which
// no registry serves: lets go of a page's web view when the page closes.
package wendu.webviewjavascriptbridge.x5;

import android.view.ViewGroup;

public class WebViewPool {
    private static final WebViewPool INSTANCE = new WebViewPool();

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    /** Takes the web view out of its root, stops it and frees it. */
    public void removeWebView(ViewGroup root, BridgeWebView webView) {
        root.removeView(webView);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
