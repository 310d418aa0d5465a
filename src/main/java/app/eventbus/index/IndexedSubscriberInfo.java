package app.eventbus.index;

import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscriber info built from method names, resolved to methods by reflection on request.
 */
public class IndexedSubscriberInfo implements SubscriberInfo {
    public final Class subscriberClass;
    public final Class<? extends SubscriberInfo> superSubscriberInfoClass;  // always null
    public final SubscriberMethodInfo[] methodInfos;

    /**
     * shouldCheckSuperclass is not stored, and superSubscriberInfoClass is always set to null.
     */
    public IndexedSubscriberInfo(
              Class subscriberClass
            , boolean shouldCheckSuperclass
            , SubscriberMethodInfo[] methodInfos
    ) {
        this.subscriberClass = subscriberClass;
        this.superSubscriberInfoClass = null;
        this.methodInfos = methodInfos;
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        int length = methodInfos.length;
        SubscriberMethod[] methods = new SubscriberMethod[length];

        for (int i = 0; i < length; i++) {
            SubscriberMethodInfo methodInfo = methodInfos[i];
            methods[i] = createSubscriberMethod(methodInfo.methodName, methodInfo.eventType,
                    methodInfo.threadMode, methodInfo.priority, methodInfo.sticky);
        }

        return methods;
    }

    @Override
    public boolean shouldCheckSuperclass() {
        return false;
    }

    @Override
    public SubscriberInfo getSuperSubscriberInfo() {
        if (superSubscriberInfoClass == null) {
            return null;
        }
        try {
            return superSubscriberInfoClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * getDeclaredMethod searches only subscriberClass itself, not its superclasses. The method
     * must take exactly one parameter of exactly eventType. A renamed or moved method fails here
     * with EventBusException, not at compile time.
     */
    public SubscriberMethod createSubscriberMethod(String methodName, Class eventType, ThreadMode threadMode, int priority, boolean sticky) {
        try {
            Method method = subscriberClass.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethod(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            throw new EventBusException("Could not find subscriber method in " + subscriberClass +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }

}
