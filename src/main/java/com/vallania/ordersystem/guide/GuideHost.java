package com.vallania.ordersystem.guide;

/**
 * What a first-use guide tells the screen that shows it.
 */
public interface GuideHost {

    interface ClickListener {
        /** type is the id of the guide's view that was tapped. */
        void onClick(int type);
    }
}
