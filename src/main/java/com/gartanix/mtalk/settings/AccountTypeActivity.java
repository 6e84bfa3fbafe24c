/*
 * Shows the account tier by reading the account type from ServerInfoRepository, mapping it through
 * MemberType, and filling in the subtitle, capacity and booking-time text, with only ACTIVATED
 * getting the premium values.
 */
package com.gartanix.mtalk.settings;

import androidx.lifecycle.AndroidViewModel;

import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.databinding.FragmentAccountTypeBinding;
import com.gartanix.mtalk.model.MemberType;

public class AccountTypeActivity extends BaseActivity<AndroidViewModel, FragmentAccountTypeBinding> {

    @Override
    protected void initData() {
        ServerInfoRepository nfoRepository = new ServerInfoRepository(getApplication());
        MemberType type = MemberType.from(nfoRepository.getAccountType());

        int accountSubTitle = type == MemberType.ACTIVATED ? R.string.rooms_premium_account : R.string.rooms_basic_account;
        b.tvAccountTypeSubtitle.setText(accountSubTitle);
        // ACTIVATED shows 300 followed by the people string, and every other type shows 100.
        int accountSize = type == MemberType.ACTIVATED ? 300 : 100;
        b.tvValueAccountType.setText(accountSize + getResources().getString(R.string.people));
        if (type != MemberType.ACTIVATED) {
            b.tvValueBookingTime.setText(getString(R.string.account_basic_limited));
        } else {
            b.tvValueBookingTime.setText(getString(R.string.unlimited_time));
        }
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_account_type;
    }
}
