package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.gesture.MSGestureDrawCircle;
import com.gartanix.mswbframework.gesture.MSGestureDrawLine;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteTest {

    @Before
    @After
    public void restoreGlobalState() {
        GlobalDataManager.getInstance().setLocalMode(true);
        GlobalDataManager.getInstance().setRemoteOriginDrawerWidth(0);
        GlobalDataManager.getInstance().setRemoteOriginDrawerHeight(0);
    }

    @Test
    public void meetingStrokeIsSentOutLabelledAndUndoneByARemoteRequest() {
        Board b = new Board(new MSGestureDrawTrace());
        GlobalDataManager.getInstance().setLocalMode(false);
        List<MSAction> sent = new ArrayList<>();
        b.pages.addPageListener(new MSWhiteboard() {
            @Override
            public void onSendAction2Remote(MSPage page, MSAction action, long timeStamp) {
                sent.add(action);
            }
        });
        b.drag(40, 100, 360, 100);
        assertEquals(1, sent.size());
        MSGraphic label = b.page().getGraphicManager().getNameLabelLayerGraphics().get(0);
        assertTrue(label instanceof MSGraphicNameLabel && label.isAvailable());
        assertTrue(b.page().getActionManager().undoAction("u1", sent.get(0).getId()).isSuccess());
        b.idle();
        assertFalse(b.inked(200, 100));
    }

    @Test
    public void remoteCanvasSizeRescalesGraphicsOnlyWhileCurrent() {
        Board b = new Board(new MSGestureDrawTrace());
        GlobalDataManager.getInstance().setRemoteOriginDrawerWidth(Board.W);
        GlobalDataManager.getInstance().setRemoteOriginDrawerHeight(Board.H);
        b.drag(40, 100, 360, 100);
        MSAbstraceSurfaceViewDrawer drawer = (MSAbstraceSurfaceViewDrawer) b.wb.getDrawer();
        int[] applied = {0};
        drawer.updateGraphicsFrameForRemoteCanvas(800, 600, () -> false, () -> applied[0]++);
        b.idle();
        assertEquals(0, applied[0]);
        assertTrue(b.inked(300, 100));
        drawer.updateGraphicsFrameForRemoteCanvas(800, 600, () -> true, () -> applied[0]++);
        b.idle();
        assertEquals(1, applied[0]);
        assertTrue(b.inked(100, 50));
        assertFalse(b.inked(300, 100));
    }

    @Test
    public void movedCircleIsStillHitWhereItIsDrawnAfterARemoteCanvasSize() {
        Board b = new Board(new MSGestureDrawCircle());
        GlobalDataManager.getInstance().setRemoteOriginDrawerWidth(Board.W);
        GlobalDataManager.getInstance().setRemoteOriginDrawerHeight(Board.H);
        b.drag(100, 150, 160, 150);
        MSGraphicCircle circle = (MSGraphicCircle) b.graphics().get(0);
        Matrix move = new Matrix();
        move.setTranslate(150, 0);
        circle.transform(move);
        circle.transformEnd();
        ((MSAbstraceSurfaceViewDrawer) b.wb.getDrawer()).updateGraphicsFrameForRemoteCanvas(Board.W, Board.H, () -> true, null);
        b.idle();
        assertTrue(circle.isCollidingWith(new RectF(308, 148, 312, 152)));
    }

    @Test
    public void graphicsFrameUpdateBeforeAnyRemoteSizeKeepsTheCircle() {
        Board b = new Board(new MSGestureDrawCircle());
        b.drag(100, 150, 160, 150);
        ((MSAbstraceSurfaceViewDrawer) b.wb.getDrawer()).updateGraphicsFrame(Board.W, Board.H);
        b.idle();
        assertTrue(b.inked(160, 150));
    }

    @Test
    public void canvasSizeUpdateBeforeAnyRemoteSizeKeepsTheLine() {
        Board b = new Board(new MSGestureDrawLine());
        b.drag(40, 100, 360, 100);
        ((MSAbstraceSurfaceViewDrawer) b.wb.getDrawer()).updateCanvasSize();
        b.idle();
        assertTrue(b.inked(200, 100));
    }
}
