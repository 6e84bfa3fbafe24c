/*
 * Dialog fragment that lists saved servers from ServerInfoRepository in a RecyclerView so the user
 * can choose one. Row 0 stores a fixed default address, row 1 opens EditActivity, and later rows
 * store their own address through LoginManagement. A stored choice goes to OnServerSelectListener,
 * then the dismiss listener runs and the fragment dismisses itself. The dialog is a
 * HideNavigationDialog that keeps the system bars hidden, and onStart dims what lies behind it.
 */
package com.gartanix.mtalk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.adapter.BaseAdapter;
import com.gartanix.mtalk.data.ServerInfo;
import com.gartanix.mtalk.data.source.ServerInfoRepository;
import com.gartanix.mtalk.monitor.LoginManagement;

import java.util.List;

public class ServerSettingDialogFragment extends DialogFragment {

    /**
     * Set by the caller before the dialog is used; while it is null, selections are saved but not
     * reported.
     */
    private OnServerSelectListener mOnServerSelectListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_setting_server, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_server_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseAdapter<ServerInfo> adapter = new BaseAdapter<>();
        adapter.setRecyclerItemClickListener((position, object) -> {
            // Rows 0 and 1 act the same whatever object sits there; from row 2 on the object's
            // address is used, so tapping row 3, for example, saves the fourth item's address.
            if (position == 0) {
                LoginManagement.getInstance(getContext()).setServerAddress("server.example");
                if (mOnServerSelectListener != null) {
                    mOnServerSelectListener.onServerSelect("server.example");
                }
            } else if (position == 1) {
                // Opening the editor reports no selection, yet the dialog still closes below.
                startActivity(new Intent(getContext(), EditActivity.class));
            } else {
                LoginManagement.getInstance(getContext()).setServerAddress(object.getAddress());
                if (mOnServerSelectListener != null) {
                    mOnServerSelectListener.onServerSelect(object.getAddress());
                }
            }
            if (mOnDismissListener != null) {
                // The listener receives null here, and dismiss() can reach it again through
                // onDismiss, so listeners must accept a null dialog and more than one call.
                mOnDismissListener.onDismiss(null);
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        adapter.submitList(getData());
        builder.setView(view);
        HideNavigationDialog alertDialog = new HideNavigationDialog(getActivity(), R.style.AlertDialog);
        alertDialog.setView(view);
        alertDialog.setOnDismissListener(mOnDismissListener);
        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateDialog, so getDialog() is set; FLAG_DIM_BEHIND turns dimming
        // on, and dimAmount 0.9 darkens the background to nearly black once the params are written
        // back.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = (float) 0.9;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "ServerSetting");
    }

    public void setOnServerSelectListener(OnServerSelectListener onServerSelectListener) {
        mOnServerSelectListener = onServerSelectListener;
    }


    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public interface OnServerSelectListener {
        void onServerSelect(String ip);
    }

    public static class HideNavigationDialog extends AlertDialog {

        protected HideNavigationDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        private void fullScreenImmersive(View view) {
            // Sticky immersive mode keeps the status and navigation bars hidden, and a swipe shows
            // them only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }

        @Override
        public void show() {
            final Window window = getWindow();
            // not focusable while showing, so the bars stay hidden
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            fullScreenImmersive(getWindow().getDecorView());
            // The flag is cleared only after the immersive flags are on the decor view, so the
            // dialog then takes input again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private List<ServerInfo> getData() {
        // The list is read only when the dialog is created, so servers added in EditActivity show
        // up the next time the dialog opens.
        return new ServerInfoRepository(getContext()).getServerInfo();
    }
}
