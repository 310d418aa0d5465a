/*
 * Runs a light reaction test over a Bluetooth link: each step of a TestTemplate is encoded and
 * sent, and either a device response or a timeout records a reaction time and sends the next step,
 * until maxSteps steps are done. Responses reach dispatchMessage through a weakly held Handler
 * registered on the link. Timeouts are Runnables posted on a second Handler and cancelled when a
 * response comes first. Each result updates the results list, this run's graph line, a running
 * average and the reactionItems rows, and the listener hears of steps, results and the end of a
 * run. A run starts with startTest, optionally after the countdown in startSequence; chronometer
 * and listener must be set first.
 */
package app.lighttest.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jjoe64.graphview.GraphView;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import app.bluetooth.BluetoothLink;
import app.device.model.LightMapSource;
import app.device.response.DeviceResponseParser;
import app.device.step.encoder.RandomizableStepEncoder;
import app.device.step.encoder.StepEncoderBase;
import app.graph.GraphController;
import app.lighttest.ui.listener.TestListener;
import app.model.TimedValue;
import app.test.preset.ClearAllPreset;
import app.test.preset.DevPreset;
import app.test.preset.TestTemplate;
import app.time.TimeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.valdedor.brain.R;
import pl.valdedor.brain.data.lighttest.model.LightsException;

public class TestPresenter extends TestBase {

    /**
     * Registers the handler on the link at once, so responses can arrive before a run starts;
     * dispatchMessage drops them until chronometer is set and running is true. lightAddresses is
     * read once here and reused for every frame.
     */
    public TestPresenter(
        TestTemplate sequence, BluetoothLink lightController, LightMapSource lightMapSource,
        Context appContext
    ) {
        this.sequence = sequence;
        this.lightController = lightController;
        this.linkHandler = new WeakHandler(this);
        this.lightController.addListener(linkHandler);
        graph.setSteps(sequence.size());
        lightAddresses = lightMapSource.getLightAddresses();
        context = appContext;
        maxSteps = sequence.size();
    }

    /**
     * Holds the presenter only weakly, so the link's listener list does not keep it reachable;
     * once it is collected, messages are dropped.
     */
    private static class WeakHandler extends Handler {

        public final WeakReference<TestPresenter> presenter;

        private WeakHandler(TestPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            final TestPresenter thisPresenter = presenter.get();
            if (thisPresenter != null) TestPresenter.dispatchMessage(thisPresenter, msg);
        }
    }

    /**
     * Only 0xB2 responses during a run count. Each one cancels the step timeout, records the
     * reported time and, outside manual mode, sends the next step, so whichever comes first of
     * response and timeout decides the step.
     */
    public static void dispatchMessage(TestPresenter thisPresenter, Message msg) {
        if (thisPresenter.chronometer == null) {
            return;
        }
        // 0xB2: test frame response
        if (msg.what != 0xB2) return;
        DeviceResponseParser frame = (DeviceResponseParser) msg.obj;
        Long time = frame.responseTimeMs;
        if (thisPresenter.running) {
            thisPresenter.cancelPendingFrame();
            // 657920 marks a missed light
            if (time.longValue() == 657920L) {
                time = 0L;
            }
            thisPresenter.addResult(time);
            // Manual mode arms no timeout and does not advance on a response.
            if (!thisPresenter.manual) {
                try {
                    thisPresenter.sendNextFrame();
                } catch (Exception exception) {
                    Log.e(thisPresenter.logTag, "Error when sending frame !");
                    Crashlytics.logException(exception);
                }
            }
        }
    }

    /**
     * Sends the first step of DevPreset with sound and randomising off, at the current brightness
     * and extra timeout; a failed encode is only logged.
     */
    public void sendLights() {
        try {
            lightController.sendBytes(new DevPreset().get(0).encode(
                lightAddresses, false, brightness, extraTimeout, false));
        } catch (LightsException e) {
            Crashlytics.logException(e);
        }
    }

    // logika
    public final String logTag = TestPresenter.class.getSimpleName();
    /**
     * Index of the next step to send; sendNextFrame increments it before sending, so after step 0
     * goes out it is 1, and addResult stores that step's row at index 1.
     */
    public int currentIndex = 0;
    /**
     * totalReactionTime and resultCount feed the running average in addResult; neither startTest
     * nor clear resets them, so the average covers every result since construction.
     */
    public long totalReactionTime = 0;
    public int resultCount = 0;
    public Integer brightness = 5;
    public Float extraTimeout = 0f;
    public boolean soundEnabled = true;
    public boolean randomLights = false;
    public boolean looping = false;
    public boolean manual = false;
    public TestTemplate sequence;
    /**
     * Handed to each step's encoder before encoding and read back afterwards, so each step
     * receives what the encoder left from the previous one; it is not reset between runs.
     */
    public List<Integer> lastActiveIndices = null;

    public BluetoothLink lightController;
    public static final Long DELAY_MS = 1000L;
    /**
     * Built with the no-argument constructor, so step timeouts run on the looper of the thread
     * that created the presenter.
     */
    public Handler handler = new Handler();
    /**
     * The armed step timeout, or null when none is armed.
     */
    public Runnable pendingFrame = null;
    /**
     * The handler this presenter registered on the link; release() removes it.
     */
    public Handler linkHandler;
    /**
     * Nothing pauses a run yet, so this stays false.
     */
    public boolean paused = false;

    public void startSendingFrames() {
        try {
            sendNextFrame();
        } catch (Exception exception) {
            Log.e(logTag, "Error when launching test !");
            Crashlytics.logException(exception);
        }
    }

    /**
     * Set by startTest and cleared by finishTest and stop; it blocks a second startTest and makes
     * dispatchMessage ignore responses outside a run.
     */
    public boolean running = false;

    /**
     * Continues a paused run with the step at currentIndex.
     */
    public void resume() {
        paused = false;
        startSendingFrames();
    }

    /**
     * Manual run: no countdown and no step timeouts (manual is set); the first step is sent now
     * and each further one by the next-step button.
     */
    public final void startManualSequence() {
        startTest();
    }

    /**
     * Requires chronometer to be set. Resets currentIndex and results but not the graph history or
     * the average totals, then sends step 0; a call during a run does nothing.
     */
    public final void startTest() {
        if (running) {
            return;
        }
        running = true;
        this.currentIndex = 0;
        chronometer.start();
        this.results.clear();
        try {
            sendNextFrame();
        } catch (Exception exception) {
            Log.e(logTag, "Error when launching test !");
            Crashlytics.logException(exception);
        }
    }

    /**
     * Countdown before a run: sends step from of the given sequence, sleeps, recurses down to step
     * 0, then calls startTest, which runs the field sequence rather than this parameter. The
     * sleeps block the calling thread: with every frameTimeout 1.0 and from 2, steps 2 and 1 each
     * wait 800 ms and step 0 waits 300 ms.
     */
    public final void startSequence(TestTemplate sequence, int from) {
        if (from > 9 || from < 0)
            throw new IllegalArgumentException("Start from must be 0-9 sec");
        StepEncoderBase encoder = sequence.get(from);
        try {
            lightController.sendBytes(encoder
                .encode(lightAddresses, true, brightness, 0.0f,
                    false));
        } catch (LightsException exception) {
            Crashlytics.logException(exception);
        }
        if (from > 0) {
            SystemClock.sleep((long) ((encoder.frameTimeout * 1000) - 200));
            startSequence(sequence, from - 1);
            return;
        }
        SystemClock.sleep((long) ((encoder.frameTimeout * 500) - 200));
        startTest();
    }

    public final void sendNextFrame() {
        // With looping on, the index wraps before the end check, so the run never finishes by
        // itself.
        if (looping && currentIndex >= this.maxSteps.intValue()) {
            currentIndex = 0;
        }
        // Called before the end check, so the last call of a non-looping run reports maxSteps, one
        // past the final step.
        if (this.listener != null) {
            this.listener.onStepChanged(currentIndex);
        }
        // maxSteps may be below the sequence size after setMaxStepCount, ending the run early; the
        // lights are reset only after finishTest has recorded the total.
        if (currentIndex >= this.maxSteps.intValue()) {
            if (this.listener != null) {
                this.listener.onSequenceDone();
            }
            finishTest();
            sendResetLights();
            return;
        }
        // Every step must be a RandomizableStepEncoder or this cast throws.
        RandomizableStepEncoder currentFrame = (RandomizableStepEncoder) sequence.get(currentIndex);
        currentFrame.previousActiveIndices = this.lastActiveIndices;
        currentFrame.nonRandomizedCount = sequence.nonRandomizedCount;
        // Advanced before sending, so a step whose encoding fails is skipped, not retried.
        currentIndex++;
        try {
            Float frameTimeout = extraTimeout;
            if (manual) {
                // A manual run's frames carry 25 s; the field keeps the user's extra timeout.
                frameTimeout = 25.0f;
            }
            lightController.sendBytes(
                currentFrame.encode(lightAddresses, 
                    soundEnabled,
                    brightness,
                    frameTimeout,
                    randomLights
                )
            );
            this.lastActiveIndices = currentFrame.previousActiveIndices;
        } catch (LightsException exception) {
            Crashlytics.logException(exception);
            // Outside manual mode, the timeout below is still armed, so the failed step records 0.
            Toast.makeText(context, R.string.light_test_not_enough_lights,
                Toast.LENGTH_LONG).show();
        }
        if (!this.manual) {
            // The delay is the clamped timeout in seconds times 1000 plus DELAY_MS: a clamp of 2.5
            // s posts the timeout 3500 ms later. When it fires it records 0 and sends the next
            // step, which arms the next timeout.
            long timeout = (long) (currentFrame.clampFrameTimeout(this.extraTimeout) * 1000.0f);
            this.pendingFrame = () -> {
                addResult(0L);
                sendNextFrame();
            };
            long delay = DELAY_MS + timeout;
            handler.postDelayed(pendingFrame, delay);
        }
    }

    /**
     * Reads the field into a local before removing and nulling it; with nothing armed it does
     * nothing.
     */
    public final void cancelPendingFrame() {
        Runnable pendingFrame = this.pendingFrame;
        if (pendingFrame != null) {
            handler.removeCallbacks(pendingFrame);
            this.pendingFrame = null;
        }
    }

    /**
     * Ends a run that is stopped before its last step: the clock stops and the next result starts
     * a new graph line. No listener callback, nothing recorded.
     */
    public final void finishSeries() {
        chronometer.stop();
        graph.currentSeries = null;
    }

    /**
     * Cancels the pending step, ends the run and switches the lights off.
     */
    public final void stop() {
        cancelPendingFrame();
        running = false;
        sendResetLights();
    }

    /**
     * Drops the results of this presenter: current run, every reaction, every total and the graph.
     */
    public final void clear() {
        results.clear();
        roundTimes.clear();
        reactionTimes.clear();
        graph.clear();
    }

    /**
     * Unregisters this presenter's handler from the link, so no more responses reach it.
     */
    public final void release() {
        lightController.removeListener(linkHandler);
    }

    /**
     * finish test
     */
    public final void finishTest() {
        // Elapsed time is read before stop, so the total covers the whole run.
        Long time = chronometer.getTimeElapsed();
        chronometer.stop();
        running = false;
        reactionTimes.add(time);
        // Clearing currentSeries makes the next addResult start a new graph line instead of
        // replacing this run's.
        graph.currentSeries = null;
        // listener must be non-null here; unlike sendNextFrame, this method does not check.
        listener.onTestFinished(time, reactionTimes, roundTimes);
        // Passes the index of the total just added: 0 after the first finished run.
        listener.onMaxStepsChanged(reactionTimes.size() - 1);
    }

    /**
     * Sends the first step of ClearAllPreset with sound off, brightness 1 and no timeout; any
     * failure is logged and its message shown as a toast.
     */
    public final void sendResetLights() {
        try {
            lightController.sendBytes(new ClearAllPreset().get(0)
                .encode(lightAddresses, false, 1, 0.0f, false));
        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
                .show();
        }

    }

    public HashMap<Integer, String> lightAddresses;

    /**
     * Number of steps a run sends; starts at the sequence size and is changed only by
     * setMaxStepCount.
     */
    public Integer maxSteps;
    public Context context;
    /**
     * Not assigned in this class; addResult reads it on every result, so it must be set before the
     * first one.
     */
    public List<TimedValue> reactionItems; // one item for every step
    public ArrayList<Long> reactionTimes = new ArrayList<>(); // total time of every finished test
    public ArrayList<Long> roundTimes = new ArrayList<>(); // every added reaction time

    // graph
    public GraphController graph = new GraphController();

    // listener
    public TestListener listener;

    public final void addResult(Long time) {
        this.results.add(time);
        GraphView graphView = graph.graphView;
        if (graphView != null) {
            // The current line is removed from the view and from the end of seriesList, so it must
            // be that list's last entry; it is then rebuilt from all results.
            LineGraphSeries<DataPoint> currentSeries = graph.currentSeries;
            if (currentSeries != null) {
                graphView.removeSeries(currentSeries);
                ArrayList<LineGraphSeries<DataPoint>> seriesList = graph.seriesList;
                seriesList.remove(seriesList.size() - 1);
            }
            if (results.size() != 0) {
                graph.currentSeries = new LineGraphSeries<>();
                graph.currentSeries.setDrawDataPoints(true);
                graph.currentSeries.setDataPointsRadius(6.0F);
                graph.currentSeries.setThickness(4);
                int index = 0;
                while (index < results.size()) {
                    // x is the 1-based step, y the time in seconds: results 850, 0, 1200 give
                    // points (1, 0.85), (2, 0), (3, 1.2).
                    double seconds = results.get(index).doubleValue() / 1000.0;
                    graph.currentSeries.appendData(new DataPoint(++index, seconds), true, results.size(), false);
                }
                graph.graphView.addSeries(graph.currentSeries);
                graph.seriesList.add(graph.currentSeries);
                // Indexed after adding, so the first series takes seriesColors[1]; the colours repeat
                // past the end of the table.
                graph.currentSeries.setColor(GraphController.seriesColors[graph.seriesList.size() % GraphController.seriesColors.length]);
                if (!graph.maxFixed) {
                    graph.fitViewportToData();
                }
            }
        }
        totalReactionTime = time + totalReactionTime;
        resultCount++;
        // Integer division over every time so far, misses counted as 0: 850, 0 and 1200 give 2050
        // / 3 = 683.
        Long averageTime = totalReactionTime / resultCount;

        // 1. ustawiamy kolory
        int previousColor = android.support.v4.content.ContextCompat.getColor(context, R.color.text_color);
        int currentColor = android.support.v4.content.ContextCompat.getColor(context, R.color.green_pastel);

        TimedValue item;
        // Rows 1 to currentIndex - 1 get the plain text colour and a difference against the new
        // average; row 0 and rows past the list's end are skipped.
        for (int i = 1; i < currentIndex; i++) {
            if (reactionItems.size() > i) {
                item = reactionItems.get(i);
                item.difference = TimeFormatter.formatTimeDifference(averageTime, item.timestamp);
                item.score = previousColor;
            }
        }
        // The newest row goes at currentIndex, which sendNextFrame already advanced, and is marked
        // green.
        item = new TimedValue(this.currentIndex, time, currentColor);
        item.difference = TimeFormatter.formatTimeDifference(averageTime, time);
        try {
            // If currentIndex is past the list's end, set throws and the row is dropped, while
            // roundTimes and the listener are still updated.
            reactionItems.set(currentIndex, item);
        } catch (Exception exception) {
        }
        roundTimes.add(time);
        listener.onResultAdded();
    }

    /**
     * A larger count is taken only up to the sequence size, a smaller one only if positive, and
     * the graph gets at least 2 steps. With a 10-step sequence, 12 is ignored, 3 sets 3, and 1
     * sets maxSteps 1 but graph steps 2.
     */
    public void setMaxStepCount(Integer count) {
        if (count.intValue() > this.maxSteps.intValue()) {
            if (count.intValue() <= this.sequence.size()) {
                this.maxSteps = count;
            }
        } else if (count.intValue() > 0) {
            this.maxSteps = count;
        }
        this.graph.setSteps(this.maxSteps.intValue() >= 2 ? this.maxSteps.intValue() : 2);
    }
}
