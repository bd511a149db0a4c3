/*
 * Signs a document challenge or signed XML after a PIN entry or external authentication, and posts
 * the result to the backend. Both entry points go through signAndProceed. It reads the page's JSON
 * data, validates it, builds the list of XMLs to sign and starts a SignDocument task from the
 * overridable createSignDocument. onAuthSuccess computes the signature up front and passes it as a
 * preset, so the task skips signing; onPinEntered passes the PIN and lets the task sign.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.otp.AuthToken;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.DoSignDocumentProceed;
import com.dratarel.mobile.model.JsonData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppConfig;

public class OathOtpSignDocumentPinFragment extends AbstractOathOtpCalculator {

    /**
     * Name of this page.
     */
    public static String signDocumentPageName = "oath_otp_sign_document_pin";

    /**
     * Constructor arguments carry all the background step needs; authId, tokenSerialNumber and
     * signature are its outputs, protected so the SKBASI2X task can set them. Progress is shown on
     * construction.
     */
    public class SignDocument extends AsyncTask<String, CharSequence, Boolean>
    {
        protected String authId;
        protected String tokenSerialNumber;
        protected String signature;
        String signatureType;
        String type;
        String form;
        String challenge;
        String authorizationType;
        List<String> signatures;
        protected String presetSignature;
        String pin;

        public SignDocument(String signatureType, String type, String form, String authorizationType, String challenge, List<String> signatures, String pin, String presetSignature)
        {
            this.signatureType = signatureType;
            this.type = type;
            this.challenge = challenge;
            this.signatures = signatures;
            this.pin = pin;
            this.presetSignature = presetSignature;
            this.form = form;
            this.authorizationType = authorizationType;
            activity.showProgress();
        }

        @Override
        protected Boolean doInBackground(final String... params)
        {
            try
            {
                // This local shadows the fragment's authToken field for the rest of the method.
                AuthToken authToken = activity.getApp().getAuthToken();
                authId = authToken.getAuthId();

                // A non-empty presetSignature is used as is. Otherwise SIGN and
                // CloudSignerEmbedded sign the XML list with signaturePlus, every other type signs
                // the challenge, and a stored summary replaces either with "000000".
                if (TextUtils.isEmpty(presetSignature)) {
                    if ("SIGN".equals(authorizationType) || "CloudSignerEmbedded".equals(authorizationType)) {
                        signature = (getHalApplication().getStoredSummary() != null) ? "000000" :
                                authToken.signaturePlus(new AppConfig(pin), signatures);
                    } else {
                        signature = (getHalApplication().getStoredSummary() != null) ? "000000" :
                                authToken.signature(new AppConfig(pin), challenge);
                    }
                } else {
                    signature = presetSignature;
                }

                tokenSerialNumber = authToken.getTokenSerialNumber();
            }
            catch (final Exception ex)
            {
                // Any failure is logged and reported as -600, and false is returned, so nothing is
                // posted and progress is dismissed.
                AppLogger.logException(ex);
                activity.getErrorHandler().handleErrorCode(-600);

                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(final Boolean result)
        {
            if (result)
            {
                final WebLoadListener listener = new WebLoadListener()
                {
                    @Override
                    public synchronized void onLoaded(final String error)
                    {
                        // The error argument is not inspected: the listener opens path null and
                        // dismisses progress in every case.
                        activity.getNavigator().openPath(null);
                        activity.dismissProgress(false);
                    }
                };

                new DoSignDocumentProceed(activity).executeWithListener(DoSignDocumentProceed.buildSignProceedJson(form, type, authId, signature, tokenSerialNumber), listener);
            }
            else
            {
                activity.dismissProgress(false);
            }
        }


    }

    /**
     * The SKBASI2X fragment overrides this factory to return its own task; the arguments pass
     * through unchanged.
     */
    protected SignDocument createSignDocument(String signatureType, String type, String form, String authorizationType, String challenge, List<String> signatures, String pin, String presetSignature)
    {
        return new SignDocument(signatureType, type, form, authorizationType, challenge, signatures, pin, presetSignature);
    }

    /**
     * With a preGeneratedSignature the task uses it as presetSignature and never reads pin; with a
     * PIN and a null preset the task computes the signature itself.
     */
    private void signAndProceed(String pin, String preGeneratedSignature)
    {
        try
        {
            JsonData jsonData = getJsonData();
            String signatureType = jsonData.getString("signatureType");
            String type = jsonData.getString("type");
            String challenge = jsonData.getString("challenge");

            String form = jsonData.getString("form");
            String authorizationType = jsonData.getString("authorizationType");
            String xmlSigned = jsonData.getString("signVisualizationSerialized");

            // form must parse as a JSON object. A parse failure is caught below and reported.
            JSONObject formObj = new JSONObject(form);
            String xmlBase64Encoded = null;
            if (formObj.has("xmlBase64Encoded")) {
                xmlBase64Encoded = formObj.getString("xmlBase64Encoded");
            }

            // Rejects the page with -700 when signatureType, form or type is empty, or when
            // challenge, signVisualizationSerialized and xmlBase64Encoded are all empty; a page
            // with those three fields set and only signVisualizationSerialized as content passes.
            if (TextUtils.isEmpty(signatureType) || ((TextUtils.isEmpty(challenge) && TextUtils.isEmpty(xmlSigned)) &&
                    TextUtils.isEmpty(xmlBase64Encoded)) || TextUtils.isEmpty(form) || TextUtils.isEmpty(type))
            {
                activity.getErrorHandler().handleErrorCode(-700);
                return;
            }

            List<String> signatures;

            // CloudSignerEmbedded signs the decoded XML from the form and sends the form through
            // transformForm; every other type splits signVisualizationSerialized on ';'.
            if ("CloudSignerEmbedded".equals(authorizationType)) {
                form = transformForm(form);
                signatures = decodeSignatureXml(xmlBase64Encoded);
            } else {
                signatures = splitSignatures(xmlSigned);
            }

            SignDocument signDocument = createSignDocument(signatureType, type, form, authorizationType, challenge, signatures, pin, preGeneratedSignature);
            signDocument.execute();
        }
        catch (final Exception ex)
        {
            // Parse, decode and task-creation failures all end as -700, unlike the -600 used for
            // signing failures.
            AppLogger.logException(ex);
            activity.getErrorHandler().handleErrorCode(-700);
        }
    }

    protected String transformForm(String form) {
        // Returns the form unchanged; subclasses may override.
        return form;
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8; malformed Base64 throws
     * IllegalArgumentException, which both callers catch and turn into an error code. The result
     * is a one-element immutable list.
     */
    public static List<String> decodeSignatureXml(String signature) {
        // Base64 encoded string needs to be decoded to text.
        String xmlSigned = new String(Base64.decode(signature, Base64.DEFAULT), StandardCharsets.UTF_8);
        return Collections.singletonList(xmlSigned);
    }

    // Splits a ';'-separated list of signed XMLs.
    public static List<String> splitSignatures(String signature) {
        // Null stays null, so callers get no list rather than an empty one. String.split drops
        // trailing empty parts: "a;b;" gives [a, b], while "a;;b" keeps an empty middle element.
        // The returned list is fixed-size.
        if (signature == null) {
            return null;
        }
        return Arrays.asList(signature.split(";"));
    }

    @Override
    public void onAuthSuccess(final AppConfig request)
    {
        try
        {
            JsonData jsonData = getJsonData();

            String form = jsonData.getString("form");
            String challenge = jsonData.getString("challenge");
            String authorizationType = jsonData.getString("authorizationType");
            String xmlSigned = jsonData.getString("signVisualizationSerialized");
            String signature;
             // The signature is computed synchronously from the request here and handed to
             // signAndProceed as a preset, so the task does not sign again.
             if ("SIGN".equals(authorizationType))
            {
                // Single or multisign.
                List<String> signatures = splitSignatures(xmlSigned);
                signature = authToken.signaturePlus(request, signatures);
            }
            else if ("CloudSignerEmbedded".equals(authorizationType))
            {
                JSONObject formObj = new JSONObject(form);
                // getString throws when xmlBase64Encoded is absent, and that is caught and reported
                // below.
                String signatureXml = formObj.getString("xmlBase64Encoded");
                List<String> signatures = decodeSignatureXml(signatureXml);
                signature = authToken.signaturePlus(request, signatures);
             }
            else
            {
                signature = authToken.signature(request, challenge);
            }
            // signAndProceed reads and validates the same page data again, and a failure there
            // reports -700 and discards this signature.
            signAndProceed(null, signature);
        }
        catch (final Exception ex)
        {
            AppLogger.logException(ex);
            // Signing failures here report -600 before signAndProceed runs.
            activity.getErrorHandler().handleErrorCode(-600);
        }
    }

    @Override
    public void onPinEntered(final String pin)
    {
        // A true result from checkServerTime aborts before the page data is read.
        if (checkServerTime())
            return;

        setSigningMethod(SigningMethod.USED_PIN);

        signAndProceed(pin, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        JsonData jsonData = getJsonData();
        String title = jsonData.getString("title");
        activity.setTitle(title);
        // The activity title comes from the page's title field, while the in-page title text is
        // always the payment authorization label.
        titleText.setText(R.string.common_authorization_label_payment_authorization);
    }

    @Override
    public String pageName()
    {
        return signDocumentPageName;
    }
}
