/*
 * The base for a tree of touch handlers. A gesture first tries its own onTouchEvent; if that
 * declines, the event goes to its enabled children in the order they were added, until one of them
 * accepts it. attachPage passes the page reference down the tree. Enabling or disabling a gesture
 * runs start or stop, and the default stop recurses into the children.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.bean.FUserInfo;
import com.gartanix.mswbframework.page.FPage;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 手势基类
 */
public abstract class FGesture {
    private static final String TAG = "FGesture";
    private List<FGesture> childGestureArray = new ArrayList<FGesture>();
    protected FPage page;
    protected boolean isEnable;
    private FUserInfo fUserInfo;

    private String mzNumber;
    private boolean isRemoteMode;

    public FUserInfo getUserInfo() {
        return fUserInfo;
    }

    public void setUserInfo(FUserInfo fUserInfo) {
        this.fUserInfo = fUserInfo;
    }

    /**
     * 手势加入链
     */
    public void addChildGesture(FGesture gesture) {
        childGestureArray.add(gesture);
        // A child added after the page is known is attached at once; a child added earlier gets
        // the page when attachPage runs on this gesture.
        if (page != null)
            gesture.attachPage(page);
    }

    public void attachPage(FPage page) {
        this.page = page;

        for (int i = 0; i < childGestureArray.size(); i++) {
            childGestureArray.get(i).attachPage(this.page);
        }
    }

    public boolean dispatchEvent(MotionEvent event) {
        boolean eventResult = onTouchEvent(event);

        if (eventResult == false) {
            eventResult = dispatchTouchEvent2Child(event);
        }
        return eventResult;
    }

    public boolean dispatchTouchEvent2Child(MotionEvent event) {
        int childCount = childGestureArray.size();

        for (int i = 0; i < childCount; i++) {
            FGesture gesture = childGestureArray.get(i);
            // A disabled child is skipped together with its whole subtree.
            if (gesture.isEnable()) {
                boolean eventResult = gesture.dispatchEvent(event);
                if (eventResult) {
                    return true;
                }
            }
        }

        return false;
    }

    public void cancel() {
        return;
    }

    public FGesture getChildGesture(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= childGestureArray.size() || index < 0)
            return null;
        return childGestureArray.get(index);
    }

    public int getChildGestureSize() {
        return childGestureArray.size();
    }

    /**
     * @return 手势是否已激活
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        // start or stop runs only when the state really changes, and before the flag is updated,
        // so inside them isEnable still holds the old state.
        if (this.isEnable != isEnable) {
            if (!this.isEnable) {
                start();
            } else {
                stop();
            }
        }
        this.isEnable = isEnable;
    }

    public void stop() {
        for (int i = 0; i < childGestureArray.size(); i++) {
            FGesture gesture = childGestureArray.get(i);
            gesture.stop();
        }
    }

    public abstract void start();

    public abstract boolean onTouchEvent(MotionEvent event);

}
