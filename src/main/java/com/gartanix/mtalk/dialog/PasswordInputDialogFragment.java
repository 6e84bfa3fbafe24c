/*
 * Dialog that collects a four-digit code from on-screen digit buttons or hardware number keys,
 * showing each digit in one of four text slots. When the fourth digit is entered and an input
 * listener is set, the code is reported, the buffer is cleared and the dialog is dismissed. In
 * that case the dismiss listener is skipped, so it only hears closes that did not complete the
 * input. Delete, from the button or the DEL key, removes the last digit.
 */
package com.gartanix.mtalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.R;

public class PasswordInputDialogFragment extends DialogFragment {

    private String mNumber = "";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_conference_password_input, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Keys are handled on ACTION_UP so each press adds one digit. The listener returns false
        // so default key handling, such as back, still runs.
        dialog.setOnKeyListener((di, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // The digit comes from the keycode offset; for example, KEYCODE_7 minus
                    // KEYCODE_0 gives "7".
                    passwordInput(view, di, ((keyCode - KeyEvent.KEYCODE_0) + ""));
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    deleteInput(view);
                }
            }
            return false;
        });
        int[] btnIds = new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_0};
        for (int id : btnIds) {
            // A button's digit is taken from its label text.
            view.findViewById(id).setOnClickListener(v -> passwordInput(view, dialog, (((Button) v).getText() + "")));
        }
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> deleteInput(view));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window exists by onStart, so the dim flag and its amount of 0.8 can be applied here.
        layoutParams.dimAmount = 0.8f;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "PasswordInput");
    }

    private InputListener mInputListener;

    private boolean mInputFinished;

    public void setInputListener(InputListener inputListener) {
        this.mInputListener = inputListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != mOnDismissListener && !mInputFinished) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private DialogInterface.OnDismissListener mOnDismissListener;


    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    private void deleteInput(View view) {
        // With "123" entered, delete clears tv_three (index 2) and leaves "12". An empty buffer is
        // left alone.
        if (mNumber.isEmpty()) {
            return;
        }
        ((TextView) view.findViewById(mTextViewIds[mNumber.length() - 1])).setText("");
        mNumber = mNumber.substring(0, mNumber.length() - 1);
    }

    private void passwordInput(View view, DialogInterface di, String number) {
        // Once four digits are held, further input is ignored. Without an input listener the
        // buffer is never cleared, so it stays full.
        if (mNumber.length() >= mTextViewIds.length) {
            return;
        }
        ((TextView) view.findViewById(mTextViewIds[mNumber.length()])).setText(number);
        mNumber += number;
        if (mNumber.length() == 4) {
            if (null != mInputListener) {
                mInputFinished = true;
                mInputListener.onInputFinish(mNumber);
                mNumber = "";
                di.dismiss();
            }
        }
    }

    private final int[] mTextViewIds = new int[]{
            R.id.tv_first,
            R.id.tv_second,
            R.id.tv_three,
            R.id.tv_four
    };


    public interface InputListener {
        void onInputFinish(String number);
    }
}
