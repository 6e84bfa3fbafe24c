// Stand-in for the Amlogic (droidlogic) TvControlManager vendor service. No such TV hardware is
// present: there are no built-in cameras, and UART reads and writes fail.
package com.droidlogic.app.tv;

public class TvControlManager {
    private static final TvControlManager INSTANCE = new TvControlManager();

    public static TvControlManager getInstance() {
        return INSTANCE;
    }

    public String[] getCameras() {
        return new String[0];
    }

    public boolean writeData(int port, byte[] data) {
        return false;
    }

    public boolean readData(int port, byte[] data) {
        return false;
    }
}
