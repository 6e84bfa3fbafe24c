/*
 * Shows and edits the signed-in user's account settings: member level and validity, company and
 * group, terminal nickname, meeting join password, and the multi-screen and order entries.
 * initData wires each row to onClick and fills the views from the "MTalk" SharedPreferences,
 * ServerInfoRepository, CompanyInfoRepository and LoginManagement. It then calls observ to
 * subscribe to LiveBus events and register as company and account listener, which onDestroy
 * undoes. Nickname and password edits go through sendSettingInfo, which posts JSON to the my-info
 * endpoint and writes the new value to views and preferences only on success. The password popup
 * does not call it directly; it posts a LiveBus event that the observer set up in observ turns
 * into the request.
 */
package com.gartanix.mtalk.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Observer;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.company.JoinCompanyActivity;
import com.gartanix.mtalk.core.state.AppStateManager;
import com.gartanix.mtalk.core.state.IAccountObserver;
import com.gartanix.mtalk.data.CompanyGroupInfo;
import com.gartanix.mtalk.data.CompanyInfoRepository;
import com.gartanix.mtalk.data.ConfigRepository;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.databinding.ActivityAccountInfoVpBinding;
import com.gartanix.mtalk.dialog.InputTerminalNamePopupWindow;
import com.gartanix.mtalk.dialog.PasswordConfirmPopupWindow;
import com.gartanix.mtalk.dialog.PasswordInputDialogFragment;
import com.gartanix.mtalk.dialog.SelectorPopupWindow;
import com.gartanix.viiscreen.base.StandardDialogFragment;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.mtalk.model.AccountInfo;
import com.gartanix.mtalk.model.MemberType;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.ui.activation.ActivationCodeActivity;
import com.gartanix.mtalk.ui.activation.RechargeActivity;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MultiLanguageUtil;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.vm.VPContactsViewModel;
import com.gartanix.rtc.utils.ClickUtil;
import com.gartanix.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VPAccountInfoActivity extends BaseActivity<AndroidViewModel, ActivityAccountInfoVpBinding> implements CompanyInfoRepository.CompanyChangeListener, IAccountObserver {
    /**
     * The "MTalk" preferences and the one editor on them are both created in initData; every
     * handler that stores a setting uses this editor, so they are null until initData has run.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Preference key for the meeting join password; initPsw reads it, and it is written only after
     * the server accepts a JOINPSW change.
     */
    public static final String CONFIGURE_CONFERENCE_PASSWORD = "setting_room_joinpsw";
    public static final String KEY_FROM_ACTIVE_ENTRY = "from_active_entry";

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_account_info_vp;
    }

    @Override
    protected void initData() {
        // The own number is formatted by CommonUtil before it is put into the fixed-settings tip
        // string.
        String myselfNumber = CommonUtil.formatMzNum(LoginManagement.getInstance(getApplicationContext()).getMyselfNumber());
        binding.tvFixedSettings.setText(String.format(getResources().getString(R.string.account_settings_tip1), myselfNumber));
        binding.llAccountType.setOnClickListener(this::onClick);
        binding.llJoinedCompany.setOnClickListener(this::onClick);
        binding.llTerminalName.setOnClickListener(this::onClick);
        binding.llBookingPsw.setOnClickListener(this::onClick);
        binding.llCompanyGroup.setOnClickListener(this::onClick);
        binding.llMultiScreen.setOnClickListener(this::onClick);
        binding.llAccountUpgrade.setOnClickListener(this::onClick);
        binding.llOrder.setOnClickListener(this::onClick);
        binding.llAccountValidity.setOnClickListener(this::onClick);
        // The preferences are opened before initPsw and before any click handler that reads or
        // writes them can run.
        sharedPreferences = getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();
        String deviceName = Build.MODEL;
        Log.e("DevTest", "initData " + sharedPreferences.getString("setting_info_nickname", "Test"));
        // A stored nickname wins; the device model from Build.MODEL is shown only when no nickname
        // has been saved.
        binding.tvValueDeviceName.setText(sharedPreferences.getString("setting_info_nickname", deviceName));
        // setMemberInfo and setCompanyInfo fill the views from cached data, and setCompanyInfo
        // also starts a network refresh; observ follows so later events update views that are
        // already filled.
        setMemberInfo();
        setCompanyInfo();
        initPsw();
        observ();
    }

    private void initPsw() {
        // The password is shown only when the need-password flag is true and a non-empty password
        // is stored; e.g. with the flag false and "1234" stored, the "nothing" string is shown.
        if (sharedPreferences.getBoolean("conference_join_need_password", false) && !TextUtils.isEmpty(sharedPreferences.getString(CONFIGURE_CONFERENCE_PASSWORD, ""))) {
            binding.tvBookingPsw.setText(sharedPreferences.getString(CONFIGURE_CONFERENCE_PASSWORD, getString(R.string.nothing)));
        } else {
            binding.tvBookingPsw.setText(getString(R.string.nothing));
        }
    }

    private void observ() {
        // Receives the password typed in onClick's dialog, or an empty string when the password is
        // turned off, and forwards it as a JOINPSW change; the label updates later in
        // sendSettingInfo's success callback.
        LiveBus.get().subscribe("event_account_settings_psw_modify", String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                LogCat.d("\u66f4\u6539\u5bc6\u7801");
                sendSettingInfo(SettingType.JOINPSW, s);
            }
        });
        // When another screen reports that the user left the company, the rows are reset to the
        // no-company state.
        LiveBus.get().subscribe("event_quit_company", String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.llJoinCompany.setVisibility(View.VISIBLE);
                binding.llJoinedCompany.setVisibility(View.GONE);
                binding.tvValueCompany.setText(getResources().getString(R.string.nothing));
                binding.llCompanyGroup.setVisibility(View.GONE);
            }
        });
        // On "book_add" the company list is requested again through a new VPContactsViewModel, and
        // the rows are rebuilt from LoginManagement's company name once the result arrives. On
        // "book_del" the no-company state is shown at once. Any other value is ignored.
        LiveBus.get().subscribe("event_book_change", String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s.equals("book_add")) {
                    VPContactsViewModel vpContactsViewModel = new VPContactsViewModel(getApplication());
                    vpContactsViewModel.requestCompany();
                    vpContactsViewModel.getRequestCompany().observeForever(new Observer<List<AddressBookBean>>() {
                        @Override
                        public void onChanged(List<AddressBookBean> addressBookBeans) {
                            String company = LoginManagement.getInstance(getApplicationContext()).getCompany();
                            binding.tvValueCompany.setText(company);
                            if (TextUtils.isEmpty(company)) {
                                binding.llJoinCompany.setVisibility(View.VISIBLE);
                                binding.llJoinedCompany.setVisibility(View.GONE);
                                binding.llCompanyGroup.setVisibility(View.GONE);
                            } else {
                                binding.llJoinCompany.setVisibility(View.GONE);
                                binding.llJoinedCompany.setVisibility(View.VISIBLE);
                                binding.llCompanyGroup.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else if (s.equals("book_del")) {
                    binding.llJoinCompany.setVisibility(View.VISIBLE);
                    binding.llJoinedCompany.setVisibility(View.GONE);
                    binding.llCompanyGroup.setVisibility(View.GONE);
                }
            }
        });

        // These registrations route company changes to onChange and account changes to
        // onFreeAccountChanged; onDestroy removes both.
        CompanyInfoRepository.getInstance(getApplication()).addListener(this);
        AppStateManager.registerAccount(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        // A click that ClickUtil.isDoubleClick(500) reports as repeated is dropped, so one quick
        // double tap does not open two screens or popups.
        if (ClickUtil.isDoubleClick(500)) {
            return;
        }
        if (v.getId() == R.id.ll_account_type) {
            Bundle bundle = new Bundle();
            // The account-type screen gets the label currently shown and a type of 0.
            bundle.putString("type_name", binding.tvValueAccountType.getText().toString());
            bundle.putInt("type", 0);
            startActivity(AccountTypeActivity.class, bundle);
        } else if (v.getId() == R.id.ll_terminal_name) {
            InputTerminalNamePopupWindow inputTerminalNamePopupWindow = new InputTerminalNamePopupWindow(this);
            inputTerminalNamePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
            // Names that are null or made only of spaces send no request; e.g. "  " becomes ""
            // once the spaces are removed and is ignored.
            inputTerminalNamePopupWindow.setListener(str -> {
                if (str != null && !str.replace(" ", "").equals("")) {
                    sendSettingInfo(SettingType.NICKNAME, str);
                }
            });
        } else if (v.getId() == R.id.ll_joined_company) {
            startActivity(JoinedCompanyActivity.class);
        } else if (v.getId() == R.id.ll_booking_psw) {
            PasswordConfirmPopupWindow passwordConfirmPopupWindow = new PasswordConfirmPopupWindow(this);
            passwordConfirmPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            passwordConfirmPopupWindow.setListener(id -> {
                // The need-password flag is saved at once from the choice, with id 1 meaning on,
                // before the server answers; the password itself is stored only after
                // sendSettingInfo succeeds.
                mEditor.putBoolean("conference_join_need_password", id == 1);
                mEditor.apply();
                if (id == 1) {
                    PasswordInputDialogFragment inputDialogFragment = new PasswordInputDialogFragment();
                    inputDialogFragment.setInputListener(paw -> {
                        // The entered password goes through the LiveBus event rather than a direct
                        // call, so the observer registered in observ makes the request.
                        LiveBus.get().postEvent("event_account_settings_psw_modify", paw);
                    });
                    inputDialogFragment.show(this);
                } else {
                    binding.tvBookingPsw.setText(getString(R.string.nothing));
                    // Turning the password off sends an empty password, so the server-side value
                    // is cleared as well.
                    LiveBus.get().postEvent("event_account_settings_psw_modify", "");
                }
            });
        } else if (v.getId() == R.id.ll_company_group) {
            CompanyInfoRepository mCompanyInfoRepository = CompanyInfoRepository.getInstance(getApplication());
            // Items are built in the same order as the group list, so the selector's newPosition
            // indexes straight back into list to find the group id; an item is pre-selected when
            // its name matches the repository's current group name.
            List<CompanyGroupInfo> list = mCompanyInfoRepository.getCompanyPlaceGroup();
            List<SelectorPopupWindow.Item> items = new ArrayList<>();
            for (CompanyGroupInfo info : list) {
                boolean isSelect = TextUtils.equals(info.getName(), mCompanyInfoRepository.getGroupName());
                items.add(new SelectorPopupWindow.Item(info.getName(), isSelect));
            }
            SelectorPopupWindow selectorPopupWindow = new SelectorPopupWindow(this, R.string.company_group, items);
            selectorPopupWindow.setListener((prePosition, newPosition) -> {
                mCompanyInfoRepository.updateGroup(list.get(newPosition).getId());
            });
            selectorPopupWindow.showAtLocation(binding.getRoot(), Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.ll_multi_screen) {
            // Which screen opens depends on whether ConfigRepository marks this device as the main
            // screen.
            if (ConfigRepository.getInstance(getApplication()).isMainScreen()) {
                startActivity(MultiScreenDisplayActivity.class);
            } else {
                startActivity(BindMainScreenActivity.class);
            }
        } else if (v.getId() == R.id.ll_account_upgrade || v.getId() == R.id.ll_account_validity) {
            // The upgrade row and the validity row both open the same activation dialog.
            StandardDialogFragment dialog = getStandardDialogFragment();
            dialog.show(this, "");
        } else if (v.getId() == R.id.ll_order) {
            StandardDialogFragment dialogFragment = new StandardDialogFragment(R.layout.dialog_qr_code);
            // The language parameter is "zh_CN" when the app language is Chinese and "en" for any
            // other language.
            String localName = MultiLanguageUtil.isChinese(this.getApplication()) ? "zh_CN" : "en";
            LoginManagement instance = LoginManagement.getInstance(this.getApplication());
            String mzNumber = instance.getMyselfNumber();
            // The QR code holds an order-list page on the host from getAddressXmppServer, with the
            // product code, the user's own number and the language as query parameters;
            // Uri.Builder encodes each value.
            dialogFragment.setQrString(Uri.parse("http://" + instance.getAddressXmppServer() + "/payapp/unified/page/order/list")
                    .buildUpon()
                    .appendQueryParameter("productCode", "talvoto")
                    .appendQueryParameter("mzNumber", mzNumber)
                    .appendQueryParameter("yy", localName)
                    .build()
                    .toString()
            );
            dialogFragment.setDimAmount(0.9f);
            dialogFragment.show(this, "");
        }
    }

    private StandardDialogFragment getStandardDialogFragment() {
        // Confirming opens activation-code entry and dismisses the dialog; cancelling opens the
        // recharge screen unless ClickUtil.isDoubleClick(500) reports a repeat.
        StandardDialogFragment dialogFragment = new StandardDialogFragment(R.layout.dialog_activate);
        dialogFragment.setDimAmount(0.9f);
        dialogFragment.setOnClickListener((dialog, which) -> {
            startActivity(new Intent(VPAccountInfoActivity.this, ActivationCodeActivity.class));
            dialogFragment.dismiss();
        });
        dialogFragment.setOnCancelListener((dialog) -> {
            if (ClickUtil.isDoubleClick(500)) {
                return;
            }
            startActivity(new Intent(VPAccountInfoActivity.this, RechargeActivity.class));
        });
        return dialogFragment;
    }

    @Override
    protected void onDestroy() {
        // Calls destroy on the LiveBus from get, then removes the company and account listeners
        // that observ added.
        super.onDestroy();
        LiveBus.get().destroy();
        CompanyInfoRepository.getInstance(getApplication()).removeListener(this);
        AppStateManager.unregisterAccount(this);
    }

    @Override
    public void onBackPressed() {
        // Posts event_settings_finish with the value 2 before the default back handling finishes
        // the activity.
        LiveBus.get().postEvent("event_settings_finish", 2);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the request body for the type and posts it to ExternData.URL_MYINFO_SET; views and
     * preferences change only in the success callback, so a failed request keeps the old values
     * and shows a network toast. Both handled types send reqId 1, the nickname inside "info" and
     * the join password inside "room"; e.g. JOINPSW with "1234" sends
     * {"room":{"joinPsw":"1234"},"reqId":1}. Any other type leaves the body empty but still posts
     * it.
     */
    public void sendSettingInfo(SettingType type, String value) {
        JSONObject msg = new JSONObject();
        JSONObject room = new JSONObject();
        JSONObject info = new JSONObject();

        String url = ExternData.URL_MYINFO_SET;
        switch (type) {
            case NICKNAME:
                try {
                    info.put("nickName", value);
                    msg.put("info", info);
                    msg.put("reqId", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case JOINPSW:
                try {
                    room.put("joinPsw", value);
                    msg.put("room", room);
                    msg.put("reqId", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // With an empty endpoint URL nothing is sent and the network toast is shown.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(R.string.network_exception);
            return;
        }

        HttpUtils.getInstance(getApplication()).post(url, msg, response -> {
            // On a nickname success the label, the stored nickname, the stored room name (nickname
            // plus the meeting suffix string) and LoginManagement's nickname are all updated. Any
            // other type takes the password branch; the calls in this class pass only NICKNAME and
            // JOINPSW.
            if (type == SettingType.NICKNAME) {
                binding.tvValueDeviceName.setText(value);
                mEditor.putString("setting_info_nickname", value);
                mEditor.apply();
                mEditor.putString("setting_room_name", value + getResources().getString(R.string.suffix_meeting));
                mEditor.apply();
                LoginManagement.getInstance(getApplicationContext()).setNickName(value);
            } else {
                // An empty password shows the "nothing" string but is still stored as an empty
                // value.
                if (TextUtils.isEmpty(value)) {
                    binding.tvBookingPsw.setText(R.string.nothing);
                } else {
                    binding.tvBookingPsw.setText(value);
                }
                mEditor.putString(CONFIGURE_CONFERENCE_PASSWORD, value);
                mEditor.apply();
            }
        }, error -> ToastUtils.showToast(R.string.network_exception));
    }

    /**
     * Setting kinds that sendSettingInfo accepts; only NICKNAME and JOINPSW put data into the
     * request body.
     */
    public enum SettingType {
        AVATAR,
        NICKNAME,
        ROOMNAME,
        ROOMID,
        JOINPSW,
        HOSTPSW
    }

    private void updateInfo() {
    }

    @Override
    public void onChange() {
        CompanyInfoRepository mCompanyInfoRepository = CompanyInfoRepository.getInstance(getApplication());
        if (TextUtils.isEmpty(mCompanyInfoRepository.getCompanyName())) {
            binding.llJoinCompany.setVisibility(View.VISIBLE);
            binding.llJoinedCompany.setVisibility(View.GONE);
            binding.llCompanyGroup.setVisibility(View.GONE);
            binding.tvValueCompany.setText(getResources().getString(R.string.nothing));
        } else {
            binding.llJoinCompany.setVisibility(View.GONE);
            binding.llJoinedCompany.setVisibility(View.VISIBLE);
            binding.llCompanyGroup.setVisibility(View.VISIBLE);
            binding.tvValueCompany.setText(mCompanyInfoRepository.getCompanyName());
            binding.tvCompanyGroup.setText(mCompanyInfoRepository.getGroupName());
        }
    }

    @Override
    public void onFreeAccountChanged(AccountInfo accountInfo) {
        setMemberInfo();
    }

    /**
     * Fills the account-type, validity and order rows from a new ServerInfoRepository. Only
     * ACTIVATED shows the premium label, and only FREE shows the upgrade row and hides validity,
     * so a type that is neither shows the basic label together with the validity row.
     */
    private void setMemberInfo() {
        Log.e("DevTestTemp", "setMemberInfo");
        ServerInfoRepository repository = new ServerInfoRepository(this.getApplication());
        MemberType accountType = MemberType.from(repository.getAccountType());
        int memberResId = accountType == MemberType.ACTIVATED ? R.string.account_premium : R.string.account_basic;
        binding.tvValueAccountType.setText(memberResId);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        long now = System.currentTimeMillis();
        long expire = repository.getAccountExpireTime();
        // Remaining whole days; an unexpired account shows at least one day
        long day = (expire - now) / (24 * 3600 * 1000);
        // Worked cases: 36 hours left gives 129600000 / 86400000 = 1 day; 12 hours left divides to
        // 0 and is raised to 1; a past expiry gives a negative quotient that is set to 0.
        if (now > expire) {
            day = 0;
        } else if (day == 0) {
            day = 1;
        }
        // The validity string receives the activation date and the expiry date, both formatted
        // yyyy/MM/dd in the default locale, followed by the day count.
        binding.tvValueAccountValidity.setText(getString(R.string.account_time,
                simpleDateFormat.format(repository.getAccountActivateTime()),
                simpleDateFormat.format(repository.getAccountExpireTime()),
                day));
        if (accountType == MemberType.FREE) {
            binding.llAccountUpgrade.setVisibility(View.VISIBLE);
            binding.llAccountValidity.setVisibility(View.GONE);
        } else {
            binding.llAccountUpgrade.setVisibility(View.GONE);
            binding.llAccountValidity.setVisibility(View.VISIBLE);
        }

        // The order row appears only when the repository reports a paid order.
        binding.llOrder.setVisibility(repository.hasPaidOrder() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the company from LoginManagement's cached data at once, then fetches the address book
     * for the user's own number and redraws the company rows from the refreshed name. The group
     * label is set only on the cached path, and a failed request is only logged, leaving the
     * cached view in place.
     */
    private void setCompanyInfo() {
        String company = LoginManagement.getInstance(getApplicationContext()).getCompany();
        String companyGroup = CompanyInfoRepository.getInstance(getApplication()).getGroupName();

        binding.tvValueCompany.setText(StringUtils.isEmpty(company) ? getResources().getString(R.string.nothing) : company);
        if (StringUtils.isEmpty(company)) {
            binding.llJoinCompany.setVisibility(View.VISIBLE);
            binding.llJoinedCompany.setVisibility(View.GONE);
            binding.llCompanyGroup.setVisibility(View.GONE);
        } else {
            binding.llJoinCompany.setVisibility(View.GONE);
            binding.llJoinedCompany.setVisibility(View.VISIBLE);
            binding.llCompanyGroup.setVisibility(View.VISIBLE);
            binding.tvCompanyGroup.setText(companyGroup);
        }

        String mzNumber = LoginManagement.getInstance(getApplicationContext()).getMyselfNumber();
        HttpUtils.getInstance(getApplication()).get(ExternData.URL_GET_ADDRBOOK + "/" + mzNumber, s -> {
            LogCat.d("s:" + s);
            // Order matters here: the books are cleared before the response is parsed, and the
            // company name is read only afterwards, so it reflects the parsed data.
            LoginManagement.getInstance(ExternData.context).clearBooks();
            LoginManagement.getInstance(ExternData.context).parsingCompanyAddressBooks1(s);
            String companyName = LoginManagement.getInstance(getApplicationContext()).getCompany();
            binding.tvValueCompany.setText(StringUtils.isEmpty(companyName) ? getResources().getString(R.string.nothing) : companyName);
            if (StringUtils.isEmpty(companyName)) {
                binding.llJoinCompany.setVisibility(View.VISIBLE);
                binding.llJoinedCompany.setVisibility(View.GONE);
                binding.llCompanyGroup.setVisibility(View.GONE);
            } else {
                binding.llJoinCompany.setVisibility(View.GONE);
                binding.llJoinedCompany.setVisibility(View.VISIBLE);
                binding.llCompanyGroup.setVisibility(View.VISIBLE);
            }
        }, e -> {
            e.printStackTrace();
            LogCat.e("error:" + e.getMessage());
        });

        // The join-company row gets its click listener here rather than in initData, so it
        // bypasses onClick and its double-click check.
        binding.llJoinCompany.setOnClickListener(v -> startActivity(JoinCompanyActivity.class));
    }
}
