/*
 * A text view that colors every regex match of a mark string. setText is overridden to keep the
 * plain text in mOriginalText and to show a spannable built from it. Because of this, setMarkText
 * and setMarkTextColor can re-run setText on the stored text, and marks from earlier settings do
 * not pile up. The mark string and its color come from XML attributes at construction and can be
 * changed at runtime.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.vallania.ordersystem.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 该控件可匹配出指定符合正则的文本, 并设置指定符合正则文本的颜色为特殊颜色至本文字
 */

public class MarkKeyWordTextView extends AppCompatTextView {

    /**
     * 标记文本
     */
    private String mSignText;

    /**
     * 标记文本颜色
     */
    private int mSignTextColor;

    /**
     * 原始文本 主要是为了防止在动态改变标记文本时 标记标记文本会覆盖之前的标记文本
     */
    private String mOriginalText;

    public MarkKeyWordTextView(Context context) {
        this(context, null);
    }

    public MarkKeyWordTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkKeyWordTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化属性
        initializeAttrs(attrs);
    }

    private void initializeAttrs(AttributeSet attrs) {
        // Index 0 and 1 are positions within the styleable. The color falls back to the view's
        // current default text color.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MarkKeyWordTextView);
        // 获取标记文本属性
        mSignText = array.getString(0);
        // 获取标记文本颜色属性
        mSignTextColor = array.getColor(1, getTextColors().getDefaultColor());
        // 对象释放
        array.recycle();
    }

    /**
     * Builds the displayed text from mOriginalText: empty when there is no text, plain when there
     * is no mark, and otherwise colored at each match.
     */
    private SpannableStringBuilder matcherSignText() {
        // 如果原始字符串为空, 那么就返回一个空字符串
        if (TextUtils.isEmpty(mOriginalText)) {
            return new SpannableStringBuilder("");
        }

        // 如果标记文本为空, 那么就返回原始字符串
        if (TextUtils.isEmpty(mSignText)) {
            return new SpannableStringBuilder(mOriginalText);
        }

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(mOriginalText);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(mSignTextColor);

        // The regex runs only if the mark appears literally in the text. For example, mark "a.c"
        // on text "abc" is not contained, so nothing is colored.
        if (mOriginalText.contains(mSignText)) {
            // 如果包含, 那么久进行标记匹配
            try {
                // 声明一个标记文本对象, 并使用规则设置匹配文本
                Pattern mPattern = Pattern.compile(mSignText);
                // 通过规则返回一个将在指定输入序列中查找模式的匹配器对象
                Matcher mMatcher = mPattern.matcher(mOriginalText);
                // 匹配
                while (mMatcher.find()) {
                    // 返回上次匹配操作期间由输入序列的开始索引
                    int indexOfStart = mMatcher.start();
                    // 返回上次匹配操作期间由输入序列的最后一个字符之后的偏移量
                    int indexOfEnd = mMatcher.end();
                    // 对选中的标记字符进行颜色变更
                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(mSignTextColor), indexOfStart, indexOfEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ignored) {
            }
        }

        // 不包含 目前直接就返回
        return mSpannableStringBuilder;
    }

    /**
     * 设置标记文本
     */
    public void setMarkText(String markText) {
        this.mSignText = markText;
        // 重新设置文本内容
        setText(this.mOriginalText);
    }

    /**
     * 设置标记文本颜色
     */
    public void setMarkTextColor(int markTextColor) {
        this.mSignTextColor = markTextColor;
        // 重新设置文本内容
        setText(this.mOriginalText);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null is stored as an empty string, so the builder always receives a non-null string.
        this.mOriginalText = text == null ? "" : text.toString();
        // 注意此处设置text为修改后的字符串
        super.setText(matcherSignText(), type);
    }
}
