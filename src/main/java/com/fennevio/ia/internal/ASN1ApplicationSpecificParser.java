/*
 * Provider operations built on Bouncy Castle: Base64 and hex encoding, counter-mode key
 * derivation, a hash-based DRBG seeded from the platform generator, certificate requests and
 * self-signed certificates, named-curve parameters and certificate key identifiers. Callers get
 * the shared instance through getInstance and use it as a BaseProvider. getKeyIdentifier prefers
 * the subject key identifier extension and falls back to a SHA-1 hash of the public key bits.
 * Failures in the two key-identifier helpers are logged and become null results rather than
 * exceptions.
 */
package com.fennevio.ia.internal;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.generators.KDFCounterBytesGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KDFCounterParameters;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECParameterSpec;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ASN1ApplicationSpecificParser extends BaseProvider {
  /**
   * Log output from this class is attributed to the BaseProvider category.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseProvider.class);
  
  private static volatile ASN1ApplicationSpecificParser instance;
  
  private ASN1ApplicationSpecificParser() {}
  
  private static SubjectKeyIdentifier extractSubjectKeyIdentifier(Certificate certificate) {
    SubjectKeyIdentifier subjectKeyIdentifier = null;
    // A certificate that is not X.509 yields null, which sends getKeyIdentifier to the hash
    // fallback.
    if (certificate instanceof X509Certificate) {
      String str = Extension.subjectKeyIdentifier.getId();
      byte[] extensionValue = ((X509Certificate)certificate).getExtensionValue(str);
      if (extensionValue != null) {
        // The extension value is an OCTET STRING wrapping the encoded identifier
        try (ASN1InputStream outerStream = new ASN1InputStream(extensionValue);
             ASN1InputStream innerStream = new ASN1InputStream(new ByteArrayInputStream(((DEROctetString)outerStream.readObject()).getOctets()))) {
          subjectKeyIdentifier = SubjectKeyIdentifier.getInstance(innerStream.readObject());
        } catch (Exception exception) {
          // Any parse failure, including an outer value that is not an octet string, is logged and
          // yields null.
          logger.error("Exception: " + exception.getMessage());
        } 
      } 
    } 
    return subjectKeyIdentifier;
  }
  
  // SHA-1 of the certificate's subject public key bits
  private static byte[] publicKeyHash(Certificate certificate) {
    byte[] hash = null;
    Key publicKey = certificate.getPublicKey();
    try (ASN1InputStream stream = new ASN1InputStream(new ByteArrayInputStream(publicKey.getEncoded()))) {
      // Only the contents of the key bit string are hashed, not the whole SubjectPublicKeyInfo
      // encoding with its algorithm identifier.
      byte[] keyBytes = SubjectPublicKeyInfo.getInstance(stream.readObject()).getPublicKeyData().getBytes();
      // A provider registered under the name "JC" must be installed; otherwise the
      // NoSuchProviderException is logged and null is returned.
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-1", "JC");
      messageDigest.update(keyBytes, 0, keyBytes.length);
      hash = messageDigest.digest();
    } catch (IOException iOException) {
      logger.error("IOException: " + iOException.getMessage());
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
      logger.error("NoSuchAlgorithmException: " + noSuchAlgorithmException.getMessage());
    } catch (NoSuchProviderException noSuchProviderException) {
      logger.error("NoSuchProviderException: " + noSuchProviderException.getMessage());
    } 
    return hash;
  }
  
  public static BaseProvider getInstance() {
    // The instance is created lazily on the first call; the class has no instance fields, so every
    // instance behaves the same.
    if (instance == null)
      instance = new ASN1ApplicationSpecificParser(); 
    return instance;
  }
  
  @Override
  public final byte[] decodeBase64(String encoded) {
    return Base64.decode(encoded);
  }
  
  // Counter-mode KDF: CMAC-AES when mode is -1, otherwise HMAC-SHA256
  @Override
  public final byte[] deriveKey(String name, int mode, byte[] fixedInput, byte[] keyMaterial, int length) throws CryptoException {
    KDFCounterBytesGenerator generator;
    if (mode == -1) {
      AESFastEngine engine = new AESFastEngine();
      CMac mac = new CMac(engine);
      generator = new KDFCounterBytesGenerator(mac);
    } else {
      SHA256Digest digest = new SHA256Digest();
      HMac mac = new HMac(digest);
      generator = new KDFCounterBytesGenerator(mac);
    } 
    // The key material is the MAC key, the null prefix and fixedInput suffix put the 32-bit
    // counter before fixedInput in each MAC input, and for CMAC the key must be 16, 24 or 32 bytes
    // long.
    generator.init(new KDFCounterParameters(keyMaterial, null, fixedInput, 32));
    byte[] output = new byte[length];
    // Output is built from whole MAC blocks and cut to length: 48 bytes takes two 32-byte
    // HMAC-SHA256 blocks, or three 16-byte CMAC-AES blocks.
    generator.generateBytes(output, 0, length);
    return output;
  }
  
  @Override
  public final SecureRandom reinstallProviderAndGetRandom() {
    // Only returns a fresh default SecureRandom; no provider is installed or changed.
    return new SecureRandom();
  }
  
  @Override
  public final char[] toHexChars(byte[] bytes) {
    return Hex.toHexString(bytes).toCharArray();
  }
  
  @Override
  public final Provider getProvider() {
    // Each call builds a new provider object.
    return new BouncyCastleProvider();
  }
  
  @Override
  public final SecureRandom createDrbg(byte[] personalization, byte[] nonce) throws NoSuchAlgorithmException, NoSuchProviderException {
    // Throws if the AndroidOpenSSL provider or its SHA1PRNG algorithm is unavailable.
    SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "AndroidOpenSSL");
    // The platform generator supplies the entropy; the result is a Hash DRBG over SHA-512 at
    // 256-bit strength that needs 256 entropy bits per seeding, with prediction resistance off for
    // both the source and the DRBG.
    return new SP800SecureRandomBuilder(secureRandom, false).setSecurityStrength(256).setEntropyBitsRequired(256).setPersonalizationString(personalization).buildHash(new SHA512Digest(), nonce, false);
  }
  
  @Override
  public final byte[] encodeBase64(byte[] bytes) {
    return Base64.encode(bytes);
  }
  
  @Override
  public final String getProviderName() {
    return (new BouncyCastleProvider()).getName();
  }
  
  @Override
  public final String createCertificateBase64(KeyPair keyPair, String subject, String algorithmOid, String provider) throws Exception {
    // Despite the method name, the result is a Base64 PKCS#10 certification request, and only
    // these three RSA signature OIDs are accepted.
    Map<String, String> signatureAlgorithms = new HashMap<>();
    signatureAlgorithms.put("1.2.840.113549.1.1.13", "sha512WithRSAEncryption");
    signatureAlgorithms.put("1.2.840.113549.1.1.10", "SHA1withRSAandMGF1");
    signatureAlgorithms.put("1.2.840.113549.1.1.11", "sha256WithRSAEncryption");
    if (signatureAlgorithms.get(algorithmOid) != null) {
      byte[] encoded;
      String signatureAlgorithm = signatureAlgorithms.get(algorithmOid);
      // The subject is rewritten before it is parsed as an X.500 name, so "CN=a+b/c" becomes
      // "CN=a-b_c".
      String subjectName = subject.replace('+', '-').replace('/', '_');
      PublicKey publicKey = keyPair.getPublic();
      PrivateKey privateKey = keyPair.getPrivate();
      try {
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(signatureAlgorithm, new X500Principal(subjectName), publicKey, null, privateKey, provider);
        encoded = request.getEncoded();
        return com.nimbusds.jose.util.Base64.encode(encoded).toString();
      } catch (Throwable throwable) {
        logger.warn("Failed to generate certificate : ", throwable.getMessage());
        // Any failure is rethrown as a plain Exception that carries only the message.
        throw new Exception(throwable.getMessage());
      } 
    } 
    // Reached when the OID is not one of the three mapped entries.
    throw new Exception("SignatureAlgorithm dose not exit");
  }
  
  // Self-signed certificate valid for 100 years
  @Override
  public final char[] createCertificatePem(KeyPair keyPair, String subject, String provider) throws Exception {
    Calendar calendar = Calendar.getInstance();
    // Field 1 is Calendar.YEAR, so this moves the current time forward by 100 years to give
    // notAfter.
    calendar.add(1, 100);
    X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
    // The serial number is fixed, so every certificate made here carries serial 1.
    certificateGenerator.setSerialNumber(BigInteger.valueOf(1L));
    certificateGenerator.setSubjectDN(new X509Principal(subject));
    certificateGenerator.setIssuerDN(new X509Principal(subject));
    certificateGenerator.setPublicKey(keyPair.getPublic());
    certificateGenerator.setNotBefore(new Date());
    certificateGenerator.setNotAfter(calendar.getTime());
    // The signature algorithm is always SHA512withRSA, so the key pair must be RSA.
    certificateGenerator.setSignatureAlgorithm("SHA512withRSA");
    // The certificate is signed with the private key through the named provider, and its DER bytes
    // are passed to CertificateEncoder.
    return CertificateEncoder.encode(certificateGenerator.generate(keyPair.getPrivate(), provider).getEncoded());
  }
  
  @Override
  public final ECParameterSpec getCurveParameters(String curveName) {
    // An unknown curve name makes getParameterSpec return null, and the next line then throws
    // NullPointerException.
    org.bouncycastle.jce.spec.ECParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec(curveName);
    // Converts the Bouncy Castle curve, seed included, into the standard JCA parameter spec.
    return EC5Util.convertSpec(EC5Util.convertCurve(parameterSpec.getCurve(), parameterSpec.getSeed()), parameterSpec);
  }
  
  @Override
  public final byte[] getKeyIdentifier(Certificate certificate) {
    SubjectKeyIdentifier subjectKeyIdentifier = extractSubjectKeyIdentifier(certificate);
    if (subjectKeyIdentifier != null)
      return subjectKeyIdentifier.getKeyIdentifier(); 
    // Reached when the certificate is not X.509, the extension is absent or parsing failed; the
    // fallback can itself return null.
    return publicKeyHash(certificate);
  }
}
