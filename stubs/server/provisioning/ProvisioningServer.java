/*
 * Stand-in for the token SDK's sign-in and provisioning server (stubs/): a plain replacement of the
 * OpenID Connect provider and the SCIM service the SDK's provisioning calls, on the JDK's
 * com.sun.net.httpserver, with no framework and its state in memory.
 * - OIDC: discovery at /idp/<domain>/authn/.well-known/openid-configuration, a token endpoint taking
 *   the resource-owner password grant of client "mobileclient" (username = user id, password = that
 *   user's invite code), and token revocation.
 * - SCIM: /scim/v2/Device/Provision/<id> (GET, PUT) and /scim/v2/Device/Provision/.search (POST, filter
 *   "<attribute> eq \"<value>\""), for holders of a token it issued; errors as SCIM error bodies.
 * Each registered user gets one pending provision record (device type DT_TDSV4, owner = the user).
 *
 * Start (one file, JDK only):   java stubs/server/provisioning/ProvisioningServer.java [port] [user:invite ...]
 * The app's provisioning server setting (OTP_PROVISION_SERVER_URL) then points at http://<host>:<port>.
 */
package provisioning;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProvisioningServer {
    private static final String ERROR_SCHEMA = "urn:ietf:params:scim:api:messages:2.0:Error";
    private static final String PROVISION_SCHEMA = "urn:hid:scim:api:idp:2.0:Provision";
    private static final String PROVISION_PATH = "/scim/v2/Device/Provision/";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> invites = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Provision records by id, as the JSON text last written. */
    private final Map<String, String> provisions = new ConcurrentHashMap<>();

    private ProvisioningServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/idp/", this::oidc);
        server.createContext("/scim/", this::scim);
    }

    public static ProvisioningServer start(int port) throws IOException {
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

    /** Registers a user with the invite code it signs in with; returns the id of its pending provision. */
    public String register(String userId, String invite) {
        invites.put(userId, invite);
        String id = newId();
        provisions.put(id, "{\"id\":\"" + id + "\",\"schemas\":[\"" + PROVISION_SCHEMA + "\"],\"deviceType\":\"DT_TDSV4\","
                + "\"owner\":{\"value\":\"" + json(userId) + "\"},\"description\":\"pending\"}");
        return id;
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
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/idp/" + m.group(1) + "/authn";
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
                if (!"password".equals(form.get("grant_type"))) {
                    send(exchange, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
                } else if (user == null || form.get("password") == null || !form.get("password").equals(invites.get(user))) {
                    send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"unknown user or invite code\"}");
                } else {
                    String token = newId();
                    tokens.put(token, user);
                    send(exchange, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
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
        if (!path.startsWith(PROVISION_PATH)) {
            error(exchange, 404, null, "no resource at " + path);
            return;
        }
        String id = path.substring(PROVISION_PATH.length());
        if (id.equals(".search") && method.equals("POST")) {
            List<String> found = new ArrayList<>();
            Matcher f = Pattern.compile("\"filter\"\\s*:\\s*\"([\\w.]+) eq \\\\\"([^\\\\\"]*)\\\\\"\"").matcher(body);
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
            provisions.put(id, body);
            send(exchange, 200, "application/scim+json", body);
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
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ProvisioningServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (int i = 1; i < args.length; i++) {
            String[] userInvite = args[i].split(":", 2);
            System.out.println("provision " + s.register(userInvite[0], userInvite[1]) + " for " + userInvite[0]);
        }
        System.out.println("provisioning server on port " + s.port());
    }
}
