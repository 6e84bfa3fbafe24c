// Stand-in for Log4a's LogData: one line on its way to an appender; interceptors may change it.
package me.pqpo.librarylog4a;

public class LogData {
    public int level;
    public String tag;
    public String msg;

    public LogData(int level, String tag, String msg) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
    }
}
