/*
 * Keeps the activity passed in and gives onFailed an empty default, so subclasses override only
 * what they need.
 */
package com.vallania.ordersystem.app;

import com.vallania.core.activity.HmActivity;
import com.kz.android.core.HttpServer;

public abstract class BaseHttpResponse implements HttpServer.HttpResponse {
	private HmActivity hmActivity;

	public BaseHttpResponse(HmActivity hmActivity) {
		this.hmActivity = hmActivity;
	}

	@Override
	public void onFailed(int resultCode, String msg) {

	}
}
