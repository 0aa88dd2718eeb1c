/*
 * A mutable pair of a tab title and its fragment; renaming a tab changes the title in place.
 */
package com.vallania.core.bean;

import com.kz.android.base.KBaseFragment;

public final class BaseTabEntity {

    public String name;

    public KBaseFragment value;

    public BaseTabEntity(String name, KBaseFragment value) {
        this.name = name;
        this.value = value;
    }

}
