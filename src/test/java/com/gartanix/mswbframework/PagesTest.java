package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.gartanix.mswbframework.bg.DefaultBgColors;
import com.gartanix.mswbframework.bg.GridDrawable;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable;
import com.gartanix.mswbframework.page.MSPageThumbnailGeneratorCallback;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer;
import com.gartanix.mswbframework.wbdrawer.messsagequeue.MSSimpleMessageQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

    @Test
    public void boardShowsThePageOnceItsSurfaceIsReady() {
        Board b = new Board(new MSGestureDrawTrace());
        assertTrue(b.wb.isWhiteboardReady());
        assertEquals(DefaultBgColors.DarkBgColor, b.screen.frame.getPixel(7, 7));
    }

    @Test
    public void aFrameLockedAsTheSurfaceGoesIsHandedBack() {
        Board b = new Board(new MSGestureDrawTrace());
        MSAbstraceSurfaceViewDrawer drawer = (MSAbstraceSurfaceViewDrawer) b.wb.getDrawer();
        Canvas frame = drawer.getLockedCanvas();
        b.screen.holder.destroy();
        drawer.postCanvas(frame);
        assertEquals(0, b.screen.holder.locked);
    }

    /** A redraw the queue dropped while the surface was gone leaves nothing for the next redraw to merge into. */
    @Test
    public void aRedrawSentOnceTheSurfaceIsBackIsDrawn() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        Thread[] worker = new Thread[1];
        List<MSWBDrawerMessage> drawn = new CopyOnWriteArrayList<>();
        MSWhiteboardDrawer drawer = (MSWhiteboardDrawer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MSWhiteboardDrawer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStart")) {
                        worker[0] = Thread.currentThread();
                        started.await();
                    } else if (method.getName().equals("onMessage")) {
                        drawn.add((MSWBDrawerMessage) args[0]);
                    }
                    return null;
                });
        MSSimpleMessageQueue queue = new MSSimpleMessageQueue(drawer);
        queue.start();
        queue.addMessage(new MSSimpleDrawerMsg(MSWBDrawerMessageType.REDRAW, null));
        queue.suspend();
        started.countDown();
        // the queue takes the redraw, drops it and waits for the next message
        for (int i = 0; i < 500 && !(queue.isIdle() && worker[0].getState() == Thread.State.WAITING); i++) {
            Thread.sleep(10);
        }
        queue.start();
        queue.addMessage(new MSSimpleDrawerMsg(MSWBDrawerMessageType.REDRAW, null));
        for (int i = 0; i < 200 && drawn.isEmpty(); i++) {
            Thread.sleep(10);
        }
        queue.stop();
        assertEquals(1, drawn.size());
    }

    @Test
    public void eachPageKeepsItsOwnStrokes() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(40, 100, 360, 100);
        b.pages.generatePage();
        assertTrue(b.pages.selectNextPage());
        b.idle();
        assertFalse(b.inked(200, 100));
        b.drag(40, 200, 360, 200);
        assertTrue(b.pages.selectPrevPage());
        b.idle();
        assertTrue(b.inked(200, 100));
        assertFalse(b.inked(200, 200));
        assertTrue(b.pages.removePage(0).isSuccess());
        b.idle();
        assertEquals(1, b.pages.getPageCount());
        assertTrue(b.inked(200, 200));
    }

    @Test
    public void leavingAPageWritesItsThumbnail() throws Exception {
        Board b = new Board(new MSGestureDrawTrace());
        CountDownLatch done = new CountDownLatch(1);
        b.pages.setThumbnailCacheRoot(b.activity.getCacheDir().getPath());
        b.pages.setThumbnailGeneratorCallback(new MSPageThumbnailGeneratorCallback() {
            @Override
            public void onThumbnailGenerateSuccess(MSPage page) {
                done.countDown();
            }

            @Override
            public void onThumbnailGenerateFailed(MSPage page) {
            }
        });
        b.drag(40, 100, 360, 100);
        MSPage first = b.page();
        b.pages.generatePage();
        b.pages.selectNextPage();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(new File(first.getPageThumbnail().getThumbnailUrl()).length() > 0);
    }

    @Test
    public void newBackgroundIsDrawnUnderTheStrokes() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(40, 100, 360, 100);
        b.page().setBackground(new GridDrawable());
        b.idle();
        assertEquals(DefaultBgColors.LightBgColor, b.screen.frame.getPixel(7, 7));
        assertTrue(Color.red(b.screen.frame.getPixel(200, 100)) < 100);
    }

    @Test
    public void adaptiveDecodeShrinksALargeBackgroundToTheBoard() throws Exception {
        Board b = new Board(new MSGestureDrawTrace());
        File file = new File(b.activity.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(Board.W * 4, Board.H * 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MSPagePathBitmapDrawable bg = new MSPagePathBitmapDrawable(b.wb.getDrawer());
        bg.setEnableAdaptiveDecode(true);
        assertEquals(Board.W, bg.loadOtherBitmaps(file.getPath()).getWidth());
    }

    @Test
    public void pageExportsToABitmap() {
        Board b = new Board(new MSGestureDrawTrace());
        b.drag(40, 100, 360, 100);
        Bitmap bmp = b.snapshot();
        assertEquals(Color.WHITE, bmp.getPixel(200, 100));
        assertEquals(DefaultBgColors.DarkBgColor, bmp.getPixel(7, 7));
    }
}
