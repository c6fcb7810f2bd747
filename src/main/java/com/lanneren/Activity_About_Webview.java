/*
 * Inflates home_web, wires the back button to finish the screen, and loads the chosen page into
 * its WebView in initDate. The night overlay is made visible when App.is_night is set.
 */
package com.lanneren;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;

/** Shows the page of the `url` extra; an empty url shows the help page shipped in assets. */
public class Activity_About_Webview extends BaseActivity {

	private WebView webview;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_web, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) view.findViewById(R.id.title);
		left = (Button) view.findViewById(R.id.left);
		webview = (WebView) view.findViewById(R.id.webview);
		tv_night = (TextView) view.findViewById(R.id.tv_night);
		if (App.is_night) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initDate() {
		title.setText("帮助");
		String url = getIntent().getStringExtra("url");
		// A start without the extra gives null, so null and an empty string both fall back to the
		// asset page.
		if (url == null || url.equals("")) {
			url = "file:///android_asset/help.html";
		}
		// A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
		// an outside browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}

	@Override
	public void callBackListData() {
	}
}
