/*
 * Downloads the app's XML configuration files and its offline package over HTTP. onStartCommand
 * reads which parts to fetch, and their URLs and versions, from the "filename" preferences. It
 * runs the static update on an AsyncTask, then clears the request flags and stops for its own
 * start id. update writes the XML files into <storage>/<package>/xml and unpacks the zip into
 * zip/<appsid>. Each part's version is stored in the same preferences only after that part
 * finishes, and ProgressDialogActivity calls update the same way with Intent values.
 */
package com.oblarel.YdbDev.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;

import com.oblarel.YdbDev.appbywta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 后台更新：按 filename 中保存的值下载 XML 配置和离线包 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final SharedPreferences settings = getSharedPreferences("filename", MODE_PRIVATE);
		// zipxml asks for both parts, while xml or zip asks for one.
		final boolean xml = settings.contains("xml") || settings.contains("zipxml");
		final boolean zip = settings.contains("zip") || settings.contains("zipxml");
		new AsyncTask<Integer, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Integer... params) {
				// A null name or URL tells update to skip that part.
				return update(MyService.this, xml ? settings.getString("xmlname", "") : null,
						settings.getString("XmlDataRootUrl", ""),
						zip ? settings.getString("OffLinePackageUrls", "") : null,
						settings.getString("SvnOnlineVersions", ""), settings.getString("XmlVersions", ""));
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The flags are cleared whatever update returned.
				settings.edit().remove("xml").remove("zip").remove("zipxml").commit();
				// stopSelf(startId) stops the service only if no later start has arrived since
				// this one.
				stopSelf(startId);
			}
		}.execute();
		// START_NOT_STICKY means the system does not restart the service on its own after killing
		// it.
		return START_NOT_STICKY;
	}

	/**
	 * 把 xmlname 中的每个文件从 xmlRootUrl 下载到 xml 目录，把离线包 zipurl 解压到 zip/appsid 目录
	 * （为 null 的一项不更新），再保存已更新的版本号；有一项失败时返回 false
	 */
	static boolean update(Context context, String xmlname, String xmlRootUrl, String zipurl,
			String svnVersion, String xmlVersion) {
		String root = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
		Editor editor = context.getSharedPreferences("filename", Context.MODE_PRIVATE).edit();
		try {
			if (xmlname != null) {
				File dir = new File(root + "/xml");
				dir.mkdirs();
				// xmlname is a comma list. Names are trimmed and blanks skipped, so "a.xml,
				// ,b.xml" fetches two files.
				for (String name : xmlname.split(",")) {
					name = name.trim();
					if (name.length() != 0) {
						String url = xmlRootUrl + (xmlRootUrl.endsWith("/") ? "" : "/") + name;
						copy(open(url), new FileOutputStream(new File(dir, name)));
					}
				}
				// Reached only when every listed file was written, because an IOException jumps
				// straight to the catch.
				editor.putString("XmlVersions", xmlVersion);
			}
			if (zipurl != null) {
				File dir = new File(root + "/zip/" + context.getResources().getString(R.string.appsid));
				ZipInputStream zin = new ZipInputStream(open(zipurl));
				ZipEntry entry;
				while ((entry = zin.getNextEntry()) != null) {
					// Entry names are taken as paths relative to dir.
					File file = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
					} else {
						// Parent folders are made for file entries whose directory entry came
						// later or not at all.
						file.getParentFile().mkdirs();
						// copy reads zin only to the end of the current entry and closes just the
						// file, so zin stays open for the next entry.
						copy(zin, new FileOutputStream(file));
					}
				}
				zin.close();
				editor.putString("SvnOnlineVersions", svnVersion);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// commit runs on success and on failure, so any version put before an exception is
			// saved.
			editor.commit();
		}
	}

	private static InputStream open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 becomes an IOException naming the URL and code, which makes
		// update return false.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + ": " + conn.getResponseCode());
		}
		return conn.getInputStream();
	}

	/** 写完后只关闭 out */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
	}
}
