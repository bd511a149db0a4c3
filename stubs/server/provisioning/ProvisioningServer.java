/*
 * Stand-in for the token SDK's sign-in and provisioning server (stubs/): a plain replacement of the
 * OpenID Connect provider and the SCIM service the SDK's provisioning calls, on the JDK's
 * com.sun.net.httpserver over TLS (the SDK reads the server's subject DN from the TLS session), with
 * no framework and its state in memory. Nimbus JOSE, json-smart and BouncyCastle (served packages the
 * SDK uses too) do the JOSE, JSON, certificate and key derivation work.
 * - OIDC: discovery at /idp/<domain>/authn/.well-known/openid-configuration, a token endpoint taking
 *   the resource-owner password grant (username = user id, the invite code as the request's one-time
 *   "authType", or as the password), and token revocation. Asked for issuance info, the token reply's
 *   "context" names the user's pending provision (ISSUANCE_REQUEST_ID).
 * - SCIM: /scim[/<domain>]/v2/Device/Provision/<id> (GET, PUT) and .../.search (POST, filter
 *   "<attribute> eq \"<value>\""), for holders of a token it issued; errors as SCIM error bodies.
 * - Provisioning: a record written back IN_ISSUANCE carries the device's answer in its
 *   PROVISIONING_SCRIPT attribute; the reply carries the server's next message (script_type
 *   "pki.token"), until none is left and the record is ISSUED. The messages, in order: key
 *   establishment (ECDH on P-256, an unsigned JWT), container customization, one key derivation per
 *   key (the OTP key, and the challenge-response and signing keys), key confirmation (the SHA-256 of
 *   all messages exchanged); all but the first are JWEs (dir, A256CBC-HS512) under the session key.
 *   Protocol v2: the invite code is the shared secret, the TLS subject DN the server's key id.
 *   The session keys come from Concat KDF (SHA-512) over the ECDH secret, the OTP keys from the
 *   counter-mode KDF (AES-CMAC, keyed by the derivation key) of NIST SP 800-108.
 * The OTPs of a provisioned key are checked with verifyOtp (RFC 6238 TOTP, one step either side), the
 * challenge responses and signatures of its CR and SIGN keys with verifyResponse (RFC 6287 OCRA).
 * Each registered user gets one pending provision record (device type DT_TDSV4, owner = the user).
 *
 * Start:   java -cp "$(cat /tmp/cp-main.txt)" stubs/server/provisioning/ProvisioningServer.java [port] [user:invite ...]
 * The app's provisioning server setting (mobile.otp.provision.server.url) then names <host>:<port>/<domain>;
 * the device must trust the certificate it prints (trustedBy() gives a client context that does).
 */
package provisioning;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.PlainHeader;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.crypto.impl.ConcatKDF;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.PlainJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.KDFCounterBytesGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KDFCounterParameters;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ProvisioningServer {
    private static final String ERROR_SCHEMA = "urn:ietf:params:scim:api:messages:2.0:Error";
    private static final String PROVISION_SCHEMA = "urn:hid:scim:api:idp:2.0:Provision";
    private static final Pattern PROVISION_PATH = Pattern.compile("/scim/(?:[^/]+/)?v2/Device/Provision/(.*)");
    private static final String VERSION = "v2";
    private static final long DAY = 24L * 3600 * 1000;
    private static final int KEY_LENGTH = 32;
    /** The version a renewal's provisioning speaks: as v2, but with the activation code as the shared secret. */
    private static final String RENEWAL_VERSION = "v4";
    /** The key of transaction protection, which the device's renewal requests are encrypted with. */
    private static final String TX_KEY = "TXP";
    /** The keys each device gets: label, OTP algorithm (none for the transaction protection key) and its parameters. */
    private static final String[][] KEYS = {
            {"OTP", "totp", null},
            {"CR", "ocra", "OCRA-1:HOTP-SHA1-8:QN08"},
            {"SIGN", "ocra", "OCRA-1:HOTP-SHA1-8:QA40"},
            {TX_KEY, "", null}};

    private final HttpsServer server;
    private final SSLContext tls;
    private final X509Certificate certificate;
    private final KeyStore trust;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> invites = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Provision records by id, as the JSON text last written. */
    private final Map<String, String> provisions = new ConcurrentHashMap<>();
    private final Map<String, String> pendingByUser = new ConcurrentHashMap<>();
    /** The pending provisions that renew a container (their exchange speaks RENEWAL_VERSION). */
    private final java.util.Set<String> renewals = ConcurrentHashMap.newKeySet();
    /** Provisioning exchanges in progress, by provision id. */
    private final Map<String, Exchange> exchanges = new ConcurrentHashMap<>();
    /** The key secrets each user's device holds, by key label. */
    private final Map<String, Map<String, byte[]>> secrets = new ConcurrentHashMap<>();

    private ProvisioningServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=Provisioning Stand-in,O=stubs");
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now.getTime()),
                new Date(now.getTime() - DAY), new Date(now.getTime() + 3650 * DAY), subject, pair.getPublic());
        builder.addExtension(Extension.subjectKeyIdentifier, false, new JcaX509ExtensionUtils().createSubjectKeyIdentifier(pair.getPublic()));
        certificate = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), password, new X509Certificate[] {certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, random);
        trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", certificate);

        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/idp/", this::oidc);
        server.createContext("/scim/", this::scim);
    }

    public static ProvisioningServer start(int port) throws Exception {
        ProvisioningServer s = new ProvisioningServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client TLS context that trusts this server's certificate (what a device configured for it holds). */
    public SSLContext trustedBy() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    /** Registers a user with the invite code it signs in with; returns the id of its pending provision. */
    public String register(String userId, String invite) {
        invites.put(userId, invite);
        String id = newId();
        provisions.put(id, "{\"id\":\"" + id + "\",\"schemas\":[\"" + PROVISION_SCHEMA + "\"],\"deviceType\":\"DT_TDSV4\","
                + "\"owner\":{\"value\":\"" + json(userId) + "\",\"display\":\"" + json(userId) + "\"},\"description\":\"pending\","
                + "\"status\":{\"status\":\"UNPROCESSED\"}}");
        pendingByUser.put(userId, id);
        return id;
    }

    /** Whether otp is the current TOTP (or one step either side) of the user's provisioned OTP key. */
    public boolean verifyOtp(String userId, String otp) throws Exception {
        Map<String, byte[]> keys = secrets.get(userId);
        if (keys == null || otp == null || otp.isEmpty()) {
            return false;
        }
        long step = System.currentTimeMillis() / 1000 / 30;
        for (long t = step - 1; t <= step + 1; t++) {
            if (hotp(keys.get("OTP"), t, otp.length()).equals(otp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether response is the challenge response (RFC 6287 OCRA, of the suites this server issues: a
     * question only) of the user's key with the given label to the challenge.
     */
    public boolean verifyResponse(String userId, String label, String challenge, String response) throws Exception {
        Map<String, byte[]> keys = secrets.get(userId);
        for (String[] spec : KEYS) {
            if (keys != null && spec[0].equals(label) && spec[1].equals("ocra")) {
                return ocra(spec[2], keys.get(label), challenge).equals(response);
            }
        }
        return false;
    }

    /** OCRA over suite || 0 || the question (numeric as hex, alphanumeric as its bytes, hex as is; 128 bytes). */
    private static String ocra(String suite, byte[] key, String challenge) throws Exception {
        String[] parts = suite.split(":");
        String format = parts[2].substring(1, 2);
        String q = format.equals("N") ? new BigInteger(challenge).toString(16).toUpperCase()
                : format.equals("A") ? HexFormat.of().formatHex(challenge.getBytes(StandardCharsets.US_ASCII)) : challenge;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(suite.getBytes(StandardCharsets.US_ASCII));
        data.write(0);
        data.write(HexFormat.of().parseHex((q + "0".repeat(256)).substring(0, 256)));
        String[] function = parts[1].split("-");
        return truncate(mac("Hmac" + function[1], key, data.toByteArray()), Integer.parseInt(function[2]));
    }

    /** RFC 4226: HMAC-SHA1 of the counter, dynamic truncation, the low digits. */
    private static String hotp(byte[] key, long counter, int digits) throws Exception {
        return truncate(mac("HmacSHA1", key, ByteBuffer.allocate(8).putLong(counter).array()), digits);
    }

    private static byte[] mac(String algorithm, byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data);
    }

    private static String truncate(byte[] h, int digits) {
        int o = h[h.length - 1] & 0xf;
        int code = ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff))
                % (int) Math.pow(10, digits);
        return String.format("%0" + digits + "d", code);
    }

    private String newId() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    // ---------------------------------------------------------------- OIDC

    private void oidc(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher m = Pattern.compile("/idp/([^/]+)/authn/(.*)").matcher(path);
        if (!m.matches()) {
            send(exchange, 404, "application/json", "{\"error\":\"not_found\"}");
            return;
        }
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/idp/" + m.group(1) + "/authn";
        switch (m.group(2)) {
            case ".well-known/openid-configuration":
                send(exchange, 200, "application/json", "{\"issuer\":\"" + base + "\",\"authorization_endpoint\":\"" + base + "/authorize\","
                        + "\"token_endpoint\":\"" + base + "/token\",\"revocation_endpoint\":\"" + base + "/revoke\",\"jwks_uri\":\"" + base + "/jwks\","
                        + "\"response_types_supported\":[\"code\",\"token\"],\"grant_types_supported\":[\"password\"],"
                        + "\"subject_types_supported\":[\"public\"],\"id_token_signing_alg_values_supported\":[\"RS256\"],"
                        + "\"token_endpoint_auth_methods_supported\":[\"none\",\"client_secret_basic\"]}");
                return;
            case "token": {
                Map<String, String> form = form(body(exchange));
                String user = form.get("username");
                String invite = form.containsKey("authType") ? form.get("authType") : form.get("password");
                if (!"password".equals(form.get("grant_type"))) {
                    send(exchange, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
                } else if ("SIGN_SYNCHRONOUS".equals(form.get("mode"))) {
                    renew(exchange, user, form);
                } else if (user == null || invite == null || !invite.equals(invites.get(user))) {
                    send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"unknown user or invite code\"}");
                } else {
                    String token = newId();
                    tokens.put(token, user);
                    String context = form.getOrDefault("context", "").contains("retrieveIssuanceInfo") && pendingByUser.containsKey(user)
                            ? ",\"context\":{\"ISSUANCE_REQUEST_ID\":\"" + pendingByUser.get(user) + "\"}" : "";
                    send(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600"
                            + context + "}");
                }
                return;
            }
            case "revoke":
                tokens.remove(form(body(exchange)).get("token"));
                send(exchange, 200, "application/json", "{}");
                return;
            default:
                send(exchange, 404, "application/json", "{\"error\":\"not_found\"}");
        }
    }

    /**
     * A device's renewal request: the password is its JWE under the transaction protection key,
     * {"authnData":{"id":<device id>,"action":"renewcontainer"}}. The reply opens a new pending provision
     * for the user and hands its activation code, under the same key, in context.param_renew:
     * {"authnResponse":{"parameters":[{"activcode":<base64url of {"pss","dir","ver","pch","pth","dty"}>}]}}.
     */
    private void renew(HttpExchange exchange, String user, Map<String, String> form) throws IOException {
        Map<String, byte[]> keys = user != null ? secrets.get(user) : null;
        try {
            JWEObject request = JWEObject.parse(form.get("password"));
            request.decrypt(new DirectDecrypter(new SecretKeySpec(keys.get(TX_KEY), "AES")));
            Map<?, ?> authn = (Map<?, ?>) request.getPayload().toJSONObject().get("authnData");
            if (!"renewcontainer".equals(authn.get("action")) || !String.valueOf(authn.get("id")).equals(form.get("device_id"))) {
                throw new IllegalStateException("not a renewal of this device");
            }
            byte[] secret = new byte[24];
            random.nextBytes(secret);
            String pss = java.util.Base64.getEncoder().encodeToString(secret);
            String id = register(user, pss);
            renewals.add(id);
            JSONObject code = new JSONObject();
            code.put("pss", pss);
            code.put("dir", id);
            code.put("ver", RENEWAL_VERSION);
            code.put("pch", "CH_TDSPROV");
            code.put("pth", "AT_TDSOOB");
            code.put("dty", "DT_TDSV4");
            JSONObject parameter = new JSONObject();
            parameter.put("activcode", Base64URL.encode(code.toJSONString()).toString());
            JSONArray parameters = new JSONArray();
            parameters.add(parameter);
            JSONObject response = new JSONObject();
            response.put("parameters", parameters);
            JSONObject payload = new JSONObject();
            payload.put("authnResponse", response);
            JWEObject reply = new JWEObject(new JWEHeader(JWEAlgorithm.DIR, request.getHeader().getEncryptionMethod()),
                    new Payload(payload.toJSONString()));
            reply.encrypt(new DirectEncrypter(new SecretKeySpec(keys.get(TX_KEY), "AES")));
            String token = newId();
            tokens.put(token, user);
            send(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
                    + "\"context\":{\"param_renew\":\"" + reply.serialize() + "\"}}");
        } catch (Exception e) {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"" + json(String.valueOf(e.getMessage())) + "\"}");
        }
    }

    // ---------------------------------------------------------------- SCIM

    private void scim(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = body(exchange);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.containsKey(auth.substring(7))) {
            error(exchange, 401, null, "missing or unknown access token");
            return;
        }
        Matcher p = PROVISION_PATH.matcher(path);
        if (!p.matches()) {
            error(exchange, 404, null, "no resource at " + path);
            return;
        }
        String id = p.group(1);
        if (id.equals(".search") && method.equals("POST")) {
            List<String> found = new ArrayList<>();
            Matcher f = Pattern.compile("\"filter\"\\s*:\\s*\"([\\w.]+) eq \\\\\"([^\\\\\"]*)\\\\\"").matcher(body);
            String attribute = f.find() ? f.group(1) : null;
            for (String record : provisions.values()) {
                if (attribute == null || value(record, attribute, f.group(2))) {
                    found.add(record);
                }
            }
            send(exchange, 200, "application/scim+json", "{\"schemas\":[\"urn:ietf:params:scim:api:messages:2.0:ListResponse\"],"
                    + "\"totalResults\":" + found.size() + ",\"resources\":[" + String.join(",", found) + "]}");
        } else if (!provisions.containsKey(id)) {
            error(exchange, 404, null, "no provision " + id);
        } else if (method.equals("GET")) {
            send(exchange, 200, "application/scim+json", provisions.get(id));
        } else if (method.equals("PUT")) {
            Matcher given = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
            if (given.find() && !given.group(1).equals(id)) {
                error(exchange, 400, "mutability", "id " + given.group(1) + " does not match " + id);
                return;
            }
            String record = body;
            JSONObject written = (JSONObject) JSONValue.parse(body);
            Object status = written.get("status") instanceof Map ? ((Map<?, ?>) written.get("status")).get("status") : null;
            if ("IN_ISSUANCE".equals(status)) {
                try {
                    record = provision(id, written, tokens.get(auth.substring(7)), auth.substring(7));
                } catch (Exception e) {
                    exchanges.remove(id);
                    error(exchange, 400, "invalidValue", "provisioning failed: " + e.getMessage());
                    return;
                }
            }
            provisions.put(id, record);
            send(exchange, 200, "application/scim+json", record);
        } else {
            error(exchange, 405, null, method + " is not supported");
        }
    }

    /** Whether the record holds attribute (top level, or "a.b" one object down) with the given text value. */
    private static boolean value(String record, String attribute, String expected) {
        String[] parts = attribute.split("\\.");
        String scope = record;
        if (parts.length == 2) {
            Matcher o = Pattern.compile("\"" + Pattern.quote(parts[0]) + "\"\\s*:\\s*\\{([^}]*)\\}").matcher(record);
            if (!o.find()) {
                return false;
            }
            scope = o.group(1);
        }
        Matcher v = Pattern.compile("\"" + Pattern.quote(parts[parts.length - 1]) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(scope);
        return v.find() && v.group(1).equals(expected);
    }

    private static void error(HttpExchange exchange, int status, String scimType, String detail) throws IOException {
        send(exchange, status, "application/scim+json", "{\"schemas\":[\"" + ERROR_SCHEMA + "\"],\"status\":\"" + status + "\","
                + (scimType != null ? "\"scimType\":\"" + scimType + "\"," : "") + "\"detail\":\"" + json(detail) + "\"}");
    }

    // ---------------------------------------------------------------- provisioning protocol

    /** One device's provisioning: the server's key, the session secrets and the messages so far. */
    private static final class Exchange {
        String user;
        String clientSessionId;
        String serverSessionId;
        String serverEntropy;
        String deviceSn;
        String version = VERSION;
        KeyPair serverKey;
        byte[] sessionKey;
        byte[] derivationKey;
        int step;
        int message;
        String lastSent;
        final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
        final Map<String, byte[]> keys = new LinkedHashMap<>();
        final Map<String, byte[]> nonces = new LinkedHashMap<>();
    }

    /**
     * Takes the device's answer (the PROVISIONING_SCRIPT the record carries) and returns the record with
     * the server's next message, or, once the key confirmation is answered, the ISSUED record.
     */
    private String provision(String id, JSONObject record, String user, String accessToken) throws Exception {
        String answer = null;
        if (record.get("attributes") instanceof List) {
            for (Object a : (List<?>) record.get("attributes")) {
                Map<?, ?> attribute = (Map<?, ?>) a;
                if ("PROVISIONING_SCRIPT".equalsIgnoreCase(String.valueOf(attribute.get("name")))) {
                    answer = (String) attribute.get("value");
                }
            }
        }
        Exchange x = exchanges.get(id);
        String next;
        if (x == null) {
            x = new Exchange();
            x.user = user;
            x.clientSessionId = accessToken;
            x.serverSessionId = newId();
            if (renewals.remove(id)) {
                x.version = RENEWAL_VERSION;
            }
            exchanges.put(id, x);
            next = keyEstablishment(x);
        } else {
            if (answer == null) {
                throw new IllegalStateException("no answer to " + x.lastSent);
            }
            next = handle(x, answer);
        }
        JSONArray attributes = new JSONArray();
        JSONObject status = new JSONObject();
        if (next != null) {
            x.lastSent = next;
            attributes.add(attribute("PROVISIONING_SCRIPT", next));
            attributes.add(attribute("script_type", "pki.token"));
            status.put("status", "IN_ISSUANCE");
        } else {
            exchanges.remove(id);
            secrets.put(x.user, x.keys);
            invites.remove(x.user);
            pendingByUser.remove(x.user);
            status.put("status", "ISSUED");
        }
        record.put("attributes", attributes);
        record.put("status", status);
        record.put("owner", ownerOf(x.user));
        return record.toJSONString();
    }

    private static JSONObject attribute(String name, String value) {
        JSONObject a = new JSONObject();
        a.put("name", name);
        a.put("value", value);
        return a;
    }

    private static JSONObject ownerOf(String user) {
        JSONObject owner = new JSONObject();
        owner.put("value", user);
        owner.put("display", user);
        return owner;
    }

    /** The device's answer to the last message, checked; returns the next message or null when done. */
    private String handle(Exchange x, String answer) throws Exception {
        if (x.step == 0) {
            JWEObject jwe = JWEObject.parse(answer);
            Map<?, ?> key = (Map<?, ?>) jwe.getHeader().getCustomParam("key");
            String deviceSn = (String) jwe.getHeader().getCustomParam("devicesn");
            deriveSessionKeys(x, key, deviceSn);
            Map<String, Object> reply = open(x, jwe, "keyestablishmentresponse");
            record(x, answer);
            x.step = 1;
            return containerCustomization(x);
        }
        if (x.step <= KEYS.length) {
            Map<String, Object> reply = open(x, JWEObject.parse(answer), x.step == 1 ? "containercustomizationresponse" : "keyderivationresponse");
            if (x.step > 1) {
                checkDerivedKey(x, KEYS[x.step - 2][0], (String) reply.get("response"));
            }
            record(x, answer);
            x.step++;
            return keyDerivation(x, KEYS[x.step - 2]);
        }
        if (x.step == KEYS.length + 1) {
            Map<String, Object> reply = open(x, JWEObject.parse(answer), "keyderivationresponse");
            checkDerivedKey(x, KEYS[KEYS.length - 1][0], (String) reply.get("response"));
            record(x, answer);
            x.step++;
            return keyConfirmation(x);
        }
        if (!answer.isEmpty()) {
            throw new IllegalStateException("key confirmation refused: " + status(answer));
        }
        return null;
    }

    private String keyEstablishment(Exchange x) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), random);
        x.serverKey = generator.generateKeyPair();
        ECPublicKey pub = (ECPublicKey) x.serverKey.getPublic();
        byte[] entropy = new byte[32];
        random.nextBytes(entropy);
        x.serverEntropy = Base64.encode(entropy).toString();

        JSONObject key = new JSONObject();
        key.put("kty", "EC");
        key.put("crv", "P-256");
        key.put("x", Base64.encode(pub.getW().getAffineX()).toString());
        key.put("y", Base64.encode(pub.getW().getAffineY()).toString());
        key.put("kid", "mk-" + x.serverSessionId);
        key.put("label", "mkhmac");
        key.put("alg", "ECDH-ES");
        key.put("keyusage", "internal");
        key.put("authpolicy", "AT_TDS");
        key.put("channel", "CH_TDSPROV");
        JSONObject policy = new JSONObject();
        policy.put("type", "device");

        JSONObject claims = base(x, "keyestablishmentrequest");
        claims.put("serverentropy", x.serverEntropy);
        claims.put("key", key);
        claims.put("protectionpolicy", policy);
        claims.put("expirydate", System.currentTimeMillis() + 365 * DAY);
        PlainHeader header = new PlainHeader.Builder().contentType("text/plain").customParams(headers(x, "keyestablishmentrequest")).build();
        String message = new PlainJWT(header, JWTClaimsSet.parse(claims)).serialize();
        record(x, message);
        return message;
    }

    /**
     * ECDH with the device's key, then Concat KDF (SHA-512) over the shared secret with the
     * algorithm name, the server's key id (the TLS subject DN under v2), the device serial number,
     * the two session ids and the shared secret (the invite code): 64 bytes of message key and 32
     * of key derivation key.
     */
    private void deriveSessionKeys(Exchange x, Map<?, ?> key, String deviceSn) throws Exception {
        ECPublicKey server = (ECPublicKey) x.serverKey.getPublic();
        ECPoint w = new ECPoint(new Base64((String) key.get("x")).decodeToBigInteger(), new Base64((String) key.get("y")).decodeToBigInteger());
        ECPublicKey device = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, server.getParams()));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(x.serverKey.getPrivate());
        agreement.doPhase(device, true);
        byte[] shared = agreement.generateSecret();
        byte[] derived = new ConcatKDF("SHA-512").deriveKey(new SecretKeySpec(shared, "AES"), 96 * 8,
                "A256CBC-HS512".getBytes(StandardCharsets.UTF_8), serverKeyId(), deviceSn.getBytes(StandardCharsets.UTF_8),
                (x.clientSessionId + x.serverSessionId).getBytes(StandardCharsets.UTF_8),
                sharedSecret(x)).getEncoded();
        x.deviceSn = deviceSn;
        x.sessionKey = java.util.Arrays.copyOfRange(derived, 0, 64);
        x.derivationKey = java.util.Arrays.copyOfRange(derived, 64, 96);
    }

    /** The invite code as text (v2), or the activation code's bytes it encodes in base64 (a renewal's). */
    private byte[] sharedSecret(Exchange x) {
        String code = invites.get(x.user);
        return x.version.equals(VERSION) ? code.getBytes(StandardCharsets.UTF_8) : java.util.Base64.getDecoder().decode(code);
    }

    /** The server's key id as a v2 device takes it: the UTF-8 of the TLS subject DN. */
    private byte[] serverKeyId() {
        return certificate.getSubjectX500Principal().getName().getBytes(StandardCharsets.UTF_8);
    }

    private String containerCustomization(Exchange x) throws Exception {
        JSONObject policy = new JSONObject();
        policy.put("type", "device");
        JSONObject customization = new JSONObject();
        customization.put("containerid", x.serverSessionId);
        customization.put("deviceid", "dev-" + x.serverSessionId);
        customization.put("protectionpolicy", policy);
        JSONObject claims = base(x, "containercustomization");
        claims.put("serversessionId", x.serverSessionId);
        claims.put("containercustomization", customization);
        claims.put("expirydate", System.currentTimeMillis() + 365 * DAY);
        return seal(x, claims, "containercustomization");
    }

    /**
     * One key to derive: its label, OTP algorithm and parameters, under a PIN policy locking after 5 wrong
     * tries that lets a fingerprint stand for the PIN (on a device without a sensor the key takes the PIN alone).
     */
    private String keyDerivation(Exchange x, String[] spec) throws Exception {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        x.nonces.put(spec[0], nonce);
        JSONObject alg = new JSONObject();
        alg.put("nonce", Base64.encode(nonce).toString());
        alg.put("prf", "CMAC-AES");
        alg.put("derivedkeylength", (long) KEY_LENGTH);

        JSONObject lock = new JSONObject();
        lock.put("type", "LOCK");
        lock.put("maxcountervalue", "5");
        JSONObject password = new JSONObject();
        password.put("minlength", "4");
        password.put("maxlength", "8");
        JSONObject policy = new JSONObject();
        policy.put("type", "biometricorpassword");   // the bank offers biometric login: a fingerprint may stand for the PIN
        JSONObject bio = new JSONObject();
        bio.put("modality", "fp");
        policy.put("biopolicy", bio);
        policy.put("lockpolicy", lock);
        policy.put("passwordpolicy", password);

        JSONObject keyParameters = new JSONObject();
        keyParameters.put("kid", spec[0] + "-" + x.serverSessionId);
        keyParameters.put("label", spec[0]);
        keyParameters.put("kty", "AES");
        keyParameters.put("keyusage", spec[1].isEmpty() ? "transactionprotection" : "otp");
        keyParameters.put("extractable", false);
        keyParameters.put("expirydate", System.currentTimeMillis() + 365 * DAY);
        keyParameters.put("authpolicy", "AT_TDS");
        keyParameters.put("channel", "CH_TDSPROV");
        keyParameters.put("protectionpolicy", policy);

        JSONObject params = new JSONObject();
        if (spec[1].equals("totp")) {
            params.put("timestep", 30L);
            params.put("startime", 0L);
            params.put("codeDigits", 6L);
            params.put("addCheckSum", false);
            params.put("truncationOffset", -1L);
        } else {
            params.put("serverOCRASuite", spec[2]);
            params.put("counter", 0L);
        }
        JSONObject otp = new JSONObject();
        otp.put("supportedalgs", spec[1]);
        otp.put(spec[1], params);
        JSONArray modes = new JSONArray();
        modes.add(spec[1].equals("ocra") && spec[0].equals("SIGN") ? "SIGNATURE" : "CHALLENGE_RESPONSE");
        otp.put("modes", modes);

        JSONObject claims = base(x, "keyderivationrequest");
        claims.put("algparameters", alg);
        claims.put("keyparameters", keyParameters);
        if (!spec[1].isEmpty()) {
            claims.put("otpparameters", otp);
        }
        return seal(x, claims, "keyderivationrequest");
    }

    /**
     * The key the device derives: SP 800-108 counter-mode KDF (AES-CMAC keyed by the key derivation
     * key) over label || 0 || server key id || device serial number, client and server session ids || nonce ||
     * key length in bits (32 bytes: the device keeps whole 32-byte blocks, and its HOTP and OCRA
     * generators use all it keeps). The device proves it holds the same key with the
     * HMAC-SHA256 of the label under it.
     */
    private void checkDerivedKey(Exchange x, String label, String response) throws Exception {
        byte[] labelBytes = label.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write(labelBytes);
        info.write(0);
        info.write(serverKeyId());
        info.write((x.deviceSn + x.clientSessionId + x.serverSessionId).getBytes(StandardCharsets.UTF_8));
        info.write(x.nonces.get(label));
        info.write(BigInteger.valueOf(KEY_LENGTH << 3).toByteArray());
        KDFCounterBytesGenerator kdf = new KDFCounterBytesGenerator(new CMac(AESEngine.newInstance()));
        kdf.init(new KDFCounterParameters(x.derivationKey, null, info.toByteArray(), 32));
        byte[] key = new byte[KEY_LENGTH];
        kdf.generateBytes(key, 0, key.length);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        if (!Base64.encode(mac.doFinal(labelBytes)).toString().equals(response)) {
            throw new IllegalStateException("the device derived another key for " + label);
        }
        x.keys.put(label, key);
    }

    private String keyConfirmation(Exchange x) throws Exception {
        JSONObject claims = base(x, "keyconfirmation");
        claims.put("messagehash", Base64.encode(MessageDigest.getInstance("SHA-256").digest(x.transcript.toByteArray())).toString());
        return seal(x, claims, "keyconfirmation");
    }

    private JSONObject base(Exchange x, String action) {
        JSONObject claims = new JSONObject();
        claims.put("version", x.version);
        claims.put("action", action);
        claims.put("serversessionid", x.serverSessionId);
        claims.put("clientsessionid", x.clientSessionId);
        claims.put("messageid", Integer.toString(++x.message));
        return claims;
    }

    private Map<String, Object> headers(Exchange x, String action) {
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("version", x.version);
        headers.put("action", action);
        headers.put("serversessionid", x.serverSessionId);
        headers.put("kid", "1");
        return headers;
    }

    /** A message under the session key: a compact JWE, dir, A256CBC-HS512, protocol headers protected. */
    private String seal(Exchange x, JSONObject claims, String action) throws Exception {
        JWEHeader header = new JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A256CBC_HS512).customParams(headers(x, action)).build();
        JWEObject jwe = new JWEObject(header, new Payload(claims.toJSONString()));
        jwe.encrypt(new DirectEncrypter(new SecretKeySpec(x.sessionKey, "AES")));
        String message = jwe.serialize();
        record(x, message);
        return message;
    }

    /** The payload of the device's answer, which must be the expected response (not a protocol status). */
    private Map<String, Object> open(Exchange x, JWEObject jwe, String expected) throws Exception {
        jwe.decrypt(new DirectDecrypter(new SecretKeySpec(x.sessionKey, "AES")));
        Map<String, Object> payload = jwe.getPayload().toJSONObject();
        if (!expected.equals(payload.get("action"))) {
            throw new IllegalStateException("device answered " + payload.get("action") + ": " + payload.get("statusmessage"));
        }
        return payload;
    }

    /** What a device's error answer says (an unsigned JWT or a JWE the server cannot open). */
    private static String status(String answer) {
        try {
            return String.valueOf(PlainJWT.parse(answer).getJWTClaimsSet().getClaim("statusmessage"));
        } catch (Exception e) {
            return answer;
        }
    }

    private static void record(Exchange x, String message) {
        x.transcript.writeBytes(message.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- plumbing

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        // Each request on a connection of its own, so each gets a TLS handshake: an Android device pools
        // connections per hostname verifier, and the SDK's verifier of a new session learns the server's DN
        // only in one (the JDK's pool would hand a new session a connection another session verified).
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        ProvisioningServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (int i = 1; i < args.length; i++) {
            String[] userInvite = args[i].split(":", 2);
            System.out.println("provision " + s.register(userInvite[0], userInvite[1]) + " for " + userInvite[0]);
        }
        System.out.println("provisioning server on port " + s.port() + ", certificate:\n"
                + java.util.Base64.getMimeEncoder().encodeToString(s.certificate.getEncoded()));
    }
}
