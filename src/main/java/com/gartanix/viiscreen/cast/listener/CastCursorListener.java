package com.gartanix.viiscreen.cast.listener;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Receives cursor position and image; implementations must accept a null cursorBitmap.
 */
public interface CastCursorListener {

    /**
     * 鼠标信息
     * @param x                x坐标
     * @param y                y坐标
     * @param screenWidth      鼠标所在屏幕宽度
     * @param screenHeight     鼠标所在屏幕高度
     * @param hotspotX         鼠标图片热点x坐标
     * @param hotspotY         鼠标图片热点y坐标
     * @param cursorBitmap     鼠标图片（不一定有）
     */
    void onCursorInfo(int x, int y, int screenWidth, int screenHeight, int hotspotX, int hotspotY,  @Nullable Bitmap cursorBitmap);

}
