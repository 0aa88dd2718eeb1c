package com.vallania.core;

/**
 * Runs the strategy it is given; a tab with no strategy (null) runs nothing.
 */
public class StrategyContext {

    public void execute(IStrategy strategy) {
        if (strategy != null) {
            strategy.operate();
        }
    }
}
