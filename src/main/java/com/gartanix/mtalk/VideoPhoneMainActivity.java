/*
 * Hosts a two-tab video-phone screen whose dial page (Communication) and contacts page
 * (VPContacts) share one frame and are swapped by show/hide transactions. Tab buttons carry
 * 1-based tab numbers in their view tags, and focus, click, broadcast and resume events all go
 * through showFragment, switchTabDisplay and switchTabFocusDisplay to keep the visible page,
 * selected style and underline in step. Static fields (context, ivBack, lastTabNumber, state, the
 * scroll flags, mContactList, myUserSN) are shared with other classes. A login-state listener
 * drives the header text, and LiveBus events refresh contacts and tab focus routing.
 */
package com.gartanix.mtalk;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.library.utils.ITimerTask;
import com.example.library.utils.TimeTask;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.contact.UpdateContactsTask;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.local.PreferencesHelper;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.manager.InstallAppManager;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.monitor.SNReadThread;
import com.gartanix.mtalk.serverInfo.NotifyInfoManage;
import com.gartanix.mtalk.serverInfo.Observer;
import com.gartanix.mtalk.serverInfo.ObserverFilter;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.mtalk.util.ScaleUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.util.VersionUtil;
import com.gartanix.mtalk.videophone.VPContacts;
import com.gartanix.mtalk.voice.VolumeManager;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.util.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VideoPhoneMainActivity extends BaseActivity implements LoginManagement.AvatarListener,
        LoginManagement.LoginStateListener {

    private static final String TAG = "MainActivity";
    private static final String OPEN_TYPE = "type";
    private static final int TYPE_CALL = 1;
    private static final int TYPE_CONTACT = 2;
    /**
     * Message code that sendMyMessage posts when the event_reconnected bus event arrives.
     */
    public static final int Device_NUMBER = 8902;
    /**
     * Set to this activity in beforeInitView and cleared in onDestroy, so it is null before setup
     * and after destruction.
     */
    public static Context context;
    private SNReadThread mSnReadThread;
    /**
     * 界面切换焦点事件监听
     */
    public static final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // On focus gain the AnimatorSet returned by AppUtils.scale1 is kept in the view tag; on
        // focus loss that tag is cast back and cancelled, so a view must gain focus through this
        // listener before it loses it, or the cast fails.
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                view.setTag(AppUtils.scale1(view, 1.0f, 1.1f, 0));
            } else {
                ((AnimatorSet) view.getTag()).cancel();
                AppUtils.scale1(view, 1.1f, 1.0f, 0);
                view.clearAnimation();
            }
        }
    };
    /**
     * Stays true until the dial tab (number 1) first receives focus; onResume skips its
     * call-record reset while it is still true.
     */
    private boolean commFirstShow = true;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    public boolean appFirstShow = true;
    private Fragment[] arrayFragment = null;
    /**
     * 需要处于同一组的按钮放到arrayTabButton数组中
     */
    public TextView[] arrayTabButton = null;
    /**
     * 当前Tab页的编号
     */
    public int currentTabSn = 0;
    /**
     * Tab number (1 dial, 2 contacts) shown when the fragments are first built; initData changes
     * it from the launch intent.
     */
    private int firstPage = 1;
    /**
     * Set only after registerReceiver succeeds, so onDestroy never unregisters a receiver that was
     * not registered.
     */
    private boolean registedHomeReceiver = false;
    /**
     * 当前的fragment类
     */
    private BaseFragment commFragment;
    private BaseFragment vpContactsFragment;
    private ImageView mHeadLeftIv;
    private ImageView mHeadRightIv;
    private ImageView mBgIv;
    private TextView myMzNumTextView;
    private LoginManagement mLoginManagement;
    private ImageView loginImageView;
    public static List<ContactInfo> mContactList = new ArrayList<>();
    public static String mBoxCode = "";
    /**
     * Tab number passed to the previous showFragment call; -1 until the first call.
     */
    public static int lastTabNumber = -1;
    /**
     * Direction of the last tab switch written by showFragment: 1 when moving to a higher tab
     * number, 2 otherwise; -1 until a second switch happens.
     */
    public static int state = -1;
    public static boolean mIsScrollShow = true;
    public static boolean mIsScrollHide = true;
    /**
     * Volatile so a value set on one thread is seen by readers on other threads through
     * getMyUserSN.
     */
    private static volatile String myUserSN = "";
    /**
     * Runs only once commFragment exists. It reads the top activity of the current task through
     * getRunningTasks(1) and, when that is DialActivity and the device is the launcher, clicks the
     * dial tab; the custom home action on a launcher device clicks it as well.
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locale changes are ignored. Only the close-system-dialogs and
            // "com.gartanix.mtalk.home" broadcasts reach the tab logic.
            if (!intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                if (commFragment != null) {
                    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                            manager.getRunningTasks(1);
                    ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                    if (topActivity != null && TextUtils.equals(topActivity.getClassName(),
                            "com.gartanix.mtalk.DialActivity")) {
                        if (TextUtils.equals(topActivity.getClassName(), "com.gartanix.mtalk.VideoPhoneMainActivity")) {
                            mIsScrollShow = true;
                            mIsScrollHide = true;
                        } else {
                            mIsScrollShow = false;
                            mIsScrollHide = false;
                        }
                        if (VersionUtil.isLuncher(ExternData.context)) {
                            dailButton.performClick();
                        }
                    }
                    if (intent.getAction().equals("com.gartanix.mtalk.home") && VersionUtil.isLuncher(ExternData.context)) {
                        dailButton.performClick();
                    }
                }
            }
        }
    };
    private final Observer mObserver = new Observer() {
            @Override
            public void update(JSONObject data) {
            }
        };
    View.OnKeyListener myOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                int tag = (Integer) v.getTag();
            }
            return false;
        }
    };
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            int nIndex = (Integer) ((TextView) v).getTag();
            if (hasFocus) {
                if (nIndex == 1 && commFirstShow) {
                    commFirstShow = false;
                }
                showFragment(nIndex);
                switchTabDisplay(nIndex);
            }
            switchTabFocusDisplay(nIndex, hasFocus);
        }
    };
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int nIndex = (Integer) v.getTag();
            showFragment(nIndex);
            switchTabDisplay(nIndex);
            switchTabFocusDisplay(nIndex, true);
            v.requestFocus();
        }
    };
    public TextView dailButton;
    public TextView vContButton;
    public int currentPage;
    private Toast logToast;
    public static ImageView ivBack;
    FrameLayout rl_content;

    public static Context getContext() {
        return context;
    }

    public static String getMyUserSN() {
        return myUserSN;
    }

    public static void setMyUserSN(String myUserSN) {
        VideoPhoneMainActivity.myUserSN = myUserSN;
    }

    /**
     * Posts the message with a one-second delay only when the shared static context is a
     * MainActivity; otherwise nothing is sent.
     */
    public void sendMyMessage(int msg) {
        Context activityContext = context;
        if (activityContext instanceof MainActivity) {
            ((MainActivity) activityContext).handler.sendEmptyMessageDelayed(msg, 1000L);
        }
    }

    public Fragment getSettingFragment() {

        return null;
    }

    public Fragment getCommFragment() {
        return commFragment;
    }

    public TextView getDailButton() {
        return dailButton;
    }

    /**
     * 初始化Tab按钮
     */
    private void initTabButton() {


        // Tags 1 and 2 are the tab numbers that every listener reads back; showFragment subtracts
        // one to index arrayFragment, so the id order here must match the fragment order in
        // initFragment.
        int[] ids = {R.id.dialFrag, R.id.vContactFrag};
        arrayTabButton = new TextView[]{null, null};
        TextView textView;
        for (int i = 0; i < arrayTabButton.length; i++) {
            textView = findViewById(ids[i]);
            textView.setTag(i + 1);
            textView.setOnClickListener(myOnClickListener);
            textView.setOnKeyListener(myOnKeyListener);
            textView.setOnFocusChangeListener(onFocusChangeListener);
            arrayTabButton[i] = textView;
        }

        dailButton = arrayTabButton[0];
        vContButton = arrayTabButton[1];


    }

    /**
     * Removes any earlier pair of fragments, then adds fresh Communication and VPContacts
     * fragments in one transaction and hides whichever does not match firstPage. For example, with
     * firstPage 2 the dial fragment is hidden and the contacts fragment stays visible.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    public void initFragment() {


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (arrayFragment != null) {
            fragmentTransaction.remove(commFragment);
            fragmentTransaction.remove(vpContactsFragment);

            arrayFragment = null;
        }


        commFragment = new Communication();
        if (!commFragment.isAdded()) {
            fragmentTransaction.add(R.id.commu_fragment_container, commFragment);
        }
        if (!commFragment.isHidden() && firstPage != 1) {
            fragmentTransaction.hide(commFragment);
        }

        vpContactsFragment = new VPContacts();
        if (!vpContactsFragment.isAdded()) {
            fragmentTransaction.add(R.id.cont_fragment_container, vpContactsFragment);
        }
        if (!vpContactsFragment.isHidden() && firstPage != 2) {
            fragmentTransaction.hide(vpContactsFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
        arrayFragment = new Fragment[]{commFragment, vpContactsFragment};
    }

    /**
     * Returns without effect until both fragments are added, which guards against focus or click
     * events arriving before the initFragment commit has run.
     */
    public void showFragment(int nIndex) {

        if (AppUtils.homeIsMainActivity()) {
            if (commFragment == null || vpContactsFragment == null) {
                return;
            }
            if (!commFragment.isAdded() || !vpContactsFragment.isAdded()) {
                return;
            }
        } else {
            if (commFragment == null || vpContactsFragment == null) {
                return;
            }
            if (!commFragment.isAdded() || !vpContactsFragment.isAdded()) {
                return;
            }
        }
        // currentPage keeps the 1-based tab number, while index is the 0-based position in
        // arrayFragment.
        currentPage = nIndex;
        int index = nIndex - 1;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 记录切换方向：1 向后，2 向前
        if (VideoPhoneMainActivity.lastTabNumber != -1) {
            // A repeated call with the same tab number gives 2, since only a strictly larger
            // number gives 1. On the very first call lastTabNumber is still -1, so state keeps its previous
            // value.
            if (nIndex > VideoPhoneMainActivity.lastTabNumber)
                state = 1;
            else
                state = 2;
        }
        // Example: switching from tab 1 to tab 2 sets state to 1, and switching back from 2 to 1
        // sets it to 2.
        VideoPhoneMainActivity.lastTabNumber = nIndex;

        // Shows the fragment at index and hides every other one, so exactly one page of the array
        // is visible after the commit.
        for (int i = 0; i < arrayFragment.length; i++) {
            if (i == index) {
                if (AppUtils.homeIsFirstActivity() && i == 0 && ivBack != null) {
                    ivBack.setNextFocusUpId(R.id.recordList1);
                }
                if (AppUtils.homeIsFirstActivity() && i == 1 && ivBack != null) {
                    ivBack.setNextFocusUpId(R.id.bt_company_tab);
                }
                if (AppUtils.homeIsMainActivity() && i == 2) {
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_content.getLayoutParams();
                    linearParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    linearParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rl_content.setLayoutParams(linearParams);

                }
                transaction.show(arrayFragment[i]);
            } else {
                if (AppUtils.homeIsMainActivity() && i == 2) {
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_content.getLayoutParams();
                    linearParams.height = 1;
                    linearParams.width = 1;
                    rl_content.setLayoutParams(linearParams);
                }
                transaction.hide(arrayFragment[i]);
            }
        }
        // Skips the commit once the activity is destroyed, since a transaction on a destroyed host
        // cannot be applied.
        if (!isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 设置当前Tab页的显示风格
     */
    public void switchTabDisplay(int nIndex) {
        // Ignores tab numbers outside 1..arrayFragment.length and calls made before initFragment
        // has filled arrayFragment.
        if (arrayFragment == null || nIndex <= 0 || nIndex > arrayFragment.length) {
            return;
        }
        // Re-selecting the current tab is a no-op, so the old tab is never un-styled and then
        // styled again.
        if (currentTabSn == nIndex) {
            return;
        }
        // The old tab is un-styled before currentTabSn changes; when currentTabSn is 0, as
        // initData sets it, the first call is skipped by the range check in setCurrentTabStyle.
        setCurrentTabStyle(false);
        currentTabSn = nIndex;
        setCurrentTabStyle(true);
    }

    /**
     * Marks the tab numbered currentTabSn as selected or not and sets its text size in pixels to
     * the enlarged or normal dimension; the size is set only when it differs, to avoid a needless
     * relayout.
     */
    private void setCurrentTabStyle(boolean needSelected) {
        if (currentTabSn > 0 && currentTabSn <= arrayTabButton.length) {
            int index = currentTabSn - 1;
            TextView textView = arrayTabButton[index];
            textView.setSelected(needSelected);
            float fontSize = getResources().getDimension(R.dimen.main_activity_tab_text_normal_size);
            if (needSelected) {
                fontSize = getResources().getDimension(R.dimen.main_activity_tab_text_enlarge_size);
            }
            if (textView.getTextSize() != fontSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }

    }

    /**
     * 从界面设计上看，本函数为对当前的Tab实现：底部显示下划线
     *
     * @param nIndex     当前Tab的编号
     * @param needToDraw 是否显示
     */
    private void switchTabFocusDisplay(int nIndex, boolean needToDraw) {

        // Draws or clears a bottom underline on one tab; numbers outside the button range are
        // ignored.
        if (nIndex < 1 || nIndex > arrayTabButton.length) {
            return;
        }
        // With needToDraw false this stays true, so only the given tab's underline is cleared.
        boolean needUpdate = true;
        if (needToDraw) {
            for (int i = 0; i < arrayTabButton.length; i++) {
                // A positive bottom compound padding is taken to mean the tab already shows its
                // underline, so redrawing it is skipped; all other tabs lose their drawables.
                boolean isDrawing = arrayTabButton[i].getCompoundPaddingBottom() > 0;
                if (i == (nIndex - 1)) {
                    needUpdate = !isDrawing;
                } else {
                    arrayTabButton[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
        if (needUpdate) {
            float scale = ScaleUtils.getScale(this);
            Drawable drawable = needToDraw ? getResources().getDrawable(R.drawable.ic_white_line) : null;
            if (drawable != null) {
                // Bounds scale with the screen: at a scale of 2 the line is about 330 pixels wide
                // and 8 high, starting at the top of the drawable area.
                drawable.setBounds(0, CommonUtil.floatToInt(0 * scale), CommonUtil.floatToInt(165 * scale), CommonUtil.floatToInt(4 * scale));
            }
            arrayTabButton[nIndex - 1].setCompoundDrawables(null, null, null, drawable);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // When focus is on anything except the call-record list, the current record position is
        // saved as the last one and reset to -1, and the list is redrawn so no row shows as
        // current.
        if (commFragment != null && !commFirstShow) {
            View view = getWindow().getDecorView().findFocus();
            if (view != null && view.getId() != R.id.recordList1) {
                // 焦点不在通话记录列表上，current置为-1
                ((Communication) commFragment).setLastPosition(((Communication) commFragment).getCurrentPosition());
                ((Communication) commFragment).setCurrentPosition(-1);
                ((Communication) commFragment).getCallRecordAdapter().notifyDataSetChanged();
            }
        }
        // MainActivity.curModule asks for a tab on return: "contact" clicks the contacts tab and
        // "dial" the dial tab. It is then set to "" so the request is handled once.
        if (MainActivity.curModule != null) {
            if (MainActivity.curModule.equals("contact")) {
                vContButton.performClick();
            } else if (MainActivity.curModule.equals("dial")) {
                dailButton.performClick();
            }
            MainActivity.curModule = "";
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Unregisters the receiver only if it was registered, releases shared managers, and clears the
     * static ivBack and context so they do not keep a reference to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registedHomeReceiver) {
            try {
                VideoPhoneMainActivity.this.unregisterReceiver(homeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppUtils.homeIsMainActivity()) {
            mLoginManagement.setLoginStateListener(null);
        }
        NotifyInfoManage.getInstance().destroy();
        ivBack = null;
        context = null;
        this.destroyVoiceDialog();
        HttpUtils.getInstance(this).destroy();
    }

    private void destroyVoiceDialog() {

        VolumeManager.destroyVoiceSetupDialog();
    }

    /**
     * While the dial page is visible each released key is passed to the number field. Back on the
     * home activity moves the task to the background instead of finishing, and Menu and the volume
     * keys are consumed here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        /**—————给EditText赋值————**/
        if (commFragment != null && !commFragment.isHidden()) {
            ((Communication) commFragment).setEditText(keyCode);
            if (((Communication) commFragment).isFirstClick() && keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK && AppUtils.homeIsMainActivity())) {
            moveTaskToBack(true);
            return true;
        }
        if (KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reached after a key tracked in onKeyDown is held, such as Delete. When the dial page is
     * visible and the number is not empty, it empties the number, disables and unfocuses the dial
     * button, and moves focus to the backspace button.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        /**—————长按删除键删除所有编辑文本————**/
        String numberStr = ((Communication) commFragment).phoneNumText.getText().toString();
        if (!commFragment.isHidden() && !numberStr.isEmpty()) {
            ((Communication) commFragment).audioDialBn.setOnFocusChangeListener(null);
            ((Communication) commFragment).dialBn.setEnabled(false);
            ((Communication) commFragment).dialBn.setFocusable(false);
            ((Communication) commFragment).dialBn.setFocusableInTouchMode(false);
            ((Communication) commFragment).dialBn.setOnFocusChangeListener(null);
            ((Communication) commFragment).backSpaceBn.requestFocus();
            ((Communication) commFragment).getPhoneNumText().setText("");
            ((Communication) commFragment).phoneNumber = "";
        }

        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Camera models use a separate layout; both must contain the view ids looked up in initData
     * and initTabButton.
     */
    @Override
    protected int setContentId() {
        return AppUtils.isCameraModel() ? R.layout.activity_main_camera : R.layout.activity_main;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    /**
     * Requests sticky immersive fullscreen, publishes this activity as the static context, and
     * opens the "MTalk" preferences used by updateNickName to keep the last full number.
     */
    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.context = this;

        sharedPref = getSharedPreferences(
                "MTalk", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    /**
     * Wires receivers, observers, views, the background service and login listeners, then defers
     * fragment creation to a main-thread task.
     */
    @Override
    protected void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.gartanix.mtalk.home");

        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        try {
            VideoPhoneMainActivity.this.registerReceiver(homeReceiver, filter);
            registedHomeReceiver = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ObserverFilter observerFilter = new ObserverFilter();
        observerFilter.addAction("");
        // 在onDestroy中调用NotifyInfoManage的destroy方法
        NotifyInfoManage.getInstance().registerObserver(mObserver, observerFilter);

        loginImageView = findViewById(R.id.logging_in);
        myMzNumTextView = findViewById(R.id.myPhoneNum);
        mBgIv = findViewById(R.id.iv_bg);
        mHeadLeftIv = findViewById(R.id.iv_head_left);
        mHeadRightIv = findViewById(R.id.iv_head_right);
        ivBack = findViewById(R.id.iv_back_main);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loading animation is started from a posted Runnable so it runs after the view is
        // attached and laid out.
        final AnimationDrawable animDrawable = (AnimationDrawable) loginImageView.getBackground();
        loginImageView.post(new Runnable() {
            @Override
            public void run() {
                animDrawable.start();
            }
        });
        // From Android O onward a service started this way must go through startForegroundService,
        // so the call depends on the SDK level.
        if (SystemUtil.getDeviceType() != 1) {
            Intent serverIntent = new Intent(this, Server.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serverIntent);
            } else {
                startService(serverIntent);
            }
        }
        rl_content = findViewById(R.id.camera_fragment_container);
        initTabButton();
        // The back arrow is shown only when this screen is not the home; on the home it is hidden
        // and the contacts tab hands right focus to the settings tab.
        if (AppUtils.homeIsFirstActivity()) {
            vContButton.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
        } else if (AppUtils.homeIsMainActivity()) {
            vContButton.setVisibility(View.VISIBLE);
            vContButton.setNextFocusRightId(R.id.settingFrag);
            ivBack.setVisibility(View.GONE);

        }
        if (AppUtils.homeIsMainActivity()) {
            mLoginManagement = LoginManagement.getInstance(getApplication());
            mLoginManagement.setLoginStateListener(VideoPhoneMainActivity.this);
            mLoginManagement.setAvatarListener(VideoPhoneMainActivity.this);
        }


        // Runs after 200 ms when this activity is the home, otherwise at once. The launch intent's
        // "type" extra defaults to TYPE_CALL; TYPE_CONTACT makes firstPage the contacts tab tag,
        // 2. Camera models are then forced back to page 1 before the first page is shown, styled
        // and underlined.
        TimeTask.submitMainThreadTask(new ITimerTask() {
                                          @Override
                                          protected void process() {
                                              Intent intent = getIntent();
                                              int type = intent.getIntExtra(OPEN_TYPE, TYPE_CALL);
                                              if (type == TYPE_CONTACT) {
                                                  firstPage = (Integer) vContButton.getTag();
                                              }
                                              initFragment();
                                              currentTabSn = 0;
                                              // This screen has only the dial and contacts
                                              // pages, so a camera model opens on the dial page.
                                              if (AppUtils.isCameraModel()) {
                                                  firstPage = 1;
                                              }
                                              showFragment(firstPage);
                                              switchTabDisplay(firstPage);
                                              switchTabFocusDisplay(firstPage, true);
                                              if (AppUtils.isLauncher()) {
                                                  InstallAppManager.getInstance(getApplication());
                                              }
                                              LiveBus.get().subscribe("event_delete_contact", String.class)
                                                      .observe(VideoPhoneMainActivity.this, s -> {
                                                          refreshContact();
                                                      });
                                          }
                                      }, AppUtils.homeIsMainActivity() ? 200 : 0,
                TimeUnit.MILLISECONDS);

        refreshContact();
        observer();
        initCompanyCustom();
    }

    /**
     * Subscribes for this activity's lifecycle: the contact-list flag sets where Down leads from
     * the dial tab (record list or keypad), a reconnect posts Device_NUMBER, and a new contact
     * list reloads contacts.
     */
    private void observer() {
        LiveBus.get().subscribe("event_has_contact_list", Boolean.class).observe(this, hasContact -> {
            if (hasContact) {
                dailButton.setNextFocusDownId(R.id.recordList1);
            } else {
                dailButton.setNextFocusDownId(R.id.one);
            }
        });
        LiveBus.get().subscribe("event_reconnected", String.class).observe(this, s -> {
            sendMyMessage(Device_NUMBER);
        });
        LiveBus.get().subscribe("event_contact_list2", ArrayList.class).observe(this, arrayList -> {
            refreshContact();
        });
    }

    /**
     * updateNickName runs even when no customization exists; it then uses device mode 0. The
     * background image is loaded with memory and disk caching off, so a replaced file at the same
     * path is read again.
     */
    private void initCompanyCustom() {
        CompanyCustom customization = CompanyCustom.create();

        updateNickName(customization);

        if (customization == null) {
            return;
        }
        if (!AppUtils.homeIsFirstActivity()) {
            File file = new File(customization.getHomeBackgroundPathVP());
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this)
                    .load(file)
                    .apply(options)
                    .into(mBgIv);
        }
        updateIcon(customization);
    }

    private void updateNickName() {

        updateNickName(CompanyCustom.create());
    }

    /**
     * On the home, a not-connected or connecting state only sets the status text and returns.
     * Otherwise the header shows the nickname followed by the number in fullwidth parentheses.
     */
    private void updateNickName(CompanyCustom customization) {
        if (AppUtils.homeIsMainActivity()) {
            int loginState = mLoginManagement.getLoginState();
            if (loginState == LoginManagement.LOGIN_STATE_NOT_CONNECTED) {
                myMzNumTextView.setText(R.string.title_login_failed);
                loginImageView.setVisibility(View.GONE);
                return;
            } else if (loginState == LoginManagement.LOGIN_STATE_CONNECTING || loginState == LoginManagement.LOGIN_ACCOUNT_GETTING) {
                loginImageView.setVisibility(View.VISIBLE);
                myMzNumTextView.setText(R.string.title_logging_in);
                return;
            }
        }
        String localName = LoginManagement.getInstance(getContext()).getMyselfNumber();
        setMyUserSN(localName == null ? "" : localName);
        PreferencesHelper helper = new PreferencesHelper(this);
        // A saved nickname wins; without one, a default is built from the local number and the
        // customization's read-device mode.
        String nickname = helper.getString("setting_info_nickname",null);
        if(nickname == null)
        {
            int mode = 0;
            if(customization!=null){
                mode = customization.getReadDeviceMode();
            }
            nickname = AppUtils.getDefaultNickName(getApplication(),localName,mode);
        }
        String mz = nickname +  "\uff08";

        // A number of at least 10 characters is saved under MZNUMBER and shown; a shorter or null
        // one falls back to the last saved number, or to eleven zeros if none was saved.
        if (localName != null && localName.length() >= 10) {
            editor.putString("MZNUMBER", localName);
            editor.apply();
            mz = mz + CommonUtil.formatMzNum(localName);
        } else {
            mz = mz + CommonUtil.formatMzNum(sharedPref.getString("MZNUMBER", "00000000000"));
        }
        mz = mz + "\uff09";
        loginImageView.setVisibility(View.GONE);
        myMzNumTextView.setText(mz);
    }

    /**
     * Loads the language-specific avatar with caching off into the left header image when the
     * position is 1, and into the right one for any other value.
     */
    private void updateIcon(CompanyCustom customization) {
        if (customization == null) {
            return;
        }
        if (!AppUtils.homeIsFirstActivity()) {
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            String language = MultiLanguageUtil.getLanguage(getContext());
            String iconPath = customization.getAvatarPathVP(language);
            File file = new File(iconPath);
            int left_show = customization.getAvatarPositionVP();
            if (left_show == 1) {
                Glide.with(this).load(file).apply(options).into(mHeadLeftIv);
            } else {
                Glide.with(this).load(file).apply(options).into(mHeadRightIv);

            }

        }
    }

    /**
     * super is not called, so no view or fragment state is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            clearFragmentsTag();
        }
    }

    protected boolean clearFragmentsTag() {
        return true;
    }

    /**
     * Back is tracked on launcher devices so a long press can be reported. Every key except Menu
     * is passed to the dial field while that page is visible, and the first Delete press is
     * tracked and consumed so onKeyLongPress can fire.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("TimTest", "onKeyDown " + keyCode + getCurrentFocus());

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppUtils.isLauncher() && event.getRepeatCount() == 0) {
                event.startTracking();
            }
        }
        /**—————给EditText赋值————**/
        if (commFragment != null && !commFragment.isHidden() && keyCode != KeyEvent.KEYCODE_MENU) {
            ((Communication) commFragment).setEditText1(keyCode);
        }
        // 跟踪删除键，以便响应长按
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Logs the message and shows it as a toast on the UI thread, cancelling the previous toast so
     * only the newest is visible.
     */
    public void logAndToast(final String msg) {
        Log.d(TAG, msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (logToast != null) {
                    logToast.cancel();
                }
                logToast = ToastUtils.showToast(VideoPhoneMainActivity.this, msg);
            }
        });
    }

    /**
     * Accepts only an 18-character string starting with '1' whose last 4 characters equal the
     * first 4 characters of Md5Utils.getStringMd5 of its first 14 characters; any null or
     * other-length input returns false.
     */
    public static boolean checkDsn(String sn) {
        if (sn == null || sn.length() != 18) {
            return false;
        }
        if (sn.charAt(0) != '1') {
            return false;
        }
        String value = sn.substring(0, 14);
        String md5Value = Md5Utils.getStringMd5(value);
        String md5Head = md5Value.substring(0, 4);
        String tail = sn.substring(14);
        if (md5Head.equals(tail)) {
            return true;
        }
        return false;
    }

    /**
     * Reloads contacts, then posts event_contact_show on the UI thread.
     */
    public void updateContactsShow() {
        refreshContact();
        runOnUiThread(() -> {
            LiveBus.get().postEvent("event_contact_show", "");
        });

    }


    /**
     * Synchronized so concurrent callers do not interleave replacing the static list and starting
     * the update task.
     */
    private synchronized void refreshContact() {
        mContactList = ContactManager.getInstance(this).getContactInfo();
        new UpdateContactsTask().execute();
    }


    @Override
    public void onAvatar() {
        updateNickName();
    }

    /**
     * Maps login states to the header: not connected shows the failure text, connecting shows the
     * spinner. On info received, any SN read thread is stopped and a success toast is shown unless
     * DialActivity is current or the current activity is finishing. That case then falls through
     * to the connected case, which refreshes the nickname.
     */
    @Override
    public void onState(int stateIMAndServer) {
        Log.e("TimTest", "onState " + stateIMAndServer);
        switch (stateIMAndServer) {
            case LoginManagement.LOGIN_STATE_NOT_CONNECTED:
                loginImageView.setVisibility(View.GONE);
                myMzNumTextView.setText(R.string.title_login_failed);
                break;
            case LoginManagement.LOGIN_STATE_CONNECTING:
                loginImageView.setVisibility(View.VISIBLE);
                myMzNumTextView.setText(R.string.title_logging_in);
                break;
            case LoginManagement.LOGIN_STATE_GET_INFO:
                if (mSnReadThread != null) {
                    mSnReadThread.stop();
                    mSnReadThread = null;
                }
                String msg = LoginManagement.getInstance(getContext()).getMyselfNumber() + " " + getResources().getString(R.string.log_in_success);
                // The server address is added to the toast only when a non-default XMPP server is
                // in use.
                if (mLoginManagement.isDefaulrXmppServerAddress() == false) {
                    msg = msg + " @ " + mLoginManagement.getAddressXmppServer();
                }
                Activity activity = ((ExternData) getApplicationContext()).getCurrentActivity();
                if (!"DialActivity".equals(activity.getLocalClassName()) && !activity.isFinishing()) {
                    logAndToast(msg);
                }
                updateNickName();
                // fall through
            case LoginManagement.LOGIN_STATE_CONNECTED:
                updateNickName();
                break;
            default:
                break;
        }
    }

    @Override
    public void homeDeal(Intent intent) {
    }

}
