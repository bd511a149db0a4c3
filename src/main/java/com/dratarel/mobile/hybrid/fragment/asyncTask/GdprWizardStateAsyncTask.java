/*
 * Asks the server for the GDPR state and sets the activity's action bar from the answer.
 * doInBackground stores the result in gdprAccepted, and onPostExecute reads that field on the UI
 * thread, so the field only means something after a fetch that did not fail. The activity is held
 * weakly: if it has been collected, the result is dropped, and failures go to the activity's error
 * handler.
 */
package com.dratarel.mobile.hybrid.fragment.asyncTask;

import android.os.AsyncTask;

import androidx.appcompat.widget.Toolbar;

import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;
import com.dratarel.mobile.hybrid.skbasi2x.R;

import java.lang.ref.WeakReference;
import java.net.URL;

public class GdprWizardStateAsyncTask extends AsyncTask<String, Void, Exception> {
    private WeakReference<MainActivitySKBASI2X> activityRef;
    private MainActivity.ActionBarState actionBarState;
    private boolean gdprAccepted = false;

    public GdprWizardStateAsyncTask(MainActivitySKBASI2X appActivity, MainActivity.ActionBarState actionBarState) {
        this.activityRef = new WeakReference<>(appActivity);
        this.actionBarState = actionBarState;
    }

    @Override
    protected Exception doInBackground(String... strings) {
        try {
            AppHttpConnection client = new AppHttpConnection(activityRef.get());
            String urlData = activityRef.get().getNavigator().buildUrl("/gdpr_state");
            URL url = new URL(urlData);

            String response = client.get(url);
            // Only a body equal to "true", ignoring case, counts as accepted; any other body,
            // including an empty one, leaves gdprAccepted false.
            gdprAccepted = Boolean.TRUE.toString().equalsIgnoreCase(response);
        } catch (Exception ex) {
            // The exception is returned rather than thrown, so it reaches onPostExecute on the UI
            // thread.
            return ex;
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Exception ex) {
        if (activityRef.get() != null ) {
            if (ex == null) {
                Toolbar toolbar = activityRef.get().findViewById(R.id.toolbar_view);
                // If accepted, a Back action bar is shown. Otherwise the state given to the
                // constructor is applied and gdprWizardDone is set.
                if (gdprAccepted) {
                    activityRef.get().applyActionBarState(MainActivity.ActionBarState.Back);
                } else {
                    activityRef.get().applyActionBarState(actionBarState);
                    activityRef.get().gdprWizardDone = true;
                }
            } else {
                activityRef.get().getErrorHandler().handleException(ex);
            }
        }
    }
}
