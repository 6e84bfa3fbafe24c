/*
 * Holds a minimum and maximum luminance pair and moves it to and from a Parcel as two ints,
 * minimum first. Reading and writing use the same order and no count prefix, so output from
 * attachParcel reads back through parseParcel.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DisplayLuminance {
	private static final String TAG = "DisplayLuminance";

	private int minLuminance;
	private int maxLuminance;

	/**
	 * Nothing checks that the minimum is at most the maximum; both values are stored as read.
	 */
	public static DisplayLuminance parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		DisplayLuminance luminance = new DisplayLuminance();
		luminance.setMinLuminance(reply.readInt());
		luminance.setMaxLuminance(reply.readInt());
		return luminance;
	}

	public void attachParcel(Parcel request) {
		if (request == null) {
			LogTool.error(TAG, "request is null");
			return;
		}
		request.writeInt(minLuminance);
		request.writeInt(maxLuminance);
	}

	public int getMaxLuminance() {
		return maxLuminance;
	}

	public int getMinLuminance() {
		return minLuminance;
	}

	public void setMaxLuminance(int maxLuminance) {
		this.maxLuminance = maxLuminance;
	}

	public void setMinLuminance(int minLuminance) {
		this.minLuminance = minLuminance;
	}

	@Override
	public String toString() {
		return "DisplayLuminance{" +
				"minLuminance=" + minLuminance +
				", maxLuminance=" + maxLuminance +
				'}';
	}
}
