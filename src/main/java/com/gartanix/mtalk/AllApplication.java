/*
 * Shows a grid of pinned apps and keeps it in step with the "MTalk" SharedPreferences, where
 * "appNum" holds the count and "packageName1" to "packageNameN" hold the packages in order.
 * initData rebuilds the list from those keys, puts a source tile first on device type 4 (recorded
 * as mOffset 1) and always puts an "add app" tile last, then wires the grid and the two side
 * buttons. A grid position maps to preference slot position + 1 - mOffset, and moveAppIcon,
 * updateAddedAppList and onResume all rely on that mapping and on the add tile staying at index
 * size - 1. The removal broadcast, the dialogs and the focus callbacks change the list and then
 * notify the adapter.
 */
package com.gartanix.mtalk;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.mtalk.manager.InstallAppManager;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.mtalk.weight.MyGridViewApp;
import com.gartanix.rtc.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class AllApplication extends BaseFragment {
    private MyGridViewApp appGridView;
    private List<AppInfo> addedAppList;
    String[] appNameList = null;
    private AppManagerAdapter appManagerAdapter;
    private TextView mAppMarketTv;
    private TextView mAppTv;
    /**
     * Grid position captured shortly after the grid gains focus, -1 while it has none;
     * lastPosition keeps the earlier value.
     */
    private int currentPosition = -1;
    int lastPosition = -1;
    boolean isSelected = false;
    boolean addedAppItem = false;
    /**
     * Set false when the grid gains focus and true by the handler once the delayed message
     * arrives; the thread started on focus loss waits for it.
     */
    private boolean mGridViewFocusExpand = false;
    private Dialog mEditAppDialog;
    /**
     * A Handler built without a Looper uses the constructing thread's Looper, here the main
     * thread, so handleMessage can touch the grid and adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A pending isSelected flag uses up this one message; otherwise the grid's current
            // selection becomes currentPosition.
            if (isSelected) {
                isSelected = false;
            } else {
                currentPosition = appGridView.getSelectedItemPosition();
                lastPosition = -1;
                if (currentPosition != -1) {
                    appManagerAdapter.notifyDataSetChanged();
                }
            }
            // Set on both branches, which releases the thread that waits after focus loss.
            mGridViewFocusExpand = true;
        };
    };
    /**
     * Runs on a worker thread; the 50 ms pause lets the grid settle its selection before the
     * handler reads it.
     */
    Runnable run = new Runnable() {
        public void run() {
            try {
                Thread.sleep(50);
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gartanix.mtalk.PACKAGE_REMOVED")) {
                String uninstallAppPackageName = intent.getStringExtra("packageName");
                // Each entry whose package matches the removed one goes through moveAppIcon, which
                // also shifts the saved slots.
                for (int i = 0; i < addedAppList.size(); i++) {
                    if (addedAppList.get(i).getPackageName().equals(uninstallAppPackageName)) {
                        moveAppIcon(i);
                    }
                }
                appManagerAdapter.notifyDataSetChanged();
            } else {
                // The other registered action is ACTION_CLOSE_SYSTEM_DIALOGS; it closes the edit
                // dialog if one was created.
                if (mEditAppDialog != null)
                    mEditAppDialog.dismiss();
            }
        }
    };
    View.OnFocusChangeListener myButtonFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast assumes the listener is only attached to Button views.
            Button button = (Button) v;
            button.setTextColor(hasFocus ? Color.WHITE : Color.LTGRAY);
        }
    };
    SharedPreferences sharedPreference;
    SharedPreferences.Editor editor;
    /**
     * 1 when the source tile holds position 0, else 0; converts between grid positions and
     * preference slot numbers.
     */
    private int mOffset;

    @Override
    protected int setContentId() {
        return R.layout.application;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        Log.d("TimTest", "onCreateView");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gartanix.mtalk.PACKAGE_REMOVED");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(mInstallReceiver, intentFilter);
        addedAppList = new ArrayList<AppInfo>();
        addedAppList.clear();
        sharedPreference = getActivity().getSharedPreferences("MTalk",
                Activity.MODE_PRIVATE);
        editor = sharedPreference.edit();
        // On device type 4 the source tile takes index 0, so every app tile sits one place further
        // right.
        if (SystemUtil.getDeviceType() == 4) {
            mOffset = 1;
            Drawable drawable2 = getResources().getDrawable(R.drawable.source);
            AppInfo appInfo2 = new AppInfo(drawable2, getResources().getString(R.string.all_app_source), "");
            addedAppList.add(appInfo2);
        }
        // Slots are 1-based: appNum 3 reads packageName1, packageName2 and packageName3.
        int appnum = sharedPreference.getInt("appNum", 0);
        if (appnum != 0) {
            for (int i = 1; i <= appnum; i++) {
                String packageNameKey = "packageName" + i;
                String packageName;
                packageName = sharedPreference.getString(packageNameKey, null);
                if (packageName != null) {
                    PackageManager pm = getActivity().getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed; the catch skips that entry, so the list can end up shorter
                        // than appNum.
                        applicationInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
                        Drawable drawable = applicationInfo.loadIcon(pm);
                        String appName = applicationInfo.loadLabel(pm).toString();
                        AppInfo appInfo = new AppInfo(drawable, appName, packageName);
                        // Only a non-null result from AppInfoProvider is added to the grid.
                        if (new AppInfoProvider(getActivity()).getApp(packageName) != null) { // 验证是否在应用库
                            addedAppList.add(new AppInfoProvider(getActivity()).getApp(packageName));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The add tile is appended last; click handling and updateAddedAppList find it as index
        // size - 1.
        Drawable drawable1 = getResources().getDrawable(R.drawable.add_app_normal);
        AppInfo appInfo1 = new AppInfo(drawable1, getResources().getString(R.string.all_app_add_app), "");
        addedAppList.add(appInfo1);
        // Saved entries that were skipped make the list shorter than appNum, so the keys and the
        // count are rewritten. Example: appNum 5, two packages gone, device type 4: size 1 + 3 + 1 = 5, and
        // 5 - 1 - 1 = 3 is stored.
        if (addedAppList.size() - 1 - mOffset != appnum) { // 看addedAppList.size-1与appNum是否一致
            // List indexes mOffset to size - 2 are written to slots 1 to N; keys above the new
            // count stay stored but are never read, since reads stop at appNum.
            for (int j = mOffset; j < addedAppList.size() - 1; j++) {
                editor.putString("packageName" + (j + 1 - mOffset), addedAppList.get(j).getPackageName());
            }
            editor.putInt("appNum", addedAppList.size() - 1 - mOffset);
            editor.commit();
        }
        appGridView = (MyGridViewApp) mContentView.findViewById(R.id.appGridView);
        appManagerAdapter = new AppManagerAdapter();
        appGridView.setAdapter(appManagerAdapter);
        appGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        appManagerAdapter.notifyDataSetChanged();
        appGridView.setLongClickable(true);
        appGridView.setFocusable(true);
        appGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                addedAppItem = false;
                if (hasFocus) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // When the grid takes focus while the app fragment is hidden, tab 3 is shown
                    // and a starting tile is chosen: firstPosition + 7 if more than 8 children are
                    // laid out, else 3 past the first visible item when the settings fragment's
                    // mSetFocusPosition is 1, else index 7 or the last item. Example: 6 items,
                    // first visible 0, mSetFocusPosition 0: 6 children is not more than 7, so
                    // index 5, the add tile, is selected.
                    if (mainActivity.getAppFragment().isHidden()) {
                        mainActivity.showFragment(3);
                        mainActivity.switchTabDisplay(3);
                        Setting setting = (Setting) mainActivity.getSettingFragment();
                        int firstPosition = appGridView.getFirstVisiblePosition();
                        appGridView.setSelection(7);
                        if (appGridView.getChildCount() > 8) {
                            appGridView.setSelection(firstPosition + 7);
                            lastPosition = firstPosition + 7;
                        } else {
                            if (setting.mSetFocusPosition == 1) {
                                appGridView.setSelection(appGridView.getFirstVisiblePosition() + 3);
                                lastPosition = appGridView.getFirstVisiblePosition() + 3;
                            } else {
                                if (firstPosition == 0 && appGridView.getChildCount() > 7) {
                                    appGridView.setSelection(7);
                                    lastPosition = 7;
                                } else {
                                    appGridView.setSelection(appGridView.getCount() - 1);
                                    lastPosition = appGridView.getCount() - 1;
                                }
                            }
                        }
                    }
                    // The flag is cleared and run is started, so currentPosition is read from the
                    // grid about 50 ms later through the handler.
                    mGridViewFocusExpand = false;
                    new Thread(run).start();
                } else {
                    // On focus loss the selection state is reset and redrawn at once; the thread
                    // below waits until the handler has run, resets again, and posts the redraw to
                    // the UI thread, where adapter notifications belong.
                    lastPosition = currentPosition;
                    currentPosition = -1;
                    isSelected = false;
                    appManagerAdapter.notifyDataSetChanged();
                    new Thread() {
                        @Override
                        public void run() {
                            while (!mGridViewFocusExpand) {
                            }
                            lastPosition = currentPosition;
                            currentPosition = -1;
                            isSelected = false;
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            appManagerAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    }.start();
                }
            }
        });
        appGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key event goes to the grid's onKeyLongPress, and its result decides
                // whether the event is consumed.
                return appGridView.onKeyLongPress(keyCode, event);
            }
        });

        // 点击和长按事件
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile opens the app picker with its own position as request code;
                // updateAddedAppList later matches that code against size - 1 to take the add
                // branch. The addedAppItem flag is cleared in memory and in preferences.
                if (addedAppList.size() - 1 == position) {
                    ((MainActivity) getActivity()).myStartActivityForResult(AppListShowActivity.class, position);
                    addedAppItem = false;
                    editor.putInt("addedAppItem", 0);
                    editor.commit();
                } else if (SystemUtil.getDeviceType() == 4 && position == 0) {
                    AppUtils.startActivityFromClassName(getActivity(), "com.droidlogic.tvinput",
                            "com.droidlogic.tvinput.shortcut.SourceListActivity");
                } else {
                    // Every other tile launches its stored package.
                    String startAppPackageName = addedAppList.get(position).getPackageName();
                    AppUtils.doStartApplicationWithPackageName(getActivity(), startAppPackageName);
                }
            }
        });
        appGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The edit dialog is only for app tiles, not for the add tile and not for position
                // 0 on device type 4; returning false leaves other long clicks unconsumed.
                if (addedAppList.size() - 1 != position && (!(SystemUtil.getDeviceType() == 4) || position != 0)) {
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_app_dialog, null);
                    mEditAppDialog = AppUtils.getDialog(getActivity());
                    mEditAppDialog.setContentView(contentView);
                    TextView removeApp = (TextView) contentView.findViewById(R.id.removeApp);
                    removeApp.setOnFocusChangeListener(MainActivity.focusChangeListener);
                    removeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // moveAppIcon shifts the saved slots and drops the entry before the
                            // grid is redrawn.
                            moveAppIcon(position);
                            appManagerAdapter.notifyDataSetChanged();
                            mEditAppDialog.dismiss();
                        }
                    });
                    TextView replaceApp = (TextView) contentView.findViewById(R.id.replaceApp);
                    replaceApp.setOnFocusChangeListener(MainActivity.focusChangeListener);
                    replaceApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).myStartActivityForResult(AppListShowActivity.class, position - mOffset);
                            mEditAppDialog.dismiss();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        RelativeLayout allAppBtn = (RelativeLayout) mContentView.findViewById(R.id.allAppButton);
        allAppBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On D-pad right the grid becomes focusable and the right-hand focus target;
                // returning false lets normal focus movement go on.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    appGridView.setFocusable(true);
                    v.setNextFocusRightId(R.id.appGridView);
                }
                return false;
            }
        });
        allAppBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity.getAppFragment().isHidden()) {
                        mainActivity.showFragment(3);
                        mainActivity.switchTabDisplay(3);
                    }
                }
            }
        });

        allAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllAppActivity.class);
                startActivity(intent);
            }
        });
        allAppBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        Drawable allAppDrawble = getResources().getDrawable(R.drawable.all_app_new);
        if (allAppDrawble != null) {
            // The bounds are set here because setCompoundDrawables draws a drawable at the bounds
            // it already has.
            AppUtils.setDrawableSize(getActivity(), allAppDrawble, 0, 20, 90, 120);
        }
        ((TextView) allAppBtn.getChildAt(0)).setCompoundDrawables(null, allAppDrawble, null, null);
        allAppBtn.setOnFocusChangeListener(focusChangeListener);
        RelativeLayout appMarketBtn = (RelativeLayout) mContentView.findViewById(R.id.appMarketButton);
        Drawable appMarketDrawble = getResources().getDrawable(R.drawable.app_market_new);
        if (appMarketDrawble != null) {
            AppUtils.setDrawableSize(getActivity(), appMarketDrawble, 0, 20, 100, 50);
        }
        ((TextView) appMarketBtn.getChildAt(0)).setCompoundDrawables(null, appMarketDrawble, null, null);
        appMarketBtn.setOnFocusChangeListener(focusChangeListener);
        appMarketBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.doStartApplicationWithPackageName(getActivity(), "com.shafa.market");
            }
        });
        // Kept so refreshUI can reapply the localized labels.
        mAppTv = (TextView) allAppBtn.getChildAt(0);
        mAppMarketTv = (TextView) appMarketBtn.getChildAt(0);
        Log.d("TimTest", "onCreateView");
    }

    /**
     * View holder stored in each grid cell's tag, so a recycled cell skips findViewById.
     */
    private class AppManagerViews {
        ImageView iv_app_icon;
        TextView tv_app_name;
    }

    public GridView getAppGridView() {
        return appGridView;
    }

    /**
     * Names come out in grid order, including the source and add tiles.
     */
    public String[] getAppNameList() {
        appNameList = null;
        appNameList = new String[addedAppList.size()];
        for (int i = 0; i < addedAppList.size(); i++) {
            appNameList[i] = addedAppList.get(i).getAppName();
        }
        return appNameList;
    }

    public int getAppNameListLength() {
        return addedAppList==null?0:addedAppList.size();
    }

    public class AppManagerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (addedAppList == null) {
                return 0;
            } else {
                return addedAppList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return addedAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Icon and name are set on both paths, because a recycled cell may still show another
            // position's app.
            AppInfo tempIA = addedAppList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.app_griditem, parent, false);
                AppManagerViews appManagerViews = new AppManagerViews();
                appManagerViews.iv_app_icon = (ImageView) (convertView.findViewById(R.id.appImage));
                appManagerViews.tv_app_name = (TextView) (convertView.findViewById(R.id.appText));
                appManagerViews.iv_app_icon.setImageDrawable(tempIA.getIcon());
                appManagerViews.tv_app_name.setText(tempIA.getAppName());
                convertView.setTag(appManagerViews);
            } else {
                AppManagerViews aViews = (AppManagerViews) convertView.getTag();
                aViews.iv_app_icon.setImageDrawable(tempIA.getIcon());
                aViews.tv_app_name.setText(tempIA.getAppName());
            }
            return convertView;
        }
    }

    /**
     * On focus the view scales from 1 to 1.111 and the AnimatorSet is kept in its tag; on loss
     * that set is cancelled from the tag, so the view must have gained focus through this listener
     * first.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == R.id.allAppButton) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // The first time the app screen is shown, the grid is made unfocusable and the
                    // flag is cleared; later focus on this button makes the grid focusable again.
                    if (mainActivity.isAppFirstShow()) {
                        appGridView.setFocusable(false);
                        mainActivity.setAppFirstShow(false);
                    } else {
                        appGridView.setFocusable(true);
                    }
                    if (mainActivity.getAppFragment().isHidden()) {
                        mainActivity.showFragment(3);
                        mainActivity.switchTabDisplay(3);
                    }
                }
                v.setTag(AppUtils.scale(v, 1f, 1.111f, 0.02f));
            } else {
                ((AnimatorSet) v.getTag()).cancel();
                AppUtils.scale(v, 1.111f, 1f, -0.02f);
                // After focus leaves, the grid is focusable again and becomes this view's
                // right-hand neighbour.
                appGridView.setFocusable(true);
                v.setNextFocusRightId(R.id.appGridView);
                ((RelativeLayout) v).getChildAt(0).clearAnimation();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        appManagerAdapter.notifyDataSetChanged();
        // A stored addedAppItem of 1 is restored into the in-memory flag.
        int temp = sharedPreference.getInt("addedAppItem", 0);
        if (temp==1) addedAppItem = true;
        long duration = System.currentTimeMillis();
        PackageManager pm = getActivity().getPackageManager();
        try {
            // Disabled apps are removed from mOffset on; --i re-checks the index the next entry
            // moved into. The scan returns at the first empty package name, which the add tile
            // carries, and a NameNotFoundException ends the scan for all later entries.
            for(int i = mOffset; i < addedAppList.size(); ++i) {
                if (TextUtils.isEmpty(addedAppList.get(i).getPackageName())) {
                    return;
                }
                ApplicationInfo ai = pm.getApplicationInfo(addedAppList.get(i).getPackageName(), 0);
                if (!ai.enabled) {
                    moveAppIcon(i);
                    appManagerAdapter.notifyDataSetChanged();
                    --i;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Logs how many milliseconds the resume check took.
        DebugLog.d("time"+(System.currentTimeMillis()-duration));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mInstallReceiver);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Pinned app names are relabeled by InstallAppManager; the fixed source and add tiles take
        // their names from resources again.
        InstallAppManager.getInstance(getActivity()).changeLanguage(addedAppList);
        if (SystemUtil.getDeviceType() == 4) {
            addedAppList.get(0).setAppName(getResources().getString(R.string.all_app_source));
        }
        addedAppList.get(addedAppList.size()-1).setAppName(getResources().getString(R.string.all_app_add_app));
        appManagerAdapter.notifyDataSetChanged();
        mAppTv.setText(R.string.all_app);
        mAppMarketTv.setText(R.string.app_market);
    }

    public AppManagerAdapter getAppManagerAdapter() {
        return appManagerAdapter;
    }

    public void updateAddedAppList(int requestCode) {
        // 添加或替换常用应用列表中的应用
        if (addedAppList.size() - 1 == requestCode) {
            String lastAppPackageNameKey = "packageName" + sharedPreference.getInt("appNum", 0);
            String packageName = sharedPreference.getString(lastAppPackageNameKey, null);
            PackageManager pm = getActivity().getPackageManager();
            try {
                pm.getPackageInfo(packageName, 0);
                String packageNameTemp = new AppInfoProvider(getActivity()).getApp(packageName).getAppName();
                boolean needAdd = true;
                for (int i = 0; i < addedAppList.size(); i++) {
                    if (packageNameTemp.equals(addedAppList.get(i).getAppName())) {
                        needAdd = false;
                    }
                }
                if (needAdd) {
                    // Inserting at size - 1 keeps the add tile last.
                    addedAppList.add(addedAppList.size() - 1, new AppInfoProvider(getActivity()).getApp(packageName));
                }
                // When addedAppItem is set, the selection moves one place right, following the add
                // tile as it shifts.
                if(addedAppItem||sharedPreference.getInt("addedAppItem", 0)==1){
                    lastPosition = currentPosition;
                    int curPostion = appGridView.getSelectedItemPosition();
                    appGridView.setSelection(curPostion + 1);
                }
                appManagerAdapter.notifyDataSetChanged();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode < addedAppList.size() - 1) {
            int addAppNum = sharedPreference.getInt("appNum", 0);
            // Replace case: the slot comes from requestCode, the grid position minus mOffset.
            // Example: mOffset 1 and grid position 2 give requestCode 1 and read packageName2. If the
            // app's name is already in the list, the tile is left unchanged.
            String packageNameKey = "packageName" + (requestCode + 1);
            String packageName = sharedPreference.getString(packageNameKey, null);
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
                Drawable drawable = applicationInfo.loadIcon(pm);
                String appName = applicationInfo.loadLabel(pm).toString();
                AppInfo appInfo = new AppInfo(drawable, appName, packageName);
                boolean needAdd = true;
                for (int i = 0; i < addedAppList.size(); i++) {
                    if (appName.equals(addedAppList.get(i).getAppName())) {
                        needAdd = false;
                    }
                }
                if (needAdd) {
                    // Writing at requestCode + mOffset keeps the source tile at index 0 untouched.
                    addedAppList.set(requestCode + mOffset, appInfo);
                }
                appManagerAdapter.notifyDataSetChanged();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // A request code past the add tile matches neither branch.
            Log.e("error", "invalid requestCode");
        }
    }

    /**
     * Removes a grid position and closes the gap in the preference slots: slot s takes slot s +
     * 1's value up to appNum - 1, then appNum drops by one. Example: mOffset 0, appNum 4, position
     * 1 (slot 2): packageName2 gets packageName3, packageName3 gets packageName4, appNum becomes
     * 3. A missing key copies as "".
     */
    public void moveAppIcon(int position) {
        int appNum = sharedPreference.getInt("appNum", 0);

        for (int i = position + 1 - mOffset; i < appNum; i++) {
            String packageNameKey = "packageName" + i;
            String packageName = sharedPreference.getString("packageName" + (i + 1), "");
            editor.putString(packageNameKey, packageName);
            editor.commit();
        }
        editor.putInt("appNum", appNum - 1);
        editor.commit();
        // The list entry is removed last, after the slots are rewritten.
        addedAppList.remove(position);
    }
}
