/*
 * Runs the two-step PIN entry of OATH token provisioning. The first entry is checked for strength
 * and passed on as "newPin" by reopening this same fragment. The second entry is compared with it
 * before provisioning starts. Each step is a fresh instance whose state comes only from the
 * JsonData arguments copied in readArguments, so getPinState picks the step by whether "newPin" is
 * present. On a match, OtpProvisionTask provisions through authToken in the background, shows a
 * message, and routes by the resulting OathProvisionState: back to the form, to this PIN step
 * again, or to a success screen or dialog.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.otp.AuthToken;
import com.dratarel.mobile.model.JsonData;

public class OathProvisionPinFragment extends AbstractOathOtpCalculator {
    public static String pageKey = "oath_provision_pin";
    String registrationId;
    String activationCode;
    String newPin;

    /**
     * Off here, so the "1 / 2" progress text stays hidden unless a subclass sets this before
     * onViewCreated.
     */
    boolean showInstructions = false;
    /**
     * Resource ids for the subtitle and title of each step. They are read only in onViewCreated,
     * so a subclass must replace them before calling super.onViewCreated.
     */
    int newInstructionId = R.string.oath_set_pin_label_pin_pattern;
    int confirmInstructionId = R.string.oath_set_pin_label_pin_pattern;

    int newPinLabelId = R.string.oath_change_pin_label_new_pin;
    int confirmPinLabelId = R.string.oath_change_pin_label_confirm_pin;

    String pin;
    public LinearLayout keyboardStepsLayout;

    /**
     * Carries the registration id and activation code to the next screen under the same keys
     * readArguments reads. "newPin" is added by the caller only when the first entry passes, so a
     * missing key means the next screen starts at the first step.
     */
    protected JsonData buildData() {
        JsonData jsonData = new JsonData();
        jsonData.setString("registrationId", registrationId);
        jsonData.setString("activactionCode", activationCode);

        return jsonData;
    }


    @Override
    public String pageName() {
        return pageKey;
    }

    /**
     * The step is inferred from the arguments alone: a null newPin means the first entry, anything
     * else means the confirmation.
     */
    protected EnterPinState getPinState() {
        if (newPin == null)
            return EnterPinState.EnterNewPin;

        return EnterPinState.EnterConfirmPin;
    }

    /**
     * Must run before getPinState, because newPin stays null until this copies it from the
     * arguments; onViewCreated calls it before its switch.
     */
    protected void readArguments() {
        JsonData jsonData = getJsonData();
        registrationId = jsonData.getString("registrationId");
        activationCode = jsonData.getString("activactionCode");
        newPin = jsonData.getString("newPin");
    }

    /**
     * Empty hook called with the id of the step view being made active; subclasses may override
     * it.
     */
    protected void highlightStep(int pinState) {
    }

    @Override
    public void onPinEntered(String pin) {
        // When checkServerTime returns true, the entered PIN is dropped and nothing else happens.
        if(checkServerTime()) return;
        setSigningMethod(SigningMethod.USED_PIN);

        JsonData jsonData = buildData();

        switch (getPinState()) {
            case EnterNewPin:
                // A rejected PIN shows the pattern warning and still falls through to reopen this
                // fragment without "newPin", so the user stays on the first step.
                if (pinStrengthChecker.isPinAllowed(pin))
                    jsonData.setString("newPin", pin);
                else {
                    activity.showWarningDialog(R.string.common_label_error, R.string.oath_set_pin_label_pin_pattern, new DialogElementsWrapper(DialogType.Error));
                }
                break;
            case EnterConfirmPin:
                this.pin = pin;

                if (!authToken.isPinSame(newPin, pin)) {
                    activity.showWarningDialog(R.string.common_label_error, R.string.oath_change_pin_label_pin_missmatch, new DialogElementsWrapper(DialogType.Error));
                    // Reopening without "newPin" starts the entry over
                    break;
                }

                // Returns so that no navigation happens here; the task decides where to go once
                // provisioning finishes.
                new OtpProvisionTask().execute();
                return;
            default:
                return;
        }

        // Reached after a first entry, whether accepted or rejected, and after a mismatch. After a
        // mismatch, buildData gives no "newPin", so the flow restarts at the first step.
        activity.getNavigator().openFragmentWithData(OathProvisionPinFragment.class, jsonData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView progressStepsText = getProgressText();
        TextView subtitle = view.findViewById(R.id.oath_pin_text);
        subtitle.setVisibility(View.VISIBLE);

        readArguments();

        String progress = "";
        Boolean showStep = getResources().getBoolean(R.bool.show_pin_keyboard_steps);

        // Sets the title, subtitle and progress for the current step. For example, the first step
        // shows "1 / 2" with steps2 drawn active and steps3 inactive; the second step shows "2 /
        // 2" and swaps the two drawables.
        switch (getPinState()) {
            case EnterNewPin:
                progress = "1 / 2";
                titleText.setText(newPinLabelId);

                subtitle.setText(newInstructionId);

                if (showStep) {
                    keyboardStepsLayout = view.findViewById(R.id.pin_keyboard_steps_calc);
                    keyboardStepsLayout.setVisibility(View.VISIBLE);

                    highlightStep(R.id.steps2);

                    View steps2 = keyboardStepsLayout.findViewById(R.id.steps2);
                    steps2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.steps_active_border_image));

                    View steps3 = keyboardStepsLayout.findViewById(R.id.steps3);
                    steps3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.steps_border_image));
                }
                break;
            case EnterConfirmPin:
                progress = "2 / 2";
                titleText.setText(confirmPinLabelId);
                subtitle.setText(confirmInstructionId);

                if (showStep) {
                    keyboardStepsLayout = view.findViewById(R.id.pin_keyboard_steps_calc);
                    keyboardStepsLayout.setVisibility(View.VISIBLE);

                    highlightStep(R.id.steps3);

                    View steps2 = keyboardStepsLayout.findViewById(R.id.steps2);
                    steps2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.steps_border_image));

                    View steps3 = keyboardStepsLayout.findViewById(R.id.steps3);
                    steps3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.steps_active_border_image));
                }
                break;
        }

        // Progress text appears only when the base class supplies that view and showInstructions
        // is true.
        if (progressStepsText != null && showInstructions) {
            progressStepsText.setVisibility(View.VISIBLE);

            progressStepsText.setText(progress);

        }

        updatePinPrompt();
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity mainActivity, String fragmentPageKey) {

        return null;
    }

    @Override
    public int useTitleId() {
        return R.string.oath_provision_title;
    }

    enum EnterPinState {
        EnterNewPin,
        EnterConfirmPin
    }

    /**
     * Constructed on the UI thread, where the constructor shows progress. provision runs in
     * doInBackground, and onPostExecute hides progress, reports the outcome, then navigates.
     * provisionError is written during the background work and read only afterwards.
     */
    public class OtpProvisionTask extends AsyncTask<String, CharSequence, AuthToken.OathProvisionState> {
        String provisionError;

        public OtpProvisionTask() {
            showProgress();
        }

        @Override
        protected AuthToken.OathProvisionState doInBackground(String... params) {
            return provision();
        }

        @Override
        protected void onPostExecute(AuthToken.OathProvisionState result) {
            hideProgress();

            // A converted exception message replaces the per-state message. Navigation below still
            // follows the returned state either way.
            if (provisionError != null)
                activity.showDialogMessage(getString(R.string.common_label_error),
                        provisionError,
                        new DialogElementsWrapper(DialogType.Error));
            else {
                // Each state short of TOKEN_SET names the step that did not complete:
                // TOKEN_MISSING is creation, TOKEN_CREATED is activation, and TOKEN_ACTIVATED is
                // setting the PIN.
                switch (result) {
                    case TOKEN_MISSING:
                        activity.showWarningDialog(R.string.common_label_error, R.string.oath_provision_label_create_token_error, new DialogElementsWrapper(DialogType.Error));
                        break;
                    case TOKEN_CREATED:
                        activity.showWarningDialog(R.string.common_label_error, R.string.oath_provision_label_token_activate_error, new DialogElementsWrapper(DialogType.Error));
                        break;
                    case TOKEN_ACTIVATED:
                        activity.showWarningDialog(R.string.common_label_info, R.string.oath_provision_label_token_set_error, new DialogElementsWrapper(DialogType.Error));
                        break;
                    case TOKEN_SET:
                        // Provisioning completed, no error to show
                        break;
                    default:
                        AppLogger.logInfo("Provisioning finished with undefined OathProvisionState.");
                        break;
                }
            }

            JsonData jsonData = buildData();

            // If creation or activation did not finish, the user goes back to the form with the
            // same arguments. If only the PIN step remains, this fragment reopens at the first
            // step, because buildData holds no "newPin".
            switch (result) {
                case TOKEN_MISSING:
                case TOKEN_CREATED:
                    activity.getNavigator().openFragmentWithData(OathProvisionFormFragment.class, jsonData);
                    break;
                case TOKEN_ACTIVATED:
                    activity.getNavigator().openFragmentWithData(OathProvisionPinFragment.class, jsonData);
                    break;
                case TOKEN_SET:
                    // On success, resource flags choose among the result screen, a custom dialog,
                    // or a standard dialog, checked in that order. Both dialogs open the home view
                    // when their button is pressed.
                    if (getContext().getResources().getBoolean(R.bool.enable_provision_result_view))
                        activity.getNavigator().openFragmentWithData(OathProvisionResultFragment.class, null);
                    else if (getContext().getResources().getBoolean(R.bool.should_use_custom_modal)) {
                        DialogElementsWrapper options = new DialogElementsWrapper(DialogType.Success, new OneButtonClickListener() {
                            @Override
                            public void onClick() {
                                activity.getNavigator().openHomeView();
                            }
                        });

                        activity.showWarningDialog(R.string.common_label_success, R.string.oath_provision_label_successful, options);
                    } else {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.getNavigator().openHomeView();
                            }
                        };

                        activity.showErrorWithListener(
                                R.string.common_label_success,
                                R.string.oath_provision_label_successful,
                                listener);
                    }
                    break;
                default:
                    AppLogger.logInfo("Provisioning finished with undefined OathProvisionState.");
                    break;
            }
        }

        /**
         * Runs create, activate and set-PIN in that order. Each step runs only when
         * authToken.isValid accepts the token for that state, so the steps pick up from wherever
         * the token stands. activateToken's result tells changePin whether a PIN has to be set.
         */
        protected AuthToken.OathProvisionState provision() {
            Boolean needToSetPin = false;
            JsonData jsonData = getJsonData();

            authToken.initProvisioningData(jsonData, activity);

            String identificationItem = authToken.getIdentificationItem();

            try {

                if (authToken.isValid(identificationItem, AuthToken.OathProvisionState.TOKEN_MISSING)) {
                    authToken.createToken(provisionError);
                }

                if (authToken.isValid(identificationItem, AuthToken.OathProvisionState.TOKEN_CREATED)) {
                    needToSetPin = authToken.activateToken(provisionError);
                }

                if (authToken.isValid(identificationItem, AuthToken.OathProvisionState.TOKEN_ACTIVATED)) {
                    authToken.changePin(needToSetPin);
                }
            } catch (Exception e) {
                // An exception skips the remaining steps. It is converted to a string resource id
                // with optional format arguments: a pair of an id and arguments gives
                // getString(id, args), and a pair with null arguments gives getString(id).
                Pair<Integer, Object[]> messageData = authToken.convertExceptionToMessage(e);

                if (messageData != null && messageData.first != null) {
                    provisionError = messageData.second != null
                            ? getString(messageData.first, messageData.second)
                            : getString(messageData.first);
                }

                AppLogger.logException(e);
                authToken.onProvisionException();
            }

            // The final state is read back from authToken rather than tracked here, so it shows
            // how far the steps got even after an exception.
            AuthToken.OathProvisionState state = authToken.getProvisionState(identificationItem);

            // An activated token that needed no PIN is reported as TOKEN_CREATED, which
            // onPostExecute routes back to the form.
            return AuthToken.OathProvisionState.TOKEN_ACTIVATED.equals(state) && !needToSetPin
                    ? AuthToken.OathProvisionState.TOKEN_CREATED : state;
        }
    }
}
