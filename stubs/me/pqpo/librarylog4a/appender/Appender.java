// Stand-in for Log4a's appender type: one output of the logger.
package me.pqpo.librarylog4a.appender;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.librarylog4a.LogData;
import me.pqpo.librarylog4a.interceptor.Interceptor;

public abstract class Appender {
    int level;
    final List<Interceptor> interceptors = new ArrayList<>();

    /** Applies the level and this appender's interceptors to its own copy of the line. */
    public void append(int level, String tag, String msg) {
        if (level < this.level) return;
        LogData data = new LogData(level, tag, msg);
        for (Interceptor interceptor : interceptors) {
            if (!interceptor.intercept(data)) return;
        }
        write(data);
    }

    protected abstract void write(LogData data);

    public void flush() {
    }
}
