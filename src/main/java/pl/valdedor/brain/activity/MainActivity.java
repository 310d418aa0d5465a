/*
 * Main screen of the app. On first run (no teams stored) it seeds the database with a default
 * test, team, player and one sample result. It then loads the test catalogue on a background task
 * and groups the programs into categories for a spinner and a test list. Picking a test fills the
 * description panel, and the training and test buttons pass it on through TestLoaderActivity.
 * Billing, update and EventBus callbacks share the isPremium, isActive and testCategories fields.
 * loadTestCategories, onCategoryReload and LoadTestsTask work together through a null
 * testCategories meaning "reload needed".
 */
package pl.valdedor.brain.activity;

import app.util.AppUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

import app.bluetooth.BluetoothLink;
import app.device.event.BluetoothDisconnectedEvent;
import app.device.event.CategoryReloadEvent;
import app.device.event.MenuReloadEvent;
import app.device.light.LightGroup;
import app.device.light.LightEntry;
import app.device.program.Program;
import app.test.preset.TestFromData;
import app.test.preset.TestTemplate;
import app.device.model.LightMapSource;
import app.brain.db.BrainDatabase;
import app.brain.db.DbSchema;
import app.data.model.LabelSetRef;
import app.data.model.IdList;
import app.data.model.item.LabelSet;
import app.data.model.item.ResultRow;
import app.data.prefs.AppSettings;
import app.brain.listeners.MainCategorySelectedListener;
import app.adapter.TestSpinnerAdapter;
import app.adapter.BrainTestAdapter;
import app.model.Choice;
import app.brain.core.utils.billing.BillingController;
import app.brain.core.utils.billing.client.BillingManager;
import app.brain.core.utils.billing.client.SkuDetailsCallback;
import app.brain.core.utils.billing.client.SkuDetailsRequest;
import app.premium.event.GoToPremiumEvent;
import app.address.PrefixTracker;
import app.help.HelpDialogs;
import app.json.JsonReader;
import app.json.JsonFileWriter;
import app.ui.rating.RateListener;
import app.brain.core.utils.remote.tests.RemoteTests;
import app.update.AppUpdater;
import app.update.event.ShowUpdateAlertEvent;
import app.update.event.UpdateEvent;
import app.brain.core.utils.test.TestStarter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class MainActivity extends AppCompatActivity
    implements SkuDetailsCallback {

  /**
   * Tag prefixed to this activity's log and console output.
   */
  public static final String TAG = MainActivity.class.getSimpleName();
  public DrawerLayout drawer;
  public NavigationView navigationView;
  public Spinner comboTestCategory;
  public Button btnTestStart;
  public TableLayout tlTestDescription;
  public ListView lvTestTypeList;
  public TextView tvDescDifficulty;
  public TextView tvDescSteps;
  public TextView tvDescSound;
  public TextView tvDescErrBrake;
  public TextView tvDescStability;
  public TextView tvDescAction;
  public RelativeLayout rlProgressLayout;
  public LinearLayout llStartButtons;
  public Toolbar toolbar;
  public View viewPremium;
  public RadioGroup groupPremium;
  public RadioButton btnOneMonth;
  public RadioButton btnThreeMonths;
  public RadioButton btnTwelveMonths;
  public Button btnPurchase;
  public App app;
  public AppSettings appPreferences;
  public LightMapSource deviceManager;
  public BluetoothLink bluetoothService;
  public ArrayList<LightGroup> testCategories;
  /**
   * True between onStart and onStop while the premium panel is hidden. setPremiumMode, onStop and
   * the exit-with-devices button clear it. It gates the disconnect dialog and the immediate
   * category reload.
   */
  public boolean isActive = false;
  public LightGroup selectedCategory;
  public BrainTestAdapter testTypeAdapter;
  public TestStarter testStarter;
  /**
   * Filled by LoadTestsTask from the user tests file length and passed as an extra to the test
   * creator screen.
   */
  public int privateTestsCount = 0;
  /**
   * Filled by LoadTestsTask from the length of the remote or bundled catalogue, whichever was
   * parsed. Private programs are stored after this many public ones.
   */
  public int publicTestsCount = 0;
  public boolean isPremium = false;
  /**
   * Each price stays empty until a successful SKU query returns that subscription, and is then
   * formatted into its radio button label.
   */
  public String priceOneMonth = "";
  public String priceThreeMonths = "";
  public String priceTwelveMonths = "";
  public AppUpdateManager appUpdateManager;
  /**
   * Highest prefix value PrefixTracker finds over the device manager's lights. It is the mask
   * passed to every filterByMask call, so the list and its click mapping must use the same value.
   */
  public int detectedType;
  public BillingManager billingManager;
  /**
   * Tells the list click handler whether the adapter holds the grouped list with category title
   * rows or a flat list of one category.
   */
  public boolean allCategoriesSelected;
  public BillingController billingController;




  /**
   * Static accessors let the inner task and helper classes read and write this activity's state.
   * Each setter returns the value it stored.
   */
  public static ArrayList getTestCategories(MainActivity activity) {
    return activity.testCategories;
  }

  public static LightGroup getSelectedCategory(MainActivity activity) {
    return activity.selectedCategory;
  }

  public static App getApp(MainActivity activity){
    return activity.app;
  }

  public static int getPublicTestsCount(MainActivity activity) {
    return activity.publicTestsCount;
  }

  public static int getPrivateTestsCount(MainActivity activity) {
    return activity.privateTestsCount;
  }

  public static AppSettings getAppPreferences(MainActivity activity) {
    return activity.appPreferences;
  }

  public static ArrayList setTestCategories(MainActivity activity, ArrayList categories) {
    activity.testCategories = categories;
    return categories;
  }

  public static LightGroup setSelectedCategory(MainActivity activity, LightGroup category) {
    activity.selectedCategory = category;
    return category;
  }

  public static int setPrivateTestsCount(MainActivity activity, int count) {
    activity.privateTestsCount = count;
    return count;
  }

  public static int setPublicTestsCount(MainActivity activity, int count) {
    activity.publicTestsCount = count;
    return count;
  }

  /**
   * Only ever hides the premium panel, when the billing controller reports premium. It never opens
   * the panel for non-premium users.
   */
  public void updatePremiumState() {

    isPremium = checkPremiumStatus();
    new StringBuilder().append("is premium: ").append(isPremium).toString();


    if (isPremium) {
      setPremiumMode(false);
    }
  }

  /**
   * Accepting does not open the premium panel directly. It starts the price query, and the panel
   * appears only if that query succeeds.
   */
  public void showPremiumDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setIcon(R.drawable.ic_shop_black_24dp);
    String title = getString(R.string.test_activity_need_premium_title);
    builder.setTitle(title);
    String message = getString(R.string.test_activity_need_premium_message);
    builder.setMessage(message);
    builder.setPositiveButton(getString(R.string.test_activity_premium_activity),
        (dialog, which) -> {
          dialog.dismiss();
          loadPremiumPrices();
        });
    builder.setNeutralButton(getString(R.string.test_activity_premium_no),
        (dialog, which) -> {
          dialog.dismiss();
        });
    builder.show();
  }

  /**
   * Queries subscription SKU details asynchronously. The callback fills the three price fields,
   * relabels the radio buttons and shows the premium panel. A failed query shows a toast instead,
   * and an empty result only prints the code.
   */
  public final void loadPremiumPrices() {
    billingManager.querySkuDetailsAsync("subs",
        SkuDetailsRequest.getSkuList("subs"),
            (responseCode, details) -> {
              // Response code 0 is the billing library's success code. Any other code leaves the
              // prices and panel unchanged.
              if (responseCode != 0) {
                Log.w(TAG, "Unsuccessful query for " + "type: " + "subs. " + "Error code: " 
                    + responseCode);
                Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT)
                    .show();
              } else if (details != null && details.size() > 0) {


                new StringBuilder().append("sku details: size ").append(details.size()).toString();

                for (int i = 0; i < details.size(); i++) {

                  new StringBuilder().append("detail: ").append(details.get(i)).toString();

                  // Returned SKUs are matched by id and unknown ids are ignored. A subscription
                  // missing from this result keeps its previous price, which is empty on the first
                  // query.
                  switch (((SkuDetails) details.get(i)).getSku()) {
                    case "brain_one_month":
                      priceOneMonth = ((SkuDetails) details.get(i)).getPrice();

                      new StringBuilder().append("1 m price: ").append(priceOneMonth).toString();

                      break;
                    case "brain_three_months":
                      priceThreeMonths = ((SkuDetails) details.get(i)).getPrice();

                      new StringBuilder().append("3 m price: ").append(priceThreeMonths).toString();

                      break;
                    case "brain_twelve_months":
                      priceTwelveMonths = ((SkuDetails) details.get(i)).getPrice();

                      new StringBuilder().append("12 m price: ").append(priceTwelveMonths).toString();

                      break;
                  }
                }
                // Labels are set after the loop, so all three are refreshed even if only some SKUs
                // came back.
                btnOneMonth.setText(getString(R.string.premium_one_month, priceOneMonth));
                btnThreeMonths.setText(getString(R.string.premium_three_months, priceThreeMonths));
                btnTwelveMonths.setText(getString(R.string.premium_twelve_months, priceTwelveMonths));

                setPremiumMode(true);


              } else {
                System.out.println("premium " + responseCode);
              }
            }
    );
  }

/******************
 ******************SUPER START**************
 ******************/

   @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps the display on for as long as this window is showing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Inner Objects
    app = (App) getApplication();
    // Settings, the device manager and the Bluetooth link come from the App instance and are
    // shared with other screens.
    appPreferences = app.getSharedPrefs();
    deviceManager = app.getDeviceManager();
    bluetoothService = app.getBluetoothLink();
    // Start tests
    testStarter = new TestStarter(this, deviceManager);
    // Billing
    billingController = new BillingController(this);
    // The manager is given the controller's updates listener, so purchase updates reach the
    // controller that checkPremiumStatus later reads.
    billingManager = new BillingManager(this, billingController.updatesListener);


    // The devices and the database are set up before getDatabase() is first read below.
    deviceManager.addDefaultLight();
    // Must run before getDatabase() is used, as the existing comment notes. Every seeding step
    // below depends on it.
    app.initDatabase();

    // An empty team list marks a first run. Only then are the default test, team, player and
    // sample result written.
    if (app.getDatabase().getTeamList().size() == 0) {
      BrainDatabase database = app.getDatabase();
      // Scans stored test types for the default test id. The loop stops at the first match, so
      // duplicates do not matter.
      Boolean defaultTestExists = null;
      ArrayList<LightEntry> testTypes = database.getLightTestItemList();
      defaultTestExists = false;
      for (int i = 0; i < testTypes.size(); i++) {
        if (testTypes.get(i).info.number.equals(DbSchema.defaultTestId.intValue())) {
          defaultTestExists = true;
            break;
          }
        }
      // Builds the default program: 6 lights, difficulty id 1 and DbSchema.defaultTestSteps steps.
      // It is stored under the name "DEFAULT".
      if (!defaultTestExists) {
        Program program = new Program();
        program.programId = DbSchema.defaultTestId.intValue();
        program.usedLightsCount = 6;
        program.difficultyLevelId = 1;
        program.stepsCount = DbSchema.defaultTestSteps.intValue();
       database.addListItem(new LightEntry("DEFAULT", new TestFromData(program)));
      }

      // Opens a writable handle on the helper's db field for the raw insert into the TEAMS table
      // below.
      database.db = database.getWritableDatabase();

      // inserting row
      ContentValues values = new ContentValues();
      // Only the first team column is set. Any other columns take their table defaults.
      values.put(DbSchema.teamColumns[0], "TestYou");

      // insert row
      database.db.insert("TEAMS", null, values);


      // Player record whose first value is the same team name inserted above.
      LabelSet playerData = new LabelSet("TestYou", "Name", "Surname", "2000-01-01");
      database.addPlayer(new LabelSetRef(playerData));

      ResultRow result = null;
      ArrayList<Long> timeList = new ArrayList<>();
      Random random = new Random();
      long sum = 0;
      // One random time per default step, each from 500 to 899 ms because nextInt(400) gives 0 to
      // 399. Example: 512, 870 and 640 give sum 2022.
      for (int i = 0; i < DbSchema.defaultTestSteps; i++) {
        timeList.add((long) (random.nextInt(400) + 500));
        sum += timeList.get(timeList.size() - 1);
      }
      // The team id is looked up by name, and the result is tied to the first player listed for
      // that team.
      int id = database.getTeamID("TestYou");
      long userId = database.getPlayerList(new Choice(id), false)
          .get(0).id;
      // The sum and the per-step list are stored together as the result's times.
      IdList times = new IdList(sum, timeList);
      result = new ResultRow();
      result.teamId = id;
      result.playerId = userId;
      result.testId = DbSchema.defaultTestId;
      result.times = times;
      result.startTime = System.currentTimeMillis();
      database.addTestResult(result);
    }

    // The layout must be inflated before ButterKnife.bind, which looks up the view fields in it.
    // Every view field is used only after this point.
    setContentView(R.layout.activity_main);
    // Bind butterknife
    ButterKnife.bind(this);
    // Setup toolbar
    toolbar.setTitle("");
    // The title is cleared first, so the toolbar shows no title text once it becomes the action
    // bar.
    setSupportActionBar(toolbar);
    // Setup drawer
    ActionBarDrawerToggle drawerToggle =
        new ActionBarDrawerToggle(this,
            drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
    // The toggle is registered as a drawer listener so its indicator follows the drawer's open and
    // closed states.
    drawer.addDrawerListener(drawerToggle);
    // Sync the drawer indicator with the drawer state
    drawerToggle.syncState();

    // This replaces the toggle's default handling. With the premium panel up, the back-arrow icon
    // closes the panel instead of opening the drawer.
    toolbar.setNavigationOnClickListener(v -> {
      if (viewPremium.getVisibility() == View.VISIBLE) {
        setPremiumMode(false);
      } else {
        // Open the drawer
        drawer.openDrawer(Gravity.START);
      }
    });

    // Computed once at creation from the lights known at that moment.
    detectedType = new PrefixTracker(deviceManager.lights).maxPrefixValue;

    // Also called from onResume. The null check inside means the load started here is not repeated
    // there.
    loadTestCategories();
    navigationView
        .setNavigationItemSelectedListener(item -> {
          // Handles each drawer entry. Only the test-select entry closes the drawer; the other
          // entries open a screen or a web address.
          switch (item.getItemId()) {
            case R.id.nav_devices:
              // The device screen opens only with a live Bluetooth link. Otherwise a toast
              // explains why.
              if (bluetoothService.isConnected())
                startActivity(new Intent(app, DeviceActivity.class));
              else
                Toast.makeText(app, "You must first connect to the Bluetooth gate",
                    Toast.LENGTH_LONG).show();

              break;
            case R.id.nav_test_select:
              drawer.closeDrawer(Gravity.START);
              break;
            case R.id.nav_master:
              startActivity(new Intent(app, MasterActivity.class));
              break;
            case R.id.nav_test_creator:
              Intent i = new Intent(app, BrainTestCreatorMenuActivity.class);
              i.putExtra(getString(R.string.private_tests), privateTestsCount);
              i.putExtra(getString(R.string.public_tests), publicTestsCount);
              startActivity(i);
              break;
            case R.id.nav_shop:
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.shop_test_you))));
              break;
            case R.id.nav_test_results_report:

              startActivity(new Intent(app, TestResultsReportActivity.class));

              break;
            case R.id.nav_play_store:
              startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse(getString(R.string.play_store_apps_url))));
              break;
            case R.id.nav_user_player_list:
              startActivity(new Intent(app, UserPlayerListActivity.class));
              break;
            case R.id.nav_help:
              startActivity(new Intent(app, HelpActivity.class));
              break;
            case R.id.nav_video_tutorials:
              startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse(getString(R.string.video_tutorials_url))));
          }
          // Returning false keeps NavigationView from marking the tapped item as selected.
          return false;
        });

    // Allow network operations on the main thread
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());


    // Select premium payment period radio group listener
    groupPremium.setOnCheckedChangeListener(
        (group, checkedId) -> {
          // Trigger purchase button displaying
          if (!btnOneMonth.isChecked()
              && !btnThreeMonths.isChecked()
              && !btnTwelveMonths.isChecked()) {
            // Purchase stays hidden while no period is chosen. clearCheck in setPremiumMode brings
            // it back to this state.
            btnPurchase.setVisibility(View.INVISIBLE);
          } else {
            btnPurchase.setVisibility(View.VISIBLE);
          }
        });

    // Registration delivers any pending sticky events to the sticky subscribers right away. The
    // matching unregister is in onDestroy.
    EventBus.getDefault().register(this);


   }



  @Override
  public void onDestroy() {

    // The billing manager is released before unregistering, and super.onDestroy runs last.
    if (billingManager != null) {
      billingManager.destroy();
    }

    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the app update flow
    if (requestCode == 1 && resultCode != RESULT_OK) {
      new StringBuilder().append(" onActivityResult: Update flow failed! Result code: ")
          .append(resultCode).toString();
      System.out.println(TAG + " onActivityResult: Update flow failed! Result code: " + resultCode);
      // When the update flow started with request code 1 ends with any other result, the update
      // alert is shown instead.
      new AppUpdater(this).showUpdateAlert(new ShowUpdateAlertEvent(4));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads only when testCategories was cleared, for example by onCategoryReload while the
    // screen was inactive.
    loadTestCategories();
    AppUpdateManager updateManager = appUpdateManager;
    // appUpdateManager is set only by checkForAppUpdate, so no update check runs here before an
    // UpdateEvent has been handled.
    if (updateManager != null) {
      updateManager.getAppUpdateInfo().addOnSuccessListener(
          appUpdateInfo -> {
            new StringBuilder().append(" onResume: appUpdateInfo.updateAvailability() ")
                .append(appUpdateInfo.updateAvailability()).toString();
            System.out.println(
                TAG + " onResume: appUpdateInfo.updateAvailability() " + appUpdateInfo.updateAvailability());
            // Resume an update flow that is already in progress
            if (appUpdateInfo.updateAvailability() == 3 && appUpdateInfo.installStatus() == 2) {
              try {
                // Uses the same update type and request code 1 as checkForAppUpdate, so
                // onActivityResult handles both flows.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 1);
              } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
              }
            }
          });
    }
    BillingManager manager = billingManager;
    // Purchases are re-queried only if the billing manager's last response code was 0, the success
    // code.
    if (manager != null && manager.responseCode == 0) {
      manager.queryPurchases();
    }
    // Premium state is refreshed before the menu is invalidated, because onPrepareOptionsMenu
    // picks its menu from isPremium.
    updatePremiumState();
    invalidateOptionsMenu();
    // Show the new functions info once per app run when a newer version was not seen yet
    if (((App) getApplication()).getSharedPrefs().prefs.getInt("LAST_SEEN_NEW_FUNCTION_VERSION_CODE", -1)
        < NewFunctionsInfoActivity.getAppVersionCode(app) && !App.newFunctionsInfoShown) {
      // The static flag limits this screen to once per process, even when the stored version code
      // stays lower.
      App.newFunctionsInfoShown = true;
      startActivity(new Intent(getApplicationContext(), NewFunctionsInfoActivity.class));
    }
    // The start button is shown again on every resume.
    btnTestStart.setVisibility(View.VISIBLE);
  }

/******************
 ******************SUPER END**************
 ******************/




/*******************
 *******************DISPLAY AND EVENTS START******
 *******************/

  public void onDifficultyClick() {
    // The handler instance is a shared static one, so the click count and timestamp survive across
    // calls and screen instances.
    if (HelpDialogs.instance == null) {
      HelpDialogs.instance = new HelpDialogs();
    }
    HelpDialogs easterEgg = HelpDialogs.instance;
    easterEgg.context = this;
    // Count fast consecutive clicks
    if (SystemClock.elapsedRealtime() - easterEgg.timestamp < 300L) {
      // A click within 300 ms of the previous one extends the streak. A slower click restarts it
      // at 1.
      easterEgg.clicks++;
    } else {
      easterEgg.clicks = 1;
    }
    easterEgg.timestamp = SystemClock.elapsedRealtime();
    // From the 11th click a countdown toast appears. The 12th click shows "3... ;)".
    if (easterEgg.clicks > 10) {
      Toast.makeText(easterEgg.context, (15 - easterEgg.clicks) + "... ;)", Toast.LENGTH_SHORT)
          .show();
    }
    // At 15 or more fast clicks the non-cancelable dialog opens. Its three buttons hand off to the
    // shared handler.
    if (easterEgg.clicks >= 15) {
      AlertDialog.Builder builder = new AlertDialog.Builder(easterEgg.context);
      builder.setMessage("Easter egg ;)");
      builder.setCancelable(false);
      builder.setPositiveButton("Go website", easterEgg::openWebsite);
      builder.setNeutralButton("Send mail", easterEgg::sendFeedbackEmail);
      builder.setNegativeButton("Close", easterEgg::dismissWithMessage);
      builder.create().show();
    }
  }

  /******************
 ******************DISPLAY AND EVENTS END******
 ******************/




/*******************
 *******************ADDITIONAL METHODS START***********
 *******************/

  public final boolean checkBluetoothConnected() {
        /* if bluetooth not connected show a toast and ignore */
    if (!bluetoothService.isConnected()) {
      // Callers must stop when this returns false. The toast is the only feedback the user gets.
      Toast.makeText(this, R.string.test_select_connect_bt_device, Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }






  /**
   * Asks the controller to query purchases and returns its premium flag as read right after that
   * call.
   */
  public boolean checkPremiumStatus() {
    BillingController controller = billingController;
    controller.queryPurchases();
    return controller.premium;
  }

/*******************
 *******************ADDITIONAL METHODS STOP*************
 *******************/



/*******************
 *******************BASIC ACTIONS EVENTS START*******
 *******************/

  @Override
  public void onBackPressed() {
    // Back closes the drawer first, then the premium panel. Only when both are closed does it ask
    // about exiting.
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else if (viewPremium.getVisibility() == View.VISIBLE) {
      setPremiumMode(false);
    } else {
      AlertDialog.Builder confirmCloseApp = new AlertDialog.Builder(this);
      confirmCloseApp.setIcon(android.R.drawable.ic_dialog_alert);
      String close_app_label = getString(R.string.close_app_label);
      confirmCloseApp.setTitle(close_app_label);
      String close_app_confirm = getString(R.string.close_app_confirm);
      confirmCloseApp.setMessage(close_app_confirm);
      // Exit button that finishes the screen, clears isActive and shuts the devices down. The
      // neutral button only finishes, and the negative one just dismisses.
      confirmCloseApp.setPositiveButton(R.string.yes_with_devices,
                      (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                        isActive = false;
                        deviceManager.shutdownDevices();
                      });
      confirmCloseApp.setNeutralButton(R.string.answer_yes,
                      (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                      });

      confirmCloseApp.setNegativeButton(R.string.answer_no, null);

      confirmCloseApp.show();
    }
  }

  @Override
  public void onStop() {
    // The drawer is closed so it is not left open on return. isActive is cleared to hold back
    // disconnect dialogs and reloads while hidden.
    super.onStop();
    // Menu close
    drawer.closeDrawer(Gravity.START);
    isActive = false;
  }

/*******************
 *******************BASIC ACTIONS EVENTS END*******
 *******************/



/*******************
 *******************BUTTONS OR RECEIVED OBJECT EVENTS START**********
 *******************/

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
    // Shown only while active, so a disconnect during the premium panel or while stopped produces
    // no dialog.
    if (isActive) {
      AlertDialog disconnectDialog = new AlertDialog.Builder(MainActivity.this).create();
      disconnectDialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
      disconnectDialog.setTitle(getString(R.string.device_activity_bluetooth_disconnected_title));
      String message = getString(R.string.device_activity_bluetooth_disconnected_message);
      disconnectDialog.setMessage(message);
      disconnectDialog.setCancelable(false);
      disconnectDialog.setButton(
          DialogInterface.BUTTON_POSITIVE,
          "ok",
          (dialog, which) -> {
            // Confirming goes to MasterActivity and finishes this screen, so back does not return
            // to it without a link.
            Intent home = new Intent(MainActivity.this, MasterActivity.class);
            disconnectDialog.dismiss();
            startActivity(home);
            finish();
          });
      disconnectDialog.show();
    }




  }

  /**
   * The list is always cleared. If the screen is inactive, the reload waits for the next onResume,
   * which sees the null list.
   */
  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onCategoryReload(CategoryReloadEvent event) {


    // Clear preloaded categories list
    testCategories = null;
    if (isActive) {
      loadTestCategories();
      EventBus.getDefault().removeStickyEvent(event);
    }
  }

  @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onGoToPremium(GoToPremiumEvent o) {
    // The sticky event is removed first, so it is not delivered again on the next registration.
    EventBus.getDefault().removeStickyEvent(o);

    // The Handler is created on the main thread, so after 1000 ms the chosen branch also runs
    // there.
    new Handler().postDelayed(() -> {
          if (!isPremium) {
            loadPremiumPrices();
          } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/account/subscriptions")));
            Toast.makeText(this, "Congratulations, you have premium", Toast.LENGTH_LONG).show();
          }
        },
        1000);
  }

  @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMenuReload(MenuReloadEvent event) {
    // Same refresh as onResume, driven by an event. The sticky event is removed once handled.
    updatePremiumState();
    invalidateOptionsMenu();
    EventBus.getDefault().removeStickyEvent(event);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is rebuilt only while the premium panel is gone. While the panel is visible, the
    // existing menu is left untouched.
    if (viewPremium.getVisibility() == View.GONE) {
      menu.clear();

      if (!isPremium) {
        getMenuInflater().inflate(R.menu.buy_subscription_menu, menu);
      } else {
        getMenuInflater().inflate(R.menu.have_premium_menu, menu);
      }

      // Device connection menu unless in offline mode
      if (!app.getBluetoothLink().bluetoothUnavailable) {
        // The connection menu is added only when Bluetooth is available. Its status icon is green
        // when connected and red otherwise.
        getMenuInflater().inflate(R.menu.device_connection_menu, menu);
        // Set master device status icon depends on connection status
        int deviceStatusIcon =
                app.getBluetoothLink().isConnected()
                        ? R.drawable.ic_bluetooth_green_24dp
                        : R.drawable.ic_bluetooth_disabled_red_24dp;
        // Icon choice follows the link state at the time the menu is prepared.
        // invalidateOptionsMenu is needed to refresh it.
        menu.findItem(R.id.btn_master_device_status).setIcon(deviceStatusIcon);
      }
      // Update menu
      if (appPreferences.isLiteVersion() || new AppUpdater(app).isUpdateAvailable()) {
        // The update entry appears for the lite version or when AppUpdater reports an update.
        getMenuInflater().inflate(R.menu.update_menu, menu);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Each handled item also falls through to super, so the return value comes from the base
    // class.
    switch (item.getItemId()) {
      case R.id.btn_dotpay_buy_premium:
        if (!isPremium) {
          loadPremiumPrices();
        } else {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://play.google.com/store/account/subscriptions")));
        }

        break;
      case R.id.btn_update:
        // The update entry simply delegates to AppUpdater.
        new AppUpdater(app).update();
    }

    return super.onOptionsItemSelected(item);
  }

  @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onShowUpdateAlert(ShowUpdateAlertEvent o) {
        // Show dialog
        new AppUpdater(this).showUpdateAlert(o);
        // The sticky event is removed after the dialog is shown, so it does not fire again on the
        // next registration.
        EventBus.getDefault().removeStickyEvent(o);
  }

  public void onTrainingClicked() {
    // No test selected
    if (app.getSelectedTest() == null) {
      // Training needs a test picked in the list first. showCategoryTypes stores that choice in
      // the App.
      Toast.makeText(app, "First select the test", Toast.LENGTH_SHORT).show();
    } else if (!isPremium
            && app.getSelectedTest() != null
        && app.getSelectedTest().number > 100) { // Tests with an id above 100 require premium
        // Without premium, only tests whose number is 100 or below can be trained. For example,
        // test 101 opens the premium dialog and test 100 does not.
        showPremiumDialog();
    } else {
      // trigger test
      if (!checkBluetoothConnected() || !testStarter.canStartTest()) {
        // The link is checked before canStartTest, and the second check is skipped when there is
        // no link.
        return; // don't show training activity
      }
      String nextActivity = TrainingActivity.class.getName();
      // TestLoaderActivity receives the class name of the screen to open after loading.
      Intent i = new Intent(app, TestLoaderActivity.class);
      i.putExtra("nextActivity", nextActivity);
      startActivity(i);
    }
  }

  @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onUpdate(UpdateEvent o) {
    // This is the only place that creates appUpdateManager. onResume depends on it to resume a
    // running update.
    checkForAppUpdate();
    EventBus.getDefault().removeStickyEvent(o);
  }


  /**
   * Unlike training, every test here requires premium, whatever its number.
   */
  public void onTestClicked() {
    // No test selected
    if (app.getSelectedTest() == null) {
        Toast.makeText(this, "First select the test", Toast.LENGTH_SHORT).show();
    } else if (!isPremium) {
        showPremiumDialog();
    } else {
        // check bluetooth
        if (!checkBluetoothConnected()) {
            return; // don't show test activity
        }
        // trigger test
        if (!testStarter.canStartTest()) {
            return; // don't show test activity
        }

        // Same loader hand-off as training, but it continues to the team list screen.
        String nextActivity = TestTeamListActivity.class.getName();
        Intent i = new Intent(app, TestLoaderActivity.class);
        i.putExtra("nextActivity", nextActivity);
        startActivity(i);

    }
  }

  public void onPurchaseClicked() {
    String sku;
    // The radio group holds one choice at a time, so the first checked button decides the SKU.
    // With none checked, nothing is bought.
    if (btnOneMonth.isChecked()) {
      sku = "brain_one_month";
    } else if (btnThreeMonths.isChecked()) {
      sku = "brain_three_months";
    } else if (btnTwelveMonths.isChecked()) {
      sku = "brain_twelve_months";
    } else {
      sku = "";
    }
    if (sku.equals("")) {
      return;
    }
    // The purchase result comes back through the updates listener passed to the billing manager in
    // onCreate.
    billingManager.initiatePurchaseFlow(sku, "subs");
  }

/*******************
 *******************BUTTONS OR RECEIVED OBJECT EVENTS END**********
 *******************/

  @Override
  public void onStart() {
    super.onStart();

    // The screen counts as active again. The description stays hidden until a test is picked.
    isActive = true;
    tlTestDescription.setVisibility(View.INVISIBLE);

    // Passes the current number of lights to the starter, so changes made on other screens are
    // picked up on every start.
    testStarter.setDeviceCount(deviceManager.lights.size());

    // Ask for a review every tenth start
    RateListener appRateHelper = new RateListener(this, appPreferences);
    boolean isShown = app.isRatePromptShown();
    Integer startsCount = appRateHelper.prefs.getStartsCount();
    // The prompt needs a nonzero start count divisible by 10. For example, 20 starts shows it and
    // 25 does not.
    Integer startsPeriod = 10;
    if (!isShown && appRateHelper.prefs.isBeggarNeedRated()
        && startsCount % startsPeriod == 0 && startsCount != 0) {
      AlertDialog rateDialog = new AlertDialog.Builder(appRateHelper.context).create();
      rateDialog.setIcon(R.drawable.ic_star_black_24dp);
      rateDialog.setTitle(appRateHelper.context.getString(R.string.review_beggar_title));
      rateDialog.setCancelable(false);
      String message = appRateHelper.context.getString(R.string.review_beggar_message);
      rateDialog.setMessage(message);
      rateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, appRateHelper.context.getString(R.string.never),
          appRateHelper::disableRatingPrompt);
      rateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, appRateHelper.context.getString(R.string.not_now),
          (dialog, which) -> dialog.dismiss());
      rateDialog.setButton(DialogInterface.BUTTON_POSITIVE, appRateHelper.context.getString(R.string.sure),
          appRateHelper::rateApp);
      rateDialog.show();
    }
    // The flag is set after every start, whether or not the dialog appeared, so the prompt can
    // show at most once per app run.
    app.setRatePromptShown(true);
    invalidateOptionsMenu();
  }

/*******************
 *******************BACKGROUND TASK START*******
 *******************/

  private class LoadTestsTask extends AsyncTask<String, Void, Void> {

    /**
     * Runs off the main thread. It merges catalogue and user programs, syncs them with the
     * database and builds the category list.
     */
    @Override
    public Void doInBackground(String... params) {
      // params[0] is parsed as JSON text. When it is null, the bundled raw tests list is read
      // instead.
      final String testsFile = params[0];
      final Integer testListResource = R.raw.tests_list;

      Program[] inlinePrograms;
      // Deserialize programs from json into inlinePrograms
      if (testsFile == null) {
        
        inlinePrograms =
            JsonReader.loadJsonResource(
                getResources(), testListResource, Program[].class);

      } else {
        // Programs parsed from the supplied text.
        inlinePrograms = JsonReader.parseJson(testsFile, Program[].class);
      }
      // Deserialize programs from json into filePrograms
      

      Program[] filePrograms = JsonReader.loadJsonFile(getApplicationContext(),
                      getString(R.string.user_tests_file_name),
                      Program[].class);

      
      // Remember counts of tests
      publicTestsCount = inlinePrograms == null ? 0 : inlinePrograms.length;
      // A file or catalogue that yields null counts as zero tests.
      privateTestsCount = filePrograms == null ? 0 : filePrograms.length;
      // Place all tests in one array
      Program[] allPrograms = null;
      // Catalogue programs come first and user programs follow. With 12 public and 3 private, user
      // programs fill slots 12 to 14.
      if (publicTestsCount + privateTestsCount > 0) {
        allPrograms = new Program[publicTestsCount + privateTestsCount];
        if (inlinePrograms != null) {
          System.arraycopy(inlinePrograms, 0, allPrograms, 0, publicTestsCount);
        }
        if (filePrograms != null) {
          System.arraycopy(filePrograms, 0, allPrograms, publicTestsCount, privateTestsCount);
        }
        // Save all programs codes
        Integer[] codes = new Integer[allPrograms.length];
        for (int i = 0; i < allPrograms.length; i++) {
          // The ids of all programs are collected in merged order and written to the id list file.
          codes[i] = allPrograms[i].programId;
        }
        JsonFileWriter.saveJsonFile(
            getApp(MainActivity.this), getString(R.string.test_id_list_file_name),
                codes, false);
      }
      // Only the first program when limited
      List<Program> programs;
      // With no programs at all, nothing is saved and the categories will hold only the empty
      // all-tests group.
      if (allPrograms == null) {
        programs = Arrays.asList(new Program[0]);
      } else if (getAppPreferences(MainActivity.this).isLiteVersion()) {
        // The lite version keeps only the first merged program, which is a catalogue one whenever
        // the catalogue parsed.
        programs = Collections.singletonList(allPrograms[0]);
      } else {
        programs = Arrays.asList(allPrograms);
      }


      // Get unique category names
      Map<String, LightGroup> categories = new HashMap<>();
      // Add category containing all tests
      LightGroup allTestsCategory = new LightGroup(getString(R.string.test_type_all_category_label));



      // Insert standard tests to database
      ArrayList<LightEntry> dbPrograms = getApp(MainActivity.this).getDatabase().getLightTestItemList();
      // Create wrappers
      for (Program program : programs) {
        // Each program is wrapped once. The same LightEntry object goes into every category that
        // lists it.
        TestTemplate test = new TestFromData(program);


        // Add category
        LightEntry testTypeEntry =
            new LightEntry(program.name, test);

        // Check database
        Boolean isExist = false;

        for(int i=0; i<dbPrograms.size();i++){

          // Programs are matched to stored test types by id. A stored row whose step count is null
          // or 0 is refreshed from the catalogue's entry, and a program with no stored row is added.
          if(dbPrograms.get(i).info.number.equals(testTypeEntry.info.number)){
              // Only the first stored row with the same number is checked.
              isExist = true;

              if(dbPrograms.get(i).info.stepsCount == null || dbPrograms.get(i).info.stepsCount == 0){
                // Updates the stored info from this entry.
                getApp(MainActivity.this).getDatabase().updateLightTestInfo(testTypeEntry);
              }

              break;

          }
        }



        if(!isExist){
          
          // Stores programs that are in the catalogue or user file but not yet in the database.
          getApp(MainActivity.this).getDatabase().addListItem(testTypeEntry);
        }

        // Check all categories of test
        for (String cat : program.categoryNames) {
          // Categories are created when first named. A program listing several categories appears
          // in each of them.
          if (!categories.containsKey(cat)) {

            categories.put(cat, new LightGroup(cat));
          }
          categories.get(cat).lights.add(testTypeEntry);
        }
        // The all-tests category receives every loaded program, whatever its category names.
        allTestsCategory.lights.add(testTypeEntry);
      }


      // Insert all of categories to the list
      ArrayList<LightGroup> loadedCategories = new ArrayList<>(categories.values());
      // Add the all-tests category to the top of the list
      loadedCategories.add(0, allTestsCategory);
      // Category order after the first entry follows HashMap iteration, not file order. The field
      // is set here and read by onPostExecute on the UI thread.
      setTestCategories(MainActivity.this, loadedCategories);

      // AsyncTask needs a Void return. The results are handed over through the fields set above.
      return null;
    }

    /**
     * Runs on the UI thread after the load. The adapter is built from the new list, and the
     * spinner is hidden only now.
     */
    @Override
    public void onPostExecute(Void result) {
        //call adapters in GUI
        setupCategorySpinner(MainActivity.this);
        //hiding progress dialog
        rlProgressLayout.setVisibility(View.GONE);
    }
  }

/*******************
 *******************BACKGROUND TASK STOP***************
 *******************/

/*******************
 *******************GRAPHIC FEATURES START*********
 *******************/

  public static void setupCategorySpinner(MainActivity context) {
    // The adapter reads testCategories, so this must run after LoadTestsTask has set the list.
    context.comboTestCategory.setAdapter(new TestSpinnerAdapter(context, context.testCategories));
    context.comboTestCategory.setOnItemSelectedListener(new MainCategorySelectedListener(context));

  }

  public static void showCategory(MainActivity activity, LightGroup category) {
    // Thin static wrapper used by code outside this class.
    activity.showCategoryTypes(category);
  }

  public final void showCategoryTypes(LightGroup category) {
    

    // The all-tests category is shown grouped, with a title row per category, but only when there
    // are more than two entries. Otherwise the chosen category is shown flat.
    if (category.name.equals(getString(R.string.test_type_all_category_label))
        && testCategories.size() > 2) {
      // Display all test types / Add all data to one list
        // Leave out the first, all-tests category
        ArrayList<Collection> typesSeparatedByCategories = new ArrayList<>();
        for (int i = 1; i < testCategories.size(); i++) {
          // Index 0 is skipped because it is the all-tests category itself.
          typesSeparatedByCategories.add(testCategories.get(i).filterByMask(detectedType));
        }
        ArrayList<LightEntry> allTypes = new ArrayList<>();
        int i=0;
        for (i = 0; i < typesSeparatedByCategories.size(); i++) {
          // Add title with category name
          allTypes.add(new LightEntry(testCategories.get(i+1).name, null));
          // Add each separate type of category
          allTypes.addAll(typesSeparatedByCategories.get(i));
        }
        allCategoriesSelected = true;
        // Example of the grouped list for A(2) and B(3): titleA, a1, a2, titleB, b1, b2, b3 at
        // positions 0 to 6.
        testTypeAdapter = new BrainTestAdapter(this, allTypes);
    } else {
      allCategoriesSelected = false;
      testTypeAdapter = new BrainTestAdapter(this, category.filterByMask(detectedType));
    }

    lvTestTypeList.setAdapter(testTypeAdapter);

    lvTestTypeList.setOnItemClickListener(
        (parent, view, position, id) -> {
          LightEntry entry;
          if (allCategoriesSelected) {
            // A black selector is set first. Title-row clicks return with it still in place, and a
            // real test sets the normal selector below.
            lvTestTypeList.setSelector(R.color.black);
            // Determine selected type from category
            entry = null;
            int lastCount = 0;
            // Maps a list position back to a category entry by removing the i title rows above it.
            // Position 4 in the example gives index 2 at i=2, lastCount 5, so B.get(2-5+3) is b1.
            // Position 3 gives index 2, equal to lastCount 2 at i=1, which is titleB.
            for (int i = 1; i < testCategories.size(); i++) {
              int categorySize = testCategories.get(i).filterByMask(detectedType).size();
              lastCount += categorySize;
              // Shift where type title was added
              int indexInCategory = position - i;
              if (indexInCategory == lastCount) {
                // This is title of following category means ignore it! Leave
                tlTestDescription.setVisibility(View.INVISIBLE);
                llStartButtons.setVisibility(View.INVISIBLE);

                return;
              } else if (indexInCategory == -1) {
                tlTestDescription.setVisibility(View.INVISIBLE);
                llStartButtons.setVisibility(View.INVISIBLE);

                return;
              } else if (indexInCategory < lastCount) {

                // This only works while filterByMask(detectedType) returns the same sizes
                // that were used to build the list in showCategoryTypes.
                entry = testCategories.get(i).filterByMask(detectedType)
                    .get(indexInCategory - lastCount + categorySize);
                break;
              }
            }
          } else {
            // The flat list uses selectedCategory rather than the category shown, so both must
            // refer to the same group.
            entry = selectedCategory.filterByMask(detectedType).get(position);
          }

          // entry stays null if the grouped loop finds no match. In that case the panel is left as
          // it was.
          if (entry != null) {
            lvTestTypeList.setSelector(R.color.list_selector);
            // Set test description into list item
            TestTemplate test = entry.info;
            //Save test type on Done button
            app.setSelectedTest(test);

            // Show description
            tlTestDescription.setVisibility(View.VISIBLE);
            // Show list of data
            tvDescDifficulty.setText(test.difficultyName);
            tvDescDifficulty.setTextColor(
                android.support.v4.content.ContextCompat.getColor(
                    app, AppUtils.difficultyColor(test.difficultyLevel)));
            tvDescSteps.setText(String.valueOf(test.stepsCount));
            tvDescSound.setText(test.soundTypeName);
            // Shows whether the test stops after a mistake as a localized yes or no.
            tvDescErrBrake.setText(
                test.stopAfterMistake
                    ? getString(R.string.yes_firstuppercase)
                    : getString(R.string.no_firstuppercase));
            tvDescStability.setText(test.difficultyDerivativeName);
            tvDescAction.setText(test.description);

            // Both start buttons appear only once a real test is picked.
            llStartButtons.setVisibility(View.VISIBLE);
          }
        });
  }

  /**
   * Showing the panel swaps in the back-arrow icon and clears isActive. Hiding it restores the
   * drawer icon, unchecks the periods (which hides purchase) and sets isActive again.
   */
  public final void setPremiumMode(boolean enabled) {
    if (enabled) {
      toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow);
      viewPremium.setVisibility(View.VISIBLE);
      isActive = false;
    } else {
      toolbar.setNavigationIcon(R.drawable.ic_menu_drawer);
      viewPremium.setVisibility(View.GONE);
      groupPremium.clearCheck();
      isActive = true;
    }
    // Manage options menu
    invalidateOptionsMenu();
  }

  public final void loadTestCategories() {
    if (testCategories == null) {
      // The progress layout stays up until onPostExecute hides it.
      rlProgressLayout.setVisibility(View.VISIBLE);

      // An empty list is assigned right away, so repeated calls during loading do not start a
      // second task.
      testCategories = new ArrayList<>();
      // Load all tests in background
      String uri = RemoteTests.getTestsJson(appPreferences);
      LoadTestsTask task = new LoadTestsTask();
      // The remote tests JSON, or null, becomes params[0] of the task.
      task.execute(new String[] {uri});
    }
  }

  /** Update app task. */
  public void checkForAppUpdate() {
    // Stored in the field so onResume can resume an update flow started here.
    appUpdateManager = AppUpdateManagerFactory.create(this);

    Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();

    task.addOnSuccessListener(
        appUpdateInfo -> {
          System.out.println(
              TAG
                  + " updateApp: appUpdateInfo.updateAvailability(): "
                  + appUpdateInfo.updateAvailability());
          // 2: an update is available
          if (appUpdateInfo.updateAvailability() == 2) {
            // Checks that the platform will allow an immediate update (type 1).
            if (appUpdateInfo.isUpdateTypeAllowed(1)) {
              System.out.println(TAG + " updateApp: Update available");


              try {
                // Request code 1 routes the flow's outcome to onActivityResult.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 1);
              } catch (IntentSender.SendIntentException e) {

                e.printStackTrace();

                System.out.println(TAG + " updateApp: catch " + e.toString());
              }

            } else {
              // Shown when an update is available but the immediate type is not allowed.
              Toast.makeText(MainActivity.this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
          }
        });
    OnFailureListener failureListener =
        e -> {
          new StringBuilder().append(" updateApp: e: ").append(e.toString()).toString();
        };
    Executor executor = TaskExecutors.MAIN_THREAD;
    // The failure listener runs on the main thread executor.
    task.addOnFailureListener(executor, failureListener);

  }

  
/*******************
 *******************GRAPHICAL END****************
 *******************/
}
