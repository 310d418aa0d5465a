package app.update.event;

/**
 * Asks the main screen to start the app update.
 */
public class UpdateEvent {
}
