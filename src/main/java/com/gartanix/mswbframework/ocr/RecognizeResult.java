/*
 * A plain holder for one handwriting recognition: the text, confidence, time taken, the stroke
 * graphics it came from and their combined bounds, all public and mutable after construction.
 */
package com.gartanix.mswbframework.ocr;

import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.shape.ShapeInfo;

import java.util.List;

public class RecognizeResult {
    public String text;

    public float confidence;

    /** 识别耗时 ms */
    public long durationMs;

    public List<MSGraphic> sourceGraphics;

    public RectF totalBounds;

    /**
     * Not set by the constructor, so it stays null unless assigned later, and toString leaves it
     * out.
     */
    public ShapeInfo[] shapes;
    public RecognizeResult(String text, float confidence, long durationMs, List<MSGraphic> sourceGraphics,
            RectF totalBounds) {
        this.text = text;
        this.confidence = confidence;
        this.durationMs = durationMs;
        this.sourceGraphics = sourceGraphics;
        this.totalBounds = totalBounds;
    }

    @Override
    public String toString() {
        return "RecognizeResult{" +
                "text='" + text + '\'' +
                ", confidence=" + confidence +
                ", durationMs=" + durationMs +
                ", sourceGraphics=" + sourceGraphics +
                ", totalBounds=" + totalBounds +
                '}';
    }
}
