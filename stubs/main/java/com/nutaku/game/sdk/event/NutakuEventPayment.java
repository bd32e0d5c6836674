package com.nutaku.game.sdk.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Nutaku SDK's payment events: it keeps the registered listeners, which the
 * stand-in transaction dialog tells of its outcome.
 */
public class NutakuEventPayment {
	public static final List<PaymentEventListener> listeners = new CopyOnWriteArrayList<>();

	public interface PaymentEventListener {
		void onCreatePayment();

		void onCompletePayment(Map<String, Object> resultMap);

		void onCancelPayment(Map<String, Object> resultMap);

		void onErrorPayment(Exception e);

		void onDestroyPayment();
	}

	public static void addEventListener(PaymentEventListener listener) {
		listeners.add(listener);
	}

	public static void removeEventListener(PaymentEventListener listener) {
		listeners.remove(listener);
	}
}
