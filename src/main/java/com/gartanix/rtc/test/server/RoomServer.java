/*
 * Package-private interface with no members, usable only inside this package.
 */
package com.gartanix.rtc.test.server;

interface RoomServer {
}
