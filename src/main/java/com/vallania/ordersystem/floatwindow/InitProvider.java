/*
 * A ContentProvider used only for its onCreate, which Android runs at app startup before
 * Application.onCreate. That hook registers the lifecycle observer before any activity resumes.
 * Every data method is an empty stub that returns 0 or null.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InitProvider extends ContentProvider {

  private void initActivityLifecycleObserver(Application application) {
    application.registerActivityLifecycleCallbacks(ActivityLifecycleObserver.getInstance());
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    return null;
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    // The application context is cast to Application, since only Application can register activity
    // lifecycle callbacks.
    initActivityLifecycleObserver ((Application) getContext().getApplicationContext());
    // Returning true reports that the provider loaded.
    return true;
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    return null;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }
}
