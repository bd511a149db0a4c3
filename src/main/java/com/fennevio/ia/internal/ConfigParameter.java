/*
 * Checks named configuration values and converts JSON bodies to and from JOSE strings under a
 * shared AES key. The String constructor maps a key name, compared without case, to a regex, a
 * type code and a maximum length for the getters, and throws on a null or unknown name. The static
 * methods use none of that state. parse only reads a compact string, while decrypt and encrypt
 * choose direct JWE or the legacy handling by comparing a "version" header with "v4".
 */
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

public final class ConfigParameter {

  /**
   * Regex for the value; several keys share constants from CertifiedKeyPair.
   */
  private String pattern;
  /**
   * 1024 unless the chosen branch sets it; 0 after the no-argument constructor.
   */
  private int maxLength;
  /**
   * 8 for serverURL, url and transactionURI, and 1 for every other accepted key.
   */
  private int type;
  private String key;


  public ConfigParameter() {

  }

  public ConfigParameter(String key) throws Exception {

    // The KeyUsage, KeyLabel, KeyExpiryDate and KeyCreationDate branch keeps these defaults, since
    // it sets only the pattern.
    type = 1;
    maxLength = 1024;
    this.key = key;

    // Null throws before any equalsIgnoreCase call. Matching ignores case, so "SERVERURL" selects
    // the same branch as "serverURL".
    if (key == null)
      throw new Exception("no key assigned");
    else if (this.key.equalsIgnoreCase("serverURL") || this.key.equalsIgnoreCase("url")) {
      // A host that starts and ends with a letter or digit, an optional colon and port digits,
      // then one slash and one segment of letters, digits or underscore. A scheme prefix or a
      // second slash fails.
      this.pattern = "^[0-9a-zA-Z][-.\\w]*[0-9a-zA-Z](\\:[0-9]+)?\\/[a-zA-Z0-9\\_]+$";
      this.type = 8;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("serverDomain") || this.key.equalsIgnoreCase("serverChannel") || this.key.equalsIgnoreCase("tdsContext"))
    {
      this.pattern = CertifiedKeyPair.keyValueOf;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("sigPassword") || this.key.equalsIgnoreCase("txProtectionPassword"))
    {
      this.pattern = CertifiedKeyPair.keyApplication;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("deviceid") || this.key.equalsIgnoreCase("deviceFriendlyName") || this.key.equalsIgnoreCase("deviceTypeCode") || this.key.equalsIgnoreCase("tdsAuthPolicyId") || this.key.equalsIgnoreCase("userId") || this.key.equalsIgnoreCase("authPolicyId") || this.key.equalsIgnoreCase("name"))
    {
      this.pattern = CertifiedKeyPair.keyValueOf;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("pushid")) {
      // Any count of letters, digits, hyphen, underscore or colon, so the empty string matches
      // too.
      this.pattern = "^([A-Za-z0-9\\-_:])*$";
      this.type = 1;
      this.maxLength = 2048;
    }
    else if (this.key.equalsIgnoreCase("pss")) {
      this.pattern = CertifiedKeyPair.keyConstructed;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("secret")) {
      this.pattern = CertifiedKeyPair.keyApplication;
      this.type = 1;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("transactionURI")) {
      this.pattern = CertifiedKeyPair.keyMain;
      this.type = 8;
      this.maxLength = 128;
    }
    else if (this.key.equalsIgnoreCase("KeyUsage") || this.key.equalsIgnoreCase("KeyLabel") || this.key.equalsIgnoreCase("KeyExpiryDate") || this.key.equalsIgnoreCase("KeyCreationDate")) {
      this.pattern = CertifiedKeyPair.keyValueOf;
    }
    else if (this.key.equalsIgnoreCase("uid")) {
      this.pattern = CertifiedKeyPair.keyValues;
      this.type = 1;
      this.maxLength = 128;
    }
    else {
      throw new Exception("unmanaged key : "+this.key);
    }

  }

  /**
   * Reads a compact JOSE string without decrypting or verifying it. A null payload yields null,
   * and malformed input throws ParseException.
   */
  public static DerivedKeys parse(String s) throws ParseException {

    // Parse the JOSE string
    JOSEObject jwe = JOSEObject.parse(s);

    return new DerivedKeys(toJson(jwe.getHeader().toJSONObject()),
        jwe.getPayload() != null ? toJson(jwe.getPayload().toJSONObject()) : null);
  }

  public static DerivedKeys decrypt(String s, byte[] encryptionKey, Set<String> protectedHeaders, SecureRandom secureRandom)
      throws Exception {

    JOSEObject jwe = JOSEObject.parse(s);

    // Versions above v4 use JWE, older ones the legacy sequence format
    String jweVersion = (String)jwe.getHeader().getCustomParam("version");
    // A non-String version throws ClassCastException. A null version skips the compare and goes to
    // the legacy branch, and only a positive compare against "v4" takes this one.
    if ((jweVersion != null) && (VersionUtils.compare(jweVersion, "v4") > 0))
    {
      // A non-JWE object above v4 is rejected.
      if (!(jwe instanceof JWEObject))
        throw new Exception("not an encrypted object");
      else
      {
        // Uses the bytes as the AES content key, whose length must fit the header's enc. Names in
        // protectedHeaders are accepted when a "crit" header lists them.
        DirectDecrypter decrypter = new DirectDecrypter(new SecretKeySpec(encryptionKey, "AES"), protectedHeaders);

        decrypter.getJCAContext().setSecureRandom(secureRandom);

        ((JWEObject)jwe).decrypt(decrypter);
      }

      // After decryption the payload holds the plaintext, which is copied with the header into
      // JsonMap objects.
      return new DerivedKeys(toJson(jwe.getHeader().toJSONObject()), toJson(jwe.getPayload().toJSONObject()));
    }

    // With a missing version, or v4 and below, the same string is parsed again as a legacy
    // sequence (a compact JOSE object that Nimbus reads, legacy encryption methods included).
    JOSEObject asn1 = JOSEObject.parse(s);
    // Fresh parse of the same string, followed by the same type check and direct decryption as
    // above.
    if (!(asn1 instanceof JWEObject))
      throw new Exception("not an encrypted object");
    else {
      DirectDecrypter decrypter = new DirectDecrypter(new SecretKeySpec(encryptionKey, "AES"), protectedHeaders);

      ((JWEObject)asn1).decrypt(decrypter);
    }

    return new DerivedKeys(toJson(asn1.getHeader().toJSONObject()), toJson(asn1.getPayload().toJSONObject()));
  }

  /**
   * A non-String "version" in the caller's map throws ClassCastException. A null version or a
   * non-positive compare hands the body, key and headers to EncodedResult.encode.
   */
  public static String encrypt(JsonMap jsonBody, byte[] encryptionKey, Map<String, Object> protectedHeaders, SecureRandom secureRandom)
      throws Exception {

    // Versions above v4 use JWE, older ones the legacy format
    String jweVersion = (String)protectedHeaders.get("version");
    if ((jweVersion != null) && (VersionUtils.compare(jweVersion, "v4") > 0)) {
      // customParams copies every protected header, including version, into the JWE header, where
      // decrypt looks it up.
      // Direct encryption with the shared key (DirectEncrypter takes no other algorithm). The
      // content encryption constant's name is lost to renaming: AES-256-GCM, as MessageCrypto
      // uses for a 256-bit key.
      JWEHeader jweHeader = new JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A256GCM).
          compressionAlgorithm(CompressionAlgorithm.DEF).
          contentType("text/plain").
          customParams(protectedHeaders).
          build();

      // The header's DEF setting deflates this payload before encryption.
      JWEObject jweObject = new JWEObject(jweHeader, new Payload(jsonBody));

      // The bytes serve directly as the content key, so A256GCM needs exactly 32 of them.
      DirectEncrypter encrypter = new DirectEncrypter(encryptionKey);

      encrypter.getJCAContext().setSecureRandom(secureRandom);

      jweObject.encrypt(encrypter);

      // Compact form: five base64url parts joined by dots, with the encrypted-key part empty
      // because the algorithm is dir.
      return jweObject.serialize();
    }
    return EncodedResult.encode(jsonBody, encryptionKey, protectedHeaders);
  }



  /**
   * Copies the entries into a new JsonMap; a null map gives null rather than an empty JsonMap.
   */
  private static JsonMap toJson(Map<String, Object> members) {
    if (members == null)
      return null;
    JsonMap json = new JsonMap();
    json.putAll(members);
    return json;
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
