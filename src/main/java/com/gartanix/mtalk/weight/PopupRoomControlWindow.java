/*
 * Shows a RoomControlWindow's option list in a focusable PopupWindow with one fixed-height row per
 * option, placed relative to an anchor view. The base class's show and dismiss calls arrive here
 * through internalShow and internalDissmiss.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;

public class PopupRoomControlWindow extends RoomControlWindow {

    private final float mScale;
    private final PopupWindow mPopupWindow;

    int strsSize;
    public PopupRoomControlWindow(Context context, String[] strs, String number) {
        super(context, strs, number);
        strsSize = strs.length;
        mScale = ScaleUtils.getScale(context);
        // Each row is 22 scaled units, so with scale 1.5 and three options the height is 33 × 3 =
        // 99 pixels.
        int height = CommonUtil.floatToInt(22 * mScale) * strs.length;
        LogCat.d("roomcontrol popupwindow height: " + height);
        LogCat.e("成员控制操作栏数量:" + strs.length);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.xm280);
        // The true flag makes the popup focusable, so the list inside it receives D-pad and Back
        // keys.
        mPopupWindow = new PopupWindow(this, width, height, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Runs on every popup dismissal, including an outside touch that does not pass through
        // dismiss().
        mPopupWindow.setOnDismissListener(() -> {
            mOnDismissListener.OnDismiss();
        });
    }

    @Override
    protected void internalShow(View anchor) {
        // Moves the popup left 162 scaled units and up by its own height plus 8; with scale 1.5
        // and three rows, x = -243 and y = -99 - 12 = -111.
        mPopupWindow.showAsDropDown(anchor, (int) (-162 * mScale), (int) (- strsSize*22 * mScale) + (int) (-8 * mScale));
    }

    @Override
    protected void internalDissmiss() {
        mPopupWindow.dismiss();
    }
}
