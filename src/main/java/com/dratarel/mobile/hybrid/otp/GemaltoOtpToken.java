/*
 * Adapts a shared GemaltoPinVerifier and an AuthProvisionManager to the AuthToken interface, so
 * the app can provision, activate, use and delete a PIN-protected OTP token. init must run first:
 * it builds the provision manager, reads the runtime environment name as the device identifier,
 * creates the static verifier only when none exists or it is not initialized, and selects a token.
 * initProvisioningData must then supply the registration id, activation code, new PIN and activity
 * before create, activateToken or changePin(Boolean) run. Most operations find the current token
 * through findTokenName and record progress as provision states in the provision manager.
 */
package com.dratarel.mobile.hybrid.otp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.otp.AbstractOathOtpCalculator;
import com.dratarel.mobile.hybrid.fragment.otp.BioAuthenticationGemaltoCallbackCreator;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.OathActivateTokenData;
import com.dratarel.mobile.security.otp.GemaltoPinVerifier;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import unnamed.AppConfig;
import unnamed.AuthPurpose;
import unnamed.CodedException2;

public class GemaltoOtpToken implements AuthToken {

  /**
   * Static, so every instance shares one verifier; init replaces it only when it is null or not
   * initialized, and later instances reuse it along with the token id it has selected.
   */
  private static GemaltoPinVerifier pinVerifier;

  private AuthProvisionManager provisionManager;

  /**
   * The runtime environment name set in init; a token belongs to this device only when the
   * provision manager stores this same environment for it.
   */
  private String deviceIdentifier;

  private MainActivity mainActivity;
  /**
   * These three fields and mainActivity are null until initProvisioningData sets them.
   */
  private String registrationId;
  private String activationCode;
  private String newPin;

  private HalApplication application;

  /**
   * Posts a JSON body with the registration id, the OTP and the device description to the
   * activation endpoint built by the application, and parses the reply into OathActivateTokenData.
   * Any exception, including an SSL handshake failure that is only logged at info level, ends in a
   * null return, which callers read as failed activation.
   */
  private OathActivateTokenData activateOnServer(final String otp, final String useremail) {
    try {
      URL url;

      final Uri.Builder builder = this.application.buildUri("mobile/oath/provision/activate");

      final OathActivateTokenData activateData = new OathActivateTokenData();
      activateData.setRegistrationId(this.registrationId);
      activateData.setOtp(otp);
      String des = this.application.getDeviceDescription();
      activateData.setDeviceInfo(des);

      String s = builder.build().toString();
      url = new URL(s);
      AppHttpConnection connection = new AppHttpConnection(this.mainActivity);
      String response = connection.post(url, new Gson().toJson(activateData));
      return new Gson().fromJson(response, OathActivateTokenData.class);

    } catch (final SSLHandshakeException ssle) {
      final Throwable sslCause = ssle.getCause();
      // Appends the top stack frame of the handshake cause, or nothing when there is no cause.
      final String error = "SSL Exception: " + ssle.getMessage() + ", " + (sslCause != null ? sslCause.getStackTrace()[0] : "");
      AppLogger.logInfo(error);

    } catch (final Exception e) {
      AppLogger.logException(e);
    }
    return null;
  }

  /**
   * Considers only tokens whose stored environment equals deviceIdentifier. A token whose name
   * equals the registration id, ignoring case, is returned at once; otherwise the last matching
   * token in iteration order wins, and null means no match or no token set. Example: tokens A and
   * B both stored under the device environment, registrationId "b" gives B; registrationId "x"
   * gives whichever of A and B comes last.
   */
  private String findTokenName() {

    final Set<String> tokenList = this.pinVerifier.getTokenNames();
    String deviceToken = null;

    if (tokenList != null) {
      for (final String tokenName : tokenList) {
        final String environment = this.provisionManager.getRunTimeEnvironment(tokenName);

        // deviceIdentifier is the receiver, so it must already be set by init; a token with a null
        // stored environment simply does not match.
        if (this.deviceIdentifier.equals(environment)) {
          if (tokenName.equalsIgnoreCase(this.registrationId)) {
            return tokenName;
          } else {
            deviceToken = tokenName;
          }
        }
      }
    }
    return deviceToken;
  }

  /**
   * Turns a missing token into a checked AuthTokenException, so the OTP, signature and auth-id
   * paths fail loudly instead of working with a null name.
   */
  private String requireTokenName() throws AuthTokenException {
    final String tokenName = this.findTokenName();
    if (tokenName == null) {
      throw new AuthTokenException("Missing token!");
    }
    return tokenName;
  }

  /**
   * Hands the config and challenge to the shared verifier; CodedException2 from the verifier
   * passes through unchanged.
   */
  private String calculateChallengeResponse(final String tokenName, final AppConfig config, final String challenge) throws CodedException2 {
    return this.pinVerifier.getChallengeResponseOtp(config, challenge);
  }

  private String calculateSignatureOtp(final String tokenName, final AppConfig config, final List<String> apduBytes) throws Exception {
    return this.pinVerifier.getSignatureOtp(config, apduBytes);
  }

  /**
   * Points the verifier at this environment's token; when none is found, the verifier keeps
   * whatever id it had before.
   */
  private void selectTokenId() {
    final String firstDeviceToken = findTokenName();
    if (firstDeviceToken != null) {
      this.pinVerifier.setTokenId(firstDeviceToken);
    }
  }

  /**
   * A null or empty code from the verifier becomes an AuthTokenException, so callers never receive
   * a blank OTP.
   */
  private String generatePinOtp(String tokenName, AppConfig config) throws AuthTokenException, CodedException2 {
    final String otpCode = this.pinVerifier.getPinOtp(config);
    if (TextUtils.isEmpty(otpCode)) {
      throw new AuthTokenException("Error generating otp.");
    }

    return otpCode;
  }

  @Override
  public Boolean activateToken(final String pin) {
    try {
      final String usedActivationCode = this.activationCode;
      final AppConfig config = new AppConfig(usedActivationCode);
      final String otp = this.pinVerifier.getPinOtp(config);
      final OathActivateTokenData data = this.activateOnServer(otp, pin);
      if (data != null) {
        final String username = data.getUsername();
        if (TextUtils.isEmpty(username)) {
          // Throwing sends control to the catch, so a reply without a username returns false
          // instead of saving an empty auth id.
          throw new IllegalArgumentException("Activate token failed and no username provided.");
        }
        this.setAuthId(username);
        return true;
      }
    } catch (final Exception e) {
      AppLogger.logException(e);
    }
    return false;
  }

  @Override
  public void authenticateWithFingerprint(final Object callback, final AuthPurpose purpose, final boolean newFinger) {
    this.pinVerifier.authenticateWithFingerprint(callback, purpose, newFinger);
  }

  @Override
  public void cancelFingerprintScanner() {
    this.pinVerifier.cancelFingerprintScanner();
  }

  @Override
  public void changePin(Boolean authorized) {
    try {
      final String tempPin = this.activationCode;

      if (!authorized) {

        final AppConfig config = new AppConfig(tempPin);

        final String otp = otp(config);
        final JsonData dataFromActiviton = activateOnServer(otp, registrationId);

        // When we get serial number, activation done in token has been authorized.
        authorized = (dataFromActiviton != null) && (dataFromActiviton.getErrorCode() == null);
      }

      if (authorized) {
        this.changePin(this.activationCode, this.newPin);
      }

    } catch (final Exception e) {
      AppLogger.logException(e);
    }
  }

  @Override
  public void changePin(final String oldPin, final String newPin) throws Exception {
    if (this.pinVerifier.changePin(oldPin, newPin)) {

      final String tokenName = this.requireTokenName();
      this.provisionManager.setProvisionState(tokenName, OathProvisionState.TOKEN_SET);

    } else {
      throw new AuthTokenException("New pin must not be same as previous pin!");
    }
  }

  @Override
  public Pair<Integer, Object[]> convertExceptionToMessage(Exception otpException) {
    // Always null, so OtpGenerateTaskSKBASI2X gets no error message for an AuthTokenException from
    // this token and shows no error dialog.
    return null;
  }


  @Override
  public void create() throws Exception {
    this.pinVerifier.createToken(this.registrationId);
    this.provisionManager.setProvisionState(this.registrationId, OathProvisionState.TOKEN_CREATED);
  }

  @Override
  public void createToken(String operator) {
    try {
      this.create();
      return;

    } catch (final AuthTokenException ate) {
      final String msg = ate.getMessage();
      if (!TextUtils.isEmpty(msg) && msg.toUpperCase().contains("CONNECT")) {
        AppLogger.logInfo(this.application.getString(R.string.oath_provision_label_create_communication_error));
      }
      AppLogger.logException(ate);

    } catch (final SSLHandshakeException ssle) {
      final Throwable sslCause = ssle.getCause();
      final String error = "SSL Exception: " + ssle.getMessage() + ", " + (sslCause != null ? sslCause.getStackTrace()[0] : "");
      AppLogger.logInfo(error);

    } catch (final Exception e) {
      final String cause = e.getCause() == null ? "" : e.getCause().getMessage();
      final String error = "Exception: " + e.getMessage() + ", Cause: " + cause;
      AppLogger.logInfo(error);
    }
  }

  @Override
  public boolean deactivateBioFingerprintMode() {
    return pinVerifier.deactivateBioFingerprintMode();
  }

  @Override
  public void delete() {
    this.delete(this.deviceIdentifier);
  }

  @Override
  public void delete(final String environment) {
    try {
      final Set<String> tokenList = this.pinVerifier.getTokenNames();

      for (final String tokenName : tokenList) {
        if (environment.equals(this.provisionManager.getRunTimeEnvironment(tokenName))) {
          this.pinVerifier.clearData(tokenName);
          this.provisionManager.setProvisionState(tokenName, OathProvisionState.TOKEN_MISSING);
          // Stops after one token, so any other token stored under the same environment keeps its
          // data.
          break;
        }
      }
    } catch (final Exception e) {
      AppLogger.logException(e);
    }
  }

  @Override
  public void doMigrationFromSDK2x() {
    pinVerifier.doMigrationFromSDK2x();
  }

  @Override
  public String getAuthId() {

    //we are in Summary mode
    if (this.application.getStoredSummary() != null) {
      return this.application.getStoredSummary();
    }

    final String tokenName = this.findTokenName();
    return this.provisionManager.getUsername(tokenName);
  }

  @Override
  public String getDeviceInfo() {
    return this.pinVerifier.getDeviceInfo();
  }

  @Override
  public Object getFingerPrintCallback(AbstractOathOtpCalculator dialogCalculator) {
    return new BioAuthenticationGemaltoCallbackCreator().createCallback(dialogCalculator, application.isBiometricPromptEnabled());
  }

  @Override
  public Object getDratarelOneCommunicator() {
    return null;
  }

  @Override
  public String getIdentificationItem() {
    return this.registrationId;
  }

  @Override
  public List<String> getLog() {
    return this.pinVerifier.getLog();
  }

  @Override
  public OathProvisionState getProvisionState(final String tokenName) {
    return this.provisionManager.getProvisionState(tokenName);
  }

  @Override
  public Object getSignRequestStatusHandler() {
    return null;
  }

  @Override
  public List<TokenInfo> getTokenMap() {
    final List<TokenInfo> tokenMap = new LinkedList<>();

    try {
      if (this.pinVerifier.isInitialized()) {
        final Set<String> gemaltoTokens = this.pinVerifier.getTokenNames();
        for (final String tokenName : gemaltoTokens) {
          String authName = this.provisionManager.getUsername(tokenName);
          if (authName == null) {
            authName = "";
          }
          final String env = this.provisionManager.getRunTimeEnvironment(tokenName);
          tokenMap.add(new TokenInfo(tokenName, authName, env));
        }
      }
    } catch (final Exception e) {
      AppLogger.logException(e);
    }
    return tokenMap;
  }

  @Override
  public String getTokenSerialNumber() {
    return this.findTokenName();
  }

  @Override
  public void init(final HalApplication app) {
    this.application = app;
    this.provisionManager = new AuthProvisionManager(this.application);

    this.deviceIdentifier = this.application.getRunTime().getEnvironmentName();

    final GemaltoApplicationProperties appProperties = new GemaltoApplicationProperties(app, this.provisionManager, app.getApplicationContext());

    // An already initialized verifier is kept, so the appProperties built above are used only when
    // a new verifier is created.
    if (pinVerifier == null || !pinVerifier.isInitialized()) {
      pinVerifier = new GemaltoPinVerifier();
      pinVerifier.init(appProperties);
    }

    this.selectTokenId();
  }

  @Override
  public void initProvisioningData(final JsonData data, final MainActivity mainActivity) {
    this.registrationId = data.getString("registrationId");
    this.activationCode = data.getString("activactionCode");
    this.newPin = data.getString("newPin");
    this.mainActivity = mainActivity;
  }

  @Override
  public void initSignRequestStatusHandler(MainActivity ma) {

  }

  @Override
  public boolean isFingerprintActivated() {

    return this.pinVerifier.isFingerprintActivated();
  }

  @Override
  public boolean isDratarelOneInstalledOnDevice() {
    return false;
  }

  @Override
  public Boolean isPinSame(String p1, String p2) {
    if (p1 != null && p2 != null && p1.equals(p2)) {
      return true;
    }

    return false;
  }

  @Override
  public boolean isProvisioningCompleted() {
    return this.isValid();
  }

  @Override
  public Boolean isRooted(MainActivity ma) {
    return this.pinVerifier.isDeviceRooted();
  }

  @Override
  public Boolean isValid() {

    //we are in Summary mode
    if (this.application.getStoredSummary() != null) {
      return true;
    }

    final String tokenName = this.findTokenName();
    return this.provisionManager.isTokenSet(tokenName);
  }

  @Override
  public Boolean isValid(final String tokenName, final OathProvisionState state) {
    return this.provisionManager.isProvisionState(tokenName, state);
  }

  @Override
  public void migrateForAndroidQ() {
    pinVerifier.migrateForAndroidQ();
  }

  @Override
  public void onLoginCompleted(final String pin) {


    final String fingerChecked = this.application.getPreferences().getString(AppSettings.PreferencesKeys.FINGERPRINT, "false");

    final boolean shouldEnable = Boolean.parseBoolean(fingerChecked);


    if (shouldEnable && !isFingerprintActivated()) {
      //Activate fingerprint by default when user has completed login
      this.pinVerifier.enableMultiAuthenticationMode(pin);
      try {
        this.pinVerifier.activateFingerprint(pin);
      } catch (Exception e) {
        AppLogger.logException(e);
      }
    }
  }

  @Override
  public void onProvisionException() {

  }

  @Override
  public String otp(final AppConfig config) throws Exception {
    final String tokenName = this.requireTokenName();
    return this.generatePinOtp(tokenName, config);
  }

  @Override
  public void setAuthId(String authId) throws Exception {
    final String tokenName = this.requireTokenName();
    this.provisionManager.saveToken(tokenName, authId);
  }

  @Override
  public void signRequestInDratarelOne(String signatureRequest, String successResponse) {

  }

  @Override
  public String signature(final AppConfig config, final String challengeString) throws Exception {
    final String tokenName = this.requireTokenName();
    if (!TextUtils.isEmpty(tokenName)) {
      return this.calculateChallengeResponse(tokenName, config, challengeString);
    }
    return null;
  }

  @Override
  public String signaturePlus(final AppConfig config, final List<String> apduBytes) throws Exception {
    final String tokenName = this.requireTokenName();
    if (!TextUtils.isEmpty(tokenName)) {
      return this.calculateSignatureOtp(tokenName, config, apduBytes);
    }
    return null;
  }

  @Override
  public String signaturePlusIPQR(final AppConfig config, final List<String> apduBytes, boolean dontShowPin) throws Exception {
    final String tokenName = this.requireTokenName();
    if (!TextUtils.isEmpty(tokenName)) {
      return this.pinVerifier.getSignatureOtpIpqr(config, apduBytes, dontShowPin);
    }
    return null;
  }

}
