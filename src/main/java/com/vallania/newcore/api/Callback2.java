/*
 * Declares a no-argument callback whose single invoke method returns nothing.
 */
package com.vallania.newcore.api;

public interface Callback2 {
    public void invoke();
}
