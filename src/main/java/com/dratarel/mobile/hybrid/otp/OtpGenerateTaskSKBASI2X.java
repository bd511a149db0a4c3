/*
 * Extends the OTP task so generation errors are reported and the caller can choose the screen to
 * return to. doInBackground stores either the OTP or an error message, given as a string resource
 * id plus optional format arguments. showResult, reached through the parent's onPostExecute, shows
 * an error dialog and reopens OathOtpPinFragment when a message exists; otherwise it opens the
 * supplied fragment's class, or the default result fragment when none was given.
 */
package com.dratarel.mobile.hybrid.otp;

import android.text.TextUtils;
import android.util.Pair;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.AppNavigator;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathOtpPinFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathResultOtpPinFragment;
import com.dratarel.mobile.hybrid.skbasi2x.R;
import com.dratarel.mobile.model.JsonData;

import unnamed.AppConfig;

public class OtpGenerateTaskSKBASI2X extends OtpGenerateTask {

    /**
     * Optional; only its class is used, as the navigation target.
     */
    private AbstractBaseFragment fragment;
    /**
     * Null means success, or that the token supplied no message for its exception.
     */
    private Pair<Integer, Object[]> errorMessage;

    public OtpGenerateTaskSKBASI2X(String tempPin, AbstractBaseFragment.AbstractBaseFragmentInterface fi,
                                   String existingOtp) {
        super(tempPin, fi, existingOtp);
    }

    public OtpGenerateTaskSKBASI2X(String tempPin, AbstractBaseFragment.AbstractBaseFragmentInterface fi,
                                   String existingOtp, AbstractBaseFragment fragment) {
        super(tempPin, fi, existingOtp);
        this.fragment = fragment;
    }

    @Override
    public void showResult(JsonData data) {
        Class fragClass = OathResultOtpPinFragment.class;
        AppNavigator navigator;
        MainActivity activity = this.getFragmentInterface().getHostActivity();
        // An error takes priority over a caller-supplied fragment.
        if (this.errorMessage != null && this.errorMessage.first != null) {
            String errorMsg;
            if (this.errorMessage.second != null) {
                // The second element is passed as the format arguments for the resource string.
                errorMsg = activity.getResources().getString(errorMessage.first, this.errorMessage.second);
            } else {
                errorMsg = activity.getResources().getString(errorMessage.first);
            }
            activity.showDialogMessage(activity.getResources().getString(R.string.common_label_error),
                    errorMsg,
                    new DialogElementsWrapper(DialogType.Error));

            fragClass = OathOtpPinFragment.class;
            navigator = activity.getNavigator();
        } else if (this.fragment != null) {
            fragClass = this.fragment.getClass();
            navigator = activity.getNavigator();
        } else {
            navigator = activity.getNavigator();
        }
        navigator.openFragmentWithData(fragClass, data);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        HalApplication app = this.getFragmentInterface().getHostActivity().getApp();
        AuthToken token = app.getAuthToken();
        // Generates only when otp is null; unlike the parent, an empty existing OTP is kept, and
        // an empty tempPin is not checked first.
        if (otp == null) {

            try {
                AppConfig config = new AppConfig(this.tempPin);
                otp = token.otp(config);
            } catch (AuthTokenException ate) {
                // The message comes from the token; GemaltoOtpToken returns null here, so the OTP
                // stays null and showResult opens the normal target without a dialog.
                errorMessage = token.convertExceptionToMessage(ate);
            } catch (Exception e) {
                otp = null;
                AppLogger.logException(e);
                // Any other failure uses the generic error label as the message, with no format
                // arguments.
                errorMessage = new Pair<Integer, Object[]>(R.string.common_label_error, null);
            }

        }
        return !TextUtils.isEmpty(otp);
    }
}
