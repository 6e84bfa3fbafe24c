/*
 * Decodes an HDCP status snapshot from a Parcel: whether authentication started and whether it
 * succeeded, a re-authentication count, a mode and an error code. The values arrive as five ints
 * in field order with no count prefix. There is no matching writer, so instances are filled only
 * from a reply or through the setters.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DispHdcpStatus {
	private static final String TAG = "DispHdcpStatus";

	private boolean isAuthStart;
	private boolean isAuthSuccess;
	private int reauthTimes;
	private int mode;
	private int errCode;

	public static DispHdcpStatus parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		DispHdcpStatus hdcpStatus = new DispHdcpStatus();
		// The two flags are true only for an exact 1; the remaining three ints are stored as read,
		// without range checks.
		hdcpStatus.setAuthStart(reply.readInt() == 1 ? true : false);
		hdcpStatus.setAuthSuccess(reply.readInt() == 1 ? true : false);
		hdcpStatus.setReauthTimes(reply.readInt());
		hdcpStatus.setMode(reply.readInt());
		hdcpStatus.setErrCode(reply.readInt());
		return hdcpStatus;
	}

	public int getErrCode() {
		return errCode;
	}

	public int getMode() {
		return mode;
	}

	public int getReauthTimes() {
		return reauthTimes;
	}

	public boolean isAuthStart() {
		return isAuthStart;
	}

	public boolean isAuthSuccess() {
		return isAuthSuccess;
	}

	public void setAuthStart(boolean authStart) {
		isAuthStart = authStart;
	}

	public void setAuthSuccess(boolean authSuccess) {
		isAuthSuccess = authSuccess;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setReauthTimes(int reauthTimes) {
		this.reauthTimes = reauthTimes;
	}

	@Override
	public String toString() {
		return "DispHdcpStatus{" +
				"isAuthStart=" + isAuthStart +
				", isAuthSuccess=" + isAuthSuccess +
				", reauthTimes=" + reauthTimes +
				", mode=" + mode +
				", errCode=" + errCode +
				'}';
	}
}
