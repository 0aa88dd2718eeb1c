/*
 * Holds one eagerly created instance, returned by getApi, and has no other state.
 */
package com.vallania.core.api;

public class Api {

    private static Api api = new Api();

    public static Api getApi() {
        return api;
    }
}
