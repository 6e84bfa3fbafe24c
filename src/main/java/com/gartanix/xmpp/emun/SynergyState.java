/*
 * Pairs each synergy event constant with its lowercase wire name, read through the public synergy
 * field.
 */
package com.gartanix.xmpp.emun;

public enum SynergyState {
    CALL_ANSWERED("callanswered"),
    LOG_OFF("logoff"),
    USER_INFO_CHANGE("userinfochange");
    public String synergy;

    SynergyState(String synergy) {
        this.synergy = synergy;
    }
}
