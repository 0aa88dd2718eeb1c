/*
 * Drives the update flow as a singleton. doUpdate configures the shared UpdateChecker and requests
 * the latest version, and onSuccess shows a VersionDialog when a newer one exists. The dialog's
 * onDownload action binds DownloadService and starts the download with this manager as the
 * callback. Progress, completion and error are then posted to the activity's UI thread to update
 * the dialog. The activity and optional ActionCallback given to doUpdate are kept for these later
 * events. getInstance works only after AppConfig.appContext holds the application context, because
 * init checks this on every call.
 */
package com.vallania.newcore.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.vallania.newcore.config.AppConfig;
import com.vallania.newcore.callback.UpdateCallback;
import com.vallania.newcore.api.DialogFactory;
import com.vallania.newcore.dialog.BaseDialog;
import com.vallania.newcore.dialog.VersionDialog;
import com.vallania.newcore.model.UpdateInfo;
import com.vallania.newcore.service.DownloadService;

/**
 * 版本更新管理类
 */
public class UpdateManager implements UpdateChecker.UpdateListener, BaseDialog.OnDialogActionListener, DownloadCallback, DialogInterface.OnDismissListener {


    /**
     * The static instance keeps the activity last passed to doUpdate until a later call replaces
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private static UpdateManager instance;
    private UpdateChecker updater;
    private VersionDialog dialog;
    private Activity activity;
    private UpdateCallback updateListener;
    private ServiceConnection serviceConnection;
    /**
     * True only from onServiceConnected until unbindService or a disconnect; it keeps
     * unbindService from unbinding twice.
     */
    private boolean serviceBound;
    private ActionCallback callback;
    /**
     * getInstance fills this with a DefaultDialogFactory when it is unset; setInstallListener
     * replaces it.
     */
    private DialogFactory installListener;

    public static Context getAppContext() {
        return  AppConfig.appContext;
    }

    /**
     * Runs on every getInstance. It throws on a null or non-application context and creates the
     * instance only once. It refreshes baseUrl and the client key on each call, so later config
     * changes take effect.
     */
    private static void init() {
        if (AppConfig.appContext == null) {
            throw new RuntimeException("Context is not be null");
        }

        // An Activity context differs from its own getApplicationContext, so only the application
        // context passes this check.
        if (AppConfig.appContext != AppConfig.appContext.getApplicationContext()) {
            throw new IllegalArgumentException("Context must be ApplicationContext");
        }
        if (instance == null) {
            instance = new UpdateManager();
            instance.updater = new RemoteVersionChecker();
        }
        UpdateConfig.baseUrl = AppConfig.serverUrl;

        instance.updater.setClientKey(AppUtils.getClientKey());

    }

    public static UpdateManager getInstance() {

        init();
        if (instance.installListener == null) {
            instance.installListener = new DefaultDialogFactory();
        }
        return instance;
    }

    /**
     * 解绑DownloadService
     */
    private void unbindService() {
        if (serviceBound && serviceConnection != null) {
            AppConfig.appContext.unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onError() {
        // With no activity from doUpdate the event is dropped entirely, including the unbind.
        if(getActivity() == null){
            return;
        }
        unbindService();
        // Download events may arrive off the main thread, so the dialog and Toast work is posted
        // to the UI thread and skipped if the activity is finishing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().isFinishing()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    // Restores the update buttons so the user can start the download again.
                    dialog.showUpdateButtons();
                }
                Toast.makeText(getActivity(), "安装包下载失败,请检查网络状态", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDownload() {
        // The connection is kept in a field so unbindService can release it later; bind also
        // starts the service, so the download outlives the binding.
        DownloadService.bind(AppConfig.appContext, serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds because DownloadService.onBind returns a DownloadBinder; this
                // manager becomes the callback for progress, completion and error.
                serviceBound = true;
                // 开始下载
                ((DownloadService.DownloadBinder) service).download(updater, UpdateManager.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceBound = false;
            }
        });
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public int getVersionCode() {
        Context ctx = getAppContext();
        String pkgName = ctx.getPackageName();
        try {
            // Returns 0 when the package cannot be found.
            return ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getVersionName() {
        Context ctx = getAppContext();
        String pkgName = ctx.getPackageName();
        try {
            // Returns null when the package cannot be found.
            return ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The ActionCallback signals that the flow has ended. It fires on dialog dismissal, on a
        // failed check, and when onSuccess finds no newer version.
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onFail() {
        if (callback != null) {
            callback.invoke();
        }
    }

    public void checkUpdate(Activity activity,boolean forceUpdate) {
        // Convenience form: not grayscale and no ActionCallback.
        doUpdate(activity, forceUpdate,false, null);
    }

    private static void log(String msg){
        Log.i("HmVersion", msg);
    }


    static void logInfo(String msg){
        log(msg);
    }

    @Override
    public void onComplete() {
        if(getActivity() == null){
            return;
        }
        unbindService();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().isFinishing()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.showInstallButtons();
                    // The install starts automatically only while the dialog is still showing and
                    // the app is in the foreground; otherwise the user installs from the dialog's
                    // install buttons.
                    if (AppUtils.isAppInForeground(AppConfig.appContext)) {
                        updater.install(AppConfig.appContext);
                    }
                }
            }
        });
    }

    /**
     * @param forceUpdate 是否强制更新
     * @param grayscale   是否为灰度环境
     */
    public void doUpdate(final Activity activity, boolean forceUpdate,boolean grayscale, ActionCallback callback) {
        // Stored for the asynchronous callbacks; a new call replaces the activity and callback of
        // any earlier flow.
        this.activity = activity;
        this.callback = callback;
        updater.setGrayscale(grayscale);
        updater.setForceUpdate(forceUpdate);
        updater.setUpdateListener(this);
        // The result comes back through onSuccess or onFail, because this manager was just set as
        // the listener.
        updater.requestVersion();
    }

    public void setInstallListener(DialogFactory listener) {
        this.installListener = listener;
    }

    public void setUpdateListener(UpdateCallback listener) {
        this.updateListener = listener;
    }

    void setContext(Context context) {

        // Starts installation of the downloaded package through the checker, using the given
        // context.
        updater.install(context);
    }

    public void showUpdateDialog(Activity activity, boolean forceUpdate) {
        UpdateInfo info = updater.getLatestVersion();
        // Checks only the version already cached in the checker; when one exists, the full check
        // runs again instead of the dialog being shown directly.
        if (info == null) {
            Toast.makeText(activity, "暂无新版本", Toast.LENGTH_SHORT).show();
        } else {
            doUpdate(activity, forceUpdate,false, null);
        }
    }

    public void setUpdateInfo(String appId, String appToken, String userId, String clientToken) {
        updater.setUserInfo(appId, appToken, userId, clientToken);
    }

    @Override
    public void onSuccess() {
        UpdateInfo info = updater.getLatestVersion();
        // With no newer version, any leftover packages are deleted and the flow ends through the
        // callback.
        if (info == null) {
            UpdateUtils.clearUpdateDir();
            if (callback != null) {
                callback.invoke();
            }
            return;
        }
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().isFinishing()) {
                    return;
                }
                // Prevents a second dialog from stacking when a check repeats while one is already
                // showing.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new VersionDialog(getActivity());
                    dialog.bindUpdateChecker(updater);
                    dialog.setListener(UpdateManager.this);
                    dialog.setOnDismissListener(UpdateManager.this);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().isFinishing()) {
                    return;
                }
                // Progress is applied and logged only while the dialog is showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.setProgress(progress);
                    logInfo("progress：" + progress);
                }
            }
        });
    }
}
