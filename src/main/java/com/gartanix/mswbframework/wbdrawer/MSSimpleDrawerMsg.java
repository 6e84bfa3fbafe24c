/*
 * Drawer message carrying one arbitrary data object; two messages count as the same when they
 * share a type and point to the same data object.
 */
package com.gartanix.mswbframework.wbdrawer;

public class MSSimpleDrawerMsg extends MSWBDrawerMessage{

	private Object data;
	
	public MSSimpleDrawerMsg(int messageType, Object data) {
		super();
		this.messageType = messageType;
		this.data = data;
	}
	
	@Override
	public Object getData() {
		return data;
	}
	
	/**
	 * Data is compared by reference with ==, not equals, so equal but separate objects do not
	 * match.
	 */
	@Override
	public boolean isSameMessage(MSWBDrawerMessage drawerMessage) {
		if((drawerMessage.getType() == messageType) && drawerMessage.getData() == data)
			return true;
		else
			return false;
	}

}
