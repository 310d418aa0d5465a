package app.update.event;

/**
 * Asks a screen to show the update alert of the given type; text fills the alert's message.
 */
public class ShowUpdateAlertEvent {
    public int type;
    public String text;

    public ShowUpdateAlertEvent(int type) {
        this.type = type;
    }
}
