/*
 * Runs the app's main screen: a bottom tab bar of fragments built from the MainTab enum, a today
 * shortcut in the title bar, and a remote configuration check started on each creation. The
 * activity keeps one Calendar as the selected date, and resetToToday and getCalendar push that
 * date into whichever fragment the tab host currently shows, which must be a BaseFragment or the
 * cast throws. UpdateCheckTask fetches a JSON document over HTTP and copies its ad, red-packet and
 * holiday settings into AdConfig. It then decides whether the cached holiday file is kept, deleted
 * or downloaded again. Last, it may show an update dialog that installs a cached APK or starts an
 * APK download.
 */
package com.lorvidor.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.enneahedron.calendar.R;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.ad.AdConfig;
import com.lorvidor.calendar.data.CityDbHelper;
import com.lorvidor.calendar.fragment.BaseFragment;
import com.lorvidor.calendar.ui.MyFragmentTabHost;
import com.lorvidor.calendar.util.ApkDownloadTask;
import com.lorvidor.calendar.util.AppSetup;
import com.lorvidor.calendar.util.CityDbUtil;
import com.lorvidor.calendar.util.DataCleaner;
import com.lorvidor.calendar.util.FileUtil;
import com.lorvidor.calendar.util.HolidayDownloader;
import com.lorvidor.calendar.util.HttpUtil;
import com.lorvidor.calendar.util.MainTab;
import com.lorvidor.calendar.util.UpdateInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {

    /**
     * Selected date shared with the fragments; within this class only resetToToday sets it, and
     * getCalendar hands out this same instance, so a caller that modifies it changes the
     * activity's selection.
     */
    private Calendar calendar = Calendar.getInstance();
    public static int minYear = 1901;
    public static int maxYear = 2100;
    private MyFragmentTabHost tabHost;

    private FrameLayout bottomNavLayout;
    Toolbar toolbar;
    private LinearLayout todayLayout;
    private Button todayButton;

    /**
     * Copies today's year, month and day into the shared calendar and has the visible fragment
     * select that date. Calendar.MONTH is zero-based, so selectDate receives 0 for January. set(y,
     * m, d) leaves the time-of-day fields of the shared calendar as they were.
     */
    private void resetToToday() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        this.calendar.set(year, month, day);
        ((BaseFragment) this.getCurrentFragment()).selectDate(year, month, day);
    }

    /**
     * Removes the cached data/holiday.json and clears the downloaded flag, so the next check
     * treats the holiday data as absent. Returns true only when the file existed before the delete
     * call, and callers use that to decide whether DataCleaner should also run. Returns false with
     * no side effects when there is no file.
     */
    private boolean deleteHolidayFile(Context context) {

        File file = FileUtil.getFile(context, "data/holiday.json");
        if (file.exists()) {
            System.out.println("delete holiday.json！");
            AdConfig.setHolidayNewDownloaded(false);
            file.delete();
            return true;
        }

        return false;
    }

    /**
     * 获取当前的Fragment
     */
    private Fragment getCurrentFragment() {
        // The lookup works because each fragment is attached under its tab's tag, built in
        // addTabs.
        return this.getSupportFragmentManager().findFragmentByTag(
                this.tabHost.getCurrentTabTag());
    }

    /**
     * 添加Tab
     */
    private void addTabs() {
        // One tab per MainTab constant, in declaration order; index 0 is the tab selected at start
        // and the only one given a badge.
        for (int i = 0, length = MainTab.values().length; i < length; i++) {
            MainTab mainTab = MainTab.values()[i];
            // The tag is the tab title followed by this activity's toString, so onTabChanged can
            // recognise a tab by searching for its title text inside the tag.
            TabHost.TabSpec tab = this.tabHost.newTabSpec(
                    getString(mainTab.getTitleResId()) + this.toString());

            View indicator = View.inflate(this, R.layout.tab_indicator, null);
            TextView title = indicator.findViewById(R.id.tab_title);
            ImageView icon = indicator.findViewById(R.id.iv_user_flow_icon);
            TextView badge = indicator.findViewById(R.id.tab_mes);

            Drawable drawable = this.getResources().getDrawable(
                    mainTab.getIconResId());
            icon.setImageDrawable(drawable);

            // The first tab's badge shows today's day of the month, e.g. "7" on the 7th; it is set
            // once while the tabs are built and is not refreshed here afterwards.
            if (i == 0)
                badge.setText(Calendar.getInstance().get(Calendar.DATE) + "");

            title.setText(getString(mainTab.getTitleResId()));

            tab.setIndicator(indicator);
            // The tab host creates the fragment from this class itself, with no arguments bundle.
            this.tabHost.addTab(tab, mainTab.getFragmentClass(), null);
        }
    }

    /**
     * 初始化底部Tab
     */
    private void initTabs() {
        this.bottomNavLayout = findViewById(R.id.bottomNav);
        this.tabHost = findViewById(R.id.mytabhost);
        // Tabs are added only after this setup, which binds the fragment manager and the
        // flMainContainer view the fragments are placed into.
        this.tabHost.setup(this, this.getSupportFragmentManager(),
                R.id.flMainContainer);
        // Divider removal is limited to API levels above GINGERBREAD_MR1, where TabWidget has
        // setShowDividers.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        this.addTabs();
        this.tabHost.setCurrentTab(0);
        // The listener is registered after setCurrentTab(0), so that first selection does not
        // reach onTabChanged; the next line sets the nav background for the first tab directly
        // instead.
        this.tabHost.setOnTabChangedListener(this);
        this.bottomNavLayout.setBackgroundResource(R.color.calendar_bg_color);
    }

    /**
     * Besides returning the shared calendar, re-sends its date to the visible fragment on every
     * call, so calling it has a UI side effect; the result is the live instance, not a copy.
     */
    public Calendar getCalendar() {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        ((BaseFragment) this.getCurrentFragment()).selectDate(year, month, day);

        return calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Started before the rest of setup; its onPostExecute runs later on the main thread, after
        // onCreate has returned.
        new UpdateCheckTask(this).execute();

        AppSetup.init(getApplication());
        CityDbUtil.copyCityDatabase(this);

        ImmersionBar.with(this).init();


        toolbar = findViewById(R.id.toolbar);

        todayLayout = findViewById(R.id.llTitleToday);
        // The today row and the today button both reset the selection to today.
        todayLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                resetToToday();
            }
        });

        todayButton = findViewById(R.id.btTitleToday);
        todayButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                resetToToday();
            }
        });

        // Must run after toolbar is assigned, because the tab-change listener it registers
        // dereferences toolbar and bottomNavLayout.
        this.initTabs();
        new CityDbHelper(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press (repeat count 0) finishes the activity and then ends the whole
        // process with System.exit; held-down repeats and other keys fall through to default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            this.finish();
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause report to the analytics agent is paired with the resume report in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onTabChanged(String tabId) {

        // Only the current tab's indicator view is marked selected and every other one is cleared,
        // so exactly one indicator shows the selected state.
        int j = this.tabHost.getTabWidget().getTabCount();
        for (int i = 0; i < j; i++) {
            View v = this.tabHost.getTabWidget().getChildAt(i);
            if (i == this.tabHost.getCurrentTab())
                v.setSelected(true);
            else
                v.setSelected(false);
        }

        // Rebuilds the options menu for the newly shown tab.
        supportInvalidateOptionsMenu();
        // The tag holds the tab title (see addTabs), so this matches the tab whose title contains
        // "日历". That tab gets the calendar background colour and every other tab a transparent
        // bar, while the toolbar stays hidden either way.
        if (tabId.contains("日历")) {
            toolbar.setVisibility(View.GONE);
            bottomNavLayout.setBackgroundResource(R.color.calendar_bg_color);
        } else {
            toolbar.setVisibility(View.GONE);
            bottomNavLayout.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Fetches the remote configuration on a background thread and applies it on the main thread.
     * Keeps the context passed from onCreate, and as an inner class it also reaches
     * MainActivity.this to build the dialog.
     */
    class UpdateCheckTask extends AsyncTask<Void, Void, String> {

        private Context context;

        UpdateCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The requested path ends in this app's package name plus .json, so each package reads
            // its own settings; whatever HttpUtil.get returns, possibly null, goes straight to
            // onPostExecute.
            return HttpUtil.get("http://static.calendar.example/static/wifi/" + context.getPackageName() + ".json");
        }

        @Override
        protected void onPostExecute(String result) {

            // A null body ends the check before AdConfig, the holiday file or the dialog are
            // touched.
            if (result == null) {
                System.out.println("没有更新！");
                return;
            }

            System.out.println(result);
            try {

                // Read before the new config is applied, so the comparison below can tell whether
                // the server has moved to a later holiday year.
                int originYear = AdConfig.getHolidayYear();

                JSONObject obj = new JSONObject(result);
                Log.d("LoadTask", "json:" + obj);

                // Every key below is required: getString and getInt throw JSONException on a
                // missing key, which jumps to the final catch and skips every later step,
                // including the dialog. Settings applied before the failing key stay applied.
                AdConfig.init(context);
                AdConfig.setAppId(obj.getString("APPID"));
                AdConfig.setNativeExpressPosId(obj.getString("NativeExpressPosID"));
                AdConfig.setSplashPosId(obj.getString("SplashPosID"));
                AdConfig.setRedOutside(obj.getInt("redOutside") == 1);
                AdConfig.setRedUrl(obj.getString("redUrl"));
                AdConfig.setHasAd(obj.getInt("hasAD") == 1);
                // TT ads are enabled only when the server asks for them and the ad SDK reports
                // itself ready at this moment.
                AdConfig.setUseTtAd(obj.getInt("useTTAD") == 1 && TTAdSdk.isSdkReady());
                AdConfig.setAdInitInterval(obj.getInt("adInitInterval"));
                AdConfig.setAdShowInterval(obj.getInt("adShowInterval"));

                AdConfig.setHasRedPacket(obj.getInt("hasredpacket") == 1);

                AdConfig.setHasHolidayNew(obj.getInt("hasHolidayNew") == 1);
                AdConfig.setHolidayUrl(obj.getString("holidayUrl"));
                AdConfig.setHolidayYear(obj.getInt("holidayYear"));
                AdConfig.setHolidayVersion(obj.getInt("holidayVersion"));

                AdConfig.setTtAppId(obj.getString("TTAppId"));
                AdConfig.setTtAppName(obj.getString("TTAppName"));
                AdConfig.setTtBannerId(obj.getString("TTBannerId"));
                AdConfig.setTtSplashId(obj.getString("TTSplashId"));
                AdConfig.setTtFullScreenId(obj.getString("TTFullScreenId"));
                AdConfig.setTtHalfScreenId(obj.getString("TTHalfScreenId"));
                AdConfig.setTtNativeExpressId(obj.getString("TTNativeExpressId"));

                final UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.url = obj.getString("url");
                updateInfo.content = obj.getString("content");
                updateInfo.version = obj.getInt("version");
                updateInfo.versionName = obj.getString("versionName");
                updateInfo.isForce = obj.getInt("isforce");
                updateInfo.size = obj.getLong("size");

                // Example: a stored holiday year of 2023 and a server year of 2024 delete the
                // cached file and clear the downloaded flag, so if hasHolidayNew is 1 the check
                // below finds needDownload still true and fetches the new file.
                if(originYear < AdConfig.getHolidayYear()) {
                    System.out.println("year delete！");
                    deleteHolidayFile(context);
                }
                // Falls back to 1 if the package lookup fails, which makes any server version
                // above 1 count as newer in the update check.
                int versionCode = 1;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println(updateInfo);

                // holidayVersion is compared with this app's versionCode. When it is at least the
                // installed versionCode, the holiday data is kept or refreshed according to
                // hasHolidayNew. When it is lower, the cached file is deleted and DataCleaner runs
                // if one existed.
                if(AdConfig.getHolidayVersion() >= versionCode) {
                    if(AdConfig.hasHolidayNew()) {
                        // A download is skipped only when the file is marked downloaded, exists,
                        // reads as non-null text and parses as a JSON object; null text leaves
                        // needDownload true.
                        boolean needDownload = true;
                        if(AdConfig.isHolidayNewDownloaded()) {
                            File file = FileUtil.getFile(context, "data/holiday.json");
                            if (file.exists()) {
                                String oldHolidayStr = FileUtil.readText(file);
                                if(oldHolidayStr!=null){
                                    try {
                                        new JSONObject(oldHolidayStr);
                                        needDownload = false;
                                        System.out.println("exists！");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        needDownload = true;
                                    }
                                }
                            }else{
                                needDownload = true;
                            }
                        }

                        if(needDownload) {
                            System.out.println("not exists！");
                            HolidayDownloader holidayDownloader = new HolidayDownloader(AdConfig.getHolidayUrl(),context);
                            holidayDownloader.execute();
                        }
                    }else{
                        System.out.println("not hasnew delete！");
                        if(deleteHolidayFile(context)){
                            DataCleaner.clearData(context,true);
                        }
                    }
                }else{//版本太新旧日历必删
                    System.out.println("version delete！");
                    if(deleteHolidayFile(context)){
                        DataCleaner.clearData(context,true);
                    }
                }

                // When FileUtil.offline is set, ads are forced on and the offline APK size and URL
                // replace the normal ones; isoffline 0 returns before the version check, so no
                // dialog appears.
                if (FileUtil.offline ) {
                    AdConfig.setHasAd(true);
                    updateInfo.size = obj.getLong("offlinesize");
                    updateInfo.url = obj.getString("offlineurl");
                    if(obj.getInt("isoffline") == 0) {
                        return;
                    }
                }

                // No dialog when the installed versionCode is equal or higher, e.g. installed 12
                // against a server version of 12.
                if (versionCode >= updateInfo.version)
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("发现新版本" + updateInfo.versionName);
                builder.setMessage(updateInfo.content);
                // Back presses and outside taps do not dismiss the dialog, so it closes through
                // its buttons.
                builder.setCancelable(false);
                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When FileUtil.offline is set, a separate cached file name is checked.
                        String fileName = "update/calendar.apk";
                        if (FileUtil.offline) {
                            fileName = "update/calendaroffline.apk";
                        }
                        File file = FileUtil.getFile(context, fileName);
                        String sourceDir = file.getAbsolutePath();
                        if (file.exists()) {
                            PackageManager pm = getPackageManager();
                            // getPackageArchiveInfo yields null when the file cannot be parsed as
                            // an APK, e.g. a partial file, and the package is then downloaded
                            // again.
                            PackageInfo info = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
                            if (info == null) {
                                ApkDownloadTask task = new ApkDownloadTask(MainActivity.this, updateInfo);
                                task.execute();
                                dialog.dismiss();
                                return;
                            }
                            ApplicationInfo appInfo = info.applicationInfo;
                            appInfo.sourceDir = sourceDir;
                            appInfo.publicSourceDir = sourceDir;
                            int installVersion = info.versionCode;

                            // The cached APK is installed only if its versionCode reaches the
                            // advertised version; an older leftover file is replaced by a new
                            // download.
                            if (installVersion >= updateInfo.version) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                File install = new File(sourceDir);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", install);
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    uri = Uri.fromFile(install);
                                }
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                context.startActivity(intent);
                            } else {
                                ApkDownloadTask task = new ApkDownloadTask(MainActivity.this, updateInfo);
                                task.execute();
                            }

                        } else {
                            ApkDownloadTask task = new ApkDownloadTask(MainActivity.this, updateInfo);
                            task.execute();
                        }
                        dialog.dismiss();
                    }
                });
                // With isforce 0 a cancel button just closes the dialog. With any other value no
                // cancel button is added, and a cancel of the dialog finishes the activity and
                // exits the process.
                if (updateInfo.isForce == 0)
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                else {
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    });
                }
                builder.create().show();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
