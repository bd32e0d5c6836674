/*
 * Logs a player in through a platform login endpoint using the Nutaku user id and auto-login
 * token, then runs purchases as a chain of steps. buyCommodityById stores the product's details in
 * fields, and TradeOrder asks the server for an order id. The reply goes through payH on the main
 * thread, which stores orderId, tells Unity, and calls nutakuPay. nutakuPay posts a Nutaku payment
 * on a worker thread and opens its dialog; when the payment completes, the listener passes the
 * result to payGame. createOrderUrl and payGameUrl come from the loginThree response, so login
 * must succeed before buying.
 */
package com.ixnevio.gamecenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nutaku.game.sdk.auth.NutakuUserInfo;
import com.nutaku.game.sdk.event.NutakuEventPayment;
import com.nutaku.game.sdk.osapi.NutakuApi;
import com.nutaku.game.sdk.osapi.model.NutakuPayment;
import com.nutaku.game.sdk.osapi.model.NutakuPaymentItem;
import com.nutaku.game.sdk.osapi.payment.NutakuPaymentResponse;
import com.nutaku.game.sdk.util.NutakuUtil;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.YLog;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class BaseMainActivity extends Basic {
	protected static final String TAG = "basic";
	String productName;
	String productAmount;
	String productId;
	String goodsImageUrl;
	String orderId;
	
	/**
	 * Only onCompletePayment acts, passing the SDK's "__RESULT" string on to payGame; the other
	 * callbacks just print.
	 */
	NutakuEventPayment.PaymentEventListener paymentEventListener = new NutakuEventPayment.PaymentEventListener() {
		@Override
		public void onErrorPayment(Exception e) {
			System.out.println("onErrorPayment()-->" + e.getMessage());
		}
		
		@Override
		public void onDestroyPayment() {
			System.out.println("onDestroyPayment()");
		}
		
		@Override
		public void onCompletePayment(Map<String, Object> resultMap) {
			System.out.println("onCompletePayment()");
			String result = (String) resultMap.get("__RESULT");
			payGame(result);
		}
		
		@Override
		public void onCreatePayment() {
			System.out.println("onCreatePayment()");
		}
		
		@Override
		public void onCancelPayment(Map<String, Object> resultMap) {
			System.out.println("onCancelPayment()");
		}
	};
	
	private void init() {
		stepInfo("-1");
		NutakuEventPayment.addEventListener(paymentEventListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIxnevio();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addEventListener in init so a destroyed activity stops receiving payment
		// events.
		NutakuEventPayment.removeEventListener(paymentEventListener);
	}

	// ==============================login==================================
	@Override
	protected void quickLogin(String gid) {
		// The gid argument is ignored on both paths; the credentials come from NutakuUserInfo.
		accountLogin(gid);
	}

	@Override
	protected void accountLogin(String gid) {
		loginThree(NutakuUserInfo.getUserId(), NutakuUserInfo.getAutoLoginToken());
	}
	
	@Override
	protected void loginChange() {
		// Logs out through the SDK first, then tells Unity with an empty payload.
		NutakuUtil.logoutAndExit(this);
		sendMessageToUnityPlayer("auth_logout", "");
	}
	
	protected void exitPlatform() {
		YLog.getInstance().ykLog("exitPlatform");
		basic.finish();
	}
	
	protected void accountLoginServer(String mCurrentServerId) {
		this.mCurrentServerId = mCurrentServerId;
		// Example: platform "3", gameId "7" and server "12" give
		// "/index.php/p3/login/pid/3/gid/7/sid/12/o_system/android", followed by
		// "?platformuserid=" and the user id.
		String serverLoginUrlend = "/index.php/p" + mCurrPlatfrom + "/login/pid/" + mCurrPlatfrom + "/gid/" + gameId + "/sid/" +  this.mCurrentServerId + "/o_system/android";
		String serverLoginUrl = loginServerUrl + serverLoginUrlend + "?platformuserid=" + mPlatformUserId;
		System.out.println("accountLoginServer-->" + serverLoginUrl);
		loginServerOfBasic(serverLoginUrl);
		// The device ids are sent with the server id that was just stored and a fixed "0"
		// argument.
		sendIxnevioDeviceId(ixnevio_deviceid, deviceId, PLATFORM, "0", this.mCurrentServerId);
	}
	
	@Override
	protected void checkLoginStatus() {
		// Always reports false, whatever the SDK's session state.
		sendMessageToUnityPlayer("auth_status", String.valueOf(false));
	}
	
	public void showExitGame() {
		YLog.getInstance().ykLog("showExitGame");
	}
	
	// ==============================pay==================================
	@Override
	protected void buyCommodityById(String payId) {
		// With no product list loaded, the player gets a toast and no order is requested.
		if (mProductList == null) {
			showToast(ResourceUtils.getString(basic, "no_product_list"));
			return;
		}
		try {
			// The fields set here are read later by TradeOrder (productAmount) and by nutakuPay on
			// another thread. A missing key throws JSONException, which the catch below absorbs,
			// so no order is created.
			JSONObject product = getJSONObjectByJSONArray("id", payId, mProductList);
			productId = payId;
			productName = product.getString("name");
			productAmount = product.getString("amount");
			goodsImageUrl = product.getString("goodsImageUrl");
			String rate = product.getString("rate");
			String productDesc = mCurrentServerId + "|" + payId + "|" + mPlatformUserId + "|" + System.currentTimeMillis();
			System.out.println("mPaycallbackUrl:" + mPaycallbackUrl);
			TradeOrder(payId, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void buyCommodityById_pro(String payId, String productIno) {
		if (mProductList_pro == null) {
			showToast(ResourceUtils.getString(basic, "no_product_list"));
			return;
		}
		try {
			JSONObject product = getJSONObjectByJSONArray("id", payId, mProductList);
			productId = payId;
			productName = product.getString("name");
			productAmount = product.getString("amount");
			goodsImageUrl = product.getString("goodsImageUrl");
			String rate = product.getString("rate");
			String productDesc = mCurrentServerId + "|" + payId + "|" + mPlatformUserId + "|" + productIno + "|" +System.currentTimeMillis();
			System.out.println("mPaycallbackUrl:" + mPaycallbackUrl);
			// A non-empty productIno is sent to the order server as active_item_sid.
			TradeOrder(payId, productIno);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void ykCreateRole(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String roleTime, String extra) {
		YLog.getInstance().ykLog(TAG, "createRole:" + "roleId:" + roleId + "：roleName：" + roleName + "：roleLevel：" + roleLevel + "：zoneId：" + zoneId
				+ "：zoneName：" + zoneName + "：roleTime：" + roleTime + "：extra：" + extra);
	}
	
	protected void ykLevelUp(String level) {
		YLog.getInstance().ykLog(TAG, "levelup:" + level);
	}
	
	protected void ykEnterGame(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String currentRoleCtime, String extra) {
		YLog.getInstance().ykLog(TAG, "enterGame:" + "roleId:" + roleId + "：roleName：" + roleName + "：roleLevel：" + roleLevel + "：zoneId：" + zoneId
				+ "：zoneName：" + zoneName + "：roleCtime：" + currentRoleCtime + "：extra：" + extra);
		// Kept in a field, while the other role arguments are only logged.
		this.currentRoleCtime = currentRoleCtime;
	}
	
	public void ykGameRoleInfo(String gameRoleId, String gameRoleName, String gameGoleLevel, String gameZoneId, String gameZoneName, String createRoleTime,
			String gameExtra) {
		this.gameGoleLevel = gameGoleLevel;
		this.gameRoleId = gameRoleId;
		this.gameRoleName = gameRoleName;
		this.gameZoneId = gameZoneId;
		this.gameZoneName = gameZoneName;
		this.gameExtra = gameExtra;
		YLog.getInstance().ykLog("gameGoleLevel:" + gameGoleLevel + " gameRoleId:" + gameRoleId + " gameRoleName:" + gameRoleName
				+ " gameZoneId:" + gameZoneId + " gameZoneName:" + gameZoneName + " gameExtra:" + gameExtra + " createroletime:" + createRoleTime);
		// Uses the server id chosen in accountLoginServer; no value is sent for the zone.
		sendRoleinfo(mPlatformUserId, mCurrentServerId, gameRoleName, gameGoleLevel, gameExtra);
	}
	
	public void ykPayGameRoleInfo(String gameMoney, String gameVip, String gameExtraPay) {
		this.gameMoney = gameMoney;
		this.gameVip = gameVip;
		this.gameExtraPay = gameExtraPay;
		YLog.getInstance().ykLog("gameMoney:" + gameMoney + " gameVip:" + gameVip + " gameExtraPay:" + gameExtraPay);
	}
	
	/**
	 * Requests an order id from the server for the given product.
	 */
	private void TradeOrder(String productId, String productno) {
		// Example: user "u1", server "5", product "p9", amount "100" and open id "c2" give
		// "?user_id=u1&sid=5&product_id=p9&amount=100&open_id=c2" appended to createOrderUrl.
		String orderUrl = createOrderUrl + "?user_id=" + mPlatformUserId + "&sid=" + mCurrentServerId+ "&product_id=" + productId + "&amount=" + productAmount + "&open_id=" + ChannelUserId;
		if(!TextUtils.isEmpty(productno)){
			orderUrl = orderUrl + "&active_item_sid=" + productno;
		}
		YLog.getInstance().ykLog("url:"+orderUrl);
		HttpConnect.getIntence().get(orderUrl, new CallBack() {
			@Override
			public void callBack(String str) {
				YLog.getInstance().ykLog("str:"+str);
				JSONObject json = null;
				try {
					json = new JSONObject(str);
					// Only the status "1" counts as success. Any other status, or a body that
					// fails to parse, posts what=0 and shows the "order failed" toast.
					if(TextUtils.equals(json.getString("status"), "1")){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = json;
						payH.sendMessage(msg);
					}else{
						payH.sendEmptyMessage(0);
					}
					
				} catch (Exception e) {
					payH.sendEmptyMessage(0);
				}
			}
		});
	}
	
	String payGameUrl = "";
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread the HTTP
	 * callback uses.
	 */
	Handler payH = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
					try {
						JSONObject json = (JSONObject)msg.obj;
						// The "data" field holds the order id; nutakuPay reads it from this field,
						// so it must be set before that call.
						orderId = json.getString("data");
						sendMessageToUnityPlayer("get_change_order", orderId);
						System.out.println("nutaku pay");
						nutakuPay();
					}catch (Exception e) {
						showToast(e.getMessage());
					}
			}else{
				showToast("order failed");
			}
		};
	};
	
	
	String currentRoleCtime = null;
	/**
	 * Creates a Nutaku payment for the current order and opens its transaction dialog.
	 */
	private void nutakuPay() {
		// postPayment(...).execute() returns the response directly, so it runs on a new thread
		// rather than the UI thread.
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Example: order id "A1" gives mPaycallbackUrl followed by "/orderId/A1".
				String callbackUrl = mPaycallbackUrl + "/orderId/" + orderId;
				System.out.println("callbackUrl-->" + callbackUrl);
				NutakuPaymentItem nutakuPaymentItem = new NutakuPaymentItem();
				nutakuPaymentItem.setItemId(productId);
				nutakuPaymentItem.setItemName(productName);
				nutakuPaymentItem.setDescription(productName);
				// productAmount must be an integer string. A value such as "4.99" throws
				// NumberFormatException, which the IOException handler below does not catch.
				nutakuPaymentItem.setUnitPrice(Integer.parseInt(productAmount));
				System.out.println("goodsImageUrl-->" + goodsImageUrl);
				nutakuPaymentItem.setImageUrl(goodsImageUrl);
				
				NutakuPayment nutakuPayment = new NutakuPayment();
				nutakuPayment.setPaymentItem(nutakuPaymentItem);
				nutakuPayment.setCallbackUrl(callbackUrl);
				nutakuPayment.setMessage(orderId);
				try {
					NutakuPaymentResponse nutakuResponse = NutakuApi.postPayment(nutakuPayment).execute();
					System.out.println("nutakuResponse.isSuccess()-->" + nutakuResponse.isSuccess());
					System.out.println("nutakuResponse.isSuccess()-->" + nutakuResponse.getErrorMessage());
					// On success the SDK's payment opens its dialog and the thread ends; otherwise
					// the player gets a toast.
					if (nutakuResponse.isSuccess()) {
						NutakuPayment payment = nutakuResponse.getPayment();
						payment.openTransactionDialog(BaseMainActivity.this);
						return;
					}
					showToast("pay failed");
				}catch (IOException e) {
					e.printStackTrace();
					showToast(e.getMessage());
				}
			}
		}.start();
	}
	
	private void payGame(String paymentId){
		// payGameUrl stays empty until loginThree succeeds, and the server's reply is not used.
		String url = payGameUrl + "/payment_id/" + paymentId;
		YLog.getInstance().ykLog("payGame url-->" + url);
		HttpConnect.getIntence().get(url, new CallBack() {
			@Override
			public void callBack(String str) {
				
			}
		});
	}

	// ==============================loginthree==================================
	protected void loginThree(String username, String password) {
		// The token goes in the query string; the log line below prints the URL without it.
		String loginUrl = loginThreeUrl + "?open_id=" + username + "&token=" + password;
		System.out.println("loginUrl:" + loginThreeUrl + "?open_id=" + username);
		showProgress(ResourceUtils.getString(basic, "load_user_information"));
		HttpConnect.getIntence().get(loginUrl, new CallBack() {
			@Override
			public void callBack(String str) {
				dismissProgress();
				System.out.println("json:" + str);
				JSONObject json = null;
				try {
					json = new JSONObject(str);
					// A missing key throws and is reported to Unity as login_failed, so every URL
					// must be present.
					mPlatformUserId = json.getString("userid");
					mServerListUrl = json.getString("serverlisturl");
					mUserinfoUrl = json.getString("userinfourl");
					ChannelUserId = json.getString("open_id");
					createOrderUrl = json.getString("createOrder");
					payGameUrl = json.getString("payGame");
					// A blank user id or server list URL also fails login, even when the JSON
					// parsed.
					if ("".equals(mPlatformUserId.trim()) || "".equals(mServerListUrl.trim())) {
						sendMessageToUnityPlayer("login_failed", "");
						return;
					}
					sendMessageToUnityPlayer("login_success", "");
				} catch (Exception e) {
					System.out.println("loginThreeUrl failed!!!");
					System.out.println(e.toString());
					sendMessageToUnityPlayer("login_failed", "");
				}
			}
		});
	}

	@Override
	protected void showSocial() {
	}
}
