/*
 * Shows one rating row: a name, a star rating and a row of tag checkboxes matching the chosen star
 * count. setData supplies the name and the per-star tag lists. Each star change clears the
 * selected tags, rebuilds the checkboxes through setEvaluateTag and addEvaluateTag, and forwards
 * the change to the outer listener. Checkboxes are cached and reused by position. Callers read the
 * result through getSelectedStar, getSelectedTags and getName.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.EvaluateBean;
import com.vallania.ordersystem.bean.EvaluateDetailBean;
import com.vallania.ordersystem.bean.EvaluateTagBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表项view
 */
public class EvaluateView extends LinearLayout {

    private Context mContext;
    private TextView mEvaluateName;//"头部名称"
    private CustomRatingView mRatingBar;//评分
    private LinearLayout mLlTag;
    private OnStarChangeListener mOnStarChangeListener;//评分改变回调
    private EvaluateBean mEvaluateBean;
    /**
     * Whole stars from the last rating change; it stays 0 until the user rates.
     */
    private int mCurrentStar;
    private List<CheckBox> mCacheCheckBox = new ArrayList<>();//用于复用checkBox
    private List<EvaluateTagBean> mSelectedTags = new ArrayList<>();//选中的tag

    public EvaluateView(Context context) {
        super(context);
        initView(context);
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_item_view, this);
        mEvaluateName = (TextView) view.findViewById(R.id.tv_evaluate_name);
        mRatingBar = (CustomRatingView) view.findViewById(R.id.ratingbar);
        mLlTag = (LinearLayout) view.findViewById(R.id.ll_tag);
        mLlTag.setVisibility(GONE);
        mRatingBar.setOnStarChangeListener(new CustomRatingView.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float fraction, int starNumber) {
                // The cast drops any fraction, so 3.5 counts as 3 here and when picking tags.
                mCurrentStar = (int) fraction;
                // Tags chosen for the previous star count no longer apply; the checkbox listeners
                // refill the list as boxes are checked.
                mSelectedTags.clear();
                setEvaluateTag(fraction);
                if (mOnStarChangeListener != null) {
                    mOnStarChangeListener.OnStarChanged(fraction, starNumber);
                }
            }
        });
    }

    public void setData(EvaluateBean bean) {
        if (bean == null) {
            return;
        }
        // Only stores the bean and the name; tags appear on the next star change.
        mEvaluateBean = bean;
        mEvaluateName.setText(bean.name);
    }

    public int getSelectedStar() {
        return mCurrentStar;
    }

    public String getName() {
        return mEvaluateName.getText().toString();
    }

    /**
     * Returns the live list, which later checkbox changes keep editing.
     */
    public List<EvaluateTagBean> getSelectedTags() {
        return mSelectedTags;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mOnStarChangeListener = listener;
    }

    public interface OnStarChangeListener {
        public void OnStarChanged(float fraction, int starNumber);
    }


    /**
     * 根据评分显示对应的标签
     *
     * @param fraction 分数
     */
    private void setEvaluateTag(float fraction) {
        // Detaches every cached checkbox first, because addView below throws for a box that still
        // has a parent.
        mLlTag.removeAllViews();
        if (fraction == 0 || mEvaluateBean == null) {
            mLlTag.setVisibility(GONE);
            return;
        }
        List<EvaluateDetailBean> list = mEvaluateBean.list;
        if (list == null || list.size() == 0) {
            mLlTag.setVisibility(GONE);
            return;
        }
        mLlTag.setVisibility(VISIBLE);
        // Tag groups are matched by their stars text, so fraction 4.0 looks for "4". Only the
        // first matching group is shown. If none matches, the row stays visible but empty.
        String star = (int) fraction + "";
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).stars, star)) {
                addEvaluateTag(list.get(i));
                break;
            }
        }
    }

    private void addEvaluateTag(EvaluateDetailBean bean) {
        if (bean == null) {
            return;
        }
        List<EvaluateTagBean> tagBeanList = bean.info;
        if (tagBeanList != null) {
            for (int i = 0; i < tagBeanList.size(); i++) {
                CheckBox checkBox;
                // Reuses the box at the same index when one exists, otherwise inflates and caches
                // a new one, so the cache only grows to the largest tag count seen.
                if (i < mCacheCheckBox.size()) {
                    checkBox = mCacheCheckBox.get(i);
                    resetCheckBox(checkBox);
                } else {
                    checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.tag_checkbox, null);
                    mCacheCheckBox.add(checkBox);
                }
                EvaluateTagBean tagBean = tagBeanList.get(i);
                checkBox.setText(tagBean.name);
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Sets a 20 pixel gap before every tag except the first, which gets no params
                    // here.
                    layoutParams.leftMargin = 20;
                    checkBox.setLayoutParams(layoutParams);
                }
                // tagBean is captured per box, so checking adds that exact tag and unchecking
                // removes it from mSelectedTags.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mSelectedTags.add(tagBean);
                        } else {
                            mSelectedTags.remove(tagBean);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
                mLlTag.addView(checkBox);
            }
        }
    }

    private void resetCheckBox(CheckBox checkBox) {
        // The old listener is cleared before unchecking, so the reset neither removes a tag from
        // mSelectedTags nor fires analytics.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(false);
        checkBox.setText("");
    }
}
