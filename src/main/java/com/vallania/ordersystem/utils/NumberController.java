package com.vallania.ordersystem.utils;

/**
 * A cart quantity's next value up or down: by the buying step, not below the minimum order nor
 * above the purchase limit (0 for none of either).
 */
public class NumberController {

    private final int step;
    private final int min;
    private final int max;
    private int num;

    private NumberController(int step, int min, int max) {
        this.step = Math.max(1, step);
        this.min = min;
        this.max = max;
    }

    public static NumberController create(int step, int min, int max) {
        return new NumberController(step, min, max);
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getAddNum() {
        int next = Math.max(num + step, min);
        return max > 0 ? Math.min(next, max) : next;
    }

    public int getMinusNum() {
        return Math.max(num - step, Math.max(min, 0));
    }
}
