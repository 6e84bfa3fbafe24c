/*
 * Shows a popup with a title from a string resource and one text field, and on closing hands any
 * non-empty text to the registered OnInputListener. setListener must be called before the popup is
 * dismissed with text in the field.
 */
package com.gartanix.mtalk.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.PopupwindowEditBindingImpl;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;
import com.gartanix.mtalk.util.InputUtil;

public class EditPopupWindow extends BasePopupWindow<BaseViewModel, PopupwindowEditBindingImpl> {

    private SharedPreferences.Editor mEditor;
    private OnInputListener mListener;

    public EditPopupWindow(Context context, int titleId) {
        super(context);
        initData(titleId);
    }

    @Override
    protected int setContentView() {
        return R.layout.popupwindow_edit;
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    public void setListener(OnInputListener listener) {
        mListener = listener;
    }

    private void initData(int titleId) {
        b.title.setText(titleId);
    }

    @Override
    public void dismiss() {
        // Closing with an empty field calls no listener. In every case the base class then closes
        // the window.
        InputUtil.hideInput(mContext);
        if (!TextUtils.isEmpty(b.etInput.getText().toString())) {
            mListener.onInput(b.etInput.getText().toString());
        }
        super.dismiss();
    }

    public interface OnInputListener {
        void onInput(String password);
    }

}
