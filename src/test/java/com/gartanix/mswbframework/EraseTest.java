package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartanix.mswbframework.action.MSActionClearAll;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.action.MSClearAllEnum;
import com.gartanix.mswbframework.bean.MSRoleType;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.gesture.MSGestureDrawCircle;
import com.gartanix.mswbframework.gesture.MSGestureDrawLine;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.gesture.MSGestureRectErasure;
import com.gartanix.mswbframework.graphic.MSGraphic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {

    private static int available(Board b) {
        int n = 0;
        for (MSGraphic g : b.graphics()) {
            n += g.isAvailable() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void eraserRemovesTheStrokeItCrossesAndUndoBringsItBack() {
        Board b = new Board(new MSGestureDrawTrace(), new MSGestureRectErasure(null));
        b.drag(40, 100, 360, 100);
        b.drag(40, 200, 360, 200);
        b.dispatcher.setActiveGesture(1);
        b.drag(200, 60, 200, 140);
        assertFalse(b.inked(60, 100));
        assertTrue(b.inked(60, 200));
        assertEquals(1, available(b));
        b.page().getActionManager().undoAction();
        b.idle();
        assertTrue(b.inked(60, 100));
    }

    @Test
    public void withoutCoarseModeTheEraserCutsTheStrokeInTwo() {
        GlobalDataManager.getInstance().setCoarseRectEraseEnabled(false);
        try {
            Board b = new Board(new MSGestureDrawTrace(), new MSGestureRectErasure(null));
            b.drag(40, 150, 360, 150);
            b.dispatcher.setActiveGesture(1);
            b.drag(200, 60, 200, 240);
            assertFalse(b.inked(200, 150));
            assertTrue(b.inked(60, 150));
            assertTrue(b.inked(340, 150));
            assertEquals(2, available(b));
        } finally {
            GlobalDataManager.getInstance().setCoarseRectEraseEnabled(true);
        }
    }

    @Test
    public void palmContactErasesWhilePenIsActive() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(40, 150, 360, 150);
        b.drag(40, 250, 360, 250);
        b.press(300, 200, 60, 200, 160);
        assertFalse(b.inked(60, 150));
        assertTrue(b.inked(60, 250));
    }

    @Test
    public void penDrawsAgainAfterAPalmErase() {
        Board b = new Board(new MSGestureDrawTrace());
        b.press(300, 200, 60, 200, 160);
        b.drag(40, 100, 360, 100);
        assertTrue(b.inked(200, 100));
    }

    @Test
    public void clearSelfKeepsOtherUsersStrokes() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(40, 100, 360, 100);
        b.drawAs(new MSUserInfo("u2", MSRoleType.Participant, false, "other"));
        b.drag(40, 200, 360, 200);
        MSActionClearAll clear = (MSActionClearAll) MSActionAppGenerator.generateAction(b.page(), MSActionType.ACTION_CLEARALL, b.user);
        clear.setActionClearAllType(MSClearAllEnum.SELF_TYPE);
        clear.start(null);
        clear.doing(null);
        clear.end(null);
        b.idle();
        assertFalse(b.inked(200, 100));
        assertTrue(b.inked(200, 200));
        b.page().getActionManager().undoAction();
        b.idle();
        assertTrue(b.inked(200, 100));
    }

    @Test
    public void undoAndRedoArePerUser() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(40, 100, 360, 100);
        b.drawAs(new MSUserInfo("u2", MSRoleType.Participant, false, "other"));
        b.drag(40, 200, 360, 200);
        assertTrue(b.page().getActionManager().undoAction().isSuccess());
        b.idle();
        assertFalse(b.inked(200, 100));
        assertTrue(b.inked(200, 200));
        assertFalse(b.page().getActionManager().undoAction().isSuccess());
        assertTrue(b.page().getActionManager().redoAction().isSuccess());
        b.idle();
        assertTrue(b.inked(200, 100));
    }

    @Test
    public void eraserTakesAShortLineItCovers() {
        Board b = new Board(new MSGestureDrawLine(), new MSGestureRectErasure(null));
        b.drag(195, 100, 205, 100);
        b.dispatcher.setActiveGesture(1);
        b.drag(200, 60, 200, 140);
        assertEquals(0, available(b));
        assertFalse(b.inked(200, 100));
    }

    @Test
    public void eraserWiderThanAHollowCircleRingErasesWhereItCrossesIt() {
        Board b = new Board(new MSGestureDrawCircle(), new MSGestureRectErasure(null));
        b.drag(100, 150, 300, 150);
        b.dispatcher.setActiveGesture(1);
        b.drag(200, 52, 200, 54);
        assertFalse(b.inked(200, 50));
    }
}
