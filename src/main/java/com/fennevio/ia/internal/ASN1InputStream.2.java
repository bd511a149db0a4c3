/*
 * Implements a key container over a store reached through helper classes. addKey checks a labelled
 * JWK key spec and its password, resolves a protection policy, and stores the raw AES key together
 * with descriptive attributes. findKeys looks up stored key ids, either by label or by attribute
 * parameters, and wraps each id in a key object. getProperty reads one property from a fixed list
 * of allowed names. Store exceptions are turned into the service's public exceptions, and
 * containers are ordered by creation date.
 */
package com.fennevio.ia.internal;

import android.content.Context;
import com.fennevio.ia.service.beans.KeyId;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.NotImplementedException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.Container;
import com.fennevio.ia.service.transaction.KeySpec;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import javax.crypto.spec.SecretKeySpec;
import unnamed.JsonFormatException;
import unnamed.JsonMap;
import unnamed.JsonParser2;
import unnamed.LogChannel;
import unnamed.LogChannels;

/**
 * Key objects built here all receive the same context and LICENSE, which addKey also hands to
 * DLSet when reading a policy.
 */
public class ASN1InputStream implements Container, Comparable {
    private static final LogChannel logger = LogChannels.forClass(ASN1InputStream.class);
    /**
     * Static lock taken in findKeys, so lookups from every instance of this class run one at a
     * time.
     */
    private static Object getBytes = new Object();
    private Context context = null;
    private getPrivateKey privateKey = null;
    private getOctetStream getPadBits = null;
    /**
     * Returned by getId.
     */
    private int values;
    private String main;
    private String LICENSE;
    /**
     * Epoch milliseconds that getCreationDate turns into a Date; compareTo orders containers by
     * this value.
     */
    private long getApplicationTag;
    /**
     * Epoch milliseconds that getExpiryDate turns into a Date.
     */
    private long getContents;

    /**
     * Each constant carries its lowercase text form in main.
     */
    public enum Role {
        USER("user"),
        RULE("rule");

        final String main;

        Role(String main) {
            this.main = main;
        }
    }

    /**
     * Stores a symmetric key given as a JWK and returns it as a key object. The three nested try
     * blocks each map a different group of store exceptions to the public exceptions this method
     * declares.
     */
    @Override // com.fennevio.ia.service.transaction.Container
    public com.fennevio.ia.service.transaction.Key addKey(KeySpec keySpec, ProtectionPolicy protectionPolicy, char[] cArr)
            throws InternalException, UnsupportedDeviceException, LostCredentialsException,
            AuthenticationException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
            PasswordRequiredException, PasswordExpiredException {
        logger.trace("-->");
        long currentTimeMillis = System.currentTimeMillis();
        try {
            try {
                try {
                    try {
                        // Null or empty label and usage are rejected here, before the length
                        // checks below call toCharArray on them.
                        if (getStoreData.values(keySpec.getLabel()) || getStoreData.values(keySpec.getUsage())) {
                            throw new IllegalArgumentException("Label and usage cannot be null or empty");
                        }
                        // Label and usage must each be 1 to 128 characters long.
                        ASN1OctetString.values(privateKey, "label", keySpec.getLabel().toCharArray(), CertifiedKeyPair.valueOf, 1, 128, false);
                        ASN1OctetString.values(privateKey, "usage", keySpec.getUsage().toCharArray(), CertifiedKeyPair.valueOf, 1, 128, false);
                        try {
                            // The password goes through the same 1 to 128 bounds check; a failure
                            // surfaces as IllegalArgumentException rather than as a checked
                            // exception.
                            ASN1OctetString.values(privateKey, "password", cArr, CertifiedKeyPair.ASN1ApplicationSpecific, 1, 128, true);
                        } catch (ParameterCheckException e) {
                            throw new IllegalArgumentException(e.getMessage(), e);
                        }
                        // The format is compared ignoring case, so "JWK" is accepted too; any
                        // other format falls through to the throw below.
                        if (keySpec.getFormat().equalsIgnoreCase("jwk")) {
                            if (protectionPolicy == null || protectionPolicy.getId() == null) {
                                throw new IllegalArgumentException("Protection policy cannot be null");
                            }
                            // The policy id is turned into a long reference, and the stored policy
                            // is read through DLSet.
                            BSIObjectIdentifiers.values policyRef = new BSIObjectIdentifiers.values(Long.valueOf(protectionPolicy.getId().getId()).longValue());
                            BSIObjectIdentifiers resolve = new DLSet(context, LICENSE).readPolicy(policyRef);
                            // The key is a JWK; its raw AES bytes are held in the "k" member
                            JsonMap jsonMap = (JsonMap) new JsonParser2(1984).parse(new String(keySpec.getKeyEncoded(), "UTF-8"));
                            String str = (String) jsonMap.get("k");
                            // The text of "k" is turned into raw bytes by DERBitString and used as
                            // the AES key material.
                            byte[] decode = new DERBitString(str).values();
                            SecretKeySpec secretKeySpec = new SecretKeySpec(decode, "AES");
                            ArrayList arrayList = new ArrayList();
                            // These attributes are stored with the key: extractable set to 1,
                            // algorithm AES, format RAW.
                            arrayList.add(getVersion.LICENSE("KeyExtractable", Integer.valueOf(1)));
                            arrayList.add(getVersion.LICENSE("KeyAlgorithm", "AES"));
                            arrayList.add(getVersion.LICENSE("KeyFormat", "RAW"));
                            // Label, usage, key, attributes, the resolved policy and the password
                            // go to main; the handle it returns becomes the key object for the
                            // caller.
                            SecretKeyData createKey = main(keySpec.getLabel(), keySpec.getUsage().toCharArray(), secretKeySpec, arrayList, resolve, cArr);
                            return new ASN1Integer(context, LICENSE, createKey.getInstance());
                        }
                        throw new IllegalArgumentException("Format of the key should be specified as jwk");
                    } catch (StoreItemNotFoundException e) {
                        throw new InternalException(e.getMessage());
                    } catch (CRLAnnContent e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    } catch (InternalErrorException e) {
                        throw new InternalException(e.getMessage());
                    } catch (ContainerStoreException e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    } catch (StoreDeviceUnsupportedException e) {
                        throw new UnsupportedDeviceException(e.getMessage());
                    } catch (StoreOpenException e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    } catch (CertRepMessage e) {
                        throw new LostCredentialsException(e.getMessage());
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalArgumentException("key in KeySpec is not encoded with UTF-8", e);
                    } catch (JsonFormatException e) {
                        throw new IllegalArgumentException(e.getMessage(), e);
                    }
                } catch (KeySpecInputException e) {
                    throw new IllegalArgumentException(e.getMessage(), e);
                } catch (ParameterCheckException e) {
                    throw new IllegalArgumentException(e.getMessage(), e);
                }
            } catch (AuthenticationException e) {
                // Rebuilt from the message alone, so the original cause is not attached.
                throw new AuthenticationException(e.getMessage());
            } catch (getOtherCert e) {
                // getOtherCert carries the expiry date, whose millisecond value is passed on to
                // PasswordExpiredException.
                throw new PasswordExpiredException(e.getMessage(), e.main().getTime());
            } catch (InvalidStorePasswordException e) {
                throw new InternalException(e.getMessage());
            } catch (CMPCertificate e) {
                throw new FingerprintAuthenticationRequiredException(e.getMessage());
            } catch (StoreFingerprintNotEnrolledException e) {
                throw new FingerprintNotEnrolledException(e.getMessage());
            } catch (PolicyPasswordRequiredException e) {
                throw new PasswordRequiredException(e.getMessage());
            }
        } finally {
            // Runs on success and on failure, so the elapsed time is logged for every call.
            logger.info("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        }
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // Negative when this container was created earlier; for example, 1000 ms against 2000 ms
        // gives -1. A non-Container argument throws ClassCastException.
        return getCreationDate().compareTo(((Container) obj).getCreationDate());
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public boolean deleteKey(KeyId keyId, Parameter[] parameterArr) throws NotImplementedException {
        // Always throws; no key is ever deleted through this container.
        throw new NotImplementedException();
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public com.fennevio.ia.service.transaction.Key[] findKeys(Parameter[] parameterArr) throws LostCredentialsException, InternalException, UnsupportedDeviceException {
        KeyId[] keyIds;
        logger.trace("-->");
        long currentTimeMillis = System.currentTimeMillis();
        logger.info("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        // Only these four parameter ids pass the check below.
        Vector vector = new Vector(4);
        vector.add("KeyCreationDate");
        vector.add("KeyExpiryDate");
        vector.add("KeyLabel");
        vector.add("KeyUsage");
        try {
            ASN1OctetString.values(privateKey, parameterArr, vector, null, null, false);
        } catch (ParameterCheckException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        ArrayList arrayList = new ArrayList();
        // Lookup and wrapping both run under the shared static lock.
        synchronized (getBytes) {
            try {
                SecretKeyData.ASN1ApplicationSpecific[] entries;
                // A label search has its own lookup; other parameters are matched as attributes
                if (parameterArr[0].getId().equalsIgnoreCase("KeyLabel")) {
                    // Only the first parameter's value is used on this path; any further
                    // parameters are ignored.
                    entries = main().main(new String(parameterArr[0].getValue()));
                } else {
                    // Attribute parameters are converted into the form the store's attribute
                    // search expects.
                    getNewWithOld[] attributes = intern.LICENSE(parameterArr);
                    entries = main().valueOf(attributes);
                }
                // Turns the store entries into key ids, whose count is logged at the end.
                keyIds = intern.main(entries);
            } catch (CertRepMessage e) {
                logger.error("<-- WipedKeyStoreException: Cannot find device key", e);
                throw new LostCredentialsException("Content is not available");
            } catch (CRLAnnContent e2) {
                throw new IllegalArgumentException(e2.getMessage(), e2);
            } catch (InternalErrorException e3) {
                throw new InternalException(e3.getMessage());
            } catch (StoreDeviceUnsupportedException e4) {
                throw new UnsupportedDeviceException(e4.getMessage());
            } catch (ContainerStoreException e5) {
                throw new IllegalArgumentException(e5.getMessage(), e5);
            } catch (StoreOpenException e6) {
                throw new IllegalArgumentException(e6.getMessage(), e6);
            }
            // One failing id aborts the whole call with IllegalArgumentException, so no partial
            // list is returned.
            for (KeyId keyId : keyIds) {
                try {
                    arrayList.add(new ASN1Integer(context, LICENSE, intern.valueOf(keyId)));
                } catch (getPadBits e7) {
                    logger.error("<-- InvalidIdentifierException: Id " + values + " is not supported", e7);
                    throw new IllegalArgumentException(e7.getMessage(), e7);
                }
            }
        }
        logger.info("--< " + keyIds.length + " Key IDs returned in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        // Passing an array of the right size yields a typed Key[] in store order.
        return (com.fennevio.ia.service.transaction.Key[]) arrayList.toArray(new com.fennevio.ia.service.transaction.Key[arrayList.size()]);
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public Date getCreationDate() {
        // A new Date is built on each call, so changing it does not change the stored time.
        return new Date(getApplicationTag);
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public Date getExpiryDate() {
        return new Date(getContents);
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public int getId() {
        return values;
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public String getName() {
        return main;
    }

    @Override // com.fennevio.ia.service.transaction.Container
    public char[] getProperty(String str) throws InternalException, UnsupportedDeviceException, LostCredentialsException {
        char[] cArr;
        logger.trace("--> param=".concat(String.valueOf(str)));
        long currentTimeMillis = System.currentTimeMillis();
        // Ten names are added; the Vector grows past its starting capacity of 8.
        Vector vector = new Vector(8);
        vector.add("transactionURI");
        vector.add("serverDomain");
        vector.add("serverChannel");
        vector.add("appcustomization");
        vector.add("devicesn");
        vector.add("deviceid");
        vector.add("provProtocolVersion");
        vector.add("creationDate");
        vector.add("expiryDate");
        vector.add("renewalDate");
        try {
            // Rejects any name that is not in the list above.
            ASN1OctetString.main(privateKey, str, vector);
        } catch (ParameterCheckException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        try {
            try {
                // Looked up once from context and LICENSE and passed to the fetch of the entry's
                // value.
                getIntegrityAlgorithm valueOf = getEncryptedPrivateKeyInfo.valueOf(context, LICENSE);
                // Device identifiers are stored under their own name, all other properties with a prefix
                String storedName = str.equalsIgnoreCase("devicesn") || str.equalsIgnoreCase("deviceid") ? str : "PROPERTY_".concat(str);
                getMac.LICENSE[] entries = main().ASN1ApplicationSpecific(storedName);
                // An undefined property gives an empty array, not null.
                if (entries == null || entries.length <= 0) {
                    logger.debug("Property " + str + " is not defined");
                    return new char[0];
                }
                // Only the first matching entry is read.
                getMac fetchMac = main().values(entries[0], valueOf);
                String shownValue = null;
                if (fetchMac != null) {
                    cArr = getStoreData.valueOf(fetchMac.ASN1ApplicationSpecific());
                } else {
                    cArr = null;
                }
                // The log text is built only when debug is enabled; a null value prints as "null".
                if (logger.isDebugEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Property ");
                    sb.append(str);
                    sb.append(" = ");
                    if (cArr != null) {
                        shownValue = new String(cArr);
                    }
                    sb.append(shownValue);
                    logger.debug(sb.toString());
                }
                return cArr;
            } catch (CRLAnnContent e2) {
                throw new IllegalArgumentException(e2.getMessage(), e2);
            } catch (InternalErrorException e3) {
                throw new InternalException();
            } catch (StoreDeviceUnsupportedException e4) {
                throw new UnsupportedDeviceException(e4.getMessage());
            } catch (ContainerStoreException e5) {
                throw new IllegalArgumentException(e5.getMessage(), e5);
            } catch (StoreOpenException e6) {
                throw new IllegalArgumentException(e6.getMessage(), e6);
            } catch (CertRepMessage e) {
                throw new LostCredentialsException(e.getMessage());
            } catch (CertOrEncCert e7) {
                logger.warn("Unable to find property value: " + e7.toString());
                throw new IllegalArgumentException(e7.getMessage(), e7);
            } catch (AuthenticationException | InvalidStorePasswordException | CMPCertificate | StoreFingerprintNotEnrolledException e8) {
                throw new InternalException(e8.getMessage());
            } catch (PolicyPasswordRequiredException e9) {
                throw new InternalException(e9.getMessage());
            }
        } finally {
            // Logs the elapsed time whether the method returns or throws.
            logger.info("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        }
    }

}
