// Stand-in for Tencent Mars' BaseEvent: app state events for the (absent) native engine.
package com.tencent.mars;

public class BaseEvent {
    public static void onForeground(boolean isForeground) {
    }
}
