package com.gartanix.rtc.test;

/**
 * 视频相关的默认设置
 */
public class DefaultVideoInfo {

}
