/*
 * Keeps one FloatingView per window object and moves it between activities' content frames. open()
 * builds the view once, giving it the stored text, the drag flag and the layout params, then
 * passes it to onCreate. attach and detach add it to or remove it from an activity's content
 * FrameLayout, then call the subclass hooks. close removes it from its current container and drops
 * it. open must run before attach, since every container step returns early while the view is
 * null. mContainer records which frame currently holds the view.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.DensityUtils;

public abstract class AbsFloatWindow implements IFloatWindow {

    private FloatingView mFloatingView;
    /**
     * The frame the view was last added to; cleared only when the view is detached from that same
     * frame.
     */
    private FrameLayout mContainer;
    private String text;

    private void attachToWindow(@NonNull FrameLayout container) {
        if (mFloatingView == null) {
            return;
        }

        // Re-adding a view that already has a parent makes addView throw, so attaching twice to
        // the same activity must stop here.
        if (mFloatingView.getParent() == container) {
            return;
        }

        // Moving to a new activity first takes the view out of the old frame, so one view never
        // sits in two containers.
        if (mContainer != null  && mFloatingView.getParent() == mContainer) {
            mContainer.removeView(mFloatingView);
        }

        mContainer = container;
        mContainer.addView(mFloatingView);
    }

    private void detachFromWindow(@NonNull FrameLayout container) {
        if (mFloatingView == null) {
            return;
        }
        // Removal goes through the given frame even when it differs from mContainer; the record is
        // cleared only on a match.
        container.removeView(mFloatingView);
        if (mContainer == container) {
            mContainer = null;
        }
    }

    private FrameLayout getActivityRoot(@NonNull Activity activity) {
        // android.R.id.content is the frame that holds the activity's own content view, so the
        // float is drawn over the page.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void removeView() {
        if (mContainer != null) {
            mContainer.removeView(mFloatingView);
        }
        // Once the view is null, a later open() builds a new one.
        mFloatingView = null;
    }

    @Override
    public void attach(Activity activity) {
        attachToWindow(getActivityRoot(activity));
        onAttach(activity);
    }

    @Override
    public final void close() {
        removeView();
        onDestroy();
    }

    @Override
    public void detach(Activity activity) {
        detachFromWindow(getActivityRoot(activity));
        onDetach(activity);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj);
    }

    protected FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The default placement is bottom-centre, with 20dp side margins and a 60dp bottom margin;
        // subclasses may override this.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.setMargins(DensityUtils.dp2px(BaseApplication.sInstance, 20), 0, DensityUtils.dp2px(BaseApplication.sInstance, 20), DensityUtils.dp2px(BaseApplication.sInstance, 60));
        return params;
    }

    public String getText() {
        return text;
    }

    @Override
    public final FloatingView getView() {
        return mFloatingView;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public final void open() {

        // open() does nothing while a view exists; after close() it builds a new view.
        if (mFloatingView != null) {
            return;
        }

        mFloatingView = new FloatingView(BaseApplication.sInstance, provideLayout());
        // Text must be set with setText before open() to reach the view; later calls only change
        // this object's field.
        mFloatingView.setText(text);
        mFloatingView.setCanDrag(canDrag());
        mFloatingView.setLayoutParams(getLayoutParams());

        onCreate(mFloatingView);
    }

    protected abstract void onAttach(Activity activity);

    protected abstract void onCreate(FloatingView floatingView);

    protected abstract void onDestroy();

    protected abstract void onDetach(Activity activity);

    @LayoutRes
    protected abstract int provideLayout();

    public void setText(String text) {
        this.text = text;
    }
}
