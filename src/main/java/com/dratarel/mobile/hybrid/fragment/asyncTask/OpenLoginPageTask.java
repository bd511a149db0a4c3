/*
 * Checks that the app version is supported before the web login page opens. The background step
 * calls one of two endpoints, chosen by a setting, and turns the answer into a
 * PreloginInformation. A plain true/false body gets local upgrade texts, and any other body is
 * read as JSON. On the UI thread, a supported version shows the first notice message or opens the
 * login URL. An unsupported one shows an error dialog, or an update modal when a store URL is
 * present. The preloginInfo field carries the result between the threads.
 */
package com.dratarel.mobile.hybrid.fragment.asyncTask;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppNavigator;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.dialog.interfaces.TwoButtonClickListener;
import com.dratarel.mobile.model.NativeMessage;
import com.dratarel.mobile.model.PreloginInformation;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;

public class OpenLoginPageTask extends AsyncTask<String, Void, Exception> {
    private final WeakReference<MainActivity> activityRef;
    /**
     * Stays null unless the background step succeeds; onPostExecute treats null as a failure.
     */
    private PreloginInformation preloginInfo;
    private String targetPage;

    public OpenLoginPageTask(final MainActivity appActivity) {
        this.activityRef = new WeakReference<>(appActivity);
        // Progress is shown only when DratarelOneKeys is disabled; the two-argument constructor
        // never shows it.
        if (!activityRef.get().getApp().getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false))
            appActivity.showProgress();
    }

    public OpenLoginPageTask(final MainActivity appActivity, final String targetPage) {
        this.activityRef = new WeakReference<>(appActivity);
        this.targetPage = targetPage;
    }

    @Override
    protected Exception doInBackground(String[] strings) {
        try {
            AppHttpConnection client = new AppHttpConnection(activityRef.get());

            String urlData;
            // If "mobile.use.new.version.check" is true, the prelogin-information path is used,
            // which can return JSON with notices and a store URL. Otherwise the version-supported
            // path is used.
            boolean useNewVersioCheckService = activityRef.get().getApp().getSettings().getBoolean("mobile.use.new.version.check", false);
            if (useNewVersioCheckService) {
                urlData = activityRef.get().getNavigator().buildUrl(HalApplication.preloginInformationPath);
            } else {
                urlData = activityRef.get().getNavigator().buildUrl(HalApplication.versionSupportedPath);
            }

            URL url = new URL(urlData);

            String response = client.get(url);

            // A plain "true"/"false" answer only tells whether the version is supported
            if (Boolean.FALSE.toString().equalsIgnoreCase(response) || Boolean.TRUE.toString().equalsIgnoreCase(response)) {
                preloginInfo = new PreloginInformation();
                // Boolean.valueOf ignores case, so "TRUE" gives true. A plain answer never carries
                // a store URL or notices, so an unsupported version leads to the error dialog.
                preloginInfo.setIsVersionSupported(Boolean.valueOf(response));
                preloginInfo.setMessageTitle(activityRef.get().getString(R.string.common_title_version_upgrade));
                preloginInfo.setMessageBody(activityRef.get().getString(R.string.common_label_version_message));

            } else {
                // Title, body, store URL and notices come from the server here.
                preloginInfo = new Gson().fromJson(response, PreloginInformation.class);
            }

        }
        catch (Exception e) {
            return e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Exception e) {
        // If the activity has been collected, nothing is shown at all.
        if (activityRef.get() == null) return;
        if (preloginInfo != null) {
            if (preloginInfo.getIsVersionSupported()) {
                // A notice dialog replaces the direct navigation; dismissing it opens the login
                // page instead.
                if(showNoticeMessages()) return;
                activityRef.get().getNavigator().openUrl(HalApplication.loginPath, AppNavigator.OpenAction.WebLoadUrl);
            } else {
                // Without a store URL, the user only gets an error dialog and no way on to login.
                if (preloginInfo.getAppStoreUrl() == null || preloginInfo.getAppStoreUrl().isEmpty()) {
                    // The pending session-extend flag and the progress indicator are cleared
                    // before the dialog appears.
                    activityRef.get().sessionExtendPending = false;
                    activityRef.get().dismissProgress(false);
                    activityRef.get().showDialogMessage(preloginInfo.getMessageTitle(), preloginInfo.getMessageBody(), new DialogElementsWrapper(DialogType.Error));
                } else {
                    DialogInterface.OnClickListener openStore = (di, pos) -> openAppStore(di, pos);
                    DialogInterface.OnClickListener dismiss = (di, pos) -> dismissDialog(di, pos);
                    // The positive button opens the store URL when some app can handle it. The
                    // negative button does nothing.
                    DialogElementsWrapper dialogElementsWrapper = new DialogElementsWrapper(DialogType.Info, new TwoButtonClickListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(preloginInfo.getAppStoreUrl()));
                            // resolveActivity returns null when no installed app handles the URL;
                            // startActivity would then throw, so it is skipped.
                            if (browserIntent.resolveActivity(activityRef.get().getPackageManager()) != null) {
                                activityRef.get().startActivity(browserIntent);
                            }
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });

                    activityRef.get().sessionExtendPending = false;
                    activityRef.get().dismissProgress(false);
                    activityRef.get().showModal(preloginInfo.getMessageTitle(), preloginInfo.getMessageBody(),  activityRef.get().getString(R.string.common_button_update), openStore, activityRef.get().getString(R.string.common_button_later), dismiss, dialogElementsWrapper);
                }
            }
        } else {

            // preloginInfo can be null without an exception: Gson returns null for an empty body.
            // That case is reported as a SocketTimeoutException.
            if(e != null) {
                activityRef.get().getErrorHandler().handleException(e);
            }
            else {
                activityRef.get().getErrorHandler().handleException(new SocketTimeoutException());
            }
        }
    }

    /**
     * Opens the store URL only if an app can handle it, then dismisses the dialog either way.
     */
    private void openAppStore(DialogInterface di, int pos) {
        Intent browserIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(preloginInfo.getAppStoreUrl()));
        if (browserIntent.resolveActivity(activityRef.get().getPackageManager()) != null) {
            activityRef.get().startActivity(browserIntent);
        }

        di.dismiss();
    }

    private static void dismissDialog(DialogInterface di, int pos) {
        di.dismiss();
    }

    /**
     * Returns true when a notice dialog was shown, so the caller must not open the login page
     * itself. Only the first notice is used. "error" maps to Error and "warn" to Warning, both
     * ignoring case; any other type maps to Success, so the Info default is always overwritten.
     * Both listeners open the login page.
     */
    private boolean showNoticeMessages() {
        if(preloginInfo.getNoticeMessages() == null || preloginInfo.getNoticeMessages().isEmpty()) return false;
        NativeMessage noticeMessage = preloginInfo.getNoticeMessages().get(0);
        String messageType = noticeMessage.getType();

        DialogType dialogType = DialogType.Info;
        if(messageType.equalsIgnoreCase("error")) dialogType = DialogType.Error;
        else if(messageType.equalsIgnoreCase("warn")) dialogType = DialogType.Warning;
        else dialogType = DialogType.Success;

        activityRef.get().showAlert(noticeMessage.getTitle(), noticeMessage.getBody(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activityRef.get().getNavigator().openUrl(HalApplication.loginPath, AppNavigator.OpenAction.WebLoadUrl);
            }
        }, new DialogElementsWrapper(dialogType, new OneButtonClickListener() {
            @Override
            public void onClick() {
                activityRef.get().getNavigator().openUrl(HalApplication.loginPath, AppNavigator.OpenAction.WebLoadUrl);
            }
        }));
        return true;
    }
}
