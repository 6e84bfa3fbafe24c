/*
 * String constants naming session kinds; with source retention the annotation itself is dropped
 * after compiling, leaving only its constants.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StType {
    String NORMAL = "normal";
    String SC_TV = "scTVX";
    String SC_PC = "scPC";
    String SC_CAMERA = "scCamera";
    String SC_PHONE = "scPHONE";
    String SC_IOS = "scIOS";
}
