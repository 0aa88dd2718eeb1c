/*
 * App tab activity base; onStart only delegates to KBaseTabActivity.
 */
package com.vallania.ordersystem.activity;

import com.vallania.core.activity.KBaseTabActivity;

public class HptBaseTabActivity extends KBaseTabActivity {


	
	@Override
	protected void onStart() {
		super.onStart();
	}


}
