package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.instrument.MSInstrumentConfig;
import com.gartanix.mswbframework.instrument.MSInstrumentController;
import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProfile;
import com.gartanix.mswbframework.instrument.bridge.MSLineStyleProvider;
import com.gartanix.mswbframework.instrument.bridge.MSPageLineBridge;
import com.gartanix.mswbframework.instrument.graphic.MSInstrumentHitZone;
import com.gartanix.mswbframework.instrument.ruler.MSRulerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstrumentTest {

    @Test
    public void penDraggedAlongTheRulerDrawsAStraightLine() {
        Board b = new Board(new MSGestureDrawTrace());
        MSLineStyleProfile style = new MSLineStyleProfile(2, Color.WHITE, 6, 6, 255);
        MSInstrumentController c = new MSInstrumentController(new MSInstrumentConfig(), new MSPageLineBridge(
                b.pages::getSelectedPage, new MSLineStyleProvider() {
                    @Override
                    public MSUserInfo getUserInfo() {
                        return b.user;
                    }

                    @Override
                    public MSLineStyleProfile getBigPenStyle() {
                        return style;
                    }

                    @Override
                    public MSLineStyleProfile getSmallPenStyle() {
                        return style;
                    }
                }));
        c.onViewportChanged(Board.W, Board.H);
        c.addStraightRuler(MSRulerConfig.createDefault(b.activity).setPixelsPerCm(20));
        int y = 0;
        while (c.getScene().hitTest(200, y).getZone() != MSInstrumentHitZone.DRAW_EDGE_TOP) {
            y++;
        }
        float[] xs = {120, 160, 200, 240, 280};
        c.onTouchEvent(Board.event(MotionEvent.ACTION_DOWN, 0, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            c.onTouchEvent(Board.event(MotionEvent.ACTION_MOVE, 10 * i, xs[i], y - 6 + 3 * i, 0));
            b.idle();
        }
        c.onTouchEvent(Board.event(MotionEvent.ACTION_UP, 60, 280, y + 8, 0));
        b.idle();
        MSGraphicLine line = (MSGraphicLine) b.graphics().get(0);
        assertEquals(line.getPoint(0).y, line.getPoint(1).y, 0.5f);
        assertEquals(160, Math.abs(line.getPoint(1).x - line.getPoint(0).x), 1f);
        assertTrue(b.inked(200, Math.round(line.getPoint(0).y)));
    }
}
