/*
 * Holds the upgrade SDK's app codes and its two forced-upgrade scope values; the first two codes
 * are instance fields, so reading them needs a Constant object.
 */
package com.sylarix.upgrade;

/**
 * @描述: upgrade sdk 常量
 */
public class Constant {

    public String APP_CODE_BOX = "box";

    public String APP_CODE_TV = "boxTV";
    public static final String APP_CODE_TV_MOBILE ="mobile";
    /**
     * 每隔一定时间强制升级
     */
    public static final int SCOPE_INTERVAL = 1;

    /**
     * 公告强制升级
     */
    public static final int SCOPE_PUBLIC = 2;

}
