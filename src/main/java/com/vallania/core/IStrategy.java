package com.vallania.core;

/**
 * One loading strategy of a tab page, run through StrategyContext.
 */
public interface IStrategy {

    void operate();
}
