/*
 * Wraps a native risk-assessment record behind a long handle, and every getter and setter forwards
 * that handle and this object to InfoNative. The public constructor allocates the record only when
 * atasImpl reports initialization, and delete frees it at most once, called either directly or
 * from finalize.
 */
package com.talratia.tas;

public class TAS_RA_RISK_ASSESSMENT {

	protected transient boolean owned;
	private transient long handle;

	/**
	 * Before initialization the handle stays 0 and owned stays false, so the accessors are passed
	 * handle 0.
	 */
	public TAS_RA_RISK_ASSESSMENT() {
		if (atasImpl.isInitialized()) {
			owned = true;
			handle = InfoNative.newRiskAssessment(0);
		}
	}

	private TAS_RA_RISK_ASSESSMENT(int jobject) {
		this(InfoNative.newRiskAssessment(jobject));
	}

	private TAS_RA_RISK_ASSESSMENT(long cPtr) {
		owned = true;
		handle = cPtr;
	}

	protected static long getPointer(TAS_RA_RISK_ASSESSMENT obj) {
		return (obj == null) ? 0 : obj.handle;
	}

	/**
	 * Calling this twice is harmless, because the second call sees handle 0 and does nothing; a
	 * handle that is not owned is zeroed without a native delete.
	 */
	public synchronized void delete() {
		if (handle != 0) {
			if (owned) {
				owned = false;
				InfoNative.deleteRiskAssessment(handle);
			}
			handle = 0;
		}
	}

	@Override
	protected void finalize() {
		delete();
	}

	public int getReason_id() {
		return InfoNative.getReasonId(handle, this);
	}

	public String getReason() {
		return InfoNative.getReason(handle, this);
	}

	public int getRisk_score() {
		return InfoNative.getRiskScore(handle, this);
	}

	public String getRecommendation() {
		return InfoNative.getRecommendation(handle, this);
	}

	public String getResolution_id() {
		return InfoNative.getResolutionId(handle, this);
	}

	public void setReason_id(int int32) {
		InfoNative.setReasonId(handle, this, int32);
	}

	public void setReason(String string) {
		InfoNative.setReason(handle, this, string);
	}

	public void setRisk_score(int int32) {
		InfoNative.setRiskScore(handle, this, int32);
	}

	public void setRecommendation(String string) {
		InfoNative.setRecommendation(handle, this, string);
	}

	public void setResolution_id(String string) {
		InfoNative.setResolutionId(handle, this, string);
	}

}
