package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;

import com.BuildConstants;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.gesture.MSGestureLaserTrace;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawLaserTraceMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawer;
import com.mirevik.whiteboard.accel.WhiteboardAccelerationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccelTest {

    @Test
    public void rkBoardWithoutItsNativeLayerStillDraws() {
        ShadowBuild.setModel("RK3588");
        assertTrue(BuildConstants.isAccelerateDevice(Build.MODEL));
        Board b = new Board(new MSSurfaceViewWhiteboard(BuildConstants.isAccelerateDevice(Build.MODEL), new Matrix()),
                new MSGestureDrawTrace());
        MSSurfaceViewAccelerateDrawer drawer = (MSSurfaceViewAccelerateDrawer) b.wb.getDrawer();
        assertFalse(drawer.isAccelerationAvailable());
        b.drag(40, 100, 360, 100);
        assertTrue(b.inked(200, 100));
    }

    @Test
    public void laserTrailAnimatesWhileHeldAndLeavesNothingOnThePage() {
        Board b = new Board(new MSSurfaceViewWhiteboard(true, new Matrix()), new MSGestureLaserTrace());
        List<Integer> seen = Collections.synchronizedList(new ArrayList<>());
        ((MSAbstraceSurfaceViewDrawer) b.wb.getDrawer()).addActionDrawerAtFront(new MSActionDrawer(b.wb.getDrawer()) {
            @Override
            public boolean isDealWithMessage(MSWBDrawerMessage message) {
                if (message instanceof MSWBDrawLaserTraceMsg) {
                    seen.add(message.getType());
                }
                return false;
            }
        });
        b.touch(Board.event(MotionEvent.ACTION_DOWN, 0, 100, 100, 0));
        b.touch(Board.event(MotionEvent.ACTION_MOVE, 10, 200, 100, 0));
        int frames = Collections.frequency(seen, MSWBDrawerMessageType.LASERTRACE_DRAWING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        b.idle();
        assertTrue(Collections.frequency(seen, MSWBDrawerMessageType.LASERTRACE_DRAWING) > frames);
        b.touch(Board.event(MotionEvent.ACTION_UP, 20, 200, 100, 0));
        frames = Collections.frequency(seen, MSWBDrawerMessageType.LASERTRACE_DRAWING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        b.idle();
        assertEquals(MSWBDrawerMessageType.LASERTRACE_END, (int) seen.get(seen.size() - 1));
        assertEquals(frames, Collections.frequency(seen, MSWBDrawerMessageType.LASERTRACE_DRAWING));
        assertEquals(0, b.graphics().size());
    }

    @Test
    public void accelerationManagerStaysOnUntilItsLastOwnerLeaves() {
        Context context = RuntimeEnvironment.getApplication();
        WhiteboardAccelerationManager manager = new WhiteboardAccelerationManager();
        assertTrue(manager.init(context, 1, Bitmap.Config.ARGB_8888, true));
        assertTrue(manager.init(context, 2));
        assertFalse(manager.isNativeInputEnabled());
        assertTrue(manager.withCanvas(canvas -> canvas.drawColor(Color.RED)));
        manager.deinit(1);
        assertTrue(manager.isEnabled());
        manager.deinit(2);
        assertFalse(manager.isEnabled());
        assertNull(manager.getCanvas());
    }
}
