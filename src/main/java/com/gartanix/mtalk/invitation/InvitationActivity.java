package com.gartanix.mtalk.invitation;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.common.ui.BaseListAdapter;
import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.CompanyGroupInfo;
import com.gartanix.mtalk.databinding.ActivityInvitationBinding;

/**
 * Picks one number from the company groups or the local contacts and returns it as the "number"
 * extra with RESULT_OK (JoinMeetingActivity). The invitation lists run in pick mode, so a contact
 * click returns at once and nothing is sent.
 */
public class InvitationActivity extends BaseActivity<InvitationViewModel, ActivityInvitationBinding> {

    @Override
    protected int setContentId() {
        return R.layout.activity_invitation;
    }

    // data binding variable id of the view model
    @Override
    protected int initVariableId() {
        return 23;
    }

    @Override
    protected void initData() {
        // 3 and 4 are the item variable ids, as in InvitationDialogFragment
        BaseListAdapter<CompanyGroupInfo> groupAdapter = new BaseListAdapter<>(R.layout.item_invitation_company_group, 3, vm, 23, null);
        BaseListAdapter<InvitationContact> groupContactAdapter = new BaseListAdapter<>(R.layout.item_contact, 4, vm, 23, null);
        BaseListAdapter<InvitationContact> localContactAdapter = new BaseListAdapter<>(R.layout.item_contact, 4, vm, 23, null);
        initRecyclerView(b.rvCompanyGroup, groupAdapter);
        initRecyclerView(b.rvCompanyContact, groupContactAdapter);
        initRecyclerView(b.rvContact, localContactAdapter);
        vm.getCompanyPlaceGroup().observe(this, groupAdapter::submitList);
        vm.getGroupContact().observe(this, groupContactAdapter::submitList);
        vm.getLocalContact().observe(this, localContactAdapter::submitList);
        vm.getBack().observe(this, number -> {
            setResult(RESULT_OK, new Intent().putExtra("number", number));
            finish();
        });
        vm.getFinishInvitationUI().observe(this, finish -> finish());
        vm.start(false);
    }

    private void initRecyclerView(RecyclerView recyclerView, BaseListAdapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            vm.closeInvitationUI();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
