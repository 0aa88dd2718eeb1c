package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars for a rating: tapping a star fills it and those before it, and tells the
 * listener the new score.
 */
public class CustomRatingView extends LinearLayout {

    private static final int STARS = 5;
    private OnStarChangeListener listener;

    public CustomRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            final int starNumber = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setPadding(0, 0, 8, 0);
            star.setContentDescription(starNumber + "星");
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(starNumber);
                }
            });
            addView(star);
        }
        setStar(0);
    }

    /** Fills the first starNumber stars and tells the listener. */
    public void setStar(int starNumber) {
        for (int i = 0; i < STARS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < starNumber ? Color.parseColor("#FFB400") : Color.parseColor("#CCCCCC"));
        }
        if (listener != null) {
            listener.OnStarChanged(starNumber, starNumber);
        }
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStarChangeListener {
        void OnStarChanged(float fraction, int starNumber);
    }
}
