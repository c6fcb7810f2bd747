/*
 * Edits a self-introduction and returns the text to the calling screen as the "jieshao" extra with
 * result code 30. The submit button returns only when the trimmed text is non-empty. The left
 * button and the hardware back key return the current text without that check.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.common.CustomToast;

public class Activity_Friends_geren_jieshao extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;
    private EditText et_talk;

    @Override
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gerenjieshao, null);
        activity = this;
        mContext = this;
    }

    @Override
    protected void findViewById() {
        et_talk = (EditText) findViewById(R.id.et_talk);
        et_talk.setFocusable(true);
        title = (TextView) findViewById(R.id.title);
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        right.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        right.setText("提交");
        tv_night = (TextView) findViewById(R.id.tv_night);
        if (App.is_night) {
            if (tv_night != null) {
                tv_night.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListener() {
        right.setOnClickListener(this);
        left.setOnClickListener(this);
    }

    @Override
    protected void initDate() {
        title.setText("添加自我介绍");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                back(false);
                break;
            case R.id.right:
                // The text is trimmed before the check, so input made only of spaces counts as
                // empty and only shows a toast.
                if (et_talk.getText().toString().trim() == null || "".equals(et_talk.getText().toString().trim())) {
                    CustomToast.showToast(this, "请输入您的自我介绍！");
                } else {
                    back(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the text as typed, untrimmed, under result code 30, which the calling activity has
     * to match.
     */
    private void back(boolean is_save_success) {
        Intent intent = new Intent(getApplicationContext(), Activity_Friends_geren.class);
        intent.putExtra("jieshao", et_talk.getText().toString());
        Activity_Friends_geren_jieshao.this.setResult(30, intent);
        finish();
    }

    @Override
    public void callBackListData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the text through back instead of the default behaviour, and the
        // menu key is consumed; every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back(false);
                break;
            case KeyEvent.KEYCODE_MENU:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
