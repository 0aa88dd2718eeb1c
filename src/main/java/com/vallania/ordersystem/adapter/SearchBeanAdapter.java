/*
 * Shows each SearchBean's content in a stock one-line row and forwards the tapped word; the
 * listener is read when the tap happens, so it can be set after the list is filled.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kz.android.base.KBaseAdapter;
import com.vallania.ordersystem.bean.SearchBean;

/**
 * Search words of the older search page (its history and suggestions), one row each; a tap on a
 * row hands its word to the listener.
 */
public class SearchBeanAdapter extends KBaseAdapter<SearchBean> {

    private OnSearchWordClickListener onSearchWordClickListener;

    public SearchBeanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is itself a TextView, which is why the row is cast
            // directly below.
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        }
        final String word = getItem(position).content;
        ((TextView) convertView).setText(word);
        // Rebound on every call so a recycled row reports its current word, not the one it first
        // showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchWordClickListener != null) {
                    onSearchWordClickListener.onWordClick(word);
                }
            }
        });
        return convertView;
    }

    public void setOnSearchWordClickListener(OnSearchWordClickListener listener) {
        this.onSearchWordClickListener = listener;
    }

    public interface OnSearchWordClickListener {
        void onWordClick(String keyword);
    }
}
