/*
 * Computes the next purchase quantity for the plus and minus buttons. With step 1 it changes count
 * directly. Otherwise it tracks clickCount, returns min + clickCount*step, and resyncs clickCount
 * from count whenever count has moved past what clickCount implies. count itself changes only in
 * the step-1 paths and through setCount.
 */
package com.vallania.ordersystem.util;

import com.kz.android.util.KLog;

/**
 * 数量计数器类
 * <p>
 * 用于控制商品数量加减事件
 * </p>
 * <ul>
 * <li>支持步倍的购买实现，默认步倍为1</li>
 * <li>支持起购量购买，默认起购量为1</li>
 * </ul>
 */

public class QuicklyBuyCounter {

    private static final String LOG_TAG = "QuicklyBuy";
    /**
     * 购买数量
     */
    private int count;

    /**
     * 最小起购量
     */
    private int min;

    /**
     * 购物步倍
     */
    private int step;

    /**
     * 点击次数
     * <p> 记录{@link #increment()}和{@link #decrement()}的调用次数</p>
     */
    private int clickCount = 0;

    /**
     * 计数器构造函数
     *
     * @param step 步倍
     * @param min  最小起购量
     */
    private QuicklyBuyCounter(int step, int min) {
        this.step = step;
        this.min = min;

        // A zero min or step falls back to 1; negative values are kept as given.
        if (this.min == 0) {  //起购量为0时赋默认值:1
            this.min = 1;
        }
        if (this.step == 0) {  //步倍为0时赋默认值:1
            this.step = 1;
        }
    }

    public static QuicklyBuyCounter create(int step, int min) {
        return new QuicklyBuyCounter(step, min);
    }

    private int computeValue() {
        return min + clickCount * step;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMin() {
        return min;
    }

    public int decrement() {
        if (step == 1) {
            // With step 1 the count is clamped at 0, not at min.
            count--;
            count = count <= 0 ? 0 : count;
            return count;
        }
        // Example with step 5, min 10 and count 23: countSteps is (23-10)/5 = 2; with clickCount 0
        // the else branch sets clickCount to 1 and returns 15.
        int countSteps = (count - min) / step;
        if (clickCount > 0 && clickCount - countSteps <= 0) {
            clickCount--;
        } else {
            clickCount = countSteps;
            clickCount--;
        }

        // Dropping below min returns 0; for example, count 10 leads to clickCount -1.
        if (clickCount < 0) {
            return 0;
        }
        KLog.i(LOG_TAG, "min--mClickCount:" + clickCount);
        return computeValue();
    }

    public int increment() {
        if (step == 1) {
            count = count < min ? min : count + 1;
            return count;
        }
        if (clickCount < 0) {
            clickCount = 0;
        }

        int countSteps = (count - min) / step;
        // The same example on increment: 0 - 2 < 0, so clickCount becomes 3 and the result is 10 +
        // 15 = 25, the next step above 23.
        if (clickCount - countSteps < 0) {
            clickCount = countSteps;
            clickCount++;
        } else {
            clickCount++;
        }

        KLog.i(LOG_TAG, "add--mClickCount:" + clickCount);
        return computeValue();
    }

    /**
     * 根据给定数量计算点击次数，并返回对应的数量
     *
     * @param firstCount 初始数量
     */
    public int calculateFromValue(int firstCount) {
        //若步倍为1，则直接返回
        if (step == 1) {
            return firstCount;
        }

        // Integer division rounds toward zero, so firstCount 23 with step 5 and min 10 returns 20.
        clickCount = (firstCount - min) / step;
        return computeValue();
    }
}
