/*
 * Shows a frameless, transparent-styled dialog with confirm and cancel buttons and forwards each
 * tap to a listener the caller registers. Neither button closes the dialog here, so dismissal is
 * left to those listeners.
 */
package com.gartanix.mtalk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.gartanix.mtalk.R;

public class ConfirmDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * The style is set in the constructor because DialogFragment reads it only when it later
     * builds the dialog.
     */
    public ConfirmDialogFragment() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the root layout attributes in the XML are not applied as layout
        // params.
        View view = inflater.inflate(R.layout.dialog_close_summary_tip, null);
        Button button = view.findViewById(R.id.btn_confirm);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        button.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // Confirm is reported with which set to 0. If no listener is set, the tap does
                // nothing.
                mOnClickListener.onClick(getDialog(), 0);
            }
        });
        btnCancel.setOnClickListener(v -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(getDialog());
            }
        });
        return view;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
