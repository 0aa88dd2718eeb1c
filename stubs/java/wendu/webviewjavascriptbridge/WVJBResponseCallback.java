// Stand-in for WebViewJavascriptBridge (wendu.webviewjavascriptbridge), which no registry serves:
// takes a handler's answer back to the page that called it.
package wendu.webviewjavascriptbridge;

public interface WVJBResponseCallback<R> {
    void onResult(R result);
}
