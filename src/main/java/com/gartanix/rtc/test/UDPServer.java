/*
 * A test UDP receiver. test() sets running and starts a thread that binds a DatagramSocket to port
 * 18889. That thread in turn starts a second thread, which receives packets in a loop and logs
 * each packet's length.
 */
package com.gartanix.rtc.test;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UDPServer {
    private volatile boolean running;

    public void test() {
        running = true;
        new Thread() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket(18889);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final DatagramSocket finalSocket = socket;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            while (running) {
                                // A packet longer than 320 bytes is cut to 320, so the logged
                                // length is what was kept, never the full size.
                                byte[] buffer = new byte[320];
                                DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);

                                finalSocket.receive(datagramPacket);
                                Log.d("TimTest", datagramPacket.getLength() + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (finalSocket != null) {
                                finalSocket.close();
                            }
                        }
                    }
                }.start();
            }
        }.start();

    }
}
