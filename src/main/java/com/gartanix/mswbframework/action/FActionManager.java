/*
 * Keeps a page's linear undo/redo history as a list of actions plus the index of the last applied
 * one, which is -1 when none is applied. Adding an action drops any undone entries after the index
 * and hands them to the page drawer in an UPDATE_GRAPHIC message, and undo and redo move the index
 * one step. Each of these ends in updateActionStatus, which copies undo/redo availability into the
 * page and tells a weakly held listener when it changes.
 */
package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.wbdrawer.FSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FActionManager {
	
  private static final String TAG = "FActionManager";

	/**
	 * Held weakly so the manager does not keep the listener alive; once the listener is collected,
	 * callbacks simply stop.
	 */
	private WeakReference<FActionListener> delegate;
	
	/** 为了保证线程安全，采用CopyOnWriteArrayList保存操作步骤 */
	private CopyOnWriteArrayList<FAction> actions = new CopyOnWriteArrayList<FAction>();
	
	/** 当前操作的步骤所占索引(从0开始) */
	private int currentIndex = -1;
	
	/** 最多操作步骤 */
	private int maxActionCount = Integer.MAX_VALUE;

	private FPage page;
	
	public FActionManager(FPage page) {
		this.page = page;
		// No delegate exists yet, so this call returns without touching the page flags.
		updateActionStatus();
	}
	
	/**
	 * 设置监听操作步骤改变协议
	 * @param actionListener
	 */
	public void setDelegate(FActionListener actionListener) {
		this.delegate = new WeakReference<FActionListener>(actionListener);
	}
	
	/**
	 * 添加操作步骤
	 * @param action
	 */
	public void addAction(FAction action){
		if(isAdded2List(action)){
			// With nothing applied, every stored action has been undone, so all of them are passed
			// to the drawer and the list is emptied.
			if(currentIndex == -1){
				ArrayList<FAction> actionList = new ArrayList<FAction>();
				boolean add = false;
				for(int i = currentIndex + 1; i < actions.size();i++){
					actionList.add(actions.get(i));
					add = true;
				}
				actions.clear();
				if(add){
					HashMap map = new HashMap();
					map.put("actions", actionList);
					map.put("p", page);
					page.getDrawer().requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.UPDATE_GRAPHIC,map));
				}
			}else{
				if(currentIndex < actions.size() - 1){
					ArrayList<FAction> actionList = new ArrayList<FAction>();
					boolean add = false;
					for(int i = currentIndex + 1; i < actions.size();i++){
						actionList.add(actions.get(i));
						add = true;
					}
					if(add){
						HashMap map = new HashMap();
						map.put("actions", actionList);
						map.put("p", page);
						page.getDrawer().requestDraw(new FSimpleDrawerMsg(FWBDrawerMessageType.UPDATE_GRAPHIC,map));
					}
					// Keeps entries 0 to currentIndex. For example, five actions with currentIndex
					// 2 keep three entries, and the last two go to the drawer.
					actions = new CopyOnWriteArrayList<FAction>(actions.subList(0, currentIndex + 1));
				}
			}
			actions.add(action);
			// The oldest entry is dropped once the size reaches the limit, so a limit of 3 leaves
			// at most two actions after each add.
			if (actions.size() >= maxActionCount){
				actions.remove(0);
			}
			currentIndex = actions.size() - 1;
		}
		updateActionStatus();
	}
	
	/**
	 * Appends without truncating, moving currentIndex or notifying the listener.
	 */
	public void addActionWithOutCountIndex(FAction action){
		actions.add(action);
	}
	
	
	/**
	 * Hook that lets a subclass keep an action out of the history; here every action is recorded.
	 */
	protected boolean isAdded2List(FAction action){
		return true;
	}

	/** 清除所有操作步骤（无法恢复） */
	public void clearAll() {
		actions.clear();
		currentIndex = -1;
		updateActionStatus();
	}

	/**
	 * 获取所有的操作步骤
	 */
	public List<FAction> getActions() {
		return this.actions;
	}

	/**
	 * 获取当前操作的步骤所在索引
	 */
	public int getActiveActionIndex() {
		return this.currentIndex;
	}

	/** 重复当前可执行的下一个步骤 */
	public boolean redoAction() {
		
		if (actions.size() <= 0){
			return false;
		}
		
		if (currentIndex >= actions.size() - 1){
			return false;
		}
		
		// Redo advances to the entry just after the current one, then replays it.
		FAction action = actions.get(++currentIndex);
		action.redo(null);

		updateActionStatus();
		return true;
	}

	/** 撤销当前步骤（若存在） */
	public boolean undoAction() {
		if (currentIndex < 0){
			return false;
		}
		FAction activeAction = actions.get(currentIndex);
		
		activeAction.undo(null);
		// Undo reverts the current entry first and only then steps the index back.
		currentIndex--;

		updateActionStatus();
		return true;
	}

	/**
	 * 删除操作步骤
	 * 
	 * @param action
	 */
	public void removeAction(FAction action) {
		for (int i = 0; i < actions.size(); i++) {
			FAction act = actions.get(i);
			if (act == action) {
				actions.remove(i);
				// The index is shifted when the removed entry sat at or before it, so it still
				// points at the same applied action.
				if (currentIndex >= i) {
					currentIndex--;
				}
				updateActionStatus();
				break;
			}
		}
	}

	/**
	 * 设置操作步骤的当前索引（慎用）
	 * 
	 * @param index
	 */
	public void setCurrentActiveIndex(int index) {
		// This setter does no bounds check and no status update.
		this.currentIndex = index;
	}

	/**
	 * 设置最大操作步骤
	 * 
	 * @param count
	 */
	public void setMaxActionSize(int count) {
		this.maxActionCount = count;
	}

	private void updateActionStatus() {
		if(this.delegate == null){
			return;
		}
		FActionListener listener = delegate.get();
		//更新步骤状态变更
		boolean undoEnabled = (currentIndex < 0) ? false : true;
		if (page.getUndoEnable() != undoEnabled) {
			if (listener != null) {
				listener.onUndoActionChanged(page, undoEnabled);
			}
			page.setUndoEnable(undoEnabled);
		}
		
		// Redo is possible only when some entry lies after currentIndex.
		boolean redoEnabled = (actions.size() > 0);
		if (currentIndex >= actions.size() -1 ){
			redoEnabled = false;
		}
		
		if (page.getRedoEnable() != redoEnabled) {
			if (listener != null) {
				listener.onRedoActionChanged(page, redoEnabled);
			}
			page.setRedoEnable(redoEnabled);
		}
	}
}
