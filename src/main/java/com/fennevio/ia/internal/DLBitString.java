package com.fennevio.ia.internal;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps key entries in an UBER-type keystore file in app-private storage. The isConstructed
 * monitor guards reads, updates and writes, and every entry change is written back to the file at
 * once.
 */
public final class DLBitString extends DERVisibleString {
    public DLBitString(final Context context, final String file, final byte[] keyLabel) {
        super(context, file, keyLabel);
        valueOf.Q("-->");
        valueOf.Q("--<");
    }

    /**
     * Derives the keystore password
     *
     * @return keystore password, or an empty one if it cannot be derived
     */
    private char[] main() {
        valueOf.Q("-->");
        try {
            if (valueOf.d()) {
                valueOf.Q("Generating keystore password");
            }
            return new getEncryptionAlgorithm(main, null, null, values, null).main();
        } catch (final Throwable e) {
            valueOf.e("Cannot generate ksPassword! " + e.toString());
            return new char[0];
        } finally {
            valueOf.Q("<--");
        }
    }

    /**
     * Writes the whole in-memory keystore to the file, protected by the derived password.
     */
    @Override
    protected final void ASN1ApplicationSpecific() throws FileNotFoundException, KeyStoreException, IOException,
            NoSuchAlgorithmException, CertificateException {
        valueOf.Q("-->");
        if (valueOf.d()) {
            valueOf.Q("Writing keystore (" + getLengthOfHeader.size() + " aliases)");
        }

        // This is the same monitor that LICENSE() loads under, so a load cannot overlap this
        // write.
        synchronized (isConstructed) {
            OutputStream osKeystore = null;
            try {
                // MODE_PRIVATE replaces the file's contents, so the file always holds the full
                // current set of entries.
                osKeystore = main.openFileOutput(ASN1ApplicationSpecific, Context.MODE_PRIVATE);
                final char[] ksPassword = main();
                getLengthOfHeader.store(osKeystore, ksPassword);

                // Clears the derived password once the store has used it.
                Arrays.fill(ksPassword, (char) 0);
            } finally {
                if (osKeystore != null) {
                    osKeystore.close();
                }
            }
        }
        valueOf.Q("--<");
    }

    @Override
    protected final KeyStore LICENSE() throws KeyStoreException, IOException, NoSuchAlgorithmException,
            CertificateException, NoSuchProviderException, getX509v3PKCert {

        // The keystore is created and loaded once and then kept. Later calls return the same
        // object without reading the file.
        if (getLengthOfHeader != null) {
            return getLengthOfHeader;
        }
        valueOf.Q("-->");

        try {
            // If no installed provider offers this type, getInstance fails, and the failure is
            // reported as getX509v3PKCert.
            getLengthOfHeader = KeyStore.getInstance("UBER");

        } catch (final Throwable e) {
            throw new getX509v3PKCert(e.getMessage(), e);
        }

        synchronized (isConstructed) {
            InputStream isKeystore = null;

            try {
                // Only FileNotFoundException is handled below, and on that path isKeystore stays
                // null.
                isKeystore = main.openFileInput(ASN1ApplicationSpecific);
                if (valueOf.d()) {
                    valueOf.Q("Loading existing keystore");
                }
            } catch (final FileNotFoundException eFile) {

                // no keystore file yet, a new keystore is created
                if (valueOf.d()) {
                    valueOf.Q("Creating new keystore");
                }
            } finally {
                // load the existing keystore, or an empty one when no file was opened
                final char[] ksPassword = main();
                getLengthOfHeader.load(isKeystore, ksPassword);
                Arrays.fill(ksPassword, (char) 0);
                if (isKeystore != null) {
                    isKeystore.close();
                }
            }
        }

        if (valueOf.d()) {
            valueOf.Q("Opened keystore (" + getLengthOfHeader.size() + " aliases)");
        }
        valueOf.Q("<-- returned ks");
        return getLengthOfHeader;
    }

    @Override
    public final void LICENSE(final String securityAppletIdentity) {
        // nothing to do in this implementation
    }

    /**
     * Stores key under keyId and rewrites the file. An existing alias is replaced only when
     * overwrite is true; otherwise CertConfirmContent is thrown.
     */
    @Override
    public final boolean main(final String keyId, final Key key, final char[] password,
            final Certificate[] certChain, final boolean overwrite) throws CertConfirmContent, getX509v3PKCert {
        if (valueOf.d()) {
            valueOf.Q("--> KeyId = " + keyId);
        }

        // save to keystore
        synchronized (isConstructed) {
            try {
                // LICENSE() takes the same monitor again. Java monitors are reentrant, so this
                // does not block.
                final KeyStore keystore = LICENSE();

                if (!keystore.containsAlias(keyId)) {
                    if (valueOf.d()) {
                        valueOf.Q("New keyitem " + keyId);
                    }
                } else {
                    if (valueOf.d()) {
                        valueOf.Q("Existing keyitem " + keyId);
                    }
                    if (!overwrite) {
                        // On this path the alias must parse as a long. Otherwise
                        // NumberFormatException reaches the Throwable handler and is reported as
                        // getX509v3PKCert.
                        final long deviceId = Long.parseLong(keyId);
                        new SecretKeyData.KeyItemId(deviceId);
                        throw new CertConfirmContent("KeyItem cannot be updated", (byte) 0);
                    }
                }
                if (valueOf.d()) {
                    valueOf.Q("Adding key to keystore");
                }
                keystore.setKeyEntry(keyId, key, password, certChain);
                // Persists right after the entry change so the file matches the in-memory
                // keystore.
                ASN1ApplicationSpecific();

            } catch (final CertConfirmContent eUpdateAttempt) {
                // This handler must stay before the Throwable one, or the refusal would be
                // rewrapped as getX509v3PKCert.
                valueOf.L("<-- SecureDataAlreadyExistsException: Update prohibited", eUpdateAttempt);
                throw eUpdateAttempt;
            } catch (final Throwable e) {
                valueOf
                        .L("<-- InternalErrorException: Failed to write to keystore", e);
                throw new getX509v3PKCert("Unable to update keystore", e);
            }
        }

        if (valueOf.d()) {
            valueOf.Q("<-- returned " + true);
        }
        return true;
    }

    /**
     * Returns the key stored under keyId. A wrong password is reported as getOldWithNew, and any
     * other failure as getX509v3PKCert.
     */
    @Override
    public final Key LICENSE(final String keyId, final char[] password) throws CertOrEncCert,
            getOldWithNew, getX509v3PKCert, KeyStoreException {
        if (valueOf.d()) {
            valueOf.Q("--> KeyId = " + keyId);
        }

        Key key = null;
        // read keystore
        synchronized (isConstructed) {
            try {

                final KeyStore keystore = LICENSE();

                if (valueOf.d()) {
                    final ArrayList<String> aliasList = Collections.list(keystore.aliases());
                    valueOf.Q("Found " + keystore.size() + " aliases in keystore "
                            + aliasList.toString());
                }
                if (!keystore.containsAlias(keyId)) {
                    // This is thrown inside the try, so the Throwable handler below catches it.
                    // Callers receive getX509v3PKCert, not CertOrEncCert.
                    throw new CertOrEncCert("Key cannot be found");
                }
                key = keystore.getKey(keyId, password);
            } catch (final UnrecoverableKeyException e) {
                valueOf.L("<-- AuthenticationException: Bad password", e);
                throw new getOldWithNew("Password is incorrect");
            } catch (final Throwable e) {

                valueOf.e(
                                "<-- InternalErrorException: Failed to read keystore");
                throw new getX509v3PKCert("Unable to read keystore", e);
            }
        }

        if (valueOf.d()) {
            valueOf.Q("<-- returned key");
        }

        return key;
    }

    @Override
    public final boolean values() {
        return false;
    }

    /**
     * Requires hardware-backed keystore support. Derives an AES key from the device key pair and
     * the encoding of key, stores it under LICENSE, and returns key rather than the AES key.
     */
    @Override
    public final Key getApplicationTag() throws getX509v3PKCert {
        valueOf.Q("-->");
        if (!DERVisibleString.getLengthOfHeader()) {
            valueOf
                    .e("<-- InternalErrorException: No TEE support!");
            throw new getX509v3PKCert(
                    "Device does not support hardware backed keystore (TEE)");

        }

        Key key = null;

        synchronized (isConstructed) {
            // device key pair
            final KeyPair kp = DERUniversalString.values(this.main, LICENSE);
            try {
                key = getKeyEncryptionAlgorithm.isConstructed();
                final byte[] keyEncoded = new ASN1ObjectIdentifier(key).LICENSE();

                // derive the secret key from the key pair and the encoded key
                final byte[] secretKeyEncoded = getLastModifiedDate.main().main(kp, keyEncoded);
                final Key secretKey = new SecretKeySpec(secretKeyEncoded, "AES");

                // store the secret key in the keystore
                main(LICENSE, secretKey, main(), null, false);
            } catch (final Exception e) {
                throw new getX509v3PKCert(e.getMessage(), e);
            }
        }
        valueOf.Q("<-- returned privatekey");
        return key;
    }

    /**
     * Reads the entry stored under LICENSE. If the derivation returns no key, it rebuilds the key
     * from the RSA-decrypted entry bytes and replaces the stored entry.
     */
    @Override
    public final Key isConstructed() throws getX509v3PKCert {
        valueOf.Q("-->");
        if (!DERVisibleString.getLengthOfHeader()) {
            valueOf
                    .e("<-- InternalErrorException: No TEE support!");
            throw new getX509v3PKCert(
                    "Device does not support hardware backed keystore (TEE)");

        }

        Key key = null;
        try {
            // get the device key pair
            final KeyPair kp = DERUniversalString.main(LICENSE);
            final Key secretKey = LICENSE(LICENSE, main());

            key = getLastModifiedDate.main().main(secretKey, kp);
            if (key != null) {
                valueOf
                        .Q("<-- returned device key");
                return key;
            }
            try {
                // decrypt the stored key with the device private key
                final Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, kp.getPrivate());
                // The encoded bytes of the stored key are used here as RSA ciphertext for the
                // device private key.
                final byte[] privateKeyEncoded = cipher.doFinal(secretKey.getEncoded());

                final Key publicKey = new ASN1ObjectIdentifier(privateKeyEncoded).values();
                final byte[] secretKeyEncoded = getLastModifiedDate.main().main(kp, privateKeyEncoded);
                final Key secretKeyfromTEE = new SecretKeySpec(secretKeyEncoded,
                        "AES");
                // replace the stored key in the keystore
                main(LICENSE, secretKeyfromTEE, main(), null, true);
                // The caller gets the key decoded from the decrypted bytes, not the new AES key.
                key = publicKey;
            } catch (NoSuchPaddingException e) {
                throw new getX509v3PKCert(e.getMessage(), e);
            } catch (CertOrEncCert e) {
                throw new getX509v3PKCert(e.getMessage(), e);
            } catch (getOldWithNew e) {
                throw new getX509v3PKCert(e.getMessage(), e);
            } catch (Exception e) {
                throw new getX509v3PKCert(e.getMessage(), e);
            }
        } catch (Exception e) {
            throw new getX509v3PKCert(e.getMessage(), e);
        }
        valueOf
                .Q("<-- returned device key");
        return key;
    }

    @Override
    public final void valueOf(final byte[] newKey) {
    }

    @Override
    public final byte[] valueOf() {
        return null;
    }
}
