/*
 * Tests of buying. buy and buy_pro post an order to createOrderUrl and then open the platform
 * payment, and a completed payment is reported to the server. Most tests first run
 * signInAndLoginServer, which logs in and waits for pay_goods_list, since an order needs a product
 * from that list.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nutaku.game.sdk.event.NutakuEventPayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class PaymentTest extends GameCenterTestBase {

	@Test
	public void buyBeforeTheGoodsListOnlyToasts() throws Exception {
		// Without a goods list the payment button only shows the no_product_list text, and no
		// order request is made.
		click("payment");
		assertEquals(activity.getString(activity.getResources().getIdentifier("no_product_list", "string", activity.getPackageName())),
				ShadowToast.getTextOfLatestToast());
		assertNull(request("GET /order?"));
	}

	@Test
	public void buyOrdersAndOpensThePaymentThatEndsUnpaid() throws Exception {
		// Payment events go through a static listener list, so the test adds its own watcher and
		// removes it in finally to keep it from outliving this test.
		final BlockingQueue<Map<String, Object>> cancels = new ArrayBlockingQueue<>(1);
		NutakuEventPayment.PaymentEventListener watcher = new NutakuEventPayment.PaymentEventListener() {
			public void onCreatePayment() {
			}

			public void onCompletePayment(Map<String, Object> resultMap) {
			}

			public void onCancelPayment(Map<String, Object> resultMap) {
				cancels.add(resultMap);
			}

			public void onErrorPayment(Exception e) {
			}

			public void onDestroyPayment() {
			}
		};
		NutakuEventPayment.addEventListener(watcher);
		try {
			signInAndLoginServer();
			activity.buy("com.nutaku.gold.600");
			assertTrue(await("get_change_order").startsWith("ORDER"));
			// The order carries the product id, amount 600 and open_id 7, the user from the base
			// setup.
			assertTrue(awaitRequest("GET /order?").contains("product_id=com.nutaku.gold.600&amount=600&open_id=7"));
			// Waits up to 100 rounds of about 10 ms for the cancel event that ends an unpaid
			// payment; its __RESULT must be a payment id.
			for (int i = 0; i < 100 && cancels.isEmpty(); i++) {
				run(10);
			}
			assertTrue(String.valueOf(cancels.peek().get("__RESULT")).startsWith("payment-"));
		} finally {
			NutakuEventPayment.removeEventListener(watcher);
		}
	}

	@Test
	public void buyOfAnUnknownProductAsksNoOrder() throws Exception {
		signInAndLoginServer();
		// An id that is not in the goods list must not lead to an order request within 300 ms.
		activity.buy("com.nutaku.gold.999");
		run(300);
		assertNull(request("GET /order?"));
	}

	@Test
	public void buyProAddsTheActiveItem() throws Exception {
		signInAndLoginServer();
		activity.buy_pro("com.nutaku.gold.1200", "77");
		await("get_change_order");
		assertTrue(awaitRequest("GET /order?").endsWith("&active_item_sid=77"));
	}

	@Test
	public void orderFailureToasts() throws Exception {
		signInAndLoginServer();
		// Pointing the order URL at port 1 of the loopback address makes the order request fail;
		// the failure toast must appear within about 3 s.
		activity.createOrderUrl = "http://127.0.0.1:1/order";
		activity.buy("com.nutaku.gold.120");
		for (int i = 0; i < 300 && !"order failed".equals(ShadowToast.getTextOfLatestToast()); i++) {
			run(10);
		}
		assertEquals("order failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completedPaymentIsReported() throws Exception {
		signInAndLoginServer();
		Map<String, Object> result = new HashMap<>(Collections.singletonMap("__RESULT", "payment-42"));
		// The listener is called directly, and its __RESULT id must show up in the paygame request
		// path.
		activity.paymentEventListener.onCompletePayment(result);
		awaitRequest("GET /paygame/payment_id/payment-42");
	}
}
