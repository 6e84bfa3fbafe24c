/*
 * Lets the user bind a mobile number to this device's account or, in recovery mode, swap numbers,
 * by sending "bindMobile" notify messages through the server connection singleton. initData sets
 * up the screen from the "type" extra and sends an initial query. It also installs one
 * NumberExchangeListener that handles both query results and action replies. onClick turns button
 * presses into authBind/authSwop SMS requests or bind/swop submissions through sendInfo. The field
 * mBindNumber is shared between the listener and onClick and decides whether a bind first needs
 * confirmation.
 */
package com.gartanix.mtalk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.MTimeButton;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.MzRtcServerConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberExchangeActivity extends BaseActivity {
    private EditText mNumberEt;
    private EditText mSMSEt;
    private MTimeButton mGetSMSBtn;
    private MzRtcServerConnect mServerConnect = MzRtcServerConnect.getInstance();
    private Button mSubmitBtn;
    /**
     * Number the server reports as already bound; null or empty means none. onClick compares it
     * with the typed number after unFormatMzNum, to stop the same number from being resubmitted.
     */
    private String mBindNumber = "";

    /**
     * Mode from the "type" extra. In onClick and the SMS button, 1 takes the bind path and every
     * other value, including the default -1, takes the swap path; 2 also switches the texts to
     * recovery.
     */
    private int mType;

    @Override
    protected int setContentId() {
        return R.layout.activity_number_exchange;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void initData() {
        mType = getIntent().getIntExtra("type", -1);

        mSubmitBtn = findViewById(R.id.submit_btn);

        // Seeded from the connection, then overwritten by onQueryBindResult when the server
        // answers the query sent below.
        mBindNumber = mServerConnect.bindPhoneNumber();
        // Recovery mode shows the recovery block, hides the bind tip and relabels submit;
        // otherwise a known bound number is shown in the tip.
        if (mType == 2) {
            ((TextView) findViewById(R.id.number_transfer_title)).setText(R.string.number_recovery);
            findViewById(R.id.number_recovery_blank).setVisibility(View.VISIBLE);
            findViewById(R.id.number_bind_tip).setVisibility(View.GONE);
            mSubmitBtn.setText(R.string.recovery_btn_text);
            ((TextView) findViewById(R.id.not_bind_tip)).setText(R.string.number_swap_tip);
        } else if (mBindNumber != null) {
            ((TextView) findViewById(R.id.not_bind_tip)).setText(getString(R.string.box_bind_number, CommonUtil.formatMzNum(mBindNumber)));
        }

        // Flavor 4 uses a different label for the own-number tip.
        if (AppUtils.getProductFlavors(this) == 4) {
            TextView tvNumberTip = findViewById(R.id.tv_number_tip);
            tvNumberTip.setText(R.string.myself_number_bd);
        }

        mNumberEt = findViewById(R.id.number_et);
        mSMSEt = findViewById(R.id.sms_et);

        mGetSMSBtn = findViewById(R.id.get_sms);
        // When the resend countdown ends, recheck the typed number so the SMS button can be
        // enabled again, without pulling focus to it.
        mGetSMSBtn.setCountdownListener(new MTimeButton.CountdownListener() {
            @Override
            public void onFinish() {
                setGetSMSBtnFocusEnable(false);
            }
        });

        mNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the number rechecks it. The SMS button becomes enabled and takes
                // focus once the text forms a valid mobile number, and is disabled again when it
                // stops being one.
                setGetSMSBtnFocusEnable(true);
            }
        });

        mSMSEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A 6-character code is taken as complete and focus jumps to submit; e.g. typing
                // the sixth digit of "123456" moves focus without further navigation.
                if (s.length() == 6) {
                    mSubmitBtn.requestFocus();
                }
            }
        });

        ((TextView)findViewById(R.id.myself_number)).setText(CommonUtil.formatMzNum(MzRtcServerConnect.getInstance().getNumber()));


        // A query with no mobile field asks the server for the device's current binding; the
        // answer arrives in onQueryBindResult.
        JSONObject params = new JSONObject();
        try {
            params.put("action", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MzRtcServerConnect.getInstance().sendNotifyInfo("bindMobile", params.toString());

        // A single listener handles every "bindMobile" reply: the initial query, queries from
        // queryMoileBindInfo, and the authBind/bind/authSwop/swop actions. Setting it replaces any
        // listener set before.
        MzRtcServerConnect.getInstance().setNumberExchangeListener(new MzRtcServerConnect.NumberExchangeListener() {
            @Override
            public void onQueryBindResult(String number, boolean canBind, String corporationName) {
                // mBindNumber作为绑定的号码，如果为nil表示之前没有绑定过号码
                mBindNumber = number;
                // A positive query answer submits the bind at once when corporationName is empty,
                // otherwise only after the user confirms the dialog; both cases send the typed
                // number and the current code.
                if (canBind) {
                    // 允许此号码绑定，提交绑定
                    if (corporationName.isEmpty()) {
                        sendInfo("bind", false);
                    } else {
                        AppUtils.showDialog(NumberExchangeActivity.this, 700, R.string.number_exist_bind_tip, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendInfo("bind", false);
                            }
                        });
                    }
                } else {
                    // When the bind is refused in bind mode and a number is known, show which
                    // number the device already holds.
                    if (!number.isEmpty() && mType == 1) {
                        // 不允许此手机号绑定，显示设备已绑定的号码
                        ((TextView)findViewById(R.id.not_bind_tip)).setText(getString(R.string.box_bind_number, CommonUtil.formatMzNum(number)));
                    }
                }
            }

            @Override
            public void onResult(String action, String result, String mobile) {
                // Replies are matched by the action that was sent. authBind and authSwop handle
                // SMS requests the same way, while bind and swop handle submissions. Other actions
                // are ignored.
                switch (action) {
                    case "authBind":
                        // 获取验证码的应答
                        if ("OK".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_transfer_number_sms_send_success);
                            // On OK the countdown starts, which keeps setGetSMSBtnFocusEnable from
                            // re-enabling the button while it runs. Focus then moves to the code
                            // field, with right navigation pinned to the field itself.
                            mGetSMSBtn.startTime();
                            mSMSEt.requestFocus();
                            mSMSEt.setNextFocusRightId(R.id.sms_et);
                        } else if ("binded".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.transfer_number_input_myself_tip);
                        } else if ("notBind".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_bind_number_notBind);
                        } else {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_transfer_number_sms_send_fail);
                        }
                        break;
                    case "bind":
                        // 提交绑定号码的应答
                        if ("OK".equals(result)) {
                            // Success shows a confirmation dialog and closes the screen, and names
                            // the bound mobile when the server sent one.
                            AppUtils.showDialog(NumberExchangeActivity.this, 500, R.string.transfer_successed_tip, null);
                            finish();
                            if (mobile != null) {
                                ToastUtils.showToast(NumberExchangeActivity.this, getString(R.string.transfer_binded_number_successed_tip, mobile));
                            }
                        } else if ("unmatchedAuthCode".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_transfer_number_unmatchedAuthCode);
                        } else {
                            AppUtils.showDialog(NumberExchangeActivity.this, 500, R.string.transfer_fail_tip, null);
                        }
                        break;
                    case "authSwop":
                        // 获取闪号短信验证码的应答
                        if ("OK".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_transfer_number_sms_send_success);
                            mGetSMSBtn.startTime();
                            mSMSEt.requestFocus();
                            mSMSEt.setNextFocusRightId(R.id.sms_et);
                        } else if ("binded".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.transfer_number_input_myself_tip);
                        } else if ("notBind".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_bind_number_notBind);
                        } else {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_transfer_number_sms_send_fail);
                        }
                        break;
                    case "swop":
                        // 提交闪号的应答
                        if ("OK".equals(result)) {
                            // After a successful swop the connection logs in again through
                            // LoginManagement before the screen closes.
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_number_swop_success);
                            // 重连
                            LoginManagement.getInstance(getApplication()).reLogin();
                            finish();
                        } else if ("unmatchedAuthCode".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_transfer_number_unmatchedAuthCode);
                        } else if ("notBind".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_number_swop_notBind);
                        } else if ("inCall".equals(result)) {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.other_side_on_phone);
                        } else {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.box_number_swop_fail);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton's listener so it no longer holds this destroyed activity.
        MzRtcServerConnect.getInstance().setNumberExchangeListener(null);
    }

    /**
     * Handles the submit and get-SMS buttons by their view ids.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Bind mode: with no existing binding, query the typed number first. If a
                // different number is already bound, query only after the user confirms replacing
                // it; the same number is rejected with a toast. The query's answer then drives the
                // actual bind in onQueryBindResult.
                if (mType == 1) {
                    if(mBindNumber == null || mBindNumber.isEmpty()) {
                        queryMoileBindInfo();
                    } else {
                        if (!(mBindNumber.equals(CommonUtil.unFormatMzNum(mNumberEt.getText().toString())))) {
                            AppUtils.showDialog(NumberExchangeActivity.this, 700, R.string.tvx_number_exist_bind_tip, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            queryMoileBindInfo();
                                        }
                                    });
                                } else {
                            ToastUtils.showToast(NumberExchangeActivity.this, R.string.bind_number_input_myself_tip);
                        }
                    }
                } else if(MzRtcEngine.isCalling()){
                    ToastUtils.showToast(this,R.string.number_exchange_calling_tip);
                } else if (mBindNumber == null || !(mBindNumber.equals(CommonUtil.unFormatMzNum(mNumberEt.getText().toString())))) {
                    sendInfo("swop", false);
                } else {
                    ToastUtils.showToast(NumberExchangeActivity.this, R.string.transfer_number_input_myself_tip);
                }
                break;
            case R.id.get_sms:
                // The SMS request goes out only for a valid mobile. The mode picks authBind or
                // authSwop, and isSendSms=true leaves the authCode out.
                if (CommonUtil.isValidMobile(CommonUtil.unFormatMzNum(mNumberEt.getText().toString()))) {
                    if (mType == 1) {
                        sendInfo("authBind", true);
                    } else {
                        sendInfo("authSwop", true);
                    }
                } else {
                    ToastUtils.showToast(NumberExchangeActivity.this, R.string.transfer_number_input_invalid_tip);
                }
                break;
        }
    }

    /**
     * Asks whether the typed number may be bound; the reply comes back through onQueryBindResult.
     */
    private void queryMoileBindInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("action", "query");
            params.put("mobile", CommonUtil.unFormatMzNum(mNumberEt.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MzRtcServerConnect.getInstance().sendNotifyInfo("bindMobile", params.toString());
    }

    /**
     * Builds the "bindMobile" payload from the action, the unformatted typed mobile and, for
     * submissions (isSendSms false), the current code text. A JSONException is only logged, and
     * whatever was put so far is still sent.
     */
    private void sendInfo(String action, boolean isSendSms) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            params.put("mobile", CommonUtil.unFormatMzNum(mNumberEt.getText().toString()));
            if (!isSendSms) {
                params.put("authCode", mSMSEt.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MzRtcServerConnect.getInstance().sendNotifyInfo("bindMobile", params.toString());
    }

    /**
     * Enables the SMS button only while the typed number is valid and isStart() reports no running
     * countdown; isRequestFocus decides whether focus moves to it.
     */
    private void setGetSMSBtnFocusEnable(boolean isRequestFocus) {
        if (CommonUtil.isValidMobile(CommonUtil.unFormatMzNum(mNumberEt.getText().toString()))) {
            if (!mGetSMSBtn.isStart()) {
                mGetSMSBtn.setEnabled(true);
                mGetSMSBtn.setFocusable(true);
                // Right navigation from the code field leads to the enabled button.
                mSMSEt.setNextFocusRightId(R.id.get_sms);
                if (isRequestFocus) {
                    mGetSMSBtn.requestFocus();
                }
            }
        } else {
            mGetSMSBtn.setEnabled(false);
            mGetSMSBtn.setFocusable(false);
            // While the button is disabled, right navigation points back at the code field so
            // focus stays put.
            mSMSEt.setNextFocusRightId(R.id.sms_et);
        }
    }
}
