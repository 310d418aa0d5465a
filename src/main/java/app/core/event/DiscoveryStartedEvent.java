package app.core.event;

/**
 * Posted on the event bus by DeviceEventReceiver; carries no data.
 */
public class DiscoveryStartedEvent {
}
