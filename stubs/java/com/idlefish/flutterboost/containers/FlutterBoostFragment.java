// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served): the fragment that holds a
// Flutter page. The Flutter engine is a host program and is not rebuilt, so the page is an empty
// view; the arguments keep the page's url and parameters.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * It extends androidx's Fragment rather than Flutter's FlutterFragment, so FlutterFragment's
 * methods are absent, and the builder takes only a url and its parameters, where FlutterBoost's
 * builder also takes a unique id and other settings.
 */
public class FlutterBoostFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public Activity getContextActivity() {
        return getActivity();
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private String url;
        private Map<String, Object> urlParams;

        public CachedEngineFragmentBuilder() {
            this(FlutterBoostFragment.class);
        }

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> urlParams) {
            this.urlParams = urlParams;
            return this;
        }

        public FlutterBoostFragment build() {
            FlutterBoostFragment fragment;
            try {
                fragment = fragmentClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putSerializable("url_param", urlParams == null ? null : new HashMap<>(urlParams));
            fragment.setArguments(args);
            return fragment;
        }
    }
}
