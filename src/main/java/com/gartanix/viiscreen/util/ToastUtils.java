/*
 * Shows a toast with a custom layout. The string resource is set on the inflated view, that view
 * replaces the default one, and the toast is placed at the bottom with a dimension-based offset
 * before it is shown and returned.
 */
package com.gartanix.viiscreen.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.gartanix.viiscreen.R;

public class ToastUtils {


    public static Toast showToast(final Context mContext, @StringRes int stringId, int duration) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.toast_style_2, null);
        TextView text = layout.findViewById(R.id.tv_toast_content);
        text.setText(stringId);

        Toast toast = Toast.makeText(mContext, stringId, duration);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM, 0, mContext.getResources().getDimensionPixelSize(R.dimen.xm156));
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toast.show();
        return toast;
    }
}
