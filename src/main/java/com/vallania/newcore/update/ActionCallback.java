/*
 * Declares a parameterless callback whose invoke method returns nothing.
 */
package com.vallania.newcore.update;

public interface ActionCallback {

    /**
     * 调用函数
     */
    void invoke();

}
