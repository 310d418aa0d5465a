package app.premium.event;

/**
 * Asks the main screen to offer the premium subscription.
 */
public class GoToPremiumEvent {
}
