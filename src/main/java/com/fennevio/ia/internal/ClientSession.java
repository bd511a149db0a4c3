/*
 * Opens an authenticated session with a provisioning server, then runs a server-driven loop that
 * keeps a device provisioning record in step with the client. The constructor checks the load
 * parameters, registers the "pkiToken" and "event" plugins, and builds the server connection.
 * openSession then sets the access token, either by logging in or from stored session details, and
 * that token is the only open/closed state. synchronize needs that token: it looks up the device
 * provision over SCIM and runs each PROVISIONING_SCRIPT the server returns through the plugin
 * named by its script type. It writes each plugin result back until the server returns no script.
 * closeSession revokes the token and clears it, so openSession can be called again.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidParameterException;

import android.content.Context;

import com.fennevio.ia.scim.ftress.Attribute;
import com.fennevio.ia.scim.ftress.Status;
import com.fennevio.ia.scim.ftress.device.DeviceProvision;
import com.fennevio.ia.scim.ftress.device.DeviceProvisionManager;
import com.fennevio.ia.scim.query.QueryRequest;
import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.beans.ProgressEvent;
import com.fennevio.ia.service.exception.GooglePlayServicesObsoleteException;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.RemoteException;
import com.fennevio.ia.service.exception.ServerAuthenticationException;
import com.fennevio.ia.service.exception.ServerOperationFailedException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import com.fennevio.ia.service.exception.UnsafeDeviceException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.nimbusds.oauth2.sdk.AccessTokenResponse;
import com.nimbusds.oauth2.sdk.token.AccessToken;
import com.nimbusds.oauth2.sdk.token.AccessTokenType;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;

import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import unnamed.JsonMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Client session that opens a server session and synchronizes the device
 * provisioning with the server.
 */

public class ClientSession implements ProvisioningSession {

	/** Parameter set used to validate the given parameters. */
	private Validator parameterSet = null;
	/** ClientId configuration parameters. */
	private Parameter[] configParameters = null;
	/** Platform registry. */
	private PluginManager sessionClient = null;
	/** Server communication interface. */
	private AuthSession connection;
	/** Container id, used when closing the session. */
	private String containerId;
	/** The SCIM Request timeout, in milliseconds. */
	private long timeoutMillis = 30 * 1000;
	/** The SCIM Request retry count. */
	private long retryCount = 0;
	/** Version of protocol used by the ClientId platform ID. */
	private String protocolVersion = null;
	/** AccessToken. */
	private AccessToken accessToken = null;
	/** Device Issuance Request Id. */
	private String deviceIssuanceId = null;
	/** Reference to API class of Provisioning service. */
	private DeviceProvisionFactory factory;
	/** Reference to the provision manager. */
	private DeviceProvisionManager provisionManager;
	/** Device Type. */
	private char[] deviceType = null;
	/** User id. */
	private char[] userIdChars = null;
	/** URL locating the base of the service. */
	private String serverUrl = null;
	/** Server domain. */
	private String serverDomain = null;
	/** Server channel. */
	private String serverChannel = null;
	/** Logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(ClientSession.class);

	/**
	 * Constructor to initialize ClientId attributes locally.
	 * 
	 * @param context
	 *            Android application context
	 * @param loadParameters
	 *            Configuration parameters
	 * @param connectionParameters
	 *            Connection parameters
	 * @throws MissingParameterException
	 *             if any parameter required is missing
	 * @throws InvalidParameterException
	 *             if invalid IAM parameters submitted
	 */
	public ClientSession(Context context, Parameter[] loadParameters,
			ConnectionConfiguration connectionParameters)
			throws MissingParameterException, InvalidParameterException {
		// Failures are split in two. Validation errors leave this constructor as their original
		// exception types, and any later setup failure leaves it as a bare
		// InvalidParameterException.
		LOGGER.debug("-->");
		this.parameterSet = new ValidatorImpl();

		// Validate load parameters
		try {
			// The three lists go to InputValidator.checkParameters in the order LOAD_REQUIRED,
			// LIC_REQUIRED, SLH_REQUIRED. What each position enforces is decided inside that call,
			// not here.
			List<CharSequence> LOAD_REQUIRED = new Vector(5);
			LOAD_REQUIRED.add("protocolVersion");
			LOAD_REQUIRED.add("serverURL");
			LOAD_REQUIRED.add("serverDomain");
			LOAD_REQUIRED.add("serverChannel");
			LOAD_REQUIRED.add("tdsContext");

			List<CharSequence> SLH_REQUIRED = new Vector(3);
			SLH_REQUIRED.add("protocolVersion");
			SLH_REQUIRED.add("tdsContext");
			SLH_REQUIRED.add("serverDomain");

			List<CharSequence> LIC_REQUIRED = new Vector(1);
			LIC_REQUIRED.add("serverURL");

			InputValidator.checkParameters(this.parameterSet, loadParameters,
					LOAD_REQUIRED, LIC_REQUIRED, SLH_REQUIRED, false);

		} catch (MissingParameterException ire) {
			// log the exception
			LOGGER.error(
					new StringBuilder("required parameter missing: ").append(
							ire.toString()).toString());
			// Rethrown after logging so callers still see MissingParameterException rather than
			// the generic type thrown further down.
			throw ire;
		} catch (InvalidParameterValueException ive) {
			// log the exception
			LOGGER.error(
					new StringBuilder("invalid parameter value: ").append(
							ive.toString()).toString());
			throw ive;
		}

		// Everything in this block is wrapped. A null connectionParameters, a missing serverURL
		// value or a connection setup error all surface as InvalidParameterException, with the
		// cause only logged.
		try {
			this.sessionClient = new PluginManager();
			// Plugins are registered by name, and synchronize later fetches one with
			// getPlugin(dsp.getType()). A script_type sent by the server must therefore match one
			// of these registered names.
			this.sessionClient.register("pkiToken",
					new PkiTokenPlugin(context));
			this.sessionClient.register("event",
					new SyncEventClientExecutor());

			Parameter paramInput = null;

			// Array clone is shallow, so the Parameter objects in configParameters are the same
			// objects the caller passed in loadParameters. Only the array itself is new.
			this.configParameters = loadParameters.clone();

			paramInput = ParameterUtils.findParameter(
					this.configParameters, "serverURL");
			String inCopy = new String((char[]) ParameterUtils.toValue(paramInput));
			ParameterUtils.Endpoint in = ParameterUtils
					.parseEndpoint(inCopy);
			// The serverURL parameter is rewritten to hold only the url part of the parsed
			// endpoint. When the endpoint also has a path, that path becomes serverDomain below.
			paramInput.setValue((in.url).toCharArray());
			if (in.path != null) {
				paramInput = ParameterUtils.findParameter(
						this.configParameters, "serverDomain");
				// When no serverDomain parameter exists, the array is grown by one and the new
				// parameter is put in the last slot. Otherwise the existing value is overwritten.
				if (paramInput == null) {
					paramInput = new Parameter("serverDomain",
							(in.path).toCharArray());
					this.configParameters = Arrays.copyOf(
							this.configParameters, this.configParameters.length + 1);
					this.configParameters[this.configParameters.length - 1] = paramInput;
				} else {
					paramInput.setValue((in.path).toCharArray());
				}
			}

			this.serverUrl = String
					.valueOf((char[]) ParameterUtils
							.getValue(loadParameters, "serverURL"));

			this.serverDomain = String.valueOf((char[]) ParameterUtils.getValue(
					loadParameters, "serverDomain"));
			this.serverChannel = String.valueOf((char[]) ParameterUtils.getValue(
					loadParameters, "serverChannel"));

			// The configured timeout is in seconds and stored in milliseconds, for example 30
			// becomes 30000. The long literal keeps the product in long arithmetic.
			this.timeoutMillis = connectionParameters.timeout * 1000L;
			this.retryCount = connectionParameters.retry;

			this.connection = new AuthSession(context,
					this.serverUrl,
					this.serverDomain, this.serverChannel,
					connectionParameters);
			char[] versiontmp = (char[]) ParameterUtils.getValue(
					loadParameters, "protocolVersion");
			// The version chosen from the "v8" argument and the requested version decides later,
			// in openSession, whether a secret is derived from pss.
			this.protocolVersion = PkiTokenPlugin
					.selectProtocolVersion("v8", versiontmp != null ? new String(
							versiontmp) : null);

		} catch (Throwable e) {
			LOGGER.error("<-- InvalidParameterException: Cannot initialize ClientID", e);
			throw new InvalidParameterException();
		}

		LOGGER.debug("--<");
	}

	/**
	 * Verifies the session has been opened by checking the accessToken is not
	 * null.
	 * 
	 * @return true if the session is open
	 */
	private boolean isSessionOpen() {
		// A session counts as open only while accessToken is non-null. openSession sets it, and
		// closeSession clears it even when revoke fails.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("-->");
		}
		boolean isOpen = (this.accessToken != null);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("<-- " + String.valueOf(isOpen));
		}
		return isOpen;
	}

	/**
	 * Helper function to parse the results of the request for an OAuth access
	 * token.
	 * 
	 * @param oauth2Response
	 *            The OAuth token response
	 * @return The ISSUANCE_REQUEST_ID from the response, or null if not found.
	 */
	private static String findIssuanceRequestId(
			AccessTokenResponse oauth2Response) {
		String issuanceRequestId = null;
		// The issuance id is nested inside the "context" custom parameter, which is cast to a map.
		// Keys are compared ignoring case and the first match wins. When there is no context entry
		// or no matching key, null is returned and synchronize searches for the provision instead.
		Map<String, Object> customParams = oauth2Response.getCustomParameters();
		// find custom parameter "context" which will contain "issuance request
		// Id"
		if (customParams.containsKey("context")) {
			Map<String, Object> contextValue = (Map<String, Object>) customParams
					.get("context");
			contextValue.size();
			for (String key : (Set<String>) contextValue.keySet()) {
				if (key.equalsIgnoreCase("ISSUANCE_REQUEST_ID")) {
					issuanceRequestId = (String) contextValue.get(key);
					break;
				}
			}
		}
		return issuanceRequestId;
	}

	/**
	 * Retrieve specified attribute from attribute's list.
	 * 
	 * @param attributes
	 *            list of attributes
	 * @param name
	 *            Attribute name
	 * @return return attribute having same name given or null if attribute not
	 *         found
	 */
	private static Attribute findAttribute(List<Attribute> attributes,
			String name) {
		// Linear scan with a case-insensitive name match; returns the first match, or null when
		// the list has no such attribute.
		Attribute retAttr = null;
		for (Attribute att : attributes) {
			if (att.getName().equalsIgnoreCase(name)) {
				retAttr = att;
				break;
			}
		}
		return retAttr;
	}

	/**
	 * Returns the subject key identifier of the server.
	 * 
	 * @return the server subject key identifier.
	 */
	private byte[] serverSubjectKeyId() {
		// This is the certificate held in the connection's SSL settings. openSession may overwrite
		// it with a caller-supplied key id when it restores a session.
		return connection.getSslSettings().getCertificate();
	}

	/**
	 * Computes the session expiry date from the current time.
	 * 
	 * @param expiresIn
	 *            lifetime of the session, in seconds
	 * @return the session expiry date.
	 */
	private static char[] sessionExpiryDate(long expiresIn) {
		// Adds the token lifetime to the current time, so a lifetime of 3600 gives a date one hour
		// from now, converted to chars from epoch milliseconds.
		Date systemDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(systemDate);

		cal.add(Calendar.SECOND, (int) expiresIn);
		return DataConverter.toChars(cal
				.getTimeInMillis());

	}

	/**
	 * Marks the device provision as in issuance and builds the client
	 * operations from its provisioning script.
	 */
	private ClientOperation[] buildParsers(
			DeviceProvision deviceProvision)
			throws ScimException, ScimProtocolException,
			ScimClientException, ScimConnectionException {
		// The device type is written only when no issuance id came from login. An issued provision
		// already carries its own type, which synchronize copies into deviceType.
		if (this.deviceIssuanceId == null) {
			deviceProvision.setDeviceType(String.valueOf(this.deviceType));
		}
		deviceProvision.setOwner(null);
		Status status = new Status();
		status.setStatus("IN_ISSUANCE");
		// Setting IN_ISSUANCE and calling update sends the client's current state to the server.
		// The provision returned by update, not the argument, is what the next script is read
		// from.
		deviceProvision.setStatus(status);
		deviceProvision = (DeviceProvision) this.provisionManager
				.update(deviceProvision);

		List<Attribute> allOperations = deviceProvision.getAttributes();
		Attribute provisioningScriptAtt = findAttribute(allOperations,
				"PROVISIONING_SCRIPT");
		Attribute scriptTypeAtt = findAttribute(allOperations,
				"script_type");
		// The descriptor and the parameter are both named after the PROVISIONING_SCRIPT attribute.
		// The operation type comes from the script_type attribute, which selects the plugin that
		// runs it.
		OperationDescriptor ds = new OperationDescriptor(
				provisioningScriptAtt != null ? provisioningScriptAtt
						.getName() : null,
				scriptTypeAtt != null ? scriptTypeAtt.getValue()
						: null);
		Parameter ps = new Parameter(
				provisioningScriptAtt != null ? provisioningScriptAtt
						.getName() : null,
				provisioningScriptAtt != null ? provisioningScriptAtt
						.getValue().toCharArray() : null);
		ClientOperation dsp = new ClientOperation();
		dsp.setType(scriptTypeAtt != null ? scriptTypeAtt.getValue()
				: null);
		// An empty array is the signal that the server has no more work. If no PROVISIONING_SCRIPT
		// attribute exists, ps has a null id and no operation is returned, which ends the
		// synchronize loop.
		ClientOperation[] dsps = new ClientOperation[0];
		if (ps.getId() != null) {
			dsp.setDescriptor(ds);
			dsp.setParameters(new Parameter[] { ps });
			dsps = new ClientOperation[] { dsp };
		}
		return dsps;
	}

	@Override
	public final boolean synchronize(String pkiToken,
			Parameter[] input,
			Parameter[] loadPlatformParameters,
			EventListener eventListener) throws PasswordCancelledException,
			SyncException, ClientException,
			RemoteException, ServerProtocolException,
			UnsupportedDeviceException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("--> platformClass     = " + String.valueOf(pkiToken));
			LOGGER.info("--> accessParameters  = "
					+ ParameterUtils.describe(input));
			LOGGER.info("--> runtimeParameters = "
					+ ParameterUtils.describe(loadPlatformParameters));
			LOGGER.info("--> listener          = " + String.valueOf(eventListener));
		}

		try {
			// Only the name "softtoken" is accepted for pkiToken. Any validation failure becomes a
			// ClientException carrying the cause.
			InputValidator.checkName(this.parameterSet, pkiToken,
					Arrays.<CharSequence>asList("softtoken"));

			List<CharSequence> LOAD_REQUIRED = new Vector<CharSequence>(
					7);
			LOAD_REQUIRED.add("userId");
			LOAD_REQUIRED.add("authPolicyId");
			LOAD_REQUIRED.add("secret");
			LOAD_REQUIRED.add("pss");
			LOAD_REQUIRED.add("deviceid");
			LOAD_REQUIRED.add("sigPassword");
			LOAD_REQUIRED.add("txProtectionPassword");

			List<CharSequence> LOAD_OPTIONAL = new Vector<CharSequence>();
			LOAD_OPTIONAL.add("secret");
			LOAD_OPTIONAL.add("pss");
			LOAD_OPTIONAL.add("sigPassword");
			LOAD_OPTIONAL.add("txProtectionPassword");

			LOAD_REQUIRED.add("deviceTypeCode");
			LOAD_REQUIRED.add("pushid");
			LOAD_REQUIRED
					.add("deviceFriendlyName");
			LOAD_REQUIRED.add("tdsAuthPolicyId");
			LOAD_REQUIRED.add("deviceid");
			LOAD_REQUIRED.add("userId");
			LOAD_REQUIRED.add("containerId");
			LOAD_REQUIRED.add("containerFriendlyName");
			LOAD_REQUIRED.add("creationDate");
			LOAD_REQUIRED.add("serialNumber");
			LOAD_REQUIRED.add("enableBioAuthentication");
			LOAD_REQUIRED.add("passwordPolicyValidation");
			List<CharSequence> LOAD_OPTIONAL_PLATFORM = new Vector<CharSequence>();
			LOAD_OPTIONAL_PLATFORM.add("deviceFriendlyName");
			LOAD_OPTIONAL_PLATFORM.add("deviceid");
			LOAD_OPTIONAL_PLATFORM.add("containerId");
			LOAD_OPTIONAL_PLATFORM.add("containerFriendlyName");
			LOAD_OPTIONAL_PLATFORM
					.add("containerFriendlyName");

			List<CharSequence> SLH_REQUIRED = new Vector<CharSequence>(
					3);
			SLH_REQUIRED.add("deviceTypeCode");
			SLH_REQUIRED.add("tdsAuthPolicyId");
			SLH_REQUIRED.add("userId");

			// The access parameters are checked with no second list. The platform parameters are
			// then checked with SLH_REQUIRED and LOAD_OPTIONAL_PLATFORM in that position.
			InputValidator.checkParameters(this.parameterSet, input,
					LOAD_REQUIRED, null, LOAD_OPTIONAL, false);

			InputValidator.checkParameters(this.parameterSet,
					loadPlatformParameters, LOAD_REQUIRED,
					SLH_REQUIRED, LOAD_OPTIONAL_PLATFORM, false);

		} catch (Throwable e) {
			LOGGER.error("Invalid parameter given: " + e.toString());
			throw new ClientException("Invalid parameter given", e);
		}

		boolean syncPerformed = false;
		try {
			Parameter[] plarf;
			try {
				// reqs holds the first four access parameters followed by every configuration
				// parameter, for example 4 + 5 = 9 entries. input must hold at least four elements
				// or the copy throws, which surfaces as SyncException.
				Parameter[] reqs = this.configParameters != null ? new Parameter[4 + this.configParameters.length]
						: new Parameter[4];
				System.arraycopy(input, 0, reqs, 0, 4);
				System.arraycopy(this.configParameters, 0, reqs, 4,
						reqs.length - 4);

				// Session details are appended to the platform parameters so the plugins can see
				// the token, its expiry date, the server subject DN and key id, and the protocol
				// version. This reads accessToken, so openSession must have succeeded first;
				// otherwise the failure is reported as SyncException.
				plarf = ParameterUtils.addParameter(loadPlatformParameters,
						new Parameter("clientSessionId",
								this.accessToken.getValue()
										.toCharArray()));
				plarf = ParameterUtils.addParameter(
						plarf,
						new Parameter("sessionExpiryDate",
								sessionExpiryDate(this.accessToken
										.getLifetime())));
				plarf = ParameterUtils
						.addParameter(plarf, new Parameter(
								"serverSubjectDn",
								this.connection.getSslSettings()
										.getSubjectDn().toCharArray()));
				byte[] serverSubKeyId = serverSubjectKeyId();
				// A parameter named serverSubjectKeyId is always added; its value is null when the
				// SSL settings hold no certificate.
				plarf = ParameterUtils
						.addParameter(plarf,
								serverSubKeyId != null ? ParameterUtils
										.createParameter(
												"serverSubjectKeyId",
												serverSubKeyId)
										: new Parameter(
												"serverSubjectKeyId",
												null));
				plarf = ParameterUtils.addParameter(plarf, new Parameter(
						"protocolVersion", this.protocolVersion
								.toCharArray()));

				this.sessionClient.initialize(pkiToken, reqs, plarf,
						eventListener);

			} catch (Throwable e) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("Cannot retrieve platform IDs", e);
				}
				throw new SyncException(e);
			}

			// Progress events always use the message, percent and level parameters. The start
			// event reports 0% and the end event, sent when the loop stops, reports 100%.
			if (eventListener != null) {

				// send progress events for synchronization begin progress
				String msg = "Begin Synchronization";
				Parameter statusMsg = new Parameter("message",
						msg.toCharArray());
				Parameter percentage = new Parameter("percent",
						"0%".toCharArray());
				Parameter level = new Parameter("level", "INFO"
						.toCharArray());
				Parameter[] statusParams = { statusMsg, percentage, level };
				ProgressEvent statusEvent = new ProgressEvent(statusParams);
				eventListener.onEventReceived(statusEvent);
			}

			// These values are read from the augmented platform parameters. The two char arrays
			// are zeroed in the finally block, so they are valid only during this call.
			this.deviceType = (char[]) ParameterUtils.getValue(
					plarf, "deviceTypeCode");

			this.userIdChars = (char[]) ParameterUtils.getValue(
					plarf, "userId");

			// containerId stays on the session because closeSession passes it to revoke.
			this.containerId = String
					.valueOf((char[]) ParameterUtils.getValue(
							plarf, "containerId"));

			// SCIM calls go to the base server URL with "/scim" appended, authenticated by the
			// current token value and using the connection's SSL settings, socket factory, timeout
			// and retry count.
			this.factory = new DeviceProvisionFactory(
					new URL(new StringBuilder().append(this.serverUrl)
							.append("/scim").toString()),
					this.serverDomain, this.accessToken.getValue(),
					this.connection.getSslSettings(),
					this.connection.getSocketFactory(),
					this.timeoutMillis, this.retryCount);

			this.provisionManager = this.factory
					.getDeviceProvisionManager();
			DeviceProvision prov = null;
			// With an issuance id from openSession the provision is fetched directly and its
			// device type replaces the local one. Otherwise the first UNPROCESSED provision owned
			// by this user with this device type is used, and an empty search fails the whole
			// call.
			if (this.deviceIssuanceId != null) {
				prov = (DeviceProvision) this.provisionManager
						.get(this.deviceIssuanceId);
				this.deviceType = prov.getDeviceType()
						.toCharArray();
			} else {
				QueryRequest query = new QueryRequest();
				// escape the user id inside the quoted filter value
				query.setFilter("owner.display eq \""
						+ String.valueOf(this.userIdChars).replace("\\", "\\\\")
								.replace("\"", "\\\"") + "\" and "
						+ "deviceType eq " + String.valueOf(this.deviceType)
						+ " and status.status eq UNPROCESSED");
				DeviceProvision[] ret = (DeviceProvision[]) this.provisionManager
						.search(query).getResources();
				if (ret.length > 0) {
					prov = ret[0];
				} else {
					throw new Exception(
							"search device issuance request returned no result");
				}
			}

			ClientOperation[] ops = buildParsers(prov);
			List<Attribute> attributes = new ArrayList();
			List<Parameter> outputs = new Vector();
			// Each pass runs the current script, writes the plugin output back, and asks the
			// server for the next script. The loop exits only when the server returns no script or
			// an exception is thrown.
			while (true) {
				String client_operation = null;
				for (ClientOperation dsp : ops) {
					for (Parameter param : dsp.getParameters()) {
						if (param.getId().equalsIgnoreCase(
								"PROVISIONING_SCRIPT")) {
							client_operation = String.valueOf(param
									.getValue());
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("PROVISIONING_SCRIPT: "
										+ client_operation);
							}
							dsp.setName("provisioning");
						}
					}
				}

				// ops holds at most one operation, built by buildParsers. Without a
				// PROVISIONING_SCRIPT parameter there is nothing to run, so the array is emptied
				// to force the exit branch.
				if (client_operation == null) {
					// *** No matching client operation returned from the
					// server
					ops = new ClientOperation[0];
				}
				if (ops.length == 0) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("0 client operations returned");
					}

					// send progress events for synchronization end progress
					if (eventListener != null) {
						// The end event reports Failure when the very first provision carried no
						// script, because syncPerformed is still false; after at least one round
						// trip it reports Successful.
						String msg = "Synchronization "
								+ (syncPerformed ? "Successful"
										: "Failure");
						Parameter statusMsg = new Parameter(
								"message", msg.toCharArray());
						Parameter percentage = new Parameter(
								"percent", "100%".toCharArray());
						Parameter level = new Parameter("level",
								"INFO".toCharArray());
						Parameter[] statusParams = { statusMsg,
								percentage, level };
						ProgressEvent statusEvent = new ProgressEvent(
								statusParams);
						eventListener.onEventReceived(statusEvent);
					}
					break;
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(
							new StringBuilder()
									.append(ops.length)
									.append(" client operations returned")
									.toString());
				}
				// outputs is cleared per pass so only this round's plugin results are written back
				// to the server.
				outputs.clear();
				for (int i = 0; i < ops.length; i++) {
					ClientOperation dsp = ops[i];
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(
								new StringBuilder()
										.append("Executing client operation ")
										.append(dsp.getName())
										.append(" (")
										.append(dsp.getType())
										.append(")")
										.toString());
					}

					try {
						// preProcess goes to every registered platform, but postProcess only
						// to the active ones.
						for (ExecutorEntry handler : this.sessionClient
								.getAllPlugins()) {
							handler.getSource()
									.preProcess();
						}
						// The plugin is looked up by the operation type taken from script_type,
						// and its returned parameters are collected into outputs.
						Parameter[] tPlature = this.sessionClient
								.getPlugin(dsp.getType())
								.getSource()
								.execute(dsp);

						for (ExecutorEntry listener : this.sessionClient
								.getActivePlugins()) {
							listener.getSource()
									.postProcess();
						}

						outputs.addAll(Arrays.asList(tPlature));
					} catch (PkiTokenException pe) {
						String s = pe.getMessage();
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error(
									"<-- PkiTokenException: Error during execute",
									pe);
						}

						// On a plugin error the provision is re-read and the error message is
						// stored as its PROVISIONING_SCRIPT with status IN_ISSUANCE, so the server
						// sees what failed. A failure of that update is only logged, so that the
						// original error is still reported.
						String id = prov.getId();
						prov = (DeviceProvision) this.provisionManager.get(id);
						attributes.clear();
						String preValue = String.valueOf((char[]) ParameterUtils
								.getValue(pe.getParameters(),
										"message"));
						attributes.add(new Attribute(
								"PROVISIONING_SCRIPT", preValue));
						prov.setAttributes(attributes);
						try {
							prov.setDeviceType(String
									.valueOf(this.deviceType));
							prov.setOwner(null);
							Status status = new Status();
							status.setStatus("IN_ISSUANCE");
							prov.setStatus(status);
							this.provisionManager.update(prov);

						} catch (Throwable e) {
							LOGGER.error("<-- Throwable: ", e);
						}

						// Two plugin status values map to the caller-facing
						// UnsupportedDeviceException and PasswordCancelledException. Any other
						// plugin exception is rethrown, reaches the outer handler, and is turned
						// into SyncException.
						if ((pe instanceof PkiTokenStatusException)
								&& ((PkiTokenStatusException) pe)
										.getErrorType()
										.equals(PkiTokenPlugin.Status.UNSUPPORTED_DEVICE)) {
							throw new UnsupportedDeviceException(s);
						}
						if ((pe instanceof PkiTokenStatusException)
								&& ((PkiTokenStatusException) pe)
										.getErrorType()
										.equals(PkiTokenPlugin.Status.CANCEL)) {
							throw new PasswordCancelledException(
									pe.getMessage());
						}
						throw pe;
					} catch (Throwable e) {
						String s = e.getMessage();
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error(
									"<-- SyncException: Error during execute",
									e);
						}
						throw new SyncException(
								s);
					}
				}

				// The provision is re-read before the write-back, and its attributes are replaced
				// by the single PROVISIONING_SCRIPT value found in this round's outputs.
				// buildParsers then sends it and returns the server's next script.
				String id = prov.getId();
				prov = (DeviceProvision) this.provisionManager.get(id);
				attributes.clear();
				String postValue = String.valueOf((char[]) ParameterUtils
						.getValue(
								outputs.toArray(new Parameter[outputs.size()]),
								"PROVISIONING_SCRIPT"));
				attributes.add(new Attribute("PROVISIONING_SCRIPT",
						postValue));
				prov.setAttributes(attributes);
				ops = buildParsers(prov);
				syncPerformed = true;
			}
		} catch (ServerProtocolException e) {
			throw e;
		} catch (PasswordCancelledException e) {
			throw e;
		} catch (UnsupportedDeviceException e) {
			throw e;
		} catch (Exception e) {
			String s = e.getMessage();
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("<-- SyncException: Error during execute", e);
			}
			throw new SyncException(s);
		} finally {
			// Runs on success and failure alike: it zeroes the user id and device type arrays and
			// terminates the plugins. A failure during cleanup is only logged, so it cannot hide
			// the real result or error.
			try {
				if (this.userIdChars != null) {
					Arrays.fill(this.userIdChars, '\000');
				}
				if (this.deviceType != null) {
					Arrays.fill(this.deviceType, '\000');
				}
				this.sessionClient.terminate();
			} catch (Throwable e) {
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn("WARNING: Error occurred during termination",
							e);
				}

			}
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("<-- Output Param isSynchPerformed = " + syncPerformed);
		}

		// True once at least one script round trip has completed, false when the server had no
		// script to run.
		return syncPerformed;
	}

	@Override
	public final void closeSession()
			throws ClientException, RemoteException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("-->");
		}

		// verify the session is open
		if (!isSessionOpen()) {
			throw new ClientException("No session opened");
		}

		try {
			// The token is revoked together with the container id recorded by synchronize. Any
			// revoke failure becomes RemoteException, and the token is still cleared.
			this.connection.revoke(this.accessToken,
					this.containerId);
		} catch (Throwable e) {
			throw new RemoteException(new StringBuilder(
					"Communication error with server ").append(e.getMessage())
					.toString());
		} finally {
			this.accessToken = null;
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("--<");
		}
	}

	@Override
	public final char[] openSession(Parameter[] loginParameters)
			throws InvalidParameterException, ClientException, RemoteException,
			UnsafeDeviceException,
			ServerAuthenticationException,
			GooglePlayServicesObsoleteException,
			ServerOperationFailedException {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("--> Parameters = " + ParameterUtils.describe(loginParameters));
		}

		// verify the session is closed
		if (isSessionOpen()) {
			throw new ClientException("A session is already opened");
		}

		try {
			// LOAD_REQUIRED, LIC_REQUIRED and SLH_REQUIRED are handed to
			// InputValidator.checkParameters, which decides what each list enforces. Any failure
			// becomes a bare InvalidParameterException.
			List<CharSequence> LOAD_REQUIRED = new Vector<CharSequence>(5);
			LOAD_REQUIRED.add("userId");
			LOAD_REQUIRED.add("deviceid");
			LOAD_REQUIRED.add("authPolicyId");
			LOAD_REQUIRED.add("secret");
			LOAD_REQUIRED.add("pss");
			LOAD_REQUIRED.add("deviceIssuanceID");
			LOAD_REQUIRED.add("sessionId");
			LOAD_REQUIRED.add("expires_in");
			LOAD_REQUIRED.add("serverSubjectDn");
			LOAD_REQUIRED.add("serverSubjectKeyId");
			List<CharSequence> LIC_REQUIRED = new Vector<CharSequence>(2);
			LIC_REQUIRED.add("userId");
			LIC_REQUIRED.add("authPolicyId");
			List<CharSequence> SLH_REQUIRED = new Vector<CharSequence>(3);
			SLH_REQUIRED.add("secret");
			SLH_REQUIRED.add("pss");
			SLH_REQUIRED.add("deviceid");

			InputValidator.checkParameters(this.parameterSet, loginParameters,
					LOAD_REQUIRED, LIC_REQUIRED, SLH_REQUIRED, false);

		} catch (Throwable e) {
			LOGGER.error("Invalid parameter given: " + e.toString());
			throw new InvalidParameterException();
		}

		char[] userId = (char[]) ParameterUtils.getValue(loginParameters, "userId");
		char[] authPolicyId = (char[]) ParameterUtils.getValue(
				loginParameters, "authPolicyId");
		char[] secret = (char[]) ParameterUtils.getValue(loginParameters, "secret");
		char[] pss = (char[]) ParameterUtils.getValue(loginParameters, "pss");
		char[] sessionId = (char[]) ParameterUtils.getValue(loginParameters, "sessionId");
		char[] deviceIssuanceId = (char[]) ParameterUtils.getValue(
				loginParameters, "deviceIssuanceID");
		char[] expires_in = (char[]) ParameterUtils.getValue(loginParameters, "expires_in");

		try {
			LOGGER.debug("Using Protocol "
					+ this.protocolVersion);
			// A secret is derived only when the protocol is neither v1 nor v2 (compared ignoring
			// case) and no secret, or an empty one, was supplied. With v1, v2 or a non-empty
			// secret, the given secret is used as is.
			if (!(this.protocolVersion.equalsIgnoreCase("v1"))
					&& !(this.protocolVersion.equalsIgnoreCase("v2"))
					&& ((secret == null) || (secret.length == 0))) {

				// The derived secret is Base64(SHA-256(text + userId)). Here text is the
				// Base64-decoded pss read as UTF-8, and the joined string is hashed as UTF-8
				// bytes. The digest and decoded bytes are zeroed right after encoding.
				String pssstring = String.valueOf(pss);

				// Calculate SHA-256 of the decoded pss and the user id
				byte[] salt = BaseProvider.getInstance().decodeBase64(
						pssstring);
				String pssHashstring = new String(salt, "UTF-8");

				MessageDigest mdigest = MessageDigest.getInstance("SHA-256",
						BaseProvider.PROVIDER_NAME);
				mdigest.update(new StringBuilder().append(pssHashstring)
						.append(String.valueOf(userId)).toString()
						.getBytes("UTF-8"));

				byte[] byteValue = mdigest.digest();

				// Encode the hash
				secret = DataConverter.bytesToChars(BaseProvider.getInstance().encodeBase64(byteValue));

				// Erase Array contents
				Arrays.fill(byteValue, (byte) 0);
				Arrays.fill(salt, (byte) 0);
			}

			// Without a sessionId the server login provides both the token and the optional
			// issuance id. With one, a bearer token is rebuilt locally from the stored session
			// details and no login call is made.
			if (sessionId == null) {
				AccessTokenResponse oauth2Response = this.connection
						.login(userId, authPolicyId, secret);
				this.accessToken = oauth2Response.getTokens()
						.getAccessToken();
				this.deviceIssuanceId = findIssuanceRequestId(oauth2Response);
			} else {

				// If session details are given use it as oAuth response
				char[] serverSubjectDn = (char[]) ParameterUtils.getValue(
						loginParameters, "serverSubjectDn");
				byte[] serverSubjectKeyId = (byte[]) ParameterUtils.getValue(
						loginParameters, "serverSubjectKeyId");
				// The stored server subject DN and key id are written into the SSL settings, so
				// synchronize reports them just as it would after a real login.
				this.connection.getSslSettings().setSubjectDn(
						new String(serverSubjectDn));
				this.connection.getSslSettings()
						.setCertificate(serverSubjectKeyId);
				JsonMap jsonVal = new JsonMap();
				jsonVal.put("access_token", new String(sessionId));
				jsonVal.put("token_type", AccessTokenType.BEARER.toString());
				// expires_in becomes the token lifetime, which synchronize turns into the
				// sessionExpiryDate parameter.
				jsonVal.put("expires_in",
						DataConverter.toLong(expires_in));
				this.accessToken = BearerAccessToken.parse(jsonVal);
				this.deviceIssuanceId = String.valueOf(deviceIssuanceId);
			}
		} catch (GooglePlayServicesObsoleteException e) {
			throw e;
		} catch (ServerOperationFailedException e) {
			throw e;
		} catch (ServerAuthenticationException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable e) {
			throw new RemoteException(new StringBuilder(
					"Communication error with server ").append(e.getMessage())
					.toString());
		} finally {
			// The credential arrays read from the parameters are zeroed whether login succeeded or
			// not. When a secret was derived, it is the derived array that gets zeroed.
			if (userId != null) {
				Arrays.fill(userId, '\000');
			}
			if (authPolicyId != null) {
				Arrays.fill(authPolicyId, '\000');
			}
			if (secret != null) {
				Arrays.fill(secret, '\000');
			}
			if (pss != null) {
				Arrays.fill(pss, '\000');
			}
		}

		LOGGER.debug("Session is open");
		// Returns the token value as a new char array, which the caller can store and later pass
		// back as sessionId.
		char[] result = this.accessToken.getValue()
				.toCharArray();

		return result;
	}
}
