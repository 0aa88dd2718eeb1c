/*
 * Builds a configurable confirm-style dialog through its nested Builder, because the constructor
 * is private. Builder setters change the bound views at once, except button text and click
 * listeners, which the builder holds and applies in create(). create() wraps each listener so the
 * dialog dismisses after the callback unless dismissal was turned off. It also hides the divider
 * beside the right button when no left button was made visible. Callers therefore configure first,
 * then call create() before showing the dialog.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseDialog;
import com.vallania.ordersystem.util.DensityUtils;
import com.kz.android.annotation.Id;

public class HptDefaultDialog extends BaseDialog {

	@Id(R.id.hptDefaultTitle)
	private TextView title;

	@Id(R.id.hptDefaultContent)
	private TextView content;

	@Id(R.id.hptDefaultInputLayout)
	private View inputLayout;

	@Id(R.id.hptDefaultInputEditText)
	private EditText inputEditText;

	@Id(R.id.hptDefaultInputStatus)
	private TextView inputStatus;

	@Id(R.id.hptDefaultLeft)
	private TextView leftButton;

	@Id(R.id.hptDefaultRight)
	private TextView rightButton;

	@Id(R.id.rightLine)
	private View rightLine;

	@Id(R.id.hptDefaultIconBack)
	private ImageView closeIcon;

	/**
	 * 点击消失
	 */
	private boolean dismissOnButtonClick = true;

	/**
	 * Private so instances come only from Builder, which also reaches the private view fields
	 * directly.
	 */
	private HptDefaultDialog(Context context) {
		super(context);
	}

	public static class Builder
	{
		/**
		 * The one dialog this builder configures; every setter changes it, and create() returns
		 * this same instance.
		 */
		private HptDefaultDialog dialog;
		/**
		 * Zero means no text was chosen, so create() keeps the layout's own text for that button.
		 */
		private int leftTextRes, rightTextRes;
		/**
		 * Held until create(), where each is wrapped with the dismiss-on-click behaviour; null
		 * leaves the button with no click listener.
		 */
		private View.OnClickListener leftListener, rightListener;

		public Builder(HmActivity activity) {
			dialog = new HptDefaultDialog(activity);
		}

		public Builder setCancelable(boolean cancelable) {
			// Outside touches and the back key are both governed by the same flag.
			dialog.setCanceledOnTouchOutside(cancelable);
			dialog.setCancelable(cancelable);
			return this;
		}

		public Builder showCloseIcon() {
			// The close icon dismisses at once and ignores dismissOnButtonClick, because create()
			// does not wrap it.
			dialog.closeIcon.setVisibility(View.VISIBLE);
			dialog.closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			return this;
		}

		/**
		 * 设置标题
		 * @param textRes R.string.xxx / R.string.xxxx
		 */
		public Builder setTitle(int textRes) {
			// Resolves the string resource and delegates, so both overloads also make the title
			// visible.
			return setTitle(dialog.activity.getResources().getString(textRes));
		}

		/**
		 * 设置标题
		 */
		public Builder setTitle(String text)
		{
			// Any call, even with empty text, makes the title visible.
			dialog.title.setVisibility(View.VISIBLE);
			dialog.title.setText(text);
			return this;
		}

		public Builder showInput() {
			// Only reveals the input area; read the typed value through getInputEditText().
			dialog.inputLayout.setVisibility(View.VISIBLE);
			return this;
		}

		public EditText getInputEditText() {
			// Returns the view itself, so its text is whatever the user has typed at the moment it
			// is read.
			return dialog.inputEditText;
		}

		public Builder setInputStatus(String status) {
			// Sets the status text without changing any visibility.
			dialog.inputStatus.setText(status);
			return this;
		}

		public Builder setTitlePadding(int left, int top, int right, int bottom) {
			// Each argument goes through dp2px before setPadding, which works in pixels;
			// setContentPadding uses the same conversion.
			int leftPx = DensityUtils.dp2px(dialog.activity, left);
			int topPx = DensityUtils.dp2px(dialog.activity, top);
			int rightPx = DensityUtils.dp2px(dialog.activity, right);
			int bottomPx = DensityUtils.dp2px(dialog.activity, bottom);
			dialog.title.setPadding(leftPx, topPx, rightPx, bottomPx);
			return this;
		}

		/**
		 * 设置内容
		 * @param textRes R.string.xxxx / R.string.xxxxx
		 */
		public Builder setContent(int textRes) {
			return setContent(dialog.activity.getString(textRes));
		}

		/**
		 * 设置内容
		 */
		public Builder setContent(String text)
		{
			// Any call makes the content visible, as setTitle does for the title.
			dialog.content.setVisibility(View.VISIBLE);
			dialog.content.setText(text);
			return this;
		}

		/**
		 * 设置内容色
		 */
		public Builder setContentColor(@ColorRes int color) {
			// Takes a color resource id, not a color value; ContextCompat resolves it against the
			// activity.
			dialog.content.setTextColor(ContextCompat.getColor(dialog.activity, color));
			return this;
		}

		/**
		 * 设置内容间距
		 * @param left right top bottom
		 */
		public Builder setContentPadding(int left, int top, int right, int bottom)
		{
			int leftPx = DensityUtils.dp2px(dialog.activity, left);
			int topPx = DensityUtils.dp2px(dialog.activity, top);
			int rightPx = DensityUtils.dp2px(dialog.activity, right);
			int bottomPx = DensityUtils.dp2px(dialog.activity, bottom);
			dialog.content.setPadding(leftPx, topPx, rightPx, bottomPx);
			return this;
		}

		/**
		 * 设置内容对齐方式
		 */
		public Builder setContentGravity(int gravity)
		{
			dialog.content.setGravity(gravity);
			return this;
		}

		/**
		 * 设置文字大小
		 */
		public Builder setContentTextSize(int res) {
			// The dimension value is already resolved to pixels.
			dialog.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.activity.getResources().getDimension(res));
			return this;
		}

		/**
		 * 设置文字大小
		 */
		public Builder setLeftTextSize(int res) {
			// Uses the same pixel unit as setContentTextSize, so the dimension resource is not
			// scaled a second time.
			dialog.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.activity.getResources().getDimension(res));
			return this;
		}

		/**
		 * 设置文字大小
		 */
		public Builder setRightTextSize(int res) {
			dialog.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.activity.getResources().getDimension(res));
			return this;
		}

		/**
		 * 设置左按钮文字 和 点击事件
		 * @param textRes R.string.xxxxx
		 */
		public Builder setLeftButton(int textRes) {
			return setLeftButton(textRes, null);
		}

		/**
		 * 设置左按钮文字 和 点击事件
		 */
		public Builder setLeftButton(int textRes, View.OnClickListener listener) {
			// Shows the button now but only stores its text and listener; with a null listener
			// create() attaches nothing, so a click does nothing, not even dismiss.
			dialog.leftButton.setVisibility(View.VISIBLE);
			leftTextRes = textRes;
			leftListener = listener;
			return this;
		}

		/**
		 * 左按钮 默认点击消失窗口
		 */
		public Builder setLeftDismissButton() {
			// Its listener dismisses on its own, so this button closes the dialog even after
			// setNotDismissOnClick().
			return setLeftButton(R.string.t614, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}

		/**
		 * 设置左按钮颜色
		 * @param colorRes R.color.xxxxx
		 */
		public Builder setLeftColor(int colorRes)
		{
			// Takes a color resource id and resolves it through the activity's resources.
			dialog.leftButton.setTextColor(dialog.activity.getResources().getColor(colorRes));
			return this;
		}

		public Builder setRightTextColor(int colorRes)
		{
			dialog.rightButton.setTextColor(dialog.activity.getResources().getColor(colorRes));
			return this;
		}

		/**
		 * 标准红色
		 */
		public Builder setRightRedColor() {
			return setRightTextColor(R.color.cFB3F41);
		}

		/**
		 * 设置右按钮文字
		 */
		public Builder setRightButton(View.OnClickListener listener) {
			// Applies the red text color and the default text resource, then stores the listener;
			// passing null leaves the button with no click handler.
			return setRightRedColor().setRightButton(R.string.t74, listener);
		}

		/**
		 * 设置右按钮文字
		 * @param textRes R.string.xxxxx
		 */
		public Builder setRightButton(int textRes, View.OnClickListener listener) {
			((View) dialog.rightButton.getParent()).setVisibility(View.VISIBLE);
			// The line above makes the button's parent visible, not the button, so the whole
			// right-side container appears; text and listener wait for create().
			rightTextRes = textRes;
			rightListener = listener;
			return this;
		}

		/**
		 * 设置右按钮，无点击事件
		 */
		public Builder setRightButton() {
			// Goes through the listener overload with null, so the button gets the red default
			// text and no click action.
			return setRightButton((View.OnClickListener) null);
		}

		/**
		 * 右按钮文字 默认点击消失窗口
		 * @param textRes R.string.xxxxx
		 */
		public Builder setRightDismissButton(int textRes) {
			// As with setLeftDismissButton, the listener dismisses on its own, so the dialog
			// closes even after setNotDismissOnClick().
			return setRightButton(textRes, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}

		/**
		 * 去掉点击消失窗口
		 */
		public Builder setNotDismissOnClick() {
			// The flag is read at click time, not in create(), so calling this before or after
			// create() has the same effect.
			dialog.dismissOnButtonClick = false;
			return this;
		}

		/**
		 * 获取弹窗
		 */
		public HptDefaultDialog getDialog() {
			// Returns the dialog without running create(), so stored button text and listeners are
			// not applied.
			return dialog;
		}

		/**
		 * 构造Dialog对象
		 */
		public HptDefaultDialog create()
		{
			// Text and listener are applied separately: nonzero text with a null listener sets the
			// label but leaves the button inert.
			if(leftTextRes != 0) dialog.leftButton.setText(leftTextRes);
			if(leftListener != null) {
				dialog.leftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// The caller's listener runs first, so it can still read views such as the
						// input field before the dialog may be dismissed.
						leftListener.onClick(view);
						if(dialog.dismissOnButtonClick) dialog.dismiss();
					}
				});
			}
			if(rightTextRes != 0) dialog.rightButton.setText(rightTextRes);
			if(rightListener != null)
			{
				dialog.rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						rightListener.onClick(view);
						if(dialog.dismissOnButtonClick) dialog.dismiss();
					}
				});
			}

			// The divider hides only when the left button was never made visible; a right-only
			// dialog, for example, shows no separator.
			if(dialog.leftButton.getVisibility() != View.VISIBLE) {
				dialog.rightLine.setVisibility(View.GONE);
			}

			// Returns the same instance getDialog() gives; create() does not show it.
			return dialog;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_hpt_default;
	}

	@Override
	public void initViews() {
	}

}
