package com.nutaku.game.sdk.osapi;

import com.nutaku.game.sdk.osapi.model.NutakuPayment;
import com.nutaku.game.sdk.osapi.model.NutakuPaymentItem;
import com.nutaku.game.sdk.osapi.payment.NutakuPaymentResponse;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Nutaku billing API: posting a payment checks its item and creates the payment
 * with a new id; no money moves.
 */
public class NutakuApi {
	private static final AtomicInteger paymentIds = new AtomicInteger();

	public static PaymentRequest postPayment(NutakuPayment payment) {
		return new PaymentRequest(payment);
	}

	public static class PaymentRequest {
		private final NutakuPayment payment;

		PaymentRequest(NutakuPayment payment) {
			this.payment = payment;
		}

		public NutakuPaymentResponse execute() throws IOException {
			NutakuPaymentItem item = payment.getPaymentItem();
			if (item == null || item.getItemId() == null || item.getUnitPrice() <= 0) {
				return new NutakuPaymentResponse(null, "invalid payment item");
			}
			payment.setPaymentId("payment-" + paymentIds.incrementAndGet());
			return new NutakuPaymentResponse(payment, null);
		}
	}
}
