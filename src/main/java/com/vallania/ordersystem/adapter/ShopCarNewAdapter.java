/*
 * Renders a shopping cart list in which each row is a single product, a fixed pack, a custom pack,
 * a flash-sale product, one of four kinds of activity group, or a recommendation block. getView
 * picks a layout from getItemViewType, keeps a ViewHolder in the view's tag, and calls the bind
 * method for that row type. Binding attaches AddOnClick, MinOnClick and DeleteOnClick objects that
 * forward quantity and delete events to the OnItemOperateListener set by the owner. The editMode
 * flag, changed through setEditMode, is read during binding to swap the quantity controls for
 * delete buttons. Gift and coupon activity titles start ApiClient requests whose results fill the
 * shared GiftDialog or a new ReceiveCouponDialog.
 */
package com.vallania.ordersystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.ShopCarActivity;
import com.vallania.ordersystem.activity.SubjectActivity;
import com.vallania.ordersystem.activity.WebViewActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.CompositeGoodItem;
import com.vallania.ordersystem.bean.GiftActiveBean;
import com.vallania.ordersystem.bean.GiftBean;
import com.vallania.ordersystem.bean.ReceiveCouponInfo;
import com.vallania.ordersystem.bean.ReceiveTicketActivityBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarActiveItemBean;
import com.vallania.ordersystem.bean.ShopCarActiveTitleBean;
import com.vallania.ordersystem.bean.ShopCarContent;
import com.vallania.ordersystem.bean.ShopCarTaoCanBean;
import com.vallania.ordersystem.bean.ShopCarTickActive;
import com.vallania.ordersystem.bean.SubjectListItemTag;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.dialog.DeleteConfirmDialog;
import com.vallania.ordersystem.fragment.ShopCarFragment;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.callback.CountDownBase;
import com.vallania.ordersystem.listener.OnItemOperateListener;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.popup.GiftDialog;
import com.vallania.ordersystem.popup.ReceiveCouponDialog;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.factory.ItemPageFactory;
import com.vallania.ordersystem.utils.NumberController;
import com.vallania.ordersystem.view.RecommendView_new;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.kz.android.core.HttpServer;
import com.kz.util.PriceUtils;

import java.util.List;

public class ShopCarNewAdapter extends KBaseAdapter<ShopCarContent.ShopCarViewType> {

	private static final int TYPE_NORMAL = 1;// 正常商品Type
	private static final int TYPE_PACK = 2;// 套餐商品type
	private static final int TYPE_C_PACK = 3;// 自定义套餐type
	private static final int TYPE_SECKILL = 4;// 秒杀商品
	private static final int TYPE_ACTIVE = 5;// 活动type
	private static final int TYPE_TICKET_ACTIVE = 6;// 领券活动
	private static final int TYPE_GIFT_ACTIVE = 7;// 赠品活动
	private static final int TYPE_MANJIAN_ACTIVE = 8;// 满减活动
	private static final int TYPE_RECOMMEND = 9;// 猜你喜欢
	/**
	 * getViewTypeCount returns this value, and ListView requires every value from getItemViewType
	 * to be below it. The type constants 1 to 9 fit.
	 */
	private static final int VIEW_TYPE_COUNT = 11;
	/**
	 * Read only while a row is being bound, by bindClickListeners and bindActiveItems. A change
	 * therefore shows only after setEditMode calls notifyDataSetChanged.
	 */
	private boolean editMode;
	/**
	 * A single dialog is built in the constructor and reused by every requestGiftActive call. It
	 * is also exposed through getGiftDialog.
	 */
	private GiftDialog giftDialog;

	/**
	 * Stays null until setOnItemOperateListener is called. AddOnClick and the delete dialog skip
	 * notifying while it is null.
	 */
	private OnItemOperateListener onItemOperateListener;

	/**
	 * The context is cast to Activity here and to HmActivity in many other places, so the adapter
	 * must be created with an HmActivity.
	 */
	public ShopCarNewAdapter(Context mContext) {
		super(mContext);
		giftDialog = new GiftDialog((Activity) mContext);
	}

	/**
	 * Recycles convertView when ListView passes one. Otherwise it inflates the layout for the
	 * row's type, then always rebinds the data for the current position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view;
		ViewHolder holder;
		// Only new views are inflated here. The four activity types share one layout but keep
		// separate type ids, so each binds its own way. An unknown type gets a plain TextView
		// showing an error string.
		if(convertView == null) {
			switch(type) {
			case TYPE_NORMAL:
				view = View.inflate(mContext, R.layout.item_shop_car_list_normal, null);
				break;

			case TYPE_PACK:
				view = View.inflate(mContext, R.layout.item_shop_car_list_pack, null);
				break;

			case TYPE_C_PACK:
				view = View.inflate(mContext, R.layout.item_shop_car_list_c_pack, null);
				break;

			case TYPE_SECKILL:
				view = View.inflate(mContext, R.layout.item_shop_car_list_seckill, null);
				break;

			case TYPE_ACTIVE:
				view = View.inflate(mContext, R.layout.item_shop_car_active, null);
				break;

			case TYPE_TICKET_ACTIVE:
				view = View.inflate(mContext, R.layout.item_shop_car_active, null);
				break;

			case TYPE_GIFT_ACTIVE:
				view = View.inflate(mContext, R.layout.item_shop_car_active, null);
				break;

			case TYPE_MANJIAN_ACTIVE:
				view = View.inflate(mContext, R.layout.item_shop_car_active, null);
				break;

			case TYPE_RECOMMEND:
				view = View.inflate(mContext, R.layout.recommend_view, null);
				break;

			default:
				view = new TextView(mContext);
				((TextView) view).setText(mContext.getString(R.string.error_t8));
				break;
			}

			// The holder is stored as the view's tag. ListView only hands back a convertView
			// created for the same view type, so the cast in the else branch gets a holder built
			// over a matching layout.
			holder = new ViewHolder(view);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// This runs for both fresh and recycled views. Each bind method therefore clears or
		// overwrites what a previous row left in the holder's views.
		switch(type) {
		case TYPE_NORMAL:
			holder.bindNormalItem(position);
			break;

		case TYPE_PACK:
			holder.bindPackItem(position);
			break;

		case TYPE_C_PACK:
			holder.bindCPackItem(position);
			break;

		case TYPE_SECKILL:
			holder.bindSeckillItem(position);
			break;

		case TYPE_ACTIVE:
			holder.bindActiveItem(position);
			break;

		case TYPE_TICKET_ACTIVE:
			holder.bindTicketActive(position);
			break;

		case TYPE_GIFT_ACTIVE:
			holder.bindGiftActive(position);
			break;

		case TYPE_MANJIAN_ACTIVE:
			holder.bindManjianActive(position);
			break;

		case TYPE_RECOMMEND:
			holder.bindRecommendView();
			break;

		default:
			break;
		}

		// A new listener is set on each bind and reads mData at click time. Rows that are not
		// ShopCarItem do nothing, and so do items with isInvailedGood equal to 1. Before opening
		// the product detail, the activity's title field is set.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//失效商品不响应点击
				if (!(mData.get(position) instanceof ShopCarContent.ShopCarItem) || (((ShopCarContent.ShopCarItem) mData.get(position)).isInvailedGood != 1)) {

					//获取数据源的属性是ShopCarItem
					if (mData.get(position) instanceof ShopCarContent.ShopCarItem) {

						// Flash-sale items pass the literal "30" as the second argument. Every
						// other item passes its own Bargin value.
						if (((ShopCarContent.ShopCarItem) mData.get(position)).isSeckill == 1) {//秒杀

							String productId = ((ShopCarContent.ShopCarItem) mData.get(position)).productId;
							((HmActivity) mContext).title = "购物车列表";
							ProductDetailRouter.openProductDetail(((HmActivity) mContext), productId, "30", "购物车列表", "");
						}else {

							//获取到商品Id
							String productId = ((ShopCarContent.ShopCarItem) mData.get(position)).productId;
							//判断商品是否打包
							String Bargin = ((ShopCarContent.ShopCarItem) mData.get(position)).Bargin;
							((HmActivity) mContext).title = "购物车列表";
							ProductDetailRouter.openProductDetail(((HmActivity) mContext), productId, Bargin, "购物车列表", "");
						}

					}
				}

			}
		});

		return view;
	}

	/**
	 * 根据不同的条件获取不同的type对应不同的商品
	 * @param position ListView的索引值
	 */
	@Override
	public int getItemViewType(int position) {
		// The branches are tested in order and the first match wins. A ShopCarItem with Bargin "0"
		// is TYPE_NORMAL even when isSeckill is 1. Bargin "1" or "99" with isSeckill 1 skips
		// TYPE_PACK; with an empty DynamicPackProducts it then becomes TYPE_SECKILL.
		if(mData.get(position) instanceof ShopCarContent.ShopCarItem && TextUtils.equals(((ShopCarContent.ShopCarItem) mData.get(position)).Bargin, "0")) {//正常的商品
			return TYPE_NORMAL;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarItem
				&& (TextUtils.equals(((ShopCarContent.ShopCarItem) mData.get(position)).Bargin, "99")
						|| TextUtils.equals(((ShopCarContent.ShopCarItem) mData.get(position)).Bargin, "1"))
				&& ((ShopCarContent.ShopCarItem) mData.get(position)).isSeckill != 1) {
			return TYPE_PACK;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarItem
				&& ((ShopCarContent.ShopCarItem) mData.get(position)).DynamicPackProducts != null
				&& ((ShopCarContent.ShopCarItem) mData.get(position)).DynamicPackProducts.size() > 0) {
			// Reached only for items whose Bargin is neither "0" nor "1"/"99", or whose isSeckill
			// is 1. The non-null, non-empty DynamicPackProducts check is what bindCPackItem's loop
			// depends on.
			return TYPE_C_PACK;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarRecommend) {

			// 猜你喜欢
			return TYPE_RECOMMEND;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarItem
				&& ((ShopCarContent.ShopCarItem) mData.get(position)).isSeckill == 1) {
			return TYPE_SECKILL;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarActive) {
			return TYPE_ACTIVE;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarTicketActive) {
			return TYPE_TICKET_ACTIVE;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarGiftActive) {
			return TYPE_GIFT_ACTIVE;

		} else if(mData.get(position) instanceof ShopCarContent.ShopCarManjian) {
			return TYPE_MANJIAN_ACTIVE;
		}
		// Rows that match no branch take the base adapter's type. getView shows the error TextView
		// for any value outside 1 to 9.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * One holder class serves every layout. Each bind method uses only the views its row's layout
	 * is expected to contain, so a method must not be paired with another type's layout.
	 */
	private class ViewHolder extends KBaseAdapter<ShopCarContent.ShopCarViewType>.KViewHolder {

		/**
		 * A new GoodsCountDown replaces this on every bindSeckillItem call, so it always holds the
		 * item the row currently shows.
		 */
		private GoodsCountDown countDownListener;

		@Id(R.id.shop_car_item_img)
		private ImageView itemImage;

		@Id(R.id.shop_item_dis_img)
		private ImageView disImage;

		@Id(R.id.shop_car_item_name)
		private TextView nameText;

		@Id(R.id.shop_car_item_norm)
		private TextView normText;

		@Id(R.id.shop_car_item_price)
		private TextView priceText;

		@Id(R.id.shop_car_item_oldprice)
		private TextView oldPriceText;

		@Id(R.id.inclde_goods_minus)
		private FrameLayout minusButton;

		@Id(R.id.inclde_goods_size)
		private TextView sizeText;

		@Id(R.id.inclde_goods_add)
		private FrameLayout addButton;

		@Id(R.id.shop_car_item_delete)
		private TextView deleteText;

		@Id(R.id.shop_car_item_operation)
		private View operationView;

		@Id(R.id.shop_car_favorable)
		private TextView favorableText;

		@Id(R.id.shop_car_good_usable_coupon)
		private View usableCouponView;

		@Id(R.id.shop_car_good_isjoin_mangou)
		private View mangouView;

		@Id(R.id.shop_car_tag_container)
		private ViewGroup tagContainer;

		@Id(R.id.shop_car_taocan_zhankai_footer)
		private View expandFooter;

		@Id(R.id.shop_car_taocan_zhankai_text)
		private TextView expandText;

		@Id(R.id.shop_car_taocan_zhankai_icon)
		private ImageView expandIcon;

		@Id(R.id.shop_car_taocan_good_container)
		private ViewGroup packContainer;

		@Id(R.id.shop_active_title_container)
		private ViewGroup activeTitleContainer;

		@Id(R.id.shop_active_content_container)
		private ViewGroup activeContentContainer;

		@Id(R.id.recomment_view)
		private RecommendView_new recommendView;

		@Id(R.id.shop_car_active_name)
		private TextView activeNameText;

		@Id(R.id.shop_car_good_container)
		private ViewGroup goodContainer;

		@Id(R.id.shop_car_footer_layout)
		private View footerLayout;

		@Id(R.id.shop_car_time_m)
		private TextView minuteText;

		@Id(R.id.shop_car_time_s)
		private TextView secondText;


		public ViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * 设置操作监听器
		 *
		 * @param item
		 * @param position
		 *            列表位置
		 */
		private void bindClickListeners(ShopCarContent.ShopCarItem item, int position) {
			// Edit mode hides the quantity controls and shows the delete text. Normal mode does
			// the opposite.
			operationView.setVisibility(editMode ? View.GONE : View.VISIBLE);// 根据头部编辑状态控制
			deleteText.setVisibility(editMode ? View.VISIBLE : View.GONE);
			sizeText.setText(item.Num);

			// Fresh listener objects capture the current item and position, so a recycled row
			// never acts on the item it showed before.
			addButton.setOnClickListener(new AddOnClick(item, position));// 加
			minusButton.setOnClickListener(new MinOnClick(item, position)); // 减
			deleteText.setOnClickListener(new DeleteOnClick(item, position));// 删除
		}

		/**
		 * 绑定普通商品
		 *
		 * @param position
		 *            列表位置
		 */
		void bindNormalItem(int position) {
			// Only called for TYPE_NORMAL rows, so the cast matches what getItemViewType checked.
			ShopCarContent.ShopCarItem item = (ShopCarContent.ShopCarItem) mData.get(position);
			bindClickListeners(item, position);

			// 规格
			String specific = TextUtils.isEmpty(item.Unit) ? "" : item.Unit;
			// Null or empty Unit and Norms become "" before formatting, so the format string never
			// receives null.
			String norm = TextUtils.isEmpty(item.Norms) ? "" : item.Norms;

			ImageLoader.loadImage(itemImage, item.ProductImg1);
			// Gift items (isGift == 1) wrap the name in one format string. They also wrap the spec
			// text in another together with the quantity Num.
			nameText.setText(item.isGift == 1 ? mContext.getString(R.string.t801, item.Name) : item.Name);
			normText.setText(item.isGift == 1 ? mContext.getString(R.string.t800, mContext.getString(R.string.t426, specific, norm), item.Num) : mContext.getString(
					R.string.t426, specific, norm));

			// 显示商品价格
			priceText.setText(mContext.getString(R.string.t380, PriceUtils.formatPrice(item.CurrentPrice)));
			// The old price is shown raw, while the current price goes through
			// PriceUtils.formatPrice.
			oldPriceText.setText(mContext.getString(R.string.t380, item.SalePrice));
			// This compares the raw strings. SalePrice "10" and CurrentPrice "10.00" count as
			// different, so the struck-through price stays visible.
			oldPriceText.setVisibility(TextUtils.equals(item.SalePrice, item.CurrentPrice) ? View.GONE : View.VISIBLE); // 售价于实际价格相等时，不显示售价
			// OR-ing the flag in is idempotent, so repeated binds of a recycled view leave a
			// single strike-through.
			oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// 失效商品标记
			disImage.setVisibility((item.isInvailedGood == 1) ? View.VISIBLE : View.GONE);
			// 优惠券标记
			usableCouponView.setVisibility(TextUtils.equals(item.pcoupon, "0") ? View.VISIBLE : View.GONE);
			// 商品参加活动
			mangouView.setVisibility(!TextUtils.equals(item.isJoinMangou, "0") ? View.GONE : View.VISIBLE);
		}

		/**
		 * 绑定普通套餐
		 *
		 * @param position
		 */
		void bindPackItem(int position) {
			// item is final because the expand listener below reads it after this method returns.
			final ShopCarContent.ShopCarItem item = (ShopCarContent.ShopCarItem) mData.get(position);
			bindClickListeners(item, position);

			ImageLoader.loadImage(itemImage, item.packImg);
			nameText.setText(item.PackageName);
			// liSheng's name and content are joined into one argument, so liSheng must be non-null
			// for pack rows.
			favorableText.setText(mContext.getString(R.string.t503, item.liSheng.name + item.liSheng.content));
			usableCouponView.setVisibility(TextUtils.equals(item.packcoupon, "0") ? View.VISIBLE : View.GONE); // 优惠券标记

			// 标签
			tagContainer.removeAllViews();
			// The container is cleared just above, so a recycled row never keeps the previous
			// item's tags.
			if(item.tag_val != null && item.tag_val.size() > 0) {
				tagContainer.setVisibility(View.VISIBLE);
				for(SubjectListItemTag tag : item.tag_val) {
					ItemPageFactory.getInstance().addTag(tagContainer, tag.name);
				}
			}

			// 显示商品价格
			priceText.setText(mContext.getString(R.string.t380, PriceUtils.formatPrice(item.PackagePrice)));
			oldPriceText.setText(mContext.getString(R.string.t380, item.PackageOldPrice));
			oldPriceText.setVisibility(TextUtils.equals(item.PackagePrice, item.PackageOldPrice) ? View.GONE : View.VISIBLE); // 售价于实际价格相等时，不显示售价
			oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 删除线

			// The expanded state lives in the footer view's tag. A null tag counts as true, so the
			// first click expands. Example: click 1 reads true, adds one sub-view per
			// ShopCarTaoCanBean and stores false; click 2 reads false, clears the container and
			// stores true. The tag belongs to the view, not to the item, so it stays with the view
			// when the view is recycled.
			expandFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag() == null) {
						v.setTag(true);
					}
					boolean isExpand = (Boolean) v.getTag();
					// With no packageProductInfo, the click changes nothing, not even the stored
					// toggle state.
					if(null != item.packageProductInfo) {
						if(isExpand) {
							expandIcon.setImageResource(R.drawable.shop_car_taocan_arrow_up);
							expandText.setText(mContext.getString(R.string.t335));

							for(ShopCarTaoCanBean i : item.packageProductInfo) {
								View subView = ItemPageFactory.getInstance().createView(mContext, i);
								packContainer.addView(subView);
							}
						} else {
							expandIcon.setImageResource(R.drawable.shop_car_taocan_arrow_down);
							expandText.setText(mContext.getString(R.string.t334));
							packContainer.removeAllViews();
						}

						v.setTag(!isExpand);
					}
				}
			});

			// If the recycled view was left expanded, its sub-views are rebuilt from this item's
			// products. It then stays expanded with the current contents, while a collapsed
			// container is left empty.
			if(packContainer.getChildCount() > 0) {
				packContainer.removeAllViews();
				if(item.packageProductInfo != null) {
					for(ShopCarTaoCanBean i : item.packageProductInfo) {
						View view = ItemPageFactory.getInstance().createView(mContext, i);
						packContainer.addView(view);
					}
				}
			}
		}

		/**
		 * 绑定自定义套餐数据
		 *
		 * @param position
		 */
		void bindCPackItem(int position) {
			// getItemViewType only returns TYPE_C_PACK when DynamicPackProducts is non-null and
			// non-empty, so the loop below has at least one entry.
			final ShopCarContent.ShopCarItem item = (ShopCarContent.ShopCarItem) mData.get(position);
			bindClickListeners(item, position);
			if(goodContainer.getChildCount() > 0) {
				goodContainer.removeAllViews();
			}

			// 套餐子商品
			for(int i = 0; i < item.DynamicPackProducts.size(); i++) {
				CompositeGoodItem good = item.DynamicPackProducts.get(i);
				// Each sub-view also receives the pack's Num string along with the component good.
				View view = ItemPageFactory.getInstance().createView(mContext, good, item.Num);
				goodContainer.addView(view);
			}

			activeNameText.setText(item.PackageName);
			// INVISIBLE, unlike the GONE used for other row types, keeps the marker's space in
			// this layout.
			final int usableCouponVisibility = TextUtils.equals(item.packcoupon, "0") ? View.VISIBLE : View.INVISIBLE;
			usableCouponView.setVisibility(usableCouponVisibility);

			// Unlike the other row types, the pack price is not passed through
			// PriceUtils.formatPrice. The old price is also never hidden here.
			priceText.setText(mContext.getString(R.string.t380, item.PackagePrice));
			oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			oldPriceText.setText(mContext.getString(R.string.t380, item.PackageOldPrice));

			favorableText.setText(mContext.getString(R.string.t432, item.liSheng.name, item.liSheng.content));

			// The footer opens the product detail through ActivityNavigator with the item's
			// productId, not through the ProductDetailRouter used by the row click.
			footerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.openProductDetail((HmActivity) mContext, item.productId);
				}
			});
		}

		/**
		 * 绑定秒杀商品
		 */
		void bindSeckillItem(int position) {
			final ShopCarContent.ShopCarItem item = (ShopCarContent.ShopCarItem) mData.get(position);
			bindClickListeners(item, position);
			// Must exist before startCountdown below, which receives it as the tick callback.
			countDownListener = new GoodsCountDown(item); // 提前创建这个countdown

			ImageLoader.loadImage(itemImage, item.packImg);
			nameText.setText(item.PackageName);
			favorableText.setText(mContext.getString(R.string.t503, item.liSheng.name + item.liSheng.content));
			usableCouponView.setVisibility(TextUtils.equals(item.packcoupon, "0") ? View.VISIBLE : View.GONE); // 优惠券标记
			priceText.setText(mContext.getString(R.string.t380, PriceUtils.formatPrice(item.PackagePrice)));
			oldPriceText.setText(mContext.getString(R.string.t380, item.PackageOldPrice));
			oldPriceText.setVisibility(TextUtils.equals(item.PackagePrice, item.PackageOldPrice) ? View.GONE : View.VISIBLE); // 售价于实际价格相等时，不显示售价
			oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 删除线

			// The timer is keyed by "shopcar-" plus PackageName and started from packageLeftTime.
			// GoodsCountDown writes the remaining seconds back into the item on each tick, so a
			// later rebind starts from the last value shown.
			CountdownTimer.startCountdown("shopcar-" + item.PackageName, item.packageLeftTime, countDownListener);
		}

		/**
		 * 绑定活动类item,类型为5
		 */
		void bindActiveItem(int position) {
			// Builds one title row per ShopCarTickActive, each using the manfan tag and a right
			// arrow. Clicking a title goes through handleActiveLink. The group's goods are added
			// afterward by bindActiveItems.
			ShopCarContent.ShopCarActive active = (ShopCarContent.ShopCarActive) mData.get(position);
			List<ShopCarTickActive> activeList = active.actives;
			List<ShopCarContent.ShopCarItem> listInActive = active.list;
			// Both containers are cleared first, because a recycled activity view still holds the
			// previous group's children.
			activeTitleContainer.removeAllViews();
			activeContentContainer.removeAllViews();
			for(final ShopCarTickActive tickActive : activeList) {
				ShopCarActiveTitleBean bean = new ShopCarActiveTitleBean();
				bean.activeId = tickActive.activity_id;
				bean.rightText = mContext.getString(R.string.t303);
				bean.rightRes = R.drawable.gift_right_arrow;
				bean.title = tickActive.activityName;
				bean.tagRes = R.drawable.tag_manfan;
				bean.onTitleClickListener = new ShopCarActiveTitleBean.OnTitleAdapter() {
					@Override
					public void onTitle(String activeId) {
						handleActiveLink(tickActive);
					}
				};
				View view = ItemPageFactory.getInstance().createView(mContext, bean);
				activeTitleContainer.addView(view);
			}

			bindActiveItems(listInActive, position);
		}

		/**
		 * 绑定领券活动
		 *
		 */
		void bindTicketActive(int position) {
			// Builds one title row per coupon activity. A title click sends the id handed back by
			// the title view to requestReceiveCoupon, which shows the coupons on success.
			ShopCarContent.ShopCarTicketActive active = (ShopCarContent.ShopCarTicketActive) mData.get(position);
			List<ReceiveTicketActivityBean> actives = active.actives;
			List<ShopCarContent.ShopCarItem> list = active.list;

			activeTitleContainer.removeAllViews();
			activeContentContainer.removeAllViews();
			for(final ReceiveTicketActivityBean i : actives) {
				ShopCarActiveTitleBean bean = new ShopCarActiveTitleBean();
				bean.activeId = i.id;
				bean.title = i.name;
				bean.rightRes = R.drawable.gift_right_arrow;
				bean.rightText = "领券";
				bean.onTitleClickListener = new ShopCarActiveTitleBean.OnTitleAdapter() {
					@Override
					public void onTitle(String activeId) {
						requestReceiveCoupon(activeId);
					}
				};
				View view = ItemPageFactory.getInstance().createView(mContext, bean);
				activeTitleContainer.addView(view);
			}

			bindActiveItems(list, position);
		}

		/**
		 * 绑定赠品活动数据.
		 */
		void bindGiftActive(final int position) {
			// Builds a single title row for the gift activity. The title click opens a product
			// detail with the activity id, and the right-side click loads the gift list through
			// requestGiftActive.
			activeTitleContainer.removeAllViews();
			activeContentContainer.removeAllViews();
			final ShopCarContent.ShopCarGiftActive active = (ShopCarContent.ShopCarGiftActive) mData.get(position);
			ShopCarActiveTitleBean bean = new ShopCarActiveTitleBean();
			bean.rightRes = R.drawable.gift_right_arrow;
			bean.tagRes = R.drawable.tag_manzeng;
			bean.title = active.title;
			bean.activeId = active.activeId;
			bean.rightText = active.rightText;
			// When rightText equals string t807, the right side is disabled, coloured cADADAD and
			// shown without an arrow. Any other text leaves it enabled, coloured cF23030 and with
			// the arrow.
			bean.isEnable = !TextUtils.equals(active.rightText, mContext.getString(R.string.t807));
			bean.color = TextUtils.equals(active.rightText, mContext.getString(R.string.t807)) ? mContext.getResources().getColor(R.color.cADADAD) :
					mContext.getResources().getColor(R.color.cF23030);
			bean.arrowVisiable = TextUtils.equals(active.rightText, mContext.getString(R.string.t807)) ? View.GONE : View.VISIBLE;
			bean.onTitleClickListener = new ShopCarActiveTitleBean.OnTitleClickListener() {
				@Override
				public void onTitle(String activeId) {
					ActivityNavigator.openProductDetail((HmActivity) mContext, activeId);
				}

				@Override
				public void onRight(String activeId) {
					requestGiftActive(activeId);
				}
			};
			View view = ItemPageFactory.getInstance().createView(mContext, bean);
			activeTitleContainer.addView(view);
			bindActiveItems(active.convertList, position);
		}

		/**
		 * 绑定满减活动数据.
		 */
		void bindManjianActive(final int position) {
			// Follows the same pattern as the gift row, but uses OnTitleAdapter with only onTitle
			// overridden, so the right side gets no custom action.
			activeTitleContainer.removeAllViews();
			activeContentContainer.removeAllViews();
			ShopCarContent.ShopCarManjian manjianActive = (ShopCarContent.ShopCarManjian) mData.get(position);
			ShopCarActiveTitleBean bean = new ShopCarActiveTitleBean();
			bean.rightRes = R.drawable.gift_right_arrow;
			bean.tagRes = R.drawable.tag_manjian;
			bean.title = manjianActive.title;
			bean.activeId = manjianActive.activeId;
			bean.rightText = manjianActive.rightText;
			bean.onTitleClickListener = new ShopCarActiveTitleBean.OnTitleAdapter() {
				@Override
				public void onTitle(String activeId) {
					ActivityNavigator.openProductDetail((HmActivity) mContext, activeId);
				}
			};
			View view = ItemPageFactory.getInstance().createView(mContext, bean);
			activeTitleContainer.addView(view);
			bindActiveItems(manjianActive.convertList, position);
		}

		/**
		 * 绑定推荐商品的view
		 */
		void bindRecommendView() {
			// Cart changes made inside the recommendation block reach the owner only through
			// onDataChangedListener, which may be null.
			recommendView.setActivity((HmActivity) mContext);
			recommendView.setOnOperatorGoodListener(new CartUpdater.CartUpdateListener() {
				@Override
				public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent data) {
					if(onDataChangedListener != null) {
						onDataChangedListener.onDataChanged();
					}
				}
			});
		}

		/**
		 * Each good in a group gets its own click objects. They all carry the group row's
		 * position, not a position of their own, and the whole list is handed to ItemPageFactory.
		 * A null list would throw here.
		 */
		private void bindActiveItems(final List<ShopCarContent.ShopCarItem> listInActive, int position) {
			for(ShopCarContent.ShopCarItem i : listInActive) {
				ShopCarActiveItemBean bean = new ShopCarActiveItemBean();
				bean.item = i;
				bean.addOnClick = new AddOnClick(i, position);//购物车加号事件
				bean.minOnClick = new MinOnClick(i, position);//购物车减号事件
				bean.deleteOnClick = new DeleteOnClick(i, position);//删除事件
				bean.isDelete = editMode;
				View subView = ItemPageFactory.getInstance().createView(mContext, bean, position);
				activeContentContainer.addView(subView);
			}

		}

		// 从活动类进去
		private void handleActiveLink(ShopCarTickActive activeBean) {
			// When is_have_link is "1", the link URL opens in WebViewActivity. When it is "2", the
			// six link_content fields open SubjectActivity, so link_content must then be non-null.
			// Any other value, including null, opens MainActivity.
			Bundle bundle = new Bundle();
			if(TextUtils.equals(activeBean.is_have_link, "1")) {
				bundle.putString("h5Uri", activeBean.link_content_url);
				((HmActivity) mContext).goIntent(WebViewActivity.class, bundle);
			} else if(TextUtils.equals(activeBean.is_have_link, "2")) {
				bundle.putString("type", activeBean.link_content.type);
				bundle.putString("contentSeqId", activeBean.link_content.contentSeqId);
				bundle.putString("id", activeBean.link_content.id);
				bundle.putString("contentId", activeBean.link_content.contentId);
				bundle.putString("columnId", activeBean.link_content.columnId);
				bundle.putString("branchColumnId", activeBean.link_content.branchColumnId);
				new SensorParamsBean().subjectEvent_enter = "购物车";
				((HmActivity) mContext).goIntent(SubjectActivity.class, bundle);
			} else {
				MainActivity.start((HmActivity) mContext, null);
			}
		}

		/**
		 * 秒杀活动倒计时任务
		 */
		private class GoodsCountDown extends CountDownBase {
			ShopCarContent.ShopCarItem item;

			public GoodsCountDown(ShopCarContent.ShopCarItem item) {
				this.item = item;
			}

			@Override
			public void onTick(String h, String m, String s) {
				super.onTick(h, m, s);
				minuteText.setText(m);
				secondText.setText(s);
				// Stores the remaining time in the item so a rebind can restart the countdown from
				// it.
				item.packageLeftTime = CountdownTimer.parseToSeconds(h, m, s);

				// Zero is detected only when all three strings are exactly "00". Edit mode is then
				// switched off through the cart helper of whichever host screen holds the adapter.
				if(TextUtils.equals(h, "00") && TextUtils.equals(m, "00") && TextUtils.equals(s, "00")) {//倒计时结束
					// This branch assumes MainActivity's fragments[2] is the ShopCarFragment; any
					// other fragment at that index would fail the cast.
					if(mContext instanceof MainActivity) {
						 ((ShopCarFragment) ((MainActivity)mContext).fragments[2]).getCartHelper().setEditMode(false);
					}
					if(mContext instanceof ShopCarActivity) {
						((ShopCarActivity)mContext).getCartHelper().setEditMode(false);
					}
				}

			}
		}
	}

	public GiftDialog getGiftDialog() {
		return giftDialog;
	}

	/**
	 * Parses the response twice, at the "content>list" and "content>activity" paths. Only the list
	 * result's status decides between an error toast and showing the dialog. If either object
	 * fails to parse, the method returns without any message.
	 */
	private void requestGiftActive(final String activityId) {
		ApiClient.getInstance().requestGiftActive(((HmActivity) mContext), activityId, new HttpServer.HttpResponse() {
			@Override
			public void onSucceed(int resultCode, String json) {
				ParseResult giftList = JsonParser.parse(json, "content>list");
				ParseResult active = JsonParser.parse(json, "content>activity");
				if(giftList.status != 0) {
					((HmActivity) mContext).showToast(giftList.msg);
				} else {
					List<GiftBean> gifts = JSON.parseArray(giftList.json, GiftBean.class);
					GiftActiveBean giftActive = JSON.parseObject(active.json, GiftActiveBean.class);
					if(gifts == null || giftActive == null) {
						return;
					}
					// Empty tips hide the tips view. Otherwise the tips are rendered as HTML.
					giftDialog.getTipsView().setVisibility(TextUtils.isEmpty(giftActive.tips) ? View.GONE : View.VISIBLE);
					giftDialog.setGifts(gifts);
					giftDialog.setActivityId(activityId);
					giftDialog.setTips(Html.fromHtml(TextUtils.isEmpty(giftActive.tips) ? "" : giftActive.tips));
					// After a gift is added through the edit-cart screen, this method is called
					// again with the same activity id, so the open dialog is refilled with fresh
					// data.
					giftDialog.setOnGiftConfirmListener(new GiftDialog.OnGiftConfirmListener() {
						@Override
						public void onGiftConfirm(String productId, String giftSeqId, int num) {
							ActivityNavigator.openEditCart(((HmActivity) mContext), productId, giftSeqId, num, new ActivityNavigator.EditCartCallback() {
								@Override
								public void onCartEdited(UpdateShopCarBean.UpdateShopCarContent content) {
									((HmActivity) mContext).showToast(mContext.getString(R.string.t813));
									requestGiftActive(activityId);
								}
							});
						}
					});
					// The check prevents a second show() when a refresh arrives while the dialog
					// is already visible.
					if(!giftDialog.isShowing()) {
						giftDialog.show();
					}
				}
			}

			@Override
			public void onFailed(int resultCode, String json) {
				((HmActivity) mContext).showToast(json);
			}
		});
	}

	/**
	 * 请求领券.
	 */
	private void requestReceiveCoupon(String id) {
		// On success, a new ReceiveCouponDialog is built each time, unlike the shared giftDialog.
		ApiClient.getInstance().requestReceiveCoupon(((HmActivity) mContext), id, new HttpServer.HttpResponse() {
			@Override
			public void onSucceed(int resultCode, String json) {
				ParseResult parseResult = JsonParser.parse(json, "content>list");
				if(parseResult.status != 0) {
					((HmActivity) mContext).showToast(parseResult.msg);
					return;
				}
				List<ReceiveCouponInfo> coupons = JSON.parseArray(parseResult.json, ReceiveCouponInfo.class);
				ReceiveCouponDialog couponDialog = new ReceiveCouponDialog(((Activity) mContext));
				couponDialog.setCoupons(coupons);
				couponDialog.show();
			}

			@Override
			public void onFailed(int resultCode, String json) {
				((HmActivity) mContext).showToast(json);
			}
		});
	}

	public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
		this.onItemOperateListener = onItemOperateListener;
	}

	/**
	 * Used only by the recommendation block to report cart changes back to the owner.
	 */
	private OnDataChangedListener onDataChangedListener;

	public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
		this.onDataChangedListener = onDataChangedListener;
	}

	public interface OnDataChangedListener {
		void onDataChanged();
	}

	/**
	 * Each subclass keeps the item it was built for, so a click acts on that item even after the
	 * row is rebound.
	 */
	private abstract class BaseItemClickListener implements View.OnClickListener {
		protected ShopCarContent.ShopCarItem item;

		BaseItemClickListener(ShopCarContent.ShopCarItem item) {
			this.item = item;
		}
	}

	/**
	 * 删除 position:列表位置
	 */
	public class DeleteOnClick extends BaseItemClickListener {
		int position;

		DeleteOnClick(ShopCarContent.ShopCarItem item, int position) {
			super(item);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A null item does nothing. Otherwise the delete only happens through the confirmation
			// dialog.
			if(this.item != null) {
				showDeleteDialog(this.item, position);
			}
		}
	}

	/**
	 * 加
	 */
	public class AddOnClick extends BaseItemClickListener {
		int position;

		AddOnClick(ShopCarContent.ShopCarItem item, int position) {
			super(item);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The new quantity comes from a NumberController built from the item's step, minimum
			// and limit values.
			if(null != onItemOperateListener) {
				int operateType = 4;//4代表加减号
				onItemOperateListener.onItemNumberChange(item, prepareNumberController(item).getAddNum(), operateType, position);
			}
		}
	}

	/**
	 * 减
	 */
	public class MinOnClick extends BaseItemClickListener {
		int position;

		MinOnClick(ShopCarContent.ShopCarItem item, int position) {
			super(item);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Example: Num "1" gives 0, which is sent as a delete. Num "5" with ProMinNum "5"
			// gives 4, below the minimum, so it is also a delete. Num "6" with ProMinNum "5" gives
			// 5, so the decreased quantity from getMinusNum is sent instead. Non-numeric Num or
			// ProMinNum throws NumberFormatException. This path passes true to onItemDelete, while
			// the confirm dialog passes false.
			if(Integer.parseInt(item.Num) - 1 == 0) {
				onItemOperateListener.onItemDelete(true, item, position);
			} else {
				//减后低于起订量时按删除处理
				if(Integer.parseInt(item.ProMinNum) == 0 || Integer.parseInt(item.Num) - 1 >= Integer.parseInt(item.ProMinNum)) {
					int operateType = 4;//4代表加减号
					onItemOperateListener.onItemNumberChange(item, prepareNumberController(item).getMinusNum(), operateType, position);
				} else {
					onItemOperateListener.onItemDelete(true, item, position);
				}
			}
		}
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog(final ShopCarContent.ShopCarItem item, final int position) {
		//实例化DeleteConfirmDialog,参数是Context对象
		DeleteConfirmDialog dialog = new DeleteConfirmDialog(mContext);
		//调用DeleteConfirmDialog的setMessage方法显示弹窗内容
		dialog.setMessage(mContext.getString(R.string.t52));
		//调用DeleteConfirmDialog的setCancelListener方法注册监听
		dialog.setCancelListener(new DeleteConfirmDialog.CancelListener() {
			// The delete notification is sent from the callback registered through
			// setCancelListener.
			@Override
			public void onCancel() {
				if(null != onItemOperateListener) {
					//通知删除该商品
					onItemOperateListener.onItemDelete(false, item, position);
				}
			}
		});
		dialog.show();
	}

	// 设置编辑状态，即显示删除
	public void setEditMode(boolean isEdit) {
		// notifyDataSetChanged rebinds the visible rows, which is the only way a new editMode
		// value reaches them.
		editMode = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * Overwritten on every prepareNumberController call. Callers only use the returned instance.
	 */
	private NumberController numberController;

	/**
	 * 创建一个NUMBER控制,作为加减使用
	 */
	private NumberController prepareNumberController(ShopCarContent.ShopCarItem item) {
		// An empty step is defaulted to "1" and written back into the item itself.
		if(TextUtils.isEmpty(item.buyStepNum))
			item.buyStepNum = "1";
		int buyStepNum = 0;
		int proMinNum = 0;
		int purchaseNum = 0;
		// Parsing stops at the first failure and leaves the remaining values at 0. Example:
		// buyStepNum "2", ProMinNum "" and PurchaseNum "10" give 2, 0 and 0, because the exception
		// skips the PurchaseNum parse.
		try {
			 buyStepNum = Integer.parseInt(item.buyStepNum);
			 proMinNum = Integer.parseInt(item.ProMinNum);
			 purchaseNum = Integer.parseInt(item.PurchaseNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//调用NumberController的create方法,传递参数
		numberController = NumberController.create(buyStepNum, proMinNum, purchaseNum);
		//取商品的自定义数量
		numberController.setNum(Integer.parseInt(item.Num));
		return numberController;
	}
}
