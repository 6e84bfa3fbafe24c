/*
 * String key constants naming stored version records for camera, rooms and videophone data.
 */
package com.gartanix.util;

public class ConsantUtil {
	public static final String VERSION_CAMERA = "version_camera";
	public static final String VERSION_ROOMS = "version_rooms";
	public static final String VERSION_VIDEOPHONE = "version_videophone"; //视频电话数据版本号记录
}
