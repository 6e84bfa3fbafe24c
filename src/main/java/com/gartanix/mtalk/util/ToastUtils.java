/*
 * Shows toasts in several styles. The string and resource overloads all funnel into
 * showToast(Context, String, int), which picks a custom full-window layout, SafeToast or a plain
 * system toast from AppUtils.getProductFlavors() and SystemUtil.getDeviceType(). The numbered and
 * camera variants build their own styled toasts. Overloads without a Context read
 * ExternData.context, which must be set first. Only showToast4 hands back the Toast it shows;
 * every other method returns null, so callers cannot cancel those toasts.
 */
package com.gartanix.mtalk.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.SafeToast;
import com.gartanix.rtc.utils.SystemUtil;

public class ToastUtils {
    public static Toast showToast(Context context, int content) {
        return showToast(context, context.getString(content));
    }

    public static Toast showToast(int content) {
        return showToast(ExternData.context, ExternData.context.getString(content));
    }

    public static Toast showToast(String content) {
        return showToast(ExternData.context, content);
    }

    public static Toast showToast(Context context, String content) {
        return showToast(context, content, Toast.LENGTH_SHORT);
    }

    public static Toast showToast(Context context, String content, int duration) {
        // When the flavor value is 6, the inflated R.layout.toast view replaces the default one.
        // Gravity.FILL stretches it across the window, and a fullscreen layout flag is set. The
        // device type is checked only when the flavor is not 6.
        if (AppUtils.getProductFlavors() == 6) {
            View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
            TextView textView = view.findViewById(R.id.tv_toast_content);
            textView.setText(content);
            // Here makeText only supplies a Toast with the given duration. Its text is not shown
            // once setView swaps in the inflated view.
            Toast toast = Toast.makeText(context.getApplicationContext(), content, duration);

            toast.setView(view);
            toast.setGravity(Gravity.FILL, 0, 0);
            toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            toast.setGravity(Gravity.FILL, 0, 0);

            toast.show();
        } else if (SystemUtil.getDeviceType() == 2) {
            SafeToast.show(context.getApplicationContext(), content, duration);
        } else {
            Toast.makeText(context.getApplicationContext(), content, duration).show();
        }

        return null;
    }

    public static Toast showToast2(Context context, int content, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), content, duration);
        // Restyles the system toast's own view, whose first child is cast to TextView. Left and
        // right padding come from xm87, and top and bottom padding from xm18.
        ViewGroup toastLayout = (ViewGroup) toast.getView();
        TextView toastTV = (TextView) toastLayout.getChildAt(0);



        int paddingH = context.getResources().getDimensionPixelSize(R.dimen.xm18);
        int paddingV = context.getResources().getDimensionPixelSize(R.dimen.xm87);
        toastLayout.setPadding(paddingV, paddingH, paddingV, paddingH);
        toastLayout.setBackgroundResource(R.drawable.toast_bg);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.xm25);
        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The message text is set to R.color.orange, and the toast sits above the bottom edge by
        // the xm60 offset.
        TextView textView = toast.getView().findViewById(android.R.id.message);
        textView.setTextColor(context.getResources().getColor(R.color.orange));
        int offset = context.getResources().getDimensionPixelSize(R.dimen.xm60);
        toast.setGravity(Gravity.BOTTOM, 0, offset);

        toast.show();

        return null;
    }

    public static Toast showToast3(Context context, int content, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView textView = view.findViewById(R.id.tv_toast_content);
        textView.setText(content);
        // The initial string is not shown, because the inflated view, which carries the content
        // passed in, replaces the toast's view.
        Toast toast = Toast.makeText(context, R.string.join_room_password_error, Toast.LENGTH_SHORT);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        toast.show();

        return null;
    }

    /**
     * A plain system toast, returned so the caller can cancel it before showing the next.
     */
    public static Toast showToast4(Context context, int content, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), content, duration);
        toast.show();
        return toast;
    }

    public static Toast showCameraToast(Context context, int content, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_style_2, null);
        TextView textView = view.findViewById(R.id.tv_toast_content);
        textView.setText(content);
        // Works like showToast3 but uses R.layout.toast_style_2, anchored at the bottom with the
        // xm156 offset.
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);

        toast.setView(view);
        int offset = context.getResources().getDimensionPixelSize(R.dimen.xm156);
        toast.setGravity(Gravity.BOTTOM, 0, offset);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        toast.show();

        return null;
    }
}
