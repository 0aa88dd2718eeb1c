/*
 * Feedback form: the user picks one feedback type loaded from the server, writes text, may attach
 * up to three photos, and submits. The submit button is enabled only while a type is selected and
 * the text length lies within the server's min and max. A photo comes from the camera (permission
 * request 7, then capture result 100) or from the album screen (result 200). Each is size-checked,
 * compressed in a background task and then uploaded in two steps: a writable URL is requested, and
 * the file is sent to it. The resulting server paths gather in uploadedPaths, which submit joins
 * with commas, and a successful submit resets the whole form.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.app.Activity;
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.FeedBackPhotoAdapter;
import com.vallania.ordersystem.adapter.FeedbackAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.BaseEntity;
import com.vallania.ordersystem.bean.FeedBackBean;
import com.vallania.ordersystem.bean.FeedBackPhotoBean;
import com.vallania.ordersystem.bean.Feedbacklist;
import com.vallania.ordersystem.bean.UploadBean;
import com.vallania.ordersystem.popup.AuthPopup;
import com.vallania.ordersystem.util.BitmapUtils;
import com.vallania.ordersystem.util.FileSizeUtil;
import com.vallania.ordersystem.util.FileUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.KGridView;
import com.vallania.ordersystem.view.NoUnderLineClickSpan;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KLog;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import base.common.util.LoadingDialogBuilder;

/**
 * 意见反馈页面
 */
@Animation
@Header(cText = "意见反馈")
public class FeedBackActivity extends HptBaseActivity implements TextWatcher, View.OnClickListener, FeedbackAdapter.OnItemClickListener, FeedBackPhotoAdapter.OnPhotoClickListener, AuthPopup.OnAuthChoiceListener {

    @Id(R.id.feedback_commit)
    private Button commitButton;
    @Id(R.id.feedback_suggest)
    private EditText suggestEditText;
    @Id(R.id.feedback_gridView)
    private KGridView feedbackGridView;
    @Id(R.id.tv_desc)
    private TextView descTextView;
    @Id(R.id.photo_gridView)
    private KGridView photoGridView;
    private FeedbackAdapter typeAdapter;
    private FeedBackPhotoAdapter photoAdapter;
    /**
     * Stays null until the type request succeeds. updateSubmitEnabled reads its word limits and
     * type list.
     */
    private FeedBackBean feedBackBean;
    /**
     * Grid model: type 0 entries are photos and a type 1 entry is the add cell, kept last while
     * fewer than three photos are attached.
     */
    private ArrayList<FeedBackPhotoBean> photoList;
    private AuthPopup photoPickerDialog;
    /**
     * Set in onGrandPermission before the camera opens and read again in onActivityResult for
     * request 100, because the camera writes to this Uri instead of returning data.
     */
    private Uri cameraUri;
    private PhotoCompressTask photoTask;
    /**
     * Server paths of finished uploads, in upload order. onDelete removes from it and
     * submitFeedback joins it.
     */
    private ArrayList<String> uploadedPaths;
    private String feedbackTypeId;

    /**
     * Inserts a new MediaStore image row named after the current milliseconds and returns its
     * content Uri, which is the target the capture intent writes to.
     */
    private Uri createImageUri() {
        long time = System.currentTimeMillis();
        String name = String.valueOf(time);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 获取反馈类型
     */
    private void loadFeedbackTypes() {
        ApiClient.getInstance().getFeedbackConfig(this, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int statusCode, String content, int method) {
                feedBackBean = JSON.parseObject(content, FeedBackBean.class);
                // Only status 0 fills the type grid. Any other status leaves the grid empty, and
                // the button stays disabled.
                if (((BaseEntity) feedBackBean).status == 0) {
                    typeAdapter.setList(feedBackBean.content.type);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The guard keeps typing that happens before the types have loaded from reaching
        // updateSubmitEnabled, which dereferences the loaded content.
        if (feedBackBean != null && feedBackBean.content != null)
            updateSubmitEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the camera capture, so the image is read from cameraUri and the intent is
        // ignored. Request 200 is the album, whose Uri arrives in the intent data.
        if (requestCode == 100) {
            try {
                if (resultCode == RESULT_OK) {
                    KLog.i("裁剪保存地址：" + cameraUri);
                    // A file that getSizeIn reports above 5 is rejected with the 5M toast before
                    // any grid cell changes. Exceptions are only logged, so a failed path lookup
                    // drops the image.
                    if (FileSizeUtil.getSizeIn(FileUtils.getPathFromUri(this, cameraUri), 3) > 5) {
                        showToast("只能选择小于5M的图片");
                        return;
                    }
                    addPhoto(cameraUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 200) {
            try {
                if (requestCode == 200 && data != null && data.getData() != null) {
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        KLog.i("裁剪保存地址：" + uri);
                        if (FileSizeUtil.getSizeIn(FileUtils.getPathFromUri(this, uri), 3) > 5) {
                            showToast("只能选择小于5M的图片");
                            return;
                        }
                        addPhoto(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_commit) {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        uploadedPaths = new ArrayList<>();
        typeAdapter = new FeedbackAdapter(this);
        typeAdapter.setOnItemClickListener(this);
        feedbackGridView.setAdapter(typeAdapter);
        photoAdapter = new FeedBackPhotoAdapter(this);
        photoAdapter.setOnPhotoClickListener(this);
        photoGridView.setAdapter(photoAdapter);
        // The list starts with just the add cell, so the grid first shows a single tile to pick a
        // photo.
        photoList = new ArrayList<>();
        FeedBackPhotoBean bean = new FeedBackPhotoBean();
        bean.type = 1;
        photoList.add(bean);
        photoAdapter.setList(photoList);
        photoPickerDialog = new AuthPopup(this);
        photoPickerDialog.setListener(this);
        suggestEditText.addTextChangedListener(this);
        commitButton.setOnClickListener(this);
        // Disabled until updateSubmitEnabled sees a selected type and valid text length.
        commitButton.setEnabled(false);
        loadFeedbackTypes();
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String text = "您再使用过程中遇到任何问题，请联系客服:4000-000-000";
        spannable.append(text);
        ClickableSpan msClickSpan = new NoUnderLineClickSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4000-000-000"));
                startActivity(intent);
            }
        };
        // Characters 20 to 31 are the twelve characters after the colon, exactly the number the
        // dial intent uses, so only the number is clickable and coloured.
        spannable.setSpan(msClickSpan, 20, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cFB3F41)), 20, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descTextView.setMovementMethod(LinkMovementMethod.getInstance());
        descTextView.setText(spannable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent compression task is referenced, because addPhoto replaces this
        // field. It is cancelled and its loading dialog dismissed so the dialog does not outlive
        // the window.
        if (photoTask != null) {
            photoTask.cancel(true);
            if (photoTask.progressDialog != null && photoTask.progressDialog.isShowing()) {
                photoTask.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onGrandPermission(int requestCode) {
        super.onGrandPermission(requestCode);
        // Code 7 is the camera request made in onOptionChosen. The picker dialog stays open until
        // the permissions are granted here.
        if (requestCode == 7) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = createImageUri();
            KLog.i("获取插入相片地址：" + cameraUri);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 100);
            photoPickerDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Single selection: every type is cleared before the tapped one is marked, and then the
        // button state is recomputed.
        typeAdapter.clearSelection();
        typeAdapter.getList().get(position).isselect = true;
        updateSubmitEnabled();
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 上传图片获取上传地址
     */
    private void uploadImage(final String imagePath, final FeedBackPhotoBean photo) {
        // Each early exit below dismisses this dialog, on a bad status, an empty URL or a failure
        // in either request, so it never stays open.
        Dialog progressDialog = new LoadingDialogBuilder(this).create();
        progressDialog.show();
        ApiClient.getInstance().createWritableUrl((Activity) this, 1, (HttpServer.HttpResponse) new AuthFailureResponse() {

            @Override
            public void onSucceed(int statusCode, String content, int method) {
                // First step: ask the server for a writable URL, then post the compressed file to
                // it as "file" with an image/jpg type.
                ParseResult parseResult = JsonParser.parse(content, "content");
                if (parseResult.status == 0) {
                    UploadBean uploadBean = JSON.parseObject(parseResult.json, UploadBean.class);
                    if (uploadBean != null && !TextUtils.isEmpty(uploadBean.url)) {
                        HashMap<String, File> files = new HashMap<>();
                        files.put("file", new File(imagePath));
                        ApiClient.getInstance().uploadFile(FeedBackActivity.this, uploadBean.url, "image/jpg", files, new HttpServer.HttpResponse() {
                            @Override
                            public void onSucceed(int statusCode, String content, int method) {
                                ParseResult parseResult = JsonParser.parse(content, "content");
                                if (parseResult.status == 0) {
                                    progressDialog.dismiss();
                                    UploadBean uploadBean = JSON.parseObject(parseResult.json, UploadBean.class);
                                    // The path is stored on the photo bean so onDelete can find
                                    // it, and in uploadedPaths so submitFeedback sends it.
                                    photo.uploadedPath = uploadBean.path;
                                    uploadedPaths.add(uploadBean.path);

                                } else {
                                    showToast(parseResult.msg);
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailed(int statusCode, String msg) {
                                progressDialog.dismiss();
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                    }

                } else {
                    showToast(parseResult.msg);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                super.onFailed(statusCode, msg);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitEnabled() {
        // Every type is scanned, and the selected one sets feedbackTypeId and the button state.
        // For example, with min 10 and max 200, 9 characters disable the button and 10 enable it.
        // With nothing selected, the button keeps its current state.
        for (Feedbacklist feedbacklist : feedBackBean.content.type) {
            if (feedbacklist.isselect) {
                feedbackTypeId = feedbacklist.id;
                if (suggestEditText.getText().length() < feedBackBean.content.word_limit.min || suggestEditText.getText().length() > feedBackBean.content.word_limit.max) {
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setEnabled(true);
                }
            }

        }
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        // With no uploads, pic is sent as an empty string. Otherwise the paths are comma-joined,
        // e.g. "a.jpg,b.jpg".
        String pic = "";
        if (SystemHelper.isListNotEmpty(uploadedPaths)) {
            pic = TextUtils.join(",", uploadedPaths);
        }
        ApiClient.getInstance().commitFeedback(this, feedbackTypeId, suggestEditText.getText().toString(), pic, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int statusCode, String content, int method) {
                com.vallania.core.bean.BaseEntity baseEntity = JsonParser.parse(content, "content");
                if (baseEntity.status == 0) {
                    showToast(baseEntity.msg);
                    // Clearing the text fires afterTextChanged while the old type is still
                    // selected, so the length check runs against the empty text before the
                    // selection is cleared.
                    suggestEditText.setText("");
                    typeAdapter.clearSelection();
                    typeAdapter.notifyDataSetChanged();
                    // The photo grid goes back to a single add cell and the uploaded paths are
                    // forgotten, matching the state onCreate builds.
                    photoList.clear();
                    FeedBackPhotoBean bean = new FeedBackPhotoBean();
                    bean.type = 1;
                    photoList.add(bean);
                    photoAdapter.setList(photoList);
                    uploadedPaths.clear();
                } else {
                    showToast(baseEntity.msg);
                }
            }
        });
    }

    @Override
    public void onPreview(int position) {
        // Only the add cell opens the picker. Tapping a photo does nothing here.
        if (SystemHelper.isListNotEmpty(photoList) && photoList.get(position).type == 1) {
            photoPickerDialog.show();
        }
    }


    @Override
    public void onOptionChosen(int which) {
        Intent intent = new Intent();
        switch (which) {
            case 1:
                // Camera capture needs all three permissions. The flow continues in
                // onGrandPermission with code 7.
                requirePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                break;
            case 2:
                // The album is opened without cropping. Its picked Uri returns through
                // onActivityResult with request 200.
                intent.setClass(this, AlbumActivity.class);
                intent.putExtra("crop", false);
                startActivityForResult(intent, 200);
                photoPickerDialog.dismiss();
                break;
            default:
                break;

        }
    }

    @Override
    public void onDelete(int position) {
        if (SystemHelper.isListNotEmpty(photoList)) {

            // Only photo entries are removable. The photo's own uploaded path goes with it, when
            // its upload ended.
            if (photoList.get(position).type == 0) {
                uploadedPaths.remove(photoList.remove(position).uploadedPath);
            }
            // An add cell is appended when the last entry is a photo. For example, deleting the
            // second of three photos leaves [p1, p3], and an add cell follows.
            if (photoList.get(photoList.size() - 1).type != 1) {
                FeedBackPhotoBean bean = new FeedBackPhotoBean();
                bean.type = 1;
                photoList.add(bean);
            }
            photoAdapter.notifyDataSetChanged();
        }


    }

    /**
     * The add cell is removed, the new photo appended, and a fresh add cell added back only while
     * fewer than three entries exist. Traced: [add] becomes [p1, add], then [p1, p2, add], then
     * [p1, p2, p3] with no add cell.
     */
    private void addPhoto(Uri uri) {
        for (int i = 0; i < photoList.size(); i++) {
            FeedBackPhotoBean bean = photoList.get(i);
            if (bean.type == 1) {
                photoList.remove(bean);
                break;
            }
        }
        FeedBackPhotoBean bean = new FeedBackPhotoBean();
        bean.type = 0;
        bean.path = FileUtils.getPathFromUri(this, uri);
        photoList.add(bean);
        // The task keeps the same bean that was just placed in the list, so the upload result
        // later attaches its path to the grid entry shown.
        photoTask = new PhotoCompressTask(this, bean);
        if (photoList.size() < 3) {
            bean = new FeedBackPhotoBean();
            bean.type = 1;
            photoList.add(bean);
        }
        photoAdapter.setList(photoList);
        photoTask.execute(uri);
    }

    /**
     * Holds the activity weakly, so a long compression does not keep a closed screen alive. Once
     * the activity is gone, the dialog steps and the upload are skipped.
     */
    private static class PhotoCompressTask extends AsyncTask<Uri, Integer, String> {
        WeakReference<FeedBackActivity> activityRef;
        private Dialog progressDialog;
        private final FeedBackPhotoBean photo;


        public PhotoCompressTask(FeedBackActivity activity, FeedBackPhotoBean photo) {
            this.activityRef = new WeakReference<>(activity);
            this.photo = photo;
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                // Output goes to a new millisecond-named JPEG under the app cache's image folder.
                String path = FileUtils.getCacheDirPath(BaseApplication.sInstance) + "/image/" + System.currentTimeMillis() + ".jpg";
                Bitmap bitmap;
                try (InputStream in = BaseApplication.sInstance.getContentResolver().openInputStream(uris[0])) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // The decoded bitmap is written through BitmapUtils with a limit argument of 4096.
                // Any failure while opening, decoding or saving returns null.
                path = BitmapUtils.saveBitmapToFile(bitmap, path, 4096);

                return path;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPreExecute() {
            if (activityRef.get() == null) {
                return;
            }
            progressDialog = new LoadingDialogBuilder(activityRef.get()).create();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            if (activityRef.get() == null) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null or empty path means compression failed. The photo stays in the grid but is
            // never uploaded.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            activityRef.get().uploadImage(s, photo);
        }

        @Override
        protected void onCancelled() {
        }
    }
}
