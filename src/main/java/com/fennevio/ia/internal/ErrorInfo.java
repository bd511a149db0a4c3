/*
 * Carries a failure reason code, its description and an auth type read from a JSON error response.
 * fromJson is the only code that sets the fields, and toString renders "Failure <reason>:
 * <description>".
 */
package com.fennevio.ia.internal;

import java.util.Map;

import unnamed.JsonMap;

public final class ErrorInfo
{
	public final String getAuthType()
	{
		return authType;
	}

	@Override
	public final String toString()
	{
		return "Failure " + String.valueOf(reason) + ": " + description;
	}

	public final int getReason()
	{
		return reason;
	}

	public final String getReasonDescription()
	{
		return description;
	}

	private int reason;
	private String description;
	private String authType;

	public ErrorInfo()
	{
	}

	/**
	 * Requires a "hid_failure" map whose "reason" is a Long; a missing map or reason throws
	 * NullPointerException, and an Integer reason throws ClassCastException.
	 */
	public static ErrorInfo fromJson(JsonMap json)
	{
		Map<String, Object> failure = (Map<String, Object>) json.get("hid_failure");
		Number number = (Long) failure.get("reason");
		String strAuthType = (String) failure.get("authType");

		json.get("error");
		String errDesc = (String) json.get("error_description");

		ErrorInfo errorInfo = new ErrorInfo();
		errorInfo.reason = number.intValue();
		errorInfo.authType = strAuthType;
		errorInfo.description = errDesc;
		return errorInfo;
	}
}
