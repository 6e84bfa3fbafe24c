/*
 * Holds a list of boolean colorimetry flags decoded from a Parcel, one int per flag, with the
 * number of flags supplied by the caller rather than read here.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

import java.util.ArrayList;

public final class ColorimetryCapability {
	private static final String TAG = "ColorimetryCapability";

	private ArrayList<Boolean> colorimetry;

	public ColorimetryCapability() {
		colorimetry = new ArrayList<>();
	}

	/**
	 * A len of 0 yields an empty list and a negative len returns null. Each int becomes true only
	 * when it equals 1, so 2 or -1 both read as false.
	 */
	public static ColorimetryCapability parseParcel(int len, Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		if (len < 0) {
			LogTool.error(TAG, "length is invalid, length = " + len);
			return null;
		}
		ColorimetryCapability capability = new ColorimetryCapability();
		for (int i = 0; i < len; i++) {
			ArrayList<Boolean> colorimetry = capability.getColorimetry();
			colorimetry.add(reply.readInt() == 1 ? true : false);
		}
		return capability;
	}

	public ArrayList<Boolean> getColorimetry() {
		return colorimetry;
	}

	public void setColorimetry(ArrayList<Boolean> colorimetry) {
		this.colorimetry = colorimetry;
	}

	@Override
	public String toString() {
		return "ColorimetryCapability{" +
				"colorimetry=" + colorimetry +
				'}';
	}
}
