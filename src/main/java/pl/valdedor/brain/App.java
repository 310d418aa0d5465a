/*
 * Builds and holds the process-wide services on startup: settings, a Bluetooth link and a device
 * source built on it, crash reporting, the default event bus, a start counter, update checks,
 * test-data migration and an ObjectBox store with a hand-built model. Other code reaches these
 * objects through the getters, the public fields or the static appContext. onCreate does not open
 * the database; it exists only after initDatabase, and closeDatabase or onTerminate closes it.
 * ready, selectedTest and ratePromptShown start at their defaults and change only through the
 * setters or direct writes to the public fields.
 */
package pl.valdedor.brain;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

import app.brain.index.BrainSubscriberIndex;
import app.brain.index.FrameClassRegistry;
import app.brain.index.PollFrameCodes;
import app.brain.index.TestFrameCodes;
import app.bluetooth.BluetoothLink;
import app.brain.db.BrainDatabase;
import app.data.objectbox.TestResultInfo;
import app.data.prefs.AppSettings;
import app.device.model.LightMapSource;
import app.test.preset.TestTemplate;
import app.help.ConfigHolder;
import app.update.AppUpdater;
import app.brain.core.util.update.migration.VersionMigrator;

import io.objectbox.BoxStore;

/**
 * Holds the app-wide objects built in onCreate; ready and selectedTest are set from outside
 * through the setters.
 */
public class App extends Application {
    public BluetoothLink bluetoothLink;
    /**
     * Stays null until initDatabase is called, which is why closeDatabase checks for null.
     */
    public BrainDatabase database;
    public static final String TAG = "App";
    public LightMapSource deviceManager;
    /**
     * Assigned as the last step of onCreate, so it is still null for any code that runs earlier in
     * onCreate.
     */
    public BoxStore boxStore = null;
    /**
     * Set at the start of onCreate and never cleared.
     */
    public static Context appContext = null;
    public AppSettings sharedPrefs = null;
    public TestTemplate selectedTest = null;
    public boolean ready = false;
    /** Whether the rate-app prompt was already considered in this process. */
    public boolean ratePromptShown = false;
    /** Whether the "what's new" screen was already opened in this process. */
    public static boolean newFunctionsInfoShown = false;
    public static boolean initialized;

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    public BluetoothLink getBluetoothLink() {
        return bluetoothLink;
    }

    public BrainDatabase getDatabase() {
        return database;
    }

    public LightMapSource getDeviceManager() {
        return deviceManager;
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public AppSettings getSharedPrefs() {
        return sharedPrefs;
    }

    public TestTemplate getSelectedTest() {
        return selectedTest;
    }

    public boolean isReady() {
        return ready;
    }

    public Boolean isTablet() {
        // Keeps only the size bits of screenLayout. Any size other than small or normal counts as
        // a tablet, including large, xlarge and undefined, so a large screen returns true.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL && screenSize != Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public void initDatabase() {
        // Each call replaces the field with a new BrainDatabase, and closeDatabase reaches only
        // the latest one.
        database = new BrainDatabase(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        String spName = getString(R.string.SP_STORAGE_PRIVATE);
        sharedPrefs = new AppSettings(this, spName);
        bluetoothLink = new BluetoothLink(this, sharedPrefs, new FrameClassRegistry(), new PollFrameCodes());
        // Built from bluetoothLink through the getter, so bluetoothLink must be assigned first.
        deviceManager = new LightMapSource(getBluetoothLink(), sharedPrefs, this, new TestFrameCodes());
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build()).build();
        Fabric.with(this, crashlyticsKit);
        // installDefaultEventBus makes this index-backed bus the one that EventBus.getDefault
        // returns. EventBus throws if a default bus already exists, so this must run before any
        // getDefault call.
        EventBusBuilder eventBusBuilder = EventBus.builder();
        eventBusBuilder.addIndex(new BrainSubscriberIndex());
        eventBusBuilder.installDefaultEventBus();
        ConfigHolder configHolder = new ConfigHolder(sharedPrefs);
        int startsCount = configHolder.config.getStartsCount();
        // Writes the count that was read plus one, so a stored 4 becomes 5; apply saves it
        // asynchronously.
        configHolder.config.prefs.edit().putInt("APP_STARTS_COUNT", startsCount + 1).apply();
        AppUpdater.setUpdateEnabled(sharedPrefs);
        AppUpdater appUpdater;
        appUpdater = new AppUpdater(this);
        appUpdater.checkForUpdates();
        // A missing key reads as 0, so on a first start the migration runs whenever the bundled
        // version is above 0.
        Integer spJsonVersion = sharedPrefs.prefs.getInt("TESTS_VERSION", 0);
        Integer packageVersion = VersionMigrator.TESTS_VERSION;
        // Stored tests are older than the bundled ones
        if (packageVersion > spJsonVersion) {
            VersionMigrator.migrate(sharedPrefs);
        }
        // ObjectBox model with the single TestResultItem entity
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId repeats the entity's id pair below, and lastPropertyId repeats the id pair
        // of seriesFinishTime, the highest property. A new property needs id 7 and a matching
        // lastPropertyId.
        modelBuilder.lastEntityId(7, 9029665629625612346L);
        modelBuilder.lastIndexId(0, 0);
        modelBuilder.lastRelationId(0, 0);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TestResultItem");
        entityBuilder.id(7, 9029665629625612346L).lastPropertyId(6, 6430320397657307677L);
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 5418482285643027574L)
                .flags(3);
        entityBuilder.property("playerId", PropertyType.Long)
                .id(2, 4880826370429968457L)
                .flags(2);
        entityBuilder.property("firstName", PropertyType.String)
                .id(3, 3530487526242070653L);
        entityBuilder.property("lastName", PropertyType.String)
                .id(4, 6643430504641132313L);
        entityBuilder.property("startTime", PropertyType.Long)
                .id(5, 4548523762850946928L)
                .flags(2);
        entityBuilder.property("seriesFinishTime", PropertyType.Long)
                .id(6, 6430320397657307677L)
                .flags(2);
        entityBuilder.entityDone();

        // The store is built from this model together with TestResultInfo.INSTANCE, which supplies
        // the entity info. androidContext lets ObjectBox place its files in the app's storage.
        BoxStoreBuilder builder = new BoxStoreBuilder(modelBuilder.build());
        builder.entity(TestResultInfo.INSTANCE);
        builder.androidContext(this);
        boxStore = builder.build();
    }

    @Override
    public void onLowMemory() {

        // Logs a custom event through the Answers kit set up in onCreate, then passes the call on
        // to the superclass.
        Answers.getInstance().logCustom(new CustomEvent("onLowMemory"));

        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // The link is disconnected before the terminate event is logged. closeDatabase closes the
        // database only where initDatabase has opened it.
        getBluetoothLink().disconnect();
        Answers.getInstance().logCustom(new CustomEvent("onTerminate"));
        super.onTerminate();
        this.closeDatabase();
    }

    /**
     * Stores the reference as given, null included, and getSelectedTest returns that same object.
     */
    public void setSelectedTest(TestTemplate selectedTest) {
        this.selectedTest = selectedTest;
    }

    public boolean isRatePromptShown() {
        return ratePromptShown;
    }

    public void setRatePromptShown(boolean ratePromptShown) {
        this.ratePromptShown = ratePromptShown;
    }

    /**
     * ready starts false and changes only here or through a direct write to the public field.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
