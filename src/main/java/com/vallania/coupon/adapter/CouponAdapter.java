package com.vallania.coupon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.core.activity.HmActivity;
import com.vallania.coupon.R;
import com.vallania.coupon.activity.CouponListActivity;
import com.vallania.coupon.app.CouponContext;
import com.vallania.coupon.bean.CouponCenterItem;
import com.kz.android.base.KBaseAdapter;
import com.lidroid.xutils.BitmapUtils;

/**
 * One row per CouponCenterItem; the holder binds it by the item's type.
 */
public class CouponAdapter extends KBaseAdapter<CouponCenterItem> {
	private BitmapUtils mUtils;

	public CouponAdapter(Context context) {
		super(context);
		mUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled; the holder rides in the view tag so the lookups run once per inflated
		// view.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_coupon, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder != null) {
			// Type codes: 2 cash, 0 physical, 3 WeChat, 5 brand. Any other value binds nothing.
			if (mData.get(position).type == 2) {//现金券
				holder.setCash(position);
			}
			if (mData.get(position).type == 0) {//实物券
				holder.setEntity(position);
			}
			if (mData.get(position).type == 3) {//微信卡券
				holder.setWChat(position);
			}
			//品牌券
			if (mData.get(position).type == 5) {
				holder.setBrand(position);
			}
		}
		return convertView;
	}

	/**
	 * Field initializers run after super(parentView) returns, so parentView is already set when
	 * the findViewById lookups execute.
	 */
	private class ViewHolder extends KBaseAdapter<CouponCenterItem>.KViewHolder {
		private ImageView mCouponIcon = (ImageView) parentView
				.findViewById(R.id.card_icon);
		private TextView mCouponMoney = (TextView) parentView
				.findViewById(R.id.cash_money);
		private TextView mCouponDetail = (TextView) parentView
				.findViewById(R.id.cash_type);
		private TextView mCouponTime = (TextView) parentView
				.findViewById(R.id.cash_time);
		private View mCouponUse = parentView.findViewById(R.id.coupon_use);
		private TextView mCashPriceSymbol = (TextView) parentView.findViewById(R.id.card_text_price_symbol);
		private TextView mCouponUseText = (TextView) parentView
				.findViewById(R.id.coupon_use_text);
		private LinearLayout mBg = (LinearLayout) parentView
				.findViewById(R.id.bckg);
		private ImageView mCouponStatus = (ImageView) parentView
				.findViewById(R.id.coupon_status);
		private TextView mTotalNum = (TextView) parentView
				.findViewById(R.id.coupon_total_num);
		private View mCashLayout = parentView.findViewById(R.id.card_text);
		private TextView mCashDetail = (TextView) parentView
				.findViewById(R.id.card_text_detail);
		private TextView mCashPrice = (TextView) parentView
				.findViewById(R.id.card_text_price);

		protected ViewHolder(View parentView) {
			super(parentView);
		}

		/**
		 * Shows the price block instead of the icon; the price text comes from product_id.
		 */
		void setCash(final int position) {
			setSameUI(position);
			mCouponIcon.setVisibility(View.GONE);
			mCashLayout.setVisibility(View.VISIBLE);
			mCashPrice.setText(mData.get(position).product_id);
			toIntent(position);
		}

		void setEntity(final int position) {
			setSameUI(position);
			mCouponIcon.setVisibility(View.VISIBLE);
			mCashLayout.setVisibility(View.GONE);
			// Prefers product_img and falls back to img_url when it is empty.
			mUtils.display(
					mCouponIcon,
					TextUtils.isEmpty(mData.get(position).product_img) ? mData
							.get(position).img_url
							: mData.get(position).product_img);
			toIntent(position);
		}

		void setWChat(final int position) {
			setSameUI(position);
			mCouponIcon.setVisibility(View.GONE);
			mCashLayout.setVisibility(View.VISIBLE);
			mCashPrice.setText(mData.get(position).product_id);
			// Must follow setSameUI, which writes the plain ticket_name that this formatted text
			// replaces.
			mCouponMoney.setText(mContext.getString(R.string.coupon_t28,mData.get(position).ticket_name));
			mCouponDetail.setText(mData.get(position).batch_name);
			toIntent(position);
		}

		/**
		 * 品牌券
		 */
		void setBrand(final int position) {
			setSameUI(position);
			mCouponIcon.setVisibility(View.GONE);
			mCashLayout.setVisibility(View.VISIBLE);
			mCashPrice.setText(mData.get(position).product_id);
			mCouponDetail.setText(mData.get(position).batch_name);
			// Clearing the bitmap stops a recycled row from keeping the previous item's image.
			if(!TextUtils.isEmpty(mData.get(position).img_url)){
				mCouponIcon.setVisibility(View.VISIBLE);
				mUtils.display(mCouponIcon,mData.get(position).img_url);
			}else{
				mCouponIcon.setImageBitmap(null);
			}
			toIntent(position);
		}

		/**
		 * Binds the fields common to every type, then styles the row by state.
		 */
		void setSameUI(final int position) {
			mCouponMoney.setText(mData.get(position).ticket_name);
			mCouponDetail.setText(mData.get(position).batch_name);
			mCouponTime.setText(mContext.getString(R.string.coupon_t17,
					mData.get(position).start_time, mData.get(position).end_time));
			mTotalNum.setText(mContext.getString(R.string.coupon_t18,
					mData.get(position).num));
			// grade_price must be empty or integer text; non-integer text throws
			// NumberFormatException. E.g. "20" shows the threshold line, while "0" or "" hides it.
			if(!TextUtils.isEmpty(mData.get(position).grade_price) && Integer.parseInt(mData.get(position).grade_price) > 0){
				mCashDetail.setVisibility(View.VISIBLE);
				mCashDetail.setText(mContext.getString(R.string.coupon_t16, mData.get(position).grade_price));
			}else{
				// INVISIBLE rather than GONE keeps the line's space in the layout.
				mCashDetail.setVisibility(View.INVISIBLE);
			}
			setCardStyle(position);
		}
		/**
		 * 判断卡券状态，再设置样式
		 */
		private void setCardStyle(int position) {
			// States 4 and 6 look alike; a state matching no case leaves the previous row's
			// styling.
			switch (mData.get(position).state) {
				case CouponListActivity.STATE_CAN_USE:
					mCouponUseText.setText(mContext.getString(R.string.coupon_t20));
					mBg.setBackgroundResource(R.drawable.coupon_use);
					mCouponMoney.setTextColor(mContext.getResources().getColor(R.color.coupon_333333));
					mCouponTime.setTextColor(mContext.getResources().getColor(R.color.coupon_888888));
					mCouponDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_888888));
					mCouponUseText.setTextColor(mContext.getResources().getColor(R.color.coupon_f23030));
					mCashPrice.setTextColor(mContext.getResources().getColor(R.color.coupon_f23030));
					mCashDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_333333));
					mCashPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.coupon_f23030));
					setLeftTime(position);
					// Only this case re-enables the use button, so a recycled row's disabled
					// button is switched back on here.
					mCouponUse.setEnabled(true);
					break;
				case CouponListActivity.STATE_NOT_START:
					mCouponUseText.setText(mContext.getString(R.string.coupon_t19));
					mBg.setBackgroundResource(R.drawable.coupon_not_start);
					setLeftTime(position);
					mCouponUse.setEnabled(false);
					mCouponMoney.setTextColor(mContext.getResources().getColor(R.color.coupon_333333));
					mCouponTime.setTextColor(mContext.getResources().getColor(R.color.coupon_888888));
					mCouponDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_888888));
					mCouponUseText.setTextColor(mContext.getResources().getColor(R.color.coupon_f23030));
					mCashPrice.setTextColor(mContext.getResources().getColor(R.color.coupon_f23030));
					mCashDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_333333));
					mCashPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.coupon_f23030));
					break;
				case CouponListActivity.STATE_USED:
					mCouponUseText.setText(mContext.getString(R.string.coupon_t21));
					mBg.setBackgroundResource(R.drawable.coupon_nouse);
					mCouponMoney.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCouponTime.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCouponDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCouponUseText.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCashPrice.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCashDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCashPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					setLeftTime(position);
					mCouponUse.setEnabled(false);
					break;
				case CouponListActivity.STATE_OUT_TIME:
				case CouponListActivity.STATE_OUT_TIME_2:
					mCouponUseText.setText(mContext.getString(R.string.coupon_t22));
					mBg.setBackgroundResource(R.drawable.coupon_nouse);
					setLeftTime(position);
					mCouponUse.setEnabled(false);
					mCouponMoney.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCouponTime.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCouponDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCouponUseText.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCashPrice.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCashDetail.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					mCashPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.coupon_cccccc));
					break;
			}
		}

		void setLeftTime(final int position) {
			// Empty cornerState hides the badge; a value matching neither tag leaves it as it was.
			if (TextUtils.isEmpty(mData.get(position).cornerState)) {
				mCouponStatus.setVisibility(View.GONE);
			} else {
				switch (mData.get(position).cornerState) {
					case CouponListActivity.TAG_NEW_COUPON:
						mCouponStatus.setVisibility(View.VISIBLE);
						mCouponStatus.setImageResource(R.drawable.tag_new);
						break;
					case CouponListActivity.TAG_EXPIRING:
						mCouponStatus.setVisibility(View.VISIBLE);
						mCouponStatus.setImageResource(R.drawable.tag_old);
						break;
				}
			}
		}

		void toIntent(final int position) {
			// The listener is replaced on every bind so it refers to the current position.
			mCouponUse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only usable coupons react, and only when a listener is registered. mContext
					// must be an HmActivity, or the cast throws ClassCastException.
					if (mData.get(position).state == CouponListActivity.STATE_CAN_USE && CouponContext.getOnCouponUsedListener() != null) {
						CouponContext.getOnCouponUsedListener().onCouponUsed(
								(HmActivity) mContext, mData.get(position));
					}
				}
			});
		}
	}
}
