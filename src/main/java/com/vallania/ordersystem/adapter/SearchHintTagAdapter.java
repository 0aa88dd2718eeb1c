/*
 * Renders each SearchHintContent as one tag view in a FlowLayout by inflating the shared search
 * tag layout and showing the item's suggestWords. The no-argument constructor starts from an empty
 * ArrayList, so the adapter has a list before any data arrives.
 */
package com.vallania.ordersystem.adapter;

import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.SearchHintContent;
import com.vallania.ordersystem.view.flowlayout.FlowLayout;
import com.vallania.ordersystem.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchHintTagAdapter extends TagAdapter<SearchHintContent> {
    public SearchHintTagAdapter(List<SearchHintContent> tagList) {
        super(tagList);
    }

    public SearchHintTagAdapter() {
        super(new ArrayList<SearchHintContent>());
    }

    @Override
    public View getView(FlowLayout parent, int position, SearchHintContent tag) {
        // A fresh view is inflated with no parent on every call, and nothing is reused.
        View view = View.inflate(parent.getContext(), R.layout.item_search_tag, null);
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(tag.suggestWords);
        return view;
    }
}
