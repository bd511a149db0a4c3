/*
 * Shows the splash layout, waits briefly in an AsyncTask and then launches the target activity as
 * a normal app start before closing itself.
 */
package com.dratarel.mobile.hybrid.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;

public class SplashActivity extends AppCompatActivity {
    public static String EXTRA_NORMAL_APP_START = "IS_NORMAL_APP_START";

    HalApplication app;


    /**
     * Protected so a subclass can choose a different activity to launch.
     */
    protected Class getTargetActivity()
    {
        return MainActivity.class;
    }


    public void launchMainActivity(){
        Intent intent = new Intent(getApplicationContext(), getTargetActivity());
        // Needed because the intent is started from the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // let main activity know that this is normal app start
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_NORMAL_APP_START, true);
        intent.putExtras(extras);

        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (HalApplication)getApplication();
        setContentView(R.layout.activity_splash);

        AppStarter try1 = new AppStarter();
        try1.execute();
    }


    public class AppStarter extends AsyncTask<String,CharSequence,Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Fixed 1200 ms delay; an interruption is only logged and true is still returned,
                // so the launch always follows.
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                AppLogger.logException(e);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread once the delay ends, where starting an activity is allowed.
            launchMainActivity();
        }
    }


}
