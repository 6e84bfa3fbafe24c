/*
 * Base of a tree of touch gestures, each holding an ordered child list, the page it works on and a
 * user info. An event goes first to the gesture's own onTouchEvent and, only if that returns
 * false, to enabled children in list order until one consumes it. attachPage pushes the page
 * through the whole tree. addChildGesture attaches a new child to the current page and copies this
 * gesture's user info into it when it has none. setEnable calls start or stop only on an actual
 * state change.
 */
package com.gartanix.mswbframework.gesture;

import android.view.MotionEvent;

import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.page.MSPage;

import java.util.ArrayList;
import java.util.List;

public 

abstract class MSGesture {

	private static final String TAG="MSGesture";

	protected MSPage page;
	/**
	 * Starts false, so the first setEnable(true) triggers start().
	 */
	protected boolean isEnable;

    private List<MSGesture> childGestureArray =new ArrayList<>();
    private String mzNumber;
    private boolean isRemoteMode;

	public MSUserInfo getUserInfo() {
		return msUserInfo;
	}

	public void setUserInfo(MSUserInfo msUserInfo) {
		this.msUserInfo = msUserInfo;
	}

	private MSUserInfo msUserInfo;

    
    /**
     * 开始接收手势
     *
     */
    public abstract void start();

	public void cancel() {

	}

    
    /**
     * 增加手势到手势列表
     *
     * @param gesture 子手势
     */
    public void addChildGesture(MSGesture gesture) {
		// A child that already has user info keeps it; otherwise it receives a clone of this
		// gesture's info.
		if(gesture.getUserInfo()==null&&getUserInfo()!=null){
			gesture.setUserInfo(getUserInfo().clone());
		}
		childGestureArray.add(gesture);
		if (page != null) {
			gesture.attachPage(page);
		}
	}


    /**
     * 将所有手势关联到页面
     *
     */
    public void attachPage(MSPage page) {
		this.page=page;
		for (int i = 0; i <childGestureArray.size(); i++) {
			childGestureArray.get(i).attachPage(this.page);
		}
	}

    
    /**
     * 分发手势事件。本手势处理，不处理给子手势处理
     *
     * @param ev 事件
     * @return true为有人处理该事件
     */
    public boolean dispatchEvent(MotionEvent ev) {
		// Short-circuit evaluation means children never see an event this gesture consumed itself.
		return onTouchEvent(ev) || dispatchTouchEvent2Child(ev);
	}

    
    /**
     * 分发手势事件给子手势
     *
     * @param ev 事件
     * @return true为有人处理该事件
     */
    public boolean dispatchTouchEvent2Child(MotionEvent ev) {
        // Disabled children are skipped, and the first child that consumes the event stops the
        // loop, so earlier children take priority.
        for (int i = 0; i < childGestureArray.size(); i++) {
            MSGesture msGesture=childGestureArray.get(i);
            if(msGesture.isEnable()){
                boolean isProcess=msGesture.dispatchEvent(ev);
                if(isProcess){
                    return true;
                }
            }
        }
        return false;
	}

    
    /**
     * 获取子手势
     *
     * @param index 下标
     * @return 若存在该下标的子手势，则返回该子手势，否则返回为null
     */
    public MSGesture getChildGesture(int index) {
		// Out-of-range indexes return null instead of throwing.
		if (index >= childGestureArray.size()|| index < 0) {
			return null;
		}
		return childGestureArray.get(index);
	}


    public List<MSGesture> getChildGesture() {
        // Returns the live list, so caller changes directly alter dispatch order and membership.
        return childGestureArray;
    }

    
    /**
     * 获取子手势总数
     *
     * @return 子手势总数
     */
    public int getChildGestureSize() {
		return childGestureArray.size();
	}


    
    /**
     * 判断该手势是否启用
     *
     */
    public boolean isEnable() {
		return isEnable;
	}


    
    /**
     * 设置该手势启用/禁用
     *
     * @param isEnable true为启用
     */
    public void setEnable(boolean isEnable) {
		// start() or stop() runs before the flag is updated, so inside start() isEnable still
		// reads false. Setting the same value again does nothing.
		boolean      lastState = this.isEnable;
		if (lastState != isEnable) {
			if (!lastState) {
				start();
			} else {
				stop();
			}
		}
		this.isEnable = isEnable;
	}


    
    /**
     * 停止子手势接收手势
     *
     */
    public void stop() {
		// Only forwards to children and leaves isEnable unchanged.
		for (int i = 0; i < childGestureArray.size(); i++) {
			childGestureArray.get(i).stop();
		}
	}
    
    /**
     * 处理该手势
     *
     * @param event 事件
     * @return true为该手势处理该事件
     */
    public abstract boolean onTouchEvent(MotionEvent event);
}
