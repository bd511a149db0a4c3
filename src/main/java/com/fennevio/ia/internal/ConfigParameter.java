package com.fennevio.ia.internal;

import com.nimbusds.jose.CompressionAlgorithm;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEObject;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;

import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import unnamed.JsonMap;

/**
 * Validation settings for one configuration key, matched case-insensitively: a pattern, a maximum
 * length and a type code.
 */
public final class ConfigParameter {

  private String pattern;
  private int maxLength;
  private int type;
  private String key;


  public ConfigParameter() {

  }

  /**
   * Keys not overridden below keep type 1 and maximum length 1024. A null key or one not listed
   * throws.
   */
  public ConfigParameter(String key) throws Exception {

    type = 1;
    maxLength = 1024;
    this.key = key;

    if (key == null)
      throw new Exception("no key assigned");
    else if (this.key.equalsIgnoreCase("serverURL") || this.key.equalsIgnoreCase("url")) {
      // A host with no scheme, starting and ending with a letter or digit, then an optional
      // numeric port, then exactly one path segment of letters, digits or underscores.
      this.pattern = "^[0-9a-zA-Z][-.\\w]*[0-9a-zA-Z](\\:[0-9]+)?\\/[a-zA-Z0-9\\_]+$";
      this.type = 8;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("serverDomain") || this.key.equalsIgnoreCase("serverChannel") || this.key.equalsIgnoreCase("tdsContext"))
    {
      this.pattern = CertifiedKeyPair.valueOf;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("sigPassword") || this.key.equalsIgnoreCase("txProtectionPassword"))
    {
      this.pattern = CertifiedKeyPair.ASN1ApplicationSpecific;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("deviceid") || this.key.equalsIgnoreCase("deviceFriendlyName") || this.key.equalsIgnoreCase("deviceTypeCode") || this.key.equalsIgnoreCase("tdsAuthPolicyId") || this.key.equalsIgnoreCase("userId") || this.key.equalsIgnoreCase("authPolicyId") || this.key.equalsIgnoreCase("name"))
    {
      this.pattern = CertifiedKeyPair.valueOf;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("pushid")) {
      // Allows only letters, digits, '-', '_' and ':'. The * also lets the empty string match.
      this.pattern = "^([A-Za-z0-9\\-_:])*$";
      this.type = 1;
      this.maxLength = 2048;
    }
    else if (this.key.equalsIgnoreCase("pss")) {
      this.pattern = CertifiedKeyPair.isConstructed;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("secret")) {
      this.pattern = CertifiedKeyPair.ASN1ApplicationSpecific;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("transactionURI")) {
      this.pattern = CertifiedKeyPair.main;
      this.type = 8;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("KeyUsage") || this.key.equalsIgnoreCase("KeyLabel") || this.key.equalsIgnoreCase("KeyExpiryDate") || this.key.equalsIgnoreCase("KeyCreationDate")) {
      // These keys set only the pattern, so they keep type 1 and the 1024 maximum length.
      this.pattern = CertifiedKeyPair.valueOf;
    }
    else if (this.key.equalsIgnoreCase("uid")) {
      this.pattern = CertifiedKeyPair.values;
      this.type = 1;
      this.maxLength = 128;
    }
    else {
      throw new Exception("unmanaged key : "+this.key);
    }

  }

  public static DecodedContents parse(String s) throws ParseException {

    // Parse the JOSE string
    JOSEObject jwe = JOSEObject.parse(s);

    return new DecodedContents(jwe.Yd().p(),
        jwe.a() != null ? jwe.a().f() : null);
  }

  public static DecodedContents decrypt(String s, byte[] encryptionKey, Set<String> protectedHeaders, SecureRandom secureRandom)
      throws Exception {

    // The string must parse as a JOSE object even in the legacy format, because the version is
    // read from it first.
    JOSEObject jwe = JOSEObject.parse(s);

    // Versions above v4 use JWE, older ones the legacy sequence format
    String jweVersion = (String)jwe.Yd().d("version");
    if ((jweVersion != null) && (VersionComparator.compare(jweVersion, "v4") > 0))
    {
      // A non-JWE object above v4 is returned as parsed, without decryption.
      if ((jwe instanceof JWEObject))
      {
        DirectDecrypter decrypter = new DirectDecrypter(new SecretKeySpec(encryptionKey, "AES"), protectedHeaders);

        decrypter.d().d(secureRandom);

        ((JWEObject)jwe).decrypt(decrypter);
      }

      return new DecodedContents(jwe.Yd().p(), jwe.a().f());
    }

    // With a missing version, or v4 and below, the same string is parsed again as a legacy
    // sequence.
    ASN1Sequence asn1 = ASN1Sequence.ASN1ApplicationSpecific(s);
    if ((asn1 instanceof EncryptedSequence)) {
      BERGenerator decrypter = new BERGenerator(new SecretKeySpec(encryptionKey, "AES"), protectedHeaders);

      ((EncryptedSequence)asn1).decrypt(decrypter);
    }

    return new DecodedContents(asn1.valueOf().values(), asn1.ASN1ApplicationSpecific().ASN1ApplicationSpecific());
  }

  public static String encrypt(JsonMap jsonBody, byte[] encryptionKey, Map<String, Object> protectedHeaders, SecureRandom secureRandom)
      throws Exception {

    // Versions above v4 use JWE, older ones the legacy format
    String jweVersion = (String)protectedHeaders.get("version");
    if ((jweVersion != null) && (VersionComparator.compare(jweVersion, "v4") > 0)) {
      // customParams copies every protected header, including version, into the JWE header, where
      // decrypt looks it up.
      JWEHeader jweHeader = new JWEHeader.Builder(JWEAlgorithm.j, EncryptionMethod.g).
          compressionAlgorithm(CompressionAlgorithm.b).
          f("text/plain").
          customParams(protectedHeaders).
          d();

      JWEObject jweObject = new JWEObject(jweHeader, new Payload(jsonBody));

      DirectEncrypter encrypter = new DirectEncrypter(encryptionKey);

      encrypter.d().d(secureRandom);

      jweObject.encrypt(encrypter);

      return jweObject.serialize();
    }
    return LegacyEncryptor.encrypt(jsonBody, encryptionKey, protectedHeaders);
  }



  /**
   * @return the pattern
   */
  public final String getPattern() {
    return pattern;
  }

  /**
   * @return the maxLength
   */
  public final int getMaxLength() {
    return maxLength;
  }

  /**
   * @return the type
   */
  public final int getType() {
    return type;
  }


}
