/*
 * Counts wall-clock time from baseTime and shows it formatted through TimeFormatter. A Handler
 * reposts its tick every 30 ms while running. running holds only while the view is both started
 * and visible. start, stop, startFrom, visibility changes and detaching all go through
 * updateRunning, which posts or removes the tick message when that state flips.
 */
package pl.valdedor.brain.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import app.ui.autoresize.AutoResizeTextView;
import app.util.TimeFormatter;

/**
 * Text view that shows the time elapsed since its base time and updates it while it is
 * started and visible.
 */
public class Chronometer extends AutoResizeTextView {
    public static final String TAG = Chronometer.class.getSimpleName();


    private long baseTime; // start time in System.currentTimeMillis() milliseconds


    public boolean started;
    private boolean running;
    /**
     * Starts false, so no ticks run until the window reports VISIBLE.
     */
    public boolean visible;
    /**
     * Holds the last elapsed value that was displayed.
     */
    public long elapsedTime;
    private long alarmTime = 0; // elapsed time at which counting stops, 0 for no limit
    /**
     * The handler is bound to the looper of the constructing thread, so ticks and text updates run
     * there.
     */
    public final Handler handler =
            new TickHandler();

    public Chronometer(Context context) {
        this(context, null, 0);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        running = false;
        baseTime = System.currentTimeMillis();

        // Shows zero elapsed time before any start.
        updateDisplay(baseTime);
    }

    /**
     * Stop counting up and reset the base to the current time.
     */
    public void reset() {
        stop();
        setBase(System.currentTimeMillis());
    }

    /**
     * Start counting up from the current time.
     */
    public void start() {
        setBase(System.currentTimeMillis());

        started = true;
        alarmTime = 0;
        updateRunning();
    }

    public long getBaseTime() {
        return baseTime;
    }

    public long getTimeElapsed() {
        return elapsedTime;
    }

    private void setBase(long base) {
        this.baseTime = base;

        updateDisplay(System.currentTimeMillis());
    }

    /**
     * Stop counting up. This does not affect the base as set from {@link #setBase}, just the view display.
     */
    public void stop() {
        alarmTime = 0;
        started = false;
        updateRunning();
    }

    public final void updateRunning() {
        // This local shadows the field. The field changes only after the message queue does, so a
        // repeated call with the same state posts nothing.
        boolean running = visible && started;

        if (running != this.running) {
            if (running) {
                // The first tick comes after 10 ms; each later tick schedules the next one.
                handler.sendMessageDelayed(Message.obtain(handler, TickHandler.MSG), 10);
            } else {
                handler.removeMessages(TickHandler.MSG);
            }
            this.running = running;
        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;
        updateRunning();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        updateRunning();
    }

    public final synchronized void updateDisplay(long now) {
        setFormattedTime(now - baseTime);
    }

    private void setFormattedTime(long elapsed) {
        elapsedTime = elapsed;
        setText(TimeFormatter.formatTime(elapsed));
    }

    private class TickHandler extends Handler {
        private static final int MSG = 2;

        @Override
        public void handleMessage(Message m) {
            if (running) {

                // With base 1000 and now 6500, 5500 ms is shown.
                long nowTime = System.currentTimeMillis() - baseTime;

                // Past a set alarm, the shown value is clamped to alarmTime and stop clears
                // running. The tick posted below then finds running false and posts no more.
                if (alarmTime > 0 && alarmTime < nowTime) {

                    nowTime = alarmTime;
                    stop();
                }

                setFormattedTime(nowTime);
                sendMessageDelayed(Message.obtain(this, MSG), 30);
            }
        }

    }

    /**
     * Like start, but it counts from the given base, so the display shows the time passed since
     * then.
     */
    public void startFrom(long baseTime) {
        this.baseTime = baseTime;
        updateDisplay(System.currentTimeMillis());
        started = true;
        alarmTime = 0;
        updateRunning();
    }
}
