/*
 * Pairs a count and a score with a timestamp. The timestamp's text form comes from TimeFormatter
 * once, at construction, and is not refreshed.
 */
package app.model;

import app.time.TimeFormatter;

public class TimedValue {
    public Integer count;
    public Long timestamp;
    public String timeText;
    public int score;
    public String difference;

    public TimedValue(Integer count, Long timestamp, int score) {
        this.count = count;
        this.timestamp = timestamp;
        this.timeText = TimeFormatter.formatTime(timestamp);
        this.score = score;
    }
}
