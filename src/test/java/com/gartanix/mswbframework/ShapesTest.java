package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.gartanix.mswbframework.action.MSActionDrawArc;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.gesture.LineType;
import com.gartanix.mswbframework.gesture.MSGestureDrawArrowLine;
import com.gartanix.mswbframework.gesture.MSGestureDrawCircle;
import com.gartanix.mswbframework.gesture.MSGestureDrawLine;
import com.gartanix.mswbframework.gesture.MSGestureDrawRect;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSGraphicGrid;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.utils.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapesTest {

    @Test
    public void activeGestureChoosesTheTool() {
        Board b = new Board(new MSGestureDrawTrace(), new MSGestureDrawLine());
        b.dispatcher.setActiveGesture(1);
        b.drag(50, 50, 150, 100, 250, 150);
        assertTrue(b.graphics().get(0) instanceof MSGraphicLine);
        assertTrue(b.inked(150, 100));
    }

    @Test
    public void pointProjectsStraightOntoAHorizontalLine() {
        PointF p = MathUtils.getProjectivePoint(new PointF(0, 100), 0, new PointF(50, 20));
        assertEquals(50f, p.x, 0.01f);
        assertEquals(100f, p.y, 0.01f);
    }

    @Test
    public void arrowLineKeepsItsType() {
        MSGestureDrawArrowLine arrow = new MSGestureDrawArrowLine();
        arrow.setLineType(LineType.HOLLOW_DOUBLE);
        Board b = new Board(arrow);
        b.drag(50, 50, 150, 100, 250, 150);
        assertEquals(LineType.HOLLOW_DOUBLE, ((MSGraphicArrowLine) b.graphics().get(0)).getLineType());
        assertTrue(b.inked(150, 100));
    }

    @Test
    public void arrowLineStartsWhereTheFingerWentDown() {
        MSGestureDrawArrowLine arrow = new MSGestureDrawArrowLine();
        arrow.setLineType(LineType.SOLID_SINGLE);
        Board b = new Board(arrow);
        b.drag(50, 150, 250, 150);
        MSGraphicArrowLine line = (MSGraphicArrowLine) b.graphics().get(0);
        assertEquals(new PointF(50, 150), line.getPoint(0));
        assertEquals(new PointF(250, 150), line.getPoint(1));
    }

    @Test
    public void shapeGesturesDrawShapes() {
        Board b = new Board(new MSGestureDrawCircle(), new MSGestureDrawRect());
        b.drag(100, 100, 150, 120, 200, 150);
        b.dispatcher.setActiveGesture(1);
        b.drag(250, 50, 300, 100, 350, 200);
        assertTrue(b.graphics().get(0) instanceof MSGraphicCircle);
        assertTrue(b.graphics().get(1) instanceof MSGraphicQuadrilateral);
        assertEquals(2, b.page().getActionManager().getUndoActions().size());
    }

    private static void drawArc(Board b) {
        MSGraphicArc arc = new MSGraphicArc();
        arc.setCenterPoint(new PointF(200, 150));
        arc.setStartPoint(new PointF(300, 150));
        arc.setEndPoint(new PointF(200, 250));
        arc.setStrokeColor(Color.WHITE);
        arc.setStrokeSize(8);
        b.page().getGraphicManager().addGraphic(arc);
        MSActionDrawArc action = (MSActionDrawArc) MSActionAppGenerator.generateAction(b.page(), MSActionType.ACTION_DRAWARC, b.user);
        action.setGraphic(arc);
        action.end(null);
        b.idle();
    }

    @Test
    public void arcRedrawsThePageAndUndoHidesIt() {
        Board b = new Board(new MSGestureDrawTrace());
        drawArc(b);
        assertTrue(b.inked(300, 150));
        b.page().getActionManager().undoAction();
        b.idle();
        assertFalse(b.inked(300, 150));
    }

    @Test
    public void transparentBoardDrawsOverAClearSurface() {
        Board b = new Board(new MSSurfaceViewWhiteboard(false, true, new Matrix()), new MSGestureDrawTrace());
        drawArc(b);
        assertTrue(b.inked(300, 150));
        assertEquals(0, Color.alpha(b.screen.frame.getPixel(7, 7)));
    }

    @Test
    public void textDrawsWithTheAlphaOfItsProps() {
        MSGraphicText text = new MSGraphicText();
        text.setTextColor(Color.WHITE);
        text.setTextSize(60);
        text.setText("WWW");
        text.setTextPosition(20, 40);
        text.calculateTextBound();
        text.modify(Collections.singletonMap("alpha", 128));
        Bitmap bmp = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bmp));
        int maxAlpha = 0;
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                maxAlpha = Math.max(maxAlpha, Color.alpha(bmp.getPixel(x, y)));
            }
        }
        assertEquals(128, maxAlpha);
    }

    @Test
    public void strokeStartedInAGridCellIsAttachedToTheGrid() {
        Board b = new Board(new MSGestureDrawTrace());
        MSGraphicGrid grid = new MSGraphicGrid();
        grid.setPoints(Arrays.asList(new PointF(50, 50), new PointF(50, 150)),
                Arrays.asList(new PointF(50, 50), new PointF(150, 50), new PointF(250, 50)));
        b.page().getGraphicManager().addGraphic(grid);
        b.drag(80, 100, 130, 100);
        assertEquals(b.graphics().get(b.graphics().size() - 1), grid.getChildGrapic().get(0));
    }

    @Test
    public void gridDrawsItsCellLines() {
        Board b = new Board(new MSGestureDrawTrace());
        MSGraphicGrid grid = new MSGraphicGrid();
        grid.setStrokeColor(Color.WHITE);
        grid.setPoints(Arrays.asList(new PointF(50, 50), new PointF(50, 150), new PointF(50, 250)),
                Arrays.asList(new PointF(50, 50), new PointF(150, 50), new PointF(250, 50)));
        b.page().getGraphicManager().addGraphic(grid);
        Bitmap shot = b.snapshot();
        assertEquals(Color.WHITE, shot.getPixel(150, 200));
        assertEquals(Color.WHITE, shot.getPixel(200, 150));
        assertEquals(Color.WHITE, shot.getPixel(250, 200));
        assertNotEquals(Color.WHITE, shot.getPixel(100, 100));
    }
}
