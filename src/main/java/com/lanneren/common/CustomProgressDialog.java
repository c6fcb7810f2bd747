/*
 * A Dialog whose whole content is one TextView built in code, padded by 40 pixels on each side;
 * setMessage replaces its text at any time after construction.
 */
package com.lanneren.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** The waiting dialog: one line of text. */
public class CustomProgressDialog extends Dialog {
	private TextView message;

	public CustomProgressDialog(Context context) {
		super(context);
		message = new TextView(context);
		message.setPadding(40, 40, 40, 40);
		setContentView(message);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
