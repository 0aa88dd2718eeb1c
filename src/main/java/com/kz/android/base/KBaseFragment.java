/*
 * Mirrors KBaseActivity for fragments. onAttach records a KBaseActivity host, onViewCreated
 * injects @Id fields from the fragment's view, and the helpers start activities and toggle
 * visibility.
 */
package com.kz.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.kz.android.annotation.Inject;

/**
 * The base of the app's fragments: injects the @Id fields from the created view and offers the
 * page helpers of KBaseActivity.
 */
public class KBaseFragment extends Fragment {

    /**
     * The host page; null when the host is not a KBaseActivity.
     */
    public KBaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reset on every attach, so a host that is not a KBaseActivity clears any earlier value.
        mActivity = context instanceof KBaseActivity ? (KBaseActivity) context : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Walks the subclasses up to, but not including, KBaseFragment, because getDeclaredFields
        // gives only each class's own fields.
        for (Class<?> c = getClass(); c != KBaseFragment.class; c = c.getSuperclass()) {
            Inject.idForObject(this, view, c.getDeclaredFields());
        }
    }

    public void showToast(String msg) {
        // With no KBaseActivity host, the toast is skipped without notice.
        if (mActivity != null) mActivity.showToast(msg);
    }

    public void showToast(int resId) {
        // getString reads the host's resources, so the fragment must be attached.
        showToast(getString(resId));
    }

    public void goIntent(Class<?> clz) {
        goIntent(clz, null);
    }

    public void goIntent(Class<?> clz, Bundle bundle) {
        // getActivity() is the context here, so this is meant for an attached fragment.
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) intent.putExtras(bundle);
        goIntent(intent);
    }

    public void goIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public void goIntentForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void showView(View... views) {
        for (View view : views) view.setVisibility(View.VISIBLE);
    }

    public void hideGone(View... views) {
        for (View view : views) view.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE hides the views but keeps their space in the layout, unlike hideGone.
     */
    public void hideInVisiable(View... views) {
        for (View view : views) view.setVisibility(View.INVISIBLE);
    }
}
