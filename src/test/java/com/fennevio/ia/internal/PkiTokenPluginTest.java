package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.PlainHeader;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.PlainJWT;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The PKI token plug-in's provisioning steps with the test as the server: key establishment (ECDH,
 * then the concatenation KDF the code names, whose first 64 bytes encrypt the response), key
 * derivation of an OTP key (SP 800-108 counter KDF under the established derivation key, proven by the
 * HMAC of the key's label), and the refusals and error responses of the executor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkiTokenPluginTest {
    private static final byte[] SUBJECT_KEY_ID = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] PSS = "pre-shared secret".getBytes(StandardCharsets.UTF_8);

    private final Context context = RuntimeEnvironment.getApplication();

    private PkiTokenPlugin plugin(String containerId) throws Exception {
        PkiTokenPlugin plugin = new PkiTokenPlugin(context);
        Parameter[] access = {new Parameter("pss", java.util.Base64.getEncoder().encodeToString(PSS).toCharArray()),
                new Parameter("serverDomain", "bank.example".toCharArray()), new Parameter("serverChannel", "app".toCharArray())};
        Parameter[] runtime = {new Parameter("containerId", containerId.toCharArray()),
                new Parameter("userId", "ana".toCharArray()), new Parameter("deviceTypeCode", "DT_TDSV4".toCharArray()),
                new Parameter("clientSessionId", "C1".toCharArray()),
                ParameterUtils.createParameter("serverSubjectKeyId", SUBJECT_KEY_ID.clone()),
                new Parameter("pushid", "push".toCharArray()), new Parameter("deviceFriendlyName", "phone".toCharArray()),
                new Parameter("containerFriendlyName", "token".toCharArray()),
                new Parameter("passwordPolicyValidation", "0".toCharArray()), new Parameter("deviceid", "D1".toCharArray()),
                new Parameter("tdsAuthPolicyId", "P1".toCharArray()), new Parameter("creationDate", "1700000000000".toCharArray())};
        plugin.initialize(access, runtime, null);
        return plugin;
    }

    private static Parameter[] run(PkiTokenPlugin plugin, String script, String type, String message) throws Exception {
        ClientOperation operation = new ClientOperation();
        operation.setName(script);
        operation.setType(type);
        operation.setDescriptor(new OperationDescriptor("op1", type));
        operation.setParameters(new Parameter[] {new Parameter("PROVISIONING_SCRIPT", message.toCharArray())});
        return plugin.execute(operation);
    }

    private static String value(Parameter[] params, String name) {
        return new String(ParameterUtils.findParameter(params, name).getValue());
    }

    private static Map<String, Object> key(ECPublicKey key) {
        Map<String, Object> map = new HashMap<>();
        map.put("x", Base64.encode(key.getW().getAffineX()).toString());
        map.put("y", Base64.encode(key.getW().getAffineY()).toString());
        map.put("label", "auth");
        map.put("kty", "EC");
        map.put("crv", "P-256");
        map.put("kid", "k1");
        map.put("alg", "ECDH-ES");
        map.put("keyusage", "authentication");
        map.put("authpolicy", "pol");
        map.put("channel", "app");
        return map;
    }

    private static String plainRequest(Map<String, Object> payload) throws Exception {
        Map<String, Object> headers = new HashMap<>();
        headers.put("version", "v8");
        headers.put("action", payload.get("action"));
        return new PlainJWT(new PlainHeader.Builder().customParams(headers).build(), JWTClaimsSet.parse(payload)).serialize();
    }

    private static Map<String, Object> establishmentRequest(KeyPair server) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("action", "keyestablishmentrequest");
        payload.put("serversessionid", "S1");
        payload.put("serverentropy", "server entropy");
        payload.put("key", key((ECPublicKey) server.getPublic()));
        payload.put("protectionpolicy", Map.of("type", "device"));
        payload.put("expirydate", System.currentTimeMillis() + 86_400_000L);
        return payload;
    }

    private static byte[] concat(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    /** NIST SP 800-56A concatenation KDF with SHA-512, 96 bytes. */
    private static byte[] concatKdf(byte[] z, byte[] otherInfo) throws Exception {
        MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
        byte[] out = concat(sha512.digest(concat(ByteBuffer.allocate(4).putInt(1).array(), z, otherInfo)),
                sha512.digest(concat(ByteBuffer.allocate(4).putInt(2).array(), z, otherInfo)));
        return Arrays.copyOf(out, 96);
    }

    /**
     * Runs key establishment as the server; gives the session key, the derivation key, the device
     * serial number and the exchange (request, response) as the device records it.
     */
    private static String[] establish(PkiTokenPlugin plugin, byte[][] keysOut) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = generator.generateKeyPair();
        // the device's public point comes back in the header of a JWE that only the KDF's first 64
        // bytes open
        String request = plainRequest(establishmentRequest(server));
        Parameter[] response = run(plugin, "provisioning", "pki.token", request);
        assertEquals("ana", value(response, "userId"));
        JWEObject jwe = JWEObject.parse(value(response, "PROVISIONING_SCRIPT"));
        @SuppressWarnings("unchecked")
        Map<String, Object> deviceKey = (Map<String, Object>) jwe.getHeader().getCustomParam("key");
        String deviceSn = (String) jwe.getHeader().getCustomParam("devicesn");
        ECPublicKey devicePublic = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
                new ECPoint(new Base64((String) deviceKey.get("x")).decodeToBigInteger(),
                        new Base64((String) deviceKey.get("y")).decodeToBigInteger()),
                ((ECPublicKey) server.getPublic()).getParams()));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(server.getPrivate());
        agreement.doPhase(devicePublic, true);
        byte[] keys = concatKdf(agreement.generateSecret(), concat("A256CBC-HS512".getBytes(StandardCharsets.UTF_8),
                SUBJECT_KEY_ID, deviceSn.getBytes(StandardCharsets.UTF_8), "C1S1".getBytes(StandardCharsets.UTF_8), PSS));
        byte[] sessionKey = Arrays.copyOf(keys, 64);
        byte[] derivationKey = Arrays.copyOfRange(keys, 64, 96);
        jwe.decrypt(new DirectDecrypter(new SecretKeySpec(sessionKey, "AES")));
        Map<String, Object> payload = jwe.getPayload().toJSONObject();
        assertEquals("keyestablishmentresponse", payload.get("action"));
        assertEquals("S1", payload.get("serversessionid"));
        keysOut[0] = sessionKey;
        keysOut[1] = derivationKey;
        return new String[] {deviceSn, request, value(response, "PROVISIONING_SCRIPT")};
    }

    private static String encrypted(Map<String, Object> payload, byte[] sessionKey) throws Exception {
        Map<String, Object> headers = Map.of("version", "v8", "action", payload.get("action"), "kid", "1");
        JWEObject jwe = new JWEObject(new JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A256CBC_HS512)
                .customParams(headers).build(), new Payload(payload));
        jwe.encrypt(new DirectEncrypter(new SecretKeySpec(sessionKey, "AES")));
        return jwe.serialize();
    }

    @Test
    public void establishedKeysMatchTheNamedKdfsAndDeriveTheOtpKey() throws Exception {
        PkiTokenPlugin plugin = plugin("701");
        byte[][] keys = new byte[2][];
        String deviceSn = establish(plugin, keys)[0];
        byte[] sessionKey = keys[0];
        byte[] derivationKey = keys[1];

        // key derivation, encrypted under the session key
        byte[] nonce = "nonce-0123456789".getBytes(StandardCharsets.UTF_8);
        Map<String, Object> hotp = new HashMap<>();
        hotp.put("counter", 0L);
        hotp.put("codeDigits", 6L);
        hotp.put("addCheckSum", false);
        hotp.put("truncationOffset", -1L);
        Map<String, Object> keyParameters = new HashMap<>();
        keyParameters.put("kid", "otp1");
        keyParameters.put("label", "otp");
        keyParameters.put("kty", "AES");
        keyParameters.put("keyusage", "otp");
        keyParameters.put("expirydate", System.currentTimeMillis() + 86_400_000L);
        keyParameters.put("protectionpolicy", Map.of("type", "device"));
        Map<String, Object> request = new HashMap<>();
        request.put("action", "keyderivationrequest");
        request.put("serversessionid", "S1");
        request.put("algparameters", Map.of("nonce", Base64.encode(nonce).toString(), "prf", "HMAC-SHA256",
                "derivedkeylength", 20L));
        request.put("keyparameters", keyParameters);
        request.put("otpparameters", Map.of("supportedalgs", "hotp", "hotp", hotp));
        Parameter[] response = run(plugin, "provisioning", "pki.token", encrypted(request, sessionKey));

        JWEObject answer = JWEObject.parse(value(response, "PROVISIONING_SCRIPT"));
        answer.decrypt(new DirectDecrypter(new SecretKeySpec(sessionKey, "AES")));
        Map<String, Object> derived = answer.getPayload().toJSONObject();
        assertEquals("keyderivationresponse", derived.get("action"));
        assertEquals("otp1", derived.get("kid"));
        // SP 800-108 counter mode, HMAC-SHA256: K = PRF(derivation key, [1]_32 || info), info = label ||
        // 0x00 || subject key id || device serial, client and server session ids || nonce || [L]
        byte[] info = concat("otp".getBytes(StandardCharsets.UTF_8), new byte[1], SUBJECT_KEY_ID,
                (deviceSn + "C1S1").getBytes(StandardCharsets.UTF_8), nonce, BigInteger.valueOf(160).toByteArray());
        Mac prf = Mac.getInstance("HmacSHA256");
        prf.init(new SecretKeySpec(derivationKey, "HmacSHA256"));
        byte[] otpKey = Arrays.copyOf(prf.doFinal(concat(new byte[] {0, 0, 0, 1}, info)), 20);
        Mac proof = Mac.getInstance("HmacSHA256");
        proof.init(new SecretKeySpec(otpKey, "HmacSHA256"));
        assertEquals(Base64.encode(proof.doFinal("otp".getBytes(StandardCharsets.UTF_8))).toString(), derived.get("response"));
    }

    @Test
    public void keyGenerationStoresTheRsaPairAndAnswersWithItsSignedCsr() throws Exception {
        PkiTokenPlugin plugin = plugin("721");
        byte[][] keys = new byte[2][];
        String deviceSn = establish(plugin, keys)[0];
        Map<String, Object> request = new HashMap<>();
        request.put("action", "keygenerationrequest");
        request.put("serversessionid", "S1");
        request.put("kty", "RSA");
        request.put("label", "sig");
        request.put("kid", "s1");
        request.put("transactionuri", "https://bank.example/tx");
        request.put("popsigalgoid", "1.2.840.113549.1.1.11");
        request.put("keyusage", "signature");
        request.put("expirydate", System.currentTimeMillis() + 86_400_000L);
        request.put("protectionpolicy", Map.of("type", "device"));
        Parameter[] response = run(plugin, "provisioning", "pki.token", encrypted(request, keys[0]));

        JWEObject answer = JWEObject.parse(value(response, "PROVISIONING_SCRIPT"));
        answer.decrypt(new DirectDecrypter(new SecretKeySpec(keys[0], "AES")));
        Map<String, Object> payload = answer.getPayload().toJSONObject();
        assertEquals("keygenerationresponse", payload.get("action"));
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
                java.util.Base64.getDecoder().decode((String) payload.get("csr")));
        assertEquals("CN=" + deviceSn, csr.getSubject().toString());
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo())));
        SecureStore store = KeyStoreManager.getPersistentKey(context, "hid_721");
        assertEquals(1, store.getKeyItemsByLabel("sigPrivate").length);
        assertEquals(1, store.getKeyItemsByLabel("sigPublic").length);
    }

    @Test
    public void containerCustomizationIsRefusedByAMatchingDenyRuleElseStored() throws Exception {
        for (String versionRule : new String[] {"minosversion", "maxosversion"}) {
            boolean denied = versionRule.equals("minosversion");
            String containerId = denied ? "731" : "732";
            PkiTokenPlugin plugin = plugin(containerId);
            byte[][] keys = new byte[2][];
            establish(plugin, keys);
            Map<String, Object> rule = Map.of("outcome", "deny", "message", "device not allowed", "ruleid", 7L,
                    "phonestates", java.util.List.of(Map.of("os", "Android", versionRule, "1")));
            Map<String, Object> request = new HashMap<>();
            request.put("action", "containercustomization");
            request.put("serversessionId", "S1");
            request.put("rules", Map.of("provisioning", java.util.List.of(rule)));
            request.put("containercustomization", Map.of("containerid", containerId, "deviceid", "D9",
                    "appcustomization", "{\"theme\":\"dark\"}", "protectionpolicy", Map.of("type", "device")));
            try {
                Parameter[] response = run(plugin, "provisioning", "pki.token", encrypted(request, keys[0]));
                assertFalse(denied);
                JWEObject answer = JWEObject.parse(value(response, "PROVISIONING_SCRIPT"));
                answer.decrypt(new DirectDecrypter(new SecretKeySpec(keys[0], "AES")));
                assertEquals("containercustomizationresponse", answer.getPayload().toJSONObject().get("action"));
                String store = "hid_" + containerId;
                DataItem[] stored = KeyStoreManager.getPersistentKey(context, store).readDataItems(
                        new String[] {"PROPERTY_appcustomization"}, ProtectorFactory.getDefault(context, store));
                assertEquals("{\"theme\":\"dark\"}", new String(StoreDataUtils.bytesToChars(stored[0].getData())));
            } catch (PluginException e) {
                assertTrue(denied);
                assertSame(PkiTokenPlugin.Status.UNSUPPORTED_DEVICE, e.getErrorType());
                JWEObject error = JWEObject.parse(value(e.getParameters(), "message"));
                error.decrypt(new DirectDecrypter(new SecretKeySpec(keys[0], "AES")));
                Map<String, Object> claims = error.getPayload().toJSONObject();
                assertEquals(3L, ((Number) claims.get("statuscode")).longValue());
                assertEquals("7", claims.get("ruleid"));
                assertEquals("device not allowed", claims.get("reason"));
            }
        }
    }

    @Test
    public void keyConfirmationChecksTheHashOfTheExchangeThenStoresTheContainerProperties() throws Exception {
        for (boolean sameHash : new boolean[] {true, false}) {
            String containerId = sameHash ? "711" : "712";
            PkiTokenPlugin plugin = plugin(containerId);
            byte[][] keys = new byte[2][];
            String[] exchange = establish(plugin, keys);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                    (exchange[1] + exchange[2] + (sameHash ? "" : "x")).getBytes(StandardCharsets.UTF_8));
            Map<String, Object> request = new HashMap<>();
            request.put("action", "keyconfirmation");
            request.put("serversessionid", "S1");
            request.put("messagehash", Base64.encode(hash).toString());
            try {
                Parameter[] response = run(plugin, "provisioning", "pki.token", encrypted(request, keys[0]));
                assertTrue(sameHash);
                assertEquals("", value(response, "PROVISIONING_SCRIPT"));
                String store = "hid_" + containerId;
                DataItem[] stored = KeyStoreManager.getPersistentKey(context, store).readDataItems(
                        new String[] {"PROPERTY_serverDomain", "deviceid", "PROPERTY_provProtocolVersion", "serverEntropy"},
                        ProtectorFactory.getDefault(context, store));
                String[] expected = {"bank.example", "D1", "v8", "server entropy"};
                for (int i = 0; i < expected.length; i++) {
                    assertEquals(expected[i], new String(StoreDataUtils.bytesToChars(stored[i].getData())));
                }
            } catch (PluginException e) {
                assertFalse(sameHash);
                assertSame(PkiTokenPlugin.Status.INVALID_MESSAGE, e.getErrorType());
            }
        }
    }

    @Test
    public void aFailedStepThrowsItsStatusWithTheErrorResponseForTheServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        Map<String, Object> request = establishmentRequest(generator.generateKeyPair());
        request.remove("serverentropy");
        try {
            run(plugin("702"), "provisioning", "pki.token", plainRequest(request));
            fail();
        } catch (PluginException e) {
            assertSame(PkiTokenPlugin.Status.INVALID_MESSAGE, e.getErrorType());
            Map<String, Object> claims = PlainJWT.parse(value(e.getParameters(), "message")).getJWTClaimsSet().getClaims();
            assertEquals("protocolstatus", claims.get("action"));
            assertEquals("S1", claims.get("serversessionid"));
            assertEquals(6L, ((Number) claims.get("statuscode")).longValue());
            assertEquals("Missing server entropy in message", claims.get("statusmessage"));
        }
    }

    @Test
    public void unsupportedScriptsTypesAndActionsAreRefused() throws Exception {
        String message = plainRequest(Map.of("action", "somethingelse", "serversessionid", "S1"));
        String[][] cases = {{"provisioning", "other"}, {"renewal", "pki.token"}, {"provisioning", "pki.token"}};
        PkiTokenPlugin.Status[] expected = {PkiTokenPlugin.Status.ABORT, PkiTokenPlugin.Status.ABORT,
                PkiTokenPlugin.Status.INVALID_MESSAGE};
        for (int i = 0; i < cases.length; i++) {
            try {
                run(plugin("70" + (3 + i)), cases[i][0], cases[i][1], message);
                fail(cases[i][0] + "/" + cases[i][1]);
            } catch (PluginException e) {
                assertSame(expected[i], e.getErrorType());
            }
        }
    }

    @Test
    public void theEventPlatformHandsTheServersProgressToTheListener() throws Exception {
        java.util.List<com.fennevio.ia.service.beans.Event> events = new java.util.ArrayList<>();
        SyncEventClientExecutor platform = new SyncEventClientExecutor();
        platform.initialize(null, null, event -> {
            events.add(event);
            return null;
        });
        ClientOperation operation = new ClientOperation();
        operation.setName("90001");
        operation.setType(platform.getType());
        operation.setParameters(new Parameter[] {new Parameter("MESSAGE", "Provisioning keys".toCharArray())});
        Parameter[] result = platform.execute(operation);
        assertEquals(Long.valueOf(0), ParameterUtils.getValue(result, "ERROR"));
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof com.fennevio.ia.service.beans.ProgressEvent);
        assertEquals("Provisioning keys", value(events.get(0).getParameters(), "MESSAGE"));
    }

    @Test
    public void thePluginManagerHandsOutTheRegisteredPlatformByScriptType() throws Exception {
        PluginManager manager = new PluginManager();
        PkiTokenPlugin plugin = new PkiTokenPlugin(context);
        manager.register("pkiToken", plugin);
        assertSame(plugin, manager.getPlugin("PKI.TOKEN").getSource());
        try {
            manager.getPlugin("event");
            fail();
        } catch (ScriptException e) {
            assertNotNull(e.getMessage());
        }
    }
}
