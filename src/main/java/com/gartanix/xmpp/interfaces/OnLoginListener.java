package com.gartanix.xmpp.interfaces;

import com.gartanix.xmpp.entity.eventbus.LoginStateInfo;

/**
 * Receives every XMPP login state change.
 */
public interface OnLoginListener {
    void onLoginState(LoginStateInfo loginStateInfo);
}
