package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.page.FPage;

/**
 * Undo and redo availability callbacks. The manager calls them only when a state actually flips.
 */
public interface FActionListener {
	/**
	 * 撤销步骤发生改变
	 * @param enabled true表示可以进行撤销操作
	 */
	void onUndoActionChanged(FPage page,boolean enabled);
	
	/**
	 * 重做动作状态发生变化
	 * @param enabled true表示可以进行重做操作
	 */
	
	void onRedoActionChanged(FPage page,boolean enabled);
	
}
