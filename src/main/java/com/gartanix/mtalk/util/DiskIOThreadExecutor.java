/*
 * Executor that forwards every task to one background thread, so disk work leaves the caller's
 * thread and tasks run one at a time in submission order.
 */
package com.gartanix.mtalk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiskIOThreadExecutor implements Executor {
    private final Executor mDiskIO;

    public DiskIOThreadExecutor() {
        mDiskIO = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable command) {
        mDiskIO.execute(command);
    }
}
