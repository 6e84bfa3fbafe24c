/*
 * Shows an About screen with the app version, device number, serial, IP and MAC addresses, hotline
 * and download address. The activity registers itself with UpgradeManager: the update button
 * appears when a new version exists, and tapping it opens a progress dialog and starts the
 * download. Download callbacks update that dialog and start the install when finished. Two hidden
 * triggers exist: five quick taps, or a five-key sequence ending in 8, open a debug screen, and
 * five quick taps, or a sequence ending in 6, toggle the upgrade scope and the beta rows. The
 * listener registration is removed in onDestroy.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.AndroidViewModel;

import com.sylarix.upgrade.UpgradeManager;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.databinding.About1Binding;
import com.gartanix.mtalk.dialog.UpdateDialogFragment;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.settings.DownloadActivity;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.IpAddressUtils;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.mtalk.util.NetTools;
import com.gartanix.rtc.utils.SystemUtil;

public class AboutActivity extends BaseActivity<AndroidViewModel, About1Binding> implements UpgradeManager.UpdateListener {

    /**
     * Each row groups views whose visibility changes together; row 0 holds the beta version label
     * and its text.
     */
    private static final int[][] ARRAY_ResId = new int[][]{
            {R.id.beta_version, R.id.beta_version_text},
    };
    /**
     * Built lazily in initDialog with the same shape as ARRAY_ResId.
     */
    private View[][] arrayView;

    public LinearLayout updateButton;
    private UpgradeManager mUpgradeManager;
    private TextView softVer;
    private LoginManagement mLoginManagement;
    private UpdateDialogFragment mUpdateDialogFragment;
    /**
     * Set to false in initData and read by onKeyUp for the centre-key focus branch.
     */
    private boolean displayXmppServerAddress;
    /**
     * Accumulates recent key presses through CommonUtil.keySequence1235; onKeyUp acts once it
     * reaches five characters.
     */
    private String keySequence = "";

    LinearLayout llDownload;

    private void initDialog() {
        if (arrayView == null) {
            arrayView = new View[ARRAY_ResId.length][ARRAY_ResId[0].length];
            for (int i = 0; i < ARRAY_ResId.length; i++) {
                for (int j = 0; j < ARRAY_ResId[i].length; j++) {
                    arrayView[i][j] = findViewById(ARRAY_ResId[i][j]);
                }
            }
        }

        // Scope 2 hides the beta rows and any other scope shows them; input12356 applies the same
        // rule after toggling.
        int visibility = mUpgradeManager.getConfig().getScope() == 2 ? View.GONE : View.VISIBLE;
        for (int i = 0; i < arrayView[0].length; i++) {
            arrayView[0][i].setVisibility(visibility);
        }
    }

    @Override
    protected void initData() {
        getWindow().setBackgroundDrawable(null);
        mUpgradeManager = UpgradeManager.getInstance(getApplication());
        // Paired with removeUpdateListener in onDestroy so callbacks stop after the screen is
        // gone.
        mUpgradeManager.addUpdateListener(this);
        // An automatic check runs only while no room is active; input12356 forces a check with
        // checkOnce(true).
        if (RoomManager.getRoomState() == RoomManager.RoomState.IDLE) {
            mUpgradeManager.checkOnce(false);
        }
        mLoginManagement = LoginManagement.getInstance(getApplication());
        displayXmppServerAddress = false;
        // This must run after mUpgradeManager is assigned, because it reads the upgrade config.
        initDialog();
        String ver = "";
        try {
            // If the package is not found, ver stays empty but can still get a prefix, giving
            // "BOX_" alone.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.gartanix.mtalk", 0);
            ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        softVer = findViewById(R.id.SoftVersionText);
        // Example: versionName 2.1.0 on a box shows BOX_2.1.0; rooms and video phones get ROOMS_.
        if (AppUtils.isBox()) {
            ver = "BOX_" + ver;
        } else if (AppUtils.isRooms() || AppUtils.isVideoPhone()) {
            ver = "ROOMS_" + ver;
        }
        softVer.setText(ver);

        TextView mzNum = findViewById(R.id.MachineNumText);
        mzNum.setText(CommonUtil.formatMzNum(LoginManagement.getInstance(getApplicationContext()).getMyselfNumber()));

        String userSn = VideoPhoneMainActivity.getMyUserSN();
        TextView snText = findViewById(R.id.SeriesNumText);
        // A null or empty serial falls back to the all-zero placeholder.
        if (userSn != null && !userSn.isEmpty()) {
            snText.setText(userSn);
        } else {
            snText.setText("000000000000000000");
        }
        String macStr = NetTools.getMac();
        String ipAddressByWifi = IpAddressUtils.getIPAddress(this);
        TextView ipAddr = findViewById(R.id.IPAddressViewText);
        ipAddr.setText(ipAddressByWifi);
        TextView macAddr = findViewById(R.id.MACAddrText);
        macAddr.setText(macStr);

        //设置更新按钮
        updateButton = findViewById(R.id.updateVer);
        // The dialog is assigned before startDownload so that progress callbacks find it. The
        // dismiss listener nulls the field, so later callbacks skip it.
        setFocusClick(updateButton, v -> {
            mUpdateDialogFragment = new UpdateDialogFragment(R.layout.soft_download_apk, "");
            mUpdateDialogFragment.show(getSupportFragmentManager(), "");
            mUpdateDialogFragment.setOnDismissListener(dialog -> mUpdateDialogFragment = null);
            UpgradeManager.getInstance(getApplication()).startDownload();
        });
        // Sets the initial state; onResume and onUpdate refresh it later.
        updateButton.setVisibility(mUpgradeManager.hasNewVersion() ? View.VISIBLE : View.GONE);

        llDownload = findViewById(R.id.ll_download);
        setFocusClick(llDownload, v -> startActivity(DownloadActivity.class));
        // Reads the hotline from the MTalk preferences, with a fixed default when companyPhone is
        // unset.
        final SharedPreferences sharedPreferences = getSharedPreferences("MTalk", MODE_PRIVATE);
        ((TextView) findViewById(R.id.tv_telephone_number)).setText(sharedPreferences.getString("companyPhone", "400-000-0000"));
        //连续点击五次进入12358界面
        setContinuesClick12358();
        //连续点击五次切换测试版本是否可见
        setContinuesClick12356();

        // The download address shown depends on whether the app language is Chinese.
        String downUrl = MultiLanguageUtil.isChinese(getApplication()) ? "http://d.example" : "https://en.example/download";
        b.SoftVersionText1.setText(downUrl);
    }


    /**
     * mHits holds the last five tap times as a sliding window, and a tap fires when the oldest one
     * lies within 3000 ms of now. Example: taps at 1000, 1500, 2000, 2500 and 3200 give 1000 >=
     * 200, so it fires. The reset to zeros then requires five new taps.
     */
    public void setContinuesClick12358() {
        b.llIpAddress.setOnClickListener(new View.OnClickListener() {
            //连续点击触发打开调试界面的事件
            //mHits是预设数值，每次点击会将数组数据向左移一位并将mHits[mHits.length - 1] = SystemClock.uptimeMillis();那一位更新为系统当前时间。
            long[] mHits;
            static final long DURATION = 3 * 1000;  //设置连续点击之间连续的间隔为3s，若超过3s，点击无效，会被覆盖重新从1开始点击
            static final int COUNTS = 5;  //设置连续点击响应的次数

            {
                mHits = new long[COUNTS];  //数组长度为触发点击事件响应的点击次数
            }

            @Override
            public void onClick(View v) {
                //将mHits数组的数据向左移一位。
                //这时mHits第一位数据是第二次点击的时间，mHits最右的一位，此时是最后一次触发的系统时间。
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //uptimeMillis():返回毫秒为单位的时间间隔，不包括设备深度睡眠的时间。
                //将被赋值到mHits 数组中最后一位。
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                //若第一次点击到现在的时间在DURATION内，则触发自定义事件。
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    input12358();    //触发自定义事件的自定义函数。
                    mHits = new long[COUNTS];  //数据清0
                }
            }

        });

    }


    /**
     * Uses the same five-taps-in-3-seconds window as setContinuesClick12358, but on the version
     * row, and toggles the upgrade scope instead.
     */
    public void setContinuesClick12356() {
        b.llSoftVersion.setOnClickListener(new View.OnClickListener() {
            //连续点击触发切换升级范围的事件
            //mHits是预设数值，每次点击会将数组数据向左移一位并将mHits[mHits.length - 1] = SystemClock.uptimeMillis();那一位更新为系统当前时间。
            long[] mHits;
            static final long DURATION = 3 * 1000;  //设置连续点击之间连续的间隔为3s，若超过3s，点击无效，会被覆盖重新从1开始点击
            static final int COUNTS = 5;  //设置连续点击响应的次数

            {
                mHits = new long[COUNTS];  //数组长度为触发点击事件响应的点击次数
            }

            @Override
            public void onClick(View v) {
                //将mHits数组的数据向左移一位。
                //这时mHits第一位数据是第二次点击的时间，mHits最右的一位，此时是最后一次触发的系统时间。
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //uptimeMillis():返回毫秒为单位的时间间隔，不包括设备深度睡眠的时间。
                //将被赋值到mHits 数组中最后一位。
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                //若第一次点击到现在的时间在DURATION内，则触发自定义事件。
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    input12356();    //触发自定义事件的自定义函数。
                    mHits = new long[COUNTS];  //数据清0
                }
            }

        });

    }

    @Override
    protected int setContentId() {
        return R.layout.about1;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initData.
        UpgradeManager.getInstance(getApplication()).removeUpdateListener(this);
    }

    @Override
    public void onBackPressed() {
        // The event is posted before the default back handling finishes the activity.
        LiveBus.get().postEvent("event_settings_finish", 3);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are reloaded from resources on every resume, so they follow the current resources
        // configuration.
        b.aboutBack.setText(R.string.about);
        b.SoftVersion.setText(R.string.about_version_name);
        b.MachineNum.setText(R.string.about_mz_number);
        b.IPAddressView.setText(R.string.about_ip_addr);
        b.MACAddr.setText(R.string.about_mac_addr);
        b.Hotline.setText(R.string.about_telephone_number);
        b.tvDownLoad.setText(R.string.talvoto_download);
        b.tvUpgrade.setText(R.string.about_updated_version);
        b.tvVersion.setText(R.string.about_beta_version);
        // Refreshes the button in case the update state changed while the screen was not visible.
        updateButton.setVisibility(mUpgradeManager.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (displayXmppServerAddress) {
                arrayView[1][2].setFocusable(true);
                arrayView[1][2].setFocusableInTouchMode(true);
                arrayView[1][2].requestFocus();
                arrayView[1][2].findFocus();
                InputMethodManager inputManager = (InputMethodManager) arrayView[1][2].getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(arrayView[1][2], 0);
            }
        }

        // When the sequence reaches five characters, its last one chooses the action: 6 toggles
        // the scope, 8 opens the debug screen, and anything else clears the sequence.
        keySequence = CommonUtil.keySequence1235(keyCode, keySequence);
        if (keySequence.length() == 5) {
            char temp = keySequence.charAt(4);

            if (temp == '6') {
                input12356();
            } else if (temp == '8') {
                input12358();
            } else {
                keySequence = "";
            }
        }

        return super.onKeyUp(keyCode, event);
    }


    private void input12356() {

        // This does nothing while a room is active. Otherwise scope 2 becomes 1 and any other
        // value becomes 2; for example, 2 becomes 1 and shows the beta rows.
        if (RoomManager.getRoomState() == RoomManager.RoomState.IDLE) {
            int scope = mUpgradeManager.getConfig().getScope() == 2 ? 1 : 2;
            mUpgradeManager.getConfig().setScope(scope);

            int visibility = scope == 2 ? View.GONE : View.VISIBLE;
            for (int i = 0; i < arrayView[0].length; i++) {
                arrayView[0][i].setVisibility(visibility);
            }
            mUpgradeManager.checkOnce(true);
        }
    }

    private void input12358() {
        startActivity(new Intent(this, DeBugActivity.class));
    }


    @Override
    public void onDownLoadError(int code) {
    }

    @Override
    public void onUpdate(boolean hasNewVersion) {
        updateButton.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgress(int percent) {
        // The dialog exists only between an update tap and its dismissal, so progress is dropped
        // otherwise.
        if (mUpdateDialogFragment != null) {
            mUpdateDialogFragment.setProgress(percent);
        }
    }

    @Override
    public void onDownloadFinish() {
        // With no open dialog, the method returns before installing, so the install runs only
        // while the dialog is shown.
        if (mUpdateDialogFragment == null) {
            return;
        }
        mUpdateDialogFragment.setProgressText(R.string.install_new);

        AppUtils.installApk(mUpgradeManager.getDownloadFile());
        // On TalvoTo devices the dialog stays open after the install starts.
        if (!SystemUtil.isTalvoToDevice()) {
            mUpdateDialogFragment.dismiss();
        }
    }
}
