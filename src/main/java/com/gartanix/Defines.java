package com.gartanix;

/**
 * Server addresses of the whiteboard share: the STS token service that hands out OSS
 * credentials, the public URL prefix of the uploaded whiteboard objects and the share-code server.
 * They are settings: the host points them at its servers before the board shares.
 */
public class Defines {
    public static String OSS_TOKEN_URL = "http://oss-sts.example/sts";
    public static String OSS_PREFIX_URL = "https://oss.example/whiteboard/";
    public static String SHARE_SERVER_URL = "http://share.example:9915";
}
