package com.gartanix.mtalk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.gartanix.mtalk.weight.MyDialogActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens around calls and meetings: the summary QR shown after a meeting and the room-closed
 * notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    @Test
    public void theMeetingSummaryShowsItsQrAndClosesAfterThreeMinutes() {
        Intent intent = new Intent().putExtra("qrcode", "http://127.0.0.1/summary/42");
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
        BitmapDrawable qr = (BitmapDrawable) summary.binding.ivQrCodeSummary.getDrawable();
        assertNotNull(qr.getBitmap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
        assertFalse(summary.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(summary.isFinishing());
    }

    @Test
    public void theRoomClosedNoticeClosesItselfAfterFiveSeconds() {
        MyDialogActivity notice = Robolectric.buildActivity(MyDialogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(notice.isFinishing());
    }
}
