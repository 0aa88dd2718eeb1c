/*
 * Serves test images as the media store would. put registers this provider under MediaStore's
 * authority and writes small single-colour PNG files; query, openFile and insert answer from the
 * static list of those files, so the app's album screen lists them. pickAndUpload walks the album
 * flow from a form: the popup, AlbumActivity, an optional folder choice and the photo tap. It then
 * hands the album's result back to the form and waits for the compress and upload dialogs. The
 * list is static, so photos put by earlier calls in the same process stay listed, and a photo's
 * index in the list is its record id.
 */
package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The device's picture library: the images a test puts there, served as the media store serves them. */
public class DevicePhotos extends ContentProvider {
    /**
     * A photo's index here is its id in query, openFile and insert; entries are only ever added.
     */
    private static final List<File> photos = new ArrayList<>();

    /** Registers the library and puts a small photo of one colour in the folder for each colour. */
    public static void put(Context context, String folder, int... colours) throws IOException {
        // Registering before any photo is written lets the app resolve media store addresses to
        // this class.
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        File dir = new File(context.getExternalFilesDir(null), folder);
        dir.mkdirs();
        for (int colour : colours) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // A colour of 0 is transparent black, so it is drawn gray instead; for example,
            // put(context, "shop", 0, Color.RED) writes one gray photo and one red one.
            new Canvas(bitmap).drawColor(colour == 0 ? Color.GRAY : colour);
            // Names come from the running total, not the loop index. After two earlier photos, the
            // next call writes photo2, photo3 and so on, and never overwrites a file, even in
            // another folder.
            File file = new File(dir, "photo" + photos.size() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so compress ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A file is listed only after it has been fully written and closed.
            photos.add(file);
        }
    }

    /**
     * Taps the view that asks for a photo, "album" in the popup, the folder (null: all photos) in
     * the title bar's folder list, its n-th photo, and waits until the photo's upload has ended.
     */
    static void pickAndUpload(Activity form, View tap, String folder, int photo) {
        tap.performClick();
        // The popup is the latest one the application shadow recorded, the one the tap has just
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_auth_open_album).performClick();
        // The album request is the last intent the form started; it is kept so the result can be
        // handed back under the same request below.
        Intent request = AccountInfoTest.lastStarted(form);
        Activity album = Robolectric.buildActivity(AlbumActivity.class, request).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // Waits until the grid has more than photo children, so that getChildAt(photo) exists; for
        // photo 2 this needs at least three.
        SignIn.waitFor(() -> grid.getChildCount() > photo);
        if (folder != null) {
            album.findViewById(R.id.title_right_text).performClick();
            RecyclerView folders = album.findViewById(R.id.recycler_dir);
            // The folder list slides in from above and counts as open once its translationY is
            // above minus its height, that is, once any part of it has come into view.
            SignIn.waitFor(() -> folders.getTranslationY() > -folders.getHeight());
            for (int i = 0; i < folders.getChildCount(); i++) {
                View row = folders.getChildAt(i);
                // Folder rows show the name followed by an opening parenthesis, so matching name
                // plus "(" keeps "shop" from matching a row for "shop2".
                if (((TextView) row.findViewById(R.id.album_dir_text)).getText().toString().startsWith(folder + "(")) {
                    row.findViewById(R.id.albun_dir_button).performClick();
                }
            }
            // After the choice, the title shows the chosen folder's name; if no row matched, this
            // assertion fails.
            assertEquals(folder, ((TextView) album.findViewById(R.id.title_right_text)).getText().toString());
        }
        grid.getChildAt(photo).findViewById(R.id.album_img).performClick();
        // Tapping a photo sets the album's result and finishes it at once.
        assertTrue(album.isFinishing());

        // Counts the dialogs shown so far, so the wait below can tell the two new dialogs from
        // earlier ones.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Delivers the album's result code and intent to the form's onActivityResult, as the
        // system would when the album returns.
        shadowOf(form).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The compress task's dialog, then the upload's, which closes once the stand-in took the photo.
        SignIn.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, since the photos live in the static list.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the id and file path columns are offered, whatever projection the caller asks for.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        String id = uri.getLastPathSegment();
        // Rows go newest first. An address whose last segment is a number returns only that photo,
        // so .../3 gives the row for photo3; any other address returns every photo.
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (!id.matches("\\d+") || Integer.parseInt(id) == i) {
                cursor.addRow(new Object[]{String.valueOf(i), photos.get(i).getPath()});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last segment is taken as the list index, so a segment that is not a number throws
        // NumberFormatException.
        return ParcelFileDescriptor.open(photos.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every address is reported as PNG, which matches what put writes.
        return "image/png";
    }

    /**
     * Nothing is stored on insert, so two inserts before the next put return the same address.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The address of the record the next photo would take.
        return ContentUris.withAppendedId(uri, photos.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No photo is ever removed, so the count of deleted rows is always 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Records cannot change, so the count of updated rows is always 0.
        return 0;
    }
}
