// Stand-in for Log4a's Logger type: where Log4a sends each line.
package me.pqpo.librarylog4a.logger;

public interface Logger {
    void println(int level, String tag, String msg);

    void flush();
}
