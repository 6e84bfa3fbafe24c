package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenTraceTest {

    @Test
    public void dragDrawsOneUndoableStroke() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(50, 50, 80, 60, 120, 80, 160, 100);
        assertEquals(1, b.graphics().size());
        assertTrue(b.graphics().get(0) instanceof MSGraphicTrace);
        assertNotEquals(0, Color.alpha(b.screen.frame.getPixel(120, 80)));
        assertEquals(1, b.page().getActionManager().getUndoActions().size());
    }
}
