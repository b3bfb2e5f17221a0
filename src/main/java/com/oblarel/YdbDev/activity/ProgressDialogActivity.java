/*
 * Runs the same update as MyService, but in the foreground behind a spinning ProgressBar. It takes
 * every value from the starting Intent's extras and finishes once the task ends, whatever the
 * result.
 */
package com.oblarel.YdbDev.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

/** 前台更新：显示进度，按 Intent 中的值下载 XML 配置和离线包，完成后关闭 */
public class ProgressDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		final Intent intent = getIntent();
		new AsyncTask<Integer, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Integer... params) {
				// A zipxml extra, when present, is used as the package URL instead of zipurl. A
				// missing extra gives null, and update then skips that part.
				String zipurl = intent.hasExtra("zipxml") ? intent.getStringExtra("zipxml")
						: intent.getStringExtra("zipurl");
				return MyService.update(ProgressDialogActivity.this, intent.getStringExtra("xmlname"),
						intent.getStringExtra("XmlDataRootUrl"), zipurl,
						intent.getStringExtra("SvnOnlineVersions"), intent.getStringExtra("XmlVersions"));
			}

			@Override
			protected void onPostExecute(Boolean result) {
				finish();
			}
		}.execute();
	}
}
