/*
 * Shows a centered loading dialog with a message and a frame animation taken from the image's
 * background, started as soon as the dialog is built. Losing window focus stops the animation and
 * dismisses the dialog.
 */
package com.solmetix.travel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvibex.R;

public class CustomProgressDialog extends Dialog {

	private AnimationDrawable loadingAnimation;

	private ImageView load_img;

	public CustomProgressDialog(Context context, String strMessage) {
		this(context, R.style.CustomProgressDialog, strMessage);
	}

	public CustomProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.custom_progress_dialog);

		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
		load_img = (ImageView) this.findViewById(R.id.image_view);
		// The layout must give image_view an AnimationDrawable background, or this cast throws.
		loadingAnimation = (AnimationDrawable) load_img.getBackground();

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
	}

	/**
	 * Any loss of focus, such as another window coming on top, closes the dialog.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			if (loadingAnimation != null) {
				loadingAnimation.stop();
			}
			dismiss();
		}
	}

}
