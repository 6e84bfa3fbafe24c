package com.rennovex.andisplaysdk.events;

/**
 * EventBus event carrying a text message to show to the user.
 */
public class MsgEvent {

    public String msg;

    public MsgEvent(String msg) {
        this.msg = msg;
    }
}
