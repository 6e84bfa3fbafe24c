/*
 * On each first-finger down, places a text graphic at the touch point and records it at once with
 * an MSActionDrawText, ending the action with an empty parameter map and no start or doing step.
 * Color, size and text are fixed values rather than pen settings, and every event returns true.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Color;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawText;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

/**
 * 写文字
 */
public class MSGestureDrawText extends MSGestureTrace {

    public MSGestureDrawText() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {


        // Comparing the raw getAction() works because a first-finger down carries no pointer index
        // bits; extra fingers arrive as ACTION_POINTER_DOWN and are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            MSGraphicText text = (MSGraphicText) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TEXT);
            text.setUserInfo(getUserInfo().clone());
            text.setTextColor(Color.RED);
            text.setTextSize(40);
            text.setText("这个是文本测试:::::");
            text.setTextPosition(motionEvent.getX(), motionEvent.getY());
            page.getGraphicManager().addGraphic(text);
            MSActionDrawText action = (MSActionDrawText) MSActionAppGenerator.generateAction(page,
                    MSActionType.ACTION_DRAWTEXT, getUserInfo().clone());
            action.setGraphicText(text);
            Map<String, Object> paramsHashMap = new HashMap<String, Object>();
            action.end(paramsHashMap);
        }
        return true;
    }

    /**
     * Nothing to reset, since no state is kept between events.
     */
    @Override
    public void start() {

    }
}
