/*
 * Maps numeric result codes, given as strings, to Chinese message texts. The odd-numbered
 * constants are private, so outside code can compare only against the even ones and code 100
 * directly, while getResult covers all of them.
 */
package com.lanneren.http;

public class ResultConfig {
	private static final int result_0 = 0;
	private static final int result_1 = 1;// 网络错误(超时等)
	private static final int result_3 = 3;// 用户名/密码错误
	private static final int result_5 = 5;// 手机号已经注册过
	private static final int result_7 = 7;// 请等待接受验证码
	private static final int result_9 = 9;// 版本过低,请升级后再登陆
	private static final int result_11 = 11;// 密码操作失败
	private static final int result_13 = 13;// 无此用户
	private static final int result_15 = 15;// 图片错误
	private static final int result_17 = 17;// 经纬度获取失败
	private static final int result_19 = 19;// 积分不足,请联系客服

	public static final int result_2 = 2;// 未登陆
	public static final int result_4 = 4;// 验证码错误
	public static final int result_6 = 6;// 没有收到短信码/短信码过期
	public static final int result_8 = 8;// 频繁发生短信验证码
	public static final int result_10 = 10;// 获取聊天服务器失败
	public static final int result_12 = 12;// cookie获取失败
	public static final int result_14 = 14;// 该号码已注册
	public static final int result_16 = 16;// 店铺积分不足
	public static final int result_18 = 18;// 获取附近的人失败
	public static final int result_20 = 20;// 非法设备
	public static final int result_100 = 100;// 未知错误

	/**
	 * The flag is parsed with Integer.valueOf, so a null or non-numeric flag throws
	 * NumberFormatException to the caller instead of reaching default.
	 */
	public static String getResult(String flag) {
		String string = "";
		switch (Integer.valueOf(flag)) {
		// Code 0 and any code without a case, such as "21" or "-1", both yield an empty string, so
		// an empty return does not tell them apart.
		case result_0:
			string = "";
			break;
		case result_1:
			string = "网络错误(超时等)";
			break;
		case result_2:
			string = "未登陆";
			break;
		case result_3:
			string = "用户名/密码错误";
			break;
		case result_4:
			string = "验证码错误";
			break;
		case result_5:
			string = "手机号已经注册过";
			break;
		case result_6:
			string = "没有收到短信码/短信码过期";
			break;
		case result_7:
			string = "请等待接受验证码";
			break;
		case result_8:
			string = "频繁发生短信验证码";
			break;
		case result_9:
			string = "版本过低,请升级后再登陆";
			break;
		case result_10:
			string = "获取聊天服务器失败";
			break;
		case result_11:
			string = "密码操作失败";
			break;
		case result_12:
			string = "cookie获取失败";
			break;
		case result_13:
			string = "无此用户";
			break;
		case result_14:
			string = "该号码已注册";
			break;
		case result_15:
			string = "图片错误";
			break;
		case result_16:
			string = "店铺积分不足";
			break;
		case result_17:
			string = "经纬度获取失败";
			break;
		case result_18:
			string = "获取附近的人失败";
			break;
		case result_19:
			string = "积分不足,请联系客服";
			break;
		case result_20:
			string = "非法设备";
			break;
		// Code 100 is the only case that returns English text.
		case result_100:
			string = "unknown";
			break;

		default:
			break;
		}
		return string;
	}

}
