/*
 * Decorates a RecyclerView by painting a red band, 10dp tall, below each attached child when the
 * list is vertical. The height and paint are fixed in the constructor, and onDraw paints the bands
 * on each pass.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.util.DensityUtils;

public class SearchDivider extends RecyclerView.ItemDecoration {
    private Context mContext;
    private Paint mPaint;
    private int mOrientation;
    private int mHeight;

    public SearchDivider(Context context, int orientation) {
        this.mContext = context;
        this.mOrientation = orientation;
        // 10dp becomes pixels for the device density, for example 30 pixels at a density of 3.
        mHeight = DensityUtils.dpToPx(mContext, 10);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Any orientation other than vertical draws nothing.
        if (mOrientation != RecyclerView.VERTICAL) {

            return;
        }

        int left = 0;
        int right = parent.getWidth();
        // Only children attached at draw time are visited. Each band spans the full parent width,
        // from the child's bottom edge down mHeight pixels.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childAt = parent.getChildAt(i);
            //获取每行的底部
            int bottom = childAt.getBottom();
            //画一个矩形 参数（left、top、right、bottom）
            c.drawRect(left, bottom, right, bottom + mHeight, mPaint);
        }
    }
}
