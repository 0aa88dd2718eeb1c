/*
 * Shows the app update prompt with three alternative bottom areas: update buttons, a download
 * progress bar and install buttons. bindUpdateChecker must be called before show, because show
 * does nothing until an UpdateInfo is loaded. Binding picks the install buttons when the local
 * APK's MD5 matches the remote one, and the update buttons otherwise. The update button either
 * opens the file URL in a browser or, when the network is up, switches to the progress area and
 * asks the listener to start the download. setProgress then feeds the bar, and showUpdateButtons
 * resets it.
 */
package com.vallania.newcore.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.newcore.R;
import com.vallania.newcore.config.AppConfig;
import com.vallania.newcore.model.UpdateInfo;
import com.vallania.newcore.update.AppUtils;
import com.vallania.newcore.update.UpdateChecker;
import com.vallania.newcore.view.NumberProgressBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;

public class VersionDialog extends BaseDialog{

    private View rootView;

    private TextView contentText;
    private TextView versionText;
    private TextView rightButton;
    private TextView leftButton;
    private View versionLine1;
    private LinearLayout bottomLayout;
    private LinearLayout progressLayout;
    private NumberProgressBar progressBar;
    private LinearLayout installBottomLayout;
    private TextView installLeftButton;
    private TextView installRightButton;
    private View installVersionLine;
    private UpdateInfo versionInfo;

    private UpdateChecker updateChecker;

    private int progress;

    public VersionDialog(Context context) {
        super(context);
        rootView = findViewById(R.id.root);
        contentText = findViewById(R.id.tv_content);
        versionText = findViewById(R.id.tv_version);
        rightButton = findViewById(R.id.tv_right);
        leftButton = findViewById(R.id.tv_left);
        versionLine1 = findViewById(R.id.version_line1);
        bottomLayout = findViewById(R.id.ll_bottom);
        progressLayout = findViewById(R.id.ll_progress);
        progressBar = findViewById(R.id.progressbar);
        installBottomLayout = findViewById(R.id.ll_bottom_install);
        installLeftButton = findViewById(R.id.tv_left_install);
        installRightButton = findViewById(R.id.tv_right_install);
        installVersionLine = findViewById(R.id.version_line_install);

        // The back key and outside touches cannot close the dialog, so only the buttons end it.
        // With force set to 1 the left buttons are hidden as well, leaving no dismiss button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Switches to the install area, but returns without change until bindUpdateChecker has found
     * version info.
     */
    public void showInstallButtons() {
        if (versionInfo == null) {
            return;
        }
        bottomLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        installBottomLayout.setVisibility(View.VISIBLE);

        // A forced update hides the dismiss button and its divider, so only install remains.
        if (versionInfo.force == 1) {
            installLeftButton.setVisibility(View.GONE);
            installVersionLine.setVisibility(View.GONE);
        }
        installLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(isShowing()) {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        installRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // createInstallIntent adds FLAG_ACTIVITY_NEW_TASK, so the intent can start from
                // AppConfig.appContext even when that context is not an Activity. Nothing happens
                // when the APK file is absent.
                updateChecker.install(AppConfig.appContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void show() {
        // The dialog refuses to show when no version info is bound, for example when show is
        // called before bindUpdateChecker or when the saved JSON holds no valid update.
        if (versionInfo == null) {
            return;
        }
        super.show();
    }

    public void bindUpdateChecker(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
        // getLatestVersion parses the saved JSON again on each call. A null result leaves every
        // view untouched.
        versionInfo = updateChecker.getLatestVersion();
        if (versionInfo == null) {
            return;
        }
        // Grayscale draws the whole dialog through a zero-saturation color filter on a hardware
        // layer. The else branch clears the filter, so a reused dialog returns to color.
        if(updateChecker.isGrayscale()) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else { // 取消置灰
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        contentText.setText(versionInfo.content);
        // The version line is set only for the default app code; other codes keep the layout's
        // text.
        if (AppConfig.DEFAULT_APP_CODE.equals(AppConfig.appCode)) {
            versionText.setText(MessageFormat.format("版本号：V{0}", versionInfo.webVersion));
        }
        // A downloaded file that matches the remote MD5 goes straight to install; otherwise the
        // update buttons are shown.
        if (updateChecker.isLocalApkUpToDate()) {
            showInstallButtons();
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            installBottomLayout.setVisibility(View.GONE);
            if (versionInfo.force == 1) {
                leftButton.setVisibility(View.GONE);
                versionLine1.setVisibility(View.GONE);
            }
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onCancel();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // openWeb hands fileUrl to a browser chooser and leaves the dialog as it is.
                    // The chooser starts only if some activity can view the URL.
                    if(versionInfo.openWeb) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(versionInfo.fileUrl));
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        }
                    } else {
                        // An offline tap shows a toast and returns early. It records its own click
                        // tracking because the shared tracking call at the end is skipped.
                        if(!AppUtils.isNetworkConnected(activity)) {
                            Toast.makeText(activity, "请检查网络状态!", Toast.LENGTH_LONG).show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The progress area appears only when a listener exists to start the
                        // download, so without a listener the tap does nothing.
                        if(listener != null) {
                            bottomLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            listener.onDownload();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.hm_framework_version_dialog;
    }

    @Override
    public void initView() {
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Returns to the update buttons and resets the stored progress to 0.
     */
    public void showUpdateButtons() {
        bottomLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        installBottomLayout.setVisibility(View.GONE);

        setProgress(0);
    }

    /**
     * The value is always stored, but the bar changes only while the dialog is showing. A value
     * set while hidden is not pushed to the bar on a later show.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if(progressBar == null) {
            return;
        }
        if(isShowing()) {
            progressBar.setProgress(progress);
        }
    }
}
