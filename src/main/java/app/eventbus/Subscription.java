package app.eventbus;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Pairs one subscriber object with one of its methods.
 */
public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;

    // volatile so a change made in one thread is seen at once by other threads
    public volatile boolean active;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // Subscribers match by identity, not equals, so two equal but distinct objects stay
            // separate subscriptions.
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The same subscriber object always gives the same sum, which keeps this in line with the
        // identity check in equals.
        return subscriber.hashCode() + subscriberMethod.hashCode();
    }
}
