package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's layouts name this package; the drawing is the whiteboard SDK's shadow container.
 */
public class ShadowContainer extends com.gartanix.mswhiteboardsdk.view.ShadowContainer {

    public ShadowContainer(Context context) {
        super(context);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
