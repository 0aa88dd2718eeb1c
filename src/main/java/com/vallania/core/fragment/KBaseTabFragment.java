/*
 * A tab page that runs a strategy chosen by its one-based position. The position comes from the
 * "position" argument, strategies are registered per position, and a StrategyContext executes the
 * matching one. When the activity is first created, only the page at position 1 runs its strategy.
 * After that, the page runs its strategy again whenever it becomes visible. isComplete records
 * that this first setup has happened.
 */
package com.vallania.core.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.vallania.core.IStrategy;
import com.vallania.core.StrategyContext;
import com.kz.android.base.KBaseFragment;

import java.util.HashMap;
import java.util.Map;

public class KBaseTabFragment extends KBaseFragment {
    private boolean isComplete = false;
    private int mCurrentPosition;
    private StrategyContext mStrategyContext;
    /**
     * Each fragment keeps its own strategies. Registering the same position again replaces the
     * earlier strategy.
     */
    private Map<Integer, IStrategy> sStrategy = new HashMap<>();

    public void addStrategy(int position, IStrategy strategy) {
        sStrategy.put(position, strategy);
    }

    protected void executeStrategy() {
        // Looks up the strategy by the stored one-based position; if none is registered there,
        // execute receives null.
        mStrategyContext.execute(sStrategy.get(getCurrentPosition()));
    }

    /**
     * Takes a zero-based index and adds one, so index 0 runs the strategy stored for position 1.
     */
    protected void executeStrategy(int position) {
        mStrategyContext.execute(sStrategy.get(position + 1));
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null)
            mCurrentPosition = getArguments().getInt("position");
        if (mStrategyContext == null) {
            mStrategyContext = new StrategyContext();
        }
        if (!isComplete()) {
            // Only the first page loads at once; other pages wait for setUserVisibleHint.
            if (getCurrentPosition() == 1) {
                executeStrategy();
            }
            setComplete(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    // 如果存在用户切换多个Tab的情况时需要加载数据则重写该方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isComplete is false until onActivityCreated has run. So a visibility hint that arrives
        // earlier is ignored and never touches mStrategyContext while it is still null.
        if (isVisibleToUser && isComplete()) {
            executeStrategy();
        }
    }
}
