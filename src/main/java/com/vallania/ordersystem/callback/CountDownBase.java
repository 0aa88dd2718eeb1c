package com.vallania.ordersystem.callback;

import com.vallania.ordersystem.view2.DrawView;

/**
 * A countdown's listener for util.CountdownTimer: each tick hands on the time left, once in
 * seconds and once as two-digit hours, minutes and seconds; a subclass overrides the form it shows.
 */
public class CountDownBase implements DrawView {

    public void onTick(int second) {
    }

    public void onTick(String hour, String min, String sec) {
    }

    @Override
    public void drawUI(int delay) {
        onTick(delay);
    }

    @Override
    public void drawUI(String hour, String min, String sec) {
        onTick(hour, min, sec);
    }
}
