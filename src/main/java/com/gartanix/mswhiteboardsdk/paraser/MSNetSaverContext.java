package com.gartanix.mswhiteboardsdk.paraser;

import android.content.Context;

import java.io.OutputStream;

/**
 * Saver context for data that goes to the network or to files named by the saver itself: it only
 * carries a Context. open and close report success; there is no output stream.
 */
public class MSNetSaverContext extends MSSaverContext {

    private Context context;

    public MSNetSaverContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean open() {
        return true;
    }

    @Override
    public boolean close() {
        return true;
    }

    @Override
    public OutputStream getOutputStream() {
        return null;
    }
}
