/*
 * Holds one display text, stored exactly as given.
 */
package app.model;

public class Label {
    public String text;

    public Label(String text) {
        this.text = text;
    }
}
