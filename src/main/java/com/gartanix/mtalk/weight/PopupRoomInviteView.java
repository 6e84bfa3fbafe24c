/*
 * Puts the inflated invitation view in a focusable, wrap-content PopupWindow centred on the host
 * activity's window. Any popup dismissal is reported through the invite listener's onDismiss.
 */
package com.gartanix.mtalk.weight;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

public class PopupRoomInviteView extends RoomInviteWindow{

    private final PopupWindow mPopupWindow;

    public PopupRoomInviteView(Context mContext, List contacts, List selectNumbers) {
        super(mContext, contacts, selectNumbers);
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            mOnInviteListener.onDismiss();
        });

    }

    @Override
    public void internalShow() {
        // Centres the popup on the decor view; getContext() must be an Activity or the cast fails.
        mPopupWindow.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.CENTER, 0 ,0);
    }

    @Override
    public void internalDismiss() {
        mPopupWindow.dismiss();
    }
}
