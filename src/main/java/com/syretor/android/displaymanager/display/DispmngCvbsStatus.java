/*
 * Decodes a Cvbs output status from a Parcel into dac, connection, cgms and macrovision values.
 * The count is passed in as len and must equal COUNT, while only four ints are read here. intfType
 * is never taken from the parcel and keeps its field initializer unless it is set explicitly.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

/**
 * Dispmng Cvbs 状态
 */
public final class DispmngCvbsStatus {
	private static final String TAG = "DispmngCvbsStatus";
	/**
	 * Value that the len argument of parseParcel must match.
	 */
	public static final int COUNT = 5;

	/**
	 * Starts at 10 and changes only through setIntfType, since parseParcel does not read it.
	 */
	private int intfType = 10; // 0    接口类型
	private int dac; // 1
	private boolean isConnected; // 2      0显示未连接  1显示连接
	private boolean isCgms; // 3
	private int macrovision; // 4

	public static DispmngCvbsStatus parseParcel(int len, Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		if (len != COUNT) {
			LogTool.error(TAG, "length is not equals");
			return null;
		}
		DispmngCvbsStatus status = new DispmngCvbsStatus();
		status.setDac(reply.readInt());
		// Both isConnected and isCgms are true only for an exact 1.
		status.setConnected(reply.readInt() == 1 ? true : false);
		status.setCgms(reply.readInt() == 1 ? true : false);
		status.setMacrovision(reply.readInt());
		return status;
	}

	public int getDac() {
		return dac;
	}

	public int getIntfType() {
		return intfType;
	}

	public int getMacrovision() {
		return macrovision;
	}

	public boolean isCgms() {
		return isCgms;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setCgms(boolean cgms) {
		isCgms = cgms;
	}

	public void setConnected(boolean connected) {
		isConnected = connected;
	}

	public void setDac(int dac) {
		this.dac = dac;
	}

	public void setIntfType(int intfType) {
		this.intfType = intfType;
	}

	public void setMacrovision(int macrovision) {
		this.macrovision = macrovision;
	}

	@Override
	public String toString() {
		return "DispmngCvbsStatus{" +
				"intfType=" + intfType +
				", dac=" + dac +
				", isConnected=" + isConnected +
				", isCgms=" + isCgms +
				", macrovision=" + macrovision +
				'}';
	}
}
