package com.oblarel.YdbDev.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblarel.YdbDev.appbywta.R;

/** 菜单项的页面：在 WebView 中打开 weburl，app:// 指向解压后的离线包 */
public class AboutActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		load(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the page now shown.
		setIntent(intent);
		load(intent);
	}

	void load(Intent intent) {
		String weburl = intent.getStringExtra("weburl");
		// With no weburl extra the view keeps whatever it already shows.
		if (weburl == null) {
			return;
		}
		if (weburl.startsWith("app://")) {
			weburl = "file://" + Environment.getExternalStorageDirectory() + "/" + getPackageName()
					+ "/zip/" + getResources().getString(R.string.appsid) + "/" + weburl.substring(6);
		}
		webView.loadUrl(weburl);
	}
}
