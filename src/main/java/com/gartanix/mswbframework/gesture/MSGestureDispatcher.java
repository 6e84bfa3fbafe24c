/*
 * Keeps an ordered list of gestures, of which at most one (chosen by index) is active, plus a
 * separate list of interceptor gestures. onTouchEvent offers each touch to the interceptors in
 * order, and passes it to the active gesture's dispatchEvent only if none of them consumes it.
 * setActiveGesture switches the index: it stops and disables the old gesture, then enables and
 * starts the new one. Each gesture gets a clone of the user info when it is added, so setUserInfo
 * must come before addGesture.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.page.MSPage;

import java.util.ArrayList;
import java.util.List;

public class MSGestureDispatcher {
    private static final String TAG = "MSGestureDispatcher";
    private List<MSGesture> gestureList = new ArrayList<MSGesture>();
    private List<MSGesture> interceptorGestureList = new ArrayList<MSGesture>();
    /**
     * -1 means no active gesture; any out-of-range value is treated the same by getActiveGesture,
     * onTouchEvent and setActiveGesture.
     */
    private int currentEnableGestureIndex = -1;
    private OnGestureChangeListener onGestureChangeListener;
    private MSUserInfo msUserInfo;

    public MSUserInfo getUserInfo() {
        return msUserInfo;
    }

    public void setUserInfo(MSUserInfo msUserInfo) {
        this.msUserInfo = msUserInfo;
    }

    /**
     * Only regular gestures are stopped and removed; interceptors stay and the index is kept,
     * though getActiveGesture then returns null because the list is empty.
     */
    public void release() {
        for (MSGesture gesture : gestureList) {
            gesture.stop();
        }
        gestureList.clear();
    }

    /**
     * The user info is cloned without a null check, so it must be set first; children that already
     * carry user info keep it.
     */
    public void addGesture(MSGesture gesture) {
        gesture.setUserInfo(getUserInfo().clone());
        for (MSGesture childGesture : gesture.getChildGesture()) {
            if (childGesture.getUserInfo() != null)
                continue;
            childGesture.setUserInfo(getUserInfo().clone());
        }
        gestureList.add(gesture);
    }

    public List<MSGesture> getGestureList() {
        return gestureList;
    }

    /**
     * Only top-level gestures get a fresh clone; their children keep the user info they already
     * have.
     */
    public void updateUserInfo() {
        for (MSGesture gesture : gestureList) {
            gesture.setUserInfo(msUserInfo.clone());
        }
    }

    public void addInterceptorGesture(MSGesture gesture) {
        interceptorGestureList.add(gesture);
    }

    public void attachPage(MSPage page) {
        for (int i = 0; i < gestureList.size(); i++) {
            gestureList.get(i).attachPage(page);
        }
        for (int i = 0; i < interceptorGestureList.size(); i++) {
            interceptorGestureList.get(i).attachPage(page);
        }
    }

    /**
     * Only clears the index; the gesture that was active is neither stopped nor disabled.
     */
    public void disableGesture() {
        currentEnableGestureIndex = -1;
    }

    public MSGesture getActiveGesture() {
        if (currentEnableGestureIndex < 0 || currentEnableGestureIndex >= gestureList.size())
            return null;
        return gestureList.get(currentEnableGestureIndex);
    }

    public int getCurrentGestureIndex() {
        return currentEnableGestureIndex;
    }

    public MSGesture getGesture(int index) {
        if (index < 0 || index >= gestureList.size())
            return null;
        return gestureList.get(index);
    }

    /**
     * An interceptor returning true consumes the event, and on ACTION_UP the active gesture is
     * cancelled too; otherwise the result is the active gesture's dispatchEvent, or false with
     * none.
     */
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = 0; i < interceptorGestureList.size(); i++) {
            if (interceptorGestureList.get(i).onTouchEvent(event)) {
                if (event.getAction() == MotionEvent.ACTION_UP && getActiveGesture() != null)
                    getActiveGesture().cancel();
                return true;
            }
        }
        return (currentEnableGestureIndex >= 0 && currentEnableGestureIndex < gestureList.size() &&
                gestureList.get(currentEnableGestureIndex).dispatchEvent(event));
    }

    /**
     * Asking for the current index does nothing and returns false; the listener gets (old, new)
     * before the index changes. Example: with three gestures and index 1, setActiveGesture(5)
     * stops gesture 1, reports (1, 5), sets -1 and returns false.
     */
    public boolean setActiveGesture(int state) {
        if (state == currentEnableGestureIndex) {
            return false;
        }
        if (currentEnableGestureIndex >= 0 && currentEnableGestureIndex < gestureList.size()) {
            gestureList.get(currentEnableGestureIndex).stop();
            gestureList.get(currentEnableGestureIndex).setEnable(false);
        }
        if (state >= 0 && state < gestureList.size()) {
            if (onGestureChangeListener != null)
                onGestureChangeListener.onGestureStateChange(currentEnableGestureIndex, state);
            currentEnableGestureIndex = state;
            gestureList.get(currentEnableGestureIndex).setEnable(true);
            gestureList.get(currentEnableGestureIndex).start();
            return true;
        }
        // An out-of-range state still stops the old gesture and notifies the listener, and the
        // stored index is then reset to -1.
        if (onGestureChangeListener != null)
            onGestureChangeListener.onGestureStateChange(currentEnableGestureIndex, state);
        currentEnableGestureIndex = -1;
        return false;
    }

    public void setOnGestureChangeListener(OnGestureChangeListener onGestureChangeListener) {
        this.onGestureChangeListener = onGestureChangeListener;
    }
}
