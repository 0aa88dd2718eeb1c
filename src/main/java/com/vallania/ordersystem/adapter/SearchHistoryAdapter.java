/*
 * Backs a search history list in which each row shows a suggestion with the current keyword
 * marked, plus an optional flow of right-hand suggestion tags. getView reuses rows through a
 * HistoryViewHolder kept in the view's tag, binds the row, and then reattaches both click
 * listeners. A row click and a tag click each report the item's searchWords, not the suggestWords
 * on screen, to whichever listener has been set. Use setListWithKeyword when the keyword changes,
 * because it stores the keyword before handing the list on.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.SearchHintContent;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.MarkKeyWordTextView;
import com.vallania.ordersystem.view.flowlayout.FlowLayout;
import com.vallania.ordersystem.view.flowlayout.TagFlowLayout;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SearchHistoryAdapter extends KBaseAdapter<SearchHintContent> {
    /**
     * This text is marked in every row's suggestion and is read during bind, so it must be set
     * before rows are rebound.
     */
    private String keyword;

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder; a recycled row already carries its holder
        // in its tag.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.item_search_history, null);
            viewHolder = new HistoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        final HistoryViewHolder capturedHolder = viewHolder;
        // Listeners are replaced on every bind, so a recycled row reports its current position and
        // not the one it was first built for.
        capturedHolder.suggestText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // No callback fires when no listener is set or the data list is empty; position is
                // the row index captured at bind time.
                if (itemClickListener != null && SystemHelper.isListNotEmpty(mData)) {
                    itemClickListener.onHistoryClick(mData.get(position).searchWords);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        capturedHolder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // Here position is the index of the tapped tag among this row's tags, shadowing
                // the row position, and the adapter is read from the layout at click time, so it
                // is the one set by the latest bind.
                SearchHintTagAdapter tagAdapter = (SearchHintTagAdapter) capturedHolder.tagLayout.getAdapter();
                if (tagAdapter != null && SystemHelper.isListNotEmpty(tagAdapter.getData())) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagSearch(tagAdapter.getData().get(position).searchWords);
                    }
                }
            }
        });
        return convertView;
    }

    public void setItemClickListener(OnHistoryClickListener listener) {
        this.itemClickListener = listener;
    }
    /**
     * Optional; when null, a row click is still tracked but nothing else happens.
     */
    private OnHistoryClickListener itemClickListener;
    public interface OnHistoryClickListener {
        void onHistoryClick(String words);
    }

    /**
     * Optional; when null, tag clicks do nothing.
     */
    private OnTagSearchListener tagClickListener;
    public void setTagClickListener(OnTagSearchListener listener) {
        this.tagClickListener = listener;
    }
    public interface OnTagSearchListener {
        void onTagSearch(String words);
    }

    /**
     * The keyword is stored before setList so that any rebind setList causes already marks the new
     * keyword.
     */
    public void setListWithKeyword(List<SearchHintContent> list, String keyword) {
        this.keyword = keyword;
        this.setList(list);
    }

    /**
     * Holds the two views of a history row that bind refreshes on each getView.
     */
    private class HistoryViewHolder extends KViewHolder {
        @Id(R.id.item_search_history)
        private MarkKeyWordTextView suggestText;
        @Id(R.id.mFlowLayout)
        private TagFlowLayout tagLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position) {
            suggestText.setText(mData.get(position).suggestWords);
            suggestText.setMarkText(keyword);
            // Leave room for the right-hand suggestion tags when there are any
            if (SystemHelper.isListNotEmpty(mData.get(position).rightSuggest)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                suggestText.setLayoutParams(params);
            } else {
                // With no right-hand tags, the text fills the full width of the row.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                suggestText.setLayoutParams(params);
            }
            // A new tag adapter is built on every bind, so tags from a row's earlier item never
            // carry over to a recycled row.
            SearchHintTagAdapter tagAdapter = new SearchHintTagAdapter(mData.get(position).rightSuggest);
            tagLayout.setAdapter(tagAdapter);
        }
    }
}
