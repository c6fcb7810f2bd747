/*
 * Reads everything it shows from App.user_msg, so it needs a logged-in user when it opens.
 * initDate draws the name, avatar and binding label, and runs again after a binding succeeds.
 * forumBinding decides both the label and whether a click starts binding. Logout clears the stored
 * preferences and the in-memory login before answering.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Sign_In_User_Msg_bind_type;

/**
 * The logged-in user's account: name and avatar, the forum account's binding (bound through
 * Activity_Login with flag 2) and log out. Its result tells Activity_UserCenter what to do:
 * 11 redraw from App.user_msg, 12 go to sign in.
 */
public class Activity_UserManage extends BaseActivity {
	private TextView user_name;
	private ImageView user_manager_icon;
	private TextView tv_renda_bangding;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_manage, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) view.findViewById(R.id.title);
		left = (Button) view.findViewById(R.id.left);
		tv_night = (TextView) view.findViewById(R.id.tv_night);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_manager_icon = (ImageView) view.findViewById(R.id.user_manager_icon);
		tv_renda_bangding = (TextView) view.findViewById(R.id.tv_renda_bangding);
		title.setText("账号管理");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_renda_bangding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click starts binding only when no forum binding exists; once bound, the label
				// does nothing.
				if (forumBinding() == null) {
					Intent intent = new Intent(activity, Activity_Login.class);
					intent.putExtra("flag", 2);
					startActivityForResult(intent, 2);
				}
			}
		});
		view.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the cleared lanneren_user preferences at once, so the saved user
				// data is gone before the screen closes.
				getSharedPreferences("lanneren_user", Context.MODE_PRIVATE).edit().clear().commit();
				App.loginFlag = false;
				App.user_msg = null;
				setResult(12, new Intent(activity, Activity_UserCenter.class));
				finish();
			}
		});
	}

	@Override
	protected void initDate() {
		user_name.setText(App.user_msg.getusername());
		app.display(App.user_msg.getuseravatar(), user_manager_icon, R.drawable.default_round_head);
		Sign_In_User_Msg_bind_type forum = forumBinding();
		// A bound account shows 已绑定 followed by that account's name; no binding shows 绑定.
		tv_renda_bangding.setText(forum == null ? "绑定" : "已绑定 " + forum.getopenid_username());
	}

	/** The user's forum account binding, or null when there is none. */
	private Sign_In_User_Msg_bind_type forumBinding() {
		if (App.user_msg.getotheropenid() != null) {
			for (Sign_In_User_Msg_bind_type bind : App.user_msg.getotheropenid()) {
				// Only an entry of type rendabbs counts, and the first match wins; a null list
				// means there are no bindings.
				if ("rendabbs".equals(bind.gettype())) {
					return bind;
				}
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11: the forum account got bound, so the user centre redraws too.
		if (resultCode == 11) {
			// initDate is reused to redraw the name, avatar and label from the updated
			// App.user_msg.
			initDate();
			// The screen is not finished here, so 11 reaches the user centre whenever this screen
			// later closes, unless a logout replaces it with 12.
			setResult(11, new Intent(activity, Activity_UserCenter.class));
		}
	}

	@Override
	public void callBackListData() {
	}
}
