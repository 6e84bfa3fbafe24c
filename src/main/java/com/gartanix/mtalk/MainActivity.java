package com.gartanix.mtalk;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.local.LocalContactSource;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.databinding.ActivityMainBinding;
import com.gartanix.mtalk.manager.InstallAppManager;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.rtc.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms home screen. Five tabs share the tab row: 1 Conference (dial pad), 2 Contacts,
 * 3 AllApplication (pinned apps), 4 Setting and 5 MultiLanguage. Tab 5 has no button of its own:
 * it shares the setting container and is shown when its list takes focus.
 */
public class MainActivity extends BaseActivity implements LoginManagement.LoginStateListener,
        LoginManagement.AvatarListener {
    private static final String TAG = "MainActivity";
    public static final int Device_NUMBER = 8902;
    private static final int TAB_CONFERENCE = 1;
    private static final int TAB_CONTACT = 2;
    private static final int TAB_SETTING = 4;

    public static Context context;
    /**
     * Tab asked for by FirstPageActivity ("dial", "contact" or "setting"); consumed by onResume.
     */
    public static String curModule = "";
    /** Local contacts, shared with the Contacts and Conference tabs; refilled in place. */
    public static List<ContactInfo> mContactList = new ArrayList<>();
    private static volatile String myUserSN = "";

    /**
     * Grows a focused view to 1.1x. The AnimatorSet is kept in the view tag so focus loss can
     * cancel it.
     */
    public static final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                view.setTag(AppUtils.scale1(view, 1.0f, 1.1f, 0));
            } else {
                if (view.getTag() instanceof AnimatorSet) {
                    ((AnimatorSet) view.getTag()).cancel();
                }
                AppUtils.scale1(view, 1.1f, 1.0f, 0);
                view.clearAnimation();
            }
        }
    };

    public TextView dailButton;
    public boolean appFirstShow = true;
    public int currentTabSn = 0;
    private ActivityMainBinding mBinding;
    private TextView[] arrayTabButton;
    private Fragment[] arrayFragment;
    private BaseFragment commFragment;
    private BaseFragment contactFragment;
    private BaseFragment appFragment;
    private BaseFragment settingFragment;
    private BaseFragment languageFragment;
    private LoginManagement mLoginManagement;
    private SharedPreferences sharedPref;
    private Toast logToast;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Device_NUMBER) {
                updateNickName();
            }
        }
    };

    private final View.OnFocusChangeListener tabFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int nIndex = (Integer) v.getTag();
            if (hasFocus) {
                showFragment(nIndex);
                switchTabDisplay(nIndex);
            }
            switchTabFocusDisplay(nIndex, hasFocus);
        }
    };

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nIndex = (Integer) v.getTag();
            showFragment(nIndex);
            switchTabDisplay(nIndex);
            switchTabFocusDisplay(nIndex, true);
            v.requestFocus();
        }
    };

    public static Context getContext() {
        return context;
    }

    public static String getMyUserSN() {
        return myUserSN;
    }

    public Fragment getCommFragment() {
        return commFragment;
    }

    public Fragment getContactFragment() {
        return contactFragment;
    }

    public Fragment getAppFragment() {
        return appFragment;
    }

    public Fragment getSettingFragment() {
        return settingFragment;
    }

    public boolean isAppFirstShow() {
        return appFirstShow;
    }

    public void setAppFirstShow(boolean firstShow) {
        appFirstShow = firstShow;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_main;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        context = this;
        sharedPref = getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        if (AppUtils.getProductFlavors(this) != 5) {
            MultiLanguage.switchCurrentLanguage(sharedPref);
        }
    }

    @Override
    protected void initData() {
        mBinding = ActivityMainBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        mBinding.ivBackMain.setVisibility(View.GONE);
        // The login animation starts once the view is attached.
        Drawable loading = mBinding.loggingIn.getBackground();
        if (loading instanceof AnimationDrawable) {
            mBinding.loggingIn.post(((AnimationDrawable) loading)::start);
        }
        // Device type 1 never starts the keep-alive service.
        if (SystemUtil.getDeviceType() != 1) {
            Intent serverIntent = new Intent(this, Server.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serverIntent);
            } else {
                startService(serverIntent);
            }
        }
        refreshContact();
        initTabButton();
        initFragment();
        setTabText();
        currentTabSn = 0;
        showFragment(TAB_CONFERENCE);
        switchTabDisplay(TAB_CONFERENCE);
        switchTabFocusDisplay(TAB_CONFERENCE, true);

        mLoginManagement = LoginManagement.getInstance(getApplication());
        mLoginManagement.setLoginStateListener(this);
        mLoginManagement.setAvatarListener(this);
        // The pinned-app tab's app list reads the installed apps at once; they load on the manager's thread.
        InstallAppManager.getInstance(getApplication());
        updateNickName();
        // EditContact posts the new list after a save or delete.
        LiveBus.get().subscribe("event_contact_list2", ArrayList.class).observe(this, list -> refreshContact());
    }

    private void initTabButton() {
        arrayTabButton = new TextView[]{mBinding.dialFrag, mBinding.vContactFrag, mBinding.vGartanixCam,
                mBinding.settingFrag};
        for (int i = 0; i < arrayTabButton.length; i++) {
            // The tag is the 1-based tab number the listeners read back.
            arrayTabButton[i].setTag(i + 1);
            arrayTabButton[i].setVisibility(View.VISIBLE);
            arrayTabButton[i].setFocusable(true);
            arrayTabButton[i].setOnClickListener(tabClickListener);
            arrayTabButton[i].setOnFocusChangeListener(tabFocusChangeListener);
        }
        dailButton = mBinding.dialFrag;
    }

    private void setTabText() {
        mBinding.dialFrag.setText(R.string.dial);
        mBinding.vContactFrag.setText(R.string.contacts_tag);
        mBinding.vGartanixCam.setText(R.string.all_app);
        mBinding.settingFrag.setText(R.string.setting_tag);
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (arrayFragment != null) {
            for (Fragment fragment : arrayFragment) {
                transaction.remove(fragment);
            }
        }
        commFragment = new Conference();
        contactFragment = new Contacts();
        appFragment = new AllApplication();
        settingFragment = new Setting();
        languageFragment = new MultiLanguage();
        transaction.add(R.id.commu_fragment_container, commFragment);
        transaction.add(R.id.cont_fragment_container, contactFragment);
        transaction.add(R.id.camera_fragment_container, appFragment);
        transaction.add(R.id.setting_fragment_container, settingFragment);
        transaction.add(R.id.setting_fragment_container, languageFragment);
        arrayFragment = new Fragment[]{commFragment, contactFragment, appFragment, settingFragment, languageFragment};
        for (Fragment fragment : arrayFragment) {
            transaction.hide(fragment);
        }
        // Committed now: the fragments call back into this activity as soon as they have views.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Shows tab nIndex (1-based) and hides the others. Nothing happens before the fragments are
     * added.
     */
    public void showFragment(int nIndex) {
        if (arrayFragment == null || nIndex < 1 || nIndex > arrayFragment.length) {
            return;
        }
        // Direction of the switch for BaseFragment's slide animation: 1 forward, 2 back.
        if (VideoPhoneMainActivity.lastTabNumber != -1) {
            VideoPhoneMainActivity.state = nIndex > VideoPhoneMainActivity.lastTabNumber ? 1 : 2;
        }
        VideoPhoneMainActivity.lastTabNumber = nIndex;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < arrayFragment.length; i++) {
            if (i == nIndex - 1) {
                transaction.show(arrayFragment[i]);
            } else {
                transaction.hide(arrayFragment[i]);
            }
        }
        if (!isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Marks tab nIndex as current: its button is selected and enlarged. The language tab has no
     * button, so selecting it only unmarks the previous one.
     */
    public void switchTabDisplay(int nIndex) {
        if (arrayFragment == null || nIndex <= 0 || nIndex > arrayFragment.length || currentTabSn == nIndex) {
            return;
        }
        setCurrentTabStyle(false);
        currentTabSn = nIndex;
        setCurrentTabStyle(true);
    }

    private void setCurrentTabStyle(boolean selected) {
        if (currentTabSn < 1 || currentTabSn > arrayTabButton.length) {
            return;
        }
        TextView textView = arrayTabButton[currentTabSn - 1];
        textView.setSelected(selected);
        float fontSize = getResources().getDimension(selected ? R.dimen.main_activity_tab_text_enlarge_size
                : R.dimen.main_activity_tab_text_normal_size);
        if (textView.getTextSize() != fontSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    /**
     * Draws the white underline below tab nIndex and removes it from the others.
     */
    private void switchTabFocusDisplay(int nIndex, boolean needToDraw) {
        if (nIndex < 1 || nIndex > arrayTabButton.length) {
            return;
        }
        Drawable drawable = null;
        if (needToDraw) {
            for (TextView tab : arrayTabButton) {
                tab.setCompoundDrawables(null, null, null, null);
            }
            float scale = ScaleUtils.getScale(this);
            drawable = getResources().getDrawable(R.drawable.ic_white_line);
            drawable.setBounds(0, 0, CommonUtil.floatToInt(165 * scale), CommonUtil.floatToInt(4 * scale));
        }
        arrayTabButton[nIndex - 1].setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * Opens the app picker for pinned-app slot position; AllApplication takes the result in
     * updateAddedAppList.
     */
    public void myStartActivityForResult(Class<?> cls, int position) {
        AllApplication application = (AllApplication) appFragment;
        Intent intent = new Intent(this, cls);
        intent.putExtra("replacePosition", position);
        intent.putExtra("appCount", application.getAppNameListLength());
        intent.putExtra("AppNameList", application.getAppNameList());
        startActivityForResult(intent, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (appFragment != null && requestCode >= 0 && requestCode < ((AllApplication) appFragment).getAppNameListLength()) {
            ((AllApplication) appFragment).updateAddedAppList(requestCode);
        }
    }

    /**
     * Re-labels every tab after a language change.
     */
    public void refreshFragment() {
        MultiLanguage.switchCurrentLanguage(sharedPref);
        setTabText();
        if (arrayFragment != null) {
            for (Fragment fragment : arrayFragment) {
                if (fragment.getView() != null) {
                    ((BaseFragment) fragment).refreshUI();
                }
            }
        }
        updateNickName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        if ("dial".equals(curModule)) {
            dailButton.performClick();
        } else if ("contact".equals(curModule)) {
            mBinding.vContactFrag.performClick();
        } else if ("setting".equals(curModule)) {
            mBinding.settingFrag.performClick();
        }
        curModule = "";
    }

    private void refreshContact() {
        mContactList.clear();
        mContactList.addAll(LocalContactSource.getInstance(getApplication()).query());
    }

    /**
     * Shows "nickname（number）", or the login state while not logged in.
     */
    private void updateNickName() {
        if (mLoginManagement == null) {
            return;
        }
        int loginState = mLoginManagement.getLoginState();
        if (loginState == LoginManagement.LOGIN_STATE_NOT_CONNECTED) {
            mBinding.loggingIn.setVisibility(View.GONE);
            mBinding.myPhoneNum.setText(R.string.title_login_failed);
            return;
        } else if (loginState != LoginManagement.LOGIN_STATE_CONNECTED) {
            mBinding.loggingIn.setVisibility(View.VISIBLE);
            mBinding.myPhoneNum.setText(R.string.title_logging_in);
            return;
        }
        String number = mLoginManagement.getMyselfNumber();
        myUserSN = number == null ? "" : number;
        String nickname = new PreferencesHelper(this).getString("setting_info_nickname", null);
        if (nickname == null) {
            nickname = AppUtils.getDefaultNickName(getApplication(), number, 0);
        }
        mBinding.loggingIn.setVisibility(View.GONE);
        mBinding.myPhoneNum.setText(nickname + "\uff08" + CommonUtil.formatMzNum(myUserSN) + "\uff09");
    }

    @Override
    public void onAvatar() {
        updateNickName();
    }

    @Override
    public void onState(int state) {
        runOnUiThread(() -> {
            // The own number is known once the user info arrives.
            if (state == LoginManagement.LOGIN_STATE_GET_INFO) {
                String msg = mLoginManagement.getMyselfNumber() + " " + getString(R.string.log_in_success);
                if (!mLoginManagement.isDefaulrXmppServerAddress()) {
                    msg = msg + " @ " + mLoginManagement.getAddressXmppServer();
                }
                Activity activity = ((ExternData) getApplicationContext()).getCurrentActivity();
                if (activity == this) {
                    if (logToast != null) {
                        logToast.cancel();
                    }
                    logToast = ToastUtils.showToast(this, msg);
                }
            }
            updateNickName();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digit and delete keys go to the dial pad while it is shown.
        if (commFragment != null && !commFragment.isHidden() && keyCode != KeyEvent.KEYCODE_MENU) {
            ((Conference) commFragment).setEditText1(keyCode);
        }
        // Tracking the first DEL press lets a long press clear the number.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (commFragment != null && !commFragment.isHidden()) {
            ((Conference) commFragment).setEditText(keyCode);
            if (((Conference) commFragment).isFirstClick() && keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        // When this activity is home, BACK sends the task to the background instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppUtils.homeIsMainActivity()) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long DEL clears the typed number.
        if (keyCode == KeyEvent.KEYCODE_DEL && commFragment != null && !commFragment.isHidden()) {
            Conference conference = (Conference) commFragment;
            conference.getPhoneNumText().setText("");
            conference.phoneNumber = "";
            conference.backSpaceBn.requestFocus();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mLoginManagement != null) {
            mLoginManagement.setLoginStateListener(null);
            mLoginManagement.setAvatarListener(null);
        }
        handler.removeCallbacksAndMessages(null);
        if (context == this) {
            context = null;
        }
    }
}
