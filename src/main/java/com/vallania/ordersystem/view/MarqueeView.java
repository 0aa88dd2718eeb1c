/*
 * A ViewFlipper that cycles through one message view per string, with in and out animations.
 * setMarqueeMessage inflates the views, adds them and starts flipping.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vallania.ordersystem.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    /**
     * Interval between flips in milliseconds.
     */
    private static final int TIME = 2000;

    public MarqueeView(Context context) {
        super(context);
        init();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(TIME);
        setInAnimation(getContext(), R.anim.anim_marquee_in); //设置动画
        setOutAnimation(getContext(), R.anim.anim_marquee_out);
    }

    protected View getTextView(String messsage) {
        // Inflated with no root, so addView gives the view default layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.message_view, null);
        TextView textView = (TextView) view.findViewById(R.id.message_item_text);
        textView.setText(messsage);
        return view;
    }

    public void setMarqueeMessage(List<String> messageList) {
        List<View> viewList = new ArrayList<>();
        for (String item : messageList) {
            View view = getTextView(item);
            viewList.add(view);
        }
        setView(viewList);
    }

    protected void setView(List<View> viewList) {
        // A null or empty list clears all views and returns without starting to flip.
        if (viewList == null || viewList.isEmpty()) {
            removeAllViews();
            return;
        }
        // New views are added after any existing children, so repeated calls append to what is
        // already showing.
        for (View view : viewList) {
            addView(view);
        }
        startFlipping();
    }
}
