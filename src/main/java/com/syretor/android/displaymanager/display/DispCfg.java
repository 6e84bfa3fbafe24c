/*
 * Carries one display's configuration and converts it to and from a Parcel as ten ints in the
 * order given by the numbered field comments. parseParcel expects a leading count of 10 before
 * those values, while attachParcel writes the same ten values in the same order without that
 * count. Booleans travel as ints, 1 for true and 0 for false.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

/**
 * 用于配置Display的参数
 */
public final class DispCfg {
	private static final String TAG = "DispCfg";
	// 0 显示器索引
	private int index;
	// 1 显示是否使能
	private boolean isEnable;
	// 2 显示是否插入
	private boolean isAttach;
	// 3 显示器输出源
	private int srcDisp;
	// 4 图像适配类型
	private int rType;
	// 5 旋转角度
	private int rAngle;
	// 6 水平镜像
	private boolean isHFlip;
	// 7 垂直镜像
	private boolean isVFlip;
	// 8 触屏索引
	private int touchId;
	// 9 面板索引
	private int panelIndex;

	/**
	 * Returns null when reply is null or the count check fails; otherwise every one of the ten
	 * fields is filled from the parcel.
	 */
	public static DispCfg parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		// The count prefix must be exactly 10, one per field; any other value, such as 9, returns
		// null after only that one int has been consumed.
		int len = reply.readInt();
		if (len != 10) {
			LogTool.error(TAG, "length is not equals");
			return null;
		}
		DispCfg cfg = new DispCfg();
		cfg.setIndex(reply.readInt());
		// Only an exact 1 maps to true; 0 or any other int maps to false, and the same rule
		// applies to the two flip flags below.
		cfg.setEnable(reply.readInt() == 1 ? true : false);
		cfg.setAttach(reply.readInt() == 1 ? true : false);
		cfg.setSrcDisp(reply.readInt());
		cfg.setrType(reply.readInt());
		cfg.setrAngle(reply.readInt());
		cfg.sethFlip(reply.readInt() == 1 ? true : false);
		cfg.setvFlip(reply.readInt() == 1 ? true : false);
		cfg.setTouchId(reply.readInt());
		cfg.setPanelIndex(reply.readInt());
		return cfg;
	}

	public void attachParcel(Parcel request) {
		if (request == null) {
			LogTool.error(TAG, "request is null");
			return;
		}
		// No count is written here, so a reader must already know the ten-field layout; the order
		// from index to panelIndex matches parseParcel.
		request.writeInt(index);
		request.writeInt(isEnable ? 1 : 0);
		request.writeInt(isAttach ? 1 : 0);
		request.writeInt(srcDisp);
		request.writeInt(this.rType);
		request.writeInt(rAngle);
		request.writeInt(isHFlip ? 1 : 0);
		request.writeInt(isVFlip ? 1 : 0);
		request.writeInt(touchId);
		request.writeInt(panelIndex);
	}

	public int getIndex() {
		return index;
	}

	public int getPanelIndex() {
		return panelIndex;
	}

	public int getSrcDisp() {
		return srcDisp;
	}

	public int getTouchId() {
		return touchId;
	}

	public int getrAngle() {
		return rAngle;
	}

	public int getrType() {
		return rType;
	}

	public boolean isAttach() {
		return isAttach;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public boolean ishFlip() {
		return isHFlip;
	}

	public boolean isvFlip() {
		return isVFlip;
	}

	public void setAttach(boolean attach) {
		isAttach = attach;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPanelIndex(int panelIndex) {
		this.panelIndex = panelIndex;
	}

	public void setSrcDisp(int srcDisp) {
		this.srcDisp = srcDisp;
	}

	public void setTouchId(int touchId) {
		this.touchId = touchId;
	}

	public void sethFlip(boolean hFlip) {
		isHFlip = hFlip;
	}

	public void setrAngle(int rAngle) {
		this.rAngle = rAngle;
	}

	public void setrType(int rType) {
		this.rType = rType;
	}

	public void setvFlip(boolean vFlip) {
		isVFlip = vFlip;
	}

	@Override
	public String toString() {
		return "DispCfg{" +
				"index=" + index +
				", isEnable=" + isEnable +
				", isAttach=" + isAttach +
				", srcDisp=" + srcDisp +
				", rType=" + rType +
				", rAngle=" + rAngle +
				", isHFlip=" + isHFlip +
				", isVFlip=" + isVFlip +
				", touchId=" + touchId +
				", panelIndex=" + panelIndex +
				'}';
	}
}
