/*
 * Shows a grid of launchable apps, led by fixed shortcut tiles. initData registers a receiver for
 * package add and remove broadcasts and builds the list: installed apps from InstallAppManager
 * only on a box, a settings tile at index 0 and, on a box, a market tile at index 1. It then wires
 * taps to launch apps and long presses to a dialog with uninstall and force stop. When the
 * receiver reports a change, onAppListChange rebuilds the list the same way and redraws the grid.
 * mWindowOpened records that the uninstall screen was opened, so homeBeforeDeal can force-stop the
 * installer.
 */
package com.gartanix.mtalk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.AndroidViewModel;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.broadcast.AppStateReceiver;
import com.gartanix.mtalk.databinding.AppListShowBinding;
import com.gartanix.mtalk.manager.InstallAppManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.mtalk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序列表
 *
 */
public class AllAppActivity extends BaseActivity<AndroidViewModel, AppListShowBinding> implements AppStateReceiver.OnInstallBroadcast {
    /**
     * Message what code that makes the handler re-attach the adapter to the grid.
     */
    private static final int Get_All_App_Finish = 1;
    /**
     * Items the grid shows. AppManagerAdapter reads this field on every call, so replacing the
     * whole list only needs a notifyDataSetChanged afterwards.
     */
    private List<AppInfo> list;
    private GridView appManageGrid;
    private AppManagerAdapter myAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set when the uninstall screen is launched and cleared in onResume, so it is true only while
     * that screen covers this activity.
     */
    private boolean mWindowOpened;//(卸载确认对话框显示标志)
    private AppStateReceiver appStateReceiver;//自定义的广播接收者
    private AppInfoProvider provider;//取得所有应用程序
    /**
     * Holds this activity from initData until onDestroy; null before and after.
     */
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void homeBeforeDeal() {
        // Only the package installer is stopped, and only when Home left the activity while the
        // uninstall screen was up.
        if (mWindowOpened) {
            //是由于打开卸载软件的对话框中按Home而退出的----需要关掉软件包的安装界面
            AppUtils.forceStopApp("com.android.packageinstaller");
        }
    }

    @Override
    protected void initData() {
        // initData can run again through refresh, so the previous receiver is unregistered first
        // and only one stays registered.
        if (appStateReceiver != null) {
            unregisterReceiver(appStateReceiver);
        }
        appStateReceiver = new AppStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter with no data scheme would
        // match none of them.
        filter.addDataScheme("package");
        this.registerReceiver(appStateReceiver, filter);
        mContext = this;
        sharedPreferences = this.getSharedPreferences("MTalk", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        myAdapter = new AppManagerAdapter();// 用户安装的应用程序管理适配器
        appManageGrid = (GridView) findViewById(R.id.appGridShow);
        appManageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        appManageGrid.setBackgroundResource(0);
        appManageGrid.setFocusableInTouchMode(false);
        list = new ArrayList<>();
        // Attaching before the list is filled works because the adapter reads the list field at
        // layout time and sees the list assigned below.
        appManageGrid.setAdapter(myAdapter);
        provider = new AppInfoProvider(this);
        // Start time for the log line below, which records how long the app list took to fetch.
        long curTime = System.currentTimeMillis();
        // Off a box the list stays empty here, so the grid shows only the settings tile.
        if (AppUtils.isBox()) {
            list = InstallAppManager.getInstance(getApplication()).getAppInfos();
        }
        Log.e("DevTest", "list " + list);
        DebugLog.d("" + (System.currentTimeMillis() - curTime));

        Drawable setting = getResources().getDrawable(R.drawable.ic_camera_settings);
        AppInfo settingInfo = new AppInfo(setting, getResources().getString(R.string.setting_tag), "");
        // Settings goes first with an empty package name, and on a box the market follows at index
        // 1. The click handlers rely on these indexes: on a box with 10 apps the list holds 12
        // items, with the apps at 2 to 11.
        list.add(0, settingInfo);
        if (AppUtils.isBox()) {
            Drawable market = getResources().getDrawable(R.drawable.ic_apps_market);
            AppInfo marketInfo = new AppInfo(market, getResources().getString(R.string.app_market), "");
            list.add(1, marketInfo);
        }


        //应用程序列表项单击
        appManageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is always the settings tile, so it opens the Setting screen instead of
                // launching a package.
                if (position == 0) {
                    startFragmentByRout(Setting.class);
                    return;
                }
                // Off a box, index 1 is already an installed app, so it falls through to a normal
                // launch.
                if (position == 1 && AppUtils.isBox()) {
                    AppUtils.doStartApplicationWithPackageName(AllAppActivity.this, "com.shafa.market");
                    return;
                }
                final String packName = list.get(position).getPackageName();
                // While the room state is not IDLE, the two listed packages show a toast instead
                // of launching; every other package launches as usual.
                if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE)
                    if (packName.equals("com.android.camera2") || packName.equals("com.droidlogic.tv.settings")) {
                        ToastUtils.showToast(AllAppActivity.this, R.string.screen_capturing_onclick_tip);
                        return;
                    }
                AppUtils.doStartApplicationWithPackageName(AllAppActivity.this, packName);
            }
        });
        //程序列表项的长按事件
        appManageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Indexes 0 and 1 are skipped whether or not the device is a box, and the long
                // press is consumed in every case.
                if (position != 0 && position != 1) {
                    View contentView = LayoutInflater.from(AllAppActivity.this).inflate(R.layout.app_manage, null);
                    final Dialog appManageDialog = AppUtils.getDialog(AllAppActivity.this);
                    appManageDialog.setContentView(contentView);
                    final String packageName = list.get(position).getPackageName();
                    PackageManager pm = getPackageManager();
                    try {
                        // If the package is gone, the exception is printed and the dialog keeps
                        // its layout's default header, but both buttons are still wired.
                        PackageInfo pi = pm.getPackageInfo(packageName, 0);
                        ApplicationInfo ai = pi.applicationInfo;
                        Drawable icon = ai.loadIcon(pm);
                        String applicationName = ai.loadLabel(pm).toString();
                        String versionName = pi.versionName;
                        TextView appName = (TextView) contentView.findViewById(R.id.AppName_Manager);
                        appName.setText(applicationName);
                        TextView appVersion = (TextView) contentView.findViewById(R.id.AppVersion_Manager);
                        appVersion.setText(getResources().getString(R.string.app_manage_version) + versionName);
                        ImageView iv_app_icon = (ImageView) contentView.findViewById(R.id.App_Icon_Manager);
                        iv_app_icon.setImageDrawable(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    TextView Uninstall = (TextView) contentView.findViewById(R.id.Uninstall_Manager);
                    Uninstall.setOnFocusChangeListener(VideoPhoneMainActivity.focusChangeListener);
                    Uninstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除操作
                            Uri packageUri = Uri.parse("package:" + packageName);
                            // Opens the system uninstall screen for this package, then sets the
                            // flag so a Home press from that screen stops the installer.
                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(packageUri);
                            AllAppActivity.this.startActivity(intent);
                            appManageDialog.dismiss();
                            mWindowOpened = true;
                        }
                    });
                    TextView ForcedStop = (TextView) contentView.findViewById(R.id.ForcedStop_Manager);
                    ForcedStop.setOnFocusChangeListener(VideoPhoneMainActivity.focusChangeListener);
                    ForcedStop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            AppUtils.forceStopApp(packageName);
                            appManageDialog.dismiss();
                        }
                    });
                    // Force stop gets focus when the dialog opens, so uninstall is reached only by
                    // moving focus to it.
                    ForcedStop.requestFocus();
                }
                return true;
            }
        });//end of longClick
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so getContext no longer returns an activity that is being
        // destroyed.
        mContext = null;
        if (appStateReceiver != null) {//关闭监听广播
            unregisterReceiver(appStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the grid from the current list once a started activity returns.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.tvTitleMore.setText(R.string.chat_room_setting_more);
        // Redraws the grid and clears the uninstall flag each time the activity comes back, for
        // example after the uninstall screen closes.
        myAdapter.notifyDataSetChanged();
        mWindowOpened = false;
    }

    /**
     * Re-attaches the adapter when it gets Get_All_App_Finish and ignores every other what code.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Get_All_App_Finish:
                    appManageGrid.setAdapter(myAdapter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAppListChange() {
        // Rebuilds the list exactly as initData does: box-only app list, settings at 0, market at
        // 1 on a box. The adapter reads the new field after the notify below.
        list = new ArrayList<>();
        if (AppUtils.isBox()) {
            list = InstallAppManager.getInstance(getApplication()).getAppInfos();
        }
        LogCat.d("通知到了卸载~！");
        Drawable setting = getResources().getDrawable(R.drawable.ic_camera_settings);
        AppInfo settingInfo = new AppInfo(setting, getResources().getString(R.string.setting_tag), "");
        list.add(0, settingInfo);
        if (AppUtils.isBox()) {
            Drawable market = getResources().getDrawable(R.drawable.ic_apps_market);
            AppInfo marketInfo = new AppInfo(market, getResources().getString(R.string.app_market), "");
            list.add(1, marketInfo);
        }
        myAdapter.notifyDataSetChanged();
        LogCat.d("3." + list.size());
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.app_list_show;
    }

    /**
     * Reruns the whole of initData, which re-registers the receiver, rebuilds the list and rewires
     * the grid; nothing happens while vm is null.
     */
    public void refresh() {
        if (vm != null) {
            LogCat.e("refresh apps");
            initData();
        }
    }

    //网格项中各控件的缓存
    private class AppManagerViews {
        ImageView iv_app_icon;
        TextView tv_app_name;
    }

    //程序管理界面的adapter.。。。。。适配器
    private class AppManagerAdapter extends BaseAdapter {
        @Override
        public int getCount() {//列表项的个数
            return list.size();
        }

        @Override
        public Object getItem(int position) {//每一项对应类对象
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {//item的id
            return position;
        }

        //根据每一项所对应的程序bean类对象，获得底层程序信息(如icon和名称)的单数类，绘制list的显示界面
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Looks up the item by grid position in the current list, so positions match the fixed
            // tile order set in initData.
            AppInfo appInfo = list.get(position);//某一项对应的安装程序的bean类对象
            AppManagerViews views;//创建一个存储UI界面的类
            // A new tile is inflated and cached; a recycled one reuses its cached views. Both
            // paths set the icon and name, so a recycled tile never shows the previous item.
            if (convertView == null) {//convertView==null表示第一次绘制
                convertView = LayoutInflater.from(AllAppActivity.this).inflate(R.layout.app_griditem, parent, false);
                views = new AppManagerViews();
                views.iv_app_icon = (ImageView) convertView.findViewById(R.id.appImage);
                views.tv_app_name = (TextView) convertView.findViewById(R.id.appText);
                views.iv_app_icon.setImageDrawable(appInfo.getIcon());
                views.tv_app_name.setText(appInfo.getAppName());
                convertView.setTag(views);
            } else {
                views = (AppManagerViews) convertView.getTag();
                views.iv_app_icon.setImageDrawable(appInfo.getIcon());
                views.tv_app_name.setText(appInfo.getAppName());
            }
            return convertView;
        }
    }
}
