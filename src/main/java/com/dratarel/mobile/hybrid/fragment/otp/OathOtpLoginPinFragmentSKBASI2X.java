/*
 * Branded login page that keeps the parent's entry points but swaps in a task with its own error
 * reporting. LoginTaskSKBASI2X never takes the OneID signature path or stores the request for
 * IPQR. It turns an AuthTokenException into a formatted error dialog and reopens the base login
 * page instead of calling the backend.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.text.TextUtils;
import android.util.Pair;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.otp.AuthTokenException;
import com.dratarel.mobile.hybrid.skbasi2x.R;

import unnamed.AppConfig;

public class OathOtpLoginPinFragmentSKBASI2X extends OathOtpLoginPinFragment {

    @Override
    public int useTitleId()
    {
        return R.string.oath_otp_title;
    }

    @Override
    protected LoginTask createLoginTask(AppConfig request)
    {
        return new LoginTaskSKBASI2X(request);
    }

    public class LoginTaskSKBASI2X extends LoginTask
    {
        /**
         * Holds a resource id and optional format arguments from convertExceptionToMessage; it is
         * set only in the background step and read in onPostExecute.
         */
        private Pair<Integer, Object[]> errorMessage;

        public LoginTaskSKBASI2X(final AppConfig request)
        {
            super(request);
        }

        @Override
        protected Boolean doInBackground(final String... params)
        {
            authId = authToken.getAuthId();
            tokenSerialNumber = authToken.getTokenSerialNumber();
            try {
                otp = getHalApplication().getStoredSummary() != null ? "000000" : authToken.otp(request);
            } catch (AuthTokenException e) {
                errorMessage = authToken.convertExceptionToMessage(e);
            } catch (final Exception ex) {
                AppLogger.logException(ex);
                activity.getErrorHandler().handleErrorCode(-600);
            }
            // The result depends on whether an OTP was produced, not on which catch ran: after any
            // exception otp stays null and the result is false.
            return !TextUtils.isEmpty(otp) ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // An entry with a null resource id falls through to the parent, which only dismisses
            // progress when the result is false. When second is set, its elements fill the
            // string's format placeholders. After the dialog, OathOtpLoginPinFragment opens with
            // no page data.
            if (errorMessage != null && errorMessage.first != null) {
                String message;
                if (errorMessage.second != null) {
                    message = activity.getResources().getString(errorMessage.first, errorMessage.second);
                } else {
                    message = activity.getResources().getString(errorMessage.first);
                }
                hideProgress();
                activity.showDialogMessage(getString(R.string.common_label_error), message, new DialogElementsWrapper(DialogType.Error));
                activity.getNavigator().openFragment(OathOtpLoginPinFragment.class, null);
            } else {
                super.onPostExecute(result);
            }
        }
    }
}
