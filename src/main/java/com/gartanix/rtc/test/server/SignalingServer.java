/*
 * Declares void signaling calls for login, contacts, presence, SDP and candidates, and hangup;
 * none of them returns a result.
 */
package com.gartanix.rtc.test.server;

public interface SignalingServer {
    void login(String userId, String pwd);
    void logout();
    void getUserInfo(String userId);
    void getContacts();
    void updateContact();
    void addContact();
    void deleteContact();
    void setPresent();
    void sendCandidate();
    void sendSDP();
    void hangup();
}
