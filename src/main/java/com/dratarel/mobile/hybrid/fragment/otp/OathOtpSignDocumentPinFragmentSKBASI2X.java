/*
 * Branded document signing page that reuses the parent's validation and entry points but supplies
 * SignDocumentSKBASI2X through createSignDocument. The task signs the XML list only for SIGN and
 * signs the challenge for every other type, CloudSignerEmbedded included. It turns an
 * AuthTokenException into an error dialog and reopens the parent signing page with the same page
 * data.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.otp.AuthToken;
import com.dratarel.mobile.hybrid.otp.AuthTokenException;
import com.dratarel.mobile.hybrid.skbasi2x.R;

import java.util.List;

import unnamed.AppConfig;

public class OathOtpSignDocumentPinFragmentSKBASI2X extends OathOtpSignDocumentPinFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the parent has set the title from the page data, so the resource title
        // replaces it.
        activity.setTitle(R.string.oath_otp_title);
    }

    @Override
    protected SignDocument createSignDocument(String signatureType, String type, String form, String authorizationType, String challenge, List<String> signatures, String pin, String presetSignature)
    {
        return new SignDocumentSKBASI2X(signatureType, type, form, authorizationType, challenge, signatures, pin, presetSignature);
    }

    public class SignDocumentSKBASI2X extends SignDocument
    {
        private Pair<Integer, Object[]> errorMessage;

        public SignDocumentSKBASI2X(String signatureType, String type, String form, String authorizationType, String challenge, List<String> signatures, String pin, String presetSignature)
        {
            super(signatureType, type, form, authorizationType, challenge, signatures, pin, presetSignature);
        }

        @Override
        protected Boolean doInBackground(final String... params)
        {
            try
            {
                AuthToken authToken = activity.getApp().getAuthToken();
                authId = authToken.getAuthId();
                tokenSerialNumber = authToken.getTokenSerialNumber();

                // Unlike the parent, the SIGN branch calls signaturePlus even when a stored
                // summary exists; only the challenge branch uses "000000".
                if (TextUtils.isEmpty(presetSignature)) {
                    if ("SIGN".equals(authorizationType)) {
                        signature = authToken.signaturePlus(new AppConfig(pin), signatures);
                    } else {
                        signature = getHalApplication().getStoredSummary() != null ? "000000" :
                                authToken.signature(new AppConfig(pin), challenge);
                    }
                } else {
                    signature = presetSignature;
                }
            } catch (AuthTokenException e) {
                // The local token is out of scope in this catch, so the fragment's authToken field
                // converts the exception into a resource id and format arguments.
                errorMessage = authToken.convertExceptionToMessage(e);
            } catch (final Exception ex)
            {
                AppLogger.logException(ex);
                activity.getErrorHandler().handleErrorCode(-600);
            }
            // The result depends only on whether a signature was produced: after any exception
            // signature stays null, so without an error message the parent's onPostExecute only
            // dismisses progress.
            return !TextUtils.isEmpty(signature) ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(final Boolean result)
        {
            // An error message with a resource id takes precedence over the result. The Object[]
            // in second is passed as format arguments, and the parent page reopens with the same
            // getJsonData.
            if (errorMessage != null && errorMessage.first != null) {
                String message;
                if (errorMessage.second != null) {
                    message = activity.getResources().getString(errorMessage.first, errorMessage.second);
                } else {
                    message = activity.getResources().getString(errorMessage.first);
                }
                hideProgress();
                activity.showDialogMessage(getString(R.string.common_label_error), message ,new DialogElementsWrapper(DialogType.Error));
                activity.getNavigator().openFragment(OathOtpSignDocumentPinFragment.class, getJsonData());
            } else {
                super.onPostExecute(result);
            }
        }
    }
}
