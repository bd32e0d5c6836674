package com.nutaku.game.sdk.osapi.payment;

import com.nutaku.game.sdk.osapi.model.NutakuPayment;

/**
 * Stand-in for the Nutaku billing API's answer to a posted payment.
 */
public class NutakuPaymentResponse {
	private final NutakuPayment payment;
	private final String errorMessage;

	public NutakuPaymentResponse(NutakuPayment payment, String errorMessage) {
		this.payment = payment;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccess() {
		return payment != null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public NutakuPayment getPayment() {
		return payment;
	}
}
