package com.dratarel.mobile.hybrid.otp;

import android.util.Pair;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.otp.AbstractOathOtpCalculator;
import com.dratarel.mobile.model.JsonData;

import java.util.List;

import unnamed.AppConfig;
import unnamed.AuthPurpose;

/**
 * Implementations are created reflectively by AuthTokenFactory, which calls init right after
 * construction.
 */
public interface AuthToken {


	/**
	 * AuthProvisionManager persists these by name(), so renaming a constant orphans stored states;
	 * isProvisionState compares the codes 1 to 4.
	 */
	enum OathProvisionState {
		TOKEN_MISSING(1),
		TOKEN_CREATED(2),
		TOKEN_ACTIVATED(3),
		TOKEN_SET(4);

		private final Integer _code;
		private OathProvisionState(Integer code) { _code = code; }
		public Integer getCode() { return _code; }

	}
	
	
	/**
	 * Must equal the file name hard-coded in AuthProvisionManager, which reads the same
	 * preferences.
	 */
	String PREFERENCES_NAME = "AuthTokenPreferences";

	void init(HalApplication application);
	boolean isProvisioningCompleted();
    boolean isDratarelOneInstalledOnDevice();
	void changePin(Boolean allowFingerPrint);
	void changePin(String oldPin, String newPin) throws Exception;
	Boolean isValid();
	Boolean isValid(String username, OathProvisionState provisionState);
	Boolean isRooted(MainActivity mainActivity);
	Boolean isPinSame(String pin, String confirmPin);

	// Return code to display message id and parameters.
	Pair<Integer, Object[]> convertExceptionToMessage(Exception ex);
	public void doMigrationFromSDK2x();
	void migrateForAndroidQ();
	void create() throws Exception;
	void onProvisionException();
	void onLoginCompleted(String username);
	
	/**
	 * Generate OTP based on given configuration
	 * @param config Configuration used for calculating OTP.
	 * @return OTP string
	 * @throws Exception
	 */
	String otp(AppConfig config) throws Exception;


	/**
	 * Generate OTP signature based on given configuration and data parameter
	 * @param config Configuration used for calculating OTP.
	 * @param data Data to be used for calculating signature
	 * @return Signature string
	 * @throws Exception
	 */
	String signature(AppConfig config, String data) throws Exception;

	/**
	 * Generate OTP signature based on given configuration and data arguments
	 * @param config Configuration used for calculating OTP.
	 * @param data Data items to be used for calculating signature
	 * @return Signature string
	 * @throws Exception
	 */
	String signaturePlus(AppConfig config, List<String> data) throws Exception;


	/**
	 * Generate OTP signature based on given configuration and data arguments
	 * @param config Configuration used for calculating OTP.
	 * @param data Data items to be used for calculating signature
	 * @return Signature string
	 * @throws Exception
	 */
	String signaturePlusIPQR(AppConfig config, List<String> data, boolean transactionRequired) throws Exception;


	void initProvisioningData(JsonData jsonData, MainActivity mainActivity);


	/**
	 * Activate token using given activation data.
	 * @param activationData Activation data
	 * @throws Exception
	 */
	Boolean activateToken(String activationData) throws Exception;

	void createToken(String username) throws Exception;

	/**
	 * @return The provisioning state kept for the given token name or user.
	 */
	OathProvisionState getProvisionState(String authId);

	void delete();

	void delete(String serialNumber);
	
	public List<TokenInfo> getTokenMap();
	
	public String getTokenSerialNumber();
	/**
	 * @return Authentication ID.
	 */
	String getAuthId();

	/**
	 * Sets authentication ID using the given PIN.
	 * @param pin PIN used to authenticate to oath token.
	 * @throws Exception
	 */
	void setAuthId(String pin) throws Exception;


    String getIdentificationItem();

    public void initSignRequestStatusHandler(MainActivity mainActivity);
    public Object getSignRequestStatusHandler();
    
    public Object getDratarelOneCommunicator();
    public void signRequestInDratarelOne(String reference, String account);
	
	public Object getFingerPrintCallback(AbstractOathOtpCalculator callback);
	public void authenticateWithFingerprint(Object callback, AuthPurpose purpose, boolean force);
	public void cancelFingerprintScanner();
	public boolean deactivateBioFingerprintMode();
	public boolean isFingerprintActivated();
	
	public String getDeviceInfo();
	
	/**
	 * Holder for one token's serial number, display name and identifier; values are set only in
	 * the constructor.
	 */
	public class TokenInfo {

		String serialNumber;
		String name;
		String identifier;
		
		public TokenInfo(String serialNumber, String name, String identifier) {
			this.serialNumber = serialNumber;
			this.name = name;
			this.identifier = identifier;
		}

		public String getName() {
			return name;
		}
		
		public String getIdentifier() {
			return identifier;
		}

		public String getSerialNumber() {
			return serialNumber;
		}
	
	}

	public List<String> getLog();
}
