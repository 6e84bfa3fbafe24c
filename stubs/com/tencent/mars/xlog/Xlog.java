// Stand-in for Tencent Mars' Xlog: writes plain-text log files (<prefix>_<yyyyMMdd>.log in the
// log folder) instead of xlog's compressed format.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {
    private static final String LEVELS = "VDIWEF";
    private int level = 6;
    private File logDir;
    private String prefix;

    /** Lines below level (0 verbose .. 5 fatal) are dropped. */
    public void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        this.level = level;
        this.logDir = new File(logDir);
        this.prefix = namePrefix;
        this.logDir.mkdirs();
    }

    synchronized void write(int level, String tag, String msg) {
        if (logDir == null || level < this.level) return;
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try (FileWriter out = new FileWriter(new File(logDir, prefix + "_" + day + ".log"), true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + LEVELS.charAt(level) + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // The log folder may be unwritable; logging must not fail the caller.
        }
    }
}
