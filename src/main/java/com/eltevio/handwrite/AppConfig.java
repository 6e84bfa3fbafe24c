package com.eltevio.handwrite;

// DEMO 信息
public class AppConfig {

    // 屏幕方向, 默认为 0
    public static int SCREEN_ORIENTATION = 0;
}
