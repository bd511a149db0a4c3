/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the JNI entry points of the TAS API.
 * They live only in the library, so without it each call fails with UnsatisfiedLinkError; TasApi reaches them only
 * after a successful initialization, which needs the library.
 */
package com.talratia.tas;

final class TasApiNative {

	private TasApiNative() {}

	static native int a();
	static native int a(int handle);
	static native int a(long object);

	static native int e();
	static native int e(String name);
	static native int e(long pointer);
	static native int e(long object, String name);
	static native int e(long data, String attributeName, String value);
	static native int e(long object, byte[] buffer, long[] bufferLength);

	static native int g();
	static native int g(String name);
	static native int g(long object);
	static native int g(long score, TAS_BEHAVE_SCORE jscore, int flags);

	static native int m();
	static native int m(String name);
	static native int m(long pointer);
	static native int m(long object, long result);
	static native int m(long object, String name);
	static native int m(long object, String name, long result);
	static native int m(long object, String name, String body);
	static native int m(long status, TAS_STATUS_INFO jstatus);
	static native int m(byte[] buffer, long[] bufferLength);
	static native int m(String name, byte[] buffer, long[] bufferLength);
	static native int m(byte[] buffer, long bufferLength, String name, long result);
	static native int m(long object, byte[] buffer, long[] bufferLength);
	static native int m(long object, String name, byte[] buffer, long[] bufferLength);
	static native int m(long object, String name, int index, byte[] buffer, long[] bufferLength);
	static native int m(long object, String name, int index, long result);
	static native int m(long object, String activity, long data, int qualityFactor);
	static native int m(long object, int itemIndex, long info, TAS_DRA_ITEM_INFO jinfo);
	static native int m(long object, String itemName, long info, TAS_DRA_ITEM_INFO jinfo);
	static native int m(long object, String activityType, long data, long assessment, TAS_RA_RISK_ASSESSMENT jassessment, int flags);

	static native int o(long data);
	static native int o(long version, TAS_VERSION_INFO jversion);

	static native int t();
	static native int t(int code);
	static native int t(long object);

	static native int w();
	static native int w(int result);
}
