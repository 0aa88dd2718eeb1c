/*
 * A singleton registry that holds at most one float window per window class. openFloatWindow
 * builds an instance by reflection, opens it, attaches it to the top activity from
 * ActivityLifecycleObserver and stores it. The observer then calls attach and detach on resume and
 * pause, so the same views follow the foreground activity. Activities whose class names are in
 * filterList are skipped. closeFloatWindow closes the window and drops its entry. Every method
 * returns true whatever happens.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.vallania.ordersystem.util.SystemHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWindowManager implements IFloatWindowManager {

  private static FloatWindowManager instance;
  /**
   * Keyed by window class, so a second open of the same type finds the entry and returns early.
   */
  private Map<Class<? extends AbsFloatWindow>, AbsFloatWindow> mFloatWindowsMap = new HashMap<>();

  /**
   * Stays null until setFilterList is called; it is matched by exact class name, so subclasses of
   * a listed activity are not skipped.
   */
  private List<Class<? extends Activity>> filterList ;

  private AbsFloatWindow getFloatWindow(Class<? extends AbsFloatWindow> windowType) {
    return mFloatWindowsMap.get(windowType);
  }

  public static FloatWindowManager getInstance() {
    if (instance == null) {
      instance = new FloatWindowManager();
    }
    return instance;
  }

  @MainThread
  @Override
  public boolean attachFloatWindowsToActivity(Activity activity) {
    if (SystemHelper.isListNotEmpty(filterList)){
      for (int i=0;i<filterList.size();i++){
        String name = filterList.get(i).getName();
        if (activity.getClass().getName().equals(name)){
          // Returning here leaves every window unattached while a listed activity is in front.
          return true;
        }
      }
    }
    for (AbsFloatWindow floatWindow : mFloatWindowsMap.values()) {
      // Windows that report they are currently shown stay where they are and are not moved.
      if (floatWindow.isCurrentShow()) {
        continue;
      }
      floatWindow.attach(activity);
    }
    return true;
  }

  @MainThread
  @Override
  public boolean closeFloatWindow(Class<? extends AbsFloatWindow> windowType) {
    // Closing a type that was never opened still returns true.
    if (!isFloatWindowOpen(windowType)) {
      return true;
    }

    AbsFloatWindow floatWindow = getFloatWindow(windowType);
    if (floatWindow != null) {
      floatWindow.close();
    }

    // The entry is removed even if the lookup returned null, so a later open starts fresh.
    mFloatWindowsMap.remove(windowType);
    return true;
  }

  @MainThread
  @Override
  public boolean detachFloatWindowsFromActivity(Activity activity) {
    if (SystemHelper.isListNotEmpty(filterList)){
      for (int i=0;i<filterList.size();i++){
        String name = filterList.get(i).getName();
        if (activity.getClass().getName().equals(name)){
          return true;
        }
      }
    }
    for (AbsFloatWindow floatWindow : mFloatWindowsMap.values()) {
      if (floatWindow.isCurrentShow()) {
        continue;
      }
      floatWindow.detach(activity);
    }
    return true;
  }

  @Override
  public boolean isFloatWindowOpen(@NonNull Class<? extends AbsFloatWindow> windowType) {
    return mFloatWindowsMap.containsKey(windowType);
  }

  @MainThread
  @Override
  public boolean openFloatWindow(Class<? extends AbsFloatWindow> windowType) {

    if (isFloatWindowOpen(windowType)) {
      return true;
    }

    Activity activity = ActivityLifecycleObserver.getInstance().getTopActivity();
    AbsFloatWindow floatWindow = ReflectUtils.reflect(windowType).newInstance().get();
    // open() must come before attach(), because attach does nothing without the view that open
    // creates.
    floatWindow.open();
    floatWindow.attach(activity);

    // The window is registered only after it is attached, so the lifecycle loops never see a
    // window that is not yet open.
    mFloatWindowsMap.put(windowType, floatWindow);

    return true;
  }

  public void setFilterList(List<Class<? extends Activity>> filterList) {
    this.filterList = filterList;
  }

  @Override
  public boolean openFloatWindow(Class<? extends AbsFloatWindow> windowType, String text) {

    if (isFloatWindowOpen(windowType)) {
      return true;
    }

    Activity activity = ActivityLifecycleObserver.getInstance().getTopActivity();
    AbsFloatWindow floatWindow = ReflectUtils.reflect(windowType).newInstance().get();
    // Text is set before open() so it is copied into the view as it is built.
    floatWindow.setText(text);
    floatWindow.open();
    floatWindow.attach(activity);
    mFloatWindowsMap.put(windowType, floatWindow);

    return true;
  }
}
