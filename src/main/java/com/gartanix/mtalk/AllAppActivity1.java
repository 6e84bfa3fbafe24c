/*
 * Shows a RecyclerView grid of launchable apps five per row, with a market tile first on a box and
 * no settings tile. initData registers a receiver for package add and remove broadcasts, loads
 * installed apps from InstallAppManager only on a box, and attaches a BaseQuickAdapter whose
 * convert binds each tile's icon, name, tap, long press and focus effects. The market tile is put
 * at index 0 after the adapter is built, and onResume, onActivityResult and onAppListChange push
 * the current list through setNewData. mWindowOpened records that the uninstall screen was opened,
 * so homeBeforeDeal can force-stop the installer.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.AndroidViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.utils.LogCat;
import com.gartanix.mtalk.broadcast.AppStateReceiver;
import com.gartanix.mtalk.databinding.AppListShow1Binding;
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
public class AllAppActivity1 extends BaseActivity<AndroidViewModel, AppListShow1Binding> implements AppStateReceiver.OnInstallBroadcast {
    /**
     * Message what code the handler matches; that case does nothing.
     */
    private static final int Get_All_App_Finish = 1;
    /**
     * Items the grid shows. Listeners look up entries here by their bound position, so the field
     * must match what the adapter last got through setNewData.
     */
    private List<AppInfo> list;
    private RecyclerView appManageGrid;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set when the uninstall screen is launched and cleared in onResume.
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
        // Stops the package installer only when Home was pressed while the uninstall screen was
        // up.
        if (mWindowOpened) {
            //是由于打开卸载软件的对话框中按Home而退出的----需要关掉软件包的安装界面
            AppUtils.forceStopApp("com.android.packageinstaller");
        }
    }

    @Override
    protected void initData() {
        // refresh can run initData again, so the previous receiver is unregistered before a new
        // one is registered.
        if (appStateReceiver != null) {
            unregisterReceiver(appStateReceiver);
        }
        appStateReceiver = new AppStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would
        // match none of them.
        filter.addDataScheme("package");
        this.registerReceiver(appStateReceiver, filter);
        mContext = this;
        sharedPreferences = this.getSharedPreferences("MTalk", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        list = new ArrayList<>();
        provider = new AppInfoProvider(this);
        // Start time for the log line further down, which records how long building the list and
        // adapter took.
        long curTime = System.currentTimeMillis();
        // Off a box the list stays empty, so the grid starts with no tiles.
        if (AppUtils.isBox()) {
            list = InstallAppManager.getInstance(getApplication()).getAppInfos();
        }
        appManageGrid = (RecyclerView) findViewById(R.id.appGridShow);
        // Five tiles per row: a market tile plus 12 apps gives 13 items in rows of 5, 5 and 3.
        appManageGrid.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter is built before the market tile is added below. The setNewData call in
        // onResume hands it the current list either way.
        appManageGrid.setAdapter(new BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.app_griditem, list) {

            @Override
            protected void convert(BaseViewHolder holder, AppInfo info) {
                holder.setImageDrawable(R.id.appImage, info.getIcon());
                holder.setText(R.id.appText, info.getAppName());
                // Read once per bind, so each listener below uses the index the tile had when it
                // was last bound and looks it up in the current list when it fires.
                int position = holder.getAdapterPosition();
                //应用程序列表项单击
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On a box index 0 is the market tile, which launches the market package.
                        // Off a box index 0 is an installed app and launches normally.
                        if (position == 0 && AppUtils.isBox()) {
                            AppUtils.doStartApplicationWithPackageName(AllAppActivity1.this, "com.shafa.market");
                            return;
                        }
                        final String packName = list.get(position).getPackageName();
                        // While the room state is not IDLE, the two listed packages show a toast
                        // instead of launching; every other package launches as usual.
                        if (RoomManager.getRoomState() != RoomManager.RoomState.IDLE)
                            if (packName.equals("com.android.camera2") || packName.equals("com.droidlogic.tv.settings")) {
                                ToastUtils.showToast(AllAppActivity1.this, R.string.screen_capturing_onclick_tip);
                                return;
                            }
                        AppUtils.doStartApplicationWithPackageName(AllAppActivity1.this, packName);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // On a box, index 0 (the market) gets no manage dialog. The long press is
                        // consumed either way.
                        if (!(position == 0 && AppUtils.isBox())) {
                            View contentView = LayoutInflater.from(AllAppActivity1.this).inflate(R.layout.app_manage, null);
                            final Dialog appManageDialog = AppUtils.getDialog(AllAppActivity1.this);
                            appManageDialog.setContentView(contentView);
                            final String packageName = list.get(position).getPackageName();
                            PackageManager pm = getPackageManager();
                            // If the package is gone, the exception is printed and the dialog
                            // keeps its layout's default header, but both buttons are still wired.
                            try {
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
                                    // Opens the system uninstall screen for this package, then
                                    // sets the flag so a Home press from that screen stops the
                                    // installer.
                                    Intent intent = new Intent(Intent.ACTION_DELETE);
                                    intent.setData(packageUri);
                                    AllAppActivity1.this.startActivity(intent);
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
                            // Force stop gets focus when the dialog opens, so uninstall is reached
                            // only by moving focus to it.
                            ForcedStop.requestFocus();
                        }
                        return true;
                    }
                });//end of longClick
                // On focus the tile is scaled up through AppUtils.scale and raised to Z 10 so it
                // draws over its neighbours. On losing focus it returns to scale 1.0 and Z 0.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            AppUtils.scale(view, 1.125f, 1.24f, 0.02f);
                            view.setZ(10f);
                        } else {
                            AppUtils.scale(view, 1.0f, 1.0f, -0.02f);
                            view.setZ(0f);
                        }
                    }
                });
            }
        });
        Log.e("DevTest", "list " + list);
        DebugLog.d("" + (System.currentTimeMillis() - curTime));
        // The market tile goes to index 0 after the adapter exists, matching the index the click
        // and long-press handlers check for.
        if (AppUtils.isBox()) {
            Drawable market = getResources().getDrawable(R.drawable.ic_apps_market);
            AppInfo marketInfo = new AppInfo(market, getResources().getString(R.string.app_market), "");
            list.add(0, marketInfo);
        }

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
        // After a started activity returns, the current list is passed to the adapter with
        // setNewData so the grid redraws from it.
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseQuickAdapter) appManageGrid.getAdapter()).setNewData(list);
    }

    @Override
    protected void onResume() {
        // Each return to the screen pushes the current list to the adapter and clears the
        // uninstall flag, for example after the uninstall screen closes.
        super.onResume();
        b.tvTitleMore.setText(R.string.chat_room_setting_more);
        ((BaseQuickAdapter) appManageGrid.getAdapter()).setNewData(list);
        mWindowOpened = false;
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No case here acts: Get_All_App_Finish and every other code fall through to break.
            switch (msg.what) {
                case Get_All_App_Finish:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Like initData, this rebuild puts the market at index 0 on a box.
     * The new list has to go through setNewData because the adapter still holds the previous list
     * object.
     */
    @Override
    public void onAppListChange() {
        // Off a box the rebuilt list stays empty, and on a box the market tile again takes index 0
        // ahead of the apps.
        list = new ArrayList<>();
        if (AppUtils.isBox()) {
            list = InstallAppManager.getInstance(getApplication()).getAppInfos();
        }
        LogCat.d("通知到了卸载~！");
        if (AppUtils.isBox()) {
            Drawable market = getResources().getDrawable(R.drawable.ic_apps_market);
            AppInfo marketInfo = new AppInfo(market, getResources().getString(R.string.app_market), "");
            list.add(0, marketInfo);
        }
        ((BaseQuickAdapter) appManageGrid.getAdapter()).setNewData(list);
        LogCat.d("3." + list.size());
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.app_list_show1;
    }

    /**
     * Reruns the whole of initData, which re-registers the receiver, reloads the list and attaches
     * a new adapter; nothing happens while vm is null.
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


        //根据每一项所对应的程序bean类对象，获得底层程序信息(如icon和名称)的单数类，绘制list的显示界面
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the item from the current list field at the given position.
            AppInfo appInfo = list.get(position);//某一项对应的安装程序的bean类对象
            AppManagerViews views;//创建一个存储UI界面的类
            // A new tile is inflated and cached; a recycled one reuses its cached views. Both
            // paths set the icon and name, so a recycled tile never keeps the previous item.
            if (convertView == null) {//convertView==null表示第一次绘制
                convertView = LayoutInflater.from(AllAppActivity1.this).inflate(R.layout.app_griditem, parent, false);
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

        /**
         * The position itself serves as the item id, so ids follow list order rather than package.
         */
        @Override
        public long getItemId(int position) {//item的id
            return position;
        }
    }
}
