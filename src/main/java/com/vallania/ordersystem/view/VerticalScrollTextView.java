/*
 * Cycles through a list of strings in a TextSwitcher, showing one line at a time with an optional
 * vertical slide, and reports taps as an index into the list. The setText overloads store styling
 * in fields and apply it to both TextViews created by makeView. startAutoScroll drives the
 * rotation with Handler messages that advance currentId and re-send themselves every time ms.
 * stopAutoScroll or an empty list ends the rotation.
 */
package com.vallania.ordersystem.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.vallania.ordersystem.util.DensityUtils;

import java.util.ArrayList;

/**
 * 垂直滚动文字
 */
public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context mContext;
    private float mTextSize = 16;
    private int mLeftPadding = 0, mRightPadding = 0, mTopPadding = 0, mBottomPadding = 0;
    private int textColor = Color.BLACK;
    /**
     * Unknown values fall back to left alignment in setTextStyle.
     */
    private int type;    //显示类型0靠左，1靠右，2居中
    private ArrayList<String> textList;
    /**
     * Count of items shown so far minus one; -1 means nothing has been shown, and clicks are
     * ignored.
     */
    private int currentId = -1;
    /**
     * Pause between items in ms; it defaults to 0, in which case each message re-sends itself with
     * no delay.
     */
    private long time;
    private OnItemClickListener itemClickListener;
    private Handler handler;
    private final static int FLAG_START_AUTO_SCROLL = 0;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFactory(this);
    }

    private void setTextStyle(TextView textView) {
        if (type == 0)
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        else if (type == 1)
            textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        else if (type == 2)
            textView.setGravity(Gravity.CENTER);
        else
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Paddings are stored in dp and converted to pixels here.
        textView.setPadding(DensityUtils.dp2px(mContext, mLeftPadding), DensityUtils.dp2px(mContext, mTopPadding), DensityUtils.dp2px(mContext, mRightPadding), DensityUtils.dp2px(mContext, mBottomPadding));
        textView.setTextColor(textColor);
        textView.setTextSize(mTextSize);
    }

    @Override
    public View makeView() {
        // Called by the switcher to build each of its two child views; both get the same click
        // handler.
        TextView textView = new TextView(mContext);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setClickable(true);
        textView.setEnabled(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index wraps with the list size; e.g. currentId 4 with three items reports
                // position 1.
                if (itemClickListener != null && textList != null && textList.size() > 0 && currentId != -1)
                    itemClickListener.onItemClick(currentId % textList.size());
            }
        });
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void setAnimTime(long animTime, int startFromY) {
        // With startFromY=50, incoming text slides up from 50 px below and outgoing text leaves 50
        // px upward.
        TranslateAnimation in = new TranslateAnimation(0, 0, startFromY, 0);
        in.setDuration(animTime);
        in.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation out = new TranslateAnimation(0, 0, 0, -startFromY);
        out.setDuration(animTime);
        out.setInterpolator(new AccelerateInterpolator());

        setInAnimation(in);
        setOutAnimation(out);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置内容
     *
     * @param size        字体大小
     * @param leftpadding 左边距
     * @param textcolor   字体颜色
     * @param type        显示类型0靠左，1靠右，2居中
     */
    public void setText(float size, int leftpadding, int rightpadding, int toppadding, int bottompadding, int textcolor, int type) {
        this.mTextSize = size;
        this.mLeftPadding = leftpadding;
        this.mRightPadding = rightpadding;
        this.mTopPadding = toppadding;
        this.mBottomPadding = bottompadding;
        this.textColor = textcolor;
        this.type = type;

        // Both switcher children already exist, so the new style is applied to the visible one and
        // the hidden one.
        TextView t1 = (TextView) getCurrentView();
        setTextStyle(t1);
        TextView t2 = (TextView) getNextView();
        setTextStyle(t2);
    }

    public void setText(float size, int leftpadding, int textcolor, int type) {
        this.mTextSize = size;
        this.mLeftPadding = leftpadding;
        // This overload uses the single padding value on all four sides.
        this.mRightPadding = leftpadding;
        this.mTopPadding = leftpadding;
        this.mBottomPadding = leftpadding;
        this.textColor = textcolor;
        this.type = type;

        TextView t1 = (TextView) getCurrentView();
        setTextStyle(t1);
        TextView t2 = (TextView) getNextView();
        setTextStyle(t2);
    }

    /**
     * 设置滚动内容
     */
    public void setTextList(ArrayList<String> textList) {
        // Copies the given list, and resetting currentId restarts the rotation from index 0 on the
        // next message.
        this.textList = new ArrayList<String>();
        this.textList.addAll(textList);
        this.currentId = -1;
    }


    /**
     * 设置停顿时间
     */
    public void setTextStillTime(long time) {
        this.time = time;
    }

    /**
     * 开始滚动
     */
    @SuppressLint("HandlerLeak")
    public void startAutoScroll() {
        try {
            // Cancels the pending message of a previous handler, so two rotations never run
            // together.
            if (handler != null) handler.removeMessages(FLAG_START_AUTO_SCROLL);
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == FLAG_START_AUTO_SCROLL) {
                        if (textList == null || textList.isEmpty()) {
                            removeMessages(FLAG_START_AUTO_SCROLL);
                            return;
                        }
                        currentId++;
                        // Uses TextSwitcher.setText, which swaps to the other child and plays the
                        // in and out animations; e.g. with three items the ids 0,1,2,3 show
                        // indices 0,1,2,0.
                        setText(textList.get(currentId % textList.size()));
                        sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, time);
                    }
                }
            };
            handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        // Resetting currentId to -1 disables clicks until the next rotation shows an item.
        if (handler == null) return;
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
        handler = null;
        currentId = -1;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
