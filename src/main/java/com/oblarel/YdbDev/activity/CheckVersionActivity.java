/*
 * Compares the installed app and its downloaded web-package and XML resources against a version
 * record fetched as JSON from a remote server, then blocks the app, offers an APK download, or
 * starts a resource update. getversion is the entry point. It records Wi-Fi reachability,
 * reconciles stored resource versions with files on external storage and reads the local app
 * version, then runs GetVersionTask. That task fetches the record off the UI thread; its
 * onPostExecute parses it, saves fields to the "filename" preferences, compares versions and picks
 * a single outcome. Instance fields carry data between these steps, and public static flags are
 * left set for other classes.
 */
package com.oblarel.YdbDev.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.YdbDev.appbywta.R;
import com.oblarel.YdbDev.utility.HttpDataUtils;
import com.oblarel.YdbDev.utility.NetUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Not an Activity itself: it wraps the Activity passed in and uses it for preferences, resources,
 * dialogs and starting other components.
 */
public class CheckVersionActivity {
   /**
    * Server app version, or local_version when no usable response arrived.
    */
   public static float app_version = 0;
   /**
    * Installed version as converted by ToVersion; stays 0 if getCurrentVersion fails.
    */
   public static float local_version = 0;
   /**
    * This flag and the next two are only ever set to true in this class, when an update path
    * launches ProgressDialogActivity.
    */
   public static boolean isonresume = false;
   public static boolean isResume = false;
   public static boolean issdcard =false;
   public static boolean issvnresum = false;
   /**
    * Null whenever no server record was parsed.
    */
   public static String app_update_url;
   /**
    * True from the start of the request until onPostExecute finishes.
    */
   public static boolean isversion = false;
   /**
    * Read from the same "version" field as app_version; onPostExecute compares it with
    * local_version to decide whether to show the upgrade dialog.
    */
   public static float low_version = 0;
   public static String upgraderemindinfos;
   public static String local_version_name;
   public static String packageName;
    /**
     * Default that is restored when the server record is missing or unparsable.
     */
    public static String package_id ="3";
    public Activity activity = null;
    /**
     * Local web-package and XML versions loaded by getsvnversion; the plural-named fields below
     * hold the server's values for the same two things.
     */
    public String SvnOnlineVersion = "";
    public String XmlVersion = "";
    String AlerTexts;
    /**
     * Defaults used when no server record arrives: Wi-Fi-only updates and update mode "1" (ask in
     * a dialog).
     */
    String IsWifiUpdates = "true";
    String UpdateModes = "1";
    String SvnOnlineVersions = "";
    String OffLinePackageUrls = "";
    String XmlVersions = "";
    String xmlname = "";
    String XmlDataRootUrl = "";
    String xmlRootPath = "";
    String apps_id;
    boolean iswifi = true;
    /**
     * "0" means no update, "1" both package and XML, "2" package only, "3" XML only, as derived
     * near the end of onPostExecute.
     */
    String isupdate = "0";
    /**
     * Whether the network condition for a resource update holds: Wi-Fi when IsWifiUpdates is
     * "true", otherwise any connection.
     */
    boolean iswificonnect = false;
    /**
     * Used only by showDialog so its click listeners can reach the dialog; the blocking dialogs in
     * onPostExecute use local variables of the same name.
     */
    AlertDialog builds = null;
    /**
     * "1" makes onPostExecute show a blocking dialog that exits the app.
     */
    String isTimeOut = "0";
    public String appState = "";
    public String apkname = "";
    /**
     * "-1" blocks the app in the same way as a timed-out state.
     */
    String id = "";
    String appid = "";
    String ResourceVersion = "0";
    public CheckVersionActivity(Activity activity) {
        this.activity = activity;



    }
    /**
     * Restores the locally recorded resource versions, falling back to the versions bundled as
     * string resources when the stored value is empty or the files on disk are missing. This keeps
     * a stale stored version from hiding a needed download.
     */
    public void getsvnversion()
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("filename",
                activity.MODE_PRIVATE);
        SvnOnlineVersion = sharedPreferences.getString("SvnOnlineVersions", "");
        XmlVersion = sharedPreferences.getString("XmlVersions", "");
        // The app id forms part of the unpacked package path checked below.
        appid = activity.getResources().getString(R.string.appsid);

        // An empty stored value means nothing has been recorded yet, so the bundled version
        // becomes the local one.
        if(SvnOnlineVersion.length()==0)
        {
            SvnOnlineVersion = activity.getResources().getString(R.string.YDBsvnversion);
            SharedPreferences settings =activity.getSharedPreferences("filename",
                    activity.MODE_PRIVATE);
            Editor editor = settings.edit();
            editor.putString("SvnOnlineVersions", SvnOnlineVersion);

            // The unzip flag is reset together with the version whenever the bundled package
            // version is adopted.
            editor.putString("isunzip", "false");
            editor.commit();
        }else
        {
            // For example, <external storage>/<package name>/zip/<appid>/www/index.html; if this
            // entry page is absent, the stored version is treated as invalid.
            String zippath = Environment.getExternalStorageDirectory()+"/"+activity.getPackageName()+"/zip/"+appid+"/www/index.html";
            File zipfile = new File(zippath);
            if(!zipfile.exists())
            {
                SvnOnlineVersion = activity.getResources().getString(R.string.YDBsvnversion);
                SharedPreferences settings =activity.getSharedPreferences("filename",
                        activity.MODE_PRIVATE);
                Editor editor = settings.edit();
                editor.putString("SvnOnlineVersions", SvnOnlineVersion);

                editor.putString("isunzip", "false");
                editor.commit();
            }

        }





        if(XmlVersion.length()==0)
        {
            XmlVersion = activity.getResources().getString(R.string.YDBxmlversion);
            SharedPreferences settings =activity.getSharedPreferences("filename",
                    activity.MODE_PRIVATE);
            Editor editor = settings.edit();
            editor.putString("XmlVersions", XmlVersion);
            editor.commit();
        }else
        {
            // The XML version is kept only while the xml directory exists and has at least one
            // entry.
            String xmlpath = Environment.getExternalStorageDirectory()+"/"+activity.getPackageName()+"/xml";
            File xmlfile = new File(xmlpath);
            if(!xmlfile.exists())
            {
                XmlVersion = activity.getResources().getString(R.string.YDBxmlversion);
                SharedPreferences settings =activity.getSharedPreferences("filename",
                        activity.MODE_PRIVATE);
                Editor editor = settings.edit();
                editor.putString("XmlVersions", XmlVersion);
                editor.commit();
            }else
            {
                File[] files = xmlfile.listFiles();
                if(files.length == 0)
                {
                    XmlVersion = activity.getResources().getString(R.string.YDBxmlversion);
                    SharedPreferences settings =activity.getSharedPreferences("filename",
                            activity.MODE_PRIVATE);
                    Editor editor = settings.edit();
                    editor.putString("XmlVersions", XmlVersion);
                    editor.commit();
                }
            }

        }
    }
    /**
     * Call order matters. getwifi sets iswifi and getsvnversion sets SvnOnlineVersion and
     * XmlVersion, both of which onPostExecute reads. getCurrentVersion sets local_version for the
     * upgrade check. The string resources loaded here are defaults that the server record may
     * replace.
     */
    public void  getversion()
    {
        getwifi();
        getsvnversion();
        getCurrentVersion();
        apps_id  = activity.getResources().getString(R.string.appsid);
        upgraderemindinfos = activity.getResources().getString(R.string.upgraderemindinfo);
        AlerTexts = activity.getResources().getString(R.string.alerttext);
        new GetVersionTask().execute();
    }

    /**
     * iswifi is true only when Wi-Fi is connected and NetUtil.detect also succeeds; every other
     * case leaves it false.
     */
    public void getwifi()
    {
        if(NetUtil.isWifiContected(activity)) {
            if(NetUtil.detect(activity)) {
                iswifi = true;
            }else {
                iswifi = false;
            }
        }else {
            iswifi = false;
        }
    }

    /**
     * A versionname resource of "0" means the package's own versionName is used. Any exception is
     * printed and swallowed, which leaves local_version and packageName at their earlier values.
     */
    public void getCurrentVersion()
    {

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            local_version_name = activity.getResources().getString(R.string.versionname);
            if(local_version_name.equalsIgnoreCase("0"))
            {
                local_version_name = info.versionName;
            }
            local_version = ToVersion(local_version_name);
            packageName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Joins the numeric parts of a dotted version after a leading "0" and parses the result as a
     * float; three-part versions are then multiplied by 10. For example, "1.2.3" gives "0123",
     * then 123, then 1230. "1.2" gives "012", which is 12. "1.05" gives "015", which is 15,
     * because parseInt drops leading zeros. A non-numeric or empty part throws
     * NumberFormatException to the caller.
     */
    private float ToVersion(String versionString)
    {
        int[] versionInts;
        String vsersion ="0";
        float versions;

        String versionStrings[] = versionString.split("\\.");


        versionInts = new int[versionStrings.length];

        for(int i=0;i<versionStrings.length;i++)
        {
            versionInts[i] = Integer.parseInt(versionStrings[i]);


            vsersion += versionInts[i];

        }
        versions = Float.parseFloat(vsersion);
        if(versionStrings.length ==3)
        {
            versions = versions*10;
        }
        return versions;
    }

    /**
     * Fetches the version record off the UI thread and applies it on the UI thread.
     */
    class GetVersionTask extends AsyncTask <Integer, Integer, String>
    {
        private String jsonData = null ;

        private JSONObject jsonObject;

        @Override
        protected String doInBackground(Integer... params) {
            // Returns null when there is no network or NetUtil.detect fails; onPostExecute then
            // takes its offline branch.
            if(NetUtil.isNetworkConnected(activity))
            {
                if(NetUtil.detect(activity))
                {
                    isversion = true;
                    // apps_id must be a numeric string, because it is parsed to an int before
                    // being placed in the query.
                    jsonData = HttpDataUtils.getJsonData("http://api.example/Default.aspx?type=app&id="+Integer.parseInt(apps_id));
                }else
                {
                    return null;
                }
            }else
            {
                return null;
            }
            return jsonData;
        }
        @Override
        protected void onPostExecute(String result)
        {
            try {

                this.jsonData = result;
                if(this.jsonData != null) {
                    jsonObject = new JSONObject(this.jsonData);
                    // The "Table" field holds a JSON array, and only its first row is used. An
                    // empty array throws and lands in the catch branch.
                    JSONArray table = new JSONArray(jsonObject.getString("Table"));
                    JSONObject results = (JSONObject) table.get(0);
                    if(results.has("isTimeOut"))
                    {
                        isTimeOut = results.getString("isTimeOut");
                    }else
                    {
                        isTimeOut = "0";
                    }
                    // Both values come from "version", so the forced-upgrade check below compares
                    // the installed version with the server's current version.
                    app_version = ToVersion(results.getString("version"));
                    low_version = ToVersion(results.getString("version"));
                    // A non-empty UpgradeRemindInfo replaces the bundled reminder text; an empty
                    // one keeps it.
                    if(results.getString("UpgradeRemindInfo") != null)
                    {
                        if(results.getString("UpgradeRemindInfo").length()!=0)
                        {
                            upgraderemindinfos = results.getString("UpgradeRemindInfo");
                        }
                    }
                    // SignKey and createtime are stored only when present. These commits happen
                    // before the required fields below are read, so a record missing a later field
                    // still leaves them saved.
                    if(results.has("SignKey"))
                    {
                        String signkey = results.getString("SignKey");

                        SharedPreferences settings =activity.getSharedPreferences("filename",
                                activity.MODE_PRIVATE);
                        Editor editor = settings.edit();
                        editor.putString("SignKey",signkey );
                        editor.commit();
                    }

                    if(results.has("createtime"))
                    {
                        String createtime = results.getString("createtime");

                        SharedPreferences settings =activity.getSharedPreferences("filename",
                                activity.MODE_PRIVATE);
                        Editor editor = settings.edit();
                        editor.putString("createtime",createtime );
                        editor.commit();
                    }


                    // These getString calls need their keys; a missing key throws, and the catch
                    // branch then resets the fields.
                    package_id = results.getString("package_id");
                    appState = results.getString("appState");
                    apkname = results.getString("url");

                    // Saving isTimeOut and appState lets the offline branch restore a blocked
                    // state when the server cannot be reached.
                    SharedPreferences settings =activity.getSharedPreferences("filename",
                            activity.MODE_PRIVATE);
                    Editor editor = settings.edit();
                    editor.putString("isTimeOut",isTimeOut );
                    editor.putString("appState", appState);
                    editor.putString("package_id",package_id);
                    editor.commit();
                    id = results.getString("id");
                    IsWifiUpdates = results.getString("IsWifiUpdate");
                    UpdateModes = results.getString("UpdateMode");
                    AlerTexts = results.getString("AlerText");
                    SvnOnlineVersions = results.getString("SvnOnlineVersion");
                    OffLinePackageUrls =results.getString("OffLinePackageUrl");
                    XmlVersions = results.getString("XmlVersion");
                    xmlname  = results.getString("XmlNames");
                    if(results.has("ResourceVersion"))
                    {
                        ResourceVersion = results.getString("ResourceVersion");
                    }


                    // optString yields "" when the key is absent, while xmlRootPath is assigned
                    // only when it is present and otherwise keeps its earlier value.
                    XmlDataRootUrl = results.optString("XmlDataRootUrl");
                    if(results.has("XmlDataRootUrl"))
                    {
                        xmlRootPath =  results.getString("XmlDataRootUrl");
                    }


                    // The APK URL is built from apps_id; the response's "url" value is used only
                    // later, as the download file name.
                    app_update_url = "https://downloads.example/DownLoad/"+apps_id+"/apk";
                }else {
                    // With no response, app_version equals local_version and app_update_url is
                    // null. isTimeOut and appState come from the last saved record, so a blocked
                    // state persists offline.
                    app_version = local_version;
                    app_update_url = null;


                    SharedPreferences sharedPreferences = activity.getSharedPreferences("filename",
                            activity.MODE_PRIVATE);
                    isTimeOut = sharedPreferences.getString("isTimeOut", "");
                    appState = sharedPreferences.getString("appState", "");

                    IsWifiUpdates = "true";
                    UpdateModes = "1";
                    AlerTexts = "";
                    SvnOnlineVersions = activity.getResources().getString(R.string.YDBsvnversion);
                    OffLinePackageUrls = "";
                    XmlVersions = activity.getResources().getString(R.string.YDBxmlversion);
                    XmlDataRootUrl = "";
                    xmlRootPath = "";
                    xmlname = "";
                    iswifi = true;
                    isupdate = "0";
                    package_id = "3";
                    id = "0";
                }
            } catch (Exception e) {
                // Unlike the offline branch, isTimeOut is left unchanged and appState is cleared.
                // jsonData is still non-null here when parsing failed, so the block below runs
                // with the bundled versions as the server values.
                e.printStackTrace();
                app_version = local_version;
                app_update_url = null;
                appState = "";
                IsWifiUpdates = "true";
                UpdateModes = "1";
                AlerTexts = "";
                SvnOnlineVersions =  activity.getResources().getString(R.string.YDBsvnversion);
                OffLinePackageUrls = "";
                XmlVersions = activity.getResources().getString(R.string.YDBxmlversion);
                XmlDataRootUrl = "";
                xmlRootPath = "";
                xmlname = "";
                iswifi = true;
                isupdate = "0";
                package_id = "3";
                id = "0";
            }
            // Resource reconciliation and update selection run only when some response text was
            // received.
            if(this.jsonData != null ) {
                if(SvnOnlineVersions.length() != 0) {
                    // If the bundled package version is at least the server's (bundled 5, server
                    // 4, for example), the bundled one becomes the local version and the unzip
                    // flag is cleared.
                    if (Float.parseFloat(activity.getResources().getString(R.string.YDBsvnversion)) >= Float.parseFloat(SvnOnlineVersions)) {

                        SvnOnlineVersion = activity.getResources().getString(R.string.YDBsvnversion);
                        SharedPreferences settings = activity.getSharedPreferences("filename",
                                activity.MODE_PRIVATE);
                        Editor editor = settings.edit();
                        editor.putString("SvnOnlineVersions", SvnOnlineVersion);
                        editor.putString("isunzip", "false");
                        editor.commit();
                    }
                }
                if(XmlVersions.length() !=0) {
                    // Same rule for XML. In addition, the contents of the xml and logo directories
                    // are deleted, while the directories themselves remain, because delete is
                    // called on each child.
                    if (Float.parseFloat(activity.getResources().getString(R.string.YDBxmlversion)) >= Float.parseFloat(XmlVersions)) {
                        XmlVersion = activity.getResources().getString(R.string.YDBxmlversion);
                        SharedPreferences settings = activity.getSharedPreferences("filename",
                                activity.MODE_PRIVATE);
                        Editor editor = settings.edit();
                        editor.putString("XmlVersions", XmlVersion);
                        editor.commit();

                        String xmlpath = Environment.getExternalStorageDirectory()+"/"+activity.getPackageName()+"/xml";
                        File xmlfile = new File(xmlpath);

                        if(xmlfile.exists()) {
                            File[] files = xmlfile.listFiles();
                            for(int i =0;i<files.length;i++) {
                                delete(files[i]);
                            }
                        }
                        String xmlpathlog = Environment.getExternalStorageDirectory()+"/"+activity.getPackageName()+"/logo";
                        File xmllogofile = new File(xmlpathlog);
                        if(xmllogofile.exists()) {
                            File[] filelogos = xmllogofile.listFiles();
                            for(int i =0;i<filelogos.length;i++) {
                                delete(filelogos[i]);
                            }
                        }
                    }
                }
                // Empty server versions become "0" so parseFloat cannot fail and no update is
                // flagged for them.
                if(SvnOnlineVersions.length()==0)
                {
                    SvnOnlineVersions = "0";
                }
                if(XmlVersions.length() == 0)
                {
                    XmlVersions = "0";
                }
                // For example, local package 3 against server 4, with local XML 2 against server
                // 2, fails the first test, passes the second and gives "2". A package update
                // outranks an XML-only one.
                if (Float.parseFloat(SvnOnlineVersion) < Float.parseFloat(SvnOnlineVersions) && Float.parseFloat(XmlVersion) < Float.parseFloat(XmlVersions)) {

                    isupdate = "1";
                } else if (Float.parseFloat(SvnOnlineVersion) < Float.parseFloat(SvnOnlineVersions)) {

                    isupdate = "2";

                } else if(Float.parseFloat(XmlVersion) < Float.parseFloat(XmlVersions)) {
                    //更新XML
                    isupdate = "3";
                }else {
                    isupdate = "0";
                }

                // With IsWifiUpdate "true" the Wi-Fi result from getwifi decides; otherwise any
                // network connection is enough.
                if(IsWifiUpdates.equalsIgnoreCase("true")) {
                    if(iswifi) {
                        iswificonnect = true;
                    }else {
                        iswificonnect = false;
                    }

                }else {
                    if(NetUtil.isNetworkConnected(activity)) {
                        iswificonnect = true;
                    }else {
                        iswificonnect = false;
                    }
                }
            }

            // Outcomes are checked in priority order: id "-1", then isTimeOut "1", then the forced
            // upgrade when local_version < low_version, then a resource update by UpdateMode "1",
            // "2" or "3", and finally a toast when ZitianNewsActivity.titleversion is set.
            if(id.equalsIgnoreCase("-1"))
            {
                RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater
                        .from(activity).inflate(R.layout.layout_updatedialog,
                                null);
                final AlertDialog  builds = new AlertDialog.Builder(activity).create();
                // The dialog cannot be cancelled and its cancel button is hidden, so the only
                // action left is confirm. Confirm exits the application, finishes the activity and
                // kills the process.
                builds.setCancelable(false);
                builds.show();
                builds.getWindow().setContentView(dialogLayout);
                TextView titletext = (TextView)builds.findViewById(R.id.updatetextview);
                String Remindering = activity.getResources().getString(R.string.Remindering);
                titletext.setText(Remindering);
                TextView remindtext = (TextView)builds.findViewById(R.id.updatetext);
                remindtext.setText(appState);
                RelativeLayout releativecancel = (RelativeLayout)builds.findViewById(R.id.dialogcancelremind);
                RelativeLayout releativeconfirm = (RelativeLayout)builds.findViewById(R.id.dialogconfirmupdate);
                releativecancel.setVisibility(View.GONE);
                releativeconfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builds.dismiss();
                        SysApplication.getInstance().exit();
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }else if(isTimeOut.equalsIgnoreCase("1"))
            {
                // An empty appState falls back to the bundled timeout message for display.
                if(appState==null||appState.length()==0)
                {
                    appState = activity.getResources().getString(R.string.isTimeOut);
                }
                RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater
                        .from(activity).inflate(R.layout.layout_updatedialog,
                                null);
                final AlertDialog  builds = new AlertDialog.Builder(activity).create();
                builds.setCancelable(false);
                builds.show();
                builds.getWindow().setContentView(dialogLayout);
                TextView titletext = (TextView)builds.findViewById(R.id.updatetextview);
                String Remindering = activity.getResources().getString(R.string.Remindering);
                titletext.setText(Remindering);
                TextView remindtext = (TextView)builds.findViewById(R.id.updatetext);
                remindtext.setText(appState);
                RelativeLayout releativecancel = (RelativeLayout)builds.findViewById(R.id.dialogcancelremind);
                RelativeLayout releativeconfirm = (RelativeLayout)builds.findViewById(R.id.dialogconfirmupdate);
                releativecancel.setVisibility(View.GONE);
                releativeconfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builds.dismiss();
                        SysApplication.getInstance().exit();
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

            }else{
                // For example, installed "1.2.3" gives 1230 and server "1.2.4" gives 1240, so the
                // upgrade dialog appears. Equal or lower server versions fall through to the
                // resource-update checks.
                if (local_version < low_version) {
                    RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater
                            .from(activity).inflate(
                                    R.layout.layout_updatedialog,
                                    null);
                    final AlertDialog  builds = new AlertDialog.Builder(activity).create();
                    builds.setCancelable(false);
                    builds.show();
                    builds.getWindow().setContentView(dialogLayout);
                    TextView titletext = (TextView)builds.findViewById(R.id.updatetextview);
                    String appupgrades = activity.getResources().getString(R.string.appupgrade);
                    titletext.setText(appupgrades);
                    TextView text = (TextView)builds.findViewById(R.id.updatetext);
                    text.setText(upgraderemindinfos);
                    RelativeLayout releativecancel = (RelativeLayout)builds.findViewById(R.id.dialogcancelremind);
                    RelativeLayout releativeconfirm = (RelativeLayout)builds.findViewById(R.id.dialogconfirmupdate);
                    // Cancelling only dismisses the dialog, and the app continues with its current
                    // version.
                    releativecancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            builds.dismiss();
                        }
                    });
                    releativeconfirm.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(app_update_url);
                           // The server-supplied name gets ".apk" appended. Without one, the last
                           // segment of the package name is used, so a package "a.b.demo" yields
                           // "demo.apk".
                           if(apkname!=null&&apkname.length()!=0)
                           {
                               apkname = apkname +".apk";
                           }else {
                               String packname = activity.getPackageName();
                               int indexpos = packname.lastIndexOf(".");
                               apkname = packname.substring(indexpos + 1, packname.length())+".apk";
                           }
                            // From API 23 the storage permissions must already be granted.
                            // Otherwise a settings dialog is shown and nothing is downloaded, and
                            // the upgrade dialog is dismissed in both cases.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                                if(EasyPermissions.hasPermissions(activity, perms))
                                {
                                    initDownloadManager(uri,apkname);
                                }else
                                {
                                    new AppSettingsDialog.Builder(activity)
                                            .setTitle("申请权限")
                                            .setRationale("更新软件，需要用到读写权限，请前往后台设置")
                                            .build().show();

                                }
                            }else {
                                initDownloadManager(uri, apkname);
                            }
                            builds.dismiss();
                        }
                    });
                }else if (!isupdate.equalsIgnoreCase("0") && UpdateModes.equalsIgnoreCase("1") && iswificonnect && jsonData != null)
                {
                    //更新对话框
                    showDialog(activity, 2);
                }else if (!isupdate.equalsIgnoreCase("0") && UpdateModes.equalsIgnoreCase("2") && iswificonnect && jsonData != null) {
                    //后台更新,跳转页面
                    isResume = true;
                    // Extras depend on isupdate. "1" passes the package URL as "zipxml" along with
                    // the XML data. "2" passes it as "zipurl". "3" adds the "xml" marker with only
                    // the XML data.
                    Intent intent = new Intent();
                    if (isupdate.equalsIgnoreCase("1")) {
                        isonresume = true;
                        issvnresum = true;

                        intent.putExtra("xmlname", xmlname);
                        intent.putExtra("xmlRootPath", xmlRootPath);
                        intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
                        intent.putExtra("zipxml", OffLinePackageUrls);
                        intent.putExtra("SvnOnlineVersions",SvnOnlineVersions);
                        intent.putExtra("XmlVersions", XmlVersions);
                        intent.putExtra("ResourceVersion", ResourceVersion);
                    } else if (isupdate.equalsIgnoreCase("2")) {
                        issvnresum = true;
                        intent.putExtra("zipurl", OffLinePackageUrls);
                        intent.putExtra("SvnOnlineVersions",SvnOnlineVersions);
                    } else {
                        intent.putExtra("xml", "xml");

                        intent.putExtra("xmlname", xmlname);
                        intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
                        intent.putExtra("xmlRootPath", xmlRootPath);
                        intent.putExtra("XmlVersions", XmlVersions);
                        intent.putExtra("ResourceVersion", ResourceVersion);
                        isonresume = true;
                    }
                    intent.setClass(activity, ProgressDialogActivity.class);
                    activity.startActivity(intent);
                }else if (!isupdate.equalsIgnoreCase("0") && UpdateModes.equalsIgnoreCase("3") && iswificonnect && jsonData != null) {
                    //本地更新，启动service
                    SharedPreferences settings = activity.getSharedPreferences("filename",
                            activity.MODE_PRIVATE);
                    Editor editor = settings.edit();
                    if (isupdate.equalsIgnoreCase("1")) {

                        editor.putString("OffLinePackageUrls",OffLinePackageUrls);
                        editor.putString("SvnOnlineVersions",SvnOnlineVersions);
                        editor.putString("XmlVersions", XmlVersions);
                        editor.putString("ResourceVersion", ResourceVersion);
                        editor.putString("zipxml", "zipxml");
                        editor.putString("xmlname",xmlname);
                        editor.putString("XmlDataRootUrl",XmlDataRootUrl);
                        editor.putString("xmlRootPath",xmlRootPath);
                        editor.commit();
                    } else if (isupdate.equalsIgnoreCase("2")) {
                        Log.i("zip","pkgzip");
                        editor.putString("zip", "zip");
                        editor.putString("OffLinePackageUrls",OffLinePackageUrls);
                        editor.putString("SvnOnlineVersions",SvnOnlineVersions);
                        editor.commit();
                    } else {
                        editor.putString("xml", "xml");
                        editor.putString("xmlname", xmlname);
                        editor.putString("XmlVersions", XmlVersions);
                        editor.putString("ResourceVersion", ResourceVersion);
                        editor.putString("XmlDataRootUrl",XmlDataRootUrl);
                        editor.putString("xmlRootPath",xmlRootPath);
                        editor.commit();
                    }

                    Intent intent = new Intent(activity,MyService.class);
                    activity.startService(intent);
                }else if(ZitianNewsActivity.titleversion!=null)
                {
                    Toast.makeText(activity,R.string.isnewversion, Toast.LENGTH_SHORT).show();
                    ZitianNewsActivity.titleversion = null;
                }

            }
            // The in-flight flag is cleared on every path, including the offline and failure ones.
            isversion = false;
            super.onPostExecute(result);

        }
    }
    /**
     * Enqueues the APK with the system DownloadManager into the public Downloads directory, with a
     * notification that stays after completion, and saves the file name and download id in the
     * "downloadapk" preferences. apkname must contain a dot, because the log line cuts the name at
     * its last dot.
     */
    private void initDownloadManager(Uri url,String apkname) {
        DownloadManager downloadManager = (DownloadManager)  activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(url);
        Log.i("initdownload",apkname.substring(0, apkname.lastIndexOf(".")) + apkname );
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,apkname);
        request.setDescription("新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        long apk = downloadManager.enqueue(request);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("downloadapk",
                activity.MODE_PRIVATE);
        // Two separate editors each commit one value, so the name and the id are written one after
        // the other.
        sharedPreferences.edit().putString("apkname",apkname).commit();
        sharedPreferences.edit().putLong("apk",apk).commit();
    }
    /**
     * Only action 2 is handled; any other value shows nothing. The dialog is kept in the builds
     * field so both listeners can dismiss it.
     */
    public void showDialog(final Context context, int action) {
        if (action == 2) {

            RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater
                    .from(activity).inflate(R.layout.layout_xmldialog,
                            null);
            builds = new AlertDialog.Builder(activity).create();
            builds.setCancelable(false);
            builds.show();
            builds.getWindow().setContentView(dialogLayout);
            TextView updatetextviews = (TextView) builds.findViewById(R.id.updatetextviews);
            // An empty server alert text keeps whatever text the layout defines.
            if (AlerTexts.length() != 0) {
                updatetextviews.setText(AlerTexts);
            }
            RelativeLayout releativerecancel = (RelativeLayout) builds.findViewById(R.id.releativerecancel);
            RelativeLayout releativereconfirm = (RelativeLayout) builds.findViewById(R.id.releativereconfirm);
            releativerecancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    builds.dismiss();

                }
            });
            // Confirm sets the same static flags and extras as the mode "2" branch in
            // onPostExecute before opening ProgressDialogActivity.
            releativereconfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    builds.dismiss();
                    isResume = true;
                    //后台更新,跳转页面
                    Intent intent = new Intent();
                    if (isupdate.equalsIgnoreCase("1")) {
                        isonresume = true;
                        issvnresum = true;

                        intent.putExtra("xmlname", xmlname);
                        intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
                        intent.putExtra("xmlRootPath", xmlRootPath);
                        intent.putExtra("zipxml", OffLinePackageUrls);
                        intent.putExtra("SvnOnlineVersions",SvnOnlineVersions);
                        intent.putExtra("XmlVersions", XmlVersions);
                        intent.putExtra("ResourceVersion", ResourceVersion);

                    } else if (isupdate.equalsIgnoreCase("2")) {
                        issvnresum = true;

                        intent.putExtra("zipurl", OffLinePackageUrls);
                        intent.putExtra("SvnOnlineVersions",SvnOnlineVersions);

                    } else {
                        intent.putExtra("xml", "xml");
                        intent.putExtra("xmlname", xmlname);
                        intent.putExtra("XmlDataRootUrl", XmlDataRootUrl);
                        intent.putExtra("xmlRootPath", xmlRootPath);

                        intent.putExtra("XmlVersions", XmlVersions);
                        intent.putExtra("ResourceVersion", ResourceVersion);

                        isonresume = true;
                    }


                    intent.setClass(activity, ProgressDialogActivity.class);
                    activity.startActivity(intent);


                }
            });
        }
    }
    /**
     * Deletes depth-first: files are removed directly, and directories are emptied recursively and
     * then removed. A null listFiles result is handled the same as an empty directory. Failed
     * deletions are ignored.
     */
    public void delete(File file) {
        if (file.isFile()) {
            file.getAbsoluteFile().delete();
        }
        if (file.isDirectory()) {
            File[] filelist = file.listFiles();
            if (filelist == null || filelist.length == 0) {
                file.getAbsoluteFile().delete();
            } else {
                for (int i = 0; i < filelist.length; i++) {// 遍历文件夹所有内容
                    delete(filelist[i]);// 递归调用，处理文件夹或文件
                }
                file.getAbsoluteFile().delete();
            }
        }
    }
}
