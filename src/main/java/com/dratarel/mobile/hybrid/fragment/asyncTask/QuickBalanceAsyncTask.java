/*
 * Loads the pre-login quick balance into a QuickBalanceFragment. The constructor shows the
 * progress bar and gets the shared QuickBalanceStateViewModel. The background step first checks
 * the version-supported endpoint and stops if it answers "false". Otherwise it fetches the summary
 * for the stored JWT id and parses it into fragment.quickBalanceData. onPostExecute chooses a
 * layout or an error dialog from that data. In every case it hides the progress bar after a 500 ms
 * delay and sets the view model state to false.
 */
package com.dratarel.mobile.hybrid.fragment.asyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.quickbalance.QuickBalanceFragment;
import com.dratarel.mobile.hybrid.quickbalance.QuickBalanceStateViewModel;
import com.dratarel.mobile.hybrid.web.api.OnSetJwtToken;
import com.dratarel.mobile.model.QuickBalance.QuickBalanceData;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;

public class QuickBalanceAsyncTask extends AsyncTask<String, Void, Exception> {
    /**
     * Starts as true and is set false only when the server answers "false".
     */
    private Boolean versionSupported = true;
    /**
     * Set when either request throws SocketTimeoutException; onPostExecute then shows the timeout
     * dialog.
     */
    private boolean timedOut = false;
    private QuickBalanceFragment fragment;
    private WeakReference<MainActivity> activityRef;
    private QuickBalanceStateViewModel viewModel;

    public QuickBalanceAsyncTask(final MainActivity appActivity, final QuickBalanceFragment fragment) {
        this.fragment = fragment;
        this.activityRef = new WeakReference<>(appActivity);
        ((ProgressBar)appActivity.findViewById(R.id.quick_balance_progressbar)).setVisibility(View.VISIBLE);

        viewModel = ViewModelProviders.of(activityRef.get()).get(QuickBalanceStateViewModel.class);
    }

    @Override
    protected Exception doInBackground(String[] strings) {
        try {
            AppHttpConnection client = new AppHttpConnection(activityRef.get());
            String urlData = activityRef.get().getNavigator().buildUrl(HalApplication.versionSupportedPath);
            URL url = new URL(urlData);
            String response = client.get(url);

            // Only "false", ignoring case, stops here; any other body goes on to the summary
            // request.
            if (Boolean.FALSE.toString().equalsIgnoreCase(response)) {
                versionSupported = false;
                return null;
            }

            SharedPreferences jwtSharedPreferences = activityRef.get().getApp().getSharedPreferences(OnSetJwtToken.PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Null if no JWT id is stored. The string concatenation below then sends
            // "?jwtId=null".
            String jwtId = jwtSharedPreferences.getString(OnSetJwtToken.JWT_ID_KEY, null);

            // The summary call uses a new connection built with an extra argument of 10000.
            client = new AppHttpConnection(activityRef.get(), 10000);
            urlData = activityRef.get().getNavigator().buildUrl(HalApplication.quickBalanceSummaryPath);
            urlData += "?jwtId=" + jwtId;
            url = new URL(urlData);
            response = client.get(url);
            fragment.quickBalanceData = new Gson().fromJson(response, QuickBalanceData.class);
        } catch (SocketTimeoutException ex) {
            timedOut = true;
        } catch(Exception ex) {
            return ex;
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Exception e) {
        if (activityRef.get() != null) {
            // The timeout dialog in the else branch also covers any case where data is still null
            // and the version is supported. For example, an exception thrown before the parse ends
            // up there rather than in the error handler.
            if (!timedOut && (fragment.quickBalanceData != null || !versionSupported)) {
                if (e != null) {
                    activityRef.get().getErrorHandler().handleException(e);
                } else if (versionSupported) {
                    // SHOW_INSTRUCTIONS disables quick balance and shows the empty-state layout.
                    // PERMISSION_ERROR and JWT_EXPIRED show error dialogs without adding the
                    // fragment. Any other status enables quick balance with the full layout.
                    if(fragment.quickBalanceData.getStatus().equals(QuickBalanceData.Status.SHOW_INSTRUCTIONS)) {
                        fragment.setQuickBalanceEnabled(false);
                        fragment.layoutId = R.layout.fragment_quick_balance_empty_state;
                        showFragment();
                    } else if(fragment.quickBalanceData.getStatus().equals(QuickBalanceData.Status.PERMISSION_ERROR)) {
                        activityRef.get().showWarningDialog(R.string.common_label_error, R.string.prelogin_quickbalance_modal_permission_error, new DialogElementsWrapper(DialogType.Error));
                    } else if(fragment.quickBalanceData.getStatus().equals(QuickBalanceData.Status.JWT_EXPIRED)) {
                        activityRef.get().showWarningDialog(R.string.common_label_error, R.string.prelogin_quickbalance_modal_jwt_expired, new DialogElementsWrapper(DialogType.Error));
                    } else {
                        fragment.setQuickBalanceEnabled(true);
                        fragment.layoutId = R.layout.fragment_quick_balance;
                        showFragment();
                    }

                } else {
                    activityRef.get().showWarningDialog(R.string.common_title_version_upgrade, R.string.common_label_version_message, new DialogElementsWrapper(DialogType.Error));
                }
            } else {
                activityRef.get().showWarningDialog(R.string.common_label_error, R.string.prelogin_quickbalance_modal_request_timout, new DialogElementsWrapper(DialogType.Error));
            }

            ProgressBar progressBar = activityRef.get().findViewById(R.id.quick_balance_progressbar);
            // The 500 ms delay keeps the progress bar visible briefly after the result. The view
            // model state is reset only once the bar is hidden.
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    viewModel.setState(false);
                }
            }, 500);
        }
    }

    /**
     * Adds the fragment to the quick_balance_dialog container; layoutId must already be set before
     * this call.
     */
    private void showFragment() {
        FragmentTransaction transaction = activityRef.get().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.quick_balance_dialog, fragment);
        transaction.commit();
    }
}
