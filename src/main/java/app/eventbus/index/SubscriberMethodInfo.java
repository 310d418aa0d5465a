package app.eventbus.index;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Names the method by string, so it is checked only when IndexedSubscriberInfo resolves it.
 */
public class SubscriberMethodInfo {

    public final String methodName;
    public final ThreadMode threadMode;
    public final Class<?> eventType;
    public final int priority;
    public final boolean sticky;

    /**
     * Defaults to priority 0 and not sticky, the same as the five-argument form with (0, false).
     */
    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = 0;
        this.sticky = false;
    }

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }


}
