package app.device.event;

/**
 * The options menu (premium state) must be rebuilt.
 */
public class MenuReloadEvent {
}
