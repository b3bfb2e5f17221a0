/*
 * Tests the version check made at start against a local version server process, which serves a
 * records file and a files folder. The app's HTTP requests reach that server through the proxy
 * system properties. Each test writes app 1's record by changing fields of DEFAULTS, starts the
 * launcher through Host, and checks the resulting dialog, toast, started activity or service,
 * preferences and files. Any update is then run by building ProgressDialogActivity with the
 * started Intent, or by starting MyService directly.
 */
package com.oblarel.YdbDev.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.oblarel.YdbDev.appbywta.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check at the start, against the stand-in version server, and the update it starts. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	/**
	 * The full record as the server returns it. Tests change only the fields they need.
	 */
	static final String DEFAULTS = "{id:'1',version:'1.0',UpgradeRemindInfo:'',isTimeOut:'0',package_id:'3',"
			+ "appState:'',url:'',IsWifiUpdate:'false',UpdateMode:'1',AlerText:'',SvnOnlineVersion:'1',"
			+ "OffLinePackageUrl:'',XmlVersion:'1',XmlNames:'',XmlDataRootUrl:'http://api.example/xml/'}";
	/**
	 * One server for the whole class, started once and destroyed after all tests.
	 */
	static Process server;
	static File records, files;

	Application app;
	File dir;

	/** The server as the README starts it, on a free port. */
	@BeforeClass
	public static void startServer() throws IOException {
		// A new temporary folder on every run, so records and files from earlier runs never leak
		// in.
		File folder = Files.createTempDirectory("versionserver").toFile();
		records = new File(folder, "records.properties");
		files = new File(folder, "files");
		new File(files, "xml").mkdirs();
		// Runs the server's source file with the current JDK's java launcher. Port 0 lets it pick
		// a free port.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/versionserver/VersionServer.java", records.getPath(), files.getPath(), "0").start();
		// readLine blocks until the server prints its first line, which ends in :<port>. That port
		// becomes the HTTP proxy, so requests to any http host, such as api.example, reach the
		// server.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(':') + 1));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
		// These flags are static and outlive each test, so they are reset here.
		CheckVersionActivity.isonresume = false;
		CheckVersionActivity.issvnresum = false;
		// The server's myxml.xml has two rows, 新 and 版, which a successful XML update brings into
		// the menu.
		Files.write(new File(files, "xml/myxml.xml").toPath(), ("<rows><row name=\"新\" imgurl=\"\" weburl=\"http://m.example/new\"/>"
				+ "<row name=\"版\" imgurl=\"\" weburl=\"http://m.example/v\"/></rows>").getBytes(StandardCharsets.UTF_8));
	}

	/** Gives app 1 the default record with these fields changed. */
	void record(String... fields) throws Exception {
		JSONObject record = new JSONObject(DEFAULTS);
		// Arguments alternate name and value, so record("version", "1.1") changes one field. An
		// odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			record.put(fields[i], fields[i + 1]);
		}
		// The records file maps app id 1 to the record's JSON on a single properties line.
		Files.write(records.toPath(), ("1=" + record).getBytes(StandardCharsets.UTF_8));
	}

	SharedPreferences settings() {
		return app.getSharedPreferences("filename", Context.MODE_PRIVATE);
	}

	void click(int id) {
		// Clicks a view in the latest dialog, the one the check showed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
	}

	@Test
	public void offlineUsesStoredState() {
		// Values stored by an earlier check. With no network, the dialog shows the stored
		// appState.
		settings().edit().putString("isTimeOut", "1").putString("appState", "已停用").commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.start();
		assertEquals("提示: 已停用", Host.dialog());
	}

	@Test
	public void blockedOrExpiredAppExitsOnOk() throws Exception {
		// With id -1, the dialog shows appState and hides its cancel button.
		record("id", "-1", "appState", "已下架");
		ZitianNewsActivity activity = Host.start().get();
		assertEquals("提示: 已下架", Host.dialog());
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogcancelremind).getVisibility());
		click(R.id.dialogconfirmupdate);
		// OK finishes the activity and kills the process.
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// record rewrites the whole record, so id is back to 1. isTimeOut 1 then gives the fixed
		// expiry text.
		record("isTimeOut", "1");
		activity = Host.start().get();
		assertEquals("提示: 应用已过期，请联系开发者", Host.dialog());
		click(R.id.dialogconfirmupdate);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newerVersionOffersApkUpgrade() throws Exception {
		// A newer version shows the upgrade dialog with the UpgradeRemindInfo text.
		record("version", "1.1", "UpgradeRemindInfo", "修复问题");
		ZitianNewsActivity activity = Host.start().get();
		assertEquals("版本更新: 修复问题", Host.dialog());
		// Without storage permissions, confirming starts the settings dialog instead of a
		// download.
		click(R.id.dialogconfirmupdate);
		assertEquals(AppSettingsDialogHolderActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once both storage permissions are granted, confirming queues one download, and its id is
		// kept in the downloadapk preferences.
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		Host.start();
		click(R.id.dialogconfirmupdate);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		long apk = app.getSharedPreferences("downloadapk", Context.MODE_PRIVATE).getLong("apk", -1);
		assertEquals("https://downloads.example/DownLoad/1/apk", shadowOf(shadowOf(manager).getRequest(apk)).getUri().toString());

		Host.start();
		// Cancel only closes the dialog.
		click(R.id.dialogcancelremind);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void newerXmlInModeOneAsksThenUpdatesAndMenuReloads() throws Exception {
		// A higher XmlVersion in UpdateMode 1 asks first, with AlerText as the message.
		record("XmlVersion", "2", "XmlNames", "myxml.xml", "AlerText", "菜单有更新");
		ActivityController<ZitianNewsActivity> main = Host.start();
		assertEquals("菜单有更新", Host.dialog());
		// Confirming starts ProgressDialogActivity with the record's XmlNames as xmlname.
		click(R.id.releativereconfirm);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ProgressDialogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("myxml.xml", intent.getStringExtra("xmlname"));

		// Host made AsyncTasks run inline, so setup returns with the download done and the
		// activity finishing.
		assertTrue(Robolectric.buildActivity(ProgressDialogActivity.class, intent).setup().get().isFinishing());
		// update stored the new version only after the file was written.
		assertEquals("2", settings().getString("XmlVersions", ""));
		// pause then resume calls onResume, which sees a resume flag set and rebuilds the menu
		// from the downloaded file.
		main.pause().resume();
		assertEquals(Arrays.asList("新", "版"), Host.menu(main.get()));
		assertEquals("http://m.example/new", Host.page(main.get()));
	}

	@Test
	public void newerPackageInModeTwoOnWifiUpdatesAtOnce() throws Exception {
		// A zip with one entry, www/index.html, served as pkg.zip.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, "pkg.zip")));
		zip.putNextEntry(new ZipEntry("www/index.html"));
		zip.write("<p>offline</p>".getBytes(StandardCharsets.UTF_8));
		zip.close();
		record("SvnOnlineVersion", "2", "OffLinePackageUrl", "http://api.example/pkg.zip", "UpdateMode", "2",
				"IsWifiUpdate", "true");
		// A connected Wi-Fi network lets the Wi-Fi-only update go ahead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		ZitianNewsActivity activity = Host.start().get();
		// In UpdateMode 2 the update starts with no dialog.
		assertNull(Host.dialog());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://api.example/pkg.zip", intent.getStringExtra("zipurl"));
		// issvnresum is set, so the main screen reloads on its next resume.
		assertTrue(CheckVersionActivity.issvnresum);

		Robolectric.buildActivity(ProgressDialogActivity.class, intent).setup();
		// The entry is unpacked under zip/<appsid>.
		assertTrue(new File(dir, "zip/1/www/index.html").isFile());
		assertEquals("2", settings().getString("SvnOnlineVersions", ""));
	}

	@Test
	public void newerXmlInModeThreeStoresValuesForService() throws Exception {
		// UpdateMode 3 hands the update over to MyService.
		record("XmlVersion", "2", "XmlNames", "myxml.xml", "UpdateMode", "3");
		Host.start();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The check stores key xml with value xml, and onStartCommand tests only that the key
		// exists.
		assertEquals("xml", settings().getString("xml", ""));

		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// doInBackground ran inline, and idle delivers onPostExecute on the main looper, which
		// clears the flag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(new File(dir, "xml/myxml.xml").isFile());
		assertEquals("2", settings().getString("XmlVersions", ""));
		assertFalse(settings().contains("xml"));
	}

	@Test
	public void wifiOnlyUpdateWaitsOffWifiAndTitleversionToasts() throws Exception {
		// Wi-Fi-only while no Wi-Fi network is set, so no dialog is shown and no update starts.
		record("XmlVersion", "2", "XmlNames", "myxml.xml", "IsWifiUpdate", "true");
		// Set as a manual check would set it. With no update to show, a toast says the version is
		// current and titleversion is cleared.
		ZitianNewsActivity.titleversion = "1";
		ZitianNewsActivity activity = Host.start().get();
		assertNull(Host.dialog());
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ZitianNewsActivity.titleversion);
		// The started Intent has no component, so neither update activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void builtInXmlVersionAtLeastServersClearsDownloads() throws Exception {
		new File(dir, "xml").mkdirs();
		new File(dir, "logo").mkdirs();
		// Files placed in the download folders before start.
		Files.write(new File(dir, "xml/myxml.xml").toPath(), new byte[1]);
		Files.write(new File(dir, "logo/db_1.png").toPath(), new byte[1]);
		// With the default record's XmlVersion of 1, the check deletes the downloaded xml and logo
		// files but keeps both folders.
		record();
		Host.start();
		assertEquals(0, new File(dir, "xml").list().length);
		assertEquals(0, new File(dir, "logo").list().length);
	}
}
