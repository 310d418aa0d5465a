/*
 * Stand-in for Answers' custom usage event, which no registry serves.
 */
package com.crashlytics.android.answers;

public class CustomEvent {
    public final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
