/*
 * Handles a server's key-generation request. It reads the key parameters from the message and
 * generates a 2048-bit key pair of the requested type. It builds a CSR and a certificate for that
 * pair, stores the private and public halves through KeyStoreManager under a protector built from
 * the message's protection policy, records the transaction URI, and returns an encrypted response
 * carrying the CSR. Any failure is turned into a ResultCode and a status text; a result other than
 * SUCCESS sets lastError and swaps the reply for an error response. The fields parameters,
 * context, serviceUrl, protocolVersion and messageId are read along the way, and silentLockPolicy
 * is set as a side effect.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import android.content.Context;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.PasswordCancelledException;
import com.fennevio.ia.service.exception.ServerProtocolException;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import unnamed.JsonMap;
import unnamed.Logger2;
import unnamed.LoggerFactory;

public class ProtocolHandler implements Protocol {

    private static final Logger2 logger = LoggerFactory.getLogger(ProtocolHandler.class);

    /**
     * Echoed as "version" in both the encrypted payload and the control map of the response.
     */
    private String protocolVersion = "v8";

    private String serviceUrl = null;

    private Parameter[] parameters = null;

    /**
     * Sent as a decimal string in the response; this method reads it but does not change it.
     */
    private int messageId = 0;

    private static Charset utf8 = Charset.forName("UTF-8");

    private Context context = null;
    private ProtectionPolicy protector = null;
    /**
     * Set to true when the message's lock policy type is SILENT; nothing here resets it to false.
     */
    private boolean silentLockPolicy;

    /**
     * Replaced by a fresh exception holding the status and code after any failed key generation;
     * left as it was on success.
     */
    private ProtocolException lastError = null;
    private byte[] sessionData = null;

    /**
     * In key generation, ABORT covers unexpected throwables and encryption failures, CANCEL a
     * cancelled password prompt, and INVALID_MESSAGE a missing expiry date or a
     * ServerProtocolException.
     */
    public enum ResultCode {
        SUCCESS,
        UNSUPPORTED_VERSION,
        UNSUPPORTED_ALGORITHM,
        UNSUPPORTED_DEVICE,
        UNSUPPORTED_DEVICE_VERSION,
        UNSUPORTED_DEVICE_STORE,
        INVALID_MESSAGE,
        ABORT,
        CANCEL
    }

    /**
     * Returns the encrypted keygenerationresponse on success, otherwise the text from
     * buildErrorResponse; localSessionID is echoed as clientsessionid and authenticationKey is
     * used only to encrypt the reply.
     */
    private String handleKeyGeneration(ProtocolMessage message, char[] localSessionID, byte[] authenticationKey) {
        ResultCode resultCode = ResultCode.SUCCESS;
        String status = "OK";
        AbstractMap<String, Object> controlMap = new HashMap<>();
        String response = null;
        String serverSessionId = null;
        char[] password = null;

        try {
            AbstractMap<String, Object> data = message.values();
            // Read first so the error response can still echo the server session id; it stays null
            // if the failure comes before this line.
            serverSessionId = (String) data.get("serversessionid");

            String kty = (String) data.get("kty");
            String label = (String) data.get("label");
            String identifier = (String) data.get("kid");
            String transactionURI = (String) data.get("transactionuri");
            String algid = (String) data.get("popsigalgoid");
            String usage = (String) data.get("keyusage");
            String policy = (String) data.get("authpolicy");
            String exposure = (String) data.get("channel");
            // The expiry must arrive as a Long: a missing one becomes INVALID_MESSAGE via the
            // ProtocolException catch, while a value of another type fails the cast and ends up as
            // ABORT.
            Long expiry = (Long) data.get("expirydate");
            if (expiry == null) {
                throw new ProtocolException("Missing expiry date in message", ResultCode.INVALID_MESSAGE);
            }
            // Checked before any key material is generated or stored.
            checkExpiryDate(expiry.longValue());

            ProtectionPolicy lockPolicy = protectionPolicyfromString((JsonMap) data.get("protectionpolicy"));

            char[] pass = Config.toCharArray(getProperty());
            // The CSR subject is the stored property prefixed with "CN=", e.g. "abc" becomes
            // "CN=abc".
            char[] pwd = "CN=".concat(new String(pass)).toCharArray();

            KeyPairGenerator generator = KeyPairGenerator.getInstance(kty, CertificateGenerator.PROVIDER);
            generator.initialize(2048, Descale());
            KeyPair keyPair = generator.generateKeyPair();
            String csr = CertificateGenerator.getInstance().createCsr(keyPair, new String(pwd), algid, CertificateGenerator.PROVIDER);
            logger.debug("Generated CSR");

            // The parameter value is copied so that the finally block can zero this copy without
            // altering the array held in parameters; password stays null when no sigPassword is
            // supplied.
            char[] sigPassword = (char[]) ParameterHelper.getValue(parameters, "sigPassword");
            if (sigPassword != null)
            {
                password = new char[sigPassword.length];
                System.arraycopy(sigPassword, 0, password, 0, sigPassword.length);
            }

            // These attributes are appended to both halves; the policy and channel entries are
            // added only when the message carries them.
            List<KeyAttribute> sharedAttributes = new ArrayList<>();
            if (policy != null) {
                sharedAttributes.add(new KeyAttribute("KeyAuthenticationPolicy", policy.toCharArray()));
            }
            if (exposure != null) {
                sharedAttributes.add(new KeyAttribute("KeyChannel", exposure.toCharArray()));
            }

            sharedAttributes.add(new KeyAttribute("SignatureAlgorithm", algid.toCharArray()));
            sharedAttributes.add(KeyAttributes.create("KeyExtractable", Integer.valueOf(0)));
            sharedAttributes.add(KeyAttributes.create("KeyAlgorithm", "RSA"));
            sharedAttributes.add(KeyAttributes.create("KeyFormat", "RAW"));

            // The password is handed only to a PasswordPolicy whose state is ENABLED, and it may
            // be null at this point.
            if (lockPolicy instanceof PasswordPolicy && ((PasswordPolicy) lockPolicy).getState().equals(PasswordPolicy.State.ENABLED)) {
                ((PasswordPolicy) lockPolicy).setPassword(password);
            }

            // The type is compared as a string against the enum constant's name.
            if (lockPolicy.getLockPolicy().getType().equals(LockPolicy.Type.SILENT.name())) {
                logger.debug("RSA key, lock policy is silent");
                silentLockPolicy = true;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("-->");
            }

            // Certify the key pair and store both of its halves
            try {
                // One timestamp is taken so both halves record the same creation date.
                Long now = System.currentTimeMillis();
                // String.valueOf makes the subject "CN=null" when the message has no label.
                String commonName = "CN=".concat(String.valueOf(label));
                char[] certificate = CertificateGenerator.getInstance().createCertificate(keyPair, commonName, CertificateGenerator.PROVIDER);

                logger.debug("Certificate generated");

                // Each half is stored under its own label, e.g. label "sig" gives "sigPublic" here
                // and "sigPrivate" below.
                String publicLabel = label + "Public";
                logger.debug("Storing " + publicLabel + " key with " + lockPolicy.getType() + " protector");
                List<KeyAttribute> publicAttributes = new ArrayList<>();
                publicAttributes.add(KeyAttributes.create("KeyLabel", publicLabel));
                publicAttributes.add(KeyAttributes.create("KeyUsage", usage.toLowerCase()));
                publicAttributes.add(KeyAttributes.create("KeyExpiryDate", expiry));
                publicAttributes.add(KeyAttributes.create("KeyCreationDate", now));
                publicAttributes.add(KeyAttributes.create("KeyCertificateChain", certificate));
                publicAttributes.add(KeyAttributes.create("KeyId", identifier));
                publicAttributes.add(KeyAttributes.create("KeyExposure", "public"));
                publicAttributes.addAll(sharedAttributes);

                String privateLabel = label + "Private";
                logger.debug("Storing " + privateLabel + " key with " + lockPolicy.getType() + " protector");
                List<KeyAttribute> privateAttributes = new ArrayList<>();
                privateAttributes.add(KeyAttributes.create("KeyLabel", privateLabel));
                privateAttributes.add(KeyAttributes.create("KeyUsage", usage.toLowerCase()));
                privateAttributes.add(KeyAttributes.create("KeyExpiryDate", expiry));
                privateAttributes.add(KeyAttributes.create("KeyCreationDate", now));
                privateAttributes.add(KeyAttributes.create("KeyCertificateChain", certificate));
                // Only the private half gets a KeyCounter, starting at "0".
                privateAttributes.add(KeyAttributes.create("KeyCounter", "0".toCharArray()));
                privateAttributes.add(KeyAttributes.create("KeyId", identifier));
                privateAttributes.add(KeyAttributes.create("KeyExposure", "private"));
                privateAttributes.addAll(sharedAttributes);

                IntegrityAlgorithm ia = createProtector(lockPolicy, password);
                SecretKeyData publicKey = new SecretKeyData(
                        null,
                        publicLabel,
                        publicAttributes.toArray(new KeyAttribute[publicAttributes.size()]),
                        null,
                        keyPair.getPublic(),
                        keyPair.getPublic().getEncoded());
                SecretKeyData privateKey = new SecretKeyData(
                        null,
                        privateLabel,
                        privateAttributes.toArray(new KeyAttribute[privateAttributes.size()]),
                        null,
                        keyPair.getPrivate(),
                        keyPair.getPrivate().getEncoded());
                // Both halves go to storeKeys in one call, private first, under the same
                // protector.
                SecretKeyData[] keys = {privateKey, publicKey};

                KeyStoreManager.getInstance(context, serviceUrl).storeKeys(keys, ia);

                privateKey.clear();
                publicKey.clear();
            } catch (PasswordCancelledException pe) {
                throw new ProtocolException(pe.getMessage(), ResultCode.CANCEL);
            } catch (UnsupportedDeviceException e) {
                throw new ProtocolException(e.getMessage(), ResultCode.UNSUPPORTED_DEVICE);
            } catch (InvalidPasswordException e) {
                throw new ProtocolException(new StringBuilder()
                        .append("Password invalid for ")
                        .append(label)
                        .append(": ")
                        .append(e.getMessage())
                        .toString(), e, ResultCode.ABORT);
            } catch (Throwable t) {
                // Anything else raised while certifying or storing becomes ABORT, with the label
                // included in the status text.
                throw new ProtocolException(new StringBuilder()
                        .append("Unable to store ")
                        .append(label)
                        .append(": ")
                        .append(t.getMessage())
                        .toString(),t, ResultCode.ABORT);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("--<");
            }

            // An existing transaction URI entry is deleted (only the first match) before the new
            // value is stored; when none exists, the value is simply stored.
            Storage.Entry[] tus = KeyStoreManager.getInstance(context, serviceUrl).findByLabel("PROPERTY_transactionURI");
            if (tus != null && tus.length != 0) {
                KeyStoreManager.getInstance(context, serviceUrl).delete(tus[0]);
                storeProperty("PROPERTY_transactionURI", transactionURI.toCharArray());
            } else {
                storeProperty("PROPERTY_transactionURI", transactionURI.toCharArray());
            }

            // The encrypted payload echoes both session ids and the message id and carries the key
            // id and CSR; the control map below holds only version, action and server session id.
            JsonMap jsonMap = new JsonMap();
            jsonMap.put("version", protocolVersion);
            jsonMap.put("action", "keygenerationresponse");
            jsonMap.put("serversessionid", serverSessionId);
            jsonMap.put("clientsessionid", new String(localSessionID));
            jsonMap.put("messageid", Integer.toString(messageId));
            jsonMap.put("kid", identifier);
            jsonMap.put("csr", csr);


            controlMap.put("version", protocolVersion);
            controlMap.put("action", "keygenerationresponse");
            controlMap.put("serversessionid", serverSessionId);
            try {
                response = MessageCrypto.encrypt(jsonMap, authenticationKey, controlMap, Descale());
            } catch (Throwable t) {
                logger.error("Message encryption failed: " + t.toString());
                throw new ProtocolException(ResultCode.ABORT);
            }
        } catch (ServerProtocolException e) {
            logger.error("exception: " + e.toString());
            resultCode = ResultCode.INVALID_MESSAGE;
            status = e.getMessage();
        } catch (ProtocolException e) {
            logger.error("exception: " + e.toString());
            resultCode = e.getResultCode();
            status = e.getMessage();
        } catch (UnsupportedDeviceException e) {
            logger.error("exception :" + e.toString());
            resultCode = ResultCode.UNSUPPORTED_DEVICE;
            status = e.getMessage();
        } catch (Throwable t) {
            logger.error("exception :" + t.toString());
            resultCode = ResultCode.ABORT;
            status = t.getMessage();
        } finally {
            // Wipe the copy of the signature password
            if (!Config.isNullOrEmpty((Object) password)) {
                Arrays.fill(password, '\0');
            }
        }

        // A failure discards any response built so far and replaces it with an error response
        // carrying the same action name, session ids, code and status.
        if (resultCode != ResultCode.SUCCESS) {
            lastError = new ProtocolException(status, resultCode);
            response = buildErrorResponse("keygenerationresponse", serverSessionId, localSessionID, resultCode, status, null, null);
        }

        String action = "keygenerationresponse";
        logger.debug(action + " done");
        return response;
    }

}
