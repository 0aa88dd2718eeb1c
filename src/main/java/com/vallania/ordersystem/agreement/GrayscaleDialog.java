/*
 * Base for dialogs whose content is drawn in grayscale when a stored preference flag is on; the
 * choice is made once, in the constructor.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.util.KSPreference;

/**
 * 灰度弹窗Dialog
 */
public abstract class GrayscaleDialog extends BaseDialog
{
	public GrayscaleDialog(Context context)
	{
		super(context);
		//是否启用灰度
		if(KSPreference.getValue(context,"HPT_Config","home_config_mask",0) == 1){
			Paint grayPaint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 strips all color, so every pixel of the hardware layer is drawn in
			// gray.
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			grayPaint.setColorFilter(f);
			contentView.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
		} else {
			contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}
}
