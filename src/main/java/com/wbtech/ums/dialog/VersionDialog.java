/*
 * Builds a fixed version dialog from its layout with a settable message; callers attach their own
 * click handling through the returned ensure button and close image, since neither the back key
 * nor an outside touch dismisses it.
 */
package com.wbtech.ums.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wbtech.ums.R;

public class VersionDialog extends Dialog{
	private TextView mContent;
	private Button mEnsure;
	private ImageView mClose;
	public VersionDialog(Context context) {
		super(context, R.style.version_dialog);
		setContentView(R.layout.version_dialog2);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		mContent=(TextView) findViewById(R.id.version_content);
		mEnsure = (Button) findViewById(R.id.version_btn);
		mClose = (ImageView) findViewById(R.id.version_close);
		
		
	}
	public void setText(String text){
		mContent.setText(text);
	}
	public Button getEnsure(){
		return mEnsure;
	}
	public ImageView getClose(){
		return mClose;
	}
}
