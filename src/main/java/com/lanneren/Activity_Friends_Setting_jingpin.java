/*
 * Shows recommended apps, fetched page by page from the server (ac get_recommend_app, appos "2"),
 * in a pull-to-refresh list. get_list requests the current page. callBackListData parses the reply
 * into middle_data and sets handler_num, and mHandler then appends those rows to data and
 * refreshes the list. Tapping an item opens a confirmation dialog whose confirm button passes the
 * item's app URL to an ACTION_VIEW intent.
 */
package com.lanneren;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Setting_Jingpin_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Setting_Jingpin_Result;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Friends_Setting_jingpin extends BaseActivity implements
        View.OnClickListener {
    private Context mContext;
    /**
     * Rows shown in the list. The adapter is given this same list, so appending to it and calling
     * notifyDataSetChanged shows the new rows.
     */
    private List<Setting_Jingpin_Result> data = new ArrayList<Setting_Jingpin_Result>();
    /**
     * The most recently parsed page, held until mHandler appends it to data.
     */
    private List<Setting_Jingpin_Result> middle_data = new ArrayList<Setting_Jingpin_Result>();
    private Activity_Setting_Jingpin_ListViewadapter adapter;
    private PullToRefreshListView list;
    private int number = 0;
    /**
     * Page number sent as "page", starting at 1. It advances only when a page returns at least one
     * item, so after an empty page the same page is requested again.
     */
    private int pagesize = 1;
    private int handler_num = 0;

    @Override
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.setting_jingpin, null);
        activity = this;
        mContext = this;
        // The first page is requested here, before the list and adapter are created in
        // findViewById.
        get_list();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        left = (Button) findViewById(R.id.left);
        list = (PullToRefreshListView) findViewById(R.id.list);
        adapter = new Activity_Setting_Jingpin_ListViewadapter(
                Activity_Friends_Setting_jingpin.this, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // One is subtracted from position, so the first app row is expected at position 1
                // and maps to data index 0.
                flog_exit(data.get(position-1).getappurl());
            }
        });
        list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        // Only the pull-up callback does any work: it requests the page held in pagesize.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                get_list();
            }
        });
        tv_night = (TextView) findViewById(R.id.tv_night);
        if (App.is_night) {
            if (tv_night != null) {
                tv_night.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void setListener() {
        left.setOnClickListener(this);
    }

    @Override
    protected void initDate() {
        left.setVisibility(View.VISIBLE);
        title.setText("精品应用推荐");
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        if (v == left) {
            finish();
        }
    }

    private void get_list() {
        // Routes the reply to case 1 of callBackListData.
        number = 1;
        RequestParams params = new RequestParams();
        params.put("ac", "get_recommend_app");
        params.put("appos", "2");
        params.put("page", pagesize);
        // uid and token are sent only when a user is logged in; otherwise the request carries just
        // the page and deviceid.
        if (App.user_msg != null) {
            params.put("uid", App.user_msg.getuid());
            params.put("token", App.user_msg.gettoken());
        }
        params.put("deviceid", App.appid);
        getDate(Config.web_uri, params, 1, false, true);
    }

    @Override
    public void callBackListData() {
        // The progress dialog is stopped for every reply, before it is parsed.
        stopProgressDialog();
        switch (number) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = new JSONObject(
                            jsonObject.getString("data"));
                    if (!dataObject.getString("msg").equals("[]")) {
                        dataObject.getString("msg").equals("");
                    }
                } catch (JSONException e) {
                    handler_num = 5;
                    mHandler.sendMessage(mHandler.obtainMessage());
                }
                break;

            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = new JSONObject(
                            jsonObject.getString("data"));
                    // An empty msg ends the refresh and leaves the list unchanged.
                    if (dataObject.getString("msg").equals("")) {
                        CustomToast.showToast(
                                Activity_Friends_Setting_jingpin.this,
                                dataObject.getString("msg"));
                        list.onRefreshComplete();
                    } else {
                        // 获取消息成功
                        middle_data = Setting_Jingpin_Result.listFromJson(dataObject
                                .getString("msg"));
                        // The choice is made before the new rows are added. For example, a first
                        // reply with 10 items finds data empty, so step 1 builds a new adapter and
                        // pagesize becomes 2. The next pull asks for page 2, and its rows go
                        // through step 2 and are appended.
                        if (data.size() > 0) {
                            handler_num = 2;
                        } else {
                            handler_num = 1;
                        }
                        if (middle_data.size() > 0) {
                            pagesize++;
                        }
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                } catch (JSONException e) {
                    handler_num = 5;
                    mHandler.sendMessage(mHandler.obtainMessage());
                }
                break;
        }
    }

    /**
     * Applies the parsed page on the handler's thread. Step 1 appends and installs a new adapter,
     * step 2 appends and notifies the existing one, step 0 only notifies, and step 5 only stops
     * the refresh. Each step ends the refresh indicator.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (handler_num) {
                case 0:
                    adapter.notifyDataSetChanged();
                    list.onRefreshComplete();
                    break;
                case 1:
                    data.addAll(middle_data);
                    adapter = new Activity_Setting_Jingpin_ListViewadapter(
                            Activity_Friends_Setting_jingpin.this, data);
                    list.setAdapter(adapter);
                    list.onRefreshComplete();
                    break;
                case 2:
                    data.addAll(middle_data);
                    adapter.notifyDataSetChanged();
                    list.onRefreshComplete();
                    break;
                case 5:
                    list.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the download confirmation for one app URL, with the dialog width set to App.width
     * minus 100.
     */
    private void flog_exit(String url) {
        Exit_Dialog dlg = new Exit_Dialog(this,
                R.style.dlg_priority, url);
        dlg.show();
        android.view.WindowManager.LayoutParams lp = dlg.getWindow()
                .getAttributes();
        lp.width = App.width - 100;
        dlg.getWindow().setAttributes(lp);
    }
    /**
     * Confirms a download; the URL given to the constructor is kept in str_message until the ok
     * button is tapped.
     */
    public class Exit_Dialog extends Dialog implements
            View.OnClickListener {
        private Button b_ok;
        private Button b_back;
        private TextView dlg_priority_titlebar_title;
        private TextView title_text;
        private String str_message = "";
        public Exit_Dialog(Context context) {

            super(context);
        }

        public Exit_Dialog(Context context, int theme, String message) {
            super(context, theme);
            str_message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.exit);
            setCanceledOnTouchOutside(false);
            b_ok = (Button) findViewById(R.id.ok);
            b_ok.setOnClickListener(this);
            b_ok.setText("下载");
            title_text = (TextView) findViewById(R.id.title_text);
            title_text.setText("您确定要下载该应用吗？");
            dlg_priority_titlebar_title = (TextView) findViewById(R.id.dlg_priority_titlebar_title);
            dlg_priority_titlebar_title.setText("下载提醒");
            b_back = (Button) findViewById(R.id.back);
            b_back.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == b_back) {
                dismiss();
            } else if (v == b_ok) {
                dismiss();
                Intent intent = new Intent();
                // ACTION_VIEW with the app URL lets the system choose which activity opens it.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri
                        .parse(str_message);
                intent.setData(content_url);
                startActivity(intent);

            }
        }
    }
}
