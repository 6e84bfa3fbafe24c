// Stand-in for Log4a's AndroidAppender: writes lines to logcat.
package me.pqpo.librarylog4a.appender;

import android.util.Log;

import me.pqpo.librarylog4a.LogData;

public class AndroidAppender extends Appender {
    @Override
    protected void write(LogData data) {
        Log.println(data.level, data.tag, data.msg);
    }

    public static class Builder {
        private final AndroidAppender appender = new AndroidAppender();

        public Builder setLevel(int level) {
            appender.level = level;
            return this;
        }

        public AndroidAppender create() {
            return appender;
        }
    }
}
