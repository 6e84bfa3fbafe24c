/*
 * Popup for editing the device name. It prefills the field from the "MTalk" preferences, opens the
 * keyboard, and reports the trimmed text when it closes. Closing happens through the keyboard's
 * done action or the back icon, and every close goes through dismiss, which hides the keyboard and
 * hands the text to the listener.
 */
package com.gartanix.mtalk.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.databinding.PopupWindowInputDeviceNameBinding;
import com.gartanix.mtalk.dialog.base.BasePopupWindow;
import com.gartanix.mtalk.util.InputUtil;

public class InputTerminalNamePopupWindow extends BasePopupWindow<BaseViewModel, PopupWindowInputDeviceNameBinding> {
    SharedPreferences.Editor mEditor;
    OnInputListener mListener;

    public void setListener(OnInputListener listener) {
        this.mListener = listener;
    }

    public InputTerminalNamePopupWindow(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        SharedPreferences preferences = mContext.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        mEditor = preferences.edit();

        String preferenceNickName = Build.MODEL;
        // If no name is saved under setting_info_nickname, Build.MODEL is shown instead.
        binding.etInput.setText(preferences.getString("setting_info_nickname", preferenceNickName));
        InputUtil.showInput(binding.etInput);
        // Any existing filters on the field are replaced with this single InputUtil filter built
        // with the value 20.
        InputUtil.EnglishCharFilter filter = new InputUtil.EnglishCharFilter(20);
        binding.etInput.setFilters(new InputFilter[]{filter});

        binding.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only IME_ACTION_DONE is consumed. Other actions return false so the editor
                // handles them itself.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        binding.etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting from the editable fires afterTextChanged again, so leading spaces or
                // ideographic spaces are removed one per pass until another character comes first.
                // For example, "  ab" becomes " ab", then "ab".
                if (null != editable && editable.length() != 0) {
                    char firstChar = editable.charAt(0);
                    if (firstChar == ' ' || firstChar == '\u3000') {
                        editable.delete(0, 1);
                    }
                }
            }
        });

        binding.etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field reopens the keyboard if it was closed.
                InputUtil.showInput(binding.etInput);
            }
        });

        binding.ivBack.setOnClickListener(view -> dismiss());
    }

    @Override
    protected int initVariableId() {
        return 24;
    }

    @Override
    protected int setContentView() {
        return R.layout.popup_window_input_device_name;
    }

    @Override
    public void dismiss() {
        // Every close reports the trimmed text, so a listener has to be set before the popup can
        // close.
        hideSoftInput(binding.etInput);
        mListener.onInput(binding.etInput.getText().toString().trim());
        super.dismiss();
    }

    public interface OnInputListener {
        void onInput(String inputStr);
    }
}
