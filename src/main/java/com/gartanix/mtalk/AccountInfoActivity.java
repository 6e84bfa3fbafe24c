/*
 * Shows the current account's type, read from the shared MzRtcServerConnect singleton, and links
 * to the number transfer, recharge and more-service screens. The text is refreshed in onResume, so
 * it picks up changes made on those screens once the user returns.
 */
package com.gartanix.mtalk;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartanix.rtc.AccountInfo;
import com.gartanix.rtc.MzRtcServerConnect;

public class AccountInfoActivity extends BaseActivity {

    private MzRtcServerConnect mServerConnect = MzRtcServerConnect.getInstance();
    private TextView mAccountInfoTv;

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initData() {
        mAccountInfoTv = findViewById(R.id.account_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setMemberInfo();
    }

    /**
     * Opens the screen matching the clicked view's id; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.number_transfer:
                startActivity(new Intent(this, NumberExchangeActivity.class));
                break;
            case R.id.scan_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.more_service_btn:
                startActivity(new Intent(this, MoreServiceActivity.class));
                break;
        }
    }

    private void setMemberInfo() {
        AccountInfo accountInfo = mServerConnect.getAccountInfo();
        // Type 0 shows the free text, and 1 shows minutes with their validity. Any other value
        // falls through to the day-count text, so an unknown type is displayed as a day-based
        // account.
        if (accountInfo.getAccountType() == 0) {
            mAccountInfoTv.setText(R.string.account_type_free);
        } else if (accountInfo.getAccountType() == 1) {
            mAccountInfoTv.setText(getString(R.string.account_type_time, accountInfo.getMinute(), accountInfo.getMinuteValidity()));
        } else {
            mAccountInfoTv.setText(getString(R.string.account_type_data, accountInfo.getDay()));
        }
    }

}
