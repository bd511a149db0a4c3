/*
 * Supplies cryptographic services through a singleton that holds one lazily created FIPS JCA
 * provider: Base64 and hex encoding, counter-mode key derivation, SHA-512 DRBG creation,
 * self-signed RSA certificate generation, EC curve parameter conversion and certificate key
 * identifiers. The provider field is shared by getProvider, getProviderName and
 * reinstallProviderAndGetRandom, and each creates it on first use with the same configuration
 * string. reinstallProviderAndGetRandom, and createDrbg through it, rewrite the JVM-wide Security
 * provider list. Certificates are signed by a JCA Signature that is fed through
 * SignatureOutputStream and finished by SimpleContentSigner.
 */
package com.fennevio.ia.internal;

import org.bouncycastle.cert.X509v3CertificateBuilder;
import com.safelogic.cryptocomply.asn1.ASN1InputStream;
import com.safelogic.cryptocomply.asn1.ASN1ObjectIdentifier;
import com.safelogic.cryptocomply.asn1.DEROctetString;
import com.safelogic.cryptocomply.asn1.pkcs.PKCSObjectIdentifiers;
import com.safelogic.cryptocomply.asn1.x500.X500Name;
import com.safelogic.cryptocomply.asn1.x509.AlgorithmIdentifier;
import com.safelogic.cryptocomply.asn1.x509.Extension;
import com.safelogic.cryptocomply.asn1.x509.SubjectKeyIdentifier;
import com.safelogic.cryptocomply.asn1.x509.SubjectPublicKeyInfo;
import com.safelogic.cryptocomply.asn1.x509.Time;
import com.safelogic.cryptocomply.asn1.x9.ECNamedCurveTable;
import com.safelogic.cryptocomply.asn1.x9.X9ECParameters;
import com.safelogic.cryptocomply.crypto.KDFCalculator;
import com.safelogic.cryptocomply.crypto.KDFOperatorFactory;
import com.safelogic.cryptocomply.crypto.fips.FipsDRBG;
import com.safelogic.cryptocomply.crypto.fips.FipsKDF;
import com.safelogic.cryptocomply.jcajce.provider.CryptoComplyFipsProvider;
import com.safelogic.cryptocomply.util.encoders.Base64;
import com.safelogic.cryptocomply.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public final class CertificateProvider extends BaseProvider {
    /**
     * Obtained for BaseProvider.class, so this class logs under BaseProvider's logger name.
     */
    private static final Logger2 LOGGER = LoggerFactory.getLogger(BaseProvider.class);
    private static volatile CertificateProvider INSTANCE = null;
    /**
     * Shared provider instance; it is created lazily by whichever of the three provider-related
     * methods runs first.
     */
    private Provider provider = null;

    private CertificateProvider() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static BaseProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CertificateProvider();
        }

        return INSTANCE;
    }

    @Override
    public final byte[] decodeBase64(String encoded) {
        return Base64.decode(encoded);
    }

    /**
     * The PRF comes from prfType, matched case-insensitively, unless r is -1; in that case
     * AES-CMAC is used and prfType is ignored. r is not passed to the KDF, whose counter width is
     * fixed at 32. For example, "hmac_sha384" with r = 8 selects SHA384_HMAC, and "SHA1" with r =
     * 8 throws CryptoException.
     */
    @Override
    public final byte[] deriveKey(String prfType, int r, byte[] key, byte[] label, int outLength) throws CryptoException {
        FipsKDF.PRF PRF;
        if (r != -1) {
            if (prfType.equalsIgnoreCase("CMAC_AES")) {
                PRF = FipsKDF.PRF.AES_CMAC;
            } else {
                PRF = null;
            }
            if (prfType.equalsIgnoreCase("HMAC_SHA256")) {
                PRF = FipsKDF.PRF.SHA256_HMAC;
            }
            if (prfType.equalsIgnoreCase("HMAC_SHA384")) {
                PRF = FipsKDF.PRF.SHA384_HMAC;
            }
            if (PRF == null) {
                throw new CryptoException("Unsupported algorithme");
            }
        } else {
            PRF = FipsKDF.PRF.AES_CMAC;
        }

        KDFOperatorFactory factory = new FipsKDF.CounterModeFactory();
        KDFCalculator calculator = factory.createKDFCalculator(FipsKDF.COUNTER_MODE.withPRFAndR(PRF, 32).using(label, null, key));
        // The output buffer is exactly outLength bytes, so a zero length gives an empty array.
        byte[] output = new byte[outLength];
        calculator.generateBytes(output, 0, outLength);
        return output;
    }

    // Takes a SecureRandom while the FIPS provider is first in the list, then moves the provider to the end.
    @Override
    public final SecureRandom reinstallProviderAndGetRandom() {
        if (provider == null) {
            provider = new CryptoComplyFipsProvider("C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
        }

        // The provider is removed by name first, because insertProviderAt does nothing when a
        // provider with that name is already installed.
        Security.removeProvider(getProviderName());
        Security.insertProviderAt((Provider) provider, 1);
        // This SecureRandom takes its default algorithm from the highest-priority provider, which
        // at this point is the FIPS provider at position 1.
        SecureRandom secureRandom = new SecureRandom();
        Security.removeProvider(getProviderName());
        if (provider == null) {
            provider = new CryptoComplyFipsProvider("C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
        }

        // addProvider appends to the end of the list, so later lookups that give no provider name
        // prefer any other installed provider.
        Security.addProvider(provider);
        return secureRandom;
    }

    @Override
    public final char[] toHexChars(byte[] bytes) {
        return Hex.toHexString(bytes).toCharArray();
    }

    @Override
    public final Provider getProvider() {
        if (this.provider == null) {
            this.provider = new CryptoComplyFipsProvider("C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
        }

        return provider;
    }

    @Override
    public final SecureRandom createDrbg(byte[] personalizationStr, byte[] randomValueBytes) throws NoSuchAlgorithmException, NoSuchProviderException {
        // As a side effect, this leaves the FIPS provider last in the JVM provider list.
        SecureRandom secureRandom = this.reinstallProviderAndGetRandom();
        // The DRBG is seeded from that SecureRandom at 256-bit strength with 256 entropy bits.
        // randomValueBytes goes to build, and prediction resistance is off in both calls.
        return FipsDRBG.SHA512.fromEntropySource(secureRandom, false).setSecurityStrength(256).setPersonalizationString(personalizationStr).setEntropyBitsRequired(256).build(randomValueBytes, false);
    }

    @Override
    public final byte[] encodeBase64(byte[] bytes) {
        return Base64.encode(bytes);
    }

    /**
     * Calling this also creates the provider; reinstallProviderAndGetRandom depends on it to
     * remove the provider by name.
     */
    @Override
    public final String getProviderName() {
        if (provider == null) {
            provider = new CryptoComplyFipsProvider("C:DEFRND[SHA512];ENABLE{All};", new SecureRandom());
        }

        return provider.getName();
    }

    @Override
    public final String createCertificateBase64(KeyPair keyPair, String subjectDn, String signAlgorithm, String days) throws Exception {
        // Replaces characters in the DN, e.g. "CN=a+b/c" becomes "CN=a-b_c" before parsing.
        subjectDn = subjectDn.replace('+', '-');
        subjectDn = subjectDn.replace('/', '_');

        try {
            // Keys are dotted OID strings, so signAlgorithm must be one of these three OIDs or a
            // CryptoException follows.
            Map<String, ASN1ObjectIdentifier> algorithmMap = new HashMap<>();
            algorithmMap.put("1.2.840.113549.1.1.13", PKCSObjectIdentifiers.sha512WithRSAEncryption);
            algorithmMap.put("1.2.840.113549.1.1.10", PKCSObjectIdentifiers.id_RSASSA_PSS);
            algorithmMap.put("1.2.840.113549.1.1.11", PKCSObjectIdentifiers.sha256WithRSAEncryption);
            if (algorithmMap.get(signAlgorithm) == null) {
                throw new CryptoException("SignatureAlgorithm dose not exit");
            }

            AlgorithmIdentifier sigAlgorithm = new AlgorithmIdentifier(algorithmMap.get(signAlgorithm));
            X500Principal x500Principal = new X500Principal(subjectDn);
            byte[] byteName = x500Principal.getEncoded();
            // The algorithm identifier, the DER-encoded subject name and the key pair go to
            // RsaSignatureBuilder, and its returned bytes are Base64-encoded as the result.
            RsaSignatureBuilder generateCert = new RsaSignatureBuilder(sigAlgorithm, byteName, keyPair);
            byte[] certBytes = generateCert.generateSignature();
            return Base64.toBase64String(certBytes);
        } catch (Throwable e) {
            LOGGER.errorDetail("Failed to generate certificate : ", e.getMessage());
            throw new CryptoException(e.getMessage());
        }
    }

    @Override
    public final char[] createCertificatePem(KeyPair pair, String subjectDn, String signAlgorithm) throws Exception {
        // signAlgorithm arrives in createSelfSignedCertificate as signatureAlgo, where it is used
        // as the provider name for Signature.getInstance. The DER result is passed to
        // CertificateEncoder.
        byte[] certBytes = (byte[]) createSelfSignedCertificate(pair, subjectDn, 100, signAlgorithm);
        return CertificateEncoder.encode(certBytes);
    }

    private Object createSelfSignedCertificate(KeyPair keyPair, String subjectDn, int days, String signatureAlgo) throws Exception {
        // The add below uses field 1, which is Calendar.YEAR, so notAfter is the current time plus
        // 100 years.
        Calendar cal = Calendar.getInstance();
        // valid for 100 years
        cal.add(1, 100);
        // The algorithm identifier is fixed to SHA-512 with RSA and matches the Signature below,
        // so the key pair must be RSA whatever provider is named.
        ASN1ObjectIdentifier sigObjId = new ASN1ObjectIdentifier("1.2.840.113549.1.1.13");
        AlgorithmIdentifier sigAlgId = new AlgorithmIdentifier(sigObjId);
        X500Name dnName = new X500Name(subjectDn);
        // Re-reads the public key's X.509 encoding as SubjectPublicKeyInfo; the stream is closed
        // in the finally block.
        ASN1InputStream ais = new ASN1InputStream(keyPair.getPublic().getEncoded());

        try {
            SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(ais.readObject());
            LOGGER.debug("will instanciate X509v3CertificateBuilder");
            // Issuer and subject are the same name, so the certificate is self-signed; the serial
            // is 1 and notBefore is the current time.
            X509v3CertificateBuilder certV3Bldr = new X509v3CertificateBuilder(dnName, BigInteger.valueOf(1L), new Time(new Date(), Locale.ENGLISH), new Time(cal.getTime(), Locale.ENGLISH), dnName, publicKeyInfo);
            LOGGER.debug("X509v3CertificateBuilder instanciated");
            // NoSuchProviderException results if no installed provider has the name given in
            // signatureAlgo.
            Signature sig = Signature.getInstance("SHA512withRSA", signatureAlgo);
            sig.initSign(keyPair.getPrivate());
            // initSign must come before this, because build writes the to-be-signed bytes through
            // SignatureOutputStream into sig and then asks the signer for the signature.
            SimpleContentSigner contentSigner = new SimpleContentSigner(sigAlgId, new SignatureOutputStream(sig), sig);
            return certV3Bldr.build(contentSigner).getEncoded();
        } finally {
            ais.close();
        }
    }

    @Override
    public final ECParameterSpec getCurveParameters(String curveName) {
        X9ECParameters ecP = ECNamedCurveTable.getByName(curveName);
        ECFieldFp field = new ECFieldFp(ecP.getCurve().getField().getCharacteristic());
        BigInteger a = ecP.getCurve().getA().toBigInteger();
        BigInteger b = ecP.getCurve().getB().toBigInteger();
        EllipticCurve curve = new EllipticCurve(field, a, b, ecP.getSeed());
        ECPoint g = new ECPoint(ecP.getG().getAffineXCoord().toBigInteger(), ecP.getG().getAffineYCoord().toBigInteger());
        BigInteger n = ecP.getN();
        int h = ecP.getH().intValue();
        return new ECParameterSpec(curve, g, n, h);
    }

    @Override
    public final byte[] getKeyIdentifier(Certificate certificate) {
        SubjectKeyIdentifier identifier = getSubjectKeyIdentifier(certificate);
        return identifier != null ? identifier.getKeyIdentifier() : computePublicKeyHash(certificate);
    }

    /**
     * SHA-1 covers only the subjectPublicKey bit string contents, not the algorithm identifier. It
     * needs a provider named "CCJ"; any listed failure is logged and gives null.
     */
    private static byte[] computePublicKeyHash(Certificate certificate) {
        byte[] digest = null;

        try {
            Key publicKey = certificate.getPublicKey();
            ByteArrayInputStream bos = new ByteArrayInputStream(publicKey.getEncoded());

            try (ASN1InputStream is = new ASN1InputStream(bos)) {
                SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(is.readObject());
                byte[] bytes = info.getPublicKeyData().getBytes();
                MessageDigest md = MessageDigest.getInstance("SHA-1", "CCJ");
                md.update(bytes, 0, bytes.length);
                digest = md.digest();
            }

            return digest;
        } catch (IOException e) {
            LOGGER.error("IOException: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("NoSuchAlgorithmException: " + e.getMessage());
        } catch (NoSuchProviderException e) {
            LOGGER.error("NoSuchProviderException: " + e.getMessage());
        }

        return digest;
    }

    /**
     * getExtensionValue returns the extension value wrapped in a DER OCTET STRING, so the outer
     * read unwraps that and the inner read parses the identifier. Non-X.509 certificates, a
     * missing extension or any parse error, including a failed cast, give null.
     */
    private static SubjectKeyIdentifier getSubjectKeyIdentifier(Certificate certificate) {
        SubjectKeyIdentifier identifier = null;

        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;
            ASN1ObjectIdentifier SUBJECT_KEY_IDENTIFIER = Extension.subjectKeyIdentifier;
            byte[] extension = x509Certificate.getExtensionValue(SUBJECT_KEY_IDENTIFIER.getId());
            if (extension != null) {
                ByteArrayInputStream bos = new ByteArrayInputStream(extension);

                try (ASN1InputStream is = new ASN1InputStream(bos)) {
                    DEROctetString octetString = (DEROctetString) is.readObject();
                    ByteArrayInputStream octetBytes = new ByteArrayInputStream(octetString.getOctets());

                    try (ASN1InputStream octetStream = new ASN1InputStream(octetBytes)) {
                        identifier = SubjectKeyIdentifier.getInstance(octetStream.readObject());
                    }
                } catch (Exception e) {
                    LOGGER.warn("Exception", e.getMessage());
                }
            }
        }

        return identifier;
    }
}
