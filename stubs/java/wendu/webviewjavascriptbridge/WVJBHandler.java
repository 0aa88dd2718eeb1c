// Stand-in for WebViewJavascriptBridge (wendu.webviewjavascriptbridge), which no registry serves:
// a native handler that a page calls by name, with the call's data; it answers through the
// callback.
package wendu.webviewjavascriptbridge;

public interface WVJBHandler<P, R> {
    void handler(P data, WVJBResponseCallback<R> callback);
}
