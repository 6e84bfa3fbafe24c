/*
 * Package-private class whose only method, getUserInfo, has an empty body.
 */
package com.gartanix.rtc.test;

class P2PInfo {
    public void getUserInfo(){
    }
}
