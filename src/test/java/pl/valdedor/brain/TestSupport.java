package pl.valdedor.brain;

import android.support.v4.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What one Robolectric test leaves behind that a real process would not outlive: App.onCreate
 * installs the default EventBus once per process and opens an ObjectBox store, and a test's
 * stand-in unit keeps the app's reading thread alive, and ButterKnife's click switch and
 * FileProvider's roots are static.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Call from each test class's @After. */
    public static void endProcess() throws Exception {
        // A connected unit's reading thread could still post a late frame to the default bus.
        UnitConnection.endAll();
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        // ButterKnife turns its clicks back on by a post that a test may end before.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // FileProvider caches its roots, which lie in this test's own storage directories.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        App app = (App) RuntimeEnvironment.getApplication();
        if (app.getBoxStore() != null) {
            app.getBoxStore().close();
        }
    }
}
