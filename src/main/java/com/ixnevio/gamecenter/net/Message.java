/*
 * Holds public string constants naming event and callback kinds: login, user info, sharing,
 * payment, auth, server list, battery, dynamic update, memory, app info, video recording and
 * platform id results. The class has only static final fields and no behaviour. Every value is a
 * distinct lowercase string, so any two constants can be told apart by value alone.
 */
package com.ixnevio.gamecenter.net;

public class Message {

	public static final String START_PLAYVEDIO = "start_playvedio";

	public static final String LOGIN_CANCEL = "login_cancel";
	public static final String LOGIN_SUCCESS = "login_success";
	public static final String LOGIN_FAILED = "login_failed";
	public static final String USER_INFO = "user_info";
	public static final String USER_FRIENDS = "user_friends";
	public static final String SHARE_SUCCESS = "share_success";
	/**
	 * The value is share_fail, while every other failure key here ends in _failed.
	 */
	public static final String SHARE_FAILED = "share_fail";
	public static final String PAY_SUCCESS = "pay_success";
	public static final String PAY_FAILED = "pay_failed";
	public static final String AUTH_SUCCESS = "auth_success";
	public static final String AUTH_FAILED = "auth_failed";
	public static final String AUTH_STATUS = "auth_status";
	public static final String AUTH_LOGOUT = "auth_logout";
	/**
	 * The value is spelled auth_chage, so code matching the raw string needs that spelling rather
	 * than the constant's name.
	 */
	public static final String AUTH_CHANGE = "auth_chage";
	public static final String AUTH_CANCEL = "auth_cancel";
	public static final String DATA_SUCCESS = "data_success";
	public static final String USER_SESSION_ID = "user_session";
	public static final String PAY_GOODS_LIST = "pay_goods_list";
	public static final String PAY_GOODS_LIST_PRO = "pay_goods_list_pro";
	public static final String GET_CHANGE_ORDER = "get_change_order";
	public static final String GET_SERVER_LIST_SUCCESS = "get_server_list_success";
	public static final String GET_SERVER_LIST_FAILED = "get_server_list_failed";
	public static final String GET_MAINTAINNOTICE = "get_maintainnotice";

	// 获取当前电量值
	public static final String CURR_BATTERY ="current_battery";

	public static final String GET_DYNAMIC_UPDATE_TOTAL_SIZE ="get_dynamic_update_total_size";
	public static final String GET_DYNAMIC_UPDATE_PER ="get_dynamic_update_per";
	public static final String GET_DYNAMIC_UPDATE_FAILED ="get_dynamic_update_failed";
	public static final String GET_DYNAMIC_UPDATE_SUCCESS ="get_dynamic_update_success";

	/**
	 * These four mirror the keys above with a _zip suffix, so the zip update's size, progress and
	 * results stay distinct from the plain update's.
	 */
	public static final String GET_DYNAMIC_UPDATE_TOTAL_SIZE_ZIP ="get_dynamic_update_total_size_zip";
	public static final String GET_DYNAMIC_UPDATE_PER_ZIP ="get_dynamic_update_per_zip";
	public static final String GET_DYNAMIC_UPDATE_FAILED_ZIP ="get_dynamic_update_failed_zip";
	public static final String GET_DYNAMIC_UPDATE_SUCCESS_ZIP ="get_dynamic_update_success_zip";

	// 获取内存回调
	public static final String GET_MEMORY ="get_memory";

	public static final String GET_APP_INFO ="get_app_info";

	// 录屏回调
	public static final String VEDIO_SUCCESS ="record_vedio_sucess";
	public static final String VEDIO_FAILED ="record_vedio_failed";

	// 根据id获取平台id回调
	public static final String GET_PLATFORM_USERID_SUCCESS ="get_platform_userid_success";
	public static final String GET_PLATFORM_SUCCESS ="get_platform_success";



}
