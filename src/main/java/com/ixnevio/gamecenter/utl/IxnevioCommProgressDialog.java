/*
 * A Dialog whose layout and views are found by resource name. It starts an animation on its image
 * view and shows a message in a text view.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Progress dialog: a spinning mark above a message.
 */
public class IxnevioCommProgressDialog extends Dialog {

	/**
	 * Private, so dialogs are made only through createDialog, which sets the content view that the
	 * setters rely on.
	 */
	private IxnevioCommProgressDialog(Context context) {
		super(context);
	}

	public static IxnevioCommProgressDialog createDialog(Context context, int animId) {
		IxnevioCommProgressDialog dialog = new IxnevioCommProgressDialog(context);
		dialog.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_comm_progress_dialog"));
		dialog.findViewById(ResourceUtils.getId(context, "loadingImageView"))
				.startAnimation(AnimationUtils.loadAnimation(context, animId));
		return dialog;
	}

	public void setMessage(Context context, String message) {
		getMessageView(context).setText(message);
	}

	public void setMessageColor(int color) {
		getMessageView(getContext()).setTextColor(color);
	}

	private TextView getMessageView(Context context) {
		// The view is looked up on each call rather than cached.
		return findViewById(ResourceUtils.getId(context, "id_tv_loadingmsg"));
	}
}
