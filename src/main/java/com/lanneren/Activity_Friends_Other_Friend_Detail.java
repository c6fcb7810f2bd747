/*
 * Shows another user's profile, passed in the intent as a Frieads_Add_Friend_Result under "data",
 * and lets the viewer chat with that user or send a friend request. When the "status" extra is
 * "100", the action button is hidden and the profile is fetched again from the server (op
 * userinfo). Otherwise the object from the intent is shown as it is. The field number records
 * which request is pending, so callBackListData knows how to parse the inherited result string.
 * handler_num then tells mHandler which UI step to run. A friend request goes through Exit_Dialog,
 * which collects a verification text and sends it with get_list.
 */
package com.lanneren;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Frieads_Add_Friend_Result;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(16)
public class Activity_Friends_Other_Friend_Detail extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv;
    private TextView tv, tv1, tv2, tv3;
    private ImageView tv_xingbie;
    private Button add;
    /**
     * Selects how the next reply is parsed: 1 for the add-friend request from get_list, 2 for the
     * profile fetch from get_friends_list. The initial 0 matches no case in callBackListData.
     */
    private int number = 0;
    /**
     * Profile being displayed. It starts as the intent's object and is replaced by the fetched
     * profile when a userinfo reply carries a non-empty msg.
     */
    private Frieads_Add_Friend_Result data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Value of the "status" extra. "100" hides the button and triggers a refetch; "1" makes the
     * button open Activity_Friends_geren.
     */
    private String status = "";

    @Override
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.friends_other_friend_detail, null);
        status = getIntent().getStringExtra("status");
        activity = this;
        mContext = this;
        // The "data" extra must be present, since findViewById and initDate dereference it without
        // a null check.
        data = (Frieads_Add_Friend_Result) getIntent().getSerializableExtra("data");
        // The same placeholder drawable is used while loading, for an empty URI and on failure;
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_photo_icon)
                .showImageForEmptyUri(R.drawable.loading_photo_icon).showImageOnFail(R.drawable.loading_photo_icon)
                .cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        left = (Button) findViewById(R.id.left);
        tv = (TextView) findViewById(R.id.tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv_xingbie = (ImageView) findViewById(R.id.tv_xingbie);
        iv = (ImageView) findViewById(R.id.photo);
        add = (Button) findViewById(R.id.add);
        // When add_need_agree is "0", the button is relabelled to match onClick, which then opens
        // Activity_Friends_Chat directly instead of the verification dialog.
        if (data.getadd_need_agree().equals("0")) {
            add.setText("聊天");
        }
        add.setOnClickListener(this);
        // Status "100" hides the action button and requests a fresh profile; the reply later
        // replaces data and redraws through set_friends_message.
        if (status.equals("100")) {
            add.setVisibility(View.GONE);
            get_friends_list();
        }
        tv_night = (TextView) findViewById(R.id.tv_night);
        if (App.is_night) {
            if (tv_night != null) {
                tv_night.setVisibility(View.VISIBLE);
            }
        }
    }

    // 获取被查看用户的资料
    private void get_friends_list() {
        // Set before getDate so that callBackListData parses the reply as a profile, in case 2.
        number = 2;
        RequestParams params = new RequestParams();
        params.put("ac", "friend_talk");
        params.put("op", "userinfo");
        params.put("uid", App.user_msg.getuid());
        params.put("token", App.user_msg.gettoken());
        // viewuid selects whose profile is returned; uid and token identify the logged-in user and
        // are read from App.user_msg, which must be set here.
        params.put("viewuid", data.getuid());
        params.put("deviceid", App.appid);
        getDate(Config.web_uri, params, 1, false, true);
    }

    @Override
    protected void setListener() {
        left.setOnClickListener(this);
    }

    @Override
    protected void initDate() {
        left.setVisibility(View.VISIBLE);
        title.setText("详细资料");
        // Draws the intent's data at once; if a refetch was started in findViewById, the views are
        // drawn again when that reply arrives.
        set_friends_message();
    }

    @Override
    public void onClick(View v) {
         Intent intent = new Intent();
        if (v == left) {
            finish();
        } else if (v == add) {
            // Without login, a click only shows a prompt and opens Activity_SignIn_Show.
            if(App.loginFlag){
                 // Branch order matters: status "1" is tested before add_need_agree, so such a
                 // click opens Activity_Friends_geren even for a user who allows direct chat.
                 if (status.equals("1")) {
                     intent.setClass(this, Activity_Friends_geren.class);
                     intent.putExtra("status", status);
                     startActivity(intent);
                     overridePendingTransition(R.anim.push_left_in,
                             R.anim.push_left_out);
                 } else  if (data.getadd_need_agree().equals("0")) {
                     intent.setClass(this, Activity_Friends_Chat.class);
                     // The chat screen receives flag "2" together with the whole profile object.
                     intent.putExtra("flag", "2");
                     intent.putExtra("data", data);
                     startActivity(intent);
                     overridePendingTransition(R.anim.push_left_in,
                             R.anim.push_left_out);
                 } else {
                     // A verification text is needed here; when the viewed uid equals the
                     // logged-in uid, no dialog opens and a toast is shown instead.
                     if (!data.getuid().equals(App.user_msg.getuid())) {
                         flog_exit();
                     } else {
                         CustomToast.showToast(this, "不能添加自己为好友");
                     }
                 }
             }else{
                 Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                 Intent intentlogin=new Intent(this, Activity_SignIn_Show.class);
                 startActivity(intentlogin);
             }

        }
    }

    @Override
    public void callBackListData() {
        // The reply is treated as belonging to whichever request last set number.
        switch (number) {
            case 1:
                try {
                    // The reply is expected as an object whose "data" string is itself JSON
                    // holding "msg"; a non-empty msg from the add request is shown verbatim, and a
                    // parse failure leads to step 5, a failure toast.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = new JSONObject(
                            jsonObject.getString("data"));
                    // 获取消息成功
                    if (!dataObject.getString("msg").equals("")) {
                        CustomToast.showToast(this, dataObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    handler_num = 5;
                    mHandler.sendMessage(mHandler.obtainMessage());
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = new JSONObject(
                            jsonObject.getString("data"));
                    // 获取消息成功
                    if (!dataObject.getString("msg").equals("")) {
                        // msg holds the JSON of a Frieads_Add_Friend_Result; Gson maps it and step
                        // 0 redraws. An empty msg or bad JSON leads to step 1, a failure toast,
                        // and the old data stays on screen.
                        data = new Gson().fromJson(dataObject.getString("msg"),
                                Frieads_Add_Friend_Result.class);
                        handler_num = 0;
                        mHandler.sendMessage(mHandler.obtainMessage());
                    } else {
                        handler_num = 1;
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                } catch (JSONException e) {
                    handler_num = 1;
                    mHandler.sendMessage(mHandler.obtainMessage());
                }
                break;
        }

    }

    /**
     * Runs the UI step chosen in callBackListData: 0 redraws the profile, and 1 and 5 show failure
     * toasts. handler_num is read when the message is handled, not when it is sent.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (handler_num) {
                case 5:
                    // 提交失败
                    CustomToast.showToast(Activity_Friends_Other_Friend_Detail.this, "提交失败，请重试");
                    break;
                case 0:
                    set_friends_message();
                    break;
                case 1:
                    CustomToast.showToast(Activity_Friends_Other_Friend_Detail.this, "获取好友资料失败");
                    break;
            }

        };
    };

    /**
     * Step selector for mHandler; it is set just before each sendMessage.
     */
    private int handler_num = 0;

    /**
     * Copies the current data into the views. A sex value of "1" picks icon_nan and any other
     * value picks icon_nv.
     */
    private void set_friends_message() {
        tv.setText(data.getusername());
        tv1.setText(data.getprovince());
        tv2.setText(data.getcompany());
        tv3.setText(data.getbusiness());// 行业
        if (data.getsex().equals("1")) {
            tv_xingbie.setBackgroundResource(R.drawable.icon_nan);
        } else {
            tv_xingbie.setBackgroundResource(R.drawable.icon_nv);
        }
        imageLoader.displayImage(data.getuseravatar(), iv, options,
                new ImageLoadingListener() {
                    // This list belongs to one listener instance, created on each
                    // set_friends_message call, so the fade-in plays again after a redraw.
                    final List<String> displayedImages = Collections
                            .synchronizedList(new LinkedList<String>());

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ImageView imageView = (ImageView) view;
                            boolean firstDisplay = !displayedImages
                                    .contains(imageUri);
                            // Fades in for 500 ms only the first time a URI completes in this
                            // listener; the URI is then recorded so that it does not fade again.
                            if (firstDisplay) {
                                FadeInBitmapDisplayer.animate(imageView, 500);
                                displayedImages.add(imageUri);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * Sends the friend request: touid is the viewed user and pushmsg_content is the text typed in
     * Exit_Dialog; number 1 routes the reply to case 1.
     */
    private void get_list(String pu) {
        number = 1;
        RequestParams params = new RequestParams();
        params.put("ac", "friend_talk");
        params.put("op", "add_friend");
        params.put("touid", data.getuid());
        params.put("pushmsg_content", pu);

        params.put("uid", App.user_msg.getuid());
        params.put("token", App.user_msg.gettoken());

        params.put("deviceid", App.appid);
        getDate(Config.web_uri, params, 1, false, true);
    }

    /**
     * Shows the dialog, then narrows its window to App.width minus 100; for example, 1080 gives
     * 980.
     */
    private void flog_exit() {
        Exit_Dialog dlg = new Exit_Dialog(this,
                R.style.dlg_priority);
        dlg.show();
        android.view.WindowManager.LayoutParams lp = dlg.getWindow()
                .getAttributes();
        lp.width = App.width - 100;
        dlg.getWindow().setAttributes(lp);
    }
    /**
     * Collects the verification text. flog_exit uses the constructor that takes a theme, with the
     * dlg_priority style.
     */
    public class Exit_Dialog extends Dialog implements
            View.OnClickListener {
        private Button b_ok;
        private Button b_back;

        private TextView title;
        private EditText et;

        public Exit_Dialog(Context context) {

            super(context);
        }

        public Exit_Dialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The add_love layout must provide the title, ok, back and title_text ids looked up
            // below.
            setContentView(R.layout.add_love);
            setCanceledOnTouchOutside(false);

            title = (TextView) findViewById(R.id.dlg_priority_titlebar_title);
            title.setText("好友验证信息");

            b_ok = (Button) findViewById(R.id.ok);
            b_ok.setOnClickListener(this);
            b_ok.setText("发送");
            b_back = (Button) findViewById(R.id.back);
            b_back.setOnClickListener(this);

            et = (EditText) findViewById(R.id.title_text);
            et.setHint("请输入好友验证信息");
        }

        @Override
        public void onClick(View v) {
            if (v == b_back) {
                dismiss();
            } else if (v == b_ok) {
                // The dialog closes before the text is checked, so an empty entry only shows a
                // toast; the user has to tap the action button again to retry.
                dismiss();
                if (et.getText().toString().equals("")) {
                    Toast.makeText(Activity_Friends_Other_Friend_Detail.this,
                            "请输入好友验证信息", Toast.LENGTH_LONG).show();
                } else {
                    get_list(et.getText().toString());
                }
            }
        }
    }
}
