/*
 * Routes touch events to one active gesture, chosen by index from a list, after giving a separate
 * list of interceptor gestures the first chance. The interceptors are called in order through
 * their own onTouchEvent, and the first one to accept consumes the event. Only when none accepts
 * does the active gesture, if there is one, receive the event through dispatchEvent.
 * setActiveGesture switches gestures: it stops and disables the old one, notifies a listener, then
 * enables and starts the new one.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.bean.FUserInfo;
import com.gartanix.mswbframework.page.FPage;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 手势转发类
 */
public class FGestureDispatcher {
    private static final String TAG = "FGestureDispatcher";
    /**
     * -1 means no gesture is active; any other value is an index into gestureList, checked against
     * its bounds before each use.
     */
    private int currentEnableGestureIndex = -1;
    private List<FGesture> gestureList = new ArrayList<FGesture>();
    private List<FGesture> interceptorGestureList = new ArrayList<>();

    private OnGestureChangeListener onGestureChangeListener;

    private FUserInfo fUserInfo;

    public FUserInfo getUserInfo() {
        return fUserInfo;
    }

    public void setUserInfo(FUserInfo fUserInfo) {
        this.fUserInfo = fUserInfo;
    }

    /**
     * 设置手势变换监听器
     *
     * @param onGestureChangeListener
     */
    public void setOnGestureChangeListener(OnGestureChangeListener onGestureChangeListener) {
        this.onGestureChangeListener = onGestureChangeListener;
    }

    /**
     * 加入手势链
     *
     * @param gesture
     */
    public void addGesture(FGesture gesture) {
        // setUserInfo must be called first. Each gesture gets its own copy of the user info, and
        // with none set the clone call throws NullPointerException.
        gesture.setUserInfo(getUserInfo().clone());
        gestureList.add(gesture);
    }

    /**
     * 拦截事件手势
     * 只有不拦截本事件时才交给当前手势处理
     *
     * @param gesture
     */
    public void addInterceptorGesture(FGesture gesture) {
        interceptorGestureList.add(gesture);
    }

    public void attachPage(FPage page) {
        for (int i = 0; i < gestureList.size(); i++) {
            gestureList.get(i).attachPage(page);
        }

        for (int i = 0; i < interceptorGestureList.size(); i++) {
            interceptorGestureList.get(i).attachPage(page);
        }
    }

    /**
     * 功能：无效化当前手势
     */
    public void disableGesture() {
        // Only clears the index: the gesture that was active keeps its enable flag and is not
        // stopped.
        currentEnableGestureIndex = -1;
    }

    /**
     * 功能：获得当前手势
     */
    public FGesture getActiveGesture() {
        FGesture fGesture = null;
        if (currentEnableGestureIndex >= 0 && currentEnableGestureIndex < gestureList.size()) {
            fGesture = gestureList.get(currentEnableGestureIndex);
        }
        return fGesture;
    }

    public int getCurrentGestureIndex() {
        return currentEnableGestureIndex;
    }

    public FGesture getGesture(int index) {
        return index >= 0 && index < gestureList.size() ? gestureList.get(index) : null;
    }

    /**
     * 手势事件监听
     *
     * @param event 手势内容
     * @return 事件是否被处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventResult = false;

        for (int i = 0; i < interceptorGestureList.size(); i++) {
            FGesture gesture = interceptorGestureList.get(i);
            // Interceptors are called directly, so their enable flag and their child gestures are
            // not checked.
            boolean gestueResult = gesture.onTouchEvent(event);
            if (gestueResult) {
                // The check compares against ACTION_UP without masking, so cancel reaches the
                // active gesture only when an interceptor takes the lifting of the last finger,
                // not a secondary finger's up.
                if (event.getAction() == MotionEvent.ACTION_UP && getActiveGesture() != null) {
                    getActiveGesture().cancel();
                }
                return true;
            }
        }

        if (currentEnableGestureIndex >= 0 && currentEnableGestureIndex < gestureList.size()) {
            FGesture gesture = gestureList.get(currentEnableGestureIndex);
            eventResult = gesture.dispatchEvent(event);
        }

        return eventResult;
    }

    /**
     * 功能：设置当前手势
     * bool:选中与切换手势是否成功
     */
    public boolean setActiveGesture(int index) {
        // Selecting the current index again, including -1 when nothing is active, changes nothing
        // and returns false.
        if (index == currentEnableGestureIndex) {
            return false;
        }

        if (currentEnableGestureIndex >= 0 && currentEnableGestureIndex < gestureList.size()) {
            gestureList.get(currentEnableGestureIndex).stop();
            gestureList.get(currentEnableGestureIndex).setEnable(false);
        }

        // For an out-of-range index, the old gesture stays disabled, the stored index is cleared, and
        // the listener still receives the requested index.
        if (index < 0 || index >= gestureList.size()) {
            // Example: with three gestures and gesture 2 active, setActiveGesture(5) stops and
            // disables gesture 2, reports (2, 5) to the listener, stores -1 and returns false.
            if (this.onGestureChangeListener != null) {
                this.onGestureChangeListener.onGestureStateChange(currentEnableGestureIndex, index);
            }
            currentEnableGestureIndex = -1;
            return false;
        }

        if (this.onGestureChangeListener != null) {
            this.onGestureChangeListener.onGestureStateChange(currentEnableGestureIndex, index);
        }
        currentEnableGestureIndex = index;
        gestureList.get(currentEnableGestureIndex).setEnable(true);
        // start runs again here after setEnable, so it is called even for a gesture that was
        // already marked enabled.
        gestureList.get(currentEnableGestureIndex).start();
        return true;
    }
}
