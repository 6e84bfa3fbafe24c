package com.gartanix.mswhiteboardsdk.example;

import static com.gartanix.mswhiteboardsdk.BoardTestSupportKt.BOARD_SANDBOX;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.gartanix.HostNetwork;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswhiteboardsdk.BoardTestSupportKt;
import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardLocalFragment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example command (mvn test -Dtest=LocalBoardExample): runs LocalBoardExampleActivity, draws
 * one stroke on its board and writes the screen to target/local-board.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-mdpi", instrumentedPackages = BOARD_SANDBOX)
public class LocalBoardExample {

    @Test
    public void drawAStroke() throws Exception {
        HostNetwork.connect();
        LocalBoardExampleActivity activity = Robolectric.buildActivity(LocalBoardExampleActivity.class).setup().get();
        BoardTestSupportKt.idleBoard(3);
        WhiteboardLocalFragment board = (WhiteboardLocalFragment) activity.getSupportFragmentManager().getFragments().get(0);
        SurfaceView surface = activity.findViewById(R.id.surface_view_local);
        // The system brings the surface up; here its frames go to a bitmap.
        Bitmap frame = BoardTestSupportKt.showSurface(surface);
        // touches are dropped until the board's drawer thread has started
        BoardTestSupportKt.assertSettles(true, board::onWhiteboardStatusCheck);
        BoardTestSupportKt.stroke(surface);
        BoardTestSupportKt.assertSettles(1, () -> BoardTestSupportKt.liveGraphics(board).size());
        // The middle of the stroke shows on the surface in the pen's colour.
        int pen = ((MSGraphicTrace) BoardTestSupportKt.liveGraphics(board).get(0)).getPenColor();
        BoardTestSupportKt.assertSettles(pen, () -> frame.getPixel(450, 350));

        // The screen shows the surface's frame through the window, over the window's background.
        Bitmap screen = BoardTestSupportKt.screen(activity, surface, frame);
        try (OutputStream out = new FileOutputStream("target/local-board.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Local board with a stroke -> target/local-board.png");
    }
}
