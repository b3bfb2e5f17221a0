/*
 * Builds a configurable bottom menu for an activity group and opens the chosen page inside the
 * group. Menu entries, top-menu entries and name/value settings are read from XML files under the
 * app's external storage folder first, and from bundled res/xml resources when those are absent or
 * empty. initeViews loads these lists and the settings map, so it must run before getMenu. getMenu
 * finds the widgets, lets getview lay out icons and labels, then applies colors from the settings.
 * A click goes through onClick to jumpToPage, which starts AboutActivity through the
 * LocalActivityManager and puts its window into the news container; much of the widget and list
 * state is static and shared across instances.
 */
package com.oblarel.YdbDev.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.oblarel.YdbDev.ansyimage.GetImage;
import com.oblarel.YdbDev.appbywta.R;
import com.oblarel.YdbDev.utility.Detail;
import com.oblarel.YdbDev.utility.InfoSort;
import com.oblarel.YdbDev.utility.StringName;
import com.zf.myzxing.camera.CameraManager;
import com.zf.myzxing.decode.CaptureActivityHandler;
import com.zf.myzxing.decode.InactivityTimer;
import com.zf.myzxing.view.ViewfinderView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as click listener for every bottom-menu button, and receives the runtime-permission result
 * for the request made in onCreate.
 */
public class BaseActivity extends ActivityGroup implements View.OnClickListener ,
		ActivityCompat.OnRequestPermissionsResultCallback{
	/** 定义程序Icon图片标题 */
	public static ImageView iv_title, iv_set;
	/** 定义程序 标题控件等、 菜单栏 以及底部菜单背景级线颜色 */
	public static RelativeLayout leftreleativeivset;
	/**
	 * Many of these widget fields are static, so each instance that calls getMenu overwrites them.
	 */
	static RelativeLayout layout_middle_top;
	public static View viewmenubarline;
	public static RelativeLayout showreleativeivset;
	public static RelativeLayout releativetitle;
	public static RelativeLayout back_image;// 返回按钮
	public static RelativeLayout releativeivset;
	public static RelativeLayout releativemaintitle;
	public static RelativeLayout closetextview;
	//开启底部菜单
	public static RadioGroup radiogroup,radiogroups;
	public static TextView maintitle;
	/** 定义程序 底部菜单 控件 */
	List<RadioButton> radiobuttons;
	/**
	 * Filled by getview in slot order, where index 4 is the "more" slot; reassigned with a fresh
	 * list on each getMenu call.
	 */
	public static List<TextView> textviews;
	/**
	 * Filled in reverse order, so index 0 holds viewfive and index 4 holds viewfirst; the trimming
	 * loop at the end of getview counts on that.
	 */
	List<View> views;
	/**
	 * Holds at most six buttons, so getview only clears icons here for entries 0 to 5.
	 */
	List<RadioButton> qipaoradiobuttons;
	/**
	 * Eleven containers in the same slot order as the radio buttons, with releativemores at index
	 * 4.
	 */
	public static List<RelativeLayout> releatives;
	public RadioButton radio_first, radio_news, radio_produce, radio_about,
			radio_more, radio_five, radio_six, radio_seven, radio_eight,
			radio_nine, radio_ten;
	RelativeLayout share_app;
	public RadioButton imageviewbutton;
	//底部菜单数据更新
	public static String News_Blocks_id;
	static String Slide_Blocks_id;
	
	public RadioButton qipaofirst, qipaotwo, qipaothree, qipaofour, qipaofive,
	qipaosix;
	public View viewfirst, viewtwo, viewthree, viewfour, viewfive;
	RelativeLayout releativefirst, releativetwo, releativethree,
	releativefour, releativefive, releativesix, releativeseven,
	releativeeight, releativenine, releativeten;
	public RelativeLayout layoutimageview;
	TextView textviewfirst, textviewtwo, textviewthree, textviewfour,
	textviewfive, textviewsix, textviewseven, textvieweight, textviewnine,
	textviewten, textviewmore;
	
	RelativeLayout releativemores;
    RelativeLayout releativemore,releative;

	public static String positions = "0";
	/**
	 * Holds the URL-decoded form of the last page opened by jumpToPage.
	 */
	static String Weburl;
	public CameraManager cameraManager;
	public CaptureActivityHandler handler;
	public InactivityTimer inactivityTimer;

	public  String url;
	public ViewfinderView viewfinderView;
	public Result savedResultToShow;
	
	InfoSort infoSort;
	StringName stringname;
	//底部菜单数据更新
	int[] newdrawableschecks, newdrawablesnomals;
	

	static int pos = 0;
	public static Boolean isExit = false;
	public static Boolean hasTask = false;
	/**
	 * Bottom-menu entries; getview trims this list to at most ten.
	 */
	static List<InfoSort> infosorts = new ArrayList<InfoSort>();
	/**
	 * Top-menu entries, parsed from topmenu.xml with a type attribute instead of an icon.
	 */
	List<InfoSort> mData = new ArrayList<InfoSort>();
	/**
	 * A separate, untrimmed copy of the menu entries; its size tells getview how many entries to
	 * drop from infosorts.
	 */
	List<InfoSort> newinfosorts = new ArrayList<InfoSort>();
	
	Intent getintent;
	Intent intent1 = new Intent();
	int arg = 1;
	/**
	 * File paths of downloaded icons, index i matching menu entry i; the "a" names hold the
	 * checked-state icon.
	 */
	String[] drawableschecks, drawablenomals;
	String userid;
	String telephone;
	String SentTime, SentCost;

	public RelativeLayout rlNewsMain = null;
	public LinearLayout.LayoutParams params = null;
    public Intent intent = null;
	public View vNewsMain = null;
	
	public ArrayList<Activity> allActivity =  new ArrayList<Activity>();//这里表示管理的Activity
	public Boolean myflag=true;
	String notice = null;
	Timer tExit = new Timer();
	/**
	 * When run, clears isExit and sets hasTask.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;

		}
	};
	boolean loadflag = false;
	int num = 0;
	int poses = 0;
	List<StringName> mNames = new ArrayList<StringName>();
	/**
	 * Settings maps read back from Detail; getview and getMenu only ever read element 0.
	 */
	List<Map<String, String>> receiveDate = new ArrayList<Map<String, String>>();
	String zipname = "";
	String appid = "";
	int animIn=R.anim.from_right_left_in;
	int animOut=R.anim.from_right_left_out;
	/**
	 * Ends with "logo/", and each icon name begins with "/", so the built paths hold a doubled
	 * slash.
	 */
	public String imagurlpathunzip="";//本地底部菜单图标目录
	/***
	 * zxing
	 */
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * viewfinderView is dereferenced, so it must be set before this is called.
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
		/**
		 * Returns false without calling the superclass, so Activity's own onKeyDown handling is
		 * skipped for every key.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			return false;
		}
		
		 /**
	     * @功能描述 6.0权限问题
	     * @param savedInstanceState
	     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// From API 23 on, if any of the four permissions is missing, all four are requested
		// together under code 100, the code onRequestPermissionsResult checks for; the storage
		// ones back the folders initeViews reads.
		super.onCreate(savedInstanceState);
		/**
		 * 动态获取权限
		 */
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {//当前系统大于当前版本
			if(!EasyPermissions.hasPermissions(this,"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE",
					"android.permission.READ_PHONE_STATE",
					"android.permission.ACCESS_FINE_LOCATION")) {
				ActivityCompat.requestPermissions(this, new String[]{
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_PHONE_STATE",
						"android.permission.ACCESS_FINE_LOCATION"}, 100);
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array means the request was interrupted, so nothing is shown in that
		// case.
		if(requestCode==100&&grantResults.length>0) {
			// Counts denied permissions; for example three granted and one denied gives k = 1,
			// which is enough to open the settings dialog.
			int k=0;
			for(int i=0;i<grantResults.length;i++) {
				//判断有没有权限没有同意就弹窗提示
				if(grantResults[i]!=PackageManager.PERMISSION_GRANTED) {
					k++;
				}
			}
			if(k!=0) {
				//转到系统设置
	            new AppSettingsDialog.Builder(this)
	            .setTitle("申请权限")
	            .setRationale("权限缺失可能导致某些功能无法正常使用，请前往设置-权限管理-打开所需权限")
	            .build()
	            .show();
			}
		}
	}
	

	/**
	 * Creates the app folder on external storage, builds the icon paths, then loads menu, top-menu
	 * and string lists, each from external files first and from bundled resources when the file
	 * result is null or empty.
	 */
	public void initeViews() {
       File impath=new File(Environment.getExternalStorageDirectory()+"/"+getPackageName());
       if(!impath.exists()){
    	   impath.mkdirs();
       }
       // Checked again after mkdirs, so the toast shows when the folder still cannot be made, for
       // example without storage permission.
       if(!impath.exists()){
    	   Toast.makeText(BaseActivity.this,getResources().getString(R.string.permissions), Toast.LENGTH_SHORT).show();
       }
       if(receiveDate!=null&&receiveDate.size()!=0){
    	   receiveDate.clear();
    	  }
       imagurlpathunzip=Environment.getExternalStorageDirectory()+"/"+getPackageName()+"/"+"logo/";
       // Checked-state icons for up to eleven slots; getview uses them before falling back to the
       // bundled drawables.
       String[] imagurl1={
			imagurlpathunzip+"/db_1a.png",
			imagurlpathunzip+"/db_2a.png",
			imagurlpathunzip+"/db_3a.png",
			imagurlpathunzip+"/db_4a.png",
			imagurlpathunzip+"/db_5a.png",
			imagurlpathunzip+"/db_6a.png",
			imagurlpathunzip+"/db_7a.png",
			imagurlpathunzip+"/db_8a.png",
			imagurlpathunzip+"/db_9a.png",
			imagurlpathunzip+"/db_10a.png",
			imagurlpathunzip+"/db_11a.png"
       };
       String[] imagurl2={
			imagurlpathunzip+"/db_1.png",
			imagurlpathunzip+"/db_2.png",
			imagurlpathunzip+"/db_3.png",
			imagurlpathunzip+"/db_4.png",
			imagurlpathunzip+"/db_5.png",
			imagurlpathunzip+"/db_6.png",
			imagurlpathunzip+"/db_7.png",
			imagurlpathunzip+"/db_8.png",
			imagurlpathunzip+"/db_9.png",
			imagurlpathunzip+"/db_10.png",
			imagurlpathunzip+"/db_11.png"
       };
       // 内置的默认底部菜单图标
       newdrawableschecks = new int[] { R.drawable.db_1a, R.drawable.db_2a,
		R.drawable.db_3a, R.drawable.db_4a, R.drawable.db_5a,
		R.drawable.db_6a, R.drawable.db_7a, R.drawable.db_8a,
		R.drawable.db_9a, R.drawable.db_10a, R.drawable.db_11a };
		
        // Bundled icons in the same order, used when a downloaded bitmap cannot be loaded.
        newdrawablesnomals = new int[] { R.drawable.db_1, R.drawable.db_2,
		R.drawable.db_3, R.drawable.db_4, R.drawable.db_5,
		R.drawable.db_6, R.drawable.db_7, R.drawable.db_8,
		R.drawable.db_9, R.drawable.db_10, R.drawable.db_11 };
        drawablenomals=imagurl2;
        drawableschecks=imagurl1;
		infosorts = new ArrayList<InfoSort>();
		mData = new ArrayList<InfoSort>();
		newinfosorts = new ArrayList<InfoSort>();
			// With fromFiles true, getXmlInfo returns null when the xml folder is missing or empty
			// or a file fails to parse.
			infosorts = getXmlInfo(R.xml.myxml, true,"myxml.xml");
			// Parsed again rather than shared, so trimming infosorts in getview leaves this list's
			// size intact.
			newinfosorts = getXmlInfo(R.xml.myxml, true,"myxml.xml");
			mData = getXmlInfo(R.xml.topmenu, true,"topmenu.xml");
			mNames = getMntXmlInfo(true);

		if (infosorts == null || infosorts.size() == 0) {
			infosorts = getXmlInfo(R.xml.myxml, false,"myxml.xml");
			newinfosorts = getXmlInfo(R.xml.myxml, false,"myxml.xml");
		}
		if (mData == null || mData.size() == 0) {
			// In the resource branch getXmlInfo picks attributes by xmlId, not xmlName, so the
			// name passed here has no effect.
			mData = getXmlInfo(R.xml.topmenu, false,"myxml.xml");
		}
		if (mNames == null || mNames.size() == 0) {
			mNames = getMntXmlInfo(false);
		}

		// A name that appears twice keeps only its later value.
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < mNames.size(); i++) {
			map.put(mNames.get(i).getName(), mNames.get(i).getValue());
		}
        // The map goes to Detail, and receiveDate is replaced by what Detail returns, which
        // getMenu reads for colors.
        Detail.setCache(map);
		receiveDate = Detail.getCache(null);
	}

	/**
	 * Needs getMenu to have created the lists and found the views, and initeViews to have loaded
	 * infosorts. With more than five entries, slots 0 to 3 take entries 0 to 3, slot 4 becomes
	 * "more", and entry i from 4 on goes to slot i + 1 with its icon on the left; with five or
	 * fewer, entry i takes slot i with its icon on top.
	 */
	public void getview() {
		releatives.add(releativefirst);
		releatives.add(releativetwo);
		releatives.add(releativethree);
		releatives.add(releativefour);
		releatives.add(releativemores);
		releatives.add(releativefive);
		releatives.add(releativesix);
		releatives.add(releativeseven);
		releatives.add(releativeeight);
		releatives.add(releativenine);
		releatives.add(releativeten);

		radiobuttons.add(radio_first);
		radiobuttons.add(radio_news);
		radiobuttons.add(radio_produce);
		radiobuttons.add(radio_about);
		radiobuttons.add(radio_more);
		radiobuttons.add(radio_five);
		radiobuttons.add(radio_six);
		radiobuttons.add(radio_seven);
		radiobuttons.add(radio_eight);
		radiobuttons.add(radio_nine);
		radiobuttons.add(radio_ten);
		textviews.add(textviewfirst);
		textviews.add(textviewtwo);
		textviews.add(textviewthree);
		textviews.add(textviewfour);
		textviews.add(textviewmore);
		textviews.add(textviewfive);
		textviews.add(textviewsix);
		textviews.add(textviewseven);
		textviews.add(textvieweight);
		textviews.add(textviewnine);
		textviews.add(textviewten);

		qipaoradiobuttons.add(qipaofirst);
		qipaoradiobuttons.add(qipaotwo);
		qipaoradiobuttons.add(qipaothree);
		qipaoradiobuttons.add(qipaofour);
		qipaoradiobuttons.add(qipaofive);
		qipaoradiobuttons.add(qipaosix);

		views.add(viewfive);
		views.add(viewfour);
		views.add(viewthree);
		views.add(viewtwo);
		views.add(viewfirst);
		// Every slot starts hidden; the loop below shows only the ones used. The fixed count
		// assumes all eleven buttons were added above.
		for (int i = 0; i < 11; i++) {
			radiobuttons.get(i).setVisibility(View.GONE);
		}

		// Drops entries from the end; for 13 entries the loop runs three times and removes indexes
		// 12, 11 and 10, leaving ten. Removing from the highest index down keeps the remaining
		// indexes valid.
		if (infosorts.size() > 10) {
			for (int i = 0; i < newinfosorts.size()-10; i++) {
				infosorts.remove(newinfosorts.size() - 1 - i);
			}

		}
		// The blank-imgurl and blank-name checks below read only entry 0, so its values decide
		// icons and labels for every button.
		for (int i = 0; i < infosorts.size(); i++) {
			radiobuttons.get(i).setTextSize(13);

			if (infosorts.get(0).getImgurl().length() == 0) {
				radiobuttons.get(i).setCompoundDrawables(null, null, null, null);
				if (i < qipaoradiobuttons.size()) {
					qipaoradiobuttons.get(i).setCompoundDrawables(null, null,
					null, null);
				}

			}

			if (infosorts.size() > 5) {//(1)当使用分类info大于五个时,底部分类按钮由五个显示变为四个
				// With at most ten entries, i + 1 reaches 10 at most, the last of the eleven
				// buttons.
				radiobuttons.get(i + 1).setTextSize(13);
				if (infosorts.get(0).getImgurl().length() == 0) {
					radiobuttons.get(i + 1).setCompoundDrawables(null, null, null, null);

				} else {
					if (i > 3) {
						Log.i("abouttagi", infosorts.size() + "abouttagi" + i);
						// Downloaded icons are taken by entry index i, while the bundled fallback
						// below uses the slot index i + 1.
						Bitmap b2 = getImageDrawable(drawableschecks[i]);
						Bitmap b1 = getImageDrawable(drawablenomals[i]);
						float f = this.getResources().getDisplayMetrics().density;
						if (b1 != null && b2 != null) {
							@SuppressWarnings("deprecation")
							BitmapDrawable d2 = new BitmapDrawable(b2);
							@SuppressWarnings("deprecation")
							BitmapDrawable d1 = new BitmapDrawable(b1);
							StateListDrawable sd = getSelector(d1, d2);
							// 20 dp in pixels, rounded; for density 2.0 this is (int) 40.5 = 40,
							// for 1.5 it is (int) 30.5 = 30.
							int wh=(int) (20 * f + 0.5f);
							sd.setBounds(0, 0, wh, wh);
							radiobuttons.get(i + 1).setCompoundDrawables(sd, null, null, null);
							radiobuttons.get(i + 1).setCompoundDrawablePadding(wh);

						} else {
							Drawable d1 = getResources().getDrawable(newdrawablesnomals[i + 1]);
							Drawable d2 = getResources().getDrawable(newdrawableschecks[i + 1]);
							StateListDrawable sd = getSelector(d1, d2);
							int wh=(int) (20 * f + 0.5f);
							sd.setBounds(0, 0, wh, wh);
							radiobuttons.get(i + 1).setCompoundDrawables(sd, null, null, null);
							radiobuttons.get(i + 1).setCompoundDrawablePadding(wh);
						}
					} else {
						Bitmap b2 = getImageDrawable(drawableschecks[i]);
						Bitmap b1 = getImageDrawable(drawablenomals[i]);
						float f = this.getResources().getDisplayMetrics().density;
						if (b1 != null && b2 != null) {
							@SuppressWarnings("deprecation")
							BitmapDrawable d2 = new BitmapDrawable(b2);
							@SuppressWarnings("deprecation")
							BitmapDrawable d1 = new BitmapDrawable(b1);
							StateListDrawable sd = getSelector(d1, d2);

							int wh=(int) (20 * f + 0.5f);
							sd.setBounds(0, 0, wh, wh);
							// Icon above the text, with a 1 dp gap.
							radiobuttons.get(i).setCompoundDrawables(null, sd, null, null);
							radiobuttons.get(i).setCompoundDrawablePadding((int) (1 * f + 0.5f));

						} else {
							Drawable d1 = getResources().getDrawable(newdrawablesnomals[i]);
							Drawable d2 = getResources().getDrawable(newdrawableschecks[i]);
							StateListDrawable sd = getSelector(d1, d2);
							int wh=(int) (20 * f + 0.5f);
							sd.setBounds(0, 0, wh, wh);
							radiobuttons.get(i).setCompoundDrawables(null, sd, null, null);
							radiobuttons.get(i).setCompoundDrawablePadding((int) (1 * f + 0.5f));
						}

						// The "more" button gets the same unchecked drawable for both states, so
						// its icon does not change when checked; this runs for each of entries 0
						// to 3.
						Drawable d1 = getResources().getDrawable(newdrawablesnomals[4]);
						Drawable d2 = getResources().getDrawable(newdrawablesnomals[4]);
						StateListDrawable sd = getSelector(d1, d2);
						int wh=(int) (20 * f + 0.5f);
						sd.setBounds(0, 0, wh, wh);
						radiobuttons.get(4).setCompoundDrawables(null, sd, null, null);
						radiobuttons.get(4).setCompoundDrawablePadding((int) (1 * f + 0.5f));

					}
				}

				if (i > 3) {
					if (infosorts.get(0).getName().length() == 0) {
						radiobuttons.get(i + 1).setTextSize(0);
					} else {
						radiobuttons.get(i + 1).setText(infosorts.get(i).getName());
						radiobuttons.get(i).setTextSize(13);
					}
					radiobuttons.get(i + 1).setVisibility(View.VISIBLE);
				} else {
					if (infosorts.get(0).getName().length() == 0) {
						radiobuttons.get(i).setTextSize(0);
					} else {
						radiobuttons.get(i).setText(infosorts.get(i).getName());
						radiobuttons.get(i).setTextSize(13);
					}
					radiobuttons.get(i).setVisibility(View.VISIBLE);
				}
				// Runs on each pass, keeping the "more" button labelled and visible once there are
				// more than five entries.
				if (infosorts.get(0).getName().length() == 0) {
					radiobuttons.get(4).setTextSize(0);
				} else {
					radiobuttons.get(4).setText(getResources().getString(R.string.more));
					radiobuttons.get(i).setTextSize(13);
				}
				radiobuttons.get(4).setVisibility(View.VISIBLE);

			} else {

				// In this layout the extra-menu panel below "more" is never shown.
				releatives.get(i).setVisibility(View.GONE);
				
					if (infosorts.get(0).getName().length() == 0) {
						radiobuttons.get(i).setTextSize(0);
					} else {
						radiobuttons.get(i).setText(infosorts.get(i).getName());
						radiobuttons.get(i).setTextSize(13);
					}
					radiobuttons.get(i).setVisibility(View.VISIBLE);
					releative.setVisibility(View.GONE);

				if (infosorts.get(0).getImgurl().length() == 0) {
					radiobuttons.get(i).setCompoundDrawables(null, null,
					null, null);
					} else {

						Bitmap b2 = getImageDrawable(drawableschecks[i]);
						Bitmap b1 = getImageDrawable(drawablenomals[i]);
						float f = this.getResources().getDisplayMetrics().density;
						if (b1 != null && b2 != null) {
							@SuppressWarnings("deprecation")
							BitmapDrawable d2 = new BitmapDrawable(b2);
							@SuppressWarnings("deprecation")
							BitmapDrawable d1 = new BitmapDrawable(b1);
							StateListDrawable sd = getSelector(d1, d2);
							sd.setBounds(0, 0, (int) (20 * f + 0.5f), (int) (20 * f + 0.5f));
							radiobuttons.get(i).setCompoundDrawables(null, sd, null, null);
															
							radiobuttons.get(i).setCompoundDrawablePadding(
									(int) (1 * f + 0.5f));
							
						} else {

							Drawable d1 = getResources().getDrawable(newdrawablesnomals[i]);
							Drawable d2 = getResources().getDrawable(newdrawableschecks[i]);
							StateListDrawable sd = getSelector(d1, d2);

							sd.setBounds(0, 0, (int) (20 * f + 0.5f), (int) (20 * f + 0.5f));
							radiobuttons.get(i).setCompoundDrawables(null, sd, null, null);

							radiobuttons.get(i).setCompoundDrawablePadding((int) (1 * f + 0.5f));

						}
						// Needs a non-empty receiveDate. With OpenBMKmap set to "1", the entry's
						// button gets weight 2.0, and a larger 40 dp center button stands in for
						// one entry: entry 2 when there are five entries, entry 1 when there are
						// three, none for four.
						if (receiveDate.get(0).containsKey("OpenBMKmap")) {
							if (receiveDate.get(0).get("OpenBMKmap").equalsIgnoreCase("1")) {

								radiobuttons.get(i).setLayoutParams(
										new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
								if (infosorts.size() > 4) {
									layoutimageview.setVisibility(View.VISIBLE);
									Drawable d3 = getResources().getDrawable(newdrawablesnomals[2]);
									Drawable d4 = getResources().getDrawable(newdrawableschecks[2]);
									StateListDrawable sd1 = getSelector(d3, d4);
									sd1.setBounds(0, 0, (int) (40 * f + 0.5f), (int) (40 * f + 0.5f));
									imageviewbutton.setCompoundDrawables(null, sd1, null, null);
									imageviewbutton.setCompoundDrawablePadding((int) (1 * f + 0.5f));
									imageviewbutton.setTextSize(13);
									// INVISIBLE rather than GONE, so the covered button keeps its
									// space in the row.
									radiobuttons.get(2).setVisibility(View.INVISIBLE);
									imageviewbutton.setOnClickListener(this);
									imageviewbutton.setText(infosorts.get(2).getName());
									radiobuttons.get(2).setLayoutParams(
											new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1.9f));
								}else if(infosorts.size()==3){

									layoutimageview.setVisibility(View.VISIBLE);
									Drawable d3 = getResources().getDrawable(newdrawablesnomals[1]);
									Drawable d4 = getResources().getDrawable(newdrawableschecks[1]);
									StateListDrawable sd1 = getSelector(d3, d4);
									sd1.setBounds(0, 0, (int) (40 * f + 0.5f), (int) (40 * f + 0.5f));
									imageviewbutton.setCompoundDrawables(null, sd1, null, null);
									imageviewbutton.setCompoundDrawablePadding((int) (1 * f + 0.5f));
									imageviewbutton.setTextSize(13);
									imageviewbutton.setText(infosorts.get(1).getName());
									radiobuttons.get(1).setVisibility(View.INVISIBLE);
									imageviewbutton.setOnClickListener(this);
								}
							}
						}

					}

			}
		}
		// Hides the unused slots past the last entry; for 7 entries the loop runs 11 - 7 - 1 = 3
		// times, hiding buttons and containers 10, 9 and 8 and separators at indexes 2, 1 and 0 of
		// views.
		if (infosorts.size() > 5) {// 隐藏多余的菜单按钮、分隔线和布局

			for (int i = 0; i < radiobuttons.size()-infosorts.size()-1; i++) {
				radiobuttons.get(radiobuttons.size() - 1 - i).setVisibility(
				View.GONE);
				views.get(radiobuttons.size() - infosorts.size() - i-2).setVisibility(View.GONE);
				releatives.get(radiobuttons.size() - 1 - i).setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Any Exception or OutOfMemoryError from GetImage gives null, which callers treat as a cue to
	 * use the bundled drawable.
	 */
	public Bitmap getImageDrawable(String url) {
		GetImage getimage = new GetImage(this);
		Bitmap b = null;
		try {
			b = getimage.getimage(url);

		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (b != null) {
			return b;
		} else {
			return null;
		}

	}

	/**
	 * StateListDrawable uses the first state set that matches, and the empty set matches
	 * everything, so it must be added last.
	 */
	private StateListDrawable getSelector(Drawable normal, Drawable pressed) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_checked }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 初始化底部菜单控件
	 */

	public void getMenu() {
		// New lists on each call, so running getMenu again does not append duplicates in getview.
		radiobuttons = new ArrayList<RadioButton>();
		views = new ArrayList<View>();
		qipaoradiobuttons = new ArrayList<RadioButton>();
		releatives = new ArrayList<RelativeLayout>();
		textviews = new ArrayList<TextView>();
		imageviewbutton=(RadioButton) findViewById(R.id.imageviewbutton);
		layoutimageview=(RelativeLayout) findViewById(R.id.layoutimageview);

		viewmenubarline = findViewById(R.id.viewmenubarline);
		textviewfirst = (TextView) findViewById(R.id.textviewfirst);
		textviewtwo = (TextView) findViewById(R.id.textviewtwo);
		textviewthree = (TextView) findViewById(R.id.textviewthree);
		textviewfour = (TextView) findViewById(R.id.textviewfour);
		textviewmore = (TextView) findViewById(R.id.textviewmore);
		textviewfive = (TextView) findViewById(R.id.textviewfive);
		textviewsix = (TextView) findViewById(R.id.textviewsix);
		textviewseven = (TextView) findViewById(R.id.textviewseven);
		textvieweight = (TextView) findViewById(R.id.textvieweight);
		textviewnine = (TextView) findViewById(R.id.textviewnine);
		textviewten = (TextView) findViewById(R.id.textviewten);

		/** 底部菜单数据更新 **/
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radio_first = (RadioButton) findViewById(R.id.radio_first);
		radio_news = (RadioButton) findViewById(R.id.radio_news);
		radio_produce = (RadioButton) findViewById(R.id.radio_produce);
		radio_about = (RadioButton) findViewById(R.id.radio_about);
		radio_more = (RadioButton) findViewById(R.id.radio_more);
		radio_five = (RadioButton) findViewById(R.id.radio_five);
		radio_six = (RadioButton) findViewById(R.id.radio_six);
		radio_seven = (RadioButton) findViewById(R.id.radio_seven);
		radio_eight = (RadioButton) findViewById(R.id.radio_eight);
		radio_nine = (RadioButton) findViewById(R.id.radio_nine);
		radio_ten = (RadioButton) findViewById(R.id.radio_ten);
		
		qipaofirst=(RadioButton) findViewById(R.id.qipaofirst);
		qipaotwo=(RadioButton) findViewById(R.id.qipaotwo);
		qipaothree=(RadioButton) findViewById(R.id.qipaothree);
		qipaofour=(RadioButton) findViewById(R.id.qipaofour);
		qipaofive=(RadioButton) findViewById(R.id.qipaofive);
		qipaosix=(RadioButton) findViewById(R.id.qipaosix);
		
		releativefirst=(RelativeLayout) findViewById(R.id.releativefirst);
		releativetwo=(RelativeLayout) findViewById(R.id.releativetwo);
		releativethree=(RelativeLayout) findViewById(R.id.releativethree);
		releativefour=(RelativeLayout) findViewById(R.id.releativefour);
		releativemores=(RelativeLayout) findViewById(R.id.releativemores);
		releativefive=(RelativeLayout) findViewById(R.id.releativefive);
		releativesix=(RelativeLayout) findViewById(R.id.releativesix);
		releativeseven=(RelativeLayout) findViewById(R.id.releativeseven);
		releativeeight=(RelativeLayout) findViewById(R.id.releativeeight);
		releativenine=(RelativeLayout) findViewById(R.id.releativenine);
		releativeten=(RelativeLayout) findViewById(R.id.releativeten);
		
		viewfirst=findViewById(R.id.viewfirst);
		viewtwo=findViewById(R.id.viewtwo);
		viewthree=findViewById(R.id.viewthree);
		viewfour=findViewById(R.id.viewfour);
		viewfive=findViewById(R.id.viewfive);
		
		releativemore=(RelativeLayout) findViewById(R.id.releativemore);//更多隐藏布局
		releative=(RelativeLayout) findViewById(R.id.releative);//更多隐藏布局下方的布局

		// Runs before the colors below, which override what the layout set.
		getview();
		if (receiveDate != null && receiveDate.size() != 0) {
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
			// IllegalArgumentException on any other string.
			radiogroup.setBackgroundColor(Color.parseColor(receiveDate.get(0).get("BottomMenuBarBackColor")));
			viewmenubarline.setBackgroundColor(Color.parseColor(receiveDate.get(0).get("MenuBarLineColor")));

			// Passing normal and active twice makes checked and enabled buttons use the active
			// color and unchecked enabled buttons use the normal color.
			ColorStateList csl = createColorStateList(
			Color.parseColor(receiveDate.get(0).get("BMenubarTextcolorNomal")),
			Color.parseColor(receiveDate.get(0).get("BMenubarTextcolorActive")),
			Color.parseColor(receiveDate.get(0).get("BMenubarTextcolorNomal")),
			Color.parseColor(receiveDate.get(0).get("BMenubarTextcolorActive")));
			radio_first.setTextColor(csl);
			radio_news.setTextColor(csl);
			radio_produce.setTextColor(csl);
			radio_about.setTextColor(csl);
			radio_more.setTextColor(csl);
			radio_five.setTextColor(csl);
			radio_six.setTextColor(csl);
			radio_seven.setTextColor(csl);
			radio_eight.setTextColor(csl);
			radio_nine.setTextColor(csl);
			radio_ten.setTextColor(csl);
			imageviewbutton.setTextColor(csl);

		}

		radio_first.setOnClickListener(this);
		radio_news.setOnClickListener(this);
		radio_produce.setOnClickListener(this);
		radio_about.setOnClickListener(this);
		radio_more.setOnClickListener(this);
		radio_five.setOnClickListener(this);
		radio_six.setOnClickListener(this);
		radio_seven.setOnClickListener(this);
		radio_eight.setOnClickListener(this);
		radio_nine.setOnClickListener(this);
		radio_ten.setOnClickListener(this);
		
		// indexOf gives -1 for this container, so its click only hides the "more" panel.
		releative.setOnClickListener(this);

	}

	/**
	 * Only adds flags; calling with false leaves any earlier fullscreen flags in place.
	 */
	public void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}

	private ColorStateList createColorStateList(int normal, int pressed,
	int focused, int unable) {
		// Colors pair with states by index, and the first matching state wins; with (N, A, N, A)
		// passed from getMenu, checked and enabled gives A, enabled only gives N, and a state with
		// none of these gives N. The second set matches the same states as the first, so it is
		// never chosen.
		int[] colors = new int[] { pressed, focused, normal, focused,
		unable, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_checked,
		android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
		android.R.attr.state_checked };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_checked };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/***
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public int getScreenWidth() {
		// Both sizes are in pixels, from the deprecated Display getters.
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	public int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * File branch: scans <external>/<package>/xml and parses each file whose path contains
	 * xmlName, appending every "row" tag as an InfoSort. It returns null if the folder is missing
	 * or empty or any file fails, and an empty list if no file matches. Resource branch: keeps
	 * rows parsed before an error.
	 */
	public List<InfoSort> getXmlInfo(int xmlId, boolean fromFiles, String xmlName) {
		List<InfoSort> info = new ArrayList<InfoSort>();
		if (fromFiles) {
			String packageName = GetpackageName();
			String FILE_LIST1 = Environment.getExternalStorageDirectory() + "/"
			+ packageName + "/xml";
			if (!new File(FILE_LIST1).exists()) {
				return null;
			}
			File path = new File(Environment.getExternalStorageDirectory()
			+ "/" + packageName + "/xml");
			File[] files = path.listFiles();
			if (files == null || files.length == 0) {
				return null;
			}
			for (int i = 0; i < files.length; i++) {
				// A substring test, so "topmenu.xml" also matches a file named "oldtopmenu.xml",
				// and rows from both land in one list.
				if (files[i].getAbsolutePath().contains(xmlName)) {
					String filename = files[i].getAbsolutePath();
					// try-with-resources closes the stream even when parsing throws.
					try (FileInputStream instream = new FileInputStream(filename)) {

						XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser parser = factory.newPullParser();
						parser.setInput(instream, "UTF-8");

						while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

							switch (parser.getEventType()) {
							case XmlPullParser.START_DOCUMENT:

								break;

							case XmlPullParser.START_TAG:

								if (parser.getName().equals("row")) {
									infoSort = new InfoSort();
									infoSort.setName(parser.getAttributeValue(
									null, "name"));
									// Menu rows carry an icon path, other files carry a type; both
									// kinds carry weburl.
									if (xmlName.contains("myxml.xml")) {
										infoSort.setImgurl(parser.getAttributeValue(null, "imgurl"));
										// RefreshMenu is read only when a row has more than three
										// attributes, e.g. name, imgurl, weburl and RefreshMenu.
										if (parser.getAttributeCount()>3) {
											infoSort.setRefreshMenu(parser.getAttributeValue(null, "RefreshMenu"));
										}
									} else {
										infoSort.setType(parser.getAttributeValue(null, "type"));
									}
									infoSort.setWeburl(parser.getAttributeValue(null, "weburl"));
									info.add(infoSort);
								}

								break;

							case XmlPullParser.END_TAG:

								break;
							}

							// Advancing here is what moves the loop toward END_DOCUMENT; without
							// it the loop would repeat on the same event.
							parser.next();
						}
					} catch (Exception e) {// 异常处理
						e.printStackTrace();
						return null;
					}
				}
			}
			return info;

		} else {
			// Reads the compiled XML bundled in res/xml.
			XmlResourceParser xr = getResources().getXml(xmlId);
			try {

				while (xr.getEventType() != XmlPullParser.END_DOCUMENT) {

					switch (xr.getEventType()) {
					case XmlPullParser.START_DOCUMENT:

						break;

					case XmlPullParser.START_TAG:

						if (xr.getName().equals("row")) {
							infoSort = new InfoSort();
							Log.i("xmljie", xr.getAttributeValue(null, "name")+"name");
							infoSort.setName(xr.getAttributeValue(null, "name"));
							if (xmlId == R.xml.myxml) {
								infoSort.setImgurl(xr.getAttributeValue(null, "imgurl"));
								Log.i("xmljie", xr.getAttributeValue(null, "imgurl")+"abouttag");

								if (xr.getAttributeCount()>3) {
									Log.i("xmljie", xr.getAttributeValue(null, "RefreshMenu")+"refreshmenu");

									infoSort.setRefreshMenu(xr.getAttributeValue(null, "RefreshMenu"));
								}
							} else {
								infoSort.setType(xr.getAttributeValue(null, "type"));
							}
							Log.i("xmljie", xr.getAttributeValue(null, "weburl")+"weburl");

							infoSort.setWeburl(xr.getAttributeValue(null, "weburl"));
							info.add(infoSort);
						}
						break;

					case XmlPullParser.END_TAG:

						break;
					}
					xr.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
	}

	/**
	 * Returns null if the package lookup throws; callers then build paths containing "null".
	 */
	public String GetpackageName() {
		String packageName = null;
		try {
			packageName = this.getPackageManager().getPackageInfo(
			this.getPackageName(), 0).packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Collects "string" and "color" tags as name/value pairs, with the name taken from the tag's
	 * first attribute whatever it is called. Null and empty return rules match getXmlInfo's file
	 * branch.
	 */
	public List<StringName> getMntXmlInfo(boolean fromFiles) {

		List<StringName> info = new ArrayList<StringName>();
		if (fromFiles) {

			String packageName = GetpackageName();
			String FILE_LIST1 = Environment.getExternalStorageDirectory() + "/"
			+ packageName + "/xml";
			if (!new File(FILE_LIST1).exists()) {
				return null;
			}
			File path = new File(Environment.getExternalStorageDirectory()
			+ "/" + packageName + "/xml");
			File[] files = path.listFiles();
			if (files == null || files.length == 0) {
				return null;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].getAbsolutePath().contains("newstring.xml")) {
					String filename = files[i].getAbsolutePath();

					try (InputStream instream = new FileInputStream(filename)) {
						XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser parser = factory.newPullParser();
						parser.setInput(instream, "UTF-8");

						while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

							switch (parser.getEventType()) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								String tagName = parser.getName();
								if (tagName.equals("string")
								|| tagName.equals("color")) {
									stringname = new StringName();
									stringname.setName(parser.getAttributeValue(0));
									// nextText moves the parser to the element's END_TAG, and the
									// next() below steps past it.
									stringname.setValue(parser.nextText());
									info.add(stringname);
								}

								break;

							case XmlPullParser.END_TAG:

								break;

							}
							parser.next();
						}
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			}
			return info;
		} else {
			// The bundled fallback, parsed from R.xml.newstring.
			XmlResourceParser xrp = getResources().getXml(R.xml.newstring);
			try {

				while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
					switch (xrp.getEventType()) {
					case XmlPullParser.START_TAG:
						String tagName = xrp.getName();
						if (tagName.equals("string")
						|| tagName.equals("color")) {
							stringname = new StringName();
							stringname.setName(xrp.getAttributeValue(0));
							stringname.setValue(xrp.nextText());
							info.add(stringname);
						}

						break;
					}
					xrp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

	}

	/**
	 * Every branch below starts AboutActivity; the intent carries the raw weburl, while Weburl
	 * gets the decoded form. The activity id is param_name + param_type, e.g. "Home" and "0" give
	 * "Home0".
	 */
	public void jumpToPage(String param_type, String param_name,
			String weburl) {
		imageviewbutton.setChecked(false);
		try {
			// URLDecoder throws IllegalArgumentException on a malformed % sequence; the exception
			// is swallowed and Weburl keeps its earlier value.
			Weburl=URLDecoder.decode(weburl, "utf-8");
		} catch (Exception e) {
		}
		ZitianNewsActivity.name = param_name + param_type;
		Intent intent = new Intent();
		rlNewsMain = (RelativeLayout) findViewById(R.id.layout_news_main);
		intent.putExtra("weburl", weburl);
		intent.putExtra("zipname", zipname);
		intent.putExtra("appid", appid);

		if (receiveDate.get(0).containsKey("OpenBMKmap")) {
			if (receiveDate.get(0).get("OpenBMKmap").equalsIgnoreCase("1")&&weburl.startsWith("app://www/index.html")) {
				// 本地首页同样由AboutActivity打开
				intent.setClass(this, AboutActivity.class);
			}else {
				intent.setClass(this, AboutActivity.class);
			}
		}else{
			intent.setClass(this, AboutActivity.class);
		}
		// With FLAG_ACTIVITY_SINGLE_TOP, an activity already running under the same id gets
		// onNewIntent instead of being started again.
		vNewsMain = getLocalActivityManager()
		.startActivity(param_name + param_type,
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
		.getDecorView();
		// Clears the old page first, so the container only ever holds the latest page.
		rlNewsMain.removeAllViews();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT);
		rlNewsMain = (RelativeLayout) findViewById(R.id.layout_news_main);
		rlNewsMain.addView(vNewsMain, params);
	}

	public void handleDecode(Result rawResult, Bitmap barcode,
	float scaleFactor) {

	}
	@Override
	public void onClick(View v) {
		// Toggles the extra-menu panel only when "more" is in use; with five or fewer entries this
		// button is entry 4 and falls through to open it.
		if (v == radio_more && infosorts.size() > 5) {// 更多：显示或隐藏更多菜单
			releativemore.setVisibility(releativemore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		releativemore.setVisibility(View.GONE);
		// The center button maps to entry 2 for five entries and to entry 1 for three, matching
		// getview; any view not in radiobuttons gives -1.
		int i = v == imageviewbutton ? (infosorts.size() > 4 ? 2 : 1) : radiobuttons.indexOf(v);
		// Slots after "more" hold entry slot - 1, e.g. radio_six in slot 6 opens entry 5.
		if (i > 4) {// 更多菜单中的按钮排在"更多"之后
			i--;
		}
		if (i >= 0) {
			jumpToPage(String.valueOf(i), infosorts.get(i).getName(), infosorts.get(i).getWeburl());
		}
	}
}
