/*
 * Decodes identification data for a display from a Parcel: a manufacturer name string, then
 * product code, serial number, week and year as ints. The reply must start with a count of exactly
 * 5. There is no writer, so instances are filled only by parseParcel or the setters.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DispmngDisplayinfo {
	private static final String TAG = "DispmngDisplayinfo";

	private String mfrsName; // 0  显示器厂商名字
	private int productCode; // 1  产品码
	private int serialNumber; // 2  序列号
	private int week; // 3   周
	private int year; // 4   年

	public static DispmngDisplayinfo parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		// A count other than 5 returns null after only that int has been consumed, leaving the
		// remaining values unread.
		int length = reply.readInt();
		if (length != 5) {
			LogTool.error(TAG, "length is not equals 5");
			return null;
		}
		DispmngDisplayinfo info = new DispmngDisplayinfo();
		// The string comes first, so it must be read before the four ints for them to line up with
		// the parcel.
		info.setMfrsName(reply.readString());
		info.setProductCode(reply.readInt());
		info.setSerialNumber(reply.readInt());
		info.setWeek(reply.readInt());
		info.setYear(reply.readInt());
		return info;
	}

	public String getMfrsName() {
		return mfrsName;
	}

	public int getProductCode() {
		return productCode;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public int getWeek() {
		return week;
	}

	public int getYear() {
		return year;
	}

	public void setMfrsName(String mfrsName) {
		this.mfrsName = mfrsName;
	}

	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public String toString() {
		return "DispmngDisplayinfo{" +
				"mfrsName='" + mfrsName + '\'' +
				", productCode=" + productCode +
				", serialNumber=" + serialNumber +
				", week=" + week +
				", year=" + year +
				'}';
	}
}
