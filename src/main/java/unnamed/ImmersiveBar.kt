package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.vallania.core.JsonParser
import com.vallania.ordersystem.R
import com.vallania.ordersystem.app.ApiClient
import com.vallania.ordersystem.bean.CrmInfo
import com.vallania.ordersystem.floatwindow.CrmFloat
import com.vallania.ordersystem.floatwindow.FloatWindowManager
import com.vallania.ordersystem.floatwindow.NetFloat
import com.vallania.ordersystem.util.SystemHelper
import com.kz.android.core.HttpServer
import com.kz.android.util.KSPreference

private const val STATUS_BAR_MASK_COLOR = 0x7F000000

val Activity.isImmersiveNavigationBar: Boolean
    get() {
        val layoutParams = this.getWindow().getAttributes()
        return (layoutParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
    }

fun Activity.immersiveNavigationBar(callback: (() -> Unit)? = null) {
    val decorView = (this.getWindow().getDecorView() as ViewGroup)
    val rootView = decorView.getChildAt(0)
    rootView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        removeNavigationBarBottomOffset(rootView, this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }
    val contentView = this.findViewById(android.R.id.content) as View
    // Bottom padding -1 marks the content as not fitting the navigation bar. applyBottomPadding
    // skips any view still at -1, so height updates never pad it until fitNavigationBar(true) is
    // called.
    contentView.setPadding(0, contentView.getPaddingTop(), 0, -1)
    val data = MutableLiveData<Int>()
    data.setValue(0)
    this.getWindow().getDecorView().setTag(R.id.navigation_height_live_data, data)
    // The callback runs after the height LiveData is stored but before navigation_bar_view exists.
    // Color calls made inside it find no view.
    if (callback != null) {
        callback()
    }
    if (this.getWindow().getDecorView().findViewById<View>(R.id.navigation_bar_view) == null) {
        val navBarView = View(this.getWindow().getContext())
        navBarView.setId(R.id.navigation_bar_view)
        val navBarHeight = data.getValue()
        // The LiveData still holds 0 here, so the view starts with zero height. It only grows once
        // the observer below runs.
        val params = FrameLayout.LayoutParams(-1, navBarHeight ?: 0);
        params.gravity = Gravity.BOTTOM
        navBarView.setLayoutParams(params)
        ((this.getWindow().getDecorView() as ViewGroup)).addView(navBarView);
        // Height syncing needs a LifecycleOwner. On a plain Activity, navBarView stays at height
        // 0.
        if (this is FragmentActivity) {
            data.observe(this, Observer {
                syncViewHeight(navBarView, data, it)
            })
        }
        ((this.getWindow().getDecorView() as ViewGroup)).setOnHierarchyChangeListener(object: ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child != null && child.getId() == android.R.id.navigationBarBackground) {
                    // Scaling the system background to zero hides it but keeps it laid out. Its
                    // layout listener therefore still reports the real bar height, which drives
                    // navBarView.
                    child.setScaleX(0.0f);
                    navBarView.bringToFront();
                    // The height is the system view's laid-out height. For example, top 2214 and
                    // bottom 2340 give 126 px.
                    child.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                        data.setValue((bottom - top));
                    };
                } else if (child != null && child.getId() == android.R.id.statusBarBackground) {
                    child.setScaleX(0.0f);
                }
            }
            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
    }
    setNavigationBarColor(Color.TRANSPARENT)
}

fun Activity.immersiveStatusBar() {
    val decorView = (this.getWindow().getDecorView() as ViewGroup)
    val rootView = decorView.getChildAt(0)
    rootView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        removeStatusBarTopOffset(rootView, this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }
    // 2、处理界面顶部的偏移
    val contentView = this.findViewById(android.R.id.content) as View
    contentView.setPadding(0, 0, 0, contentView.getPaddingBottom())
    // 3、添加一个view，显示状态栏背景
    if (this.getWindow().getDecorView().findViewById<View>(R.id.status_bar_view) == null) {
        val statusBarView = View(this.getWindow().getContext())
        statusBarView.setId(R.id.status_bar_view)
        val params = FrameLayout.LayoutParams(-1, statusHeight);
        params.gravity = Gravity.TOP
        statusBarView.setLayoutParams(params);
        ((this.getWindow().getDecorView() as ViewGroup)).addView(statusBarView);
        // The navigation bar listener already hides the status bar background, so keep it in place.
        if (this.getWindow().getDecorView().findViewById<View>(R.id.navigation_bar_view) == null) {
        ((this.getWindow().getDecorView() as ViewGroup)).setOnHierarchyChangeListener(object: ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child != null && child.getId() == android.R.id.statusBarBackground) {
                    child.setScaleX(0.0f);
                }
            }
            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
        }
    }
    setStatusBarColor(Color.TRANSPARENT);
}

val Activity.statusHeight: Int
    get() {
        // Returns 0 when the platform defines no status_bar_height resource.
        val resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        var height = 0;
        if (resourceId > 0) {
            height = this.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

val Activity.screenHeight: Int
    get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Window bounds include the system bar areas. The pre-R branch reads the legacy
            // display size instead.
            val windowMetrics = this.getWindowManager().getCurrentWindowMetrics()
            return windowMetrics.getBounds().height()
        }
        return this.getWindowManager().getDefaultDisplay().getHeight()
    }

val Activity.screenWidth: Int
    get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = this.getWindowManager().getCurrentWindowMetrics()
            return windowMetrics.getBounds().width()
        }
        return this.getWindowManager().getDefaultDisplay().getWidth()
    }

val Activity.navigationHeight: Int
    get() {
        val liveData = navigationBarHeightLiveData
        val value = liveData.getValue()
        return value ?: 0
    }

fun Activity.setLightStatusBar(isLightingColor: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (isLightingColor) {
            // setSystemUiVisibility replaces every flag, so this clears flags set earlier, such as
            // those from fullScreen. setLightNavigationBar ORs into the current flags instead.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }
}

fun Activity.setLightNavigationBar(isLightingColor: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (isLightingColor) {
            // The light navigation flag exists from API 26. On API 23–25 this ORs in 0 and changes
            // nothing.
            this.getWindow().getDecorView().setSystemUiVisibility(((this.getWindow().getDecorView().getSystemUiVisibility() or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else 0))))
        }
    }
}

fun Activity.fullScreen() {
    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
}

fun Activity.setStatusBarColor(color: Int) {
    val statusView: View? = this.getWindow().getDecorView().findViewById<View>(R.id.status_bar_view)
    // Below API 23 a transparent request gets a half-opaque black mask (alpha 0x7F) instead, since
    // dark status icons need API 23 (see setLightStatusBar).
    if (color != Color.TRANSPARENT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        statusView?.setBackgroundColor(color);
    } else {
        statusView?.setBackgroundColor(STATUS_BAR_MASK_COLOR);
    }
}

fun Activity.checkNet() {
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork: NetworkInfo? = cm.getActiveNetworkInfo()
    val isConnected: Boolean? = activeNetwork?.isConnected()
    // Only closes the offline float when connected. Nothing here opens it when offline.
    if (isConnected == true) {
        FloatWindowManager.getInstance().closeFloatWindow(NetFloat::class.java);
    }
}

fun Activity.getCrmInfo() {
    var clipboardText = SystemHelper.getClipboardText()
    if (TextUtils.isEmpty(clipboardText) == false) {
        // Only clipboard text that contains the marker, or is exactly 12 characters, is sent.
        // Anything over 200 characters is cut to 200.
        if (clipboardText.contains("示例企业") == true || clipboardText.length == 12) {
            val apiClient = ApiClient.getInstance()
            if (clipboardText.length > 200) {
                clipboardText = clipboardText.substring(0, 200)
            }
            apiClient.getRepresentativeByWordCode(this, clipboardText, object: HttpServer.HttpResponse {
                override fun onSucceed(tag: Int, json: String, requestCode: Int) {
                    val obj = JsonParser.parse(json, "content")
                    if (obj.status != 0) return
                    val crmInfo: CrmInfo? = JSON.parseObject(obj.json, CrmInfo::class.java)
                    // The clipboard is cleared on any status-0 reply, even when the body parses to
                    // null, so the same text is not sent again.
                    SystemHelper.clearClipboard()
                    if (crmInfo != null) {
                        val linesBo = crmInfo.marketLinesBo
                        if (linesBo != null && TextUtils.isEmpty(linesBo.representativeId) == false) {
                            if (TextUtils.isEmpty(crmInfo.tipMsg) == false) {
                                FloatWindowManager.getInstance().openFloatWindow(CrmFloat::class.java, crmInfo.tipMsg);

                                val handler = Handler(Looper.getMainLooper())
                                // The tip float is closed 5000 ms later on the main thread,
                                // whether or not it is still shown.
                                handler.postDelayed({
                                    FloatWindowManager.getInstance().closeFloatWindow(CrmFloat::class.java)
                                }, 5000)
                            }
                            KSPreference.putValue(this@getCrmInfo, "HPT_Config", "crm_representative_id",
                                crmInfo.marketLinesBo.representativeId)
                        }
                        if (TextUtils.isEmpty(crmInfo.identifyTime) == false) {
                            KSPreference.putValue(this@getCrmInfo, "HPT_Config", "crm_identity_time", crmInfo.identifyTime)
                        }
                    }
                }

                override fun onFailed(tag: Int, error: String) {
                }

            })
        }
    }
}

/**
 * Runs on each layout of the root. It strips any bottom margin or padding the system adds, so
 * content keeps drawing behind the navigation bar.
 */
private fun Activity.removeNavigationBarBottomOffset(rootView: View, activity: Activity, v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
    // The cast assumes the decor view's first child carries FrameLayout params. Any other type
    // throws here on every layout pass.
    val params = rootView.getLayoutParams() as FrameLayout.LayoutParams
    if (params.bottomMargin > 0) {
        params.bottomMargin = 0;
        v.setLayoutParams(params);
    }
    if (rootView.getPaddingBottom() > 0) {
        rootView.setPadding(0, rootView.getPaddingTop(), 0, 0);
        activity.findViewById<View>(android.R.id.content).requestLayout();
    }
}

val Activity.navigationBarHeightLiveData: LiveData<Int>
    get() {
        // If no LiveData was stored, an empty one is created and saved. Its value is null, so
        // navigationHeight reads 0.
        val heightLiveData = (this.window.decorView.getTag(R.id.navigation_height_live_data))
        var curLiveData: LiveData<Int>? = null
        if (heightLiveData is LiveData<*>) {
            curLiveData = heightLiveData as LiveData<Int>?
        }
        if (curLiveData == null) {
            curLiveData = MutableLiveData<Int>()
            this.window.decorView.setTag(R.id.navigation_height_live_data, curLiveData)
        }
        return curLiveData
    }

/**
 * Same as the bottom variant, but for the top inset added for the status bar.
 */
private fun Activity.removeStatusBarTopOffset(rootView: View, activity: Activity, v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
    val params = rootView.getLayoutParams() as FrameLayout.LayoutParams
    if (params.topMargin > 0) {
        params.topMargin = 0;
        v.setLayoutParams(params);
    }
    if (rootView.getPaddingTop() > 0) {
        rootView.setPadding(0, 0, 0, rootView.getPaddingBottom());
        activity.findViewById<View>(android.R.id.content).requestLayout();
    }
}

private fun Activity.syncViewHeight(navigationBarView: View, data: MutableLiveData<Int>, it: Int?) {
    val params = navigationBarView.getLayoutParams()
    val value = data.getValue()
    // Reads the LiveData's current value rather than the observed argument. A null value gives a
    // zero-height view.
    params.height = value ?: 0
    navigationBarView.setLayoutParams(params)
}

fun Activity.fitStatusBar(fit: Boolean) {
    if (fit) {
        val contentView = this.findViewById(android.R.id.content) as View
        contentView.setPadding(0, statusHeight, 0, contentView.getPaddingBottom());
    } else {
        val contentView = this.findViewById(android.R.id.content) as View
        contentView.setPadding(0, 0, 0, contentView.getPaddingBottom());
    }
}

fun Activity.fitNavigationBar(fit: Boolean) {
    val contentView = this.findViewById(android.R.id.content) as View
    if (fit) {
        contentView.setPadding(0, contentView.getPaddingTop(), 0, navigationBarHeightLiveData.getValue() ?: 0)
    } else {
        contentView.setPadding(0, contentView.getPaddingTop(), 0, -1)
    }
    if (this is FragmentActivity) {
        navigationBarHeightLiveData.observe(this, Observer {
            applyBottomPadding(contentView, it)
        })
    }
}

private fun applyBottomPadding(contentView: View, it: Int) {
    // -1 is the "do not fit" marker set by fitNavigationBar(false) and immersiveNavigationBar.
    // Only content already holding a real padding follows height changes.
    if (contentView.getPaddingBottom() != -1) {
        contentView.setPadding(0, contentView.getPaddingTop(), 0, it)
    }
}

fun Activity.setNavigationBarColor(color: Int) {
    val navView: View? = this.getWindow().getDecorView().findViewById<View>(R.id.navigation_bar_view)
    // This uses > M, unlike the status bar's >= M. On API 23 itself a transparent request still
    // gets the mask.
    if (color != Color.TRANSPARENT || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        navView?.setBackgroundColor(color);
    } else {
        navView?.setBackgroundColor(STATUS_BAR_MASK_COLOR);
    }
}
