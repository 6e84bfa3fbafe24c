/*
 * Keeps graphics in a list sorted by ascending zIndex. draw walks the list bottom to top, and
 * hitTest walks it top to bottom and returns the first hit. add and bringToFront take a fresh
 * zIndex from a shared counter, while addRestored keeps the graphic's own zIndex and raises the
 * counter to it; each of the three then re-sorts the list. snapshot collects each graphic's state
 * in stack order.
 */
package com.gartanix.mswbframework.instrument.scene;

import android.graphics.Canvas;

import com.gartanix.mswbframework.instrument.graphic.MSInstrumentGraphic;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitResult;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图元场景。
 *
 * scene 只负责图元容器语义：
 *
 * - 保存图元生命周期顺序和 zIndex。
 * - 按命中规则从上到下查找首个图元。
 * - 统一绘制当前图元。
 */
public class MSInstrumentScene {

    /**
     * 场景内图元列表。
     *
     * 列表顺序同时代表图元栈序，命中和绘制都需要遵循该顺序。
     */
    private final List<MSInstrumentGraphic> instruments = new ArrayList<>();

    /**
     * 下一个新图元或激活图元使用的 zIndex 基准值。
     */
    private int nextZIndex;

    /**
     * 添加图元到场景尾部。
     *
     * @param graphic 图元
     */
    public void add(MSInstrumentGraphic graphic) {
        // Null and already-present graphics are ignored, so a graphic never holds two slots and a
        // repeated add does not bump its zIndex.
        if (graphic == null || instruments.contains(graphic)) {
            return;
        }
        // Pre-increment gives the first graphic after construction or clear zIndex 1, and each
        // later one a value above every earlier one.
        graphic.setZIndex(++nextZIndex);
        instruments.add(graphic);
        sort();
    }

    /**
     * 添加恢复生成的图元，保留其原始 zIndex。
     */
    public void addRestored(MSInstrumentGraphic graphic) {
        if (graphic == null || instruments.contains(graphic)) {
            return;
        }
        // Restoring a graphic with zIndex 7 while the counter is 3 raises the counter to 7, so the
        // next add gets 8 and lands above it.
        nextZIndex = Math.max(nextZIndex, graphic.getZIndex());
        instruments.add(graphic);
        sort();
    }

    /**
     * 从场景中移除图元。
     */
    public void remove(MSInstrumentGraphic graphic) {
        // The counter is left alone, so later graphics keep climbing from the highest value
        // already handed out.
        instruments.remove(graphic);
    }

    /**
     * 把指定图元移到所有图元之上。
     */
    public void bringToFront(MSInstrumentGraphic graphic) {
        if (graphic == null || !instruments.contains(graphic)) {
            return;
        }
        graphic.setZIndex(++nextZIndex);
        sort();
    }

    /**
     * 从上到下命中第一个图元。
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @return 命中结果；未命中时返回 {@link MSInstrumentHitResult#NONE}
     */
    public MSInstrumentHitResult hitTest(float x, float y) {
        for (int i = instruments.size() - 1; i >= 0; i--) {
            MSInstrumentHitResult result = instruments.get(i).hitTest(x, y);
            if (result.isHit()) {
                return result;
            }
        }
        return MSInstrumentHitResult.NONE;
    }

    /**
     * 绘制所有图元。
     */
    public void draw(Canvas canvas) {
        for (MSInstrumentGraphic graphic : instruments) {
            graphic.draw(canvas);
        }
    }

    /**
     * 返回只读图元列表视图。
     */
    public List<MSInstrumentGraphic> getInstruments() {
        return Collections.unmodifiableList(instruments);
    }

    /**
     * 清空场景中的所有图元。
     */
    public void clear() {
        instruments.clear();
        nextZIndex = 0;
    }

    /**
     * 生成当前场景的快照。
     */
    public MSInstrumentSceneSnapshot snapshot() {
        List<MSInstrumentState> states = new ArrayList<>(instruments.size());
        for (MSInstrumentGraphic graphic : instruments) {
            states.add(graphic.snapshot());
        }
        return new MSInstrumentSceneSnapshot(states);
    }

    /**
     * Collections.sort is stable, so graphics with equal zIndex, such as two restored with the
     * same value, keep their insertion order.
     */
    private void sort() {
        Collections.sort(instruments, Comparator.comparingInt(MSInstrumentGraphic::getZIndex));
    }
}
