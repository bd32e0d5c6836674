package com.nutaku.game.sdk.osapi.model;

import android.app.Activity;

import com.nutaku.game.sdk.event.NutakuEventPayment;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Nutaku billing API's payment. Its transaction dialog always answers unpaid:
 * the registered listeners hear a cancel, on the activity's UI thread.
 */
public class NutakuPayment {
	private NutakuPaymentItem paymentItem;
	private String callbackUrl;
	private String message;
	private String paymentId;

	public NutakuPaymentItem getPaymentItem() {
		return paymentItem;
	}

	public void setPaymentItem(NutakuPaymentItem paymentItem) {
		this.paymentItem = paymentItem;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void openTransactionDialog(Activity activity) {
		final Map<String, Object> result = new HashMap<>();
		result.put("__RESULT", paymentId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (NutakuEventPayment.PaymentEventListener listener : NutakuEventPayment.listeners) {
					listener.onCancelPayment(result);
				}
			}
		});
	}
}
