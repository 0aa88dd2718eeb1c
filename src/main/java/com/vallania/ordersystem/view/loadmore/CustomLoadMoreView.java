package com.vallania.ordersystem.view.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.vallania.ordersystem.R;

/**
 * The row under a product list while more pages load: loading, failed, or no more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
