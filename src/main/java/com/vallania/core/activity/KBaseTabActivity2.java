/*
 * Adds nothing to HmActivity beyond calling its onCreate.
 */
package com.vallania.core.activity;

import android.os.Bundle;

public class KBaseTabActivity2 extends HmActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
