/*
 * Tab fragment that paints an image's background with a stored colour. setBackgroundColor only
 * records the value. It is applied in onActivityCreated, so a colour set after that point shows
 * only the next time the view is created. Until one is set the colour is 0, which is fully
 * transparent. All three strategy classes have empty operate methods.
 */
package com.vallania.ordersystem.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallania.core.IStrategy;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.ordersystem.R;
import com.kz.android.annotation.Id;

public class TestPageFragmentItem extends KBaseTabFragment {
    @Id(R.id.test_bg)
    private ImageView bgImage;

    private int backgroundColor;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bgImage.setBackgroundColor(backgroundColor);
    }

    /**
     * Stores the colour only; the view is not touched here.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Running this or either of the other two strategies has no effect.
     */
    public class EmptyPageStrategy implements IStrategy {
        @Override
        public void operate() {

        }
    }

    public class IdleStrategy implements IStrategy {
        @Override
        public void operate() {
        }

    }

    public class PlaceholderStrategy implements IStrategy {
        @Override
        public void operate() {

        }
    }
}
