/*
 * Builds the general settings screen. initData wires click handling for the language, server,
 * exit, auto-answer and network-exception rows, and fills each row's value text from stored
 * configuration; onResume then refreshes the labels and the server text. Clicks are debounced and
 * open SelectorPopupWindow lists. Their selection callbacks write to ConfigRepository or
 * MultiLanguageUtil and then re-run the matching init method, so the value text follows the stored
 * state. A language change calls AppUtils.backToHome instead of refreshing in place.
 * onPopSelectListener maps selector codes 3, 4 and 5 to render mode, camera mirror and echo
 * cancellation.
 */
package com.gartanix.mtalk.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.MainActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.ServerSettingDialogFragment;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.databinding.ActivityGeneralSettingBinding;
import com.gartanix.mtalk.dialog.CameraMicSelectorPopupWindow;
import com.gartanix.mtalk.dialog.SelectorPopupWindow;
import com.gartanix.viiscreen.base.StandardDialogFragment;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.mtalk.vm.GeneralSettingViewModel;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 常规设置
 */
public class GeneralSettingActivity extends BaseActivity<GeneralSettingViewModel, ActivityGeneralSettingBinding> implements View.OnClickListener, CameraMicSelectorPopupWindow.OnSelectListener {

    /**
     * Created lazily in initLan under the MTalk name and read again in initUiLan without a null
     * check, so initLan must run before onResume reaches initUiLan.
     */
    private SharedPreferences sharedPreferences;
    private ConfigRepository mConfigRepository;

    /**
     * Static reference set in initData and cleared in onDestroy; the language click reads the
     * current language through it.
     */
    public static Context mContext;

    @Override
    protected void initData() {
        mContext = this;
        mConfigRepository = ConfigRepository.getInstance(getApplicationContext());
        binding.llLanguage.setOnClickListener(this);
        binding.llServerSetting.setOnClickListener(this);
        binding.tvAppExit.setOnClickListener(this);
        binding.clAutoAnswer.setOnClickListener(this);
        binding.clNetworkException.setOnClickListener(this);
        // Each init method reads one stored value and writes its display text, so any of them can
        // be called again after that value changes.
        initLan();
        initSever();
        initAutoAnswer();
        initNetworkExceptionTip();
        // The exit row is made visible only when AppUtils.isBox() is false; otherwise it keeps the
        // visibility given by the layout.
        if (!AppUtils.isBox()) {
            binding.tvAppExit.setVisibility(View.VISIBLE);
        }
    }


    private void initLan() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("MTalk", MODE_PRIVATE);
        }

        // pos follows the same order as the text array in onClick: 0 is follow-system, 1
        // simplified Chinese, 3 English, up to 25 Hebrew. A pos outside 0 to 25 leaves the text
        // unchanged.
        int pos = MultiLanguageUtil.getLanguagePos(MultiLanguageUtil.getLanguage(getApplication()));
        if (pos == 0) {
            binding.tvValueLan.setText(R.string.language_follow_the_system);
        } else if (pos == 1) {
            binding.tvValueLan.setText(R.string.simple_Chinese);
        } else if (pos == 2) {
            binding.tvValueLan.setText(R.string.traditional_Chinese);
        } else if (pos == 3) {
            binding.tvValueLan.setText(R.string.english);
        } else if (pos == 4) {
            binding.tvValueLan.setText(R.string.Korean);
        } else if (pos == 5) {
            binding.tvValueLan.setText(R.string.Japanese);
        } else if (pos == 6) {
            binding.tvValueLan.setText(R.string.Russian);
        } else if (pos == 7) {
            binding.tvValueLan.setText(R.string.German);
        } else if (pos == 8) {
            binding.tvValueLan.setText(R.string.French);
        } else if (pos == 9) {
            binding.tvValueLan.setText(R.string.Spanish);
        } else if (pos == 10) {
            binding.tvValueLan.setText(R.string.portuguese);
        } else if (pos == 11) {
            binding.tvValueLan.setText(R.string.vietnamese);
        } else if (pos == 12) {
            binding.tvValueLan.setText(R.string.thai);
        } else if (pos == 13) {
            binding.tvValueLan.setText(R.string.bengali);
        } else if (pos == 14) {
            binding.tvValueLan.setText(R.string.indonesian);
        } else if (pos == 15) {
            binding.tvValueLan.setText(R.string.malay);
        } else if (pos == 16) {
            binding.tvValueLan.setText(R.string.italian);
        } else if (pos == 17) {
            binding.tvValueLan.setText(R.string.polish);
        } else if (pos == 18) {
            binding.tvValueLan.setText(R.string.romania);
        } else if (pos == 19) {
            binding.tvValueLan.setText(R.string.greece);
        } else if (pos == 20) {
            binding.tvValueLan.setText(R.string.dutch);
        } else if (pos == 21) {
            binding.tvValueLan.setText(R.string.arabic);
        } else if (pos == 22) {
            binding.tvValueLan.setText(R.string.farsi);
        } else if (pos == 23) {
            binding.tvValueLan.setText(R.string.turkish);
        } else if (pos == 24) {
            binding.tvValueLan.setText(R.string.kurdish);
        } else if (pos == 25) {
            binding.tvValueLan.setText(R.string.hebrew);
        }
    }

    private void initSever() {
        // A null or empty saved server falls back to the default_server label, because
        // TextUtils.isEmpty treats both the same way.
        String sever = new ServerInfoRepository(getApplicationContext()).getSaveSever();
        if (!TextUtils.isEmpty(new ServerInfoRepository(getApplicationContext()).getSaveSever())) {
            binding.tvServer.setText(sever);
        } else {
            binding.tvServer.setText(R.string.default_server);
        }
    }

    private void initAutoAnswer() {
        boolean autoAnswer = ConfigRepository.getInstance(getApplication()).isAutoAnswer();
        // The camera_mirror_open string is the label used for the false state here, and open is
        // used for true.
        binding.tvAnswer.setText(autoAnswer ? R.string.open : R.string.camera_mirror_open);
    }

    private void initNetworkExceptionTip() {
        boolean networkException = ConfigRepository.getInstance(getApplication()).isNetworkExceptionTip();
        binding.tvNetworkExceptionSwitch.setText(networkException ? R.string.open : R.string.camera_mirror_open);
    }


    @Override
    public void onClick(View v) {
        // A click that ClickUtil reports as a double click within the 500 ms window is ignored, so
        // one quick double tap cannot open two popups.
        if (ClickUtil.isDoubleClick(500)) {
            return;
        }
        if (v == binding.llLanguage) {
            // The current language's position decides which row is checked; for example, if it
            // maps to 3, the English row is checked.
            int pos = MultiLanguageUtil.getLanguagePos(MultiLanguageUtil.getLanguage(mContext));
            List<SelectorPopupWindow.Item> list = new ArrayList<>();
            int[] text = {
                    R.string.language_follow_the_system, R.string.simple_Chinese, R.string.traditional_Chinese, R.string.english, R.string.Korean, R.string.Japanese
                    , R.string.Russian, R.string.German, R.string.French, R.string.Spanish, R.string.portuguese, R.string.vietnamese, R.string.thai, R.string.bengali
                    , R.string.indonesian, R.string.malay, R.string.italian, R.string.polish, R.string.romania, R.string.greece, R.string.dutch, R.string.arabic, R.string.farsi
                    , R.string.turkish, R.string.kurdish, R.string.hebrew};
            // The bound 26 matches the length of text, and afterPosition later indexes
            // LANGUAGE_STRING in the same order. A new language has to be added to the array, this
            // bound, LANGUAGE_STRING and initLan together.
            for (int i = 0; i < 26; i++) {
                list.add(new SelectorPopupWindow.Item(getString(text[i]), pos == i));
            }
            SelectorPopupWindow window = new SelectorPopupWindow(this, R.string.Language, list);
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
            window.setListener((what, afterPosition) -> {
                // The chosen language is stored through MainActivity.context, and backToHome is
                // called instead of refreshing this screen's text.
                MultiLanguageUtil.setLanguage(MainActivity.context, MultiLanguageUtil.LANGUAGE_STRING[afterPosition]);
                AppUtils.backToHome(getApplication());
            });
        } else if (v == binding.llServerSetting) {
            ServerSettingDialogFragment fragment = new ServerSettingDialogFragment();
            // Re-reading the server when the dialog is dismissed makes the row show any value
            // stored while the dialog was open.
            fragment.setOnDismissListener(dialog -> initSever());
            fragment.show(this);
        } else if (v == binding.tvAppExit) {
            ((ExternData) getApplication()).clear();
            System.exit(0);
        } else if (v == binding.clAutoAnswer) {
            List<SelectorPopupWindow.Item> list = new ArrayList<>();
            boolean autoAnswer = ConfigRepository.getInstance(getApplication()).isAutoAnswer();
            // Item 0 is the off choice and item 1 the on choice; the current stored state decides
            // which one is checked.
            list.add(new SelectorPopupWindow.Item(getString(R.string.camera_mirror_open), !autoAnswer));
            list.add(new SelectorPopupWindow.Item(getString(R.string.open), autoAnswer));
            SelectorPopupWindow window = new SelectorPopupWindow(this, -1, list);
            window.setListener((what, afterPosition) -> {
                // Turning auto answer on is stored only from the tip dialog's click listener,
                // which also refreshes the label. Choosing position 0 stores false and refreshes
                // at once.
                if (afterPosition == 1) {
                    StandardDialogFragment fragment = new StandardDialogFragment(R.layout.dialog_auto_answer_open_tip);
                    fragment.showAllowingStateLoss(this, "");
                    fragment.setOnClickListener((dialog, which) -> {
                        ConfigRepository.getInstance(getApplication()).setAutoAnswer(true);
                        initAutoAnswer();
                    });
                } else {
                    ConfigRepository.getInstance(getApplication()).setAutoAnswer(false);
                    initAutoAnswer();
                }
            });
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else if (v == binding.clNetworkException) {
            List<SelectorPopupWindow.Item> list = new ArrayList<>();
            boolean networkExceptionTip = ConfigRepository.getInstance(getApplication()).isNetworkExceptionTip();
            list.add(new SelectorPopupWindow.Item(getString(R.string.camera_mirror_open), !networkExceptionTip));
            list.add(new SelectorPopupWindow.Item(getString(R.string.open), networkExceptionTip));
            SelectorPopupWindow window = new SelectorPopupWindow(this, -1, list);
            window.setListener((what, afterPosition) -> {
                ConfigRepository.getInstance(getApplication()).setNetworkExceptionTip(afterPosition == 1);
            });
            window.setListener((what, afterPosition) -> {
                // afterPosition 1 stores true and 0 stores false, and then the label is redrawn
                // from the stored value.
                ConfigRepository.getInstance(getApplication()).setNetworkExceptionTip(afterPosition == 1);
                initNetworkExceptionTip();
            });
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private SelectorPopupWindow getSelectorPopupWindow(boolean answer, SelectorPopupWindow.OnSelectListener listener) {
        List<SelectorPopupWindow.Item> list = new ArrayList<>();
        list.add(new SelectorPopupWindow.Item(getString(R.string.camera_mirror_open), answer));
        list.add(new SelectorPopupWindow.Item(getString(R.string.open), !answer));
        SelectorPopupWindow window = new SelectorPopupWindow(this, -1, list);
        window.setListener(listener);
        return window;
    }

    @Override
    public void onPopSelectListener(int what, int position) {
        // what identifies the selector that fired: 3 is render mode, 4 camera mirror and 5 echo
        // cancellation. Any other value is ignored.
        if (what == 3) {
            SharedPreferences.Editor editor = getSharedPreferences("MTalk", MODE_PRIVATE).edit();
            // The render mode position is saved under RenderMode in the MTalk preferences and also
            // applied to MzRtcManager right away, so the stored and live values match.
            editor.putInt("RenderMode", position);
            editor.apply();
            MzRtcManager.setRenderMode(position);
        } else if (what == 4) {
            // Position 0 turns mirroring on; any other position stores false.
            mConfigRepository.setCameraMirror(position == 0);
        } else if (what == 5) {
            // The echo cancellation position is both persisted and pushed to MediaManager, so the
            // current session uses it without a restart.
            mConfigRepository.setEchoCancellationType(position);
            MediaManager.getInstance().setEchoCancelerType(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases MzRtcManager when this screen is destroyed and clears the static context, so it
        // no longer points at a dead activity.
        MzRtcManager.release();
        mContext = null;
    }

    @Override
    public void onBackPressed() {
        // Posts event_settings_finish with value 1 before the normal back handling runs.
        LiveBus.get().postEvent("event_settings_finish", 1);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the static labels and reloads the server text each time the screen returns to the
        // foreground.
        initUiLan();
        initSever();
    }

    private void initUiLan() {
        binding.tvTitle.setText(R.string.general_setting_title);
        binding.tvKeyLanguage.setText(R.string.Language);
        binding.tvServerAddress.setText(R.string.server_address);
        binding.tvAppExit.setText(R.string.app_exit);
        sharedPreferences.getInt("RenderMode", 0);
        mConfigRepository.getEchoCancellationType();
    }

    private void onUsbDeviceChanged() {
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_general_setting;
    }
}
