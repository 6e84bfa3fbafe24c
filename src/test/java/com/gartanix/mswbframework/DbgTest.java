package com.gartanix.mswbframework;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.os.*;
import com.gartanix.mswbframework.gesture.*;
import com.gartanix.mswbframework.graphic.*;
import com.gartanix.mswbframework.utils.threads.PicLoadExecutorPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DbgTest {
    @Test public void t() throws Exception {
        PicLoadExecutorPool.start(2);
        MSGestureDrawTraceWithAiPic gesture = new MSGestureDrawTraceWithAiPic();
        Board b = new Board(gesture);
        Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        java.io.File file = new java.io.File(b.activity.getCacheDir(), "red.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        RecognizeTest.Answer a = new RecognizeTest.Answer(file.getPath());
        gesture.attachRecognizer(a);
        b.drag(100, 120, 180, 120);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        b.idle();
        System.out.println("DBG batches " + a.batches);
        long t0 = System.currentTimeMillis(); for (int i = 0; i < 200 && b.screen.frame.getPixel(100,120) != Color.RED; i++) { SystemClock.sleep(50); b.idle(); } System.out.println("DBG waited " + (System.currentTimeMillis() - t0));
        for (MSGraphic g : b.graphics()) System.out.println("DBG " + g.getClass().getSimpleName() + " av=" + g.isAvailable() + " bound=" + g.getBound());
        b.screen.frame.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/tmp/wbengine/dbg/screen.png"));
    }
}
