// Stand-in for JacenRecyclerViewAdapter (com.iswsc.jacenrecyclerviewadapter), which no registry
// serves: a RecyclerView adapter over a list whose rows take one of several item views. The
// item views come with the view types they stand for (0, 1, ... when none are given); an item that
// is an IViewItem names its type, any other takes the first.
package com.iswsc.jacenrecyclerviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class JacenRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private final int[] itemTypes;
    private final BaseItemView[] itemViews;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public JacenRecyclerViewAdapter(Context context, BaseItemView... itemViews) {
        this(context, null, itemViews);
    }

    public JacenRecyclerViewAdapter(Context context, int[] itemTypes, BaseItemView... itemViews) {
        this.context = context;
        this.itemViews = itemViews;
        if (itemTypes == null) {
            itemTypes = new int[itemViews.length];
            for (int i = 0; i < itemTypes.length; i++) itemTypes[i] = i;
        }
        this.itemTypes = itemTypes;
        for (BaseItemView itemView : itemViews) itemView.mContext = context;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = data.get(position);
        return item instanceof IViewItem ? ((IViewItem) item).getIViewItemType() : itemTypes[0];
    }

    private BaseItemView itemViewOf(int viewType) {
        for (int i = 0; i < itemTypes.length; i++) {
            if (itemTypes[i] == viewType) return itemViews[i];
        }
        throw new IllegalStateException("no item view for view type " + viewType);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemViewOf(viewType).getLayoutId(), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        itemViewOf(holder.getItemViewType()).onBindViewHolder(holder, data.get(position), position);
    }
}
