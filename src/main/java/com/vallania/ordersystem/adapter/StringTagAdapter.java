/*
 * Renders plain strings as tags in a FlowLayout, inflating the shared search tag layout for each
 * one and showing the string itself. The no-argument constructor starts from an empty ArrayList,
 * and a new view is inflated on every call.
 */
package com.vallania.ordersystem.adapter;

import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.view.flowlayout.FlowLayout;
import com.vallania.ordersystem.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class StringTagAdapter extends TagAdapter<String> {

    public StringTagAdapter(List<String> tagList) {
        super(tagList);
    }

    public StringTagAdapter() {
        super(new ArrayList<String>());
    }

    @Override
    public View getView(FlowLayout parent, int position, String tag) {
        View view = View.inflate(parent.getContext(), R.layout.item_search_tag, null);
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(tag);
        return view;
    }
}
