/*
 * Screen for typing a server address. Whenever the activity finishes, from the back icon or any
 * other finish call, non-empty text in the input field is added to ServerInfoRepository and set as
 * LoginManagement's server address.
 */
package com.gartanix.mtalk;

import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.databinding.ActivityEditBinding;
import com.gartanix.mtalk.monitor.LoginManagement;

public class EditActivity extends BaseActivity<AndroidViewModel, ActivityEditBinding> {

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initData() {
        binding.ivBack.setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        // The input is read after super.finish(), which does not destroy the views at once, so the
        // text is still available.
        super.finish();
        String serverAddress = binding.etInput.getText().toString();
        // Only empty text is skipped; whitespace-only input is still saved, since isEmpty checks
        // just the length.
        if (!TextUtils.isEmpty(serverAddress)) {
            new ServerInfoRepository(getApplicationContext()).addServerInfo(serverAddress);
            LoginManagement.getInstance(getApplicationContext()).setServerAddress(serverAddress);
        }
    }
}
