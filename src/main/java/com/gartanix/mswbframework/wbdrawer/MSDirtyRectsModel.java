/*
 * Remembers up to four recent batches of dirty rectangles and returns their merge, so a redraw
 * also covers areas changed in the previous three updates. Each batch is merged on its own by
 * combileSingleRects when stored, and the combined slots are merged again on return. Once all four
 * slots are full, each new batch drops the oldest one like a sliding window.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.RectF;

import com.gartanix.mswbframework.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

class MSDirtyRectsModel {
    protected List<RectF> firstDirtyRects = null;
    protected List<RectF> secondDirtyRects = null;
    protected List<RectF> thirdDirtyRects = null;
    protected List<RectF> fourthDirtyRects = null;

    public void clearDirtyRects() {
        firstDirtyRects = null;
        secondDirtyRects = null;
        thirdDirtyRects = null;
        fourthDirtyRects = null;
    }

    public List<RectF> getAllDirtyRects() {
        List<RectF> combilesRectArray = new ArrayList<>();
        List<RectF>[] allDirtyRectsArray = new List[]{firstDirtyRects, secondDirtyRects, thirdDirtyRects, fourthDirtyRects};

        // 遍历所有数组并添加非空的脏矩形
        for (List<RectF> dirtyRects : allDirtyRectsArray) {
            if (dirtyRects != null) {
                combilesRectArray.addAll(dirtyRects);
            }
        }

        return combileSingleRects(combilesRectArray);
    }

    /**
     * Single pass: each input rectangle merges with at most the first earlier result it crosses,
     * and only when their bounding union is smaller than their two areas added up; the union then
     * moves to the end of the list. For example (0,0,10,10) and (5,0,15,10) merge into
     * (0,0,15,10), since 150 is less than 200, but (0,0,10,10) and (9,9,20,20) stay apart, since
     * 400 exceeds 221. Output rectangles are new objects, never the inputs.
     */
    public List<RectF> combileSingleRects(List<RectF> combilesRectArray) {
        List<RectF> resRectArray = new ArrayList<>();
        // Caches areas for a leading run of resRectArray at matching indexes; entries are filled
        // lazily as the scan reaches them.
        ArrayList<Float> areaArray = new ArrayList<>();

        for (RectF currentRect : combilesRectArray) {
            float currW = currentRect.width();
            float currH = currentRect.height();
            boolean isCurrentRectUnified = false;

            int i = 0;
            RectF ri = currentRect;
            while (i < resRectArray.size()) {
                RectF rj = resRectArray.get(i);
                float areaj;

                if (areaArray.size() <= i) {
                    areaj = rj.width() * rj.height();
                    areaArray.add(areaj);
                } else {
                    areaj = areaArray.get(i);
                }

                if (MathUtils.isRectCross(currentRect, rj)) {
                    RectF union = new RectF(currentRect);
                    union.union(rj);
                    if (union.width() * union.height() < (areaj + currW * currH)) {
                        ri = union;
                        isCurrentRectUnified = true;
                        resRectArray.remove(i);
                        areaArray.remove(i);
                        // The union's area is cached only when the cache already covered every
                        // remaining rectangle, which keeps its index aligned with the union
                        // appended below.
                        if (areaArray.size() == resRectArray.size()) {
                            areaArray.add(union.width() * union.height());
                        }
                        break;
                    }
                }
                i = i + 1;
            }
            if (isCurrentRectUnified) {
                resRectArray.add(ri);
            } else {
                // Copied so that later changes to the caller's rectangle do not alter the stored
                // history.
                resRectArray.add(new RectF(currentRect));
            }
        }
        return resRectArray;
    }

    public List<RectF> getCurrentDirtyRects(List<RectF> newDirtyRects) {
        if (firstDirtyRects == null) {
            // 处理firstDirtyRects
            firstDirtyRects = combileSingleRects(newDirtyRects);
            // On the first batch the stored list itself is returned, not a copy, so changing it
            // changes the history.
            return firstDirtyRects;
        } else if (secondDirtyRects == null) {
            // 处理secondDirtyRects
            secondDirtyRects = combileSingleRects(newDirtyRects);
            List<RectF> allDirtyRectsArray = new ArrayList<>(firstDirtyRects);
            allDirtyRectsArray.addAll(secondDirtyRects);
            return combileSingleRects(allDirtyRectsArray);
        } else if (thirdDirtyRects == null) {
            // 处理thirdDirtyRects
            thirdDirtyRects = combileSingleRects(newDirtyRects);
            List<RectF> allDirtyRectsArray = new ArrayList<>(firstDirtyRects);
            allDirtyRectsArray.addAll(secondDirtyRects);
            allDirtyRectsArray.addAll(thirdDirtyRects);
            return combileSingleRects(allDirtyRectsArray);
        } else if (fourthDirtyRects == null) {
            // 处理fourthDirtyRects
            fourthDirtyRects = combileSingleRects(newDirtyRects);
            List<RectF> allDirtyRectsArray = new ArrayList<>(firstDirtyRects);
            allDirtyRectsArray.addAll(secondDirtyRects);
            allDirtyRectsArray.addAll(thirdDirtyRects);
            allDirtyRectsArray.addAll(fourthDirtyRects);
            return combileSingleRects(allDirtyRectsArray);
        } else {
            // 更新脏矩形
            firstDirtyRects = secondDirtyRects;
            secondDirtyRects = thirdDirtyRects;
            thirdDirtyRects = fourthDirtyRects;
            fourthDirtyRects = combileSingleRects(newDirtyRects);

            List<RectF> allDirtyRectsArray = new ArrayList<>(firstDirtyRects);
            allDirtyRectsArray.addAll(secondDirtyRects);
            allDirtyRectsArray.addAll(thirdDirtyRects);
            allDirtyRectsArray.addAll(fourthDirtyRects);
            return combileSingleRects(allDirtyRectsArray);
        }
    }

    /**
     * Wraps a single rectangle as a batch of one and advances the history like any other batch.
     */
    public List<RectF> getCurrentDirtyRectsByRect(RectF newDirtyRect) {
        List<RectF> newDirtyRects = new ArrayList<>();
        newDirtyRects.add(newDirtyRect);
        return getCurrentDirtyRects(newDirtyRects);
    }
}
