/*
 * Shows the inherited invite view as a separate window through the WindowManager, with a fixed
 * scaled size and a set offset from the top-left corner. The parent class decides when
 * internalShow and internalDismiss run; this class only adds and removes the view, using layout
 * params built once in the constructor.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.util.ScaleUtils;

import java.util.List;

public class FloatRoomInviteView extends RoomInviteWindow {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayout;

    public FloatRoomInviteView(Context context, @NonNull List<RecordData> inviteList, @NonNull List<String> alreadyInvitedList) {
        super(context, inviteList, alreadyInvitedList);
        createWindowManager(context);
        // Returning false leaves every key event to the view's default handling.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // todo 上下左右导航时的焦点
                return false;
            }
        });
    }

    @Override
    public void internalDismiss() {
        mWindowManager.removeView(mView);
    }

    @Override
    public void internalShow() {
        mWindowManager.addView(mView, mLayout);
    }

    public void createWindowManager(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayout.format = PixelFormat.RGBA_8888;
        mLayout.gravity = Gravity.START | Gravity.TOP;
        // Size scales with ScaleUtils while x and y stay in raw pixels; at a scale of 1.5 the
        // window is 1377 by 600 but still sits at 271, 240.
        mLayout.width = (int) (918 * ScaleUtils.getScale(getContext()));
        mLayout.height = (int) (400 * ScaleUtils.getScale(getContext()));
        mLayout.x = (int) (271);
        mLayout.y = (int) (240);
    }
}
