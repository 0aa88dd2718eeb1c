/*
 * Holds a list of payment option rows and keeps their checked, enabled and visible states in line.
 * Each PayItem child added through addView gets a link back to this group. A click on a row then
 * calls checkStatus to uncheck the other rows, and then callListener to report the checked pay
 * types. Most other methods find rows by their pay type string with TextUtils.equals and pass a
 * state change to every matching row, skipping children that are not PayItem. The listener and the
 * isMultipleChoice flag are the only state kept here.
 */
package com.vallania.ordersystem.view.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表的组合view，当添加PayItem时，那么该View会持有它的索引，从而在onclick时回调.
 * 支付组View只支持child为PayItem或它的子类.
 */
public class PayGroup extends LinearLayout {
    /**
     * Set through setOnPayChangeListener; while it is null, callListener still scans the rows but
     * reports nothing.
     */
    private OnPayChangeListener onPayChangeListener;
    /**
     * False by default, which means a click on one row unchecks every other row.
     */
    private boolean isMultipleChoice;

    public PayGroup(Context context) {
        super(context);
    }

    public PayGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // PayItem.onClick reaches the group through mParent, so a row must get this link before it
        // is clicked.
        if (child instanceof PayItem) {
            ((PayItem) child).mParent = this;
        }
    }

    /**
     * A null payType matches rows whose own type is also null, because TextUtils.equals treats two
     * nulls as equal.
     */
    public void allow(String payType) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    payItem.allow();
                }
            }
        }
    }

    public void allowPays(List<String> payTypes) {
        // A null or empty list leaves every row unchanged; it does not disable all rows.
        if (payTypes == null || payTypes.size() == 0) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                // Only rows outside the list change, and rows inside it are not re-enabled; with
                // list ["a"] and rows a and b, b is disabled and is hidden only if its hide flag
                // is set.
                if (!payTypes.contains(payItem.getPayType())) {
                    payItem.disallow();
                    payItem.gone();
                }
            }
        }
    }

    /**
     * Re-enables every row but never makes a hidden row visible, since PayItem.allow does not
     * touch visibility.
     */
    public void allowPays() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                ((PayItem) view).allow();
            }
        }
    }

    public void callListener(){
        // Types are collected in child order, and an empty list is still sent when nothing is
        // checked.
        List<String> payTypes=new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem= (PayItem) view;
                if(payItem.isChecked()){
                    payTypes.add(payItem.getPayType());
                }
            }
        }
        if(onPayChangeListener!=null){
            onPayChangeListener.onChange(payTypes);
        }
    }

    /**
     * 检查checkBox的状态
     *
     * @param item 当前点击的项，其他项将被取消选中（多选且可多选的项除外）.
     */
    public void checkStatus(PayItem item) {
        // In multiple-choice mode, clicking a multiple-target row leaves the other rows as they
        // are.
        if(isMultipleChoice&&item.isMultipleTarget()){
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (view == item) {
                    continue;
                }

                // cancel itself skips checked multiple-target rows in multiple-choice mode; so
                // clicking a plain row clears the other plain rows but keeps the targets checked.
                payItem.cancel(isMultipleChoice);
            }
        }
    }

    public void disallow(String payType, String reason) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    payItem.disallow();
                    // setStatus also resets the status colour to grey.
                    payItem.setStatus(reason);
                }
            }
        }
    }

    public void gone(String payType){
        // A null or empty type returns early here, unlike the other lookups, which would match
        // rows with a null type.
        if(TextUtils.isEmpty(payType)){
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    payItem.disallow();
                    // The row is disabled in every case but is hidden only if its XML hide flag is
                    // "1".
                    payItem.gone();
                }
            }
        }
    }

    public void setActive(String payType, int resId, String leftActive, String desc) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    payItem.setActive(resId, leftActive, desc);
                }
            }
        }
    }

    public void setCheck(String payType, int payBtn){
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    // payBtn 0 checks the box and any other value unchecks it; checkStatus is not
                    // called, so other rows keep their state.
                    payItem.setCheck(payBtn==0);
                    // The listener fires once for each matching row, after that row's box is set.
                    callListener();
                }
            }
        }
    }

    public void setPayName(String payType,String name){
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    payItem.setPayName(name);
                }
            }
        }
    }

    public void setPayName(String payType,int nameId){
        // nameId must be a string resource, since getString throws if the id is not found.
        setPayName(payType,getContext().getString(nameId));
    }

    public void setReason(String payType, String reason) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    payItem.setStatus(reason);
                }
            }
        }
    }

    public void setReason(String payType, String reason, int color) {
        // The order matters: setReason resets the colour to grey, so the given colour must be
        // applied after it.
        setReason(payType,reason);
        setStatusColor(payType,color);
    }

    public void setStatusColor(String payType,int colorId){
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PayItem) {
                PayItem payItem = (PayItem) view;
                if (TextUtils.equals(payItem.getPayType(), payType)) {
                    // colorId is a colour resource id; PayItem ignores 0.
                    payItem.setStatusTextColor(colorId);
                }
            }
        }
    }

    public void setMultipleChoice(boolean multipleChoice) {
        // Affects only later clicks; rows that are already checked stay checked.
        isMultipleChoice = multipleChoice;
    }

    public void setOnPayChangeListener(OnPayChangeListener onPayChangeListener) {
        this.onPayChangeListener = onPayChangeListener;
    }

    public interface OnPayChangeListener {
        /**
         * Receives the checked pay types in child order, possibly empty.
         */
        void onChange(List<String> payType);
    }
}
