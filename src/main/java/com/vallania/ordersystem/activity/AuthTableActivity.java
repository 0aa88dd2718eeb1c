/*
 * Collects a real-name check: a name, an ID number and a photo of each side of an ID card. Tapping
 * a card layout records the side in photoSide and opens AuthPopup, which leads to either the album
 * (request 200) or the camera after a permission grant (request 100). onActivityResult shows the
 * chosen image as a preview and starts ImageCompressTask, which saves a compressed JPEG and then
 * calls uploadIdCardImage. That method first asks ApiClient for an upload URL, then uploads the
 * file and stores the returned path in uploadedPaths under the side. submit checks the fields,
 * both bitmaps and both stored paths before sending commitRealName, whose reply AuthSubmitCallback
 * handles.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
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
 * Listens for clicks on the two card layouts and the submit button, and for the photo-source
 * choice from AuthPopup.
 */
@Header(cText = "实名认证")
@Animation
public class AuthTableActivity extends HptBaseActivity implements View.OnClickListener, AuthPopup.OnAuthChoiceListener {
    public static final String TAG = "AuthTableActivity";
    @Id(R.id.auth_user_name)
    private EditText nameEdit;
    @Id(R.id.auth_user_id)
    private EditText idEdit;
    /**
     * These two icons are package-private because NameTextWatcher and IdCardTextWatcher, in other
     * files of this package, set their visibility.
     */
    @Id(R.id.auth_name_ok)
    ImageView nameOkIcon;
    @Id(R.id.auth_user_id_ok)
    ImageView idOkIcon;
    @Id(R.id.auth_idcard1_camera)
    private ImageView idCard1CameraIcon;
    @Id(R.id.auth_idcard2_camera)
    private ImageView idCard2CameraIcon;
    @Id(R.id.auth_idcard1_ok)
    private ImageView idCard1OkIcon;
    @Id(R.id.auth_idcard2_ok)
    private ImageView idCard2OkIcon;
    @Id(R.id.auth_user_phone)
    private TextView mobileText;
    @Id(R.id.auth_idcard1)
    private ImageView idCard1Image;
    @Id(R.id.auth_idcard2)
    private ImageView idCard2Image;
    @Id(R.id.auth_submit)
    private Button submitButton;
    @Id(R.id.auth_idcard1_layout)
    private FrameLayout idCard1Layout;
    @Id(R.id.auth_idcard2_layout)
    private FrameLayout idCard2Layout;
    /**
     * Set just before the camera is launched and read back when request 100 returns; it is kept in
     * the saved state so it survives recreation of the activity.
     */
    private Uri cameraUri;//相机获取的照片地址
    /**
     * The two side constants are also the keys of uploadedPaths.
     */
    private static final int SIDE_FRONT = 1;
    private static final int SIDE_BACK = 2;
    /**
     * Which side, SIDE_FRONT or SIDE_BACK, the next chosen photo is for. It is set when a card
     * layout is tapped and read by the preview and when the upload starts.
     */
    private int photoSide;
    /**
     * Each decoded preview bitmap is non-null once a photo for that side has been shown, which
     * submit checks; both are recycled in onDestroy.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private AuthPopup photoDialog;
    /**
     * Side to server path, filled only when the second upload request succeeds; created in
     * onCreate, so submit can read it from then on.
     */
    private HashMap<Integer, String> uploadedPaths;
    /**
     * Holds only the most recently started compress task, which is what onDestroy cancels.
     */
    private ImageCompressTask uploadTask;


    /**
     * 在媒体库中插入一条图片记录
     *
     * @return 图片地址
     */
    private Uri createImageUri() {
        // The current time in milliseconds is used as the display name of the new media row.
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(time));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        // The returned content Uri is given to the camera as EXTRA_OUTPUT, so the photo is written
        // into this row.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        idCard1Layout.setOnClickListener(this);
        idCard2Layout.setOnClickListener(this);
        // The watchers only toggle the OK icons; submit itself checks only that the fields are
        // non-empty.
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        idEdit.addTextChangedListener(new IdCardTextWatcher(this));
        submitButton.setOnClickListener(this);
    }

    /**
     * 提交信息
     */
    public void submit() {
        // Checks run in order (text fields, front bitmap, back bitmap, front path, back path), and
        // the first failure shows a toast and stops.
        String username = nameEdit.getText().toString();
        String userid = idEdit.getText().toString();
        if (TextUtils.isEmpty(username) ||
                TextUtils.isEmpty(userid)) {
            showToast(getString(R.string.t490));
            return;
        }
        if (frontBitmap == null) {
            showToast("您还未选择身份证正面照片");
            return;
        }
        if (backBitmap == null) {
            showToast("您还未选择身份证背面照片");
            return;
        }
        // A bitmap can be present while its path is missing, for example when the preview was
        // shown but the upload reply had a non-zero status, so this is checked separately.
        if (TextUtils.isEmpty(uploadedPaths.get(SIDE_FRONT))) {
            showToast("身份证正面照片上传失败,请重新选择图片上传");
            return;
        }
        if (TextUtils.isEmpty(uploadedPaths.get(SIDE_BACK))) {
            showToast("身份证背面照片上传失败,请重新选择图片上传");
            return;
        }
        //提交用户实名认证信息
        submitAuth(username, userid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code of the camera launch in onGrandPermission; any other code goes
        // to the album branch, which accepts only 200.
        if (requestCode == 100) {
            try {
                if (resultCode == RESULT_OK) {
                    KLog.i("裁剪保存地址：" + cameraUri);
                    // The file size is measured with unit argument 3 and compared to 5; a larger
                    // file is rejected before anything is decoded.
                    double picSize = FileSizeUtil.getSizeIn(FileUtils.getPathFromUri(this, cameraUri), 3);
                    if (picSize > 5) {
                        showToast("只能选择小于5M的图片");
                        return;
                    }
                    // The full image is decoded here only for the preview; ImageCompressTask
                    // reopens the same Uri on a background thread to make the upload file.
                    InputStream cameraStream = getContentResolver().openInputStream(cameraUri);
                    Bitmap cameraBitmap = BitmapFactory.decodeStream(cameraStream);
                    cameraStream.close();
                    showPreview(photoSide, cameraBitmap);
                    //压缩上传
                    uploadTask = new ImageCompressTask(this);
                    uploadTask.execute(cameraUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The album result needs both an Intent and a non-null data Uri.
                if (requestCode == 200 && data != null) {
                    Uri uri = data.getData();
                    if (uri != null && resultCode == RESULT_OK) {
                        KLog.i("裁剪保存地址：" + uri);
                        double picSize = FileSizeUtil.getSizeIn(FileUtils.getPathFromUri(this, uri), 3);
                        if (picSize > 5) {
                            showToast("只能选择小于5M的图片");
                            return;
                        }
                        InputStream photoStream = getContentResolver().openInputStream(uri);
                        Bitmap photoBitmap = BitmapFactory.decodeStream(photoStream);
                        photoStream.close();
                        showPreview(photoSide, photoBitmap);
                        //压缩上传
                        uploadTask = new ImageCompressTask(this);
                        uploadTask.execute(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_idcard1_layout: {
                // The side is recorded before the popup opens, so the later result and upload know
                // which card the photo belongs to.
                photoSide = SIDE_FRONT;
                photoDialog.show();
                break;
            }
            case R.id.auth_idcard2_layout: {
                photoSide = SIDE_BACK;
                photoDialog.show();
                break;
            }
            case R.id.auth_submit: {
                submit();
                break;
            }
        }
        // The click is reported to the analytics helper after it has been handled, whichever view
        // it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_table);
        title = "实名认证(身份证界面)";
        uploadedPaths = new HashMap<>();
        mobileText.setText(LoginHelper.getLoginString(this, "app_config_mobile"));
        // A single popup is created and reused for both sides; this activity receives the user's
        // choice through onOptionChosen.
        photoDialog = new AuthPopup(this);
        photoDialog.setListener(this);
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmaps are recycled only if they have not been recycled already, then the fields
        // are cleared.
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if (uploadTask != null) {
            // cancel(true) allows the background work to be interrupted; the task's own loading
            // dialog is dismissed separately if it is still showing.
            uploadTask.cancel(true);
            if (uploadTask.progressDialog != null && uploadTask.progressDialog.isShowing()) {
                uploadTask.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onGrandPermission(int requestType) {
        super.onGrandPermission(requestType);
        // Type 7 matches the camera choice in onOptionChosen, so the camera opens only after those
        // permissions are granted.
        if (requestType == 7) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = createImageUri();
            KLog.i("获取插入相片地址：" + cameraUri);
            // With EXTRA_OUTPUT set, the camera writes the full image to cameraUri, and
            // onActivityResult reads it from there rather than from the Intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 100);
            photoDialog.dismiss();
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The two text fields, photoSide and cameraUri are restored. Bitmaps and uploadedPaths
        // are not put in the bundle.
        nameEdit.setText(savedInstanceState.getString("username"));
        idEdit.setText(savedInstanceState.getString("userId"));
        // Restoring cameraUri lets request 100 find the camera output after the activity was
        // recreated while the camera was in front.
        cameraUri = savedInstanceState.getParcelable("cameraUri");
        photoSide = savedInstanceState.getInt("photoSide");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onRestoreInstanceState.
        outState.putString("username", nameEdit.getText().toString());
        outState.putString("userId", idEdit.getText().toString());
        outState.putParcelable("cameraUri", cameraUri);
        outState.putInt("photoSide", photoSide);
    }

    /**
     * 上传身份证图片
     *
     * @param path 图片路径
     */
    private void uploadIdCardImage(final String path) {
        // One loading dialog spans both requests, and each exit path below dismisses it.
        final Dialog dialog = new LoadingDialogBuilder(this).create();
        dialog.show();
        // photoSide is copied when the upload starts, so the nested callbacks store the path under
        // that value even if another card is tapped meanwhile.
        final int side = photoSide;
        // Step one asks for a writable URL; its UploadBean.url is the target of the file upload in
        // step two.
        ApiClient.getInstance().createWritableUrl(this, 3, new AuthFailureResponse() {
            @Override
            public void onSucceed(int call, String response, int out) {
                ParseResult entity = JsonParser.parse(response,"content");
                if (entity.status != 0) {
                    AuthTableActivity.this.showToast(entity.msg);
                    dialog.dismiss();
                    return;
                }
                UploadBean bean = JSON.parseObject(entity.json, UploadBean.class);
                // With no URL the flow stops quietly after closing the dialog, and no path is
                // stored for this side.
                if (bean == null || TextUtils.isEmpty(bean.url)) {
                    dialog.dismiss();
                    return;
                }
                HashMap<String, File> params = new HashMap<>();
                // The compressed file is sent under the form field "file" with MIME type
                // image/jpg.
                params.put("file", new File(path));
                ApiClient.getInstance().uploadFile(AuthTableActivity.this, bean.url, "image/jpg", params, new HttpServer.HttpResponse() {
                    @Override
                    public void onSucceed(int what, String response, int out) {
                        ParseResult entity = JsonParser.parse(response,"content");
                        if (entity.status != 0) {
                            AuthTableActivity.this.showToast(entity.msg);
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();
                        // The path from this second reply is what submitAuth later sends for the
                        // side.
                        UploadBean bean = JSON.parseObject(entity.json, UploadBean.class);
                        uploadedPaths.put(side, bean.path);
                    }

                    @Override
                    public void onFailed(int what, String error) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailed(int what, String error) {
                // The failure of the first request goes to AuthFailureResponse before the dialog
                // closes; the upload's own failure only closes the dialog.
                super.onFailed(what, error);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onOptionChosen(int choice) {
        Intent intent = new Intent();
        // Choice 2 opens the album and choice 1 requests permissions for the camera; any other
        // value does nothing.
        switch (choice) {
            case 2: {
                intent.setClass(this, AlbumActivity.class);
                // AlbumActivity is started with crop set to false, and its result arrives as
                // request 200.
                intent.putExtra("crop", false);
                startActivityForResult(intent, 200);
                photoDialog.dismiss();
                break;
            }
            case 1: {
                // The popup stays open here and is dismissed in onGrandPermission once the camera
                // starts.
                requirePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                break;
            }
        }
    }

    /**
     * 提交用户实名认证信息
     *
     * @param username 用户名
     * @param userid   用户身份证号
     */
    private void submitAuth(String username, String userid) {
        String front = uploadedPaths.get(SIDE_FRONT);
        String back = uploadedPaths.get(SIDE_BACK);
        // The activity is passed twice: once for the callback's toast and navigation, and once as
        // the HmActivity its base class takes.
        ApiClient.getInstance().commitRealName(this, username, userid, front, back, new AuthSubmitCallback(this, this));
    }

    /**
     * 显示预览
     *
     * @param side   哪面身份证，正面为1，反面为2
     * @param bitmap 身份证照片
     */
    private void showPreview(int side, Bitmap bitmap) {
        // Only sides 1 and 2 update the views; any other value leaves everything unchanged.
        if (side == SIDE_FRONT) {
            idCard1CameraIcon.setVisibility(View.GONE);
            idCard1Image.setImageBitmap(bitmap);
            idCard1OkIcon.setVisibility(View.VISIBLE);
            frontBitmap = bitmap;
        }
        if (side == SIDE_BACK) {
            idCard2CameraIcon.setVisibility(View.GONE);
            idCard2Image.setImageBitmap(bitmap);
            idCard2OkIcon.setVisibility(View.VISIBLE);
            backBitmap = bitmap;
        }
    }

    /**
     * The task is static and holds the activity through a WeakReference, so the background work
     * does not keep a destroyed activity alive.
     */
    private static class ImageCompressTask extends AsyncTask<Uri, Integer, String> {
        WeakReference<AuthTableActivity> activityRef;
        private Dialog progressDialog;

        public ImageCompressTask(AuthTableActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                // Each run writes a new file named by the current milliseconds under the cache
                // directory's image folder.
                String path = FileUtils.getCacheDirPath(BaseApplication.sInstance) + "/image/" + System.currentTimeMillis() + ".jpg";
                InputStream in = BaseApplication.sInstance.getContentResolver().openInputStream(uris[0]);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // The path returned by saveBitmapToFile (called with 4 * 1024) becomes the task
                // result and is handed to onPostExecute.
                return BitmapUtils.saveBitmapToFile(bitmap, path, 4 * 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null means the compression failed, and onPostExecute then skips the upload.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String path) {
            // Nothing happens if the activity has already been collected.
            if (activityRef.get() == null) return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog is closed before the empty-path check, so a failed compression still
            // removes it.
            if (TextUtils.isEmpty(path)) return;
            activityRef.get().uploadIdCardImage(path);
        }

        @Override
        protected void onPreExecute() {
            if (activityRef.get() == null) return;
            // The dialog is built on the activity, which is why onDestroy dismisses it as well.
            progressDialog = new LoadingDialogBuilder(activityRef.get()).create();
            progressDialog.show();
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Gives empty bodies to two TextWatcher methods so subclasses implement only afterTextChanged;
     * being an inner class, it needs an enclosing AuthTableActivity instance.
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
