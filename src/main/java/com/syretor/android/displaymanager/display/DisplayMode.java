/*
 * Describes one display mode (VIC code, format, pixel format, bit depth, name, size, scan type and
 * field rate) and converts it to and from a Parcel. parseParcel expects a leading count of 9, then
 * the nine values in the order of the numbered field comments, with the name as a string in fifth
 * place. attachParcel writes the same nine values without the count. DisplayAvailableMode reads
 * this same nine-field layout inline for each mode.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class DisplayMode {
	private static final String TAG = "DisplayMode";

	private int vic; // 0 VIC码，显示格式的编号
	private int format; // 1 分辨率格式
	private int pixelFormat; // 2 像素格式
	private int bitDepth; // 3 位深
	private String name; // 4 名字
	private int width; // 5 图像宽度
	private int height; // 6 图像高度
	private boolean isProgressive; // 7 逐行或隔行
	private int fieldRate; // 8 场频

	public DisplayMode() {
	}

	public static DisplayMode parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		// The count must be exactly 9; any other value returns null after only that one int has
		// been consumed.
		int len = reply.readInt();
		if (len != 9) {
			LogTool.error(TAG, "length is not equals");
			return null;
		}
		DisplayMode mode = new DisplayMode();
		mode.setVic(reply.readInt());
		mode.setFormat(reply.readInt());
		mode.setPixelFormat(reply.readInt());
		mode.setBitDepth(reply.readInt());
		// This string read sits between int reads, so moving it would shift every later field.
		mode.setName(reply.readString());
		mode.setWidth(reply.readInt());
		mode.setHeight(reply.readInt());
		// True only for an exact 1; attachParcel writes 1 or 0.
		mode.setProgressive(reply.readInt() == 1 ? true : false);
		mode.setFieldRate(reply.readInt());
		return mode;
	}

	public void attachParcel(Parcel request) {
		if (request == null) {
			LogTool.error(TAG, "request is null");
			return;
		}
		// No count prefix is written here, unlike the one parseParcel checks.
		request.writeInt(vic);
		request.writeInt(format);
		request.writeInt(pixelFormat);
		request.writeInt(bitDepth);
		request.writeString(name);
		request.writeInt(width);
		request.writeInt(height);
		request.writeInt(isProgressive ? 1 : 0);
		request.writeInt(fieldRate);
	}

	public int getBitDepth() {
		return bitDepth;
	}

	public int getFieldRate() {
		return fieldRate;
	}

	public int getFormat() {
		return format;
	}

	public int getHeight() {
		return height;
	}

	public String getName() {
		return name;
	}

	public int getPixelFormat() {
		return pixelFormat;
	}

	public int getVic() {
		return vic;
	}

	public int getWidth() {
		return width;
	}

	public boolean isProgressive() {
		return isProgressive;
	}

	public void setBitDepth(int bitDepth) {
		this.bitDepth = bitDepth;
	}

	public void setFieldRate(int fieldRate) {
		this.fieldRate = fieldRate;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPixelFormat(int pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	public void setProgressive(boolean progressive) {
		isProgressive = progressive;
	}

	public void setVic(int vic) {
		this.vic = vic;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String toString() {
		return "{" +
				"vic=" + vic +
				", format=" + format +
				", pixelFormat=" + pixelFormat +
				", bitDepth=" + bitDepth +
				", name='" + name + '\'' +
				", width=" + width +
				", height=" + height +
				", isProgressive=" + isProgressive +
				", fieldRate=" + fieldRate +
				'}';
	}
}
