package app.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * this class is used to format time
 * it uses mm:ss.SS format
 */

public class TimeFormatter {

    private static final SimpleDateFormat format = new SimpleDateFormat("mm:ss.SS");

    /**
     * formats time to lightTest format (mm:ss.SS)
     * time is clamped to 0 - 5999999 ms
     *
     * @param ms time in milliseconds
     * @return formatted time
     */
    public static String formatTime(Long ms) {
        // 5999999 ms is 99:59.99, the largest value two-digit minutes can show.
        if (ms > 5999999L) {
            ms = 5999999L;
        } else if (ms < 0L) {
            ms = 0L;
        }
        Long min = ms / 60000;
        Long sec = ms - min * 60 * 1000;
        // ensure only two digits on minutes field
        if (min > 99L) {
            min = 99L;
        }
        DecimalFormat decimalFormat = new DecimalFormat("00");
        Long secInt = sec / 1000;
        // Hundredths, truncated: 12345 ms gives 00:12.34.
        Long millis = (sec % 1000) / 10;
        return decimalFormat.format(min) + ":" + decimalFormat.format(secInt)+ "." + decimalFormat.format(millis);
    }
}
