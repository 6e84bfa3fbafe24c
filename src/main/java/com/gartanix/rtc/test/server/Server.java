/*
 * Public class with no declared members beyond the implicit default constructor.
 */
package com.gartanix.rtc.test.server;

public class Server {
}
