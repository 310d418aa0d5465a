/*
 * Training events that ButtonPanel.applyEvent maps to button-enable flag sets.
 */
package app.training;

public enum TestEvent {
    AfterStart,
    AfterStop,
    AfterReset,
    AfterNewResult,
    AfterAddingNewSeries,
    AfterLastResult,
    AfterCountEnd,
    Init,
    LastSeriesFinished
}
