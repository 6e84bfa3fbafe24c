/*
 * Empty package-private class; files that import another Camera type use that one instead.
 */
package com.gartanix.rtc.camera;

class Camera{

}
