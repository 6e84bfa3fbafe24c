/*
 * Decodes, from one Parcel reply, the list of display modes a display reports. The first mode is
 * kept as the native mode and the second as the max mode. All later modes go into the mode list,
 * whose size is stored in number and bounds the loop in toString.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

import java.util.ArrayList;

/**
 * 显示器枚举的模式
 */
public final class DisplayAvailableMode {
	private static final String TAG = "DisplayAvailableMode";

	private DisplayMode nativeMode;
	private DisplayMode maxMode;
	private int number;                // 枚举模式数量
	private ArrayList<DisplayMode> mode;    // 不含前2个模式

	public DisplayAvailableMode() {
		nativeMode = new DisplayMode();
		maxMode = new DisplayMode();
		this.mode = new ArrayList<>();
	}

	public static DisplayAvailableMode parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		// count is the total number of fields at nine per mode. For example, 36 gives four modes:
		// native, max and two list entries, so number is 2. 18 gives an empty list, while 9 or 20
		// are rejected because they give fewer than two modes or a partial mode.
		int count = reply.readInt();
		int len = count / 9;
		if (len < 2 || (count % 9 != 0)) {
			LogTool.error(TAG, "length is not vaild");
			return null;
		}
		DisplayAvailableMode availableMode = new DisplayAvailableMode();
		for (int i = 0; i < len; i++) {
			DisplayMode mode = new DisplayMode();
			mode.setVic(reply.readInt());
			mode.setFormat(reply.readInt());
			mode.setPixelFormat(reply.readInt());
			mode.setBitDepth(reply.readInt());
			// The fifth of the nine fields is a string, so these reads must keep this order for
			// every later field to line up.
			mode.setName(reply.readString());
			mode.setWidth(reply.readInt());
			mode.setHeight(reply.readInt());
			mode.setProgressive(reply.readInt() == 1 ? true : false);
			mode.setFieldRate(reply.readInt());
			if (i == 0) {
				availableMode.setNativeMode(mode);
			} else if (i == 1) {
				availableMode.setMaxMode(mode);
			} else {
				availableMode.getMode().add(mode);
			}
		}
		availableMode.setNumber(availableMode.getMode().size());
		return availableMode;
	}

	public DisplayMode getMaxMode() {
		return maxMode;
	}

	public ArrayList<DisplayMode> getMode() {
		return mode;
	}

	public DisplayMode getNativeMode() {
		return nativeMode;
	}

	public int getNumber() {
		return number;
	}

	public void setMaxMode(DisplayMode maxMode) {
		this.maxMode = maxMode;
	}

	public void setMode(ArrayList<DisplayMode> mode) {
		this.mode = mode;
	}

	public void setNativeMode(DisplayMode nativeMode) {
		this.nativeMode = nativeMode;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	public String toString() {
		String msg = "nativeMode=" + nativeMode + System.lineSeparator() +
				"maxMode=" + maxMode + System.lineSeparator() +
				"number=" + number + System.lineSeparator();
		int count = 0;
		while (count < number) {
			msg += ("mode " + count + ":" + mode.get(count).toString());
			count++;
			if (count != number) msg += System.lineSeparator();
		}
		return msg;
	}
}
