/*
 * Four string reasons for a call ending, stored as constants in an annotation that exists only in
 * source.
 */
package com.gartanix.xmpp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 对方挂断电话原因
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HangUpReason {
    String BUSY = "busy"; //电话占线
    String SUCCESS = "success"; //成功, 挂断电话
    String INCOMPATIBLE_PARAMETERS = "incompatible-parameters"; //参数不一致
    String DECLINE = "decline"; //拒绝
}
