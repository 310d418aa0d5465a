/*
 * Shows a fullscreen splash image picked at random while a background task fills a progress bar,
 * then opens the screen whose class name arrived in the "nextActivity" extra. onCreate resolves
 * that name into nextActivityClass. onStart reads it, starts ProgressTask for 2400 ms in 20 steps,
 * and posts the launch 100 ms after that. Without a target class, onStart shows a toast, logs the
 * failure and closes the screen instead.
 */
package pl.valdedor.brain.activity;

import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.Random;

import pl.valdedor.brain.R;

public class TestLoaderActivity extends AppCompatActivity {
    private static final String TAG = TestLoaderActivity.class.getSimpleName();

    @BindView(R.id.image_fullscreen)
    public ImageView splashScreen;
    /**
     * Target screen resolved in onCreate; it stays null when the intent carries no extras, which
     * onStart treats as a failure.
     */
    public Class<?> nextActivityClass;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_test_loader);
        ButterKnife.bind(this);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                nextActivityClass = Class.forName(extras.getString("nextActivity"));
            }
        } catch (ClassNotFoundException e) {
            Crashlytics.logException(e);
            // finish() only schedules closing; the rest of onCreate still runs and sets the image.
            finish();
        }

        String image_name = "loader_ad";
        // nextInt(2) returns 0 or 1, so the drawable name becomes loader_ad0 or loader_ad1.
        int rand = new Random().nextInt(2);
        image_name += rand;
        int imgID = getResources()
                .getIdentifier(image_name, "drawable", getPackageName());
        splashScreen.setImageDrawable(android.support.v7.content.res.AppCompatResources.getDrawable(this,
                imgID));
    }

    @Override public void onStart() {
        super.onStart();

        // The 2400 ms feeds two things: ProgressTask, which sleeps 2400 / 20 = 120 ms per step,
        // and the handler delay of 2400 + 100 = 2500 ms before the next screen opens.
        int loadingTime = 2400;

        // Starts AsyncTask to animate progress bar.
        new ProgressTask(this).execute(loadingTime, 20);
        Class<?> nextActivity = this.nextActivityClass;
        if (null != nextActivity) {
            // Create a handler to finish splash activity and go to the next activity after delay.
            new Handler().postDelayed(() -> {
                Intent startNewActivityOpen = new Intent(TestLoaderActivity.this, nextActivity);
                // Hands the started screen TestPlayerListActivity's class name under the same key
                // this screen read.
                startNewActivityOpen.putExtra("nextActivity",
                        TestPlayerListActivity.class.getName());
                startActivity(startNewActivityOpen);
                finish();
            }, loadingTime + 100);
        } else {
            Toast.makeText(this, "Something went wrong - please try again.", Toast.LENGTH_LONG).show();
            Crashlytics.logException(new RuntimeException("mNextActivity is NULL"));
            finish();
        }
    }

    @Override public void onBackPressed() {
        // Don't allow back button when Activity is loading.
    }

    /**
     * Static inner class to update Splash Progress. Weak reference to Activity to avoid leaking.
     */
    static class ProgressTask extends AsyncTask<Integer, Integer, Void> {
        // Weak reference to Activity to avoid leaking.
        public final WeakReference<Activity> activityRef;
        public int progress = 0;

        public ProgressTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * values[0] is the total time in ms and values[1] is the step count. With (2400, 20) the
         * loop runs 21 times for progress 0..20, publishing 100 / 20 * progress = 0, 5, ..., 100
         * and sleeping 120 ms after each publish.
         */
        @Override public Void doInBackground(Integer... values) {
            // Gradually increases progress.
            try {
                while (progress <= values[1]) {
                    publishProgress(100 / values[1] * (progress));
                    Thread.sleep(values[0] / values[1]);
                    progress++;
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop early and is logged; the bar keeps its last published
                // value.
                Crashlytics.logException(e);
            }
            return null;
        }

        @Override public void onProgressUpdate(Integer... values) {
            // Receives progress update and changes value of progress bar accordingly.
            ProgressBar progressBar;
            // get() yields null once the activity has been collected, and the update is then
            // dropped.
            Activity activity = activityRef.get();
            if (activity != null) {
                progressBar = activity.findViewById(R.id.progress_loader);
                progressBar.setProgress(values[0]);
            }
        }
    }
}
