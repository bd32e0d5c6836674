/*
 * Base activity for a game hosted by Unity. It reads its settings from string resources and keeps
 * the login, goods and role state. It also runs server queries, reports, device queries, sharing,
 * voice messages and downloads of updated files. Subclasses supply the platform hooks. Network
 * work runs on background threads, and results go back to the game through
 * sendMessageToUnityPlayer. Each update download needs its check call to finish first, because the
 * check stores what the download reads.
 */
package com.ixnevio.gamecenter;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixnevio.audiomp3.AudioUtl;
import com.ixnevio.gamecenter.DB.DatabaseManager;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.net.Message;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.gamecenter.utl.FileUtil;
import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.YLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Base of the game-center activity: the settings, the session's state, and the services that the
 * game calls through GameCenterActivity. Every result goes to the game with
 * sendMessageToUnityPlayer.
 */
public abstract class Basic extends com.unity3d.player.UnityPlayerActivity {
	/**
	 * Set in onCreate. The anonymous callbacks use it as their Context, including those that run
	 * on background threads.
	 */
	public static Basic basic;

	// Settings, from res/values/ixnevio_config.xml.
	private boolean debugMode;
	/**
	 * Name of the game object whose methods sendMessageToUnityPlayer calls.
	 */
	private String unityObject;
	protected String mCurrPlatfrom;
	protected String gameId;
	protected String PLATFORM;
	protected String loginThreeUrl;
	protected String loginServerUrl;
	protected String mPaycallbackUrl;
	private String stepInfoUrl;
	private String roleInfoUrl;
	private String deviceIdUrl;
	private String noticeUrl;
	private String realNameUrl;
	private String minorUrl;
	private String updateUrl;

	protected String deviceId;
	/**
	 * Generated once and stored in the "ixnevio" preferences, so it stays the same across
	 * launches, unlike deviceId, which the system supplies.
	 */
	protected String ixnevio_deviceid;

	// The session, filled by the platform login and the game-server login.
	protected String mPlatformUserId = "";
	protected String mServerListUrl = "";
	protected String mUserinfoUrl = "";
	protected String ChannelUserId = "";
	protected String createOrderUrl = "";
	protected String mCurrentServerId = "";
	protected JSONArray mProductList;
	protected JSONArray mProductList_pro;

	protected String gameRoleId;
	protected String gameRoleName;
	protected String gameGoleLevel;
	protected String gameZoneId;
	protected String gameZoneName;
	protected String gameExtra;
	protected String gameMoney;
	protected String gameVip;
	protected String gameExtraPay;

	/**
	 * Written by getMinorStatus and read by ykIsMinor. It stays false until a reply parses, and
	 * keeps its last value when a later reply doesn't.
	 */
	private boolean minor = false;

	// Dynamic update: what the last check found to download.
	private String updateListUrl;
	/**
	 * Files the last dynamicUpdate found changed. updateFiles walks this list and then empties it.
	 */
	private JSONArray updateFileList;
	private long updateTotalSize;
	private String zipName;
	private String zipVersion;
	/**
	 * Null when the last dynamicUpdateZip found the package current, or after updateFilesZip has
	 * finished.
	 */
	private String zipUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		basic = this;
	}

	/**
	 * The other methods read fields filled here (sendMessageToUnityPlayer needs unityObject), so
	 * this must run before them.
	 */
	protected void initIxnevio() {
		// Any text other than "true", in any case, gives false.
		debugMode = Boolean.parseBoolean(setting("ixnevio_debug"));
		unityObject = setting("ixnevio_unity_object");
		mCurrPlatfrom = setting("ixnevio_platform");
		gameId = setting("ixnevio_game_id");
		PLATFORM = setting("ixnevio_platform_name");
		loginThreeUrl = setting("ixnevio_login_url");
		loginServerUrl = setting("ixnevio_server_url");
		mPaycallbackUrl = setting("ixnevio_paycallback_url");
		stepInfoUrl = setting("ixnevio_step_url");
		roleInfoUrl = setting("ixnevio_roleinfo_url");
		deviceIdUrl = setting("ixnevio_deviceid_url");
		noticeUrl = setting("ixnevio_notice_url");
		realNameUrl = setting("ixnevio_realname_url");
		minorUrl = setting("ixnevio_minor_url");
		updateUrl = setting("ixnevio_update_url");
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences preferences = getSharedPreferences("ixnevio", MODE_PRIVATE);
		ixnevio_deviceid = preferences.getString("deviceid", null);
		if (ixnevio_deviceid == null) {
			ixnevio_deviceid = UUID.randomUUID().toString();
			preferences.edit().putString("deviceid", ixnevio_deviceid).apply();
		}
	}

	/**
	 * Resolves the name to a string resource id at run time; a name with no resource makes
	 * getString throw Resources.NotFoundException.
	 */
	private String setting(String name) {
		return ResourceUtils.getString(this, name);
	}

	protected boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Calls the method named by key on the game's object, with value as its argument. Safe from any
	 * thread.
	 */
	public void sendMessageToUnityPlayer(String key, String value) {
		YLog.getInstance().ykLog("sendMessageToUnityPlayer " + key + ": " + value);
		UnityPlayer.UnitySendMessage(unityObject, key, value);
	}

	// ==============================hooks==================================
	protected abstract void quickLogin(String gid);

	protected abstract void accountLogin(String gid);

	protected abstract void accountLoginServer(String serverId);

	protected abstract void loginChange();

	protected abstract void checkLoginStatus();

	protected abstract void buyCommodityById(String payId);

	protected abstract void showSocial();

	// ==============================ui==================================
	protected void showProgress(String message) {
		// Unlike dismissProgress and showToast, this doesn't switch to the UI thread itself.
		DialogManager.showProgress(basic, message, false, false);
	}

	protected void dismissProgress() {
		// Posting to the UI thread lets network callbacks, which run on worker threads, call this.
		runOnUiThread(new Runnable() {
			public void run() {
				DialogManager.dismiss();
			}
		});
	}

	protected void showToast(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(basic, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showMinorDialog() {
		DialogManager.showDialog_yesButton(basic, setting("minor_title"), setting("minor_message"), setting("confirm"),
				new View.OnClickListener() {
					public void onClick(View v) {
						DialogManager.dialogDismiss();
					}
				});
	}

	// ==============================server==================================
	/**
	 * Builds base?name1=value1&name2=value2..., with the values encoded.
	 */
	private static String url(String base, String... params) {
		Uri.Builder builder = Uri.parse(base).buildUpon();
		for (int i = 0; i < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1]);
		}
		return builder.toString();
	}

	/**
	 * Sends the answer of a GET to the game under key.
	 */
	private void getAndSend(String url, final String key) {
		// HttpConnect passes "" on failure, so the game receives "" under key when the request
		// fails.
		HttpConnect.getIntence().get(url, new CallBack() {
			public void callBack(String str) {
				sendMessageToUnityPlayer(key, str);
			}
		});
	}

	/**
	 * Reports to the server; its answer is only logged.
	 */
	private void report(final String url) {
		HttpConnect.getIntence().get(url, new CallBack() {
			public void callBack(String str) {
				YLog.getInstance().ykLog("report " + url + " -> " + str);
			}
		});
	}

	/**
	 * Returns the first match. optString gives "" for a missing key, so a value of "" matches
	 * items that lack the key. Throws when nothing matches.
	 */
	protected JSONObject getJSONObjectByJSONArray(String key, String value, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			if (value.equals(item.optString(key))) {
				return item;
			}
		}
		throw new JSONException("no item with " + key + " " + value);
	}

	protected void serverList() {
		// Before a login has filled the URL, the game gets the failure at once, without a request.
		if (TextUtils.isEmpty(mServerListUrl)) {
			sendMessageToUnityPlayer(Message.GET_SERVER_LIST_FAILED, "");
			return;
		}
		HttpConnect.getIntence().get(mServerListUrl, new CallBack() {
			public void callBack(String str) {
				// HttpConnect signals failure with "", so an empty body counts as failed.
				sendMessageToUnityPlayer(TextUtils.isEmpty(str) ? Message.GET_SERVER_LIST_FAILED : Message.GET_SERVER_LIST_SUCCESS, str);
			}
		});
	}

	protected void loginServer(String serverId) {
		accountLoginServer(serverId);
	}

	/**
	 * Logs into the game server; its answer carries the goods lists that buying reads.
	 */
	protected void loginServerOfBasic(String url) {
		// Both arrays must parse. If "goods_list" exists but "goods_list_pro" doesn't,
		// mProductList is already replaced, but no message is sent and only a log line records it.
		HttpConnect.getIntence().get(url, new CallBack() {
			public void callBack(String str) {
				try {
					JSONObject json = new JSONObject(str);
					mProductList = json.getJSONArray("goods_list");
					mProductList_pro = json.getJSONArray("goods_list_pro");
					sendMessageToUnityPlayer(Message.PAY_GOODS_LIST, mProductList.toString());
					sendMessageToUnityPlayer(Message.PAY_GOODS_LIST_PRO, mProductList_pro.toString());
				} catch (JSONException e) {
					YLog.getInstance().ykLog("loginServer failed: " + str);
				}
			}
		});
	}

	protected void sendIxnevioDeviceId(String ixnevioDeviceId, String deviceId, String platform, String type, String serverId) {
		report(url(deviceIdUrl, "ixnevio_deviceid", ixnevioDeviceId, "device_id", deviceId, "platform", platform, "type", type,
				"sid", serverId, "platformuserid", mPlatformUserId));
	}

	protected void updateInfoBasic() {
		getAndSend(mUserinfoUrl, Message.USER_INFO);
	}

	protected void platform() {
		sendMessageToUnityPlayer(Message.GET_PLATFORM_SUCCESS, mCurrPlatfrom);
	}

	protected void platformUserId() {
		sendMessageToUnityPlayer(Message.GET_PLATFORM_USERID_SUCCESS, mPlatformUserId);
	}

	protected void stepInfo(String step) {
		stepInfo(step, "");
	}

	protected void stepInfo(String step, String level) {
		// The one-argument overload sends level as "".
		report(url(stepInfoUrl, "step", step, "level", level, "platformuserid", mPlatformUserId, "device_id", deviceId,
				"gid", gameId, "pid", mCurrPlatfrom));
	}

	protected void sendRoleinfo(String platformUserId, String serverId, String roleName, String roleLevel, String extra) {
		// role_id comes from the gameRoleId field, not from a parameter, so that field must be set
		// before this call.
		report(url(roleInfoUrl, "platformuserid", platformUserId, "sid", serverId, "role_id", gameRoleId, "role_name", roleName,
				"role_level", roleLevel, "extra", extra));
	}

	protected void maintainNotice() {
		getAndSend(url(noticeUrl, "gid", gameId, "pid", mCurrPlatfrom), Message.GET_MAINTAINNOTICE);
	}

	protected void ykRealNameRegister(String name, String idNumber) {
		getAndSend(url(realNameUrl, "platformuserid", mPlatformUserId, "name", name, "idcard", idNumber), "real_name_register");
	}

	protected void getMinorStatus() {
		// Expects a reply such as {"minor":true}. The raw reply goes to the game even when it
		// doesn't parse.
		HttpConnect.getIntence().get(url(minorUrl, "platformuserid", mPlatformUserId), new CallBack() {
			public void callBack(String str) {
				try {
					minor = new JSONObject(str).getBoolean("minor");
				} catch (JSONException e) {
					YLog.getInstance().ykLog("minor status failed: " + str);
				}
				sendMessageToUnityPlayer("get_real_name_info", str);
			}
		});
	}

	protected void ykIsMinor() {
		sendMessageToUnityPlayer("is_minor", String.valueOf(minor));
	}

	/**
	 * Registers userid with the push server over UDP and passes each push on to the game.
	 */
	protected void startudppush(final String host, final String port, final String userid) {
		// The receive loop ends only when something throws. A non-numeric port throws
		// NumberFormatException before anything is sent, and that is logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					DatagramSocket socket = new DatagramSocket();
					byte[] register = ("register:" + userid).getBytes("UTF-8");
					socket.send(new DatagramPacket(register, register.length, InetAddress.getByName(host), Integer.parseInt(port)));
					// The one buffer is reused for every packet. The text is cut to getLength, and
					// a datagram longer than 2048 bytes is truncated.
					byte[] buffer = new byte[2048];
					while (true) {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						sendMessageToUnityPlayer("udp_push", new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
					}
				} catch (Exception e) {
					YLog.getInstance().ykLog("udp push failed: " + e);
				}
			}
		}).start();
	}

	// ==============================device==================================
	protected void getCurrBattery() {
		// A null receiver returns the last sticky battery broadcast without registering anything.
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Scaled to a percentage; level 45 with scale 50 gives 90.
		sendMessageToUnityPlayer(Message.CURR_BATTERY, String.valueOf(level * 100 / scale));
	}

	protected void getIxnevioMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
		JSONObject json = new JSONObject();
		try {
			// Both memory values are in bytes.
			json.put("availMem", info.availMem);
			json.put("totalMem", info.totalMem);
			json.put("lowMemory", info.lowMemory);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessageToUnityPlayer(Message.GET_MEMORY, json.toString());
	}

	protected void ykGetPhoneInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("model", Build.MODEL);
			json.put("os", Build.VERSION.RELEASE);
			json.put("app_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			json.put("device_id", deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessageToUnityPlayer(Message.GET_APP_INFO, json.toString());
	}

	/**
	 * Sends the CRC32 of the app's own installed code file.
	 */
	protected void ykGetcrc() {
		try {
			CRC32 crc = new CRC32();
			// getPackageCodePath is the installed package file, so the CRC covers the whole
			// package. getValue sends it as an unsigned decimal.
			InputStream in = new FileInputStream(getPackageCodePath());
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				crc.update(buffer, 0, len);
			}
			in.close();
			sendMessageToUnityPlayer("get_crc", String.valueOf(crc.getValue()));
		} catch (Exception e) {
			YLog.getInstance().ykLog("crc failed: " + e);
		}
	}

	protected void mShare(String title, String content, int platformId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		try {
			// startActivity throws ActivityNotFoundException when no app accepts text. Success
			// here means an app was opened, not that anything was shared.
			startActivity(intent);
			sendMessageToUnityPlayer(Message.SHARE_SUCCESS, String.valueOf(platformId));
		} catch (ActivityNotFoundException e) {
			sendMessageToUnityPlayer(Message.SHARE_FAILED, String.valueOf(platformId));
		}
	}

	protected void clipoboard(String text) {
		((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * Lets the window draw into the display cutout.
	 */
	protected void ykOpenNotchScreen() {
		// Display cutout modes exist from API 28; on earlier versions this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
		}
	}

	protected void ykGetNotchScreen(String msg) {
		sendMessageToUnityPlayer("get_notch_screen", msg);
	}

	// ==============================voice==================================
	private final AudioUtl.AudioCallBack audioCallBack = new AudioUtl.AudioCallBack() {
		public void audioSuccess(String urlString, String time) {
			JSONObject json = new JSONObject();
			try {
				json.put("url", urlString);
				json.put("time", time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessageToUnityPlayer(Message.VEDIO_SUCCESS, json.toString());
		}

		public void audioFailed(String tip) {
			sendMessageToUnityPlayer(Message.VEDIO_FAILED, tip);
		}
	};

	protected void ykStartVedio(String serverUrl, String type, String seconds) {
		AudioUtl.getInstance().startRecord(basic, serverUrl, type, seconds, audioCallBack);
	}

	protected void ykStopVedio() {
		AudioUtl.getInstance().stopRecord();
	}

	protected void ykPlayVedio(String url) {
		AudioUtl.getInstance().playMp3(basic, url, new AudioUtl.PlayMp3Callback() {
			public void startPlay(String url) {
				sendMessageToUnityPlayer(Message.START_PLAYVEDIO, url);
			}
		});
	}

	protected void ykStopPlayingVideo() {
		AudioUtl.getInstance().stopPlayMp3();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AudioUtl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AudioUtl.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	// ==============================dynamic update==================================
	private String updateDir() {
		// Ends in a separator so that file names can be appended directly.
		return getFilesDir().getAbsolutePath() + File.separator + "update" + File.separator;
	}

	/**
	 * Checks the server's file list, [{"file":..,"hash":..,"size":..}], against the files already
	 * downloaded, and sends the total size of those that differ.
	 */
	protected void dynamicUpdate(String listName) {
		final String listUrl = URI.create(updateUrl).resolve(listName).toString();
		HttpConnect.getIntence().get(listUrl, new CallBack() {
			public void callBack(String str) {
				try {
					JSONArray files = new JSONArray(str);
					JSONArray changed = new JSONArray();
					long total = 0;
					DatabaseManager db = DatabaseManager.getIntence(basic);
					for (int i = 0; i < files.length(); i++) {
						JSONObject file = files.getJSONObject(i);
						// A file counts as changed whenever its hash differs from what SelectHash
						// returns for its name.
						if (!file.getString("hash").equals(db.SelectHash(file.getString("file")))) {
							changed.put(file);
							total += file.getLong("size");
						}
					}
					// Saved only after the whole list has parsed, so a failed check leaves the
					// previous results in place.
					updateListUrl = listUrl;
					updateFileList = changed;
					updateTotalSize = total;
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_TOTAL_SIZE, String.valueOf(total));
				} catch (Exception e) {
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_FAILED, e.toString());
				}
			}
		});
	}

	/**
	 * Downloads the files that the last check found, recording each with its hash.
	 */
	protected void updateFiles() {
		new Thread(new Runnable() {
			public void run() {
				try {
					DatabaseManager db = DatabaseManager.getIntence(basic);
					long done = 0;
					for (int i = 0; i < updateFileList.length(); i++) {
						JSONObject file = updateFileList.getJSONObject(i);
						String name = file.getString("file");
						// Each name resolves against the list's own URL, and is then appended to
						// updateDir, so a name can carry subfolders.
						FileUtil.downfile(basic, URI.create(updateListUrl).resolve(name).toString(), updateDir() + name);
						// Deleting before inserting keeps one record per file, holding the newest
						// hash.
						db.delete(name);
						ContentValues values = new ContentValues();
						values.put("file", name);
						values.put("hash", file.getString("hash"));
						values.put("size", file.getString("size"));
						db.insert(values);
						done += file.getLong("size");
						// Math.max avoids dividing by zero when the total is 0. For sizes 300 and
						// 700 out of 1000, the game sees 30, then 100.
						sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_PER, String.valueOf(done * 100 / Math.max(updateTotalSize, 1)));
					}
					// Emptied so that calling again without a new check downloads nothing.
					updateFileList = new JSONArray();
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_SUCCESS, "");
				} catch (Exception e) {
					// Files finished before a failure are already recorded, so the next check
					// skips them.
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_FAILED, e.toString());
				}
			}
		}).start();
	}

	/**
	 * Checks the package's version, {"version":..,"size":..,"zip":..} at name/version.json, against
	 * the saved one, and sends the size to download (0 when current).
	 */
	protected void dynamicUpdateZip(final String name) {
		final String versionUrl = URI.create(updateUrl).resolve(name + "/version.json").toString();
		HttpConnect.getIntence().get(versionUrl, new CallBack() {
			public void callBack(String str) {
				try {
					JSONObject json = new JSONObject(str);
					String version = json.getString("version");
					boolean newer = FileUtil.compareVersion(version, FileUtil.readSaveVer(updateDir() + name + ".ver")) > 0;
					zipName = name;
					zipVersion = version;
					zipUrl = newer ? URI.create(versionUrl).resolve(json.getString("zip")).toString() : null;
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_TOTAL_SIZE_ZIP, newer ? json.getString("size") : "0");
				} catch (Exception e) {
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_FAILED_ZIP, e.toString());
				}
			}
		});
	}

	/**
	 * Downloads the package that the last check found newer, unpacks it into the update folder and
	 * saves its version.
	 */
	protected void updateFilesZip() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String zipPath = updateDir() + zipName + ".zip";
					// Needs a prior dynamicUpdateZip that reported a nonzero size, because zipUrl
					// is null otherwise.
					FileUtil.downfile(basic, zipUrl, zipPath);
					ZipFile zip = new ZipFile(zipPath);
					int done = 0;
					for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
						ZipEntry entry = entries.nextElement();
						if (!entry.isDirectory()) {
							FileUtil.copyFile(zip.getInputStream(entry), updateDir() + entry.getName(), true);
						}
						// Counts every entry, directories included. With 4 entries the game sees
						// 25, 50, 75 and 100.
						sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_PER_ZIP, String.valueOf(++done * 100 / zip.size()));
					}
					zip.close();
					new File(zipPath).delete();
					// The version is written only after every entry is unpacked, so a failure
					// leaves the old version and the next check offers the package again.
					FileUtil.writeSaveVer(updateDir() + zipName + ".ver", zipVersion);
					zipUrl = null;
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_SUCCESS_ZIP, zipVersion);
				} catch (Exception e) {
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_FAILED_ZIP, e.toString());
				}
			}
		}).start();
	}

	/**
	 * Deletes the update folder and forgets the downloaded files.
	 */
	protected void cleanCache() {
		FileUtil.deleteDirectory(updateDir(), new FileUtil.DeleteCallback() {
			public void finish(boolean success) {
				// Records are cleared only when the folder was removed, so the database never
				// claims files that still exist or drops ones that remain.
				if (success) {
					DatabaseManager.getIntence(basic).deleteAll();
				}
			}
		});
	}
}
