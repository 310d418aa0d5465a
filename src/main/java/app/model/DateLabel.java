/*
 * Formats a millisecond timestamp once at construction, using the pattern yyyy/MM/dd HH:mm in the
 * default time zone, and keeps both forms.
 */
package app.model;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class DateLabel {
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public Long time;
    public String text;

    public DateLabel(Long time) {
        this.time = time;
        this.text = formatter.format(time);
    }
}
