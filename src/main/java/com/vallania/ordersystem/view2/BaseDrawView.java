/*
 * No-op base for DrawView, so subclasses override only the drawUI overloads they use.
 */
package com.vallania.ordersystem.view2;

public abstract class BaseDrawView implements DrawView {
    @Override
    public void drawUI(int delay) {

    }

    @Override
    public void drawUI(String title, String imgServer, String imgName) {

    }
}
