/*
 * Base fragment that, each time it is shown, picks one of two strategies by login state and runs
 * it through a StrategyContext. onCreate builds the context. onResume and onHiddenChanged both
 * call selectStrategy, so a run happens both when the fragment is resumed on screen and when it is
 * revealed by hide/show. Subclasses supply the two hooks the strategies call.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.vallania.core.IStrategy;
import com.vallania.core.StrategyContext;
import com.vallania.ordersystem.util.LoginHelper;

public abstract class LoginStrategyFragment extends GifFragment {
    private IStrategy directStrategy;
    private IStrategy fallbackStrategy;
    private IStrategy currentStrategy;
    private StrategyContext strategyContext;
    private Handler handler;

    /**
     * Both strategies are built on first use and then reused. When logged in, the directStrategy
     * field is picked, otherwise the fallbackStrategy field. strategyContext is created only in
     * onCreate, so this must not run before it.
     */
    public void selectStrategy() {

        if (directStrategy == null) {
            directStrategy = new FallbackLoginStrategy();
        }
        if (fallbackStrategy == null) {
            fallbackStrategy = new DirectLoginStrategy();
        }

        if (LoginHelper.isLoggedIn(getActivity())) {
            currentStrategy = directStrategy;
        } else {
            currentStrategy = fallbackStrategy;
        }
        strategyContext.execute(currentStrategy);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        if(strategyContext == null){
            strategyContext = new StrategyContext();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only on the transition to shown and only when the fragment is actually visible, so
        // hiding it never triggers a strategy.
        if(!hidden && isVisible()){
            selectStrategy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while the fragment is hidden is skipped here; onHiddenChanged runs the strategy
        // later, when it is shown.
        if (isVisible()) {
            selectStrategy();
        }
    }

    protected abstract void onDirectLogin();

    protected abstract void onFallbackLogin();

    private class FallbackLoginStrategy implements IStrategy {

        @Override
        public void operate() {
            onFallbackLogin();
        }
    }

    private class DirectLoginStrategy implements IStrategy {

        @Override
        public void operate() {
            onDirectLogin();
        }
    }
}
