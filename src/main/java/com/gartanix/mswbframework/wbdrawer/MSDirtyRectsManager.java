/*
 * Keeps one MSDirtyRectsModel per user id, created on first use, so each user's recent dirty
 * rectangles are merged apart from other users'. The getCurrent methods and updateUserDirtyRects
 * all push a new batch into that user's four-slot history, while the getter and clear methods only
 * read or reset it.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSDirtyRectsManager {

    private final Map<String, MSDirtyRectsModel> userDirtyRects = new HashMap<>();

    /**
     * 获取或创建用户脏矩形
     */
    private MSDirtyRectsModel getOrCreateUserRects(String userId) {
        return userDirtyRects.computeIfAbsent(userId, k -> new MSDirtyRectsModel());
    }

    public List<RectF> getCurrentDirtyRects(List<RectF> newDirtyRects, String userId) {
        return userDirtyRects.computeIfAbsent(userId, k -> new MSDirtyRectsModel()).getCurrentDirtyRects(newDirtyRects);
    }

    public List<RectF> getCurrentDirtyRectsByRect(String userId, RectF newDirtyRect) {
        return userDirtyRects.computeIfAbsent(userId, k -> new MSDirtyRectsModel()).getCurrentDirtyRectsByRect(newDirtyRect);
    }

    /**
     * 更新用户脏矩形
     */
    public synchronized void updateUserDirtyRects(String userId, List<RectF> newRects) {
        MSDirtyRectsModel userRects = getOrCreateUserRects(userId);
        // The merged result is discarded; the call only advances the user's history. Only this
        // method holds the manager's lock.
        userRects.getCurrentDirtyRects(newRects);
    }

    /**
     * 获取指定用户的脏矩形
     */
    public List<RectF> getUserDirtyRects(String userId) {
        MSDirtyRectsModel userRects = userDirtyRects.get(userId);
        // An unknown user yields a new empty list, and no model is created for it.
        return userRects != null ? userRects.getAllDirtyRects() : new ArrayList<>();
    }


    /**
     * 清除指定用户的脏矩形
     */
    public void clearUserDirtyRects(String userId) {
        MSDirtyRectsModel userRects = userDirtyRects.get(userId);
        if (userRects != null) {
            userRects.clearDirtyRects();
        }
    }

    /**
     * 清除所有用户的脏矩形
     */
    public void clearAllDirtyRects() {
        for (MSDirtyRectsModel rects : userDirtyRects.values()) {
            rects.clearDirtyRects();
        }
        // Each model is reset before the map is emptied, so a model still referenced elsewhere is
        // left blank too.
        userDirtyRects.clear();
    }
}
