/*
 * An HTTP callback whose onFailed first runs the parent's handling, then starts a fresh login
 * through LoginHelper for result code 401, and passes every other code to onFailedForSso, which
 * subclasses may override.
 */
package com.vallania.ordersystem.app;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.util.LoginHelper;

public abstract class AuthHttpResponse extends BaseHttpResponse {
	private HmActivity hmActivity;

	public AuthHttpResponse(HmActivity hmActivity) {
		super(hmActivity);
		this.hmActivity = hmActivity;
	}

	@Override
	public void onFailed(int resultCode, String msg) {
		super.onFailed(resultCode, msg);
		// 401 未授权时重新登录
		if (resultCode == 401) {
			LoginHelper.loginWithPreCheck(hmActivity, AppConstants.CODE_1);
		} else {
			onFailedForSso(resultCode, msg);
		}
	}

	/**
	 * The default does nothing; a 401 never reaches this method.
	 */
	public void onFailedForSso(int resultCode, String msg) {
	}
}
