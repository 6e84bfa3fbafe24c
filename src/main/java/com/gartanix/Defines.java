package com.gartanix;

/**
 * Server addresses of the whiteboard share upload: the STS token service that hands out OSS
 * credentials, and the public URL prefix of the uploaded whiteboard objects.
 */
public class Defines {
    public static final String OSS_TOKEN_URL = "http://oss-sts.example/sts";
    public static final String OSS_PREFIX_URL = "https://oss.example/whiteboard/";
}
