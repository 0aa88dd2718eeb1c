/*
 * Empty implementations of both DrawView overloads, like BaseDrawView, for subclasses to override
 * only what they use.
 */
package com.vallania.ordersystem.view2;

public abstract class DrawViewAdapter implements DrawView {


    @Override
    public void drawUI(int delay) {

    }

    @Override
    public void drawUI(String title, String imgServer, String imgName) {

    }
}
