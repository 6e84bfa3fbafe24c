package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionSelect;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.gesture.MSGestureMultiTouch;
import com.gartanix.mswbframework.gesture.MSGestureSelect;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.pen.BrushPen;
import com.gartanix.mswbframework.graphic.pen.FountainPenWithSpeed;
import com.gartanix.mswbframework.graphic.pen.GelInkPen;
import com.gartanix.mswbframework.graphic.pen.NormalBezierPen;
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionSelectDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    @Test
    public void eachPenStyleDrawsItsStroke() {
        MSGestureDrawTrace pen = new MSGestureDrawTrace();
        Board b = new Board(pen);
        int[] types = {2, 3, 15, 17};
        Class<?>[] pens = {NormalBezierPen.class, FountainPenWithSpeed.class, GelInkPen.class, BrushPen.class};
        for (int i = 0; i < types.length; i++) {
            pen.setSmallPenBrush(types[i]);
            b.drag(40, 40 + 60 * i, 200, 60 + 60 * i, 360, 40 + 60 * i);
            assertEquals(pens[i], ((MSGraphicTrace) b.graphics().get(i)).getPen().getClass());
            assertTrue(b.inked(200, 60 + 60 * i));
        }
    }

    @Test
    public void contactSizeChoosesSmallOrBigPen() {
        MSGestureDrawTrace pen = new MSGestureDrawTrace();
        pen.setSmallPenColor(Color.RED);
        pen.setBigPenColor(Color.BLUE);
        Board b = new Board(pen);
        b.press(2, 40, 100, 360, 100);
        b.press(19, 40, 200, 360, 200);
        assertEquals(Color.RED, b.screen.frame.getPixel(200, 100));
        assertEquals(Color.BLUE, b.screen.frame.getPixel(200, 200));
    }

    @Test
    public void savedPenSettingsAreReadBackAtTheNextStart() {
        MSGestureDrawTrace pen = new MSGestureDrawTrace();
        pen.setSmallPenColor(Color.RED);
        pen.setBigPenColor(Color.BLUE);
        Board b = new Board(pen);
        PenThresSetting.get().getThresHolderData().setIsOpenBigSmallPen(false);
        assertTrue(PenThresSetting.get().saveThresHolder());
        PenThresSetting.get().init(b.activity);
        b.press(19, 40, 200, 360, 200);
        assertEquals(Color.RED, b.screen.frame.getPixel(200, 200));
    }

    @Test
    public void selectedStrokeMovesWithTheFingerAndUndoPutsItBack() {
        Board b = new Board(new MSGestureDrawTrace(), new MSGestureSelect(null));
        b.drag(100, 100, 300, 100);
        b.dispatcher.setActiveGesture(1);
        b.drag(50, 50, 350, 50, 350, 150, 50, 150, 50, 50);
        b.drag(200, 100, 200, 220);
        b.dispatcher.setActiveGesture(0);
        b.idle();
        assertTrue(b.inked(200, 220));
        assertFalse(b.inked(200, 100));
        b.page().getActionManager().undoAction();
        b.idle();
        assertTrue(b.inked(200, 100));
    }

    @Test
    public void selectionStepWithNoNewPointIsSkippedOnALabelledPage() {
        Board b = new Board(new MSGestureDrawTrace());
        GlobalDataManager.getInstance().setLocalMode(false);
        b.drag(40, 100, 360, 100);
        GlobalDataManager.getInstance().setLocalMode(true);
        assertEquals(1, b.page().getGraphicManager().getNameLabelLayerGraphics().size());
        MSActionSelectDrawer drawer = new MSActionSelectDrawer((MSAbstraceSurfaceViewDrawer) b.wb.getDrawer());
        drawer.doingWithMessage(new MSSimpleDrawerMsg(MSWBDrawerMessageType.SELECTED_DOING, new MSActionSelect(b.page())));
        assertTrue(b.inked(200, 100));
    }

    private static MotionEvent two(int action, long t, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[0].id = 0;
        p[1].id = 1;
        c[0].x = x1;
        c[0].y = y1;
        c[1].x = x2;
        c[1].y = y2;
        return MotionEvent.obtain(1000, 1000 + t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersZoomThePage() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(150, 150, 250, 150);
        b.touch(Board.event(MotionEvent.ACTION_DOWN, 0, 180, 150, 0));
        b.touch(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 180, 150, 220, 150));
        for (int i = 1; i <= 10; i++) {
            b.touch(two(MotionEvent.ACTION_MOVE, 10 + 10 * i, 180 - 8 * i, 150, 220 + 8 * i, 150));
        }
        b.touch(two(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 100, 150, 300, 150));
        b.touch(Board.event(MotionEvent.ACTION_UP, 140, 100, 150, 0));
        assertEquals(3f, b.page().getCurrentScale(), 0.01f);
        assertTrue(b.inked(60, 150));
        assertEquals(1, b.graphics().size());
    }

    @Test
    public void eachFingerDrawsItsOwnStroke() {
        Board b = new Board(new MSGestureMultiTouch());
        int up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        b.touch(Board.event(MotionEvent.ACTION_DOWN, 0, 40, 100, 0));
        b.touch(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 40, 100, 40, 200));
        for (int i = 1; i <= 16; i++) {
            b.touch(two(MotionEvent.ACTION_MOVE, 10 + 10 * i, 40 + 20 * i, 100, 40 + 20 * i, 200));
        }
        b.touch(two(up, 200, 360, 100, 360, 200));
        b.touch(Board.event(MotionEvent.ACTION_UP, 210, 360, 100, 0));
        assertEquals(2, b.graphics().size());
        assertTrue(b.inked(200, 100));
        assertTrue(b.inked(200, 200));
    }
}
