package com.gartanix.mtalk.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.upgrade.DownloadFileManager;
import com.gartanix.mtalk.upgrade.NewVersionEntity;
import com.gartanix.mtalk.upgrade.UpgradeManager;

/**
 * Offers the beta version that the debug screen's check found: shows its name and, on confirm,
 * downloads and installs it.
 */
public class BetaVersionUpdateDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_beta_version_update, container, false);
        NewVersionEntity entity = UpgradeManager.getInstance(requireContext()).getNewVerEntity();
        ((TextView) view.findViewById(R.id.tv_beta_version_name)).setText(entity.getVersionName());
        View update = view.findViewById(R.id.beta_version);
        update.setOnClickListener(v -> {
            new DownloadFileManager(requireActivity(), entity).downloadApk();
            dismiss();
        });
        update.requestFocus();
        return view;
    }
}
