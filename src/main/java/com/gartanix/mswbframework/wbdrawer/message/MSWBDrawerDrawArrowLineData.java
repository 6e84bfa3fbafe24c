/*
 * Public-field holder returned by the arrow-line message's getData; both points start null.
 */
package com.gartanix.mswbframework.wbdrawer.message;

import android.graphics.PointF;

import com.gartanix.mswbframework.action.MSAction;

public class MSWBDrawerDrawArrowLineData {
    public MSAction actionDrawArrowLine;
    public PointF startPoint ;
    public PointF endPoint;
}
