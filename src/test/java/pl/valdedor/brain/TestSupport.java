package pl.valdedor.brain;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * What one Robolectric test leaves behind that a real process would not outlive: App.onCreate
 * installs the default EventBus once per process and opens an ObjectBox store.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Call from each test class's @After. */
    public static void endProcess() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        App app = (App) RuntimeEnvironment.getApplication();
        if (app.getBoxStore() != null) {
            app.getBoxStore().close();
        }
    }
}
