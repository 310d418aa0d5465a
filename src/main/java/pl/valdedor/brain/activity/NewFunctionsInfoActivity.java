package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import app.data.prefs.AppSettings;
import app.premium.event.GoToPremiumEvent;
import app.brain.core.features.update.info.pages.NewFunctionInfo;
import app.brain.core.features.update.info.pages.NewFunctionInfoProvider;

import java.util.ArrayList;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

/**
 * Walks through every info page that covers the installed version, one screen at a time. Back is
 * blocked, so leaving goes through "next" or the premium dialog.
 */
public class NewFunctionsInfoActivity extends AppCompatActivity {
    public static final String TAG = "NewFunctionsInfoActivity";
    public ImageView ivScreenLandscape;
    public ImageView ivScreenPortrait;
    public TextView tvNewFunctionTitle;
    public TextView tvNewFunctionMessage;
    public ArrayList<NewFunctionInfo> infoPages = new ArrayList<>();
    /**
     * Current information screens and variables for specific version of application
     */
    public int[] screenImages;
    public boolean[] screenIsPortrait;
    public int[] titleIds;
    public int[] messageIds;

    public AppSettings appStorage;
    public App app;

    /**
     * Stays -1 until onCreate. getAppVersionCode returns 0 if the package lookup fails, so only
     * pages with minVersion ≤ 0 would then match.
     */
    public int currentVersion = -1;
    public int infoIndex = 0; // Index of currently shown info screen in currently loaded version
    public int pageIndex = 0; // Index of currently loaded pages from all pages

    /**
     * Method to load single new function info page to variables by index of page
     */
    public final void loadInfoPage(int pageIndex) {
        // pageIndex must be below infoPages.size(). The four arrays are read in parallel by
        // infoIndex, so each needs at least screenImages.length entries.
        NewFunctionInfo newFunctionInfo = infoPages.get(pageIndex);
        screenImages = newFunctionInfo.images;
        screenIsPortrait = newFunctionInfo.isPortrait;
        titleIds = newFunctionInfo.titleIds;
        messageIds = newFunctionInfo.messageIds;
    }

    /**
     * Method to show information about one specific application info of version currently loaded
     * from index
     */
    public final void showInfoScreen(int nextInfoIndex) {
        try {
            // screenImages.length marks the end of a page: with 3 images, indexes 0 to 2 are shown
            // and index 3 moves to the next page.
            if (screenImages.length > nextInfoIndex) {
                if (screenIsPortrait[nextInfoIndex]) {
                    ivScreenPortrait.setImageResource(screenImages[nextInfoIndex]);
                    ivScreenPortrait.setVisibility(View.VISIBLE);
                    ivScreenLandscape.setVisibility(View.GONE);
                } else {
                    ivScreenLandscape.setImageResource(screenImages[nextInfoIndex]);
                    ivScreenPortrait.setVisibility(View.GONE);
                    ivScreenLandscape.setVisibility(View.VISIBLE);
                }
                tvNewFunctionTitle.setText(getString(titleIds[nextInfoIndex]));
                tvNewFunctionMessage.setText(getString(messageIds[nextInfoIndex]));
            } else {
                //Current version information loaded, check if there are other info pages for new versions
                if (pageIndex < infoPages.size() - 1) {
                    // There are other information pages, start with them
                    pageIndex++;
                    loadInfoPage(pageIndex);
                    infoIndex = 0;
                    // Recurses once per page; a page with no images passes straight on to the next
                    // one.
                    showInfoScreen(infoIndex);
                } else {
                    // There were no other info pages - we have showed everything
                    appStorage.markNewFunctionSeen(currentVersion);
                    if (!appStorage.isBillingPremium()) {
                        showGoToPremiumDialog();
                    } else {
                        finishWithPremiumCheck(false);
                    }
                }

            }
        } catch (Exception e) {
            // Protection against potential errors in array length, if any
            finishWithPremiumCheck(false);
        }
    }

    /**
     * Displays a dialog to redirect the user to the buy premium screen.
     */
    public final void showGoToPremiumDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.ic_shop_black_24dp);
        alertDialog.setTitle(getString(R.string.go_to_premium_title));
        alertDialog.setMessage(getString(R.string.go_to_premium_message));
        // Yes posts GoToPremiumEvent before finishing; No only finishes. Both close the activity.
        alertDialog.setPositiveButton(R.string.answer_yes, (dialog, which) -> finishWithPremiumCheck(true));
        alertDialog.setNeutralButton(R.string.answer_no, (dialog, which) -> finishWithPremiumCheck(false));
        alertDialog.show();
    }

    public void hideSystemUi() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // Flags are reapplied on every onResume, so the screen returns to fullscreen after the
        // activity is hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        app = (App) getApplication();
        appStorage = app.getSharedPrefs();
        app.initDatabase();
        setContentView(R.layout.activity_new_functions_info);
        ButterKnife.bind(this);
        currentVersion = NewFunctionsInfoActivity.getAppVersionCode(app);

        // Collect the info pages whose version range covers the current version
        NewFunctionInfoProvider infoProvider = new NewFunctionInfoProvider();
        for (NewFunctionInfo infoPage : infoProvider) {
            // Both bounds are inclusive: min 40, max 42 matches versions 40, 41 and 42.
            if (infoPage.minVersion <= currentVersion && infoPage.maxVersion >= currentVersion) {
                infoPages.add(infoPage);
            }
        }

        // Let's start to show info pages
        if (infoPages.size() > 0) {
            loadInfoPage(pageIndex);
            // infoPages must already be filled here, since loadInfoPage reads from it.
            showInfoScreen(infoIndex);
        } else {
            // There are no info pages to show to user, but let's mark this version as seen, no
            // need to check it for another time
            appStorage.markNewFunctionSeen(currentVersion);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Button disabled, user have to click on "next"
    }

    /**
     * If user clicks the next button, go to next information screen
     */
    public void onNextInfoClicked() {
        // Running past the last screen of a page is handled by showInfoScreen.
        infoIndex++;
        showInfoScreen(infoIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    /**
     * Returns the currently installed version code of the application.
     *
     * @param context The application context.
     * @return The application version code.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppInstalledVersionCode: " + e);
        }
        return versionCode;
    }

    /**
     * Finishes activity and posts a go-to-premium event if needed.
     *
     * @param goToPremium Should the go-to-premium event be posted.
     */
    public final void finishWithPremiumCheck(boolean goToPremium) {
        // The event is posted before finish, so it is sent even as the activity closes.
        if (goToPremium) {
            EventBus.getDefault()
                    .postSticky(new GoToPremiumEvent());
        }
        finish();
    }
}
