package app.brain.index;

import app.device.event.BluetoothDisconnectedEvent;
import app.device.event.CategoryReloadEvent;
import app.device.event.DeviceListReloadEvent;
import app.device.event.MenuReloadEvent;
import app.device.response.DeviceResponseParser;
import app.comm.frame.response.status.ProbeResponse;
import app.eventbus.index.IndexedSubscriberInfo;
import app.eventbus.index.SubscriberInfo;
import app.eventbus.index.SubscriberInfoIndex;
import app.eventbus.index.SubscriberMethodInfo;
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
     * Keyed by exact class. The static block below fills it once, and later register calls also
     * write to it. It is a plain HashMap with no locking, so callers on several threads must
     * coordinate.
     */
    public static final Map<Class<?>, SubscriberInfo> subscribersByClass = new HashMap<>();

    public static void register(SubscriberInfo info) {
        // Only IndexedSubscriberInfo is accepted; any other SubscriberInfo throws
        // ClassCastException. Registering the same class twice keeps the last info.
        IndexedSubscriberInfo indexedInfo = (IndexedSubscriberInfo) info;
        subscribersByClass.put(indexedInfo.subscriberClass, indexedInfo);
    }

    static {
        // Method names are plain strings, checked only when getSubscriberMethods runs. Each must
        // stay declared on the listed class, with one parameter of the listed event type.
        register(new IndexedSubscriberInfo(
                TestPlayerListActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                DeviceActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onDeviceListReloadReceived", DeviceListReloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                MasterActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                TestResultsLatestActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                TestResultsReportActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        // DeviceResponseParser, also bound to 0xB2 in FrameClassRegistry, is the event type here.
        register(new IndexedSubscriberInfo(
                BrainTestCreatorActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onFrameReceived", DeviceResponseParser.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                UserPlayerListActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        // onCategoryReload is sticky here but not in MainActivity's entry.
        register(new IndexedSubscriberInfo(
                BrainTestCreatorMenuActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onCategoryReload", CategoryReloadEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                MainActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onGoToPremium", GoToPremiumEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onUpdate", UpdateEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onShowUpdateAlert", ShowUpdateAlertEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onCategoryReload", CategoryReloadEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onMenuReload", MenuReloadEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                TestTeamListActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        register(new IndexedSubscriberInfo(
                HelpActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

        // Lookup is by exact class and super info is always null, so a subclass of
        // TestTrainingActivityAbstract is not found under its own class. The methods must be
        // declared on the abstract class itself. ProbeResponse, bound to 0x91 in
        // FrameClassRegistry, is the event for onShutdownSemaphore.
        register(new IndexedSubscriberInfo(
                TestTrainingActivityAbstract.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onShowUpdateAlert", ShowUpdateAlertEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onShutdownSemaphore", ProbeResponse.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onBluetoothDisconnected", BluetoothDisconnectedEvent.class, ThreadMode.MAIN),
                }));

    }

    /**
     * Returns null for any class not registered, including subclasses of registered ones.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscribersByClass.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
