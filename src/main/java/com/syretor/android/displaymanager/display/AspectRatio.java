/*
 * Holds an aspect-ratio setting plus a user width and height, and moves them to and from a Parcel
 * as three ints in a fixed order. parseParcel and attachParcel use the same order and no count
 * prefix, so what one writes the other reads back field for field.
 */
package com.syretor.android.displaymanager.display;

import android.os.Parcel;

import com.syretor.android.displaymanager.util.LogTool;

public final class AspectRatio {

	private static final String TAG = "AspectRatio";
	private int aspectRato;
	private int userWidth;
	private int userHeight;

	/**
	 * Reads exactly three ints, aspectRato first; returns null only when reply is null, and
	 * performs no range checks on the values.
	 */
	public static AspectRatio parseParcel(Parcel reply) {
		if (reply == null) {
			LogTool.error(TAG, "reply is null");
			return null;
		}
		AspectRatio aspectRatio = new AspectRatio();
		aspectRatio.setAspectRato(reply.readInt());
		aspectRatio.setUserWidth(reply.readInt());
		aspectRatio.setUserHeight(reply.readInt());
		return aspectRatio;
	}

	public void attachParcel(Parcel request) {
		if (request == null) {
			LogTool.error(TAG, "request is null");
			return;
		}
		request.writeInt(aspectRato);
		request.writeInt(userWidth);
		request.writeInt(userHeight);
	}

	public int getAspectRato() {
		return aspectRato;
	}

	public int getUserHeight() {
		return userHeight;
	}

	public int getUserWidth() {
		return userWidth;
	}

	public void setAspectRato(int aspectRato) {
		this.aspectRato = aspectRato;
	}

	public void setUserHeight(int userHeight) {
		this.userHeight = userHeight;
	}

	public void setUserWidth(int userWidth) {
		this.userWidth = userWidth;
	}

	@Override
	public String toString() {
		return "AspectRatio{" +
				"aspectRato=" + aspectRato +
				", userWidth=" + userWidth +
				", userHeight=" + userHeight +
				'}';
	}
}
