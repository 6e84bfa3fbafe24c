/*
 * Integer codes 0 to 11, without gaps, for the reasons an invite fails; the trailing comment on
 * each constant states its meaning, and all names share the INVITE_FAIL_ prefix.
 */
package com.gartanix.mtalk;

public class RtcConstant {
    // 邀请失败
    public static final int INVITE_FAIL_SUSPENDED = 0;//已挂起
    public static final int INVITE_FAIL_UNREGISTERED = 1;//未注册
    public static final int INVITE_FAIL_NOT_ONLINE = 2;//不在线
    public static final int INVITE_FAIL_OFFLINE = 3;//离线
    public static final int INVITE_FAIL_CALLING = 4;//呼叫中
    public static final int INVITE_FAIL_TIMEOUT = 5;//超时
    public static final int INVITE_FAIL_ = 6;//未知错误
    public static final int INVITE_FAIL_NOT_EXIST = 7;//用户不存在
    public static final int INVITE_FAIL_REFUSE = 8; //对方拒绝
    public static final int INVITE_FAIL_BUSY = 9;//占线
    public static final int INVITE_FAIL_REMOTE_VERSION_LOW = 10;//对方版本过低
    public static final int INVITE_FAIL_MYSELF_VERSION_LOW = 11;//自身版本过低
}
