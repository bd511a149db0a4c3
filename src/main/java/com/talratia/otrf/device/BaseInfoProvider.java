package com.talratia.otrf.device;

/**
 * Base of the collectors: the error code and message of the last failed read, for the caller to fetch.
 */
public class BaseInfoProvider {

	protected int errorCode;

	protected String errorMessage;
}
