/*
 * Data binding adapters that let layout XML set custom attributes on views. They cover listeners
 * on the password keyboard and activation-code field, backgrounds, focus ids, avatars loaded
 * through MyBitmapUtils, a start drawable, dates, and call-record durations. The code attribute is
 * two-way: setCodeText pushes model values into the field, setCodeTextListener reports each text
 * change, and getCodeText supplies the new value back.
 */
package com.gartanix.mtalk.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.invitation.InvitationContact;
import com.gartanix.mtalk.weight.ActivationCodeEditText;
import com.gartanix.mtalk.weight.MFocusConstraintLayout;
import com.gartanix.mtalk.weight.MPasswordKeyboard;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDataBindingAdapter {
    @BindingAdapter("onInputListener")
    public static void setOnInputListener(MPasswordKeyboard mPasswordKeyboard, MPasswordKeyboard.OnInputListener onInputListener) {
        mPasswordKeyboard.setOnInputListener(onInputListener);
    }

    @BindingAdapter("bg")
    public static void setBg(View v, int resId) {
        v.setBackgroundResource(resId);
    }

    @BindingAdapter("addViewNextFocusUpId")
    public static void setNextFocusUpId(MFocusConstraintLayout view, int resId) {
        view.setAddViewNextFocusUpId(resId);
    }

    @BindingAdapter("contactAvatar")
    public static void setAvatar(View v, InvitationContact resId) {
        // The view must be an ImageView. The address joins ExternData.URL_RES_IMG, a slash and the
        // contact's avatar path, and getAvatarId goes along as the third argument.
        String avatarUrl = ExternData.URL_RES_IMG + "/" + resId.getAvatarUrl();
        MyBitmapUtils myBitmapUtils = new MyBitmapUtils();
        myBitmapUtils.disPlay((ImageView) v, avatarUrl, resId.getAvatarId());
    }

    @BindingAdapter("contactAvatar1")
    public static void setAvatar(View v, RecordData resId) {
        MyBitmapUtils myBitmapUtils = new MyBitmapUtils();
        // Passes getAvatarID() directly, without the prefix used for contacts, with 0 as the third
        // argument.
        myBitmapUtils.disPlay((ImageView) v, resId.getAvatarID(), 0);
    }


    /**
     * The drawable is shown at its intrinsic size.
     */
    @BindingAdapter({"startDrawable"})
    public static void setDrawableStart(TextView v, int drawable) {
        Resources res = v.getResources();
        Drawable drawable1 = ResourcesCompat.getDrawable(res, drawable, null);
        v.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
    }

    @BindingAdapter("date")
    public static void setDate(TextView v, long time) {
        // The pattern comes from a string resource, so each language can order the parts;
        // formatting uses the default locale and zone.
        String formatChat = v.getResources().getString(R.string.meeting_record_date);
        SimpleDateFormat format = new SimpleDateFormat(formatChat);
        Date date = new Date(time);
        String formatDate = format.format(date);
        v.setText(formatDate);
    }

    @BindingAdapter("callTime")
    public static void setCallTime(TextView v, RecordData resId) {
        long d = resId.getDuration();
        // Truncates milliseconds to whole seconds, then splits them like CommonUtil.timeFormat.
        // Example: 3725000 gives hour 1, minute 2 and second 5, which selects the three-value
        // string. Durations under 1000 ms count as zero.
        long timeS = d / 1000;
        String state = resId.getState();

        long second = (timeS) % 60;
        long minute = (timeS) / 60;
        if ((timeS) >= 3600) minute = minute % 60;
        long hour = 0;
        if ((timeS) >= 3600) hour = (timeS) / 60 / 60;

        // Only a state equal to this fixed string takes the first branch; every other state, null
        // included, takes the second.
        if (TextUtils.equals("已拨", state)) {
            //outgoing call
            if (timeS == 0) {
                v.setText(R.string.p2p_not_connect);
            } else if (hour == 0 && minute == 0) {
                v.setText(v.getContext().getString(R.string.p2p_call_1, second));
            } else if (hour == 0) {
                v.setText(v.getContext().getString(R.string.p2p_call_2, minute, second));
            } else {
                v.setText(v.getContext().getString(R.string.p2p_call_3, hour, minute, second));
            }
        } else {
            //incoming call
            if (timeS == 0) {
                v.setText(R.string.p2p_miss_call);
            } else if (hour == 0 && minute == 0) {
                v.setText(v.getContext().getString(R.string.p2p_Incoming_1, second));
            } else if (hour == 0) {
                v.setText(v.getContext().getString(R.string.p2p_Incoming_2, minute, second));
            } else {
                v.setText(v.getContext().getString(R.string.p2p_Incoming_3, hour, minute, second));
            }
        }
    }

    @BindingAdapter("onCodeCompleted")
    public static void setOnCodeCompleted(ActivationCodeEditText codeEditText, ActivationCodeEditText.OnCodeCompletedListener onCodeCompleted) {
        codeEditText.setOnCodeCompletedListener(onCodeCompleted);
    }

    @InverseBindingAdapter(attribute = "code")
    public static String getCodeText(ActivationCodeEditText codeEditText) {
        return codeEditText.getCode();
    }

    @BindingAdapter("code")
    public static void setCodeText(ActivationCodeEditText codeEditText, String text) {
        // null becomes "" so the comparison below uses a real string.
        if (text == null) {
            text = "";
        }
        // Skipping equal text avoids a loop: setCode can fire the watcher, whose onChange makes
        // binding write the same value back.
        if (!TextUtils.equals(codeEditText.getCode(), text)) {
            codeEditText.setCode(text);
        }
    }

    @BindingAdapter(value = {"codeAttrChanged"})
    public static void setCodeTextListener(final ActivationCodeEditText codeEditText, final InverseBindingListener listener) {
        // Each call adds a new watcher. Only afterTextChanged acts, prompting data binding to read
        // the value through getCodeText.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
    }

}
