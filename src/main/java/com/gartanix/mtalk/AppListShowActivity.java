/*
 * Shows the launcher apps held by InstallAppManager in a grid and stores the picked app's package
 * as a shortcut in the "MTalk" SharedPreferences. The caller passes the replacePosition, appCount
 * and AppNameList extras. A click either appends a new numbered packageName key and increments
 * appNum, or overwrites the key of the slot being replaced, then finishes. isAdded rejects picks
 * whose name is already in AppNameList. onPause closes the screen when the INCOMING_CALL marker is
 * set and clears that marker.
 */
package com.gartanix.mtalk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.manager.InstallAppManager;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.MyGridViewApp;

import java.util.List;

public class AppListShowActivity extends BaseActivity {

    private List<AppInfo> showList;
    private AppInfoProvider provider;
    private AppManagerAdapter myAdapter;
    private MyGridViewApp appManageGrid;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Index of the last clicked grid item in showList, -1 until the first click; isAdded reads it,
     * so the click handler sets it before calling isAdded.
     */
    private int itemPosition;

    @Override
    protected int setContentId() {
        return R.layout.app_list_show;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogCat.d("ssss");
        setContentView(R.layout.app_list_show);
        itemPosition = -1;
        preferences = getSharedPreferences("MTalk", MODE_PRIVATE);
        editor = preferences.edit();
        provider = new AppInfoProvider(this);
        // The adapter and the click handler both index into this list, so a grid position maps
        // directly to a list index.
        showList = InstallAppManager.getInstance(getApplication()).getAppInfos();
        appManageGrid = (MyGridViewApp) findViewById(R.id.appGridShow);
        myAdapter = new AppManagerAdapter();
        appManageGrid.setAdapter(myAdapter);
        //透明的选中效果
        appManageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        appManageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemPosition = position;

                // Extras are read from the launching intent on each click; missing ints default to
                // 0, and a missing name array is null, which isAdded treats as having no
                // duplicates.
                Intent intent = getIntent();
                int replacePosition = intent.getIntExtra("replacePosition", 0);
                int appCount = intent.getIntExtra("appCount", 0);
                String[] appNameBefore = intent.getStringArrayExtra("AppNameList");

                // The last slot is the add slot: with appCount 4, replacePosition 3 appends. If
                // appNum is 2, the pick is stored under packageName3 and appNum becomes 3.
                if (replacePosition == appCount - 1) {
                    int appNum = preferences.getInt("appNum", 0);
                    boolean appSubAgainFlag = false;

                    if (appNum >= 0) {
                        appSubAgainFlag = isAdded(appNameBefore);
                        if (appSubAgainFlag) {
                            return;
                        }
                        String packageNameForButton = "packageName" + (appNum + 1);
                        String packageNameForApp = showList.get(itemPosition).getPackageName();
                        editor.putString(packageNameForButton, packageNameForApp);
                        editor.putInt("appNum", appNum + 1);
                        // Set only on the append path, alongside the new count.
                        editor.putInt("addedAppItem", 1);
                        // commit writes synchronously, so the keys are stored before finish closes
                        // the screen.
                        editor.commit();
                        finish();
                    }
                } else if (replacePosition < (appCount - 1)) {
                    int appNum = preferences.getInt("appNum", 0);
                    boolean appSubAgainFlag = false;
                    if (appNum >= 0) {
                        appSubAgainFlag = isAdded(appNameBefore);
                        if (appSubAgainFlag) {
                            return;
                        }
                        String packageNameForButton = "packageName" + (replacePosition + 1);
                        String packageNameForApp = showList.get(itemPosition).getPackageName();
                        editor.putString(packageNameForButton, packageNameForApp);
                        editor.commit();
                        finish();
                    }
                } else {
                    Log.e("error", "invalid position");
                    finish();
                }
            }
        });
    }

    /**
     * Compares the clicked app's name, not its package, with each entry of appNameBefore. On a
     * match it posts a toast, sleeps 50 ms, finishes the activity and returns true so the click
     * handler skips saving. A null or empty array returns false.
     */
    public boolean isAdded(final String[] appNameBefore) {
        boolean appSubAgainFlag = false;
        for (int i = 0; appNameBefore != null && i < appNameBefore.length; i++) {
            if (showList.get(itemPosition).getAppName().equals(appNameBefore[i])) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AppListShowActivity.this, getResources().getString(R.string.app_hot_key_exist));
                    }
                });
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
                appSubAgainFlag = true;
                break;
            }
        }
        return appSubAgainFlag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The empty default means a missing key never matches; the marker is reset to an empty
        // string after the screen closes, so each marker closes this screen only once.
        if (preferences.getString("INCOMING_CALL", "").equals("INCOMING_CALL")) {
            finish();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("INCOMING_CALL", "");
            editor.commit();
        }
    }

    public List<AppInfo> getList() {
        return showList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode", requestCode + "");
    }

    @Override
    protected void initData() {

    }

    /**
     * getCount and getView read showList at call time; getCount returns 0 while the list is null.
     */
    private class AppManagerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (showList == null)
                return 0;
            return showList.size();
        }

        @Override
        public Object getItem(int position) {
            return showList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppManagerViews appViews;
            AppInfo appInfo = showList.get(position);
            // A new row inflates app_griditem and keeps its two views in an AppManagerViews tag; a
            // recycled row reuses that tag and only rebinds the icon and name for the new
            // position.
            if (null == convertView) {
                appViews = new AppManagerViews();
                convertView = LayoutInflater.from(AppListShowActivity.this).inflate(R.layout.app_griditem, parent, false);
                appViews.iv_app_icon = (ImageView) convertView.findViewById(R.id.appImage);
                appViews.tv_app_name = (TextView) convertView.findViewById(R.id.appText);
                appViews.iv_app_icon.setImageDrawable(appInfo.getIcon());
                appViews.tv_app_name.setText(appInfo.getAppName());
                convertView.setTag(appViews);
            } else {
                appViews = (AppManagerViews) convertView.getTag();
                appViews.iv_app_icon.setImageDrawable(appInfo.getIcon());
                appViews.tv_app_name.setText(appInfo.getAppName());
            }
            return convertView;
        }
    }

    /**
     * Row holder stored as the view tag, so findViewById runs once per inflated row.
     */
    private class AppManagerViews {
        ImageView iv_app_icon;
        TextView tv_app_name;
    }

}
