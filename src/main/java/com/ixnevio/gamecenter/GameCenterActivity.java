/*
 * Routes calls from the Unity side to SDK operations that the base activity inherits. Almost every
 * public entry point checks isDebugMode(). In debug mode it calls the inherited operation directly
 * on the caller's thread. Otherwise it posts the same call to the UI thread of
 * UnityPlayer.currentActivity and returns before the work runs. All entry points return void, so
 * any result must come back through the inherited operations themselves. In debug mode, onCreate
 * also inflates a test panel whose buttons call the same entry points with fixed arguments.
 */
package com.ixnevio.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;
import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.SreenListener.HandlerCallBack;
import com.ixnevio.gamecenter.utl.SreenListener.HandlerUtils;
import com.ixnevio.gamecenter.utl.YLog;

public class GameCenterActivity  extends BaseMainActivity {
	/**
	 * Test-panel buttons are assigned only in the debug branch of onCreate, so they stay null in a
	 * normal run and must not be used outside that branch.
	 */
	private Button dynamicupdate;
	private Button updatedown;
	private Button serverBtn;
	private Button accountCenterBtn;

	private Button loginBtn;
	private Button quickLoginBtn;
	private Button paymentBtn;
	private Button enterGameBtn;
	private Button maintainNoticeButton;
	private Button udpPushButton;//udp Push
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YLog.getInstance().ykLog("basic", "onCreate");
		// Outside debug mode no layout is set here and no listeners are attached; the panel exists
		// only when isDebugMode() is true.
		if(isDebugMode()) {
			// Layout and view ids are resolved by name at run time through ResourceUtils and the
			// inherited basic, so every string here must match a resource name in the package.
			setContentView(ResourceUtils.getLayoutId(basic, "ixnevio_z_game_center"));
			dynamicupdate = findViewById(ResourceUtils.getId(basic, "dynamicupdate"));
			dynamicupdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Handlers call the public entry points rather than the inherited operations.
					// In debug mode those go straight through, so a click runs the same code the
					// Unity side reaches.
					getDynamicUpdateZip("GameRes");
				}
			});
			updatedown=findViewById(ResourceUtils.getId(basic, "updatedown"));
			updatedown.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// This is the second step of the update pair: "dynamicupdate" calls
					// getDynamicUpdateZip with "GameRes" first, and this button then calls
					// downDynamicUpdateZip, which passes no URL.
					downDynamicUpdateZip();
				}
			});
			 serverBtn=findViewById(ResourceUtils.getId(basic, "server"));
			 serverBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 getServerList();

				}
			});
			loginBtn = findViewById(ResourceUtils.getId(basic, "login"));
			loginBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The login button uses accountLogin with the fixed number "13", the same
					// inherited call that loginEx makes.
					accountLogin("13");
				}
			});
			quickLoginBtn = findViewById(ResourceUtils.getId(basic, "quickLogin"));
			quickLoginBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The quick-login button calls loginServer, not the login entry point, so it
					// does not go through quickLogin.
					loginServer("10002");
				}
			});
			accountCenterBtn = findViewById(ResourceUtils.getId(basic, "accountcenter"));
			accountCenterBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showSocial();
					// The first argument is a voice URL read from string resources. It fills the
					// slot that startRecordVedio names meetingID, followed by camera position "3"
					// and video time "10".
					ykStartVedio(ResourceUtils.getString(basic, "ixnevio_voice_url"), "3", "10");
				}
			});
			paymentBtn = findViewById(ResourceUtils.getId(basic, "payment"));
			paymentBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// This is a test purchase through buy() with a fixed product id string.
					buy("com.nutaku.gold.120");
				}
			});
			enterGameBtn = findViewById(ResourceUtils.getId(basic, "entergame"));
			enterGameBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The enter-game button only shows the minor dialog; it does not call
					// enterGame.
					showMinorDialog();
				}
			});
			maintainNoticeButton=findViewById(ResourceUtils.getId(basic, "maintainNotice"));
			maintainNoticeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					getMaintainNotice();
				}
			});
			udpPushButton=findViewById(ResourceUtils.getId(basic, "udppush"));
			udpPushButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Host and port from the settings, a fixed user id for testing. The minor-status query is
					// triggered by the same button.
					udpPush(ResourceUtils.getString(basic, "ixnevio_push_host"),ResourceUtils.getString(basic, "ixnevio_push_port"),"12345678");
					getMinorStatus();
				}
			});
		}
	}
	
	public void login(final String num) {
		if(isDebugMode()) {
			this.quickLogin(num);
		}else {
			// The Runnable captures num, which is why the parameter is final. In this branch login
			// returns before quickLogin has run.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					quickLogin(num);
				}
			});
		}
	}
	
	/**
	 * Despite the name, this returns nothing; the login status has to be reported by
	 * checkLoginStatus itself.
	 */
	public void isLogin() {
		if(isDebugMode()) {
			this.checkLoginStatus();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					checkLoginStatus();
				}
			});
		}
	}

	public void buy(final String productId) {
		if(isDebugMode()) {
			this.buyCommodityById(productId);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					buyCommodityById(productId);
				}
			});
		}
	}

	/**
	 * This works like buy, but also forwards a channel order id to the _pro variant of the
	 * purchase call.
	 */
	public void buy_pro(final String productId, final String channelOrderId) {
		if(isDebugMode()) {
			this.buyCommodityById_pro(productId,channelOrderId);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					buyCommodityById_pro(productId,channelOrderId);
				}
			});
		}
	}

	public void getBattery() {
		if(isDebugMode()) {
			this.getCurrBattery();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					getCurrBattery();
				}
			});
		}
	}
	//安全
	public void getCrc() { 
		// The log comes before the mode check, so it is written in both modes; the same holds for
		// the other entry points that log first.
		YLog.getInstance().ykLog("getCrc.....");
		if(isDebugMode()) {
			this.ykGetcrc();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykGetcrc();
				}
			});
		}
	}
	//获取内存信息
	public void getMemory() {
		if(isDebugMode()) {
			this.getIxnevioMemory();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					getIxnevioMemory();
				}
			});
		}
	}
	/*游戏步骤上报接口*/
	public void gameStepInfo(final String param) {
		if(isDebugMode()) {
			this.stepInfo(param);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					stepInfo(param);
				}
			});
		}
	}

	/**
	 * The two-argument stepInfo overload receives the step together with the game level;
	 * gameStepInfo uses the one-argument form.
	 */
	public void gameStepInfoFlag(final String step,final String gameLevel) {
		if(isDebugMode()) {
			this.stepInfo(step,gameLevel);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					stepInfo(step,gameLevel);
				}
			});
		}
	}

	public void getPhoneInfo() {
		YLog.getInstance().ykLog("getPhoneInfo.....");
		if(isDebugMode()) {
			this.ykGetPhoneInfo();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykGetPhoneInfo();
				}
			});
		}
	}

	public void clearUpdateCache() {
		YLog.getInstance().ykLog("进入clearUpdateCache.....");
		if(isDebugMode()) {
			this.cleanCache();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					cleanCache();
				}
			});
		}
	}

	/**
	 * dynamicUpdate and dynamicUpdateZip take a URL here, while their download counterparts
	 * downDynamicUpdate and downDynamicUpdateZip take none.
	 */
	public void getDynamicUpdate(final String dynamicUrl) {
		if(isDebugMode()) {
			this.dynamicUpdate(dynamicUrl);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					dynamicUpdate(dynamicUrl);
				}
			});
		}
	}

	public void getDynamicUpdateZip(final String dynamicUrl) {
		if(isDebugMode()) {
			this.dynamicUpdateZip(dynamicUrl);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					dynamicUpdateZip(dynamicUrl);
				}
			});
		}
	}

	/**
	 * This calls updateFiles with no arguments, the non-zip counterpart of downDynamicUpdateZip.
	 */
	public void downDynamicUpdate() {
		if(isDebugMode()) {
			this.updateFiles();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					updateFiles();
				}
			});
		}
	}

	public void downDynamicUpdateZip() {
		if(isDebugMode()) {
			this.updateFilesZip();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					updateFilesZip();
				}
			});
		}
	}

	public void isMinor() {
		YLog.getInstance().ykLog("isMinor.....");
		if(isDebugMode()) {
			this.ykIsMinor();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykIsMinor();
				}
			});
		}
	}

	/**
	 * There is no isDebugMode() check, so even in debug mode platform() runs later on the UI
	 * thread instead of during this call. getPlatformUserId behaves the same.
	 */
	public void getPlatform() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				platform();
			}
		});
	}

	public void getPlatformUserId() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				platformUserId();
			}
		});
	}
	
	public void getServerList() {
		if (isDebugMode()) {
			this.serverList();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					serverList();
				}
			});
		}
	}

	public void exit() {
		if(isDebugMode()) {
			this.exitPlatform();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					exitPlatform();
				}
			});
		}
	}

	/**
	 * Real-name information is fetched through getMinorStatus, the same call the test panel's push
	 * button makes after starting the push.
	 */
	public void getRealNameInfo() {
		YLog.getInstance().ykLog("getRealNameInfo");
		if (isDebugMode()) {
			this.getMinorStatus();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					getMinorStatus();
				}
			});
		}
	}

	public void realNameRegister(final String username, final String userNum) {
		YLog.getInstance().ykLog("realNameRegister.....");
		if(isDebugMode()) {
			this.ykRealNameRegister(username, userNum);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykRealNameRegister(username, userNum);
				}
			});
		}
	}

	public void showExit() {
		if(isDebugMode()) {
			this.showExitGame();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					showExitGame();
				}
			});
		}
	}

	public void loginEx(final String num, final int loginType) {
		if(isDebugMode()) {
			this.accountLogin(num);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					accountLogin(num);
				}
			});
		}
	}

	/**
	 * The arguments are reordered for mShare, which takes title, content and then platform id; the
	 * caller passes the id first.
	 */
	public void sharePlatform(final int sharePlatformId,final String shareTitle, final String shareContent) {
		if(isDebugMode()) {
			this.mShare(shareTitle,shareContent,sharePlatformId);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					mShare(shareTitle,shareContent,sharePlatformId);
				}
			});
		}
	}

	/**
	 * Logging out is done through loginChange.
	 */
	public void loginout() {
		if(isDebugMode()) {
			this.loginChange();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					loginChange();
				}
			});
		}
	}

	public void updateInfo() {
		if(isDebugMode()) {
			this.updateInfoBasic();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					updateInfoBasic();
				}
			});
		}
	}

	/**
	 * The log line marks entry before the mode check, so it appears whichever path runs.
	 */
	public void payGameRoleInfo(final String fee, final String vip, final String contentParams) {
		YLog.getInstance().ykLog("enter " + "payGameRoleInfo");
		if (isDebugMode()) {
			this.ykPayGameRoleInfo(fee, vip, contentParams);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykPayGameRoleInfo(fee, vip, contentParams);
				}
			});
		}
	}

	public void gameRoleInfo(final String roleId, final String roleName, final String roleLevel, final String zoneId,
			final String zoneName, final String createRoletime, final String extra) {
		YLog.getInstance().ykLog("enter " + "gameRoleInfo");
		if (isDebugMode()) {
			this.ykGameRoleInfo(roleId, roleName, roleLevel, zoneId, zoneName, createRoletime, extra);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykGameRoleInfo(roleId, roleName, roleLevel, zoneId, zoneName, createRoletime, extra);
				}
			});
		}
	}

	/**
	 * 角色创建成功上报数据
	 * 
	 * @param roleId
	 *            玩家角色id
	 * @param roleName
	 *            玩家角色名称
	 * @param roleLevel
	 *            玩家角色等级
	 * @param zoneId
	 *            游戏区id
	 * @param zoneName
	 *            游戏区名称
	 * @param createRoletime
	 *            创建角色时间
	 * @param extra
	 *            额外参数
	 */
	public void createRole(final String roleId,final String roleName,final String roleLevel,final String zoneId,
			final String zoneName,final String createRoletime,final String extra) {
		if (isDebugMode()) {
			this.ykCreateRole(roleId,roleName,roleLevel,zoneId,zoneName,createRoletime,extra);
		} else {
			// All seven role fields are captured by the Runnable, which is why each parameter is
			// final.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykCreateRole(roleId,roleName,roleLevel,zoneId,zoneName,createRoletime,extra);
				}
			});
		}
	}
	/**
	 * 进入游戏接口 进入游戏时调用
	 * 
	 * @param roleId
	 *            玩家角色id
	 * @param roleName
	 *            玩家角色名称
	 * @param roleLevel
	 *            玩家角色等级
	 * @param zoneId
	 *            游戏区id
	 * @param zoneName
	 *            游戏区名称
	 * @param createRoletime
	 *            创建角色时间
	 * @param extra
	 *            额外参数
	 */
	public void enterGame(final String roleId,final String roleName,final String roleLevel,final String zoneId,
			final String zoneName,final String createRoletime,final String extra) {
		if (isDebugMode()) {
			this.ykEnterGame(roleId,roleName,roleLevel,zoneId,zoneName,createRoletime,extra);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykEnterGame(roleId,roleName,roleLevel,zoneId,zoneName,createRoletime,extra);
				}
			});
		}
	}
	/*udp  通知接口*/
	public void udpPush(final String ip,final String port,final String userid) {
		// Host, port and user id are passed through as strings; the test panel reads host and port
		// from string resources.
		if (isDebugMode()) {
			this.startudppush(ip,port,userid);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					startudppush(ip,port,userid);
				}
			});
		}
	}
	/*getMaintainNotice 维护通知接口*/
	public void getMaintainNotice() {
		if (isDebugMode()) {
			this.maintainNotice();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					maintainNotice();
				}
			});
		}
	}
	/*JniCall*/
	//复制到粘贴板
	public void setClipboard(final String message){
		if(isDebugMode()) {
			// The inherited method is named clipoboard; the message is handed to it unchanged.
			this.clipoboard(message);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					clipoboard(message);
				}
			});
		}
	}
	//显示社交
	public void enterSocial(){
		if(isDebugMode()) {
			this.showSocial();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					showSocial();
				}
			});
		}
	}
	//播放视频
	public void playVedio(final String filePath) {
		if(isDebugMode()) {
			this.ykPlayVedio(filePath);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykPlayVedio(filePath);
				}
			});
		}
	}
	//停止播放视频
	public void stopPlayingVideo() {
		if(isDebugMode()) {
			this.ykStopPlayingVideo();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykStopPlayingVideo();
				}
			});
		}
	}
	//开始视频录制
	public void startRecordVedio(final String meetingID,final String cameralPosition, String vedioTime){
		// vedioTime is not declared final but is captured by the Runnable. That compiles only
		// while it stays effectively final, so assigning to it inside this method would break the
		// build.
		if(isDebugMode()) {
			this.ykStartVedio(meetingID,cameralPosition,vedioTime);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykStartVedio(meetingID,cameralPosition,vedioTime);
				}
			});
		}
	}
	//停止视频录制
	public void stopRecordVedio(){
		if(isDebugMode()) {
			this.ykStopVedio();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykStopVedio();
				}
			});
		}
	}
	//获取并解析造型屏构造的信息
	public void getNotchScreen(){
		// Unlike the other entry points, this does not post to the UI thread. Both branches
		// register the same callback directly with HandlerUtils, using basic.
		if(isDebugMode()) {
			HandlerUtils.onStartNotchScreen(basic, new HandlerCallBack() {
				public void successCallBack(String msg) {
					// The message is handed to ykGetNotchScreen before onCloseNotchScreen is
					// called, so it is processed before the listener is closed.
					ykGetNotchScreen(msg);
					HandlerUtils.onCloseNotchScreen();
				}});
		}else {
			HandlerUtils.onStartNotchScreen(basic, new HandlerCallBack() {
				public void successCallBack(String msg) {
					ykGetNotchScreen(msg);
					HandlerUtils.onCloseNotchScreen();
				}});
		}
	}
	
	//打开
	public void openNotchScreen(){
		if(isDebugMode()) {
			// ykOpenNotchScreen runs before getNotchScreen registers its callback. In the
			// non-debug branch both run inside one Runnable, so getNotchScreen starts on the UI
			// thread.
			this.ykOpenNotchScreen();
			this.getNotchScreen();
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					ykOpenNotchScreen();
					getNotchScreen();
				}
			});
		}
	}

}
