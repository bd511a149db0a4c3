/*
 * Gathers device, hardware, network, battery, audio, security and app-signing attributes from
 * Android system services, Build fields, settings, a shell command and reflection. Each private
 * static helper does this on its own and returns a fallback such as -1, 0, 999, "", null or a
 * stored default when a service, permission or value is missing, rather than throwing. A few
 * helpers build on others: getDeviceId tries telephony ids and then the hardware serial, checking
 * both against the invalid-value tables; getSignatureInfo chains getSignatures, toX509Certificate,
 * getCertificateFingerprint and addDistinguishedNameParts; getLockType relies on
 * getDeviceSecureState. Most string keys, class names and true/false texts come from LogMessages,
 * and only getSystemProperty is public.
 */
package com.talratia.otrf.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import com.talratia.otrf.strings.LogMessages;
import com.talratia.otrf.util.ContentReader;

/**
 * Holds no instance state; every helper is static and reads only the Context passed in plus the
 * static tables declared below.
 */
public final class DeviceInfo extends BaseInfoProvider {

	/**
	 * Returned by getDefaultNetworkType both when ACCESS_NETWORK_STATE is not granted and when
	 * there is no active network, so the return value alone does not tell those two cases apart.
	 */
	private static int defaultNetworkType = 18;

	// negative value to prevent returning wrong value in unexpected case.
	private static float defaultCameraMegapixels = -1;
	/**
	 * Turns a pixel count into megapixels; for example 4000 x 3000 = 12,000,000 pixels gives 12.0.
	 */
	private static int megapixelDivisor = 1000000;
	private static int status;
	/**
	 * Values that isInvalidDeviceId rejects; that method loops a fixed two times, so this array
	 * must keep at least two entries, and any entry added after them is ignored unless the loop
	 * bound changes too.
	 */
	private static String[] invalidDeviceIds = { "", "000000000000000" };
	/**
	 * Values that isInvalidSerial rejects; that method loops a fixed three times, so the array
	 * length and the loop bound must be changed together.
	 */
	private static String[] invalidSerials = { "", "unknown", "0123456789ABCDEF" };

	/**
	 * Adds the manufacturer only when the model does not already begin with it, and the check is
	 * case-sensitive; with manufacturer "Foo", model "Foo X1" stays "Foo X1", while model "X1"
	 * becomes "Foo X1".
	 */
	private static String getDeviceModel() {
		String brand = Build.MANUFACTURER;
		String model = Build.MODEL;

		if (model.startsWith(brand)) {
			return model;
		} else {
			return brand + " " + model;
		}
	}

	private static String getBuildIncremental() {
		return Build.VERSION.INCREMENTAL;
	}

	private static String getBuildRelease() {
		return Build.VERSION.RELEASE;
	}


	private static String getUserAgent() {
		String userAgent = "";
		try {
			// System.getProperty returns null when the property is unset, so the caller can get
			// null; "" is returned only when the lookup throws.
			userAgent = System.getProperty(LogMessages.http_agent.text());
		} catch (Exception err) {
			Logger.log(LogMessages.err_user_agent.text() + err.getMessage());
		}
		return userAgent;
	}


	/**
	 * Returns the ring stream's volume index, or -1 when no AudioManager is available.
	 */
	private static int getRingtoneVolume(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			return audioManager.getStreamVolume(AudioManager.STREAM_RING);
		}
		return -1;
	}

	private static int getBatteryPlugged(Context context) {
		int plugged = -1;
		// Registering a null receiver only returns the current sticky battery intent and registers
		// nothing, so nothing has to be unregistered later; the same pattern is used by every
		// battery helper below.
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		if (intent != null) {
			// Stays -1 when there is no sticky intent or it lacks the extra; 0 means the device
			// runs on battery.
			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		}
		return plugged;
	}

	/**
	 * Returns memory in use, not the total: totalMem minus availMem, divided by 1000. For example,
	 * 4,000,000,000 total with 1,500,000,000 available gives 2,500,000.
	 */
	private static long getTotalSystemMemory(Context context) {
		long totalMem = 0L;
		ActivityManager actManager;
		ActivityManager.MemoryInfo memInfo;

		actManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		totalMem = (memInfo.totalMem - memInfo.availMem) / 1000;
		return totalMem;
	}


	private static boolean isDevelopmentSettingsEnabled(Context context) {
		boolean isDevSettingsEnabled = false;

		int value = Settings.Secure.getInt(context.getContentResolver(),
				Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);

		// Any non-zero stored value counts as enabled, and a missing setting reads as the default
		// 0, which counts as disabled.
		isDevSettingsEnabled = (value != 0) ? true : false;

		return isDevSettingsEnabled;
	}

	private static boolean isWifiEnabled(Context context) {
		boolean isWifiEnabled = false;
		WifiManager wifiManager;
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null) {
			isWifiEnabled = wifiManager.isWifiEnabled();
		}
		return isWifiEnabled;
	}


	/**
	 * Returns false both when power save is off and when no PowerManager is available.
	 */
	private static boolean isPowerSaveEnabled(Context context) {
		boolean isPowerSaveOn = false;

		// Check if device power manager is in power save mode
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			if (pm != null) {
				isPowerSaveOn = pm.isPowerSaveMode();
			}

		return isPowerSaveOn;
	}

	private static String getKeyguardRestrictedState(Context context) {
		// Stays "" when there is no KeyguardManager, so callers can tell "unknown" apart from the
		// true and false texts.
		String isLockedMode = "";
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		if (keyguardManager == null) {
			Logger.log(LogMessages.no_keyguard_manager_found.text());
		} else {
			boolean isLockedMod = keyguardManager.inKeyguardRestrictedInputMode();
			if (isLockedMod){
				isLockedMode =LogMessages.str_true.text() ;

			}else {
				isLockedMode =LogMessages.str_false.text();
			}
		}

		return isLockedMode;
	}

	private static String getPhoneIdentifier(Context context) {
		String phoneId = null;

		// From Android 10 (Q) onward this returns null at once, without touching telephony.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return null;
		}

		// The permission must be granted at runtime and also declared in the manifest before
		// TelephonyManager is queried.
		if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			if (ManifestPermissions.isDeclared(context, Manifest.permission.READ_PHONE_STATE)) {
				final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					// GSM phones give the IMEI and CDMA phones give the MEID; any other phone type
					// leaves phoneId null.
					switch (telephonyManager.getPhoneType()) {
						case TelephonyManager.PHONE_TYPE_GSM:
							phoneId = telephonyManager.getImei();
							break;
						case TelephonyManager.PHONE_TYPE_CDMA:
							phoneId = telephonyManager.getMeid();
							break;
					}
				}
			}
		}
		return phoneId;
	}

	private static boolean isValidValue(String value) {
		boolean match = false;
		// Any exception from ContentReader is swallowed and reported as false, so a failed check
		// looks the same as a value that does not match.
		try {
			match = ContentReader.checkValue(value);
		} catch (Exception err) {
		} 
		return match;
	}

	private static boolean isValidInput(String value) {
		boolean match = false;
		// As in isValidValue, a thrown exception ends up as false.
		try {
			match = ContentReader.checkInput(value);
		} catch (Exception err) {
		}
		return match;
	}

	private static int getDefaultNetworkType(Context context) {
		if (!PermissionUtils.isGranted(context,
				Manifest.permission.ACCESS_NETWORK_STATE)) {
			Logger.log(Manifest.permission.ACCESS_NETWORK_STATE
					+ LogMessages.permission_not_granted.text() + defaultNetworkType);
			return defaultNetworkType;
		}
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A null active network means no current connection, and it falls back to the same default
		// as a missing permission.
		boolean t = (info == null);
		int type = t ? defaultNetworkType : info.getType();
		return type;
	}

	private static boolean isNetworkConnected(Context context) {
		// Without the permission this reports false, the same as being offline; a network that is
		// still connecting counts as connected.
		if (!PermissionUtils.isGranted(context,
				Manifest.permission.ACCESS_NETWORK_STATE)) {
			Logger.log(Manifest.permission.ACCESS_NETWORK_STATE
					+ LogMessages.permission_not_granted.text() + false);
			return false;
		}
		NetworkInfo activeNi = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return activeNi != null && activeNi.isConnectedOrConnecting();
	}

	private static boolean isNfcEnabled(Context context) {
		boolean isNfcEnabled = false;
		NfcManager nfcManager = (NfcManager) context
				.getSystemService(Context.NFC_SERVICE);
		if (nfcManager != null) {
			NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
			// False when the device has no NFC adapter as well as when NFC is turned off.
			isNfcEnabled = nfcAdapter != null && nfcAdapter.isEnabled();
		}
		return isNfcEnabled;
	}

	private static float getCameraPixelSize(Context context) {
		// Takes its value from the camera2 path in getCameraResolution, not from
		// getCameraMegapixels, so it needs no CAMERA permission and never opens a camera.
		float cameraPixelSize = getCameraResolution(context);
		Logger.log(LogMessages.get_camera_pxlsize_returned.text()
				+ cameraPixelSize);
		return cameraPixelSize;
	}

	@SuppressWarnings("deprecation")
	private static float getCameraMegapixels(Context context) {
		// Stays -1 when the permission is missing, no camera opens, or no picture sizes are
		// listed.
		float megapixels = defaultCameraMegapixels;
		boolean cameraPermission = PermissionUtils.isGranted(context,
				Manifest.permission.CAMERA);

		if (!cameraPermission) {
			Logger.log(Manifest.permission.CAMERA
					+ LogMessages.camera_permisson_not_defined.text()
					+ megapixels);
		} else {
			Camera camera = null;
			try {
				int i = 0;
				// Opens the camera with id 0. Camera.open throws a RuntimeException when the
				// camera is busy or missing; that is caught below, and the finally block releases
				// the camera so other users can open it again.
				camera = Camera.open(0);
				if (camera != null) {
					Camera.Parameters cameraParams = camera.getParameters();
					List<Camera.Size> supportedSizes = cameraParams
							.getSupportedPictureSizes();
					ArrayList<Integer> sizeHeights = new ArrayList<Integer>();
					ArrayList<Integer> sizeWidths = new ArrayList<Integer>();
					int supportedSizesSize = supportedSizes.size();
					// Save all supported sizes in lists.
					while (i < supportedSizesSize) {
						Camera.Size size = supportedSizes.get(i);
						sizeHeights.add(Integer.valueOf(size.height));
						sizeWidths.add(Integer.valueOf(size.width));
						i++;
					}
					// Get Max size values.
					if (sizeWidths.size() != 0 && sizeHeights.size() != 0) {
						int sizeHeightMax = Collections.max(sizeHeights);
						int sizeWidthsMax = Collections.max(sizeWidths);
						megapixels = (float) Math.floor((float) sizeWidthsMax
								* sizeHeightMax / megapixelDivisor + 0.5);
					}
				}
			} catch (RuntimeException e) {
				Logger.log(LogMessages.get_camera_mega_pixel_size_err
						.text()
						+ e.getMessage());
			} finally {
				if (camera != null) {
					camera.release();
				}
			}
			Logger.log(LogMessages.get_camera_mega_pixel_size_returned.text()
					+ megapixels);
		}
		return megapixels;

	}

	private static float getCameraResolution(Context context) {
		float megapixels = defaultCameraMegapixels;

		// Reads the pixel array size of the first camera id from the camera2 characteristics,
		// without opening the camera or checking the CAMERA permission.
		Size size = new Size(0, 0);
		CameraManager manager = (CameraManager) context
				.getSystemService(Context.CAMERA_SERVICE);

		if (manager != null) {
			String[] idlist = null;
			try {
				idlist = manager.getCameraIdList();

				// With no camera ids, megapixels stays -1. Otherwise, for example, 4032 x 3024 =
				// 12,192,768 gives 12.19 + 0.5, which floors to 12.0.
				if (idlist.length > 0) {
					CameraCharacteristics characteristics = null;
					characteristics = manager
							.getCameraCharacteristics(idlist[0]);
					size = characteristics
							.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
					megapixels = (float) Math.floor(((float) size.getHeight()
							* size.getWidth() / megapixelDivisor + 0.5));
				}
			} catch (CameraAccessException e) {
				Logger.log(LogMessages.get_camera_idlist_cameraaccess
						.text()
						+ e.getMessage());
			} catch (IllegalArgumentException e) {
				Logger.log(LogMessages.get_camera_idlist_illegal_argument
						.text()
						+ e.getMessage());
			}

		}
		Logger.log(LogMessages.get_camera_resolution_returned.text()
				+ megapixels);

		return megapixels;
	}

	private static int getBatteryLevel(Context context) {
		int level = -1;
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
			int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);
			int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
					-1);
			// Requires level >= 0 and scale > 0, which avoids dividing by zero, and otherwise
			// returns -1. The percentage is truncated: level 3 of scale 4 gives 75, and level 57
			// of scale 100 gives 57.
			if ((batteryLevel >= 0) && (batteryScale > 0)) {
				level = (int) ((batteryLevel / (float) batteryScale) * 100);
			}
		}
		return level;
	}

	@SuppressLint("InlinedApi")
	private static String getSupportedABIs() {
		// Returns only the first entry of the list, which is the most preferred ABI.
		return Build.SUPPORTED_ABIS[0];
	}

	private static int getScreenBrightness(Context context) {
		int brightness;
		try {
			brightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			Logger.log(LogMessages.err_get_screen_brightness.text());
			brightness = -1;
		}
		return brightness;
	}

	private static int getOrientation(Context context) {
		// Returns the Configuration orientation constant as a plain int.
		return context.getResources().getConfiguration().orientation;
	}

	private static int getBatteryCurrent(Context context) {
		BatteryManager batteryManager = (BatteryManager) context
				.getSystemService(Context.BATTERY_SERVICE);
		if (batteryManager != null) {
			// CURRENT_NOW is in microamperes, so dividing by 1000 gives milliamperes truncated
			// toward zero, for example -450,000 gives -450. The fallback 0 when no BatteryManager
			// exists looks the same as a real zero reading.
			return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
		}
		return 0;
	}

	private static int getBatteryVoltage(Context context) {
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
			// Voltage in millivolts as reported by the battery intent, or -1 when it is missing.
			return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
		}
		return -1;
	}

	private static int getBatteryTemperature(Context context) {
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
			// Temperature in tenths of a degree Celsius, so 315 means 31.5 C; -1 when it is
			// missing.
			return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
		}
		return -1;
	}

	private static boolean isHiddenSsid(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Calls getConnectionInfo twice, and returns false when either the manager or the
		// connection info is missing.
		return wifiManager != null && wifiManager.getConnectionInfo() != null
				? wifiManager.getConnectionInfo().getHiddenSSID() : false;
	}

	private static int getWifiRssi(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns 999 when the manager or the connection info is missing, so callers must treat
		// 999 as "no reading" and not as a signal strength.
		return wifiManager != null && wifiManager.getConnectionInfo() != null
				? wifiManager.getConnectionInfo().getRssi() : 999;
	}

	private static int getAccessibilityServiceCount(Context context) {
		int count = -1;
		try {
			String services = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			// Enabled services are stored as one colon-separated string, so the count is the
			// number of pieces: "a/.S1:b/.S2" gives 2, while null or empty gives 0 and a thrown
			// exception leaves -1.
			count = services != null && !services.isEmpty() ? services.split(":").length : 0;
		} catch (Exception e) {
			// count stays -1 when the setting cannot be read
		}
		return count;
	}

	private static String getAdvertisingId(Context context) {
		String advertisingId = "";
		try {
			// Loads a class by name through reflection and calls its static method; because the
			// method is static, the receiver passed to invoke is ignored. It then calls the id
			// getter on the object that comes back.
			Class<?> clientClass = Class.forName(LogMessages.class_advertising_id_client.text());
			Object info = clientClass.getDeclaredMethod(LogMessages.method_get_advertising_idinfo.text(),
					Context.class).invoke(clientClass, context);
			advertisingId = (String) info.getClass().getMethod(LogMessages.getId.text()).invoke(info);
			Logger.log(LogMessages.advertising_get_id.text() + advertisingId);
		} catch (Exception e) {
			Logger.log(LogMessages.advertising_get_id_failed.text() + e.getLocalizedMessage());
		}
		return advertisingId;
	}

	private static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			Logger.log(LogMessages.client_appliction_version.text() + versionName);
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
		return versionName;
	}

	private static String getPendingSystemUpdate(Context context) {
		String updatePending = "";
		try {
			DevicePolicyManager policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			// Only a profile-owner app queries pending updates, using the first active admin; any
			// other app gets "". The result is "true" or "false" from Boolean.toString, not the
			// LogMessages true and false texts.
			boolean isProfileOwner = policyManager
					.isProfileOwnerApp(context.getApplicationContext().getPackageName());
			if (isProfileOwner) {
				updatePending = Boolean.toString(policyManager
						.getPendingSystemUpdate(policyManager.getActiveAdmins().get(0)) != null);
			}
			Logger.log(context.getApplicationContext().getPackageName() + " is "
					+ (isProfileOwner ? "" : "not ")
					+ LogMessages.registered_as_profile_owner.text());
		} catch (Exception e) {
			Logger.log(LogMessages.err_os_update_pending.text() + e.getMessage());
		}
		Logger.log(LogMessages.is_os_update_exist.text() + updatePending + "'");
		return updatePending;
	}

	private static boolean isWiredHeadsetOn(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			// Returns false when no AudioManager exists, the same as when no wired headset is
			// connected.
			return audioManager.isWiredHeadsetOn();
		}
		return false;
	}

	private static double getScreenSizeInches(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Diagonal in inches from pixel counts and physical dpi: 1080 px at 400 dpi is 2.7 in and
		// 2340 px at 400 dpi is 5.85 in, so sqrt(7.29 + 34.22) is about 6.44.
		float widthInches = metrics.widthPixels / metrics.xdpi;
		float heightInches = metrics.heightPixels / metrics.ydpi;
		return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
	}

	private static String generateUuid() {
		// Gives a new random value on every call, so it does not identify the device across calls.
		return UUID.randomUUID().toString();
	}

	/**
	 * serial must not be null; equals is case-sensitive, so a value that differs from a listed
	 * entry only in case is accepted.
	 */
	private static boolean isInvalidSerial(String serial) {
		String[] values = invalidSerials;
		for (int i = 0; i < 3; i++) {
			if (serial.equals(values[i])) {
				return true;
			}
		}
		return false;
	}

	private static String getBluetoothName(Context context) {
		// Checks only that the permission is declared in the manifest, not that it was granted at
		// runtime, and returns "" when it is not declared, there is no adapter, or the name is
		// null.
		if (ManifestPermissions.isDeclared(context, LogMessages.permission_bluetooth.text())) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter != null) {
				String name = bluetoothAdapter.getName();
				if (name != null) {
					Logger.log(LogMessages.device_name.text() + name);
					return name;
				}
			}
		}
		return "";
	}

	private static String getDeviceId(Context context) {
		String deviceId = null;
		String serial = null;
		// Step one, before Android 10 only and with READ_PHONE_STATE both granted and declared:
		// IMEI for GSM and MEID for CDMA.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
				&& PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
				&& ManifestPermissions.isDeclared(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				int phoneType = telephonyManager.getPhoneType();
				if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
					deviceId = telephonyManager.getImei();
				} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
					deviceId = telephonyManager.getMeid();
				}
			}
		}
		// An id found in invalidDeviceIds is skipped and the method moves on to the serial.
		if (deviceId != null && !isInvalidDeviceId(deviceId)) {
			Logger.log(LogMessages.device_id.text() + deviceId);
			return deviceId;
		}
		// Fall back to the hardware serial number
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (SdkUtils.getSdkLevel(context) >= 26 && "unknown".equals(Build.SERIAL)) {
				Logger.log(LogMessages.build_get_serial_permission.text());
				if (PermissionUtils.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
					serial = Build.getSerial();
				}
			} else {
				serial = Build.SERIAL;
			}
		}
		if (serial != null && !isInvalidSerial(serial)) {
			Logger.log(LogMessages.device_serial_number.text() + serial);
			return serial;
		}
		// When both steps fail, "" is returned rather than null.
		Logger.log(LogMessages.device_id_failed.text());
		return "";
	}

	/**
	 * deviceId must not be null; the fixed bound of 2 has to match the invalidDeviceIds table.
	 */
	private static boolean isInvalidDeviceId(String deviceId) {
		String[] values = invalidDeviceIds;
		for (int i = 0; i < 2; i++) {
			if (deviceId.equals(values[i])) {
				return true;
			}
		}
		return false;
	}

	private static Signature[] getSignatures(Context context, String packageName) {
		try {
			// From Android 9 (P) onward it asks for signing certificates. With several signers it
			// returns the current APK signers; otherwise it returns the certificate history, which
			// can include earlier rotated certificates.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				SigningInfo signingInfo = context.getPackageManager()
						.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
				if (signingInfo.hasMultipleSigners()) {
					return signingInfo.getApkContentsSigners();
				}
				return signingInfo.getSigningCertificateHistory();
			}
			// Before Android 9 it falls back to the deprecated signatures field.
			return context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
		} catch (Exception e) {
			Logger.log(LogMessages.err_get_sigs.text() + e.getLocalizedMessage());
			// Callers must check for null, which stands for any failure, including an unknown
			// package name.
			return null;
		}
	}

	private static int getMusicVolume(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			// Music stream volume index, or -1 when no AudioManager exists.
			return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		return -1;
	}

	private static String getChargingState(Context context) {
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
			int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			if (batteryStatus == -1) {
				return "";
			}
			// FULL counts as charging, so a full battery reports the true text; "" is returned
			// when the status extra or the intent is missing.
			boolean isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
					|| batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
			return (isCharging ? LogMessages.str_true : LogMessages.str_false).text();
		}
		return "";
	}

	private static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	private static Object invokeStatic(String className, String methodName) throws ClassNotFoundException,
			NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// getDeclaredMethod finds only methods declared on that class itself, not inherited ones,
		// and invoke(null) works only for a static no-argument method.
		return Class.forName(className).getDeclaredMethod(methodName).invoke(null);
	}

	private static String getSerial(Context context) {
		String serial = null;
		// Returns null from Android 10 onward, and also at API 26 and above when Build.SERIAL is
		// "unknown" and READ_PHONE_STATE is not granted; callers must handle null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return null;
		}
		if (SdkUtils.getSdkLevel(context) >= 26 && "unknown".equals(Build.SERIAL)) {
			Logger.log(LogMessages.build_get_serial_permission.text());
			if (PermissionUtils.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
				serial = Build.getSerial();
			}
		} else {
			serial = Build.SERIAL;
		}
		return serial;
	}

	public static String getSystemProperty(Context context, String key) {
		String value = null;
		try {
			// The class is loaded through the context's class loader and its static get(String) is
			// called; reflection failures in the listed types leave null.
			Class<?> propertiesClass = context.getClassLoader()
					.loadClass(LogMessages.android_os_systemproperties.text());
			value = (String) propertiesClass.getMethod("get", String.class).invoke(propertiesClass, key);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
				| InvocationTargetException | IllegalArgumentException e) {
			// value stays null when the property cannot be read
		}
		return value;
	}

	private static String getCertificateFingerprint(X509Certificate certificate, String algorithm) {
		String fingerprint;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			// The fingerprint is the digest of the certificate's encoded bytes, turned into hex by
			// ContentReader and then lowercased. The algorithm name is passed straight to
			// MessageDigest, and any failure gives "".
			digest.update(certificate.getEncoded());
			fingerprint = ContentReader.toHex(digest.digest()).toLowerCase();
		} catch (Exception e) {
			Logger.log(LogMessages.err_apk_fingerprint.text() + e.getLocalizedMessage());
			fingerprint = "";
		}
		return fingerprint;
	}

	private static X509Certificate toX509Certificate(Signature signature) {
		X509Certificate certificate;
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
			// The factory type comes from LogMessages; when parsing fails this returns null, and
			// getSignatureInfo then skips that signature completely.
			certificate = (X509Certificate) CertificateFactory.getInstance(LogMessages.x509.text())
					.generateCertificate(stream);
		} catch (Exception e) {
			Logger.log(LogMessages.err_apk_cert.text() + e.getLocalizedMessage());
			certificate = null;
		}
		return certificate;
	}

	private static void addDistinguishedNameParts(String name, String prefix, ArrayList<String> list) {
		if (name != null) {
			// Splits the name on commas and then each part on "=", keeping only parts with exactly
			// one "=". So "CN=Foo, O=Bar" with prefix P gives "P_CN-Foo" and "P_O-Bar", while
			// "CN=a=b" has three pieces and is dropped.
			String[] parts = name.split(",");
			if (parts != null) {
				for (String part : parts) {
					String[] keyValue = part.trim().split("=");
					if (keyValue != null && keyValue.length == 2) {
						list.add(prefix + "_" + keyValue[0] + "-" + keyValue[1]);
					}
				}
			}
		}
	}

	/**
	 * Returns a flat array of "key-value" strings, and each interface ends with a ";" entry. Mode
	 * 1 records only the name and up-state; any other mode adds details. If the interfaces cannot
	 * be listed, an empty array is returned.
	 */
	private static String[] getNetworkInterfaces(int mode) {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<NetworkInterface> iterator;
		try {
			iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
		} catch (SocketException e) {
			Logger.log(LogMessages.err_network_interfaces.text());
			return new String[0];
		}
		while (iterator.hasNext()) {
			NetworkInterface networkInterface = iterator.next();
			list.add(LogMessages.xml_tag_name.text() + "-" + networkInterface.getName());
			try {
				// A SocketException on a single property just leaves out that entry, so the number
				// of entries per interface can vary.
				list.add(LogMessages.is_up.text() + "-" + (networkInterface.isUp() ? 1 : 0));
			} catch (SocketException e) {
			}
			// mode 1 only collects name and state
			if (mode != 1) {
				list.add(LogMessages.display_name.text() + "-" + networkInterface.getDisplayName());
				list.add(LogMessages.is_virtual.text() + "-" + (networkInterface.isVirtual() ? 1 : 0));
				try {
					list.add(LogMessages.mtu.text() + "-" + networkInterface.getMTU());
				} catch (SocketException e) {
				}
				try {
					list.add(LogMessages.is_point_to_point.text() + "-"
							+ (networkInterface.isPointToPoint() ? 1 : 0));
				} catch (SocketException e) {
				}
				try {
					byte[] hardwareAddress = networkInterface.getHardwareAddress();
					if (hardwareAddress != null) {
						// Each byte is written as two lowercase hex digits joined by colons, so
						// bytes 0x0a and 0x1b give "0a:1b"; six bytes give 17 characters, which
						// fits the initial capacity of 18.
						StringBuilder builder = new StringBuilder(18);
						for (byte b : hardwareAddress) {
							if (builder.length() > 0) {
								builder.append(':');
							}
							builder.append(String.format("%02x", Byte.valueOf(b)));
						}
						list.add(LogMessages.hardware_address.text() + "-" + builder.toString());
					}
				} catch (SocketException e) {
				}
				list.add(LogMessages.index.text() + "-" + networkInterface.getIndex());
				NetworkInterface parent = networkInterface.getParent();
				if (parent != null) {
					// Only present when the interface has a parent, and it stores the parent's
					// index rather than its name.
					list.add(LogMessages.parent.text() + "-" + parent.getIndex());
				}
				// Address keys carry an index starting at 0, followed by a count entry; two
				// addresses give indexes 0 and 1 and a count of 2.
				int addressCount = 0;
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					list.add(LogMessages.ip_address.text() + addressCount + "-" + address.toString());
					addressCount++;
				}
				list.add(LogMessages.ip_counter.text() + "-" + addressCount);
			}
			list.add(";");
		}
		Logger.log(LogMessages.network_interfaces_success.text());
		return list.toArray(new String[list.size()]);
	}

	/**
	 * For each certificate that parses, adds a SHA-256 entry; modes other than 1 also add SHA-1
	 * and the issuer and subject name parts, then a ";" closes that certificate. Any exception
	 * keeps the entries gathered so far.
	 */
	private static String[] getSignatureInfo(Context context, String packageName, int mode) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			Signature[] signatures = getSignatures(context, packageName);
			if (signatures != null) {
				for (Signature signature : signatures) {
					X509Certificate certificate = toX509Certificate(signature);
					if (certificate != null) {
						LogMessages sha256 = LogMessages.sha_256;
						// The key is the algorithm text with hyphens removed, while the unchanged
						// text is what is passed to MessageDigest.
						list.add(sha256.text().replace("-", "") + "-"
								+ getCertificateFingerprint(certificate, sha256.text()));
						// mode 1 only collects the SHA-256 fingerprint
						if (mode != 1) {
							LogMessages sha1 = LogMessages.sha_1;
							list.add(sha1.text().replace("-", "") + "-"
									+ getCertificateFingerprint(certificate, sha1.text()));
							addDistinguishedNameParts(certificate.getIssuerDN().toString(),
									LogMessages.issuer.text(), list);
							addDistinguishedNameParts(certificate.getSubjectDN().toString(),
									LogMessages.subject.text(), list);
						}
						list.add(";");
					}
				}
			}
		} catch (Exception e) {
			Logger.log(LogMessages.err_apk_sigs.text() + e.getLocalizedMessage());
		}
		return list.toArray(new String[list.size()]);
	}

	private static int getRingerMode(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			// Returns the AudioManager ringer mode constant, or -1 when no manager exists.
			return audioManager.getRingerMode();
		}
		return -1;
	}

	private static String getCpuUsageFromShell() {
		float total = 0.0F;
		BufferedReader reader = null;
		try {
			// The shell and the command both come from LogMessages, and the command string is run
			// through "-c".
			String[] command = { LogMessages.shell_cmd.text(), "-c",
					LogMessages.shell_cmd_skip_summary.text() };
			Process process = Runtime.getRuntime().exec(command);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] columns = line.trim().split("\\s+");
				// the ninth column holds the CPU value
				if (columns.length > 8) {
					try {
						total += Float.parseFloat(columns[8]);
					} catch (NumberFormatException e) {
					}
				}
			}
		} catch (Exception e) {
			// A failed command leaves the total that was summed so far, which is "0.0" if nothing
			// was read.
			Logger.log(LogMessages.err_get_cpu_since26.text() + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.log(LogMessages.err_get_cpu_since26_close.text() + e.getMessage());
				}
			}
		}
		return String.valueOf(total);
	}

	private static String getEmptyString(Context context) {
		// Ignores the context and always returns "".
		return "";
	}

	private static SensorManager getSensorManager(Context context) {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	private static String getOsVersion() {
		String property = System.getProperty(LogMessages.os_version.text());
		// Returns "" when the property is unset.
		return property == null ? "" : property;
	}

	private static String getInteractiveState(Context context) {
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Returns "" when there is no PowerManager, and the true or false text otherwise.
		if (powerManager == null) {
			Logger.log(LogMessages.no_power_manager_found.text());
			return "";
		}
		if (powerManager.isInteractive()) {
			return LogMessages.str_true.text();
		}
		return LogMessages.str_false.text();
	}

	// Returns 1 when the given framework object is a proxy, 0 when not, -1 on failure
	private static int getProxyState(Context context, String className) {
		// Handles three class names. For the package manager name it reads a private field of the
		// app's PackageManager; for the activity thread and activity manager native names it calls
		// a static method. In each case it checks whether the object's class is a
		// java.lang.reflect.Proxy. Any other name gives -1 without reflection, and a reflection
		// failure or null result also gives -1.
		try {
			if (className.equals(LogMessages.class_package_manager.text())) {
				PackageManager packageManager = context.getPackageManager();
				Field declaredField = packageManager.getClass()
						.getDeclaredField(LogMessages.mPM.text());
				declaredField.setAccessible(true);
				if (Proxy.isProxyClass(declaredField.get(packageManager).getClass())) {
					return 1;
				}
			} else if (className.equals(LogMessages.class_activity_thread.text())) {
				if (Proxy.isProxyClass(invokeStatic(className,
						LogMessages.method_get_package_manager.text()).getClass())) {
					return 1;
				}
			} else {
				if (!className.equals(LogMessages.class_activity_manager_native.text())) {
					Logger.log(LogMessages.proxy_verify_unable.text() + className);
					return -1;
				}
				if (Proxy.isProxyClass(invokeStatic(className,
						LogMessages.method_get_default.text()).getClass())) {
					return 1;
				}
			}
			return 0;
		} catch (Exception e) {
			Logger.log(LogMessages.proxy_verify_failed.text() + e.getLocalizedMessage());
			return -1;
		}
	}

	private static String getWebViewVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			// The package name comes from LogMessages; this returns its versionName, or null when
			// that package is not installed.
			packageInfo = packageManager.getPackageInfo(LogMessages.com_google_android_webview.text(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(LogMessages.webview_not_found.text());
			packageInfo = null;
		}
		if (packageInfo != null) {
			Logger.log(String.format(LogMessages.webview_code_version_IntStr.text(),
					Integer.valueOf(packageInfo.versionCode), packageInfo.versionName));
			return packageInfo.versionName;
		}
		return null;
	}

	private static String getCpuUsage() {
		// Uses only the shell path; getCpuUsageFromTracker is a separate way that is not called
		// here.
		return getCpuUsageFromShell();
	}

	private static String getDeviceSecureState(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager == null) {
			Logger.log(LogMessages.no_keyguard_manager_found.text());
			return "";
		}
		// Uses isDeviceSecure on Android 6 (M) and later and isKeyguardSecure before that; the
		// result is a text because "" stands for a missing KeyguardManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? keyguardManager.isDeviceSecure()
				: keyguardManager.isKeyguardSecure()) {
			return LogMessages.str_true.text();
		}
		return LogMessages.str_false.text();
	}

	private static String getCpuUsageFromTracker() {
		float cpuPercent;
		try {
			Class<?> trackerClass = Class.forName(LogMessages.class_process_cpu_tracker.text());
			// Builds the class by reflection with a true argument, calls its init method, then
			// reads the total CPU percent, with every name taken from LogMessages.
			Object tracker = trackerClass.getConstructor(boolean.class).newInstance(Boolean.TRUE);
			trackerClass.getMethod(LogMessages.init_str.text()).invoke(tracker);
			cpuPercent = ((Number) trackerClass.getMethod(LogMessages.get_total_cpu_percent.text())
					.invoke(tracker)).floatValue();
		} catch (Exception e) {
			Logger.log(LogMessages.err_get_cpu_before26.text());
			// A failure gives "0.0", the same text as a real zero reading.
			cpuPercent = 0.0F;
		}
		return Float.toString(cpuPercent);
	}

	private static String getFingerprintState(Context context) {
		// Returns "" when the permission is not granted or no manager exists. Otherwise it returns
		// the false text if there is no hardware or no enrolled fingerprint, and the true text
		// only when both are present.
		if (!PermissionUtils.isGranted(context, LogMessages.permission_use_fingerprint.text())) {
			return "";
		}
		FingerprintManager fingerprintManager = (FingerprintManager) context
				.getSystemService(Context.FINGERPRINT_SERVICE);
		if (fingerprintManager == null) {
			Logger.log(LogMessages.no_fingerprint_manager_found.text());
			return "";
		}
		return (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()
				? LogMessages.str_false : LogMessages.str_true).text();
	}

	private static int getTimezoneOffsetMinutes() {
		// Offset at the current moment, including daylight saving, converted from milliseconds to
		// minutes: 19,800,000 ms gives 330, and zones west of UTC give negative values.
		return TimeZone.getDefault().getOffset(new Date().getTime()) / 1000 / 60;
	}

	private static boolean isMusicActive(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			return audioManager.isMusicActive();
		}
		return false;
	}

	private static int getActivityThreadPackageCount() {
		try {
			String className = LogMessages.class_activity_thread.text();
			// Gets the current ActivityThread through a static call, then reads a private map
			// field by reflection and returns its entry count.
			Object activityThread = invokeStatic(className,
					LogMessages.method_current_activity_thread.text());
			Field declaredField = Class.forName(className).getDeclaredField(LogMessages.mPackages.text());
			declaredField.setAccessible(true);
			return ((Map<?, ?>) declaredField.get(activityThread)).size();
		} catch (Exception e) {
			Logger.log(LogMessages.err_activity_thread_num_packages.text() + e.getLocalizedMessage());
			// Any failure, including a null thread or a field that is not a Map, gives -1.
			return -1;
		}
	}

	private static String getLockType(Context context) {
		LogMessages lockType;
		// A true secure state maps to the pin_pattern_password text and a false one to the
		// slider_none text; "" from a missing KeyguardManager gives "". When the device is not
		// secure, getDeviceSecureState is called twice, so the keyguard is queried twice.
		if (getDeviceSecureState(context).equals(LogMessages.str_true.text())) {
			lockType = LogMessages.pin_pattern_password;
		} else {
			if (!getDeviceSecureState(context).equals(LogMessages.str_false.text())) {
				return "";
			}
			lockType = LogMessages.slider_none;
		}
		return lockType.text();
	}
}
