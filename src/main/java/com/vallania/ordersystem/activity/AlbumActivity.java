/*
 * Shows the device's photos in a three-column grid and returns the picked photo's content URI as
 * the activity result, cropped first unless the caller turns that off. Once storage permission
 * (request code 6) is held, AlbumLoadTask reads the albums off the main thread. It passes the
 * result to showPhotos and showDirs, which fill the grid with the first folder and set up the
 * folder list behind the title's right text. Tapping that text slides the folder list and the mask
 * in or out. dirListShown is updated when each animation ends.
 */
package com.vallania.ordersystem.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.AlbumAdapter;
import com.vallania.ordersystem.adapter.AlbumDirAdapter;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.AlbumBean;
import com.vallania.ordersystem.bean.PhotoBean;
import com.vallania.ordersystem.helper.AlbumManager;
import com.vallania.ordersystem.util.SystemHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KLog;

import java.lang.ref.WeakReference;
import java.util.List;

import com.blankj.utilcode.util.RomUtils;

@Animation
@Header(cText = "相机胶卷")
public class AlbumActivity extends HptBaseActivity
        implements View.OnClickListener, AlbumAdapter.PhotoClickListener, AlbumDirAdapter.FolderClickListener {

    private static final String TAG = "AlbumActivity";
    /**
     * Request code for the crop activity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_ADDRESS = 200;
    // 传处一个boolean值,设置是否需要裁剪
    public static final String CROP_KEY = "crop";

    @Id(R.id.recycler_view)
    private RecyclerView photoRecycler;

    @Id(R.id.recycler_dir)
    private RecyclerView dirRecycler;

    @Id(R.id.view_layer)
    private View maskView;

    /**
     * True while the next toggle should slide the folder list in: showDirs and hideDirList set it
     * true, and showDirList sets it false.
     */
    private boolean dirListShown;
    /**
     * Holds the picked photo's URI first; when cropping, it is replaced by the new media record
     * that receives the crop.
     */
    private Uri photoUri;
    private AlbumBean albumData;

    private AlbumLoadTask loadTask;
    private AlbumAdapter photoAdapter;

    /**
     * Fades the mask to alpha 0 without setting it back to GONE. It moves the list to ~bottom,
     * which is -(bottom + 1): a bottom of 800 gives -801.
     */
    private void hideDirList() {
        maskView.animate().alpha(0).setDuration(300).start();

        int toTop = ~dirRecycler.getBottom();
        dirRecycler.animate().translationY(toTop).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dirListShown = true;
            }
        }).start();
    }

    /**
     * In onCreate albumData is still null, so this returns early; the real setup comes from
     * AlbumLoadTask.onPostExecute. It needs a first folder that holds photos, and it marks that
     * folder as the selected one.
     */
    private void showDirs() {
        if (albumData == null ||
                !SystemHelper.isListNotEmpty(albumData.folders) ||
                !SystemHelper.isListNotEmpty(albumData.folders.get(0).photos)) {
            return;
        }

        showView(titleRightText);
        AlbumDirAdapter adapter = new AlbumDirAdapter(this);
        dirRecycler.setLayoutManager(new LinearLayoutManager(this));
        titleRightText.setOnClickListener(this);
        titleRightText.setText(albumData.folders.get(0).name);
        albumData.folders.get(0).isClick = true;
        adapter.setFolders(albumData.folders);
        dirRecycler.setAdapter(adapter);
        adapter.setOnFolderClickListener(this);

        dirListShown = true;
    }

    private void initPhotoGrid() {
        photoAdapter = new AlbumAdapter(this);
        // Three columns with 5 dp gaps between cells and no outer edge spacing.
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(5), false));
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(this);
    }

    private void loadAlbums() {
        loadTask = new AlbumLoadTask(this);
        loadTask.execute();
    }

    private void showPhotos() {
        // Always shows the first folder; other folders come in through onFolderSelected.
        if (albumData == null || photoAdapter == null || !SystemHelper.isListNotEmpty(albumData.folders)) {
            return;
        }

        photoAdapter.setPhotos(albumData.folders.get(0).photos);
    }

    private void showDirList() {
        // The mask is made visible before its fade-in, because hideDirList leaves it at alpha 0.
        maskView.setVisibility(View.VISIBLE);
        maskView.animate().alpha(1).setDuration(300).start();

        // translationY becomes ~top, which is -(top + 1): a top of 0 gives -1.
        int toTop = ~dirRecycler.getTop();
        dirRecycler.animate().translationY(toTop).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dirListShown = false;
                    }
                }).start();
    }

    private void toggleDirList() {
        if (dirListShown) {
            showDirList();
        } else {
            hideDirList();
        }
    }

    public int dpToPx(int dip) {
        // Scales by densityDpi / 160 and rounds. For 5 dp at 480 dpi: 5 * 480 / 160 = 15, plus
        // 0.5, truncates to 15.
        return (int) ((float) dip * getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful crop returns photoUri, which by then points at the new record holding the
        // cropped image.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setData(photoUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only titleRightText is registered with this listener, in showDirs.
        toggleDirList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        title = "实名认证(自选照片)";

        // Request code 6 is matched in onGrandPermission and onDeniedPermission.
        requirePermission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
        initPhotoGrid();
        showDirs();

        // If both permissions are already held, loading starts now; otherwise it starts when
        // onGrandPermission reports code 6.
        if (hasPermission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})) {
            loadAlbums();
        }
    }

    @Override
    public void onDeniedPermission(int requestCode) {
        super.onDeniedPermission(requestCode);

        // Without storage access the screen closes without an exit animation.
        if (requestCode == 6) {
            noAnimFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the task prevents onPostExecute from touching this activity after it is
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onGrandPermission(int requestCode) {
        super.onGrandPermission(requestCode);

        if (requestCode == 6) {
            loadAlbums();
        }
    }

    @Override
    public void onItemClick(PhotoBean photo) {
        // Cropping is the default when the caller does not set CROP_KEY.
        boolean needCrop = getIntent().getBooleanExtra(CROP_KEY, true);
        photoUri = Uri.parse("content://media/external/images/media/" + photo.id);
        KLog.i(TAG, "图片地址:" + photoUri + "==" + needCrop);

        if (!needCrop) {
            Intent intent = new Intent();
            intent.setData(photoUri);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 the crop activity gets read permission on the URI through this flag.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");

        // Huawei devices get a different aspectX/aspectY pair from the 1:1 used on all other
        // devices.
        if (RomUtils.isHuawei()) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("scale", true);
        // The crop goes to a new media record, so the picked photo itself stays as it was.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    @Override
    public void onFolderSelected(String dir, List<PhotoBean> photos) {
        // The chosen folder's photos replace the grid and the list slides away; the title then
        // shows the folder name.
        photoAdapter.setPhotos(photos);
        hideDirList();
        titleRightText.setText(dir);
    }

    /**
     * Static, so the task holds no implicit reference to the activity.
     */
    private static class AlbumLoadTask extends AsyncTask<String, Integer, AlbumBean> {
        /**
         * A weak reference lets the activity be collected while the task is still loading.
         */
        WeakReference<AlbumActivity> activityRef;

        public AlbumLoadTask(AlbumActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected AlbumBean doInBackground(String... strings) {
            // Uses the application instance, not the activity, as the context for reading the
            // albums.
            return AlbumManager.loadAlbums(BaseApplication.sInstance);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(AlbumBean result) {
            // Drops the result if loading failed or the activity has already been collected.
            if (result == null || activityRef.get() == null) {
                return;
            }

            activityRef.get().albumData = result;
            activityRef.get().showPhotos();
            activityRef.get().showDirs();
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Splits the gaps so every cell in a row gets the same width.
     */
    class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // With 3 columns and 15 px spacing and no edges: column 0 gets left 0 and right 10,
            // column 1 gets 5 and 5, column 2 gets 10 and 0.
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges, every row except the first gets a top gap of one spacing.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

}
