/*
 * Sends and receives device data through TvControlManager instead of USB, passing 0 to writeData
 * and 1 to readData. Reads sleep for the whole timeout before fetching data, the connection is
 * always reported as present, and preview is not offered.
 */
package com.vellavio.videodevice.hid;

import com.droidlogic.app.tv.TvControlManager;

public class MC8561UartDevice extends MC8561Device {

    @Override
    public boolean writeData(byte[] data) {
        // formats the first 16 bytes; the result is not used
        String.format("%04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x",
            data[0], data[1], data[2], data[3],
            data[4], data[5], data[6], data[7],
            data[8], data[9], data[10], data[11],
            data[12], data[13], data[14], data[15]);
        // data must hold at least 16 bytes, or the formatting above throws before anything is
        // written.
        return TvControlManager.getInstance().writeData(0, data);
    }

    @Override
    protected boolean readData(byte[] data) {
        return readData(data,100);
    }

    @Override
    protected boolean readData(byte[] data, int timeout) {
        try{
            // The timeout is a fixed delay, not a bound: a default read always waits 100 ms first.
            Thread.sleep(timeout);
            // The Boolean result is unboxed when returned.
            Boolean flag = TvControlManager.getInstance().readData(1, data);
            try {
                // formats the first 16 bytes; the result is not used
                String.format("%04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x %04x",
                        data[0], data[1], data[2], data[3],
                        data[4], data[5], data[6], data[7],
                        data[8], data[9], data[10], data[11],
                        data[12], data[13], data[14], data[15]);
            } catch (Throwable ignored) {
                // a failed dump does not change the read result
            }
            return flag;
        }catch (InterruptedException e){
            e.printStackTrace();
        }catch (Throwable e){
            return false;
        }
        return false;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isSupportPreview() {
        return false;
    }
}
