// Stand-in for the Tencent X5 form of WebViewJavascriptBridge (wendu.webviewjavascriptbridge), which
// no registry serves: an X5 WebView whose page calls native handlers registered by name.
// The page calls WVJBInterface.call(handlerName, JSON.stringify(data), callbackId); the handler
// gets the data parsed from JSON (a JSONObject for an object) on the main thread, and its answer
// goes back to the page as window.WVJBCallbacks[callbackId](answer).
package wendu.webviewjavascriptbridge.x5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

import wendu.webviewjavascriptbridge.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBResponseCallback;

public class BridgeWebView extends WebView {
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(String handlerName, String data, String callbackId) {
                dispatch(handlerName, data, callbackId);
            }
        }, "WVJBInterface");
    }

    public void registerHandler(String handlerName, WVJBHandler<?, ?> handler) {
        handlers.put(handlerName, handler);
    }

    /** Runs the named handler with the data; unknown names are answered with null. */
    @SuppressWarnings("unchecked")
    void dispatch(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WVJBHandler handler = handlers.get(handlerName);
                WVJBResponseCallback<Object> callback = new WVJBResponseCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        respond(callbackId, result);
                    }
                };
                if (handler == null) {
                    callback.onResult(null);
                    return;
                }
                try {
                    handler.handler(TextUtils.isEmpty(data) ? null : new JSONTokener(data).nextValue(), callback);
                } catch (JSONException e) {
                    callback.onResult(null);
                }
            }
        });
    }

    private void respond(String callbackId, Object result) {
        if (TextUtils.isEmpty(callbackId)) return;
        String value = result instanceof String ? JSONObject.quote((String) result) : String.valueOf(JSONObject.wrap(result));
        final String script = "window.WVJBCallbacks && window.WVJBCallbacks[" + JSONObject.quote(callbackId) + "] && window.WVJBCallbacks["
                + JSONObject.quote(callbackId) + "](" + value + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
