/*
 * Base for message drawers: it keeps the message types a drawer accepts and an SRC-mode paint for
 * bitmap copies, while subclasses register keys and override doingWithMessage and
 * isAccelerateDrawer.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWhiteboardDrawer;

import java.util.ArrayList;
import java.util.List;

public class FActionDrawer {
    /**
     * SRC mode makes drawBitmap replace destination pixels, alpha included, instead of blending
     * over them.
     */
    protected Paint backgroundPaint;
    protected List<Integer> actionKeys = new ArrayList<>();

    public FActionDrawer(FAbstraceSurfaceViewDrawer surfaceViewDrawer) {
        backgroundPaint = new Paint();
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public FActionDrawer(FWhiteboardDrawer drawer){
        backgroundPaint = new Paint();
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void addActionKeys(int key) {
        actionKeys.add(key);
    }

    /**
     * In remote drawer mode an accelerate drawer declines every message; otherwise the type is
     * matched by linear search, so duplicate keys change nothing.
     */
    public boolean isDealWithMessage(FWBDrawerMessage message) {

        if (message.isRemoteDrawerMode()) {
            if (isAccelerateDrawer()) {
                return false;
            }
        }

        for (int i = 0; i < actionKeys.size(); i++) {
            if (message.getType() == actionKeys.get(i)) {
                return true;
            }
        }
        return false;
    }

    public void doingWithMessage(FWBDrawerMessage message) {
    }

    public boolean isAccelerateDrawer() {
        return false;
    }

}
