/*
 * Builds one payment option row. It inflates base_pay_item as its only direct child and reads
 * name, icon, pay type, multiple-target and hide flags from XML. The enabled flag of that inflated
 * child serves as the allowed state: disallow clears it and swaps the checkbox drawable, and
 * onClick reads it. An allowed click toggles the box, then asks the owning PayGroup to uncheck the
 * other rows and report the checked types.
 */
package com.vallania.ordersystem.view.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallania.ordersystem.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PayItem extends LinearLayout implements View.OnClickListener {
    private int mIcon;
    private String mPayType;
    /**
     * gone() hides the row only when this holds "1".
     */
    private String isGone;
    private String mName;
    protected ImageView mPayIcon;
    protected TextView mPayName;
    protected TextView mPayStatus;
    protected CheckBox mPayBtn;
    protected TextView activeIcon;//活动标识
    /**
     * Set by PayGroup.addView and package-private; onClick dereferences it on every allowed click.
     */
    PayGroup mParent;
    private boolean isMultipleTarget;

    public PayItem(Context context) {
        super(context);
        init(null);
    }

    public PayItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PayItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View view = View.inflate(getContext(), R.layout.base_pay_item, null);
        mPayIcon = view.findViewById(R.id.pay_item_icon);
        mPayName = view.findViewById(R.id.pay_item_name);
        mPayStatus = view.findViewById(R.id.pay_item_status);
        mPayBtn = view.findViewById(R.id.pay_item_btn);
        activeIcon = view.findViewById(R.id.pay_item_active_icon);
        // The inflated row becomes child 0, which allow, disallow and onClick use through
        // getChildAt(0).
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without attributes the name, icon and type stay null or 0, so setPayName and setPayIcon
        // below change nothing.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PayItem);
            mName = typedArray.getString(3);
            mIcon = typedArray.getResourceId(2, 0);
            mPayType=typedArray.getString(4);
            isMultipleTarget=typedArray.getBoolean(1,false);
            isGone=typedArray.getString(0);
            typedArray.recycle();
        }
        setPayName(mName);
        setPayIcon(mIcon);
        // The row and its CheckBox share this handler, which tells them apart by the view type.
        setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    private void setPayBtn(boolean flag) {
        mPayBtn.setChecked(flag);
    }

    public void allow() {
        mPayBtn.setButtonDrawable(R.drawable.selector_checkbox);
        getChildAt(0).setEnabled(true);
        setClickable(true);
    }

    public void cancel(boolean isMultipleChoice) {
        if (mPayBtn.isChecked()) {
            // Checked multiple-target rows stay checked in multiple-choice mode; unchecked rows
            // are never touched.
            if(isMultipleChoice&&isMultipleTarget){
               return;
            }
            setPayBtn(false);
        }
    }

    public void disallow() {
        mPayBtn.setButtonDrawable(R.drawable.pay_guanbi);
        getChildAt(0).setEnabled(false);
        setClickable(false);
    }

    public String getPayName(){
        return mName;
    }

    public String getPayType(){
        return mPayType;
    }

    public void gone() {
        if(TextUtils.equals(isGone,"1")){
            setVisibility(GONE);
        }
    }

    public boolean isChecked() {
        return mPayBtn.isChecked();
    }

    public boolean isMultipleTarget() {
        return isMultipleTarget;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so toggling again here undoes
        // the click on a disallowed row; a click on the row body changes nothing.
        if (!getChildAt(0).isEnabled()) {
            if (v instanceof CheckBox) {
                setPayBtn(!isChecked());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The CheckBox has already toggled itself, so only a click on the row body needs a manual
        // toggle; either way the box flips once.
        if(!(v instanceof CheckBox)){
            setPayBtn(!isChecked());
        }
        // Other rows are unchecked before callListener reads the states, so the report reflects
        // the final selection.
        mParent.checkStatus(this);
        mParent.callListener();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setActive(int leftId, String leftActive, String desc) {
        // The badge is shown only for a positive resource id and is never hidden again by this
        // method.
        if(leftId>0){
            activeIcon.setVisibility(VISIBLE);
            activeIcon.setBackgroundResource(leftId);
            activeIcon.setText(leftActive);
        }
        if (!TextUtils.isEmpty(desc)) {
            setStatus(desc);
            // The colour is set after setStatus, because setStatus resets it to grey.
            setStatusTextColor(R.color.cFB3F41);
        }
    }

    public void setCheck(boolean payBtn){
        mPayBtn.setChecked(payBtn);
    }

    public void setPayIcon(int logo) {
        if (logo != 0) {
            mIcon = logo;
            mPayIcon.setImageResource(mIcon);
        }
    }

    public void setPayName(String name) {
        // Null or empty names are ignored, so the earlier name and text stay.
        if (!TextUtils.isEmpty(name)) {
            mName = name;
            mPayName.setText(mName);
        }
    }

    /**
     * 置入支付方式，类型为91、92时同时设置对应的名称
     * @param payType 支付类型
     */
    public void setPayType(String payType){
        // An empty type is ignored; types "91" and "92" also replace the name with a string
        // resource, and any other type keeps the current name.
        if (!TextUtils.isEmpty(payType)) {
            mPayType = payType;

            switch (mPayType){
                case "91":
                    setPayName(R.string.t638);
                    break;
                case "92":
                    setPayName(R.string.t1428);
                    break;
            }
        }
    }

    void setStatus(String statusName) {
        // Each status update resets the colour to grey, so callers who want another colour set it
        // afterwards.
        setStatusTextColor(R.color.cADADAD);
        mPayStatus.setText(statusName);

    }

    public void setStatusTextColor(int colorId) {
        if (colorId != 0) {
            // colorId is a colour resource id, resolved through Resources.getColor.
            mPayStatus.setTextColor(getResources().getColor(colorId));
        }
    }

    public void setPayName(int resId) {
        // A resId of 0 is skipped; a nonzero id is resolved and then goes through the null and
        // empty check of setPayName(String).
        if (resId != 0) {
            setPayName(getContext().getString(resId));
        }
    }
}
