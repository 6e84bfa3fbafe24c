package com.gartanix.mtalk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.HostNetwork;
import com.gartanix.mtalk.monitor.LoginManagement;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Dtest=StartApp): the app (LocalServerApp) starts the stand-in
 * servers, then StartupActivity; it follows the activity that starts, brings the network up, waits
 * until the home shows the device's own number logged in, draws that screen to target/start.png and
 * prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {

    /** The login's cast receivers hold fixed ports: a later test class would find them taken. */
    @After
    public void logOut() {
        AppTestSupport.dropLoginManager();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        HostNetwork.connect();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertNotNull("StartupActivity started nothing", next);
        Class<? extends Activity> screenClass =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.logIn();
        String number = screen.getSharedPreferences("MTalk", Context.MODE_PRIVATE).getString("username", "");
        TextView own = screen.findViewById(R.id.myPhoneNum);
        AppTestSupport.waitAsTimePasses(() -> LoginManagement.getInstance(screen).getLoginState() == LoginManagement.LOGIN_STATE_CONNECTED
                && own.getText().toString().replace(" ", "").contains(number) && !number.isEmpty());

        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screenClass.getName() + " -> target/start.png");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
