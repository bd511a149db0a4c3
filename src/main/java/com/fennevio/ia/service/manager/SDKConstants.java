/*
 * Holds the shared names used as keys for container, key, device and property data, along with
 * version numbers, protocol version strings and a UTF-8 charset. Interface fields are implicitly
 * public, static and final, so code reads them through the interface name or by implementing it.
 * Several constants share a value, so they are interchangeable wherever they are compared.
 */
package com.fennevio.ia.service.manager;

import java.nio.charset.Charset;

public interface SDKConstants {

	/**
	 * The three container date keys hold the same strings as the PROPERTY_CONTAINER_ date keys
	 * below, so either set matches the same stored entries.
	 */
	public final static String CONTAINER_NAME = "name";
	public final static String CONTAINER_URL = "url";
	public final static String CONTAINER_USERID = "uid";
	public final static String CONTAINER_CREATION_DATE = "creationDate";
	public final static String CONTAINER_RENEWAL_DATE = "renewalDate";
	public final static String CONTAINER_EXPIRY_DATE = "expiryDate";

	public final static String KEY_PROPERTY_CREATE = "KeyCreationDate";
	public final static String KEY_PROPERTY_EXPIRY = "KeyExpiryDate";
	public final static String KEY_PROPERTY_LABEL = "KeyLabel";
	public final static String KEY_PROPERTY_USAGE = "KeyUsage";
	/**
	 * The usage values are char arrays rather than Strings, created once from literals when the
	 * interface is initialised.
	 */
	public final static char[] KEY_PROPERTY_USAGE_AUTH = "authentication".toCharArray();
	public final static char[] KEY_PROPERTY_USAGE_TXPROTECT = "transactionprotection".toCharArray();
	public final static char[] KEY_PROPERTY_USAGE_SIGN = "signature".toCharArray();
	public final static char[] KEY_PROPERTY_USAGE_ENCRYPT = "encryption".toCharArray();
	public final static char[] KEY_PROPERTY_USAGE_INTERNAL = "internal".toCharArray();
	public final static char[] KEY_PROPERTY_USAGE_OTP = "otp".toCharArray();
	public final static char[] KEY_PROPERTY_USAGE_OPPRO = "oppro".toCharArray();

	public final static String DEVICE_INFO_MANUFACTURER = "manufacturer";
	public final static String DEVICE_INFO_BRAND = "brand";
	public final static String DEVICE_INFO_NAME = "devicename";
	public final static String DEVICE_INFO_PRODUCT = "product";
	public final static String DEVICE_INFO_MODEL = "model";
	public final static String DEVICE_INFO_OS = "os";
	public final static String DEVICE_INFO_OS_NAME = "osname";
	public final static String DEVICE_INFO_OS_VERSION = "osversion";
	public final static String DEVICE_INFO_KEYSTORE = "keystore";
	public final static String DEVICE_INFO_PUSHID = "pushid";

	/**
	 * VERSION_SDK and VERSION_SDK_V511 are both 52, so a check against either gives the same
	 * result; the numbered constants rise in order 3, 50, 51, 52.
	 */
	public final static int VERSION_SDK = 52;
	public final static int VERSION_SDK_V3 = 3;
	public final static int VERSION_SDK_V50 = 50;
	public final static int VERSION_SDK_V51 = 51;
	public final static int VERSION_SDK_V511 = 52;

	/**
	 * The property keys are plain strings; for example "creationDate" also appears as
	 * CONTAINER_CREATION_DATE.
	 */
	public final static String PROPERTY_SERIALNUMBER = "devicesn";
	public final static String PROPERTY_OPMODE = "opmode";
	public final static String PROPERTY_USERID = "userId";
	public final static String PROPERTY_CONTAINER_CREATION_DATE = "creationDate";
	public final static String PROPERTY_CONTAINER_RENEWAL_DATE = "renewalDate";
	public final static String PROPERTY_CONTAINER_EXPIRY_DATE = "expiryDate";
	public final static String PROPERTY_EXTERNALID = "deviceid";
	public final static String PROPERTY_PROTOCOL_VERSION = "provProtocolVersion";
	public final static String PROPERTY_PROTOCOL_VERSION_HISTORY = "protocolVersionHistory";
	public final static String PROPERTY_APPCUSTOMIZATION = "appcustomization";
	public final static String PROPERTY_TXURI = "transactionURI";
	public final static String PROPERTY_TDS_AUTHPOLICYID = "tdsAuthPolicyId";
	public final static String PROPERTY_TDS_CONTEXT = "tdsContext";
	public final static String PROPERTY_DOMAIN = "serverDomain";
	public final static String PROPERTY_CHANNEL = "serverChannel";

	/**
	 * VERSION_PROTOCOL_PROV and VERSION_PROTOCOL_TX both equal VERSION_PROTOCOL_V8, "v8", so the
	 * provisioning and transaction constants name the same version.
	 */
	public final static String VERSION_PROTOCOL_PROV = "v8";
	public final static String VERSION_PROTOCOL_TX = "v8";
	public final static String VERSION_PROTOCOL_V8 = "v8";
	public final static String VERSION_PROTOCOL_V7 = "v7";
	public final static String VERSION_PROTOCOL_V6 = "v6";
	public final static String VERSION_PROTOCOL_V5 = "v5";
	public final static String VERSION_PROTOCOL_V4 = "v4";

	/* SyncEvent parameters */
	public final static String PARAM_SYNCEVENT_LEVEL = "level";
	/**
	 * Keys for the message text and percentage parameters that go with the level key above.
	 */
	public final static String PARAM_SYNCEVENT_MESSAGE = "message";
	public final static String PARAM_SYNCEVENT_PERCENT = "percent";

	/**
	 * Charset.forName runs once at interface initialisation, and UTF-8 is a charset every Java
	 * platform must support, so this lookup does not fail.
	 */
	public final static Charset UTF8_CHARSET = Charset.forName( "UTF-8");

}
