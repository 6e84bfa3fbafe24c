package com.gartanix.sdk.audio.uac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.hardware.usb.UsbConstants;
import android.media.AudioFormat;

import com.vellavio.UsbTestDevices;
import com.vellavio.mvcaudio.MvcAudioDeviceManager;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A USB (UAC) microphone and speaker, used by name as a call uses them: the microphone records,
 * the speaker plays.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbAudioTest {

    @Test
    public void aUsbMicArrayRecordsSilenceAndPlaysWhatItIsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The USB audio lists are kept per application.
        ReflectionHelpers.setStaticField(MvcAudioDeviceManager.class, "sInstance", null);
        GartanixUsbAudio.clearInstance();
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/006", 0x5448, 0x1521,
                UsbConstants.USB_CLASS_AUDIO, "Mic Array"));
        GartanixUsbAudio usbAudio = GartanixUsbAudio.getInstance(app);
        assertEquals("Mic Array", usbAudio.GetUsbMicrophones(null).get(0).getMicrophoneName());
        usbAudio.GetUsbSpeakers(null);

        // 10 ms of 48 kHz stereo 16-bit audio.
        byte[] tenMs = new byte[1920];
        UsbAudioRecord record = new UsbAudioRecord("Mic Array", 2, 48000, AudioFormat.ENCODING_PCM_16BIT);
        record.startRecording();
        ByteBuffer recorded = ByteBuffer.allocate(tenMs.length);
        recorded.put(0, (byte) 1);
        int read = 0;
        for (int i = 0; i < 200 && read != tenMs.length; i++) {
            read = record.read(recorded, tenMs.length);
        }
        record.stop();
        record.release();
        assertEquals(tenMs.length, read);
        assertArrayEquals(tenMs, recorded.array());

        UsbAudioTrack track = new UsbAudioTrack("Mic Array", 2, 48000, AudioFormat.ENCODING_PCM_16BIT);
        track.play();
        int written = 0;
        for (int i = 0; i < 200 && written != tenMs.length; i++) {
            written = track.write(ByteBuffer.wrap(tenMs), tenMs.length);
        }
        track.stop();
        track.release();
        assertEquals(tenMs.length, written);
    }
}
