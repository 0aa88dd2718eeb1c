/*
 * Shows a list of categories in which one top-level entry is expanded as the current selection,
 * with its child categories listed beneath it. The selection lives in the beans' own isSelect
 * flags. A click clears every flag through clearSelection, sets the new ones, calls
 * notifyDataSetChanged so all rows are rebound, and then tells the optional listener. Each bind
 * restyles the row and rebuilds its child rows, so recycled views never keep another item's look.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.CategoryBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CategoryAdapter extends KBaseAdapter<CategoryBean.CategoryItemBean> {

    /**
     * Optional. When it is null, clicks still change the selection but nobody is told.
     */
    private OnCategorySelectListener listener;

    public CategoryAdapter(Context context) {
        super(context);
    }

    /**
     * childPosition is -1 when the top-level name was clicked, and otherwise the index of the
     * clicked child. bean is the matching parent or child.
     */
    public interface OnCategorySelectListener {
        void onItemSelected(int position, int childPosition, CategoryBean.CategoryItemBean bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_category, null);
            holder = new CategoryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public void setListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    private class CategoryHolder extends KBaseAdapter<CategoryBean.CategoryItemBean>.KViewHolder {

        @Id(R.id.itemCategory)
        private View itemView;
        @Id(R.id.itemCategoryName)
        private TextView nameText;
        @Id(R.id.itemCategoryLine)
        private View lineView;
        @Id(R.id.itemCategorySelect)
        private ImageView selectIcon;
        @Id(R.id.itemCategoryContainer)
        private LinearLayout containerLayout;

        CategoryHolder(View view) {
            super(view);
        }

        public void bind(final int position) {
            nameText.setText(getItem(position).cateName);
            // Selected rows get size 14 bold text, the raised shape background and no divider
            // line. Other rows get size 12 plain text, the flat grey colour and a visible divider.
            nameText.setTextSize(getItem(position).isSelect ? 14 : 12);
            nameText.getPaint().setFakeBoldText(getItem(position).isSelect);
            if (getItem(position).isSelect) {
                itemView.setBackgroundResource(R.drawable.shape_38);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setElevation(10);
                }
                // The cast needs the row's layout params to be LinearLayout params. Only the right
                // and bottom margins are set here, so the top margin keeps whatever value the view
                // already had.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                //选中时设置右侧和底部边距
                params.rightMargin = DensityUtils.dip2px(mContext, 4);
                params.bottomMargin = DensityUtils.dip2px(mContext, 2);
                itemView.setLayoutParams(params);
                lineView.setVisibility(View.GONE);
            } else {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.cF5F5F5));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setElevation(0);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                params.topMargin = 0;
                params.rightMargin = DensityUtils.dip2px(mContext, 6);
                params.bottomMargin = 0;
                itemView.setLayoutParams(params);
                lineView.setVisibility(View.VISIBLE);
            }
            // The listener captures position and is replaced on every bind, so it always refers to
            // the item this view currently shows. Clearing first keeps exactly one parent selected
            // and drops any previously selected child.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    clearSelection();
                    getItem(position).isSelect = true;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemSelected(position, -1, getItem(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            selectIcon.setVisibility(getItem(position).isSelect ? View.VISIBLE : View.GONE);

            // Child rows are discarded on every bind and rebuilt only for the selected item, so an
            // unselected item shows no children even if its view held some before.
            containerLayout.removeAllViews();
            containerLayout.setVisibility(View.GONE);
            if (getItem(position).isSelect) {
                // child must be non-null for the selected item. With three children, only the
                // first gets the top line, and the first two get a bottom line.
                for (int i = 0; i < getItem(position).child.size(); i++) {
                    View view = View.inflate(mContext, R.layout.item_category_child, null);
                    TextView tvChildCategoryName = view.findViewById(R.id.itemCategoryName);
                    View lineTop = view.findViewById(R.id.itemCategoryChildLineTop);
                    View line = view.findViewById(R.id.itemCategoryChildLine);
                    //设置第一个子分类的头部线
                    lineTop.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                    //设置子分类的底部线，最后一个item不要底部下划线
                    line.setVisibility(i == getItem(position).child.size() - 1 ? View.GONE : View.VISIBLE);
                    tvChildCategoryName.setText(getItem(position).child.get(i).cateName);
                    tvChildCategoryName.setTextSize(13);
                    // The selected child's text is drawn in red and the others in dark grey.
                    tvChildCategoryName.setTextColor(mContext.getResources().getColor(getItem(position).child.get(i).isSelect ? R.color.cF23030 : R.color.c333333));
                    // Copied into a final local so the click listener gets this iteration's index.
                    final int childPosition = i;
                    tvChildCategoryName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Marks both the parent and the clicked child, so after the rebind the
                            // parent stays expanded with that child highlighted.
                            clearSelection();
                            getItem(position).isSelect = true;
                            getItem(position).child.get(childPosition).isSelect = true;
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onItemSelected(position, childPosition, getItem(position).child.get(childPosition));
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    containerLayout.addView(view);
                }
                // Shown only when at least one child was added, so an empty child list leaves the
                // container hidden.
                containerLayout.setVisibility(containerLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Resets isSelect on every parent and every child but does not refresh the view. Callers must
     * notify the adapter themselves, as the click handlers do. Every item's child list must be
     * non-null.
     */
    public void clearSelection() {
        for (CategoryBean.CategoryItemBean data : getList()) {
            data.isSelect = false;
            for (CategoryBean.CategoryItemBean child : data.child) {
                child.isSelect = false;
            }
        }
    }
}
