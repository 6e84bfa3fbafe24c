/*
 * Moves a pointer view to follow laser-pointer events and shows or hides it as they turn on and
 * off. Each event's fractional position is scaled by the drawer size, then fitted into the view's
 * parent with letterbox centring. All view changes are posted to the main thread.
 */
package com.gartanix.mswhiteboardsdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.gartanix.mswbframework.GlobalDataManager;

public class LaserMouseEventConsumer {
    private final String TAG = "LaserMouseEventConsumer";
    private final View targetView;


    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private LaserMouseMoveEvent lastEvent = null;

    /**
     * Drawer size starts from the global values and can be replaced later by updateDrawerSize.
     */
    private int w = GlobalDataManager.getInstance().getDrawerWidth();
    private int h = GlobalDataManager.getInstance().getDrawerHeight();

    public LaserMouseEventConsumer(View targetView) {
        this.targetView = targetView;

    }

    private ILaserMouseInterface delegate;
    public void setDelegate(ILaserMouseInterface delegate) {
        this.delegate = delegate;
    }

    public void updateDrawerSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public void consume(LaserMouseMoveEvent event) {
        if (event == null) return;

        // An inactive event hides the view, notifies the delegate and clears lastEvent, so the
        // next active event counts as a fresh start.
        if (!event.isActive) {
            Log.i(TAG, "忽略事件 ackSeq=" + event.ackSeq);
            uiHandler.post(() ->{
                targetView.setVisibility(View.GONE);
            });

            if (delegate != null) {
                delegate.onLaserMouseUnActive();
            }

            this.lastEvent = null;
            return;
        }

        // The delegate hears onLaserMouseActive only on the first active event, or when the view
        // is gone.
        if (this.lastEvent == null || targetView.getVisibility() == View.GONE) {
            if (delegate != null) {
                delegate.onLaserMouseActive();
            }
            uiHandler.post(() ->{
                targetView.setVisibility(View.VISIBLE);
            });

        }

        // Position is a fraction of the drawer, so 0.5 times a width of 1920 gives 960 drawer
        // pixels.
        float targetX = mapToScreenX(event.position.x * w);
        float targetY = mapToScreenY(event.position.y * h);

        uiHandler.post(() -> {

            // Subtracting half the view size centres the pointer on the point; the size is read on
            // the main thread when the post runs.
            float left = targetX - targetView.getWidth() / 2f;
            float top = targetY - targetView.getHeight() / 2f;

            targetView.setX(left);
            targetView.setY(top);
        });

        this.lastEvent = event;
    }

    private float mapToScreenX(float xPx) {
        int containerW = ((View) targetView.getParent()).getWidth();
        int containerH = ((View) targetView.getParent()).getHeight();
        // The smaller ratio fits the drawer inside the parent. With a 1920x1080 drawer and a
        // 1000x1000 parent, the scale is 0.5208 and the x offset is 0, so 960 maps to 500.
        float sW = (float) containerW / w;
        float sH = (float) containerH / h;
        float scale = Math.min(sW, sH);
        return ((float) containerW - w * scale) / 2 + xPx * scale;
    }

    private float mapToScreenY(float yPx) {
        int containerW = ((View) targetView.getParent()).getWidth();
        int containerH = ((View) targetView.getParent()).getHeight();
        float sW = (float) containerW / w;
        float sH = (float) containerH / h;
        float scale = Math.min(sW, sH);
        // In the same example, the y offset is (1000 - 562.5) / 2 = 218.75, so 540 maps to 500.
        return ((float) containerH - h * scale) / 2 + yPx * scale;
    }

}
