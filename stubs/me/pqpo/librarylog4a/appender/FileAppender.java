// Stand-in for Log4a's FileAppender: appends formatted lines to the log file through an
// in-memory buffer of the given size (no memory-mapped cache file, no compression).
package me.pqpo.librarylog4a.appender;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import me.pqpo.librarylog4a.LogData;
import me.pqpo.librarylog4a.formatter.DateFileFormatter;
import me.pqpo.librarylog4a.interceptor.Interceptor;

public class FileAppender extends Appender {
    private Writer writer;
    private DateFileFormatter formatter;

    @Override
    protected synchronized void write(LogData data) {
        if (writer == null) return;
        try {
            writer.write(formatter != null ? formatter.format(data.level, data.tag, data.msg)
                    : data.tag + data.msg + '\n');
        } catch (IOException e) {
            Log.e("FileAppender", "write failed", e);
        }
    }

    @Override
    public synchronized void flush() {
        try {
            if (writer != null) writer.flush();
        } catch (IOException e) {
            Log.e("FileAppender", "flush failed", e);
        }
    }

    public static class Builder {
        private final FileAppender appender = new FileAppender();
        private String logFilePath;
        private int bufferSize = 8192;

        public Builder(Context context) {
        }

        public Builder setLogFilePath(String path) {
            logFilePath = path;
            return this;
        }

        public Builder setLevel(int level) {
            appender.level = level;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            appender.interceptors.add(interceptor);
            return this;
        }

        /** No cache file is kept: the buffer lives in memory until flush. */
        public Builder setBufferFilePath(String path) {
            return this;
        }

        public Builder setFormatter(DateFileFormatter formatter) {
            appender.formatter = formatter;
            return this;
        }

        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setBufferSize(int size) {
            bufferSize = size;
            return this;
        }

        public FileAppender create() {
            File file = new File(logFilePath);
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            try {
                appender.writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(file, true), StandardCharsets.UTF_8), Math.max(bufferSize, 1024));
            } catch (IOException e) {
                Log.e("FileAppender", "cannot open " + logFilePath, e);
            }
            return appender;
        }
    }
}
