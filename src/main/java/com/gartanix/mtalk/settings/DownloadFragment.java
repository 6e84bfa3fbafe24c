/*
 * Fragment form of the download screen: it inflates fragment_download, but its initData sets
 * nothing, so the QR image and address text stay as the layout defines them.
 */
package com.gartanix.mtalk.settings;

import androidx.fragment.app.Fragment;

import com.gartanix.mtalk.BaseFragment;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.FragmentDownloadBinding;
import com.gartanix.mtalk.vm.VPContactsViewModel;

public class DownloadFragment extends BaseFragment<VPContactsViewModel, FragmentDownloadBinding> {


    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Fragment setFragment() {
        // Hands the base class this same fragment.
        return this;
    }
}
