/*
 * Plain public-field record of a network error: type, number, source and stream.
 */
package com.gartanix.media.entity;

public class NetworkErrorEntity {
    public int type;
    public String number;
    public String from;
    public String stream;
}
