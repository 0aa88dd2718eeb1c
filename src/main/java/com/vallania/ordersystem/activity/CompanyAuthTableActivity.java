/*
 * Collects a company name, registration code and licence photo and submits them for certification.
 * A tap on the image opens AuthPopup, and its choice leads either to a camera capture into a new
 * MediaStore entry or to AlbumActivity; the picked image comes back in onActivityResult. There the
 * image is previewed, then ImageCompressTask writes a JPEG copy in the cache off the main thread
 * and hands its path to uploadImage, which asks for an upload URL, sends the file and keeps the
 * returned server path. updateCommitButton enables commit only once both texts, the preview bitmap
 * and that path exist, and submitAuth sends them and opens the status page.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.UploadBean;
import com.vallania.ordersystem.popup.AuthPopup;
import com.vallania.ordersystem.util.BitmapUtils;
import com.vallania.ordersystem.util.FileSizeUtil;
import com.vallania.ordersystem.util.FileUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import base.common.util.LoadingDialogBuilder;

/**
 * 企业认证资料填写页面
 */
@Animation
@Header(cText = "企业认证")
public class CompanyAuthTableActivity extends HptBaseActivity implements View.OnClickListener,
        AuthPopup.OnAuthChoiceListener {

    @Id(R.id.company_auth_phone)
    private TextView phoneText;

    @Id(R.id.company_auth_name)
    private EditText nameEdit;

    @Id(R.id.company_auth_registerNum)
    private EditText registerNumEdit;

    @Id(R.id.company_auth_img)
    private ImageView licenseImage;

    @Id(R.id.company_auth_commit)
    private TextView commitButton;

    @Id(R.id.company_auth_img_succeed)
    private ImageView licenseSucceedIcon;

    /**
     * Popup offering camera or album; its choice reaches this activity through onOptionChosen.
     */
    private AuthPopup pickerDialog;

    /**
     * Decoded preview of the chosen licence; updateCommitButton and submitAuth test it for null,
     * and onDestroy recycles it.
     */
    private Bitmap licenseBitmap;

    /**
     * MediaStore entry the camera writes into. It is kept across recreation by the instance-state
     * methods, because the result for request 100 is read from here, not from the returned intent.
     */
    private Uri cameraUri;

    /**
     * Server path from the second upload response; it stays empty until an upload succeeds, which
     * keeps commit disabled.
     */
    private String uploadedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_auth_table);

        pickerDialog = new AuthPopup(this);


        // Both watchers re-run updateCommitButton after every edit, so clearing either field
        // disables commit at once.
        registerNumEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });

        nameEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });
        pickerDialog.setListener(this);

        phoneText.setText(getString(R.string.t87, LoginHelper.getLoginString(CompanyAuthTableActivity.this, "app_config_mobile")));

        commitButton.setOnClickListener(this);
        licenseImage.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the preview's pixel memory, and the field is nulled so nothing later
        // uses a recycled bitmap.
        if (licenseBitmap != null && !licenseBitmap.isRecycled()) {
            licenseBitmap.recycle();
            licenseBitmap = null;
        }

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, and onCancelled here
        // does nothing, so the task's loading dialog has to be dismissed here or it would outlive
        // this window.
        if (compressTask != null) {
            compressTask.cancel(true);
            if (compressTask.loadingDialog != null && compressTask.loadingDialog.isShowing()) {
                compressTask.loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output URI saved below; without it a recreated activity would have a
        // null cameraUri when the capture result arrives.
        cameraUri = savedInstanceState.getParcelable("cameraUri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onOptionChosen(int which) {
        Intent intent = new Intent();

        // Choice 1 asks for camera and storage permission under code 0x07, continued in
        // onGrandPermission. Choice 2 opens AlbumActivity with cropping off under request code 200
        // and closes the popup. Other values do nothing.
        switch (which) {
            case 1:
                requirePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0x07);
                break;
            case 2:
                intent.setClass(CompanyAuthTableActivity.this, AlbumActivity.class);
                intent.putExtra("crop", false);
                startActivityForResult(intent, 200);
                pickerDialog.dismiss();
                break;
        }
    }

    @Override
    public void onGrandPermission(int requestCode) {
        Intent intent;
        super.onGrandPermission(requestCode);

        // Only code 0x07 is handled. The camera is started with EXTRA_OUTPUT pointing at a fresh
        // MediaStore entry, so the full image is written there, and "return-data" false means the
        // code-100 result carries no bitmap.
        switch (requestCode) {
            case 0x07: // 相机
                intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                cameraUri = createImageUri();
                KLog.i("获取插入相片地址：" + cameraUri);

                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 100);


                pickerDialog.dismiss();
                break;
        }
    }

    /**
     * Inserts an empty external image row named with the current millisecond count and returns its
     * content URI; insert can return null, and the camera then gets no output target.
     */
    private Uri createImageUri() {
        String status = String.valueOf(System.currentTimeMillis());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, status);
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 100:
                    if (resultCode == RESULT_OK) {
                        KLog.i("裁剪保存地址：" + cameraUri);

                        // The size is read from the file path behind the URI. A value above 5
                        // shows the 5M toast and returns before decoding, which also skips the
                        // updateCommitButton call at the end.
                        if (FileSizeUtil.getSizeIn(FileUtils.getPathFromUri(this, cameraUri), 3) > 5) {
                            showToast("只能选择小于5M的图片");

                            return;
                        }

                        // The full image is decoded for the preview; the compress task reopens the
                        // same URI itself, so the URI must stay readable for both reads.
                        InputStream cameraStream = getContentResolver().openInputStream(cameraUri);
                        licenseBitmap = BitmapFactory.decodeStream(cameraStream);
                        cameraStream.close();
                        licenseImage.setImageBitmap(licenseBitmap);
                        licenseSucceedIcon.setVisibility(View.VISIBLE);

                        // The field is replaced for each new image, so onDestroy can cancel only
                        // the latest task.
                        compressTask = new ImageCompressTask(CompanyAuthTableActivity.this);
                        compressTask.execute(cameraUri);
                    }
                    break;
                case 200:
                    // The album result needs RESULT_OK and a data URI; a cancelled pick changes
                    // nothing except the final button refresh.
                    if (data != null && data.getData() != null && resultCode == RESULT_OK) {
                        Uri uri = data.getData();

                        KLog.i("裁剪保存地址：" + uri);

                        if (FileSizeUtil.getSizeIn(FileUtils.getPathFromUri(this, uri), 3) > 5) {
                            showToast("只能选择小于5M的图片");
                            return;
                        }

                        InputStream photoStream = getContentResolver().openInputStream(uri);
                        licenseBitmap = BitmapFactory.decodeStream(photoStream);
                        photoStream.close();
                        licenseImage.setImageBitmap(licenseBitmap);
                        licenseSucceedIcon.setVisibility(View.VISIBLE);

                        compressTask = new ImageCompressTask(CompanyAuthTableActivity.this);
                        compressTask.execute(uri);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure to resolve, open or decode the image is printed and swallowed; control
            // then reaches updateCommitButton with whatever state was set before the failure.
            e.printStackTrace();
        }

        // Runs after every result. Right after a new pick, commit stays disabled unless
        // uploadedPath already holds a path, because only the upload callback sets it.
        updateCommitButton();
    }

    /**
     * Example: name "A", code "1", a decoded bitmap and a set uploadedPath enable the button with
     * the red selector; if any one is missing, the button is disabled with the grey shape.
     */
    final void updateCommitButton() {
        boolean nameInput = !TextUtils.isEmpty(nameEdit.getText().toString());
        boolean licenseInput = !TextUtils.isEmpty(registerNumEdit.getText().toString());
        if (nameInput && licenseInput && licenseBitmap != null && !TextUtils.isEmpty(uploadedPath)) {
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.selector_red_btn);
        } else {
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.drawable.shape_gray_btn);
        }
    }

    private ImageCompressTask compressTask;

    /**
     * Static and holding the activity through a WeakReference, so a running task does not keep a
     * destroyed activity in memory; the background work uses the application context for the same
     * reason.
     */
    private static class ImageCompressTask extends AsyncTask<Uri, Integer, String> {
        WeakReference<CompanyAuthTableActivity> activityRef;

        private Dialog loadingDialog;

        public ImageCompressTask(CompanyAuthTableActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Uri... params) {
            // The result is the path of the written JPEG, or null if opening, decoding or saving
            // throws; onPostExecute treats null and empty alike as nothing to upload.
            String compressFile = "";
            Bitmap bitmap;

            try {
                // The target is the cache dir's image folder with a millisecond-count name; the
                // path that saveBitmapToFile returns replaces it, so the upload uses whatever path
                // that helper reports.
                compressFile = FileUtils.getCacheDirPath(BaseApplication.sInstance) + "/image/" + System.currentTimeMillis() + ".jpg";
                InputStream selectImage = BaseApplication.sInstance.getContentResolver().openInputStream(params[0]);
                bitmap = BitmapFactory.decodeStream(selectImage);
                selectImage.close();
                compressFile = BitmapUtils.saveBitmapToFile(bitmap, compressFile, 4096);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return compressFile;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is only created while the activity still exists, which is why
            // onPostExecute and onDestroy check it for null.
            if (activityRef.get() != null) {
                loadingDialog = new LoadingDialogBuilder(activityRef.get()).create();
                loadingDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Once the activity is gone there is nothing to upload from, so the result is dropped.
            if (activityRef.get() == null) {
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            activityRef.get().uploadImage(result);
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Runs two requests in sequence under one loading dialog. createWritableUrl (with argument 5)
     * returns an UploadBean whose url is the upload target; uploadFile then sends the compressed
     * file there as the "file" part, typed image/jpg. Each failure or error branch dismisses the
     * dialog and leaves uploadedPath unchanged.
     */
    private void uploadImage(final String path) {
        final Dialog dialog = new LoadingDialogBuilder(this).create();
        dialog.show();

        ApiClient.getInstance().createWritableUrl(CompanyAuthTableActivity.this, 5,
                new AuthFailureResponse() {
                    @Override
                    public void onFailed(int what, String msg) {
                        super.onFailed(what, msg);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSucceed(int what, String msg, int status) {
                        ParseResult result = JsonParser.parse(msg, "content");

                        if (result.status != 0) {
                            showToast(result.msg);
                            // 关闭加载框
                            dialog.dismiss();
                            return;
                        }

                        UploadBean bean = JSON.parseObject(result.json, UploadBean.class);
                        // A missing bean or empty url ends the chain after closing the dialog,
                        // with no toast.
                        if (bean == null || TextUtils.isEmpty(bean.url)) {
                            dialog.dismiss();
                            return;
                        }

                        HashMap<String, File> fileMap = new HashMap<>();
                        fileMap.put("file", new File(path));

                        ApiClient.getInstance().uploadFile(CompanyAuthTableActivity.this, bean.url, "image/jpg", fileMap,
                                new HttpServer.HttpResponse() {

                                    @Override
                                    public void onFailed(int what, String msg) {
                                        // This plain HttpServer response has no base handling to
                                        // call; only the dialog is closed.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSucceed(int what, String msg, int status) {
                                        ParseResult result = JsonParser.parse(msg, "content");

                                        if (result.status != 0) {
                                            showToast(result.msg);
                                            // 关闭加载框
                                            dialog.dismiss();
                                            return;
                                        }
                                        dialog.dismiss();

                                        UploadBean bean = JSON.parseObject(result.json, UploadBean.class);
                                        // Only the path of the second reply is kept; submitAuth
                                        // sends it to certifyBusiness.
                                        uploadedPath = bean.path;

                                        updateCommitButton();
                                    }
                                });
                    }
                });
    }

    /**
     * Same conditions as updateCommitButton, checked in order so the first missing item gets its
     * own toast. certifyBusiness sends the name, the code and the uploaded path.
     */
    private void submitAuth() {
        String nameString = nameEdit.getText().toString();
        String licenseString = registerNumEdit.getText().toString();

        if (TextUtils.isEmpty(nameString)) {
            // 提示公司名称不能为空
            showToast(R.string.t128);
            return;
        }

        if (TextUtils.isEmpty(licenseString)) {
            // 提示营业执照编码不能为空
            showToast(R.string.t129);
            return;
        }

        if (licenseBitmap == null) {
            showToast(R.string.t134);
            return;
        }

        if (TextUtils.isEmpty(uploadedPath)) {
            showToast(R.string.t469);
            return;
        }

        ApiClient.getInstance().certifyBusiness(CompanyAuthTableActivity.this, nameString, licenseString, uploadedPath,
                new AuthHttpResponse(this) {

                    @Override
                    public void onFailedForSso(int what, String msg) {
                        super.onFailedForSso(what, msg);
                    }

                    @Override
                    public void onSucceed(int what, String msg, int status) {
                        BaseEntity entity = JsonParser.parse(msg, "content");
                        if (entity.status != 0) {
                            showToast(entity.msg);
                            return;
                        }

                        // 进入状态页面
                        goIntent(CompanyAuthStatusActivity.class);
                        // Closing the form after success keeps back navigation from returning to
                        // the submitted data.
                        finish();
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Only the commit button and the licence image get this listener in onCreate, so these two
        // ids are the only ones that reach here.
        switch (v.getId()) {

            case R.id.company_auth_commit:
                submitAuth();
                break;
            case R.id.company_auth_img:
                pickerDialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Non-static inner class with empty before/on-change callbacks, so the two anonymous watchers
     * in onCreate only override afterTextChanged.
     */
    abstract class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
