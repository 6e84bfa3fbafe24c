/*
 * Declares an empty room information class with no fields or methods.
 */
package com.gartanix.rtc.test;

public class MzRtcRoomInfo {

}
