package com.vallania.newcore.callback;

/**
 * A listener that UpdateManager.setUpdateListener keeps.
 */
public interface UpdateCallback {
}
