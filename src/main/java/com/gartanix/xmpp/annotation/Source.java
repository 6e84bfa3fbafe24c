/*
 * Eight client platform labels as string constants; all but MiniP are uppercase, and string
 * equality is case-sensitive.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 来源
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Source {
    String PHONE = "PHONE";
    String PC = "PC";
    String WEB = "WEB";
    String MAC = "MAC";
    String IOS = "IOS";
    String TV = "TV";
    String STB = "STB";
    String MiniP = "MiniP";
}
