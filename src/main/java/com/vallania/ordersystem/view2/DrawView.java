/*
 * Drawing contract with two drawUI overloads: one taking a delay, one taking title and image
 * values.
 */
package com.vallania.ordersystem.view2;

public interface DrawView {


    void drawUI(int delay);

    void drawUI(String title, String imgServer, String imgName);
}
