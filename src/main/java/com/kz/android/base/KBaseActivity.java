/*
 * Gives each page a shared frame and lifecycle. onCreate applies the optional theme, registers the
 * page with the ActivityServer and plays the enter animation. onDestroy unregisters the page and
 * dismisses any dialogs still tracked for it. setContentView wraps the subclass layout in a titled
 * frame and then injects the @Id fields. Permission results reach their callers by request code,
 * with the page's own callbacks as the fallback. The same @Animation lookup feeds both onCreate
 * and finish, so enter and exit stay paired.
 */
package com.kz.android.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Inject;
import com.kz.android.app.FrameContext;
import com.kz.android.core.ActivityServer;
import com.kz.android.core.HttpServer;
import com.kz.android.download.IDownload;
import com.kz.android.util.KToast;
import com.vallania.ordersystem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of every page: builds the title bar from @Header around the layout given to
 * setContentView, injects the @Id fields, plays the @Animation transitions, registers the page
 * with ActivityServer and asks for permissions.
 */
public class KBaseActivity extends FragmentActivity {

    /**
     * NONE matches no case in transition and falls to its default, which gives 0 for both
     * animations.
     */
    public enum AnimType {
        NONE, FADE, BOTTOM, RIGHT
    }

    public interface OnPermissionListener {
        void onGrandPermission(int requestCode);

        void onDeniedPermission(int requestCode);
    }

    /**
     * The page name reported to analytics.
     */
    public String title;

    /**
     * These are null until setContentView has run, because they are looked up in the frame layout
     * there.
     */
    public View frameTitle;
    public ImageView titleLeftImg;
    public TextView titleCenterText;
    public ImageView titleCenterRightImg;
    public TextView titleRightText;
    public View titleLine;

    protected ActivityServer mActivityServer;

    private Handler mHandler;
    private IDownload mDownloader;
    /**
     * Listeners waiting for a result, keyed by request code. A new request with a code that is
     * still pending replaces the earlier listener.
     */
    private final SparseArray<OnPermissionListener> mPermissionListeners = new SparseArray<>();
    /**
     * Default listener that forwards results to this page's overridable callbacks.
     */
    private final OnPermissionListener mSelfListener = new OnPermissionListener() {
        @Override
        public void onGrandPermission(int requestCode) {
            KBaseActivity.this.onGrandPermission(requestCode);
        }

        @Override
        public void onDeniedPermission(int requestCode) {
            KBaseActivity.this.onDeniedPermission(requestCode);
        }
    };

    /**
     * A style resource applied before super.onCreate; 0 skips setTheme.
     */
    public int getActivityTheme() {
        return 0;
    }

    protected boolean getFitsSystemWindows() {
        return true;
    }

    /**
     * A colour resource for the page's background; 0 keeps the theme's.
     */
    protected int getActivityBackgroundColor() {
        return 0;
    }

    /**
     * Hook run at the end of setContentView, once all views and injected fields exist.
     */
    protected void initImmersionBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate so the theme is in place before any view is
        // inflated.
        if (getActivityTheme() != 0) setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);
        // The tag picks the server from FrameContext, which creates and initialises its registry
        // on the first call.
        mActivityServer = FrameContext.getServer(this, "app_activity_server");
        mActivityServer.addActivity(this);
        int[] anim = transition();
        // Only the enter animation is set here; finish uses the exit half.
        if (anim != null) overridePendingTransition(anim[0], 0);
    }

    /**
     * Enter and exit animations of the @Animation type; null when there is no annotation.
     */
    private int[] transition() {
        // Looked up on the runtime class, so the subclass's annotation decides. For example,
        // @Animation(FADE) gives {fade_in, fade_out}.
        Animation animation = getClass().getAnnotation(Animation.class);
        if (animation == null) return null;
        switch (animation.value()) {
            case FADE:
                return new int[]{android.R.anim.fade_in, android.R.anim.fade_out};
            case BOTTOM:
                return new int[]{R.anim.kz_slide_in_bottom, R.anim.kz_slide_out_bottom};
            case RIGHT:
                return new int[]{R.anim.kz_slide_in_right, R.anim.kz_slide_out_right};
            default:
                return new int[]{0, 0};
        }
    }

    @Override
    public void setContentView(int layoutId) {
        // The subclass layout never becomes the content view directly. The frame is set first, and
        // the layout goes into the frame's content container below.
        super.setContentView(R.layout.kz_activity_frame);
        View root = findViewById(R.id.kz_frame_root);
        frameTitle = findViewById(R.id.kz_frame_title);
        titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
        titleCenterText = (TextView) findViewById(R.id.title_center_text);
        titleCenterRightImg = (ImageView) findViewById(R.id.kz_title_center_right_img);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleLine = findViewById(R.id.kz_title_line);
        titleLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Header header = getClass().getAnnotation(Header.class);
        if (header != null) {
            titleCenterText.setText(header.cText());
            if (header.rText().length() > 0) {
                titleRightText.setText(header.rText());
                showView(titleRightText);
            }
            if (header.cLayout() != 0) {
                // The custom layout is inflated into the title's custom container and attached
                // there. The centre text is then hidden so that both are not shown.
                LayoutInflater.from(this).inflate(header.cLayout(), (ViewGroup) findViewById(R.id.kz_title_custom));
                hideGone(titleCenterText);
            }
            // usable=false hides the whole bar and its divider line, though the texts above are
            // still set.
            if (!header.usable()) hideGone(frameTitle, titleLine);
        }

        // Inflating with the container as parent attaches the layout and gives it the container's
        // layout params.
        LayoutInflater.from(this).inflate(layoutId, (ViewGroup) findViewById(R.id.kz_frame_content));
        root.setFitsSystemWindows(getFitsSystemWindows());
        if (getActivityBackgroundColor() != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, getActivityBackgroundColor()));
        }

        // The decor view covers both the title bar and the content, so @Id fields can name views
        // in either one.
        View window = getWindow().getDecorView();
        // getDeclaredFields returns only one class's own fields, so the loop walks each subclass
        // up to, but not including, KBaseActivity. On KBaseActivity itself nothing is injected.
        for (Class<?> c = getClass(); c != KBaseActivity.class; c = c.getSuperclass()) {
            Inject.idForObject(this, window, c.getDeclaredFields());
        }
        initImmersionBar();
    }

    public void hideTitle() {
        hideGone(frameTitle, titleLine);
    }

    public void showToast(String msg) {
        KToast.releaseToast(this, msg);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void goIntent(Class<?> clz) {
        goIntent(clz, null);
    }

    public void goIntent(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) intent.putExtras(bundle);
        goIntent(intent);
    }

    public void goIntent(Intent intent) {
        startActivity(intent);
    }

    public void goIntentForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void showView(View... views) {
        for (View view : views) view.setVisibility(View.VISIBLE);
    }

    public void hideGone(View... views) {
        for (View view : views) view.setVisibility(View.GONE);
    }

    public Handler getHandler() {
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    public IDownload getDownloader() {
        if (mDownloader == null) mDownloader = new DefaultDownloadImpl();
        return mDownloader;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array counts as all granted.
     */
    public boolean hasPermission(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) return false;
        }
        return true;
    }

    public void requirePermission(String permission, int requestCode) {
        requirePermission(new String[]{permission}, requestCode, null);
    }

    public void requirePermission(String permission, int requestCode, OnPermissionListener listener) {
        requirePermission(new String[]{permission}, requestCode, listener);
    }

    public void requirePermission(String[] permissions, int requestCode) {
        requirePermission(permissions, requestCode, null);
    }

    /**
     * Calls back at once when every permission is held, else asks the user and calls back from
     * onRequestPermissionsResult: the listener when one is given, else this page.
     */
    private void requirePermission(String[] permissions, int requestCode, OnPermissionListener listener) {
        if (listener == null) listener = mSelfListener;
        // When every permission is already held, no dialog is shown and the grant callback runs at
        // once, inside this call.
        if (hasPermission(permissions)) {
            listener.onGrandPermission(requestCode);
            return;
        }
        mPermissionListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no stored listener, the result falls back to the page's callbacks. The entry is
        // removed so each request code is answered once.
        OnPermissionListener listener = mPermissionListeners.get(requestCode, mSelfListener);
        mPermissionListeners.remove(requestCode);
        // An empty grantResults counts as denied; otherwise every result must be granted, so
        // {GRANTED, DENIED} gives denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) listener.onGrandPermission(requestCode);
        else listener.onDeniedPermission(requestCode);
    }

    public void onGrandPermission(int requestCode) {
    }

    public void onDeniedPermission(int requestCode) {
    }

    @Override
    public void finish() {
        super.finish();
        int[] anim = transition();
        // Enter animation 0 for the page shown beneath, and the exit animation from the
        // annotation.
        if (anim != null) overridePendingTransition(0, anim[1]);
    }

    /**
     * Calls super.finish directly, skipping this class's finish so no annotated exit plays, then
     * sets both animations to 0.
     */
    public void noAnimFinish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        mActivityServer.removeActivity(this);
        // Removing this page's entry drops the stored hold on its dialogs. The loop runs over a
        // copy, so any change to the list while dialogs close does not disturb it.
        List<Dialog> dialogs = HttpServer.ALL_DIALOG.remove(this);
        if (dialogs != null) {
            for (Dialog dialog : new ArrayList<>(dialogs)) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
