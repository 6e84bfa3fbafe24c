/*
 * Base handler for whiteboard drawer messages: it accepts a message when its type matches one of
 * the keys registered through addActionKeys, and acts on it in doingWithMessage, which does
 * nothing here. Callers first ask isDealWithMessage and then call doingWithMessage.
 * releaseResources empties the key list and the paint.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制动作处理对象
 */
public class MSActionDrawer {
    protected Paint backgroundPaint;
    protected List<Integer> actionKeys = new ArrayList<Integer>();

    public MSActionDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        backgroundPaint = new Paint();
        // SRC mode makes anything drawn with this paint replace the destination pixels, alpha
        // included, instead of blending over them.
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public MSActionDrawer(MSWhiteboardDrawer drawer){
        backgroundPaint = new Paint();
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void addActionKeys(int type) {
        actionKeys.add(type);
    }

    public boolean isDealWithMessage(MSWBDrawerMessage message) {
        // Accelerated drawers refuse remote-mode messages before any type check, so a registered
        // type still returns false. Here isAccelerateDrawer is false, so this branch never
        // applies.
        if (message.isRemoteDrawerMode() && isAccelerateDrawer()) {
            return false;
        }

        // A linear scan over the keys. Duplicate keys do no harm, and an empty list means no
        // message is taken.
        for (int i = 0; i < actionKeys.size(); i++) {
            if (message.getType() == actionKeys.get(i)) {
                return true;
            }
        }
        return false;
    }

    public void doingWithMessage(MSWBDrawerMessage message) {
    }

    public boolean isAccelerateDrawer() {
        return false;
    }

    public void releaseResources() {
        if (null != actionKeys) {
            actionKeys.clear();
            actionKeys = null;
        }

        if (null != backgroundPaint) {
            backgroundPaint.reset();
            backgroundPaint = null;
        }
    }
}
