package com.velleno.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Sizes views for the screen from a 640 x 1136 px design, and shows toasts and alerts.
 */
public class CommonViewUtility {

	private static CommonViewUtility instance;

	int screenWidth;
	int screenHeight;

	private CommonViewUtility() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static CommonViewUtility getInstance() {
		if (instance == null)
			instance = new CommonViewUtility();
		return instance;
	}

	/** Scales a width on the 640-px-wide design to the screen. */
	public int calculateWidth(int width) {
		return width * screenWidth / 640;
	}

	/** Scales a height on the 1136-px-high design to the screen. */
	public int calculateHeight(int height) {
		return height * screenHeight / 1136;
	}

	public void adjustRelative(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = calculateWidth(width);
		lp.height = calculateHeight(height);
		view.setLayoutParams(lp);
	}

	public void adjustRelativeHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = calculateHeight(height);
		view.setLayoutParams(lp);
	}

	public void adjustLinearHeight(View view, int height) {
		adjustRelativeHeight(view, height);
	}

	/**
	 * Sets one margin of the view, counted on the design: side 2 is the bottom margin, side 4 the
	 * left one.
	 */
	public void adjustRelativeMargin(View view, int value, int side) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (side == 2)
			lp.bottomMargin = calculateHeight(value);
		else if (side == 4)
			lp.leftMargin = calculateWidth(value);
		view.setLayoutParams(lp);
	}

	public void raiseToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * An alert with the message and one OK button; onDismiss runs whenever it closes.
	 */
	public void ridirect(String message, Context context, DialogInterface.OnClickListener onClick,
			DialogInterface.OnDismissListener onDismiss) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("OK", onClick).create();
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
	}

	/**
	 * The message with an OK button that calls onClick and a Cancel button.
	 */
	public void ridirectButtons(String message, Context context, DialogInterface.OnClickListener onClick,
			DialogInterface.OnDismissListener onDismiss) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("OK", onClick).setNegativeButton("Cancel", null).create();
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
	}
}
