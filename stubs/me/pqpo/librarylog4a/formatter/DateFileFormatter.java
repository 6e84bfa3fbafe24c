// Stand-in for Log4a's DateFileFormatter: "<date> <level letter><tag><msg>" lines for a file.
package me.pqpo.librarylog4a.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFileFormatter {
    private static final String LEVELS = "??VDIWEA";
    private final SimpleDateFormat dateFormat;

    public DateFileFormatter(String pattern) {
        dateFormat = new SimpleDateFormat(pattern, Locale.US);
    }

    public synchronized String format(int level, String tag, String msg) {
        char letter = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        return dateFormat.format(new Date()) + ' ' + letter + tag + msg + '\n';
    }
}
