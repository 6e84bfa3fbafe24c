/*
 * A dialog that collects a numeric password of bounded length and hands it to a listener when Join
 * is tapped. The setters for length, title, input listener and dismiss listener configure it, but
 * the length is read only while the dialog is built, whereas the title may be set before or after
 * that. mInputFinished keeps the dismiss listener from firing after a submission. showErrorTip
 * clears it again, so that a later cancel after a rejected password is still reported.
 */
package com.gartanix.mtalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.R;

public class WhiteboardPasswordInputDialogFragment extends DialogFragment {
    /**
     * Set on submission and read in onDismiss, so that closing the dialog after the password was
     * handed over does not notify mOnDismissListener.
     */
    private boolean mInputFinished;
    private View mErrorTipView;
    private View mRootView;
    private String mNumber = "";
    /**
     * Maximum number of digits, read only in onCreateDialog, so setPasswordLength has to be called
     * before the dialog is created.
     */
    private int mPasswordLength = 4;
    /**
     * -1 means no title; setTitleTextId applies only non-negative ids.
     */
    private int mTitleTextId = -1;
    private InputListener mInputListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_whiteboard_enter_password, null);
        mRootView = view;
        mErrorTipView = view.findViewById(R.id.tv_error_tip);
        Button mButtonCancel = view.findViewById(R.id.btn_cancel);
        mButtonCancel.setOnClickListener(v -> dismiss());
        EditText editText = view.findViewById(R.id.editText);
        // The LengthFilter truncates typed or pasted text beyond mPasswordLength; with 4, a fifth
        // digit is dropped.
        InputFilter[] filters = {new InputFilter.LengthFilter(mPasswordLength)};
        editText.setFilters(filters);
        Button mButtonJoin = view.findViewById(R.id.btn_join);
        // The dialog is not dismissed here; the listener's host decides whether to close it or to
        // call showErrorTip. Without a listener, a tap does nothing and mInputFinished stays
        // false.
        mButtonJoin.setOnClickListener(v -> {
            if (mInputListener != null) {
                mInputFinished = true;
                mInputListener.onInputFinish(editText.getText().toString());
            }
        });
        ImageButton btnShowPassword = view.findViewById(R.id.btn_show_password);
        btnShowPassword.setOnClickListener(v -> {
            // The selected state controls visibility: when selected, the digits show as plain
            // numbers, and when unselected they are masked with the number password variation.
            btnShowPassword.setSelected(!btnShowPassword.isSelected());
            editText.setInputType(btnShowPassword.isSelected() ?
                    InputType.TYPE_CLASS_NUMBER
                    : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Re-applies a title set before the view existed, since setTitleTextId touches the view
        // only once mRootView is assigned.
        setTitleTextId(mTitleTextId);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "PasswordInput");
    }

    public void setTitleTextId(int titleTextId) {
        this.mTitleTextId = titleTextId;
        if (titleTextId >= 0 && mRootView != null) {
            mRootView.<TextView>findViewById(R.id.tv_title).setText(titleTextId);
        }
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    public void setPasswordLength(int passwordLength) {
        mPasswordLength = passwordLength;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null && !mInputFinished) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public interface InputListener {
        void onInputFinish(String password);
    }

    /**
     * Used after a rejected password: it clears mInputFinished so that a later cancel reaches the
     * dismiss listener, then reveals the error view. mErrorTipView is assigned only in
     * onCreateDialog, so this needs the dialog to have been created.
     */
    public void showErrorTip() {
        mInputFinished = false;
        mErrorTipView.setVisibility(View.VISIBLE);
    }
}
