/*
 * Settings screen where each row's click goes through one onClick switch: about page, update
 * check, cache clearing, app-store page or logout. Both the size display and clearing use the
 * external cache directory when external storage is mounted, and the internal cache otherwise.
 * They work through the file server obtained in onCreate, so that lookup must happen before
 * refreshCacheSize runs. Destroying the screen hides any update dialog.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.newcore.update.UpdateManager;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.ChatHelper;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.app.FrameContext;
import com.kz.android.core.FileServer;
import com.kz.android.util.KLog;

import java.io.File;

@Animation
@Header(cText = "设置")
public class SettingActivity extends HptBaseActivity implements View.OnClickListener {
    public static final String TAG = "SettingActivity";
    @Id(R.id.settingAbout)
    private ViewGroup aboutItem;
    @Id(R.id.settingUpdate)
    private ViewGroup updateItem;
    @Id(R.id.settingCache)
    private ViewGroup cacheItem;
    @Id(R.id.settingMessage)
    private ViewGroup messageItem;
    @Id(R.id.settingMarket)
    private ViewGroup marketItem;

    @Id(R.id.settingCacheText)
    private TextView cacheSizeText;

    @Id(R.id.setting_quit_login)
    private TextView logoutText;
    private FileServer fileServer;

    /**
     * Exceptions are printed and swallowed, so a failure here does not stop the rest of cache
     * clearing.
     */
    private void clearWebViewDatabases(){
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the size of the active cache directory, using the file server's shell-based measure. A
     * null directory leaves the fallback string resource.
     */
    private void refreshCacheSize() {
        File cacheDir;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            cacheDir = getExternalCacheDir();
        } else {
            cacheDir = getCacheDir();
        }
        String formatSize = getString(R.string.t498);
        if (cacheDir != null) {
            formatSize = fileServer.getPathSizeUseShell(cacheDir);
        }
        KLog.d(TAG, "缓存路径:" + cacheDir+"\t"+formatSize);
        cacheSizeText.setText(formatSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingAbout:
                goIntent(AboutActivity.class);
                Sensor.aboutUs(this);
                break;
            case R.id.settingUpdate:
                UpdateManager.getInstance().showUpdateDialog(this, false);
                Sensor.checkUpdate(this);
                break;
            case R.id.settingCache:
                // The message starts as a success. It becomes "nothing to clear" when there is no
                // cache directory, or when the size shown before clearing read 0K or 0KB.
                new HptDefaultDialog.Builder(this)
                    .setTitle(R.string.t108)
                    .setLeftDismissButton()
                    .setRightButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File cacheDir;
                            if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                                cacheDir = getExternalCacheDir();
                            } else {
                                cacheDir = getCacheDir();
                            }
                            String message;
                            if (cacheDir == null) {
                                message = "无可清除的缓存";
                            } else {
                                message = "清除成功";
                            }
                            if (cacheDir != null) {
                                fileServer.deleteDir(cacheDir);
                                // This reads the size text before it is replaced at the end of
                                // this handler, so it checks the old displayed value.
                                if(TextUtils.equals(cacheSizeText.getText().toString(),"0K")||
                                    TextUtils.equals(cacheSizeText.getText().toString(),"0KB")){
                                    message = "无可清除的缓存";
                                }
                            }
                            clearWebViewDatabases();
                            Sensor.clearCache(SettingActivity.this);
                            showToast(message);
                            cacheSizeText.setText(getString(R.string.t515));
                        }
                    }).create().show();
                break;
            case R.id.settingMarket:
                // Opens this package's store page. With no app to handle the market URI, the
                // exception is caught and a toast is shown.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("您的手机没有安装Android应用市场");
                    e.printStackTrace();
                }
                break;
            case R.id.setting_quit_login:
                // Logs out of chat, starts login, and closes settings.
                ChatHelper.logout2();
                LoginHelper.loginWithPreCheck(this, 1);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        cacheItem.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        marketItem.setOnClickListener(this);

        // Must run before refreshCacheSize, which uses fileServer.
        fileServer = (FileServer) FrameContext.getServer(this, "app_file_server");
        refreshCacheSize();
        // The logout row is hidden when nobody is logged in.
        if (!LoginHelper.isLoggedIn(this)) {
            hideGone(logoutText);
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so no update dialog stays showing after the activity is
        // gone.
        UpdateManager.getInstance().hideDialog();
        super.onDestroy();
    }
}
