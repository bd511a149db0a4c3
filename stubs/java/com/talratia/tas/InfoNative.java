/*
 * Stand-in for the risk engine's native library (libtaz), which cannot be had: the fields of TAS_VERSION_INFO,
 * TAS_RA_RISK_ASSESSMENT and TAS_DRA_ITEM_INFO (and the status struct's allocation), kept in NativeMemory.
 */
package com.talratia.tas;

final class InfoNative {

	private InfoNative() {}

	static long newInfo(int jobject) {
		return NativeMemory.alloc();
	}

	static long newVersionInfo(int jobject) {
		return NativeMemory.alloc();
	}

	static void deleteVersionInfo(long handle) {
		NativeMemory.free(handle);
	}

	static int getMajor(long handle, TAS_VERSION_INFO obj) {
		return NativeMemory.getInt(handle, "major");
	}

	static void setMajor(long handle, TAS_VERSION_INFO obj, int value) {
		NativeMemory.put(handle, "major", value);
	}

	static int getMinor(long handle, TAS_VERSION_INFO obj) {
		return NativeMemory.getInt(handle, "minor");
	}

	static void setMinor(long handle, TAS_VERSION_INFO obj, int value) {
		NativeMemory.put(handle, "minor", value);
	}

	static int getBuild(long handle, TAS_VERSION_INFO obj) {
		return NativeMemory.getInt(handle, "build");
	}

	static void setBuild(long handle, TAS_VERSION_INFO obj, int value) {
		NativeMemory.put(handle, "build", value);
	}

	static int getApiLevel(long handle, TAS_VERSION_INFO obj) {
		return NativeMemory.getInt(handle, "apiLevel");
	}

	static void setApiLevel(long handle, TAS_VERSION_INFO obj, int value) {
		NativeMemory.put(handle, "apiLevel", value);
	}

	static int getConfVer(long handle, TAS_VERSION_INFO obj) {
		return NativeMemory.getInt(handle, "confVer");
	}

	static void setConfVer(long handle, TAS_VERSION_INFO obj, int value) {
		NativeMemory.put(handle, "confVer", value);
	}

	static int getConfLastUpdated(long handle, TAS_VERSION_INFO obj) {
		return NativeMemory.getInt(handle, "confLastUpdated");
	}

	static void setConfLastUpdated(long handle, TAS_VERSION_INFO obj, int value) {
		NativeMemory.put(handle, "confLastUpdated", value);
	}

	static long newRiskAssessment(int jobject) {
		return NativeMemory.alloc();
	}

	static void deleteRiskAssessment(long handle) {
		NativeMemory.free(handle);
	}

	static int getReasonId(long handle, TAS_RA_RISK_ASSESSMENT obj) {
		return NativeMemory.getInt(handle, "reasonId");
	}

	static void setReasonId(long handle, TAS_RA_RISK_ASSESSMENT obj, int value) {
		NativeMemory.put(handle, "reasonId", value);
	}

	static String getReason(long handle, TAS_RA_RISK_ASSESSMENT obj) {
		return NativeMemory.getString(handle, "reason");
	}

	static void setReason(long handle, TAS_RA_RISK_ASSESSMENT obj, String value) {
		NativeMemory.put(handle, "reason", value);
	}

	static int getRiskScore(long handle, TAS_RA_RISK_ASSESSMENT obj) {
		return NativeMemory.getInt(handle, "riskScore");
	}

	static void setRiskScore(long handle, TAS_RA_RISK_ASSESSMENT obj, int value) {
		NativeMemory.put(handle, "riskScore", value);
	}

	static String getRecommendation(long handle, TAS_RA_RISK_ASSESSMENT obj) {
		return NativeMemory.getString(handle, "recommendation");
	}

	static void setRecommendation(long handle, TAS_RA_RISK_ASSESSMENT obj, String value) {
		NativeMemory.put(handle, "recommendation", value);
	}

	static String getResolutionId(long handle, TAS_RA_RISK_ASSESSMENT obj) {
		return NativeMemory.getString(handle, "resolutionId");
	}

	static void setResolutionId(long handle, TAS_RA_RISK_ASSESSMENT obj, String value) {
		NativeMemory.put(handle, "resolutionId", value);
	}

	static long newDraItemInfo() {
		return NativeMemory.alloc();
	}

	static void deleteDraItemInfo(long handle) {
		NativeMemory.free(handle);
	}

	static int getItemValue(long handle, TAS_DRA_ITEM_INFO obj) {
		return NativeMemory.getInt(handle, "itemValue");
	}
}
