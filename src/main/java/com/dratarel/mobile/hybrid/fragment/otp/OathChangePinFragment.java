/*
 * Runs a three-step PIN change for the OTP token, plus a fingerprint-enable path that only checks
 * the current PIN. Each step is a fresh instance of this fragment opened through the navigator.
 * Each instance gets a JsonData holding the step name, the PINs collected so far and any error
 * text, and onViewCreated reads it back. onPinEntered acts on the PIN for the current step. The
 * old PIN is checked by CheckPinTask against the verifyOtp service, and the new PIN is checked
 * locally. The confirm PIN is handed to ChangePinTask, which compares the two PINs and changes the
 * PIN. Both tasks show progress when constructed and hide it in onPostExecute, after opening the
 * next step or reopening a step with an error.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppNavigator;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.fragment.SettingsFragment;
import com.dratarel.mobile.hybrid.widget.HalKeyboardView;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.VerifyOtpRequestData;

import java.net.URL;

import unnamed.AppConfig;

public class OathChangePinFragment extends AbstractOathOtpCalculator {
    /**
     * Steps of the flow; the name of each constant is stored under stateKey so the next instance
     * knows which step to show.
     */
    enum ChangePinState {
        ActivateFingerprint,
        EnterOldPin,
        EnterNewPin,
        EnterConfirmPin,
    }

    /**
     * Returned by pageName(); it is static and not final, so assigning it changes the name for
     * every instance.
     */
    public static String pageName = "oath_change_pin";
    /**
     * JsonData keys shared by every instance: stateKey holds a ChangePinState name, and errorKey
     * holds text shown in an error dialog on arrival.
     */
    static final String stateKey = "state";
    static final String errorKey = "error";
    /**
     * These are reloaded from JsonData in onViewCreated, so each holds only what the previous step
     * put in the data.
     */
    String oldPin;
    String newPin;
    String confirmPin;

    /**
     * The constant names are used as JsonData keys for the PIN values.
     */
    protected enum Pin {
        OldPin,
        NewPin,
        ConfirmPin
    }

    /**
     * Used when the incoming data has no stateKey, which makes the old-PIN prompt the entry point.
     */
    protected ChangePinState state = ChangePinState.EnterOldPin;
    /**
     * When true, the "n / 3" progress text is shown; a subclass must set it before onViewCreated
     * runs.
     */
    boolean stepIndicatorEnabled = false;


    private void showPinPatternHint(final View view) {
        final TextView pinText = (TextView)view.findViewById(R.id.oath_pin_text);
        pinText.setVisibility(View.VISIBLE);

        pinText.setText(R.string.oath_change_pin_label_pin_pattern);
    }

    /**
     * onViewCreated calls this first, and a subclass can override it to replace only the parent
     * view setup.
     */
    public void onViewCreatedBase(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A new task is built for each execution because an AsyncTask runs only once; the constructor
     * shows progress right away.
     */
    protected ChangePinTask createChangePinTask() {
        return new ChangePinTask();
    }

    protected CheckPinTask createCheckPinTask() {
        return new CheckPinTask();
    }

    public void setSettingsTitle() {
        activity.setTitle(R.string.common_title_settings);
    }

    @Override
    public void onPinEntered(String enteredPin) {
        // When checkServerTime() returns true, the entered PIN is dropped and nothing changes.
        if (checkServerTime())
            return;
        setSigningMethod(SigningMethod.USED_PIN);

        // The data is used only by the EnterNewPin branch; the other branches hand off to a task.
        final JsonData jsonData = new JsonData();
        switch (state) {
            case EnterOldPin:
                this.oldPin = enteredPin;
                // The result arrives later in CheckPinTask.onPostExecute, which opens the new-PIN
                // step or reopens this one with an error.
                createCheckPinTask().execute();
                break;
            case EnterNewPin:
                ChangePinState newState = null;
                // New PIN must be valid and differ from the old PIN
                if (pinStrengthChecker.isPinAllowed(enteredPin) && !enteredPin.equals(this.oldPin)) {
                    jsonData.setString(Pin.NewPin.name(), enteredPin);
                    newState = ChangePinState.EnterConfirmPin;
                } else {
                    jsonData.setString(errorKey, getResources().getString(R.string.oath_change_pin_label_pin_pattern_error));
                    newState = ChangePinState.EnterNewPin;
                }
                // Either way a new instance is opened, carrying the old PIN forward. Example: if
                // the user re-enters the old PIN, the new PIN is rejected and EnterNewPin reopens
                // with the pattern error.
                jsonData.setString(stateKey, newState.name());
                jsonData.setString(Pin.OldPin.name(), oldPin);
                activity.getNavigator().navigateToView(OathChangePinFragment.class, jsonData, this);
                break;
            case EnterConfirmPin:
                this.confirmPin = enteredPin;
                // newPin was restored from the data passed by the EnterNewPin step; ChangePinTask
                // compares it with this value.
                createChangePinTask().execute();
                break;
            case ActivateFingerprint:
                // Uses the same server check as the old-PIN step; CheckPinTask tells the two apart
                // through state.
                this.oldPin = enteredPin;
                createCheckPinTask().execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void updatePinPrompt() {
        HalKeyboardView.updateKeys(false);
    }

    @Override
    public void startFingerprintAuth() {
        // Do nothing. Keeping PIN.
    }

    /**
     * Sets the static fingerprintAvailable, so the change affects every AbstractOathOtpCalculator
     * instance, not just this one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onViewCreatedBase(view, savedInstanceState);
        AbstractOathOtpCalculator.fingerprintAvailable = false;
        final JsonData data = getJsonData();
        this.oldPin = data.getString(Pin.OldPin.name());
        this.newPin = data.getString(Pin.NewPin.name());
        this.confirmPin = data.getString(Pin.ConfirmPin.name());

        final String stateStr = data.getString(stateKey);
        if (stateStr != null) {
            // valueOf throws IllegalArgumentException for a name that is not a ChangePinState
            // constant.
            state = ChangePinState.valueOf(stateStr);
        }

        String progressText = "";
        switch (state) {
            case EnterOldPin:
                this.titleText.setText(R.string.oath_change_pin_label_old_pin);
                progressText = "1 / 3";
                break;
            case EnterNewPin:
                this.titleText.setText(R.string.oath_change_pin_label_new_pin);
                showPinPatternHint(view);
                progressText = "2 / 3";
                break;
            case EnterConfirmPin:
                this.titleText.setText(R.string.oath_change_pin_label_confirm_pin);
                showPinPatternHint(view);
                progressText = "3 / 3";
                break;
            case ActivateFingerprint:
                setSettingsTitle();
                this.titleText.setText(R.string.common_authorization_label_enable_fingerprint);
            // ActivateFingerprint falls through to default, which does nothing, so progressText
            // stays empty for that step.
            default:
                break;
        }

        updatePinPrompt();

        final String error = data.getString(errorKey);
        // An error set by the previous step or by a task is shown once, after the view is rebuilt.
        if (error != null) {
            activity.showDialogMessage(getString(R.string.common_label_error), error, new DialogElementsWrapper(DialogType.Error));
        }
        if (this.progressText != null && stepIndicatorEnabled) {
            this.progressText.setVisibility(View.VISIBLE);
            this.progressText.setText(progressText);
        }
    }

    @Override
    public String pageName() {
        return pageName;
    }

    @Override
    public boolean useBackPressed() {
        // The step switch runs only when the parent did not handle back.
        boolean ret = super.useBackPressed();
        if (!ret) {
            final JsonData jsonData;
            switch (this.state) {
                // ret stays false here, so the caller's default back handling applies.
                case ActivateFingerprint:
                    break;
                case EnterOldPin:
                    ret = true;
                    activity.getNavigator().openFragment(SettingsFragment.class);
                    break;
                case EnterNewPin:
                    ret = true;
                    activity.getNavigator().openFragment(SettingsFragment.class);
                    break;
                case EnterConfirmPin:
                    // Going back from confirm reopens the new-PIN step with the old PIN kept, so
                    // the first step does not have to be repeated.
                    ret = true;
                    jsonData = new JsonData();
                    jsonData.setString(Pin.OldPin.name(), oldPin);
                    jsonData.setString(stateKey, ChangePinState.EnterNewPin.name());
                    activity.getNavigator().navigateToView(OathChangePinFragment.class, jsonData, this);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public int useTitleId() {
        // Overriding fragment title in OathChangePinFragment::onViewCreated
        return R.string.oath_change_pin_title;
    }

    /**
     * Compares newPin and confirmPin through the token, then changes the PIN; null means success,
     * and any other result is the message to show.
     */
    class ChangePinTask extends AsyncTask<String, CharSequence, String> {
        public ChangePinTask() {
            showProgress();
        }


        @Override
        protected String doInBackground(String... params) {
            if (!authToken.isPinSame(newPin,confirmPin)) {
                return activity.getString(R.string.oath_change_pin_label_pin_missmatch);
            }
            try {
                authToken.changePin(oldPin, newPin);
                return null;
            }catch (Exception e){
                return OathChangePinFragment.this.getString(R.string.oath_change_pin_label_pin_pattern_error);
            }
        }

        @Override
        protected void onPostExecute(final String error) {
            // On success, both the dialog button listener and the one-button listener go to the
            // home view.
            if (error == null) {
                final AppNavigator navigator = activity.getNavigator();
                activity.showAlert(
                        OathChangePinFragment.this.getString(R.string.common_label_success),
                        OathChangePinFragment.this.getString(R.string.oath_change_pin_label_success),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navigator.openHomeView();
                            }
                        }, new DialogElementsWrapper(DialogType.Success, new OneButtonClickListener() {
                            @Override
                            public void onClick() {
                                navigator.openHomeView();
                            }
                        })
                );
            } else {
                // Any failure, including a mismatch, reopens the new-PIN step with the old PIN
                // kept and the error shown.
                JsonData errorData = new JsonData();
                errorData.setString(errorKey, error);
                errorData.setString(stateKey, ChangePinState.EnterNewPin.name());
                errorData.setString(Pin.OldPin.name(), oldPin);
                activity.getNavigator().navigateToView(OathChangePinFragment.class, errorData, OathChangePinFragment.this);
            }
            // Matches the showProgress call in the constructor.
            hideProgress();
        }
    }

    /**
     * Checks the old PIN indirectly: an OTP is computed from it and posted to the verifyOtp
     * service. A non-empty error code in the response, or any exception, becomes the returned
     * error text.
     */
    class CheckPinTask extends AsyncTask<String, CharSequence, String> {
        public CheckPinTask() {
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
            final String otp;
            // Fixed OTP while a demo session is active
            if (getHalApplication().getDemoSession()!= null)
                otp = "000000";
            else
                otp = authToken.otp(new AppConfig(oldPin));
            final Uri.Builder uri = getHalApplication().getServiceUri("mobile/oath/verifyOtp");
            final VerifyOtpRequestData verify = new VerifyOtpRequestData(
                    otp,
                    authToken.getAuthId(),
                    authToken.getTokenSerialNumber());
            final Gson gson = new Gson();
            final String requestJson = gson.toJson(verify);
            final AppHttpConnection con = new AppHttpConnection(activity);
            final String responseText = con.post(new URL(uri.build().toString()), requestJson);
            final JsonData json = JsonData.fromJson(responseText);
            if (!TextUtils.isEmpty(json.getErrorCode())) {
                return json.getErrorMessage();
            }
            return null;
        } catch (Exception e) {
            // Falls back to toString() because some exceptions have no message.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        }

        @Override
        protected void onPostExecute(final String error) {
            if (error == null) {
                // On the fingerprint path, success stores the fingerprint setting as "true",
                // passes the checked PIN to onLoginCompleted and returns to settings.
                if (state.equals(ChangePinState.ActivateFingerprint)) {
                    activity.getApp().getSettings().put(
                            AppSettings.PreferencesKeys.FINGERPRINT, "true");
                    authToken.onLoginCompleted(oldPin);
                    activity.getNavigator().openFragment(SettingsFragment.class);
                } else {
                    JsonData jsonData = new JsonData();
                    jsonData.setString(Pin.OldPin.name(), oldPin);
                    jsonData.setString(stateKey, ChangePinState.EnterNewPin.name());
                    activity.getNavigator().navigateToView(OathChangePinFragment.class, jsonData, OathChangePinFragment.this);
                }
            } else {
                JsonData errorData = new JsonData();
                errorData.setString(errorKey, error);
                // On failure, the same entry step reopens with the error: either fingerprint
                // activation or the old-PIN prompt.
                errorData.setString(stateKey, state.equals(ChangePinState.ActivateFingerprint) ?
                        ChangePinState.ActivateFingerprint.name() : ChangePinState.EnterOldPin.name());
                activity.getNavigator().navigateToView(OathChangePinFragment.class, errorData, OathChangePinFragment.this);
            }
            hideProgress();
        }
    }
}
