/*
 * Robolectric tests of the main screen with no active network. Each test writes files into the
 * app's download folder under external storage and the package name. It then starts the launcher
 * through Host and checks the bottom menu, the opened page, colours, icons, permissions and window
 * helpers. With nothing written, the built-in configuration is used, and written xml files replace
 * it. Files must be written before Host.start, because the menu is built during start.
 */
package com.oblarel.YdbDev.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zf.myzxing.view.ViewfinderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: start, permissions, configuration, bottom menu, pages and helpers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Colour entries for newstring.xml. The tests expect the bar background to become 0xFFFF0000
	 * and the active text 0xFF0000FF, the six-digit values read with full alpha.
	 */
	static final String COLORS = "<color name=\"BottomMenuBarBackColor\">#FF0000</color>"
			+ "<color name=\"MenuBarLineColor\">#00FF00</color>"
			+ "<color name=\"BMenubarTextcolorNomal\">#000000</color>"
			+ "<color name=\"BMenubarTextcolorActive\">#0000FF</color>";

	/**
	 * The app's download folder: <storage>/<package>.
	 */
	File dir;

	@Before
	public void offline() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network, every NetUtil check made during start returns false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
	}

	/** Writes a downloaded file under the app's folder. */
	void write(String path, String text) throws IOException {
		File file = new File(dir, path);
		// Parent folders are made so that a path such as xml/myxml.xml works in an empty folder.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** A downloaded myxml.xml whose rows are named by names; an empty imgurl when icons is false. */
	void menu(boolean icons, String... names) throws IOException {
		StringBuilder rows = new StringBuilder("<rows>");
		for (String name : names) {
			rows.append("<row name=\"").append(name).append("\" imgurl=\"").append(icons ? "db" : "")
					.append("\" weburl=\"http://m.example/").append(name).append("\"/>");
		}
		write("xml/myxml.xml", rows + "</rows>");
	}

	@Test
	public void startShowsBuiltInMenuAndOpensFirstPage() {
		ZitianNewsActivity activity = Host.start().get();
		// With nothing downloaded, the built-in menu has these three items, and the first one's
		// page opens.
		assertEquals(Arrays.asList("首页", "资讯", "关于"), Host.menu(activity));
		assertEquals("http://www.example.com/index.html", Host.page(activity));
		assertTrue(activity.radio_first.isChecked());
	}

	@Test
	public void permissionsAreAskedAndRefusalGivesSettingsDialog() {
		ZitianNewsActivity activity = Host.start().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The start asks for four permissions under request code 100.
		assertEquals(100, request.requestCode);
		assertEquals(4, request.requestedPermissions.length);
		// Takes the screen started with the request off the queue, so the next checks see only
		// what the results start.
		shadowOf(activity).getNextStartedActivity(); // the host's permission screen

		int g = PackageManager.PERMISSION_GRANTED;
		// When all are granted, nothing further is started.
		activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] { g, g, g, g });
		assertNull(shadowOf(activity).getNextStartedActivity());

		// One refusal among four is enough to start the settings dialog, titled 申请权限.
		activity.onRequestPermissionsResult(100, request.requestedPermissions,
				new int[] { g, PackageManager.PERMISSION_DENIED, g, g });
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppSettingsDialogHolderActivity.class.getName(), shown.getComponent().getClassName());
		Object dialog = shown.getExtras().get("extra_app_settings");
		assertEquals("申请权限", ReflectionHelpers.getField(dialog, "mTitle"));
	}

	@Test
	public void downloadedConfigurationWinsOverBuiltIn() throws IOException {
		write("xml/myxml.xml", "<rows><row name=\"甲\" imgurl=\"db\" weburl=\"http://m.example/甲\"/>"
				+ "<row name=\"乙\" imgurl=\"db\" weburl=\"app://www/index.html\"/></rows>");
		write("xml/newstring.xml", "<resources>" + COLORS + "</resources>");
		write("xml/topmenu.xml", "<rows><row name=\"顶\" type=\"t\" weburl=\"u\"/></rows>");
		ZitianNewsActivity activity = Host.start().get();
		assertEquals(Arrays.asList("甲", "乙"), Host.menu(activity));
		assertEquals("http://m.example/甲", Host.page(activity));
		assertEquals("#FF0000", activity.receiveDate.get(0).get("BottomMenuBarBackColor"));
		// The colour string #FF0000 becomes the ARGB int 0xFFFF0000.
		assertEquals(0xFFFF0000, ((ColorDrawable) BaseActivity.radiogroup.getBackground()).getColor());
		assertEquals(0xFF0000FF, activity.radio_first.getCurrentTextColor());
		assertEquals("顶", activity.mData.get(0).getName());
		// app:// names the unpacked offline package
		activity.radio_news.performClick();
		// The segment after zip/ comes from R.string.appsid, as in AboutActivity.load.
		assertEquals("file://" + dir + "/zip/1/www/index.html", Host.page(activity));
	}

	@Test
	public void tapOpensThatItemsPage() {
		ZitianNewsActivity activity = Host.start().get();
		activity.radio_news.performClick();
		assertEquals("http://www.example.com/news.html", Host.page(activity));
		// The tap sets name to 资讯1, not just the label 资讯.
		assertEquals("资讯1", ZitianNewsActivity.name);
	}

	@Test
	public void overFiveItemsGoBehindMore() throws IOException {
		menu(true, "一", "二", "三", "四", "五", "六", "七");
		ZitianNewsActivity activity = Host.start().get();
		// With seven items, the first four stay on the bar, a 更多 button follows, and 五, 六 and 七 go
		// to the panel in order.
		assertEquals(Arrays.asList("一", "二", "三", "四", "更多", "五", "六", "七"), Host.menu(activity));
		// With three panel items, releativeseven and viewtwo are shown, while releativeeight and
		// viewthree stay hidden.
		assertEquals(View.VISIBLE, activity.releativeseven.getVisibility());
		assertEquals(View.GONE, activity.releativeeight.getVisibility());
		assertEquals(View.VISIBLE, activity.viewtwo.getVisibility());
		assertEquals(View.GONE, activity.viewthree.getVisibility());
		// the panel's icons stand left of their labels
		assertTrue(activity.radio_six.getCompoundDrawables()[0] != null);

		activity.radio_more.performClick();
		assertEquals(View.VISIBLE, activity.releativemore.getVisibility());
		// Choosing a panel item closes the panel and opens that item's page.
		activity.radio_six.performClick();
		assertEquals(View.GONE, activity.releativemore.getVisibility());
		assertEquals("http://m.example/六", Host.page(activity));

		activity.radio_more.performClick();
		// Tapping releative closes the panel and leaves the page unchanged.
		activity.releative.performClick();
		assertEquals(View.GONE, activity.releativemore.getVisibility());
		assertEquals("http://m.example/六", Host.page(activity));
	}

	@Test
	public void iconsComeFromLogoFilesElseBuiltInAndNoneWithoutImgurl() throws IOException {
		// A 7x7 bitmap makes the logo files easy to tell apart by width.
		Bitmap logo = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		// Files are written only under the first item's name, so the second item falls back to a
		// built-in icon.
		for (String name : new String[] { "logo/db_1.png", "logo/db_1a.png" }) {
			new File(dir, "logo").mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			logo.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		ZitianNewsActivity activity = Host.start().get();
		// Index 1 is the top drawable, and getCurrent picks the image for the button's present
		// state.
		Drawable first = activity.radio_first.getCompoundDrawables()[1].getCurrent();
		Drawable second = activity.radio_news.getCompoundDrawables()[1].getCurrent();
		assertEquals(7, ((BitmapDrawable) first).getBitmap().getWidth());
		assertNotEquals(7, ((BitmapDrawable) second).getBitmap().getWidth());

		menu(false, "甲", "乙");
		activity = Host.start().get();
		// A second start in the same test rereads the menu. With an empty imgurl, no top icon is
		// set.
		assertNull(activity.radio_first.getCompoundDrawables()[1]);
	}

	@Test
	public void openBMKmapGivesCentreButton() throws IOException {
		menu(true, "一", "二", "三", "四", "五");
		// OpenBMKmap set to 1 turns on the centre button.
		write("xml/newstring.xml", "<resources>" + COLORS + "<string name=\"OpenBMKmap\">1</string></resources>");
		ZitianNewsActivity activity = Host.start().get();
		assertEquals(View.VISIBLE, activity.layoutimageview.getVisibility());
		// With five items, the centre button takes the third one, 三. Its radio slot becomes
		// INVISIBLE, which keeps its space in the bar.
		assertEquals("三", activity.imageviewbutton.getText().toString());
		assertEquals(View.INVISIBLE, activity.radio_produce.getVisibility());
		activity.imageviewbutton.performClick();
		assertEquals("http://m.example/三", Host.page(activity));
		// the local home page opens with the map option too
		activity.jumpToPage("0", "一", "app://www/index.html");
		assertEquals("file://" + dir + "/zip/1/www/index.html", Host.page(activity));
	}

	@Test
	public void windowHelpersAndScannerHooks() {
		ZitianNewsActivity activity = Host.start().get();
		activity.full(true);
		// full(true) sets FLAG_FULLSCREEN on the window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, activity.getScreenWidth());
		assertEquals(metrics.heightPixels, activity.getScreenHeight());

		// A ViewfinderView is built here so that drawViewfinder can be checked for invalidation.
		activity.viewfinderView = new ViewfinderView(activity, null);
		activity.drawViewfinder();
		assertTrue(shadowOf(activity.viewfinderView).wasInvalidated());
	}
}
