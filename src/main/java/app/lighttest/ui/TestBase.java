/*
 * Base for test presenters: a chronometer set from outside and the current run's results.
 */
package app.lighttest.ui;

import java.util.ArrayList;

import pl.valdedor.brain.ui.widget.Chronometer;

public abstract class TestBase {
    public final String tag = TestBase.class.getSimpleName();

    public Chronometer chronometer;
    public ArrayList<Long> results = new ArrayList<>();
}
