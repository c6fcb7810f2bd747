/*
 * Base for the app's screens: onCreate loads the night-mode flag and text size from the
 * "skinchange" preferences and registers the activity in the app-wide list. It then builds the
 * layout through the subclass hooks and starts Umeng analytics. getDate sends an HTTP request
 * chosen by a numeric type code and keeps the decoded reply in result; for some types it also
 * calls dateListener.callBackListData so the subclass can read that reply. A shared progress
 * dialog is shown and hidden around requests, and a gesture detector can intercept touches when
 * enabled. onResume, onPause and onDestroy keep analytics, the night overlay and the activity list
 * in step.
 */
package com.lanneren.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.bean.BaseResponse;
import com.lanneren.bean.LoginResponse;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.HttpUtil;
import com.lanneren.listener.BackGestureListener;
import com.lanneren.listener.GetDateListener;
import com.lanneren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * @Description: activity基类
 */
public abstract class BaseActivity extends Activity implements GetDateListener {
	/** 解析JSON数据的对象bean */
	protected BaseResponse baseResponse;
	/** 登录类 */
	protected LoginResponse loginResponse;
	/** App引用 */
	protected App app;
	/** 头部布局 */
	protected TextView title;
	/** 头部布局 */
	protected Button left;
	/** 头部布局 */
	protected Button right;
	/** 引用 */
	protected LayoutInflater inflater;
	/** 根布局也就是父布局 */
	protected View view;
	/** 引用 */
	public Activity activity;
	/**
	 * Off by default, so dispatchTouchEvent passes every touch straight through until
	 * setNeedBackGesture(true) is called.
	 */
	private boolean mNeedBackGesture = false;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	// 默认监听去取数据完成的类
	public GetDateListener dateListener = null;
	// 定义回调的Json数据
	protected String result = "";
	// 夜间模式
	public SharedPreferences skinSp;
	/**
	 * Night overlay view; onResume toggles it only when it has been assigned, and leaves it alone
	 * while it is null.
	 */
	public TextView tv_night;
	public String skinchange = "";
	// 字体大小
	public int textsize = 5;

	/**
	 * Order matters here: the gesture detector exists before any touch can be dispatched, and the
	 * no-title feature is requested before setContentView, as Android requires. setConvertView
	 * must assign view before setContentView uses it, and init runs last so findViewById sees the
	 * inflated layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGestureDetector();
		App.getIns().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置夜间模式的是否为夜间模式的配置文件
		skinSp = getSharedPreferences("skinchange", Context.MODE_PRIVATE);
		// 获取存储是不是夜间模式的属性值
		skinchange = skinSp.getString("skin", "");
		// 获取存储的字体大小的属性值
		textsize = skinSp.getInt("textsize", 5);
		// Only the exact value "night" turns night mode on; an empty or any other stored value
		// keeps it off, and the flag lives on App, shared by every screen.
		if (skinchange.equals("")) {
			App.is_night = false;
		} else if (skinchange.equals("night")) {
			App.is_night = true;
		} else {
			App.is_night = false;
		}

		app = (App) getApplication();
		// exit() finishes every activity held in this list; onDestroy takes it out.
		app.activityList.add(this);
		inflater = getLayoutInflater();
		setConvertView(savedInstanceState);
		setContentView(view);
		setDateListener(this);
		init();

		// Analytics runs in debug mode; page timing is reported by hand from onResume and onPause
		// using the window title.
		MobclickAgent.setDebugMode(true);
		// 关闭Activity自带的页面统计
		MobclickAgent.openActivityDurationTrack(false);
		// 使用OnlineConfig 打开服务
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * Runs the three subclass hooks in a fixed order: views are found before listeners are
	 * attached to them, and data loading comes last.
	 */
	private void init() {
		findViewById();
		setListener();
		initDate();
	}

	/** 查找组件 */
	protected abstract void findViewById();

	/** 设置标题栏左右监听 */
	protected abstract void setListener();

	/** 初始化数据,例如:请求数据操作 */
	protected abstract void initDate();

	/** 布局的初始化 */
	protected abstract void setConvertView(Bundle savedInstanceState);

	/**
	 * 获取服务器的json数据進行解析
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param type
	 *            方式 0：post 1、4、5：get 2：put
	 * @param state
	 *            是否按登录结果解析 true：解析后有msg才回调 false：直接回调
	 * @param flag
	 *            是否显示等待框
	 */
	protected void getDate(String url, RequestParams params, int type,
			Boolean state, boolean flag) {
		// 获取当前网络状态-true连接-false没连接
		if (app.isConnection()) {
			// Only the PUT branch sends an entity, and it builds its own UTF-8 one there; the
			// other branches pass params directly to HttpUtil.
			StringEntity stringEntity = null;
			if (params != null) {
				try {

					stringEntity = new StringEntity(params.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// Type 0 posts, 1 and 5 get with params, 4 gets the bare url, and 2 puts; any other
			// value, 3 included, sends nothing. The flag argument gates the dialog only for type
			// 1; types 0, 2 and 4 show it whenever activity is set, and type 5 never shows it.
			switch (type) {
			case 0:
				HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (activity != null) {
							startProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CustomToast.showToast(activity, "网络访问失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// POST only toasts, stores and logs the reply; it does not call
						// dateListener, leaving the decoded text only in result.
						CustomToast.showToast(activity, "网络访问成功");
						result = App.decodeUnicode(new String(responseBody));
						L.e("onSuccess", result + "");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (activity != null) {
							stopProgressDialog();
						}
						CustomToast.showToast(activity, "网络访问结束");
						L.e("onFinish", "onFinish");
					}

				});
				break;
			case 1:
				HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						L.e("onStart", "onStart");
						if (activity != null && flag)
							startProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CustomToast.showToast(activity, "网络访问失败");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						result = App.decodeUnicode(new String(responseBody));
						Log.e("onSuccess", result + "");
						// With state true the reply is parsed as a LoginResponse, and the callback
						// fires only when its data carries a non-null msg; with state false the
						// callback fires for any successful reply.
						if (state) {
							loginResponse = new Gson().fromJson(result,
									LoginResponse.class);
							if (loginResponse.getData().getMsg() != null) {

								// 回调通知数据已获取
								dateListener.callBackListData();
							}
						} else {
							dateListener.callBackListData();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (activity != null && flag) {
							stopProgressDialog();
						}

					}

				});
				break;
			case 2:
				try {
					// The PUT body is the string form of params encoded as UTF-8; as with POST,
					// the reply is only stored in result and no callback is made.
					stringEntity = new StringEntity(params.toString(),
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				HttpUtil.put(activity, url, stringEntity,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								L.e("onStart", "onStart");
								if (activity != null)
									startProgressDialog();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								CustomToast.showToast(activity, "网络访问失败");
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								result = App.decodeUnicode(new String(
										responseBody));
								L.e("onSuccess", result + "");
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (activity != null) {
									stopProgressDialog();
								}
								L.e("onFinish", "onFinish");
							}

						});

				break;

			case 4:
				// Type 4 ignores params and requests the url as given, so any query must already
				// be part of it.
				HttpUtil.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						L.e("onStart", "onStart");
						if (activity != null) {
							startProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CustomToast.showToast(activity, "网络访问失败");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						result = App.decodeUnicode(new String(responseBody));
						L.e("onSuccess1111111", result + "");
						if (state) {
							loginResponse = new Gson().fromJson(result,
									LoginResponse.class);
							if (loginResponse.getData().getMsg() != null) {

								// 回调通知数据已获取
								dateListener.callBackListData();
							}
						} else {
							dateListener.callBackListData();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (activity != null) {
							stopProgressDialog();
						}
						L.e("onFinish", "onFinish");
					}
				});
				break;
			case 5:
				// Type 5 is a quiet GET: no progress dialog is started or stopped, but otherwise
				// it behaves like type 1.
				HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						L.e("onStart", "onStart");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CustomToast.showToast(activity, "网络访问失败");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						result = App.decodeUnicode(new String(responseBody));
						Log.e("onSuccess", result + "");
						if (state) {
							loginResponse = new Gson().fromJson(result,
									LoginResponse.class);
							if (loginResponse.getData().getMsg() != null) {

								// 回调通知数据已获取
								dateListener.callBackListData();
							}
						} else {
							dateListener.callBackListData();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
				break;
			default:
				break;
			}

		} else {
			// With no connection nothing is sent, no dialog appears and no callback fires; only a
			// toast is shown.
			CustomToast.showToast(this, "暂无网络");
		}
	}

	/**
	 * Finishes every activity in app.activityList; each one removes itself from that list in its
	 * own onDestroy.
	 */
	public void exit() {
		for (Activity act : app.activityList) {
			act.finish();
		}
	}

	/**
	 * Any exception while creating or showing the dialog is swallowed, so a request still proceeds
	 * without it.
	 */
	public void startProgressDialog() {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				progressDialog.setMessage("正在加载中...");
			}

			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses only while activity is non-null; nulling the field lets the next
	 * startProgressDialog create a fresh dialog.
	 */
	public void stopProgressDialog() {
		try {
			if (progressDialog != null && activity != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 完成数据回调的绑定
	 * 
	 * @param dateListener
	 *            当前的实现类
	 */
	public void setDateListener(GetDateListener dateListener) {
		this.dateListener = dateListener;
	}

	/**
	 * 设置全局手势监听
	 */
	GestureDetector mGestureDetector;

	/**
	 * The null check means the detector is created once; later calls keep the existing one. It is
	 * built on the application context, not the activity.
	 */
	private void initGestureDetector() {
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getApplicationContext(),
					new BackGestureListener(this));
		}
	}

	/**
	 * When enabled, a touch the detector consumes stops here and returns true; touches it does not
	 * consume reach the views as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNeedBackGesture) {
			return mGestureDetector.onTouchEvent(ev) ? true : super
					.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @Description:子类中需要全局手势监听时手动传入true，默认为关闭全局手势监听
	 * @param mNeedBackGesture
	 */
	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}

	/**
	 * @Description:返回上一页面
	 * @param view
	 */
	public void doBack(View view) {
		onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window title is the page name sent to analytics, and onPause ends the page under the
		// title current at that moment.
		MobclickAgent.onPageStart(getTitle().toString());
		MobclickAgent.onResume(this);
		// Night overlay visibility is read again from App.is_night each time the screen returns,
		// so a change made on another screen shows up here.
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		} else if (App.is_night == false && tv_night != null) {
			tv_night.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTitle().toString());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeAll with a singleton drops every reference to this activity, even if it was added
		// more than once.
		app.activityList.removeAll(Collections.singleton(this));
	}
}
