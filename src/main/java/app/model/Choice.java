/*
 * Holds an integer option with a label and an enabled flag. The label-only constructor sets value
 * -1, and the value-only one sets an empty label.
 */
package app.model;

public class Choice {
    public String label;
    public int value;
    public boolean enabled;

    public Choice() {
    }

    public Choice(int value) {
        this.label = "";
        this.value = value;
    }

    public Choice(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public Choice(String label) {
        this.label = label;
        this.value = -1;
    }
}
