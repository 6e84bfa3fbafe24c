package com.gartanix.mswbframework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gartanix.mswbframework.bean.MSRoleType;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.bg.DefaultBackgroundConfig;
import com.gartanix.mswbframework.gesture.MSGesture;
import com.gartanix.mswbframework.gesture.MSGestureDispatcher;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.utils.BitmapConstants;
import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting;
import com.gartanix.mtalk.R;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionDrawer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A whiteboard hosted on a Robolectric activity the way the SDK sets it up; the screen is a bitmap. */
public class Board {
    public static final int W = 400, H = 300;
    /** Message the test's own action drawer answers, once everything queued before it is drawn. */
    static final int BARRIER = -777;
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final MSUserInfo user = new MSUserInfo("u1", MSRoleType.Owner, false, "me");
    public final MSSurfaceViewWhiteboard wb;
    public final MSPageManager pages = new MSPageManager();
    public final MSGestureDispatcher dispatcher = new MSGestureDispatcher();
    public final Screen screen;

    public Board(MSGesture... gestures) {
        this(new MSSurfaceViewWhiteboard(false, new Matrix()), gestures);
    }

    public Board(MSSurfaceViewWhiteboard wb, MSGesture... gestures) {
        this.wb = wb;
        GlobalDataManager.getInstance().setCurrentUserInfo(user);
        // A local board at scale 1: a meeting board earlier in this process left its mode, scale and background.
        GlobalDataManager.getInstance().setLocalMode(true);
        GlobalDataManager.getInstance().setScaleFactor(1f);
        DefaultBackgroundConfig.setBackgroundDrawable(null);
        PenThresSetting.get().init(activity);
        BitmapConstants.setEraserBitmap(activity, R.drawable.eraser_icon_wb, 26, 34);
        BitmapConstants.setRotateBitmap(activity, R.drawable.selected_rotate_handler, 15, 15);
        screen = new Screen(activity);
        activity.setContentView(screen);
        wb.attachView(screen);
        ((MSAbstraceSurfaceViewDrawer) wb.getDrawer()).addActionDrawerAtFront(new MSActionDrawer(wb.getDrawer()) {
            {
                addActionKeys(BARRIER);
            }

            @Override
            public void doingWithMessage(MSWBDrawerMessage message) {
                ((CountDownLatch) message.getData()).countDown();
            }
        });
        pages.setPageSize(W, H);
        pages.generatePage();
        pages.selectPage(0);
        wb.setPageManager(pages);
        dispatcher.setUserInfo(user);
        for (MSGesture g : gestures) {
            dispatcher.addGesture(g);
        }
        wb.setGestureDispatcher(dispatcher);
        dispatcher.setActiveGesture(0);
        screen.setOnTouchListener((v, e) -> wb.isWhiteboardReady() && dispatcher.onTouchEvent(e));
        screen.holder.show();
        idle();
    }

    public MSPage page() {
        return pages.getSelectedPage();
    }

    public List<MSGraphic> graphics() {
        return page().getGraphicManager().getGraphics();
    }

    /** Runs main-looper tasks, then waits until the drawer has handled everything sent so far; twice. */
    public void idle() {
        MSAbstraceSurfaceViewDrawer drawer = (MSAbstraceSurfaceViewDrawer) wb.getDrawer();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            drawer.requestDraw(new MSSimpleDrawerMsg(BARRIER, done));
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger down at the first point, moved along the others in 20 px steps, lifted at the last. */
    public void drag(float... xy) {
        press(0, xy);
    }

    /** As drag, with the contact size (touch major) the panel reports. */
    public void press(float major, float... xy) {
        int n = xy.length;
        long time = 0;
        touch(event(MotionEvent.ACTION_DOWN, time, xy[0], xy[1], major));
        for (int i = 2; i < n; i += 2) {
            float dx = xy[i] - xy[i - 2], dy = xy[i + 1] - xy[i - 1];
            int steps = Math.max(1, (int) (Math.hypot(dx, dy) / 20));
            for (int k = 1; k <= steps; k++) {
                time += 10;
                touch(event(MotionEvent.ACTION_MOVE, time, xy[i - 2] + dx * k / steps, xy[i - 1] + dy * k / steps, major));
            }
        }
        touch(event(MotionEvent.ACTION_UP, time + 10, xy[n - 2], xy[n - 1], major));
    }

    public static MotionEvent event(int action, long time, float x, float y, float major) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.id = 0;
        p.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 1;
        c.touchMajor = major;
        return MotionEvent.obtain(1000, 1000 + time, action, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Later strokes of the dispatcher belong to this user. */
    public void drawAs(MSUserInfo user) {
        dispatcher.setUserInfo(user);
        dispatcher.updateUserInfo();
    }

    /** True when a white (default pen colour) pixel shows on screen within 3 px of (x, y). */
    public boolean inked(int x, int y) {
        for (int i = x - 3; i <= x + 3; i++) {
            for (int j = y - 3; j <= y + 3; j++) {
                if (screen.frame.getPixel(i, j) == Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Delivers the event as the touch panel would, then lets the drawer catch up. */
    public void touch(MotionEvent e) {
        screen.dispatchTouchEvent(e);
        idle();
    }

    /** The rendered page, as an export would save it. */
    public Bitmap snapshot() {
        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        wb.getDrawer().saveAsBitmap(bmp, page());
        return bmp;
    }

    /** A SurfaceView whose surface is the bitmap frame. */
    public static class Screen extends SurfaceView {
        public final Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Holder holder;

        Screen(Context context) {
            super(context);
        }

        @Override
        public SurfaceHolder getHolder() {
            if (holder == null) {
                holder = new Holder();
            }
            return holder;
        }

        class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
            final Surface surface = new Surface(new SurfaceTexture(false));
            /** Canvases locked and not yet handed back. */
            int locked;

            @Override
            public Canvas lockCanvas() {
                locked++;
                return new Canvas(frame);
            }

            @Override
            public Canvas lockCanvas(Rect dirty) {
                locked++;
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                locked--;
            }

            @Override
            public Surface getSurface() {
                return surface;
            }

            void show() {
                for (SurfaceHolder.Callback c : new ArrayList<>(getCallbacks())) {
                    c.surfaceCreated(this);
                    c.surfaceChanged(this, PixelFormat.RGBA_8888, W, H);
                }
            }

            void destroy() {
                for (SurfaceHolder.Callback c : new ArrayList<>(getCallbacks())) {
                    c.surfaceDestroyed(this);
                }
            }
        }
    }
}
