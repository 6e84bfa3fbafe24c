/*
 * Shows the company the user belongs to. initData asks the view model for the company, binds its
 * LiveData fields (member and device counts, id, admin nickname) to text views, and observes the
 * address book list to fill in the company name. The list is requested again on an
 * event_book_change event, on the LOGIN_STATE_GET_ACCOUNT_INFO login state, and after a quit. The
 * quit row shows only when the XMPP server equals a fixed value and the list is non-empty.
 * Confirming the quit popup calls quitCompany, posts event_quit_company and finishes.
 */
package com.gartanix.mtalk.settings;

import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Observer;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.data.event.LiveBus;
import com.gartanix.mtalk.databinding.FragmentJoinedCompanyBinding;
import com.gartanix.mtalk.dialog.QuitCompanyPopupWindow;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.vm.VPContactsViewModel;

import java.util.List;

/**
 * 所在企业
 */
public class JoinedCompanyActivity extends BaseActivity<VPContactsViewModel, FragmentJoinedCompanyBinding> implements Observer<List<AddressBookBean>>, LoginManagement.LoginStateListener {

    QuitCompanyPopupWindow popupWindow;

    @Override
    protected void initData() {
        // Without a view model, no request or observer is set up.
        if (vm == null) {
            return;
        }
        //所在企业
        vm.requestCompany();
        // Registered here and removed in onDestroy.
        LoginManagement.getInstance(getApplicationContext()).addLoginStateListener(this);
        LiveBus.get().subscribe("event_book_change", String.class).observeForever(event -> vm.requestCompany());

        //企业信息
        vm.getRequestCompany().observe(this, this);
        // The counts are turned into text by string concatenation with an empty string.
        vm.getUserTreeSize().observe(this, integer -> binding.tvValueMemberCounts.setText(integer + ""));
        vm.getDeviceTreeSize().observe(this, integer -> binding.tvValueDeviceCounts.setText(integer + ""));
        vm.getCompanyId().observe(this, s -> binding.tvValueCompanyId.setText(s));
        vm.getCompanyAdminNickName().observe(this, s -> binding.tvValueUserName.setText(s));

        //退出企业
        vm.getOnQuitCompany().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // After a quit the row is hidden first and the company is requested again;
                // onChanged then sets visibility from the new list.
                binding.llQuitCompany.setVisibility(View.GONE);
                vm.requestCompany();
            }
        });
        setFocusClick(binding.llQuitCompany, new OnFocusClickListener() {
            @Override
            public void onFocusClick(View view) {
                popupWindow = new QuitCompanyPopupWindow(JoinedCompanyActivity.this, new QuitCompanyPopupWindow.OnClickListener() {
                    @Override
                    public void confirm() {
                        vm.quitCompany();
                        LiveBus.get().postEvent("event_quit_company", "");
                        // finish runs right after quitCompany is called, without waiting for
                        // onQuitCompany to emit.
                        finish();
                    }
                });
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });
        // On any other XMPP server the row is hidden and made unfocusable, so focus navigation
        // cannot reach it.
        if (!LoginManagement.getInstance(getApplication()).getAddressXmppServer().equals("chat.example")) {
            binding.llQuitCompany.setVisibility(View.GONE);
            binding.llQuitCompany.setFocusable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LiveBus.get().destroy();
        LoginManagement.getInstance(getApplicationContext()).removeLoginStateListener(this);
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_joined_company;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    public void onChanged(List<AddressBookBean> addressBookBeans) {
        LogCat.e("AddressBookBean size : " + addressBookBeans.size());

        // The row is visible only for the fixed server with at least one entry; an empty list
        // hides it.
        if (LoginManagement.getInstance(getApplication()).getAddressXmppServer().equals("chat.example")
                && addressBookBeans.size() != 0) {
            binding.llQuitCompany.setVisibility(View.VISIBLE);
        } else {
            binding.llQuitCompany.setVisibility(View.GONE);
        }

        for (AddressBookBean companyInfoBean : addressBookBeans) {
            // The entry whose pId is -1 is taken as the company, and its label becomes the name.
            // With several such entries the last one wins; with none, the name is left as it was.
            if (companyInfoBean.getpId().equals("-1")) {
                binding.tvValueCompanyName.setText(companyInfoBean.getLable());
            }
        }
    }

    @Override
    public void onState(int state) {
        // Only LOGIN_STATE_GET_ACCOUNT_INFO triggers a new company request; other states are
        // ignored.
        switch (state) {
            case LoginManagement.LOGIN_STATE_GET_ACCOUNT_INFO:
                vm.requestCompany();
                break;
        }
    }

}
