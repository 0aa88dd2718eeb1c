package com.vallania.core;

import android.app.Activity;
import android.app.Dialog;

public interface HmDialog {
	
	/**
	 * Implementations build a dialog bound to the given activity.
	 */
	Dialog createDialog(Activity activity);
}
