package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.gartanix.mswbframework.action.MSActionDrawPic;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.gesture.MSGesture;
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithAiPic;
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithRecognize;
import com.gartanix.mswbframework.gesture.MSGestureDrawTraceWithShape;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSGraphicPic;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.ocr.IHandWriteRecognizer;
import com.gartanix.mswbframework.ocr.RecognizeResult;
import com.gartanix.mswbframework.shape.ShapeInfo;
import com.gartanix.mswbframework.shape.ShapeInfoMapper;
import com.gartanix.mswbframework.utils.threads.PicLoadExecutorPool;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognizeTest {

    /** Stands in for the host's recognizer: answers every batch with the given text and shapes. */
    static class Answer implements IHandWriteRecognizer {
        final String text;
        final ShapeInfo[] shapes;
        OnRecognizeListener listener;
        int batches;
        /** When set, the next batch is kept in held and answered only by answer(held), as by a slow recognizer. */
        boolean hold;
        List<MSGraphic> held;

        Answer(String text, ShapeInfo... shapes) {
            this.text = text;
            this.shapes = shapes;
        }

        @Override
        public void setRecognizeListener(OnRecognizeListener l) {
            listener = l;
        }

        @Override
        public void addStrokeGraphics(List<MSGraphic> strokes) {
            batches++;
            if (hold) {
                hold = false;
                held = strokes;
                return;
            }
            answer(strokes);
        }

        void answer(List<MSGraphic> strokes) {
            RectF bounds = new RectF(strokes.get(0).getBound());
            for (MSGraphic g : strokes) {
                bounds.union(g.getBound());
            }
            RecognizeResult result = new RecognizeResult(text, 1f, 0, strokes, bounds);
            result.shapes = shapes;
            listener.onRecognizeResult(result);
        }
    }

    /** The one graphic left showing, which must be of the given type: the strokes are gone. */
    private static <T> T only(Board b, Class<T> type) {
        T found = null;
        for (MSGraphic g : b.graphics()) {
            if (g.isAvailable()) {
                assertTrue(g.toString(), type.isInstance(g) && found == null);
                found = type.cast(g);
            }
        }
        return found;
    }

    /** Draws two strokes and lets the pause before recognition pass. */
    private static Board write(MSGesture gesture, long pauseMs) {
        Board b = new Board(gesture);
        b.drag(100, 120, 180, 120);
        b.drag(100, 160, 180, 160);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseMs));
        b.idle();
        return b;
    }

    @Test
    public void pausedHandwritingBecomesText() {
        MSGestureDrawTraceWithRecognize gesture = new MSGestureDrawTraceWithRecognize();
        Answer answer = new Answer("hello");
        gesture.attachRecognizer(answer);
        Board b = write(gesture, 1100);
        assertEquals(1, answer.batches);
        assertEquals("hello", only(b, MSGraphicText.class).getText());
    }

    @Test
    public void recognizedTextAndItsCopyKeepTheirPlaceWhenTheCanvasSizeIsUpdated() {
        MSGestureDrawTraceWithRecognize gesture = new MSGestureDrawTraceWithRecognize();
        gesture.attachRecognizer(new Answer("hello"));
        Board b = write(gesture, 1100);
        MSGraphicText text = only(b, MSGraphicText.class);
        MSGraphicText copy = (MSGraphicText) text.clone();
        b.page().getGraphicManager().addGraphic(copy);
        RectF textBound = new RectF(text.getBound());
        RectF copyBound = new RectF(copy.getBound());
        MSAbstraceSurfaceViewDrawer drawer = (MSAbstraceSurfaceViewDrawer) b.wb.getDrawer();
        drawer.updateCanvasSize();
        drawer.updateGraphicsFrame(Board.W, Board.H);
        b.idle();
        assertEquals(textBound, text.getBound());
        assertEquals(copyBound, copy.getBound());
    }

    @Test
    public void strokeWrittenDuringRecognitionIsRecognizedNext() {
        MSGestureDrawTraceWithRecognize gesture = new MSGestureDrawTraceWithRecognize();
        Answer answer = new Answer("hello");
        answer.hold = true;
        gesture.attachRecognizer(answer);
        assertEquals(2, batchesWithAStrokeDrawnDuringRecognition(gesture, answer));
    }

    @Test
    public void handDrawnShapeIsReplacedByACleanOne() {
        MSGestureDrawTraceWithShape gesture = new MSGestureDrawTraceWithShape();
        gesture.attachRecognizer(new Answer("", circle()));
        Board b = write(gesture, 1100);
        only(b, MSGraphicCircle.class);
        assertFalse(b.inked(140, 120));
        assertTrue(b.inked(310, 150));
    }

    @Test
    public void shapeStrokeDrawnDuringRecognitionIsRecognizedNext() {
        MSGestureDrawTraceWithShape gesture = new MSGestureDrawTraceWithShape();
        Answer answer = new Answer("", circle());
        answer.hold = true;
        gesture.attachRecognizer(answer);
        assertEquals(2, batchesWithAStrokeDrawnDuringRecognition(gesture, answer));
    }

    /** Writes, draws one more stroke while the held answer is pending, answers, and counts the batches recognized. */
    private static int batchesWithAStrokeDrawnDuringRecognition(MSGesture gesture, Answer answer) {
        Board b = write(gesture, 1100);
        b.drag(100, 220, 180, 220);
        answer.answer(answer.held);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        b.idle();
        return answer.batches;
    }

    /** A circle of radius 60 around (250, 150), as the shape recognizer answers it. */
    private static ShapeInfo circle() {
        ShapeInfo circle = new ShapeInfo();
        circle.type = ShapeInfoMapper.CIRCLE;
        circle.center = new Point(250, 150);
        circle.radius = 60;
        return circle;
    }

    /** A red PNG; Glide is reset first, as its singleton outlives each test's application. */
    private static String redSquare(Board b) throws Exception {
        Glide.tearDown();
        Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        File file = new File(b.activity.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void awaitColor(Board b, int x, int y, int color) throws InterruptedException {
        for (int i = 0; i < 100 && b.screen.frame.getPixel(x, y) != color; i++) {
            Thread.sleep(50);
            b.idle();
        }
        assertEquals(color, b.screen.frame.getPixel(x, y));
    }

    @Test
    public void insertedPictureLoadsOntoThePage() throws Exception {
        PicLoadExecutorPool.start(2);
        Board b = new Board(new MSGestureDrawTraceWithRecognize());
        String png = redSquare(b);
        MSActionDrawPic action = (MSActionDrawPic) MSActionAppGenerator.generateAction(b.page(), MSActionType.ACTION_DRAWPIC, b.user);
        action.end(new RecognizeResult(png, 1f, 0, Collections.emptyList(), new RectF(100, 100, 150, 150)));
        awaitColor(b, 125, 125, Color.RED);
        assertTrue(only(b, MSGraphicPic.class).isAvailable());
    }

    @Test
    public void pausedSketchIsReplacedByTheGeneratedPicture() throws Exception {
        PicLoadExecutorPool.start(2);
        MSGestureDrawTraceWithAiPic gesture = new MSGestureDrawTraceWithAiPic();
        Board b = new Board(gesture);
        gesture.attachRecognizer(new Answer(redSquare(b)));
        b.drag(100, 120, 180, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        awaitColor(b, 100, 120, Color.RED);
        only(b, MSGraphicPic.class);
    }
}
