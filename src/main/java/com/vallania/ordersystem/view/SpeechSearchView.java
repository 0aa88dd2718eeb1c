/*
 * Runs a hold-to-talk voice search panel: pressing the bottom button starts listening through
 * SpeechHelper and fills a panel with three hot words. Releasing the button leads to decoding, a
 * too-short tip or a cancel, depending on how long the press lasted and whether the finger ended
 * above the bottom bar. The shared field speechState is written by the touch listener, the
 * SpeechHelper callbacks and a timeout runnable. processSpeech reads it to choose which tip view
 * to show. showTip shows one tip at a time and hides it after a delay posted on mHandler,
 * optionally chaining a next step. A recognized string reaches OnSpeechListener only after the
 * reading tip expires with a non-empty result.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.SpeechHelper;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;
import com.kz.android.util.AssetUtils;
import com.kz.android.util.KLog;

import java.util.ArrayList;
import java.util.List;

public class SpeechSearchView extends RelativeLayout{

    /**
     * States of one press-to-talk cycle; RECEIVING and CANCEL flip while the finger moves, and
     * DECODE, once set, is never overwritten by movement.
     */
    private final static int STATE_RECEIVING=1;
    private final static int STATE_CANCEL=2;
    private final static int STATE_DECODE=3;
    private final static int STATE_SHORT_TIME=4;
    private final static int STATE_LARGE_TIME=5;
    private final static int STATE_NO_TALK=6;
    /**
     * Counted down by one per TimeRunnable run, so the timeout fires after 99000 runs, roughly one
     * per second.
     */
    private final static double TOO_LARGE_TIME =99500-500;
    private final static double TOO_SHORT_TIME=1000;//1000

    private int speechState;

    @Id(R.id.speech_bottom_content) private View mBottomContent;
    @Id(R.id.speech_bottom_btn) private View mBtn;
    @Id(R.id.speech_search_content) private View mContent;
    @Id(R.id.speech_reading_gif) private GifImageView mGifLoading;
    @Id(R.id.speech_search_hot) private ViewGroup mHotContainer;
    @Id(R.id.speech_no_talk) private View mNoTalk;
    @Id(R.id.speech_reading) private View mReading;
    @Id(R.id.speech_short_time) private View mShortTime;
    @Id(R.id.speech_status_text) private TextView mStatusText;
    @Id(R.id.speech_search_wave) private GifImageView mWave;

    /**
     * Timestamps of the press and release; their difference decides the short-press case.
     */
    private long startTouchTime;
    private long endTouchTime;
    /**
     * outY is the top of the bottom bar captured at press time; a finger above it means cancel,
     * below it means keep recording.
     */
    private int moveY;
    private int outY;
    private String speechResult;
    private Handler mHandler;
    /**
     * Volatile because the first run of a TimeRunnable happens on a new thread while later runs
     * and replacements happen on the handler's thread.
     */
    private volatile TimeRunnable mTimeRunnable;
    private OnSpeechListener onSpeechListener;
    private List<String> defaultHotList=new ArrayList<>();
    /**
     * Always padded to at least three entries by checkHotList before the panel reads indices 0 to
     * 2.
     */
    private List<String> hotList;

    public SpeechSearchView(Context context) {
        super(context);
        init();
    }

    public SpeechSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeechSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebuilds the hot-word panel on each press, so old TextViews are removed before three new
     * ones are added.
     */
    private void addHotWordToView() {
        checkHotList();
        mHotContainer.removeAllViews();
        for (int i = 0; i <3; i++) {
            TextView tv=new TextView(getContext());
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin=10;
            tv.setLayoutParams(params);
            tv.setTextSize(15);
            tv.setTextColor(getContext().getResources().getColor(R.color.c666666));
            tv.setText(hotList.get(i));
            mHotContainer.addView(tv);
        }
    }

    /**
     * Hides the whole panel; no result is delivered for a cancelled press.
     */
    private void cancelSpeech() {
        SpeechHelper.getInstance().startListening();
        mContent.setVisibility(GONE);
    }

    private void checkHotList() {
        if (hotList==null){
            hotList=new ArrayList<>();
        }
        // Number of defaults still needed; e.g. a list of one word gives l=2, which appends the
        // first two defaults. A list longer than three makes l negative, so nothing is appended.
        int l=3-hotList.size();
        if (l!=0){
            for (int i = 0; i < l; i++) {
                hotList.add(defaultHotList.get(i));
            }
        }
    }

    private void init() {
        inflate(getContext(), R.layout.speech_search_view, this);
        // Runs after inflate, so the views named by the @Id annotations exist in the hierarchy
        // when the fields are filled.
        Inject.idForObject(this,this, SpeechSearchView.class.getDeclaredFields());

        // mutate() gives each view its own drawable state, so setting alpha 0xE6 (230 of 255) does
        // not change other users of the same background.
        mContent.getBackground().mutate().setAlpha(0xE6);
        mShortTime.getBackground().mutate().setAlpha(0xE6);
        mNoTalk.getBackground().mutate().setAlpha(0xE6);
        mReading.getBackground().mutate().setAlpha(0xE6);

        // Created on the constructing thread; all tip timers and timeout re-posts run on its
        // looper.
        mHandler = new Handler();

        defaultHotList.add("统一");
        defaultHotList.add("可乐");
        defaultHotList.add("乐事");

        initTouch();

        mWave.setBytes(AssetUtils.getByte(getContext(),"wave.gif"));
        mWave.startAnimation();

        mGifLoading.setBytes(AssetUtils.getByte(getContext(),"speech_loading.gif"));
        mGifLoading.startAnimation();
    }

    private void initTouch() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action=e.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:{
                        // Returning false for a touch outside the button means this listener
                        // receives no MOVE or UP events for that gesture.
                        if (!isBtn((int)e.getX(),(int)e.getY())){
                            return false;
                        }
                        if (mContent.getVisibility()!=VISIBLE){
                            mContent.setVisibility(VISIBLE);
                        }
                        addHotWordToView();
                        outY=mBottomContent.getTop();
                        startTouchTime=System.currentTimeMillis();
                        mBtn.setBackgroundResource(R.drawable.speech_press_btn_bg);
                        speechState = STATE_RECEIVING;
                        // Cleared so a result left over from an earlier press cannot be reported
                        // for this one.
                        speechResult="";
                        receiveSpeech();
                        // Must follow receiveSpeech, because the timeout only switches to
                        // LARGE_TIME while the state is still RECEIVING.
                        startCheckOutTime();
                    }break;
                    case MotionEvent.ACTION_MOVE:{
                        moveY= (int) e.getY();
                        // Compares raw y in this view's coordinates with the bar top; a y exactly
                        // equal to outY changes neither state nor text.
                        if (moveY< outY) {
                            if (speechState!= STATE_DECODE)speechState = STATE_CANCEL;
                            mStatusText.setText(R.string.t966);
                        }
                        if (moveY> outY) {
                            if (speechState!=STATE_DECODE)speechState = STATE_RECEIVING;
                            mStatusText.setText(R.string.t965);
                        }
                    }break;
                    case MotionEvent.ACTION_UP:{
                        endTouchTime=System.currentTimeMillis();
                        mBtn.setBackgroundResource(R.drawable.speech_normal_btn_bg);
                        long l=endTouchTime-startTouchTime;
                        showLog("说话时间:"+l);
                        // Only a press still in RECEIVING is processed; e.g. a 600 ms press
                        // becomes SHORT_TIME because 600 < 1000.
                        if (speechState==STATE_RECEIVING){
                            speechState=STATE_DECODE;
                            if (l<TOO_SHORT_TIME) speechState =STATE_SHORT_TIME;
                            processSpeech();
                        }
                        // A CANCEL state reached by dragging upward ends the cycle here instead of
                        // decoding.
                        if (speechState==STATE_CANCEL){
                            cancelSpeech();
                        }

                    }break;
                }
                return true;
            }
        });
    }

    private boolean isBtn(int x,int y){
        int left=mBtn.getLeft();
        int right=mBtn.getRight();
        // The button's top is relative to the bottom bar, so the bar's own top is added to get
        // this view's y; x uses the button's left and right directly.
        int top=mBottomContent.getTop()+mBtn.getTop();
        int bottom = mBottomContent.getTop() +mBtn. getTop() + mBtn.getHeight();
        // Strict comparisons exclude the button's edge pixels, and a hidden bar (hideBtn) makes
        // every press miss.
        return (x>left&&x<right&&y>top&&y<bottom)&&(mBottomContent.getVisibility()==VISIBLE);
    }

    /**
     * Chooses the tip sequence from speechState; it is reached from the finger release, the
     * SpeechHelper callbacks and the timeout.
     */
    private void processSpeech() {
        SpeechHelper.getInstance().startListening();
        if (speechState==STATE_SHORT_TIME){
            showTip(mShortTime);
            return;
        }

        if (speechState==STATE_NO_TALK){
            showTip(mReading, new OnViewGoneListener() {

                @Override
                public void onGone() {
                    showTip(mNoTalk);
                }
            });
            // Shows the no-talk tip at once; the 1500 ms timer queued for mReading shows it again
            // when it fires.
            showTip(mNoTalk);
            return;
        }

        // A timed-out recording is handled the same way as a normal release.
        if (speechState==STATE_LARGE_TIME) speechState=STATE_DECODE;
        if (speechState==STATE_DECODE){
            // Shows the reading tip for 2500 ms, leaving time for onResult to fill speechResult
            // before it is checked.
            showTip(mReading, 2500, new OnViewGoneListener() {

                @Override
                public void onGone() {
                    // An empty or null result after the wait is treated like no speech and shows
                    // the no-talk tip.
                    if (TextUtils.isEmpty( speechResult)){
                        showTip(mReading, new OnViewGoneListener() {

                            @Override
                            public void onGone() {
                                showTip(mNoTalk);
                            }
                        });
                        showTip(mNoTalk);
                        return;
                    }
                    if (onSpeechListener!=null){
                        onSpeechListener.result(speechResult);
                    }
                }
            });
        }
    }

    /**
     * Registers this view as the SpeechHelper singleton's listener for the new press, replacing
     * whatever listener was set before.
     */
    private void receiveSpeech() {
        if (speechState==STATE_RECEIVING){
            SpeechHelper.getInstance().setListener(new SpeechHelper.SpeechListener() {
                @Override
                public void onResult(String result) {
                    speechResult= result;
                }

                // Error code 10118 moves the state to NO_TALK unless the press was already judged
                // too short or cancelled.
                @Override
                public void onError(int errorCode) {
                    // 10118: no speech was detected
                    if (errorCode==10118&&speechState!=STATE_SHORT_TIME&&speechState!=STATE_CANCEL){
                        speechState=STATE_NO_TALK;
                        processSpeech();
                    }
                }
                @Override
                public void onEnd() {
                    // The end of recognition triggers decoding only if the finger is still down
                    // and not cancelled.
                    if (speechState==STATE_RECEIVING) {
                        speechState = STATE_DECODE;
                        processSpeech();
                    }
                }
            });
        }
    }

    private void showLog(String msg) {
        KLog.i("SpeechSearchView",msg);
    }

    private void showTip(View v) {
        showTip(v, null);
    }

    /**
     * Hides all four overlays first, so exactly one tip is visible; the delayed runnable hides it
     * after time ms and then calls the listener.
     */
    private void showTip(View tipView, int time, final OnViewGoneListener listener) {
        mShortTime.setVisibility(GONE);
        mContent.setVisibility(GONE);
        mNoTalk.setVisibility(GONE);
        mReading.setVisibility(GONE);
        final View view=tipView;
        view.setVisibility(VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(GONE);
                if (listener!=null)listener.onGone();
            }
        },time);
    }

    private void showTip(View view, OnViewGoneListener listener) {
        showTip(view, 1500, listener);
    }

    private void startCheckOutTime() {
        // Removes any queued re-post of the previous timer before replacing it.
        if (mTimeRunnable!=null) mHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable=new TimeRunnable();
        // The first countdown step runs on a new thread; every later step is posted to mHandler.
        new Thread(mTimeRunnable).start();
    }

    public View getTouchBtn() {
        return mBtn;
    }

    public void hideBtn() {
        mBottomContent.setVisibility(GONE);
    }

    /**
     * Keeps at most the first three words of the given list and tops up with defaults when fewer
     * than three are given.
     */
    public void setHotList(List<String> hotList) {

        this.hotList=new ArrayList<>();

        if (hotList.size()<3)this.hotList.addAll(hotList);

        if (hotList.size()>=3)for (int i = 0; i < 3; i++) {
            this.hotList.add(hotList.get(i));
        }
        checkHotList();
    }

    public void setOnSpeechListener(OnSpeechListener onSpeechListener) {
        this.onSpeechListener = onSpeechListener;
    }

    public void showBtn() {
        mBottomContent.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing mTimeRunnable also stops a timer already in flight, because its next run fails
        // the identity check.
        if (mTimeRunnable!=null) mHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable=null;
    }


    private class TimeRunnable implements Runnable {

        private double time=TOO_LARGE_TIME;

        @Override
        public void run() {
            // A timer that has been replaced or detached exits without re-posting itself.
            if (this!=mTimeRunnable) return;
            time--;
            if (time ==0){
                mHandler.removeCallbacks(this);
                // Only a recording still in progress is converted to LARGE_TIME and processed on
                // the handler's thread.
                if (speechState==STATE_RECEIVING){
                    speechState= STATE_LARGE_TIME;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            processSpeech();
                        }
                    });
                }
                return;
            }
            mHandler.postDelayed(this, 1000);
        }
    }

    public interface OnSpeechListener {
        void result(String result);
    }

    private interface OnViewGoneListener{
        void onGone();
    }

}
