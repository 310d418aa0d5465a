/*
 * Gives EventBus a prebuilt table of which activity methods receive which events, so it can find
 * subscribers without scanning classes for annotations. The static block fills a shared map
 * through register, one SimpleSubscriberInfo per activity class, and class initialization finishes
 * before any lookup can run. getSubscriberInfo then answers EventBus's per-class queries from that
 * map. Every listed handler runs on the main thread, and several also take sticky events.
 */
package app.brain.index;

import app.device.event.BluetoothDisconnectedEvent;
import app.device.event.CategoryReloadEvent;
import app.device.event.DeviceListReloadEvent;
import app.device.event.MenuReloadEvent;
import app.device.response.DeviceResponseParser;
import app.comm.frame.response.status.ProbeResponse;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import app.premium.event.GoToPremiumEvent;
import app.update.event.ShowUpdateAlertEvent;
import app.update.event.UpdateEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.activity.BrainTestCreatorActivity;
import pl.valdedor.brain.activity.BrainTestCreatorMenuActivity;
import pl.valdedor.brain.activity.DeviceActivity;
import pl.valdedor.brain.activity.HelpActivity;
import pl.valdedor.brain.activity.MainActivity;
import pl.valdedor.brain.activity.MasterActivity;
import pl.valdedor.brain.activity.TestPlayerListActivity;
import pl.valdedor.brain.activity.TestResultsLatestActivity;
import pl.valdedor.brain.activity.TestResultsReportActivity;
import pl.valdedor.brain.activity.TestTeamListActivity;
import pl.valdedor.brain.activity.TestTrainingActivityAbstract;
import pl.valdedor.brain.activity.UserPlayerListActivity;

/**
 * Subscriber index of the app's activities.
 */
public class BrainSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact activity class. It is public and static, so entries added later through
     * register are seen by every instance of the index.
     */
    public static final Map<Class<?>, SubscriberInfo> subscribersByClass = new HashMap<>();

    /**
     * Keys the entry by the class the info itself reports, so an info cannot be filed under a
     * different class.
     */
    public static void register(SubscriberInfo info) {
        // Registering the same class twice keeps the last info.
        subscribersByClass.put(info.getSubscriberClass(), info);
    }

    static {
        // The true flag lets EventBus go on to the superclass. Each method entry is resolved by
        // name against this class, with the given event type as its single parameter, so renaming
        // a handler or changing its parameter makes registration fail.
        register(new SimpleSubscriberInfo(
                TestPlayerListActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(
                DeviceActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onDeviceListReloadReceived", DeviceListReloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(
                MasterActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(
                TestResultsLatestActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(
                TestResultsReportActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        // Here the event type is DeviceResponseParser, the class FrameClassRegistry binds to 0xB2,
        // so objects of that class posted to the bus reach onFrameReceived.
        register(new SimpleSubscriberInfo(
                BrainTestCreatorActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onFrameReceived", DeviceResponseParser.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(
                UserPlayerListActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        // The five-argument form adds priority 0, the default, and sticky true. On registration
        // this activity also gets the last CategoryReloadEvent posted as sticky, not only later
        // ones.
        register(new SimpleSubscriberInfo(
                BrainTestCreatorMenuActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onCategoryReload", CategoryReloadEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        // MainActivity mixes both forms. onCategoryReload and onBluetoothDisconnected see only
        // events posted after registration, while the premium handler, the two update handlers and
        // onMenuReload also replay the last sticky event.
        register(new SimpleSubscriberInfo(
                MainActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onGoToPremium", GoToPremiumEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onUpdate", UpdateEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onShowUpdateAlert", ShowUpdateAlertEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onCategoryReload", CategoryReloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onMenuReload", MenuReloadEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(
                TestTeamListActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(
                HelpActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        // ProbeResponse, which FrameClassRegistry binds to 0x91, is delivered to
        // onShutdownSemaphore. Because getSubscriberInfo looks up the exact class, only a query
        // for TestTrainingActivityAbstract itself returns this entry.
        register(new SimpleSubscriberInfo(
                TestTrainingActivityAbstract.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onShowUpdateAlert", ShowUpdateAlertEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onShutdownSemaphore", ProbeResponse.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A plain HashMap lookup: a subclass or an unregistered class gets null, and no superclass
        // walk happens here.
        SubscriberInfo info = subscribersByClass.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null reports that the index has no entry for this class. Both branches return what
            // the map lookup returned.
            return null;
        }
    }
}
