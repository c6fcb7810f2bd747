/*
 * Base for the app's fragments: onCreateView builds the root view once through setConvertView and
 * reuses it afterwards. onActivityCreated binds the host activity and App, then runs the subclass
 * hooks findViewById, setListener and initDate. getDate picks POST, GET, PUT or a file upload from
 * a type code, stores the decoded reply in result and parses it through readResponse. It calls
 * dateListener.callBackListData when the status is "0". A progress dialog is shown from onStart
 * and dismissed in onFinish of each request, and onDetach dismisses any dialog still open.
 */
package com.lanneren.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanneren.app.App;
import com.lanneren.bean.BaseResponse;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.HttpUtil;
import com.lanneren.listener.GetDateListener;
import com.lanneren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * @ClassName: BaseFrament
 * @Description: Fragment基类
 */
public abstract class BaseFrament extends Fragment implements GetDateListener {
	/** 解析JSON数据的对象bean */
	protected BaseResponse baseResponse;
	/** App */
	protected App app;
	/** title */
	protected TextView title;
	/** 头部布局 */
	protected ImageView left;
	/** 头部布局 */
	protected ImageView right;
	/** 引用 */
	protected Activity activity;
	/** 引用 */
	protected LayoutInflater inflater;
	/** 根布局也就是父布局 */
	protected View view;

	/**
	 * Built lazily by startProgressDialog against the host activity; stopProgressDialog and
	 * onDetach both clear it.
	 */
	private CustomProgressDialog progressDialog = null;

	// 定义回调的Json数据
	protected String result = "";
	// 默认监听去取数据完成的类
	private GetDateListener dateListener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * 用户界面创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 绘制用户界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// view is kept across calls, so setConvertView runs only the first time; later calls
		// return the same view, detached below from its old parent because a view can have only
		// one parent.
		if (view == null) {
			// 界面初始化(抽象方法)
			setConvertView();
		}

		// 从原父布局中移除，避免重复添加
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	/***
	 * 建立联系
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getDate reads app and activity, so it works only after this method; init is called here
		// only after both are set.
		super.onActivityCreated(savedInstanceState);
		// 获取Actiivty给当前碎片对象 中关联的Activity赋值
		activity = getActivity();
		// 获取App
		app = (App) activity.getApplication();

		setDateListener(this);
		init();
	}

	/*** 准备就绪 */
	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * 运行状态
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	/*** 进入暂停状态 */
	@Override
	public void onPause() {
		super.onPause();

	}

	/**** 停止 */
	@Override
	public void onStop() {
		super.onStop();

	}

	/*** 销毁界面 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/****** 释放销毁 */
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/** 删除绑定 */
	@Override
	public void onDetach() {
		super.onDetach();
		// A dialog still showing would outlive its window.
		stopProgressDialog();

	}

	/**
	 * Hooks run in order: views first, then listeners on those views, then data loading, which may
	 * call getDate.
	 */
	private void init() {

		// 查找组件必须初始化完控件
		findViewById();
		// 监听事件
		setListener();
		// 初始化数据
		initDate();

	}

	/** 查找头部布局或中间布局的组件--抽象方法需子类重写 */
	protected abstract void findViewById();

	/** 设置标题栏左右监听-头部监听--抽象方法需子类重写 */
	protected abstract void setListener();

	/** 初始化数据-例如:请求数据操作--抽象方法需子类重写 */
	protected abstract void initDate();

	/** 布局的初始化 */
	protected abstract void setConvertView();

	/**
	 * Reuses one dialog while it exists; unlike the activity version, no exception from creating
	 * or showing it is caught here.
	 */
	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);

			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	/** Parses result into baseResponse; an empty or unparseable reply leaves it null. */
	private void readResponse() {
		try {
			baseResponse = new Gson().fromJson(result, BaseResponse.class);
		} catch (JsonSyntaxException e) {
			baseResponse = null;
		}
	}

	/**
	 * Does nothing when no dialog exists, so onFinish and onDetach can both call it.
	 */
	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 请求网络结束后回调
	 * 
	 * @param url
	 *            请求地址
	 * @param datas
	 *            请求的数据源
	 * @param type
	 *            请求方式 0：post 1：get 2：put 3：上传文件
	 * @param flag
	 *            post时是否显示等待框
	 */
	protected void getDate(String url, Map<String, Object> datas, int type,
			boolean flag) {
		// 获取当前网络状态-true连接-false没连接
		if (app.isConnection()) {

			// Type 0 posts JSON, 1 gets with query params, 2 puts JSON and 3 uploads a file; other
			// values send nothing. flag affects the dialog only for type 0; the other types show
			// it whenever activity is set.
			switch (type) {
			case 0:
				// 将数据转成Json字符串
				String params = new Gson().toJson(datas);
				// Gson turns the map into a single JSON object body, for example
				// {"id":3,"name":"a"} for entries id to 3 and name to "a"; a null map becomes the
				// text null.
				StringEntity stringEntity = null;

				try {
					stringEntity = new StringEntity(params, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				HttpUtil.post(activity, url, stringEntity,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								if (activity != null && flag) {
									startProgressDialog();
								}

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
								// The raw bytes are turned into a String with the platform default
								// charset, then App.decodeUnicode is applied before logging and
								// parsing.
								result = App.decodeUnicode(new String(
										responseBody));
								L.e("onSuccess", result + "");
								// The callback fires only when status equals "0". An empty or
								// unparseable reply, or a null status, skips it instead of throwing.
								readResponse();
								// 若没问题则继续调用抽象回调方法
								if (baseResponse != null && "0".equals(baseResponse.getStatus())) {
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
			case 1:
				// Each value is sent as its String.valueOf text: the integer 3 becomes "3" and a
				// null value becomes "null". A null map sends a plain GET of the url.
				if (datas != null) {
					RequestParams param = new RequestParams();
					for (Map.Entry<String, Object> entry : datas.entrySet()) {
						param.put(entry.getKey(),
								String.valueOf(entry.getValue()));
					}
					HttpUtil.get(url, param, new AsyncHttpResponseHandler() {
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
							result = App.decodeUnicode(new String(responseBody));
							L.e("onSuccess", result + "");
							readResponse();
							// 若没问题则继续调用抽象回调方法
							if (baseResponse != null && "0".equals(baseResponse.getStatus())) {
								dateListener.callBackListData();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (activity != null) {
								stopProgressDialog();
							}
						}
					});
				} else {
					HttpUtil.get(url, new AsyncHttpResponseHandler() {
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
							result = App.decodeUnicode(new String(responseBody));
							L.e("onSuccess", result + "");
							readResponse();
							// 若没问题则继续调用抽象回调方法
							if (baseResponse != null && "0".equals(baseResponse.getStatus())) {
								dateListener.callBackListData();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (activity != null) {
								stopProgressDialog();
							}
						}
					});
				}

				break;
			case 2:
				// 将数据转成Json字符串
				params = new Gson().toJson(datas);
				stringEntity = null;

				try {
					stringEntity = new StringEntity(params, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				HttpUtil.put(activity, url, stringEntity,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								{
									if (activity != null) {
										startProgressDialog();
									}
								}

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
								readResponse();
								// 若没问题则继续调用抽象回调方法
								if (baseResponse != null && "0".equals(baseResponse.getStatus())) {
									dateListener.callBackListData();
								}

							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (activity != null) {
									stopProgressDialog();
								}

							}

						});
				break;
			case 3:
				// 上传图片文件
				RequestParams params1 = new RequestParams();
				// The map must hold a File under the key "file"; it is sent as the multipart part
				// named "image".
				File myFile = (File) datas.get("file");
				// If the file cannot be opened, the exception is ignored and postFile is still
				// called with whatever params were added.
				try {
					params1.put("image", myFile);
					params1.put("ContentType", "multipart/form-data");
				} catch (FileNotFoundException e) {
				}
				HttpUtil.postFile(url, params1, new AsyncHttpResponseHandler() {
					/** 联网开始调用 */
					@Override
					public void onStart() {
						super.onStart();
						if (activity != null) {
							startProgressDialog();
						}
					}

					/** 联网失败调用 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CustomToast.showToast(activity, "网络访问失败");
					}

					/** 联网成功调用 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						result = App.decodeUnicode(new String(responseBody));
						L.e("onSuccess", result + "");
						readResponse();
						// 若没问题则继续调用抽象回调方法
						if (baseResponse != null && "0".equals(baseResponse.getStatus())) {
							dateListener.callBackListData();
						}
					}

					/** 联网结束调用 */
					@Override
					public void onFinish() {
						super.onFinish();
						if (activity != null) {
							stopProgressDialog();
						}

					}
				});
				break;
			default:
				break;
			}
		} else {
			// Without a connection no request, dialog or callback happens; only a toast is shown.
			CustomToast.showToast(activity, "暂无网络");
		}
	}

	/**
	 * 完成数据回调的绑定
	 * 
	 * @param dateListener
	 *            当前的实现类
	 */
	public void setDateListener(GetDateListener dateListener) {
		// onActivityCreated binds the fragment itself here; calling this again sends every later
		// success callback to the new listener.
		this.dateListener = dateListener;
	}

}
