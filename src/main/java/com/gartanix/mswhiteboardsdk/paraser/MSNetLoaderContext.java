/*
 * Network variant of the loader context with no behaviour yet: open always returns false, close
 * does nothing and getReader always returns null.
 */
package com.gartanix.mswhiteboardsdk.paraser;

import android.content.Context;

import java.io.BufferedReader;

public class MSNetLoaderContext extends MSLoaderContext {

    private Context context;
    public MSNetLoaderContext(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean open() {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public BufferedReader getReader() {
        return null;
    }
}
