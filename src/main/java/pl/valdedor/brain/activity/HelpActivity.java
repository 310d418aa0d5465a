/*
 * Runs the help screen: it shows a version string, fetches privacy policy text for the device
 * language on each start, and offers website and email links. It mirrors Bluetooth state in a menu
 * icon and, on disconnection, forces a move to MasterActivity. Ten taps on that icon within ten
 * seconds open a hidden password panel. One accepted password records a premium unlock and another
 * toggles advanced options, both in shared preferences.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.data.api.ApiHolder;
import app.data.api.PrivacyCallback;
import app.device.event.BluetoothDisconnectedEvent;
import app.brain.listeners.HelpPrivacyPolicyListener;

import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class HelpActivity extends AppCompatActivity {

    public App app;

    public TextView txtVersionName;

    public TextView txtPrivacyPolicy;

    public View viewUnlockPremium;
    public EditText passwordEdit;

    /**
     * Tap counter and start time of the current ten-second tap window, both used by
     * onOptionsItemSelected.
     */
    public int menuTapCount;
    public long lastMenuTapTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txtVersionName.setText("2.8.0");

        // Lets long policy text scroll inside its own TextView.
        txtPrivacyPolicy.setMovementMethod(new ScrollingMovementMethod());

        app = (App)this.getApplication();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so the disconnect dialog appears only while
        // the screen is started.
        EventBus.getDefault().register(this);

        // A new API holder and request are made on every start. The request uses the language code
        // of the default locale, such as "pl" or "en", and its result goes to PrivacyCallback with
        // a listener tied to this activity.
        ApiHolder api = new ApiHolder(getApplicationContext());
        String language = Locale.getDefault().getLanguage();
        api.api.getPrivacy("pl.valdedor.brain", language)
                .enqueue(new PrivacyCallback(api, new HelpPrivacyPolicyListener(this)));
    }

    @Override
    public void onResume() {
        super.onResume();

        invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No icon when Bluetooth is unavailable; otherwise green when connected and red when not.
        if (!app.getBluetoothLink().bluetoothUnavailable) {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(R.menu.device_connection_menu, menu);

            MenuItem item;
            if (app.getBluetoothLink().isConnected()) {
                item = menu.findItem(R.id.btn_master_device_status);
                item.setIcon(R.drawable.ic_bluetooth_green_24dp);
            } else {
                item = menu.findItem(R.id.btn_master_device_status);
                item.setIcon(R.drawable.ic_bluetooth_disabled_red_24dp);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_master_device_status) {
            long curTime = System.currentTimeMillis();
            // The window is timed from its first tap, since lastMenuTapTime only moves on a reset.
            // It starts at 0, so the first tap always resets the count to 1. Taps 2 to 10 within
            // ten seconds of it bring the count to 10 and open a cleared password panel, and later
            // taps in the same window reopen it. A tap after the window starts a new count.
            if (curTime - lastMenuTapTime > 10 * 1000) {
                lastMenuTapTime = curTime;
                menuTapCount = 1;
            } else {
                menuTapCount++;

                if (menuTapCount >= 10) {
                    passwordEdit.setText("");
                    setPasswordPanelVisible(true);
                }
            }
        }

        // The tap is still passed on, so normal menu handling runs too.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bus event  listener.
     * Handles bluetooth disconnect.
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDisconnected(BluetoothDisconnectedEvent event) {
        invalidateOptionsMenu();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog dialog = dialogBuilder.create();

        dialog.setIcon(R.drawable.ic_bluetooth_black_24dp);
        dialog.setTitle(this.getString(R.string.device_activity_bluetooth_disconnected_title));
        String disconnectedMessage = this.getString(R.string.device_activity_bluetooth_disconnected_message);

        dialog.setMessage(disconnectedMessage);
        // With cancel disabled, OK is the only way out, and it leads to MasterActivity.
        dialog.setCancelable(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", (d, which) -> {
            Intent intent = new Intent(this, MasterActivity.class);

            dialog.dismiss();

            HelpActivity.this.startActivity(intent);
            HelpActivity.this.finish();
        });

        dialog.show();
    }

    public void openWebsite() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.help_activity_home_url)));
        startActivity(i);
    }

    public void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@company.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.help_message_subject));

        // If no app can handle the send, the error is logged to Crashlytics and a toast is shown
        // instead.
        try {
            startActivity(Intent.createChooser(emailIntent, this.getString(R.string.help_activity_send_mail)));
        } catch (ActivityNotFoundException ex) {
            Crashlytics.logException(ex);
            Toast.makeText(this, R.string.help_activity_no_mail_client, Toast.LENGTH_SHORT).show();
        }
    }

    public void acceptPasswordClicked() {
        String passwordText = String.valueOf(passwordEdit.getText());

        // Stores the unlock time under UNCLOCK_PREMIUM_TIME and sets premium billing. commit
        // writes synchronously, before the toast.
        if (passwordText.equals("<PREMIUM_PASSWORD>")) {
            long now = System.currentTimeMillis();
            app.getSharedPrefs().prefs.edit().putLong("UNCLOCK_PREMIUM_TIME", now).commit();
            app.getSharedPrefs().setBillingPremium(true);
            Toast.makeText(this, getString(R.string.password_correct_message), Toast.LENGTH_SHORT).show();
            setPasswordPanelVisible(false);
        } else if (passwordText.equals("<ADVANCED_PASSWORD>")) {
            // Toggles advanced options: if they count as recent, 0 is written, otherwise the
            // current time. The toast then reads the flag back to show ON or OFF. The panel closes
            // on either accepted password and stays open on a wrong one.
            boolean advancedNow = app.getSharedPrefs().isAdvancedOptionsRecent();
            app.getSharedPrefs().prefs.edit()
                    .putLong("SHOW_ADVANCED_OPTIONS", advancedNow ? 0 : System.currentTimeMillis()).commit();
            Toast.makeText(this, getString(R.string.password_correct_advanced_options_message, app.getSharedPrefs().isAdvancedOptionsRecent()?"ON":"OFF"), Toast.LENGTH_SHORT).show();
            setPasswordPanelVisible(false);
        } else {
            Toast.makeText(this, getString(R.string.password_incorrect_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void cancelPasswordClicked() {
        setPasswordPanelVisible(false);
    }

    public final void setPasswordPanelVisible(boolean visible) {
        if (visible) {
            viewUnlockPremium.setVisibility(View.VISIBLE);
        } else {
            // Hide the virtual keyboard if active
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow needs a window token, so the keyboard is hidden only when
            // some view has focus. The panel is hidden either way.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            viewUnlockPremium.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // While the panel is open, up only closes it and returns false, so the activity stays. A
        // second up press navigates normally.
        if (viewUnlockPremium.getVisibility() == View.VISIBLE) {
            setPasswordPanelVisible(false);
            return false;
        }

        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same way: the first press closes an open panel.
        if (viewUnlockPremium.getVisibility() == View.VISIBLE) {
            setPasswordPanelVisible(false);
            return;
        }

        super.onBackPressed();
    }

}
