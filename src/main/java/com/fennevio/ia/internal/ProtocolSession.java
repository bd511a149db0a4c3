/*
 * Keeps per-session protocol state and uses it to build client error status messages and to create
 * and cache security algorithms for identifiers. The error builder puts the same session fields
 * into claims and headers, then encrypts them when a session encryption key is set, or otherwise
 * emits an unsigned plain JWT. The algorithm lookup keys a cache by the identifier's encoding key.
 * On a miss for a password protected identifier, it either prompts the listener for a password or
 * applies the supplied one according to the passwordPolicyValidation parameter, before building
 * the algorithm. Failures are rethrown as ProtocolException carrying a status code.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.beans.PasswordPromptEvent;
import com.fennevio.ia.service.beans.PasswordPromptResult;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.protectionpolicy.PasswordPolicy;
import com.nimbusds.jose.PlainHeader;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.PlainJWT;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.JsonMap;

public class ProtocolSession implements ProvisioningProtocol {

    private static final AppLogger LOG = AppLoggerFactory.getLogger(ProtocolSession.class);

    /**
     * The ordinal of each constant is sent as the statuscode claim, so order matters on the wire:
     * SUCCESS is 0, ABORT is 7 and CANCEL is 8. Inserting or reordering constants changes the
     * codes that are sent.
     */
    public enum StatusCode {
         SUCCESS, UNSUPPORTED_VERSION, UNSUPPORTED_ALGORITHM, UNSUPPORTED_DEVICE, UNSUPPORTED_DEVICE_VERSION,
        UNSUPORTED_DEVICE_STORE, INVALID_MESSAGE, ABORT, CANCEL
    }

    // Protocol version sent in messages
    private String protocolVersion = "v8";

    // Session id
    private String sessionId = null;

    /**
     * Must be set before getAlgorithm meets a password protected identifier with no secret;
     * otherwise that call fails with ABORT.
     */
    private EventListener passwordListener = null;

    /**
     * Looked up for sessionExpiryDate when prompting and for passwordPolicyValidation when a
     * secret is supplied.
     */
    private ArrayList<Parameter> parameters = null;

    /**
     * Sent as a decimal string in the messageid claim of error messages.
     */
    private int messageId = 0;


    private Context context = null;
    private TokenStore tokenStore = null;
    private ProtocolException lastError = null;

    /**
     * When non-null, error messages are encrypted with this key; when null, they are sent as plain
     * JWTs.
     */
    private byte[] encryptionKey = null;
    /**
     * An entry, once stored, is returned for later calls with the same encoding key, whatever
     * secret those calls pass.
     */
    private Map<String, SecurityAlgorithm> algorithmCache = new HashMap<String, SecurityAlgorithm>();

    /** Creating client error message
     * @param step
     * @param serverSessionId
     * @param clientSessionId
     * @param statusCode
     * @param statusMessage
     * @param ruleId
     * @param reason
     * @return the serialized message, or null on failure
     */
    private String buildErrorResponse(String step, String serverSessionId, char[] clientSessionId, StatusCode statusCode, String statusMessage, Long ruleId, String reason) {
        LOG.error("Generating client error response message (step " + step + ", " + statusCode.name() + ": " + statusMessage + ")");

        // Error message is encrypted when an encryption key is available, plain otherwise

        // Build payload
        JsonMap claims = new JsonMap();
        claims.put("version", this.protocolVersion);
        claims.put("action", "protocolstatus");
        claims.put("serversessionid", serverSessionId);
        // The client session id arrives as a char array and is turned into a String here, and
        // again in the headers.
        claims.put("clientsessionid", new String(clientSessionId));
        claims.put("statuscode", statusCode.ordinal());
        claims.put("statusmessage", statusMessage);
        claims.put("messageid", Integer.toString(this.messageId));
        if (ruleId != null)
            claims.put("ruleid", String.valueOf(ruleId));
        if (reason != null)
            claims.put("reason", reason);

        // Build headers
        Map<String, Object> protectedHeaders = new HashMap<String, Object>();
        protectedHeaders.put("version", this.protocolVersion);
        protectedHeaders.put("step", step);
        protectedHeaders.put("action", "protocolstatus");
        protectedHeaders.put("serversessionid", serverSessionId);
        protectedHeaders.put("clientsessionid", new String(clientSessionId));

        // Any failure during encryption returns null rather than throwing, so callers must handle
        // a null message.
        if (this.encryptionKey != null) {
            try {
                return ObjectEncryptor.encrypt(claims, this.encryptionKey, protectedHeaders, getSecureRandom());
            } catch (Exception e) {
                return null;
            }
        }

        else {
            // The unencrypted path sets content type text/plain and copies the routing fields as
            // custom header parameters; the token carries no signature.
            PlainHeader protectedHeader = new PlainHeader.Builder()
                        .contentType("text/plain")
                        .customParams(protectedHeaders).build();
            JWTClaimsSet jwtClaims;
            try {
                // Converts the claim map into a claims set; a ParseException yields null, just
                // like the encrypted branch.
                jwtClaims = JWTClaimsSet.parse(claims);
            } catch (ParseException e) {
                return null;
            }
            PlainJWT jwt = new PlainJWT(protectedHeader, jwtClaims);
            return jwt.serialize();
        }
    }

    // Returns the cached algorithm for the identifier, creating it on first use
    // (prompting for a password when a password protected identifier has none)
    private SecurityAlgorithm getAlgorithm(Identifier identifiers, char[] secret) throws ProtocolException, PasswordCancelledException {
        SecurityAlgorithm algorithm = this.algorithmCache.get(identifiers.getEncoding().getKey());
        if (algorithm == null) {

            try {
                if (identifiers instanceof PasswordProtectedIdentifier) {

                    // A null or empty secret triggers the interactive prompt; a non-empty secret
                    // follows the policy branch below.
                    if (secret == null || secret.length == 0) {
                        if (this.passwordListener == null)
                            throw new ProtocolException("listener to prompt for password is null", StatusCode.ABORT);

                        PasswordProtectedIdentifier token = (PasswordProtectedIdentifier)identifiers;
                        // The expiry parameter is cast to a char array and converted to text for
                        // display in the prompt event.
                        char[] sessionExpiryDate=(char[])ParameterLookup.get(parameters, "sessionExpiryDate");
                        PasswordPolicy policy = (PasswordPolicy) PolicyProvider.getPolicy(this.context,this.sessionId,token);
                        PasswordPromptEvent creditential = new PasswordPromptEvent(null, true,ValueConverter.toText(sessionExpiryDate),policy);
                        PasswordPromptResult passwordpromptResult = (PasswordPromptResult) this.passwordListener.onEventReceived(creditential);
                        switch (passwordpromptResult.getCode()) {

                            case Continue:

                                secret = passwordpromptResult.getPassword();
                                // On Continue, the token is marked as no longer requiring a
                                // password and gets the password and its hash. It is then
                                // persisted, so the new password survives beyond this session's
                                // cache.
                                token.setRequirePassword(false);
                                token.setPassword(secret);
                                token.setHash(token.computeHash(secret));

                                this.tokenStore.store(token.getEncoding(), token.get(), token.getCause().get());

                                break;

                            case Abort:
                                throw new ProtocolException("User abort service registration when prompted to create a password", StatusCode.ABORT);

                            case Cancel:
                                throw new PasswordCancelledException("User cancelled service registration when prompted to create a password");

                            default:
                                throw new ProtocolException("Internal error", StatusCode.ABORT);
                        }

                    }
                    else {
                        // A supplied secret is only accepted when the passwordPolicyValidation
                        // parameter exists and has a value; otherwise the call aborts.
                        Parameter policyValidationLevel = ParameterLookup.find(this.parameters, "passwordPolicyValidation");
                        if (policyValidationLevel == null || policyValidationLevel.getValue() == null)
                            throw new ProtocolException("Password policy validation is null ", StatusCode.ABORT);

//                      apply the supplied password only when policy validation is enabled
                        if(ValueConverter.toLong(policyValidationLevel.getValue()) != 0) {
                        	// Level 1 marks the token as requiring a password and level 2 clears
                        	// that flag. Any other non-zero level sets the password and hash
                        	// without touching the flag, and level 0 skips this block, though the
                        	// secret still reaches the factory.
                        	PasswordProtectedIdentifier token = (PasswordProtectedIdentifier) identifiers;
                        	if (ValueConverter.toLong(policyValidationLevel.getValue()) == 1)
                        		token.setRequirePassword(true);
                        	else if (ValueConverter.toLong(policyValidationLevel.getValue()) == 2)
                        		token.setRequirePassword(false);
                        	
                        	token.setPassword(secret);
                        	token.setHash(token.computeHash(secret));
                        	this.tokenStore.store(token.getEncoding(), token.get(), token.getCause().get());
                        }
                    }
                }
                // Identifiers that are not password protected reach this point directly, with the
                // caller's secret unchanged.
                algorithm = AlgorithmFactory.create(this.context, this.sessionId, identifiers, secret);
                // The algorithm is cached only after it is created successfully, so a failed
                // attempt is retried on the next call.
                this.algorithmCache.put(identifiers.getEncoding().getKey(), algorithm);
            } catch (AlgorithmException e) {
                // DeviceException maps to UNSUPPORTED_DEVICE and the other listed exceptions map
                // to ABORT. PasswordCancelledException is not caught, so it propagates unchanged.
                throw new ProtocolException(e.getMessage(), e, StatusCode.ABORT);
            } catch (DeviceException e) {
                throw new ProtocolException(e.getMessage(), e, StatusCode.UNSUPPORTED_DEVICE);
            } catch (KeyException e) {
                throw new ProtocolException(e.getMessage(), e, StatusCode.ABORT);
            } catch (CertificateException e) {
                throw new ProtocolException(e.getMessage(), e, StatusCode.ABORT);
            } catch (CredentialException e) {
                throw new ProtocolException(e.getMessage(), e, StatusCode.ABORT);
            } catch (TokenException e) {
                throw new ProtocolException(e.getMessage(), e, StatusCode.ABORT);
            } catch (SignatureException e) {
                throw new ProtocolException(e.getMessage(), e, StatusCode.ABORT);
            } catch (EncodingException e) {
                throw new ProtocolException(e.getMessage(), e, StatusCode.ABORT);
            }

        }

        return algorithm;
    }

}
