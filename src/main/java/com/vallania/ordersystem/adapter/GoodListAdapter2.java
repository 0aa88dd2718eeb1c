/*
 * Binds GoodItem rows through a ViewHolder kept as each view's tag, in two modes set by
 * setEditMode. In browsing mode a row tap opens the product page and the cart button passes a
 * BaseGoodData to the listener. In edit mode a row tap flips the item's isSelect flag. The
 * selection lives on the GoodItem objects themselves, so setAllChecked, getCheckedIds and
 * getCheckedCount read and write the same flags that getView shows. The cart listener comes only
 * from the Context at construction, while the load-more listener is set separately.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.BaseGoodData;
import com.vallania.ordersystem.bean.GoodItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods rows of the older list pages: name, norm, price and original price; a tap opens the
 * product page. In edit mode each row shows a check box that a tap on the row toggles, and the
 * checked items' ids can be read. A page that takes the goods' actions (OnGoodItemActionListener)
 * and builds the adapter gets a cart button on each row.
 */
public class GoodListAdapter2 extends KBaseAdapter<GoodItem> {

    private boolean editMode;
    private OnResultLoadMoreListener onResultLoadMoreListener;
    private OnGoodItemActionListener onGoodItemActionListener;

    public GoodListAdapter2(Context context) {
        super(context);
        // A Context that does not implement the interface leaves the listener null, and getView
        // then hides the cart button on every row.
        if (context instanceof OnGoodItemActionListener) {
            onGoodItemActionListener = (OnGoodItemActionListener) context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_good_list2, null);
            // The holder is made once per inflated view and kept as its tag, so recycled views
            // skip the @Id lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodItem item = getItem(position);
        holder.nameText.setText(item.name);
        holder.normText.setText(item.norm);
        holder.priceText.setText(item.curPrice);
        holder.originPriceText.setText(item.orgPrice);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The check state is reapplied on every bind, so a recycled view never shows another
        // item's check.
        holder.checkBox.setChecked(item.isSelect);
        // The cart button is hidden in edit mode, so while the user is selecting rows a tap can
        // only toggle a check.
        holder.cartView.setVisibility(onGoodItemActionListener != null && !editMode ? View.VISIBLE : View.GONE);
        // A final copy of the position, so the click listener reports the row this view was bound
        // for.
        final int row = position;
        holder.cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseGoodData data = new BaseGoodData();
                // A non-empty hmProductId is used when present; an empty or null one falls back to
                // the item's own id.
                data.productId = TextUtils.isEmpty(item.hmProductId) ? item.id : item.hmProductId;
                data.bargin = item.bargin;
                data.buyStepNum = item.buyStepNum;
                onGoodItemActionListener.onAddToCart(row, data);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // The flag is toggled on the item itself and the whole list is rebound, which
                    // redraws this row's check box.
                    item.isSelect = !item.isSelect;
                    notifyDataSetChanged();
                } else {
                    ProductDetailRouter.openProductDetail(mContext, item.id, item.bargin, "商品列表", "");
                }
            }
        });
        // Reaching the last row tells the listener that the list has been read to its end.
        if (position == getCount() - 1 && onResultLoadMoreListener != null) {
            // This runs each time the last row is bound, including a rebind after
            // notifyDataSetChanged, so it can be called more than once for the same end of the
            // list.
            onResultLoadMoreListener.onLoadMore();
        }
        return convertView;
    }

    /** Leaving edit mode clears the checks. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // Leaving edit mode clears every flag, while entering edit mode keeps whatever flags
            // the items already carry.
            setAllChecked(false);
        }
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        for (GoodItem item : mData) {
            item.isSelect = checked;
        }
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        // Counts by building the full id list, so each call walks every item.
        return getCheckedIds().size();
    }

    public List<String> getCheckedIds() {
        List<String> ids = new ArrayList<>();
        for (GoodItem item : mData) {
            if (item.isSelect) {
                // Ids come from item.id, not hmProductId, in data order, and duplicates are kept.
                ids.add(item.id);
            }
        }
        return ids;
    }

    public void clear() {
        // Empties the data in place and rebinds. Edit mode and both listeners stay as they were.
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnResultLoadMoreListener(OnResultLoadMoreListener listener) {
        this.onResultLoadMoreListener = listener;
    }

    public interface OnResultLoadMoreListener {
        void onLoadMore();
    }

    public interface OnGoodItemActionListener {
        void onAddToCart(int position, BaseGoodData goodData);
    }

    private class ViewHolder extends KViewHolder {
        @Id(R.id.good_list2_check)
        private CheckBox checkBox;
        @Id(R.id.good_list2_name)
        private TextView nameText;
        @Id(R.id.good_list2_norm)
        private TextView normText;
        @Id(R.id.good_list2_price)
        private TextView priceText;
        @Id(R.id.good_list2_origin_price)
        private TextView originPriceText;
        @Id(R.id.good_list2_cart)
        private TextView cartView;

        ViewHolder(View view) {
            super(view);
        }
    }
}
