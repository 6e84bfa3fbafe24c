/*
 * Device kinds; GlobalDataManager starts with Rooms unless setDeviceType changes it.
 */
package com.gartanix.mswbframework;

public enum  MSDeviceType {
	Rooms,
	Phone;
}
