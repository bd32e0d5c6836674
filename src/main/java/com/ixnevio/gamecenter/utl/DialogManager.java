/*
 * Shows at most one alert dialog and one progress dialog at a time, each held in a static field
 * until its dismiss method clears it. Both showDialog variants build the alert only when none is
 * held, show it, then capture its title, message and button views. The colour setters restyle
 * those captured views afterwards. showProgress likewise builds its dialog once, and dismiss
 * releases it.
 */
package com.ixnevio.gamecenter.utl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogManager {

	private static IxnevioCommProgressDialog dialog;
	
	private static AlertDialog tDialog;
	
	private static Button yesButtton;
	
	private static Button cancleButton;
	
	private static TextView title;
	
	private static TextView message;
	
	@SuppressLint("NewApi")
	public static void showDialog(Context context, String titleText, String messageText, String positiveButtonText, final View.OnClickListener positive, String negativeButtonText, final View.OnClickListener negative){

    	// When an alert is already held it is reshown as first built, ignoring the new texts and
    	// listeners; a button click closes the dialog but leaves tDialog set, so only
    	// dialogDismiss lets a new one be built.
    	if (tDialog == null) {
			tDialog = new AlertDialog.Builder(context).setTitle(titleText)
					.setMessage(messageText)
					.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Listeners receive a null View, so they must not rely on their
							// argument.
							positive.onClick(null);
						}
					})
					.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							negative.onClick(null);
						}
					}).create();
			tDialog.setCancelable(false);
			tDialog.setCanceledOnTouchOutside(false);
		}
		tDialog.show();
		// Runs after show because an AlertDialog has its button and content views only once shown;
		// before that these lookups return null.
		holdViews(context);
    }
	
	@SuppressLint("NewApi")
	public static void showDialog_yesButton(Context context, String titleText, String messageText, String positiveButtonText, final View.OnClickListener positive){

    	if (tDialog == null) {
			tDialog = new AlertDialog.Builder(context).setTitle(titleText)
					.setMessage(messageText)
					.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							positive.onClick(null);
						}
					}).create();
			tDialog.setCancelable(false);
			tDialog.setCanceledOnTouchOutside(false);
		}
		tDialog.show();
		holdViews(context);
    }
	
	/** Keeps the shown alert's views for the colour setters. */
	private static void holdViews(Context context) {
		title = tDialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));
		message = tDialog.findViewById(android.R.id.message);
		yesButtton = tDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		cancleButton = tDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	}

	public static void dialogDismiss(){
		if (tDialog != null) {
			tDialog.dismiss();
			tDialog=null;
		}
	}
	
	public static void showProgress(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable) {

		// A call while a progress dialog is held is ignored, its message included.
		if (dialog == null) {
			
			int resId=ResourceUtils.getAnimId(context, "ixnevio_progressdialog_anim");
			
			dialog = IxnevioCommProgressDialog.createDialog(context, resId);
			// The concatenation turns a null message into the text null.
			dialog.setMessage(context,"" + message);
			dialog.setCancelable(cancelable);

			if (cancelable) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						// Clears the static field so a later showProgress builds a fresh dialog.
						dismiss();
					}
				});
			}

			dialog.show();

		}

	}

	public static void dismiss() {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

	}
	
	public static AlertDialog setDialogTitleTextColor(int color){
		if (title != null) {
			title.setTextColor(color);
		}
		return tDialog;
	}

	public static void setProgressMessageColor(int color){
		// Only valid between showProgress and dismiss, as dialog is dereferenced directly.
		dialog.setMessageColor(color);
	}

	public static AlertDialog setDialogMessageTextColor(int color) {
		if (message != null) {
			message.setTextColor(color);
		}
		return tDialog;
	}

	public static AlertDialog setDialogButtonTextColor(int color){
		if (yesButtton != null) {
			yesButtton.setTextColor(color);
		}
		if (cancleButton != null) {
			cancleButton.setTextColor(color);
		}
		return tDialog;
	}
}
