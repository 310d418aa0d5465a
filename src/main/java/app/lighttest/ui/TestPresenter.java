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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.valdedor.brain.R;
import pl.valdedor.brain.data.lighttest.model.LightsException;

/**
 * Runs one light test: each step ends with a device frame or a timeout, and either one records a
 * result in milliseconds.
 */
public class TestPresenter extends TestBase {

    public TestPresenter(
        TestTemplate sequence, BluetoothLink lightController, LightMapSource newMapSource,
        Context appContext
    ) {
        this.sequence = sequence;
        this.lightController = lightController;
        // The link gets a weakly held handler, so it does not keep this presenter reachable.
        this.linkHandler = new WeakHandler(this);
        this.lightController.addListener(linkHandler);
        // Field initializers, including graph, run before this body.
        graph.setSteps(sequence.size());
        colorMap = newMapSource.getLightAddresses();
        context = appContext;
        maxSteps = sequence.size();
    }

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
     * Acts only on frame responses, and only while a chronometer is attached and a test is
     * running.
     */
    public static void dispatchMessage(TestPresenter thisPresenter, Message msg) {
        if (thisPresenter.chronometer == null) {
            return;
        }
        String tag = thisPresenter.tag2;
        String log = "message received: " + msg.what;
        // 178: test frame response
        if (msg.what != 178) return;
        DeviceResponseParser frame = (DeviceResponseParser) msg.obj;
        String address = frame.addressHex();
        Long time = frame.responseTimeMs;
        if (!thisPresenter.running) {
            tag = thisPresenter.tag2;
        } else {
            tag = thisPresenter.tag2;
            String str2 = "handle test frame. frame address: " + address + " current index: " + (thisPresenter.currentIndex - 1) + ", time: " + (time / 1000);
            // Cancelled first, or the timeout would also record 0 and advance.
            thisPresenter.cancelPendingFrame();
            // 657920 marks a missed light
            if (time.longValue() == 657920L) {
                // A missed light counts as 0 ms, like a timeout.
                time = 0L;
            }
            thisPresenter.addResult(time);
            // Dimmed mode arms no timeout and does not advance on a response.
            if (!thisPresenter.dimmed) {
                try {
                    thisPresenter.sendNextFrame();
                } catch (Exception exception) {
                    Log.e(thisPresenter.tag2, "Error when sending frame !");
                    Crashlytics.logException(exception);
                }
            }
        }
    }

    public void sendLights() {
        try {
            lightController.sendBytes(new DevPreset().get(0).encode(
                colorMap, Boolean.valueOf(false), level, brightness, Boolean.valueOf(false)));
        } catch (LightsException e) {
            Crashlytics.logException(e);
        }
    }

    // logika
    public final String tag2 = TestPresenter.class.getSimpleName();
    public int currentIndex = 0;
    public long totalReactionTime = 0;
    public int resultCount = 0;
    public Integer level = 5;
    public Float brightness = 0f;
    public boolean enabled = true;
    public boolean reversed = false;
    public boolean looping = false;
    public boolean dimmed = false;
    public TestTemplate sequence;
    /**
     * Indices from the last successful write, handed to the next frame's encoder.
     */
    public List<Integer> lastLights = null;

    public BluetoothLink lightController;
    public static final Long DELAY_MS = 1000L;
    public Handler handler = new Handler();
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
            Log.e(tag2, "Error when launching test !");
            Crashlytics.logException(exception);
        }
    }

    public boolean running = false;

    /**
     * Continues a paused run with the step at currentIndex.
     */
    public void resume() {
        paused = false;
        startSendingFrames();
    }

    /**
     * Manual run: no countdown and no step timeouts (dimmed); the first step is sent now and each
     * further one by the next-step button.
     */
    public final void startManualSequence() {
        startTest();
    }

    public final void startTest() {
        if (running) {
            String tag2 = this.tag2;
            return;
        }
        // Set before the first frame so its response is not dropped.
        running = true;
        this.currentIndex = 0;
        chronometer.start();
        // Only results is reset; roundTimes, reactionTimes and the average totals keep earlier
        // tests.
        this.results.clear();
        try {
            sendNextFrame();
        } catch (Exception exception) {
            Log.e(tag2, "Error when launching test !");
            Crashlytics.logException(exception);
        }
    }

    /**
     * Counts down from step from to 0, sleeping on the calling thread, then starts the test; from
     * must index the sequence.
     */
    public final void startSequence(TestTemplate sequence, int from) {
        if (from > 9 || from < 0)
            throw new IllegalArgumentException("Start from must be 0-9 sec");
        StepEncoderBase encoder = sequence.get(from);
        try {
            String tag = tag2;
            String log = "startingSequence: " + from;
            lightController.sendBytes(encoder
                .encode(colorMap, Boolean.valueOf(true), level, Float.valueOf(0.0f),
                    Boolean.valueOf(false)));
        } catch (LightsException exception) {
            Crashlytics.logException(exception);
        }
        // Steps above 0 wait frameTimeout less 200 ms, step 0 half of it less 200: from = 2 with 1
        // s timeouts sleeps 800 + 800 + 300 ms.
        if (from > 0) {
            SystemClock.sleep((long) ((encoder.frameTimeout * 1000) - 200));
            startSequence(sequence, from - 1);
            return;
        }
        SystemClock.sleep((long) ((encoder.frameTimeout * 500) - 200));
        startTest();
    }

    public final void sendNextFrame() {
        // With looping and a positive maxSteps, the end-of-sequence branch below is never reached.
        if (looping && currentIndex >= this.maxSteps.intValue()) {
            currentIndex = 0;
        }
        String tag2 = this.tag2;
        String log = "sendNextFrame: " + currentIndex;
        if (this.listener != null) {
            String tag3 = this.tag2;
            String str = "onTestStepChanged: " + currentIndex;
            this.listener.onStepChanged(Integer.valueOf(currentIndex));
        }
        if (currentIndex >= this.maxSteps.intValue()) {
            TestListener testListener = this.listener;
            if (testListener != null) {
                testListener.onSequenceDone();
            }
            String tag4 = this.tag2;
            finishTest();
            sendResetLights();
            return;
        }
        // Every step must be a RandomizableStepEncoder or this cast throws.
        RandomizableStepEncoder currentFrame = (RandomizableStepEncoder) sequence.get(currentIndex);
        currentFrame.previousActiveIndices = this.lastLights;
        currentFrame.nonRandomizedCount = sequence.delay;
        // Incremented before the write, so currentIndex is one past the pending step.
        currentIndex++;
        try {
            Float frameTimeout = brightness;
            if (dimmed) {
                // A manual run's frames carry 25 s; the field keeps the user's extra timeout.
                frameTimeout = Float.valueOf(25.0f);
                String str2 = tag2;
            }
            lightController.sendBytes(
                currentFrame.encode(colorMap, 
                    Boolean.valueOf(enabled),
                    level,
                    frameTimeout,
                    Boolean.valueOf(reversed)
                )
            );
            this.lastLights = currentFrame.previousActiveIndices;
        } catch (LightsException exception) {
            Crashlytics.logException(exception);
            // Unless dimmed, the timeout below is still armed, so the failed step records 0.
            Toast.makeText(context, R.string.light_test_not_enough_lights,
                Toast.LENGTH_LONG).show();
        }
        if (!this.dimmed) {
            // Seconds to ms: 1.5 s gives 1500, waited as 2500 with DELAY_MS.
            long timeout = (long) (currentFrame.clampFrameTimeout(this.brightness) * 1000.0f);
            this.pendingFrame = () -> {
                String lTag = tag2;
                addResult(0L);
                sendNextFrame();
            };
            long timeout2 = DELAY_MS + timeout;
            String tag5 = tag2;
            String str3 = "App wait for frame: " + timeout2 + " ms";
            handler.postDelayed(pendingFrame, timeout2);
        }
    }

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
        // Needs chronometer and listener set; elapsed time is read before stopping.
        Long time = chronometer.getTimeElapsed();
        String tag = tag2;
        String log = "finishTest. time: " + time;
        chronometer.stop();
        running = false;
        reactionTimes.add(time);
        // Cleared so the next addResult starts a new series instead of replacing this one.
        graph.currentSeries = null;
        listener.onTestFinished(time, reactionTimes, roundTimes);
        // Index of the last finished test: 0 after the first.
        listener.onMaxStepsChanged(reactionTimes.size() - 1);
    }

    public final void sendResetLights() {
        try {
            lightController.sendBytes(new ClearAllPreset().get(0)
                .encode(colorMap, false, 1, 0.0f, false));
        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
                .show();
        }

    }

    public HashMap<Integer, String> colorMap;

    public Integer maxSteps;
    public Context context;
    public List<TimedValue> reactionItems; // one item for every step
    public ArrayList<Long> reactionTimes = new ArrayList<>(); // total time of every finished test
    public ArrayList<Long> roundTimes = new ArrayList<>(); // every added reaction time

    // graph
    public GraphController graph = new GraphController();

    // listener
    public TestListener listener;

    /**
     * Records a result, redraws the current series and relabels list items against the running
     * average.
     */
    public final void addResult(Long time) {
        String tag = tag2;
        String log = "addResult: " + time;
        this.results.add(time);
        GraphController graph = this.graph;
        ArrayList<Long> results = this.results;
        GraphView graphView = graph.graphView;
        if (graphView != null) {
            LineGraphSeries<DataPoint> currentSeries = graph.currentSeries;
            if (currentSeries != null) {
                String graphTag = GraphController.TAG;
                // The current series is assumed to be the last entry in seriesList.
                graphView.removeSeries(currentSeries);
                ArrayList<LineGraphSeries<DataPoint>> seriesList = graph.seriesList;
                seriesList.remove(seriesList.size() - 1);
            }
            if (results.size() == 0) {
                String graphTag = GraphController.TAG;
            } else {
                String graphTag = GraphController.TAG;
                String graphLog = "updateGraph | added series: " + Arrays.toString(results.toArray());
                graph.currentSeries = new LineGraphSeries<>();
                graph.currentSeries.setDrawDataPoints(true);
                graph.currentSeries.setDataPointsRadius(6.0F);
                graph.currentSeries.setThickness(4);
                int index = 0;
                while (index < results.size()) {
                    double seconds = results.get(index).doubleValue() / 1000.0;
                    String pointTag = GraphController.TAG;
                    String pointLog = "Add to diagram: " + seconds;
                    // x runs 1..n and y is in seconds: [1200, 0] plots (1, 1.2) and (2, 0.0).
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
        long total = totalReactionTime;
        // Totals span every result since construction, zeros included; integer division makes 801
        // and 0 average 400 ms.
        totalReactionTime = time + total;
        resultCount++;
        int currentIndex = this.currentIndex;
        Long averageTime = totalReactionTime / resultCount;

        // 1. ustawiamy kolory
        int previousColor = android.support.v4.content.ContextCompat.getColor(context, R.color.text_color);
        int currentColor = android.support.v4.content.ContextCompat.getColor(context, R.color.green_pastel);

        tag = tag2;
        String str3 = "(AVG) AVG reaction time: " + averageTime;
        String str4 = tag2;
        String str5 = "(AVG) Current reaction time: " + time;
        TimedValue item;
        // currentIndex is 1-based here, so earlier items are 1..currentIndex-1 and slot 0 is not
        // touched.
        for (int i = 1; i < currentIndex; i++) {
            if (reactionItems.size() > i) {
                item = reactionItems.get(i);
                tag = tag2;
                str3 = "(AVG) Diff time: " + i + ". " + (averageTime.longValue() - time.longValue());
                item.difference = TimeFormatter.formatTimeDifference(averageTime, item.timestamp);
                item.score = previousColor;
            }
        }
        item = new TimedValue(this.currentIndex, time, currentColor);
        item.difference = TimeFormatter.formatTimeDifference(averageTime, time);
        try {
            // An out-of-range index is swallowed and the item lost; the list needs maxSteps + 1
            // entries.
            reactionItems.set(currentIndex, item);
        } catch (Exception exception) {
            tag = tag2;
            str3 = "updateReactionList: out of bonds " + currentIndex + " / " + this.reactionItems
                .size();
        }
        roundTimes.add(time);
        listener.onResultAdded();
    }

    /**
     * Raising is capped at sequence.size() and lowering needs a positive count: with size 10 and
     * max 5, 12 and 0 are ignored, 8 and 1 accepted.
     */
    public void setMaxStepCount(Integer count) {
        String str3;
        String tag2;
        if (count.intValue() > this.maxSteps.intValue()) {
            if (count.intValue() <= this.sequence.size()) {
                this.maxSteps = count;
            }
        } else if (count.intValue() > 0) {
            this.maxSteps = count;
        }
        // The graph always gets at least 2 steps.
        this.graph.setSteps(this.maxSteps.intValue() >= 2 ? this.maxSteps.intValue() : 2);
        tag2 = this.tag2;
        str3 = "Current MaxStepCount: " + count;
    }
}
