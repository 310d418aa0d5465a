package app.device.event;

/**
 * The test list changed and its categories must be reloaded.
 */
public class CategoryReloadEvent {
}
