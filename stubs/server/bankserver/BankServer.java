/*
 * Stand-in for the bank's server (stubs/): a small working replacement of the server the app talks to,
 * on the JDK's com.sun.net.httpserver, with no framework. It keeps its state in memory (users, their
 * clients and accounts, web sessions with CSRF tokens, Flik payment requests that change when paid or
 * rejected, OpenPay bills, security questions and answers, quick-balance tokens, push registrations)
 * and computes every answer from the request and that state. Request and response shapes are the
 * ones the app's callers read (models in com.dratarel.mobile.model.* and com.dratarel.mobile.hybrid.model.*,
 * the Retrofit services in data/network, the tasks). Web pages are plain HTML.
 *
 * Start (one file, JDK only):   java stubs/server/bankserver/BankServer.java [port] [context]
 * The app reaches it through mobile.http.scheme=http, mobile.http.authority=<host>:<port>,
 * mobile.http.context=<context> (default "bank").
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BankServer {

    // ---------------------------------------------------------------- state

    static final class Account {
        final String id, iban, type, currency, nickname;
        BigDecimal balance;
        BigDecimal waitingOrders = BigDecimal.ZERO;
        final List<Transaction> transactions = new ArrayList<>();
        Account(String id, String iban, String type, String currency, String nickname, String balance) {
            this.id = id; this.iban = iban; this.type = type; this.currency = currency; this.nickname = nickname;
            this.balance = new BigDecimal(balance);
        }
    }

    /** type: 1 outgoing payment, 2 inflow, 3 card payment, 4 fee (as the app colours them). */
    record Transaction(String details, BigDecimal amount, String currency, Date date, int type) {}

    static final class Client {
        final int id; final String name; final String phone;
        final List<Account> accounts = new ArrayList<>();
        final Map<String, boolean[]> permissions = new LinkedHashMap<>(); // documentType -> prepare, sign, send
        boolean flikActivated;
        int openEinvoices;
        Client(int id, String name, String phone) { this.id = id; this.name = name; this.phone = phone; }
        boolean canPrepare(String documentType) {
            boolean[] p = permissions.get(documentType);
            return p != null && p[0];
        }
    }

    static final class User {
        final String username, contractNumber; String password; String email;
        final int trusteeId;
        final List<Client> clients = new ArrayList<>();
        int currentClient;
        boolean blocked, pinBlocked, gdprAccepted;
        String registrationId, tokenSerial;
        final Map<Integer, String> answers = new LinkedHashMap<>(); // questionId -> answer
        User(String username, String password, String email, int trusteeId, String contractNumber) {
            this.username = username; this.password = password; this.email = email; this.trusteeId = trusteeId;
            this.contractNumber = contractNumber;
        }
        Client client(int id) {
            for (Client c : clients) if (c.id == id) return c;
            return null;
        }
    }

    static final class Session {
        final String id, csrf; final User user; long expires;
        Session(String id, String csrf, User user, long expires) { this.id = id; this.csrf = csrf; this.user = user; this.expires = expires; }
    }

    static final class PaymentRequest {
        final String id; final Client creditor, debtor; final BigDecimal amount; final String currency, purpose;
        String status = "PREPARED"; Date statusTime = new Date(); final Date expires;
        String paymentDocId;
        PaymentRequest(String id, Client creditor, Client debtor, BigDecimal amount, String currency, String purpose, Date expires) {
            this.id = id; this.creditor = creditor; this.debtor = debtor; this.amount = amount; this.currency = currency;
            this.purpose = purpose; this.expires = expires;
        }
    }

    /** An OpenPay bill, found by its six-digit authorization code. */
    static final class Bill {
        final String code, creditorName, creditorIban, reference, purpose; final BigDecimal amount;
        String draftId; boolean paid;
        Bill(String code, String creditorName, String creditorIban, String reference, String purpose, String amount) {
            this.code = code; this.creditorName = creditorName; this.creditorIban = creditorIban; this.reference = reference;
            this.purpose = purpose; this.amount = new BigDecimal(amount);
        }
    }

    record JwtGrant(User user, Client client, long expires) {}

    /** A Flik payment prepared on its page, waiting for the signature of its challenge. */
    record UnsignedPayment(Client from, Client to, BigDecimal amount, String purpose, String challenge) {}

    /** A PSD2 consent a third party asks for; given when the user signed it. */
    static final class Consent {
        final String id, provider, challenge; User user;
        Consent(String id, String provider, String challenge) { this.id = id; this.provider = provider; this.challenge = challenge; }
    }

    record Location(String docId, int typeId, String name, String address, double lat, double lon, String phone, String openTime) {}

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, PaymentRequest> requests = new LinkedHashMap<>();
    final Map<String, Bill> bills = new LinkedHashMap<>();
    final Map<String, JwtGrant> jwts = new LinkedHashMap<>();
    final Map<String, String> pushRegistrations = new LinkedHashMap<>(); // cloudId -> username ("" before login)
    final List<Location> locations = new ArrayList<>();
    final Map<String, UnsignedPayment> unsignedPayments = new LinkedHashMap<>();
    final Map<String, Consent> consents = new LinkedHashMap<>();
    final Map<String, User> authenticatorLogins = new LinkedHashMap<>(); // responseId -> user
    /** Marker type ids as the app knows them (500 ATM, 502 kiosk, 503 partner, others branches), with their text ids. */
    final Map<Integer, String> markerTypes = new java.util.TreeMap<>(Map.of(501, "geolocator_type_branch", 500, "geolocator_type_atm"));
    final String[] questions = {"Your first pet's name?", "Your mother's maiden name?", "The town you were born in?",
            "Your first school?", "Your favourite book?"};
    /** Lowest app version that may log in; "version" of the version checks is compared with it. */
    String minVersion = "1.0";
    String appStoreUrl = "https://play.google.com/store/apps";
    long sessionMillis = 10 * 60 * 1000L;
    long jwtMillis = 90L * 24 * 3600 * 1000;
    final SecureRandom random = new SecureRandom();
    int nextId = 1000;

    /**
     * The server that issued the users' mobile tokens (the token SDK's sign-in and provisioning
     * server) and checks their one-time passwords: the bank asks it about an OTP of the token
     * registered with it under the user's id and the token's serial number, and about a signature
     * (the token's challenge-response, OCRA) of a challenge the bank gave.
     */
    public interface TokenAuthority {
        boolean verifyOtp(String user, String serialNumber, String otp) throws Exception;

        boolean verifyResponse(String user, String serialNumber, String challenge, String response) throws Exception;
    }

    /** Unset, the bank knows only the tokens it activated itself and checks an OTP's or signature's form alone. */
    volatile TokenAuthority tokenAuthority;

    public void joinTokenAuthority(TokenAuthority authority) {
        tokenAuthority = authority;
    }

    private HttpServer http;
    private final String context;

    BankServer(String context) {
        this.context = "/" + context.replaceAll("^/+|/+$", "");
        seed();
    }

    /** The bank's books at start: two customers with a client each, accounts, a bill, branches. */
    private void seed() {
        User ana = new User("ana", "ana123", "ana@example.com", 1, "FLIK-0001");
        Client anaClient = new Client(8, "Ana Novak", "+38640111222");
        anaClient.accounts.add(new Account("346", "SI56010000003400030", "TRANSACTION_ACCOUNT", "EUR", "Ana - current", "1520.40"));
        anaClient.accounts.add(new Account("347", "SI56010000003400048", "SAVINGS_ACCOUNT", "EUR", "Ana - savings", "5000.00"));
        for (String t : new String[]{"POFLIK", "POFLIKPOS", "POFLIKREQ", "POSEPA"}) anaClient.permissions.put(t, new boolean[]{true, true, true});
        anaClient.flikActivated = true;
        anaClient.openEinvoices = 2;
        Client anaCompany = new Client(9, "Novak d.o.o.", "+38640111333");
        anaCompany.accounts.add(new Account("360", "SI56010000003600012", "TRANSACTION_ACCOUNT", "EUR", "Company", "12000.00"));
        anaCompany.permissions.put("POSEPA", new boolean[]{true, false, false});
        ana.clients.add(anaClient); ana.clients.add(anaCompany); ana.currentClient = 8;
        ana.registrationId = "ANA-REG-1"; ana.tokenSerial = "TOK0000001";
        ana.answers.put(0, "rex"); ana.answers.put(2, "ljubljana"); ana.answers.put(4, "dune");
        anaClient.accounts.get(0).transactions.add(new Transaction("Salary", new BigDecimal("1800.00"), "EUR", new Date(), 2));
        anaClient.accounts.get(0).waitingOrders = new BigDecimal("120.00");
        users.put(ana.username, ana);

        User bor = new User("bor", "bor123", "bor@example.com", 2, "FLIK-0002");
        Client borClient = new Client(12, "Bor Kranjc", "+38641999888");
        borClient.accounts.add(new Account("512", "SI56020000005120077", "TRANSACTION_ACCOUNT", "EUR", "Bor - current", "310.00"));
        for (String t : new String[]{"POFLIK", "POFLIKREQ"}) borClient.permissions.put(t, new boolean[]{true, true, true});
        bor.clients.add(borClient); bor.currentClient = 12;
        bor.registrationId = "BOR-REG-1";
        users.put(bor.username, bor);

        // Cene is blocked (too many wrong passwords) until reactivated by the answers to his security questions
        User cene = new User("cene", "cene123", "cene@example.com", 3, "FLIK-0003");
        Client ceneClient = new Client(14, "Cene Zupan", "+38631555444");
        ceneClient.accounts.add(new Account("620", "SI56030000006200011", "TRANSACTION_ACCOUNT", "EUR", "Cene - current", "95.00"));
        cene.clients.add(ceneClient); cene.currentClient = 14;
        cene.blocked = true;
        cene.answers.put(1, "horvat"); cene.answers.put(3, "prule"); cene.answers.put(4, "kekec");
        users.put(cene.username, cene);

        // Bor asked Ana for 25 EUR through Flik
        PaymentRequest r = new PaymentRequest(newId("RQ"), borClient, anaClient, new BigDecimal("25.00"), "EUR", "Concert ticket",
                new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        requests.put(r.id, r);

        bills.put("123456", new Bill("123456", "Power Supply Ltd", "SI56100000001234567", "SI12 2024-0001", "Electricity 01/2024", "48.70"));

        locations.add(new Location("L1", 501, "Branch Center", "Main street 1, Ljubljana", 46.0511, 14.5051, "+38614700000", "8-17"));
        locations.add(new Location("L2", 500, "ATM Station", "Station square 2, Ljubljana", 46.0582, 14.5108, "", "0-24"));
        locations.add(new Location("L3", 501, "Branch Maribor", "Square 3, Maribor", 46.5547, 15.6459, "+38622200000", "8-16"));
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // ---------------------------------------------------------------- start

    public static BankServer start(int port, String context) throws IOException {
        BankServer server = new BankServer(context);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext(server.context, server::handle);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String context = args.length > 1 ? args[1] : "bank";
        BankServer server = start(port, context);
        System.out.println("Bank server stand-in on http://127.0.0.1:" + server.port() + server.context
                + "  (users ana/ana123, bor/bor123, cene/cene123 blocked)");
    }

    // ---------------------------------------------------------------- request plumbing

    static final class Req {
        final HttpExchange ex; final String method, path; final Map<String, List<String>> query; final String body;
        Req(HttpExchange ex, String path, String body) {
            this.ex = ex; this.method = ex.getRequestMethod(); this.path = path; this.body = body;
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
        }
        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> json() {
            Object o = body.isBlank() ? null : Json.parse(body);
            return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
        }
        Map<String, List<String>> form() {
            return parseQuery(body);
        }
    }

    record Resp(int code, String type, byte[] body, Map<String, String> headers) {
        static Resp json(int code, Object value) {
            return new Resp(code, "application/json;charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
        }
        static Resp text(int code, String text) {
            return new Resp(code, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
        }
        static Resp html(int code, String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                    + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + esc(title) + "</h1>"
                    + bodyHtml + "</body></html>";
            return new Resp(code, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
        }
        static Resp empty(int code) {
            return new Resp(code, null, new byte[0], new LinkedHashMap<>());
        }
        Resp with(String header, String value) {
            headers.put(header, value);
            return this;
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8);
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The error body the app's Retrofit handler reads: a JSON list of messages. */
    static Resp messages(int code, String domain, String messageCode, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", messageCode);
        m.put("domain", domain);
        m.put("description", description);
        return Resp.json(code, List.of(m));
    }

    /** The error shape of the JsonData answers (errorCode / errorMessage). */
    static Resp jsonDataError(String errorCode, String errorMessage) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", errorCode);
        m.put("errorMessage", errorMessage);
        m.put("data", List.of());
        return Resp.json(200, m);
    }

    static Resp jsonData(Map<String, Object> item) {
        return jsonDataList(List.of(item));
    }

    static Resp jsonDataList(List<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", items);
        return Resp.json(200, m);
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            String path = ex.getRequestURI().getPath().substring(context.length());
            path = "/" + path.replaceAll("^/+", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(ex, path, body);
            synchronized (this) {
                resp = route(req);
            }
        } catch (IllegalArgumentException e) {
            resp = messages(400, "VALIDATION", "BAD_REQUEST", e.getMessage());
        } catch (Exception e) {
            resp = messages(500, "TECHNICAL", "SERVER_ERROR", String.valueOf(e));
        }
        for (Map.Entry<String, String> h : resp.headers().entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        if (resp.type() != null) ex.getResponseHeaders().set("Content-Type", resp.type());
        if (resp.code() == 204 || resp.body().length == 0) {
            ex.sendResponseHeaders(resp.code(), -1);
        } else {
            ex.sendResponseHeaders(resp.code(), resp.body().length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body());
            }
        }
        ex.close();
    }

    Resp route(Req r) throws Exception {
        String p = r.path;
        String[] seg = p.substring(1).split("/");
        switch (r.method + " " + p) {
            case "GET /mobile/is-version-supported": return Resp.text(200, String.valueOf(versionSupported(r.q("version"))));
            case "GET /mobile/prelogin-information": return preloginInformation(r);
            case "GET /mobile/prelogin_banners": return banners(r);
            case "GET /mobile/otpResultPhishingLabelData": return phishingLabel();
            case "GET /accounts/prelogin/quickBalance/getAccountSummary": return quickBalance(r);
            case "GET /accounts/quick_balance_request": return quickBalanceRequest(r);
            case "GET /auth/login": return loginPage(r, null);
            case "POST /auth/login": return login(r);
            case "POST /auth/logout": return logout(r);
            case "GET /home": return home(r);
            case "GET /mobile/client_selector": case "POST /mobile/client_selector": return clientSelector(r);
            case "GET /demo": return demoPage();
            case "GET /auth/authenticator": return authenticatorWaiting(r);
            case "GET /psd2/consent": case "POST /psd2/consent": return psd2Consent(r);
            case "GET /getCsrfToken": return csrfToken(r);
            case "POST /extendSession": return extendSession(r);
            case "GET /mobile/getMenuItemsCount": return menuItemsCount(r);
            case "GET /mobile/notification_register": return notificationRegister(r);
            case "GET /gdpr_state": return gdprState(r, false);
            case "POST /gdpr_state": return gdprState(r, true);
            case "POST /mobile/oath/provision/activate": return activateToken(r);
            case "POST /mobile/oath/verifyOtp": return verifyOtp(r);
            case "GET /flik/getFlikClientData": return flikClientData(r);
            case "GET /flik/settings": case "POST /flik/settings": return flikSettings(r);
            case "GET /flik/payment": case "POST /flik/payment": return flikPayment(r);
            case "GET /flik/open_request": case "POST /flik/open_request": return flikOpenRequest(r);
            case "GET /flik/payment/request": case "POST /flik/payment/request": return flikPayRequest(r);
            case "GET /api/flik/v1/paymentRequests": return paymentRequests(r);
            case "POST /api/up/v2/openPay/prepare": return openPayPrepare(r);
            case "GET /payments/openpay/confirm": case "POST /payments/openpay/confirm": return openPayConfirm(r);
            case "GET /api/ees/v4/trustee/licences": return licences(r);
            case "POST /api/eets/v1/trustees/reactivation/checkCredentials": return checkCredentials(r);
            case "GET /api/eets/v1/trustees/reactivation/questions": return securityQuestions(r);
            case "GET /mobile/geo-locator/marker-types": return markerTypes();
            case "GET /mobile/geo-locator/location-list-all": return locationList(null);
            case "GET /mobile/geo-locator/location-list": return locationList(r);
            default: break;
        }
        // api/flik/v1/paymentRequests/{id}/reject|createPayment
        if (seg.length == 6 && p.startsWith("/api/flik/v1/paymentRequests/") && r.method.equals("POST")) {
            return flikRequestAction(r, seg[4], seg[5]);
        }
        // api/eets/v1/trustees/{id}/reactivation[/reactivate|/unblockPin]
        if (seg.length >= 6 && seg.length <= 7 && p.startsWith("/api/eets/v1/trustees/") && seg[5].equals("reactivation")) {
            return reactivation(r, seg[4], seg.length > 6 ? seg[6] : null);
        }
        return messages(404, "TECHNICAL", "NOT_FOUND", "No such resource: " + r.method + " " + p);
    }

    // ---------------------------------------------------------------- sessions

    Session session(Req r) {
        String cookie = r.header("Cookie");
        if (cookie == null) return null;
        for (String c : cookie.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("SESSION")) {
                Session s = sessions.get(kv[1]);
                if (s != null && s.expires < System.currentTimeMillis()) {
                    sessions.remove(s.id);
                    return null;
                }
                return s;
            }
        }
        return null;
    }

    static Resp unauthorized() {
        return messages(401, "SECURITY", "SESSION_REQUIRED", "No active session");
    }

    Client ownedClient(Session s, String contractOwnerId) {
        if (contractOwnerId == null) throw new IllegalArgumentException("contractOwnerId is required");
        return s.user.client(Integer.parseInt(contractOwnerId));
    }

    // ---------------------------------------------------------------- version, prelogin

    /** Compares dotted versions part by part, numerically: 2.10 is newer than 2.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D.*", "").isEmpty() ? "0" : x[i].replaceAll("\\D.*", "")) : 0;
            int yi = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D.*", "").isEmpty() ? "0" : y[i].replaceAll("\\D.*", "")) : 0;
            if (xi != yi) return Integer.compare(xi, yi);
        }
        return 0;
    }

    boolean versionSupported(String version) {
        if (version == null || version.isBlank() || "null".equals(version)) throw new IllegalArgumentException("version is required");
        return compareVersions(version, minVersion) >= 0;
    }

    Resp preloginInformation(Req r) {
        boolean supported = versionSupported(r.q("version"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isVersionSupported", supported);
        if (!supported) {
            m.put("messageTitle", "Update required");
            m.put("messageBody", "Version " + r.q("version") + " is no longer supported. Please install version " + minVersion + " or newer.");
            m.put("appStoreUrl", appStoreUrl);
        }
        m.put("noticeMessages", List.of());
        return Resp.json(200, m);
    }

    Resp banners(Req r) {
        String lang = r.q("lang") == null ? "en" : r.q("lang");
        List<Map<String, Object>> items = new ArrayList<>();
        // The app opens a banner's link in the browser: it names this server in full.
        String base = "http://" + r.header("Host") + context;
        String[][] banners = {{"Flik payments", base + "/flik/payment"}, {"OpenPay bills", base + "/payments/openpay/confirm"}};
        for (String[] b : banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("encodedImage", java.util.Base64.getEncoder().encodeToString(bannerImage(b[0] + " (" + lang + ")")));
            m.put("bannerUrl", b[1]);
            items.add(m);
        }
        return jsonDataList(items);
    }

    static byte[] bannerImage(String text) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0x1F4E79));
            g.fillRect(0, 0, 320, 80);
            g.setColor(java.awt.Color.WHITE);
            g.drawString(text, 16, 44);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception | Error e) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }

    Resp phishingLabel() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("otpResultPhishingWarningLabelDisplayed", true);
        m.put("otpResultPhishingLabelText_en", "<b>Never</b> tell this code to anyone who calls you.");
        m.put("otpResultPhishingLabelText_sl", "<b>Nikoli</b> ne povejte te kode nikomur, ki vas pokliče.");
        return Resp.json(200, m);
    }

    // ---------------------------------------------------------------- quick balance

    Resp quickBalanceRequest(Req r) {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        Client c = s.user.client(s.user.currentClient);
        String jwtId = token(12);
        jwts.put(jwtId, new JwtGrant(s.user, c, System.currentTimeMillis() + jwtMillis));
        return Resp.html(200, "Quick balance enabled",
                "<p>Quick balance is on for " + esc(c.name) + ".</p><p id=\"jwtId\">" + jwtId + "</p>"
                        + "<script>if (window.WebAPI) WebAPI.onSetJwtToken('{\"data\":[{\"jwtId\":\"" + jwtId + "\"}]}');</script>");
    }

    Resp quickBalance(Req r) {
        String jwtId = r.q("jwtId");
        Map<String, Object> m = new LinkedHashMap<>();
        JwtGrant g = jwtId == null ? null : jwts.get(jwtId);
        if (g == null) {
            m.put("status", "SHOW_INSTRUCTIONS");
            return Resp.json(200, m);
        }
        if (g.expires() < System.currentTimeMillis()) {
            jwts.remove(jwtId);
            m.put("status", "JWT_EXPIRED");
            return Resp.json(200, m);
        }
        if (g.user().blocked || g.client().accounts.isEmpty() || !g.user().clients.contains(g.client())) {
            m.put("status", "PERMISSION_ERROR");
            return Resp.json(200, m);
        }
        Account main = g.client().accounts.get(0);
        m.put("status", "OK");
        m.put("accountNickname", main.nickname);
        m.put("mainCurrency", main.currency);
        List<Map<String, Object>> balances = new ArrayList<>();
        Map<String, BigDecimal> byCurrency = new LinkedHashMap<>();
        byCurrency.put(main.currency, main.balance);
        for (Map.Entry<String, BigDecimal> e : byCurrency.entrySet()) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("currency", e.getKey());
            b.put("currentBalance", e.getValue().setScale(2).toPlainString());
            balances.add(b);
        }
        m.put("balances", balances);
        List<Map<String, Object>> tx = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        for (int i = main.transactions.size() - 1; i >= 0 && tx.size() < 5; i--) {
            Transaction t = main.transactions.get(i);
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("paymentDetails", t.details());
            x.put("amount", t.amount().setScale(2).toPlainString());
            x.put("currency", t.currency());
            x.put("dueDate", day.format(t.date()));
            x.put("type", t.type());
            tx.add(x);
        }
        m.put("transactions", tx);
        m.put("waitingOrders", main.waitingOrders.signum() == 0 ? "" : main.waitingOrders.setScale(2).toPlainString());
        return Resp.json(200, m);
    }

    // ---------------------------------------------------------------- web login, home, session

    Resp redirectToLogin() {
        return Resp.empty(302).with("Location", context + "/auth/login");
    }

    Resp loginPage(Req r, String error) {
        // Asked with dratarelOneAuth=true, the page offers the login through the authenticator app (its request's id).
        String responseId = "true".equals(r.q("dratarelOneAuth")) ? token(8) : "";
        String form = (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"" + context + "/auth/login\">"
                + "<label>User <input name=\"user\" id=\"user\"></label>"
                + "<label>Password <input name=\"password\" id=\"password\" type=\"password\"></label>"
                + "<input type=\"hidden\" name=\"postLoginRedirectUrl\"><input type=\"hidden\" name=\"authenticationType\">"
                + "<input type=\"hidden\" name=\"responseId\" value=\"" + responseId + "\">"
                + "<button type=\"submit\">Log in</button></form>"
                // In the app, a user of the mobile token logs in with its PIN on the app's own screen.
                + "<button id=\"token\" hidden onclick=\"WebAPI.onLoginPin('{}')\">Log in with the mobile token</button>"
                // ... a blocked user reactivates on the app's reactivation form
                + "<button id=\"reactivation\" hidden onclick=\"WebAPI.doNativeFragmentLoad('{&quot;data&quot;:[{&quot;view&quot;:&quot;ReactivationFormStepOneFragment&quot;}]}')\">Reactivate a blocked user</button>"
                + (responseId.isEmpty() ? "" : "<button id=\"authenticator\" hidden onclick=\"WebAPI.onDratarelOneLogin('{&quot;data&quot;:[{&quot;polling&quot;:false,&quot;responseId&quot;:&quot;"
                        + responseId + "&quot;}]}')\">Log in with the authenticator app</button>")
                + "<script>if (window.WebAPI) document.querySelectorAll('button[hidden]').forEach(function (b) { b.hidden = false; });</script>"
                // The app's native side calls mbank.native.webCall("login", {user, password, ...}) after an OTP-PIN login,
                // and {user, authenticationType} for the authenticator app's.
                + "<script>window.mbank = window.mbank || {}; mbank.native = {webCall: function (cmd, args) {"
                + " if (cmd === 'login') { var f = document.forms[0]; f.user.value = args.user; f.password.value = args.password || '';"
                + " f.postLoginRedirectUrl.value = args.postLoginRedirectUrl || '';"
                + " f.authenticationType.value = args.authenticationType || ''; f.submit(); } }};</script>";
        return Resp.html(200, "Log in", form);
    }

    Resp login(Req r) throws Exception {
        boolean isJson = r.header("Content-Type") != null && r.header("Content-Type").startsWith("application/json");
        String username, password, redirect = null;
        if (isJson) {
            Map<String, Object> j = r.json();
            username = (String) j.get("user");
            password = (String) j.get("password");
            redirect = (String) j.get("postLoginRedirectUrl");
        } else {
            Map<String, List<String>> f = r.form();
            username = f.containsKey("user") ? f.get("user").get(0) : null;
            password = f.containsKey("password") ? f.get("password").get(0) : null;
            redirect = f.containsKey("postLoginRedirectUrl") && !f.get("postLoginRedirectUrl").get(0).isEmpty() ? f.get("postLoginRedirectUrl").get(0) : null;
        }
        User u = username == null ? null : users.get(username);
        if (!isJson && "cloudcertificate".equals(field(r.form(), "authenticationType"))) return authenticatorLogin(r, u);
        // A user of a mobile token logs in with its one-time password instead of the password.
        boolean tokenLogin = u != null && password != null && tokenAuthority != null
                && tokenAuthority.verifyOtp(username, isJson ? (String) r.json().get("serialNumber") : null, password);
        String error = u == null || password == null || !password.equals(u.password) && !tokenLogin ? "Wrong user name or password"
                : u.blocked ? "The user is blocked; use reactivation" : null;
        if (error != null) {
            return isJson ? messages(401, "SECURITY", "LOGIN_FAILED", error) : loginPage(r, error);
        }
        Session s = new Session(token(16), token(16), u, System.currentTimeMillis() + sessionMillis);
        sessions.put(s.id, s);
        String cookie = "SESSION=" + s.id + "; Path=" + context + "; HttpOnly";
        if (isJson) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("redirect", redirect == null ? "/home" : "/" + redirect);
            return jsonData(m).with("Set-Cookie", cookie);
        }
        return Resp.empty(302).with("Location", context + (redirect == null ? "/home" : "/" + redirect)).with("Set-Cookie", cookie);
    }

    Resp home(Req r) {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        StringBuilder b = new StringBuilder("<p>Welcome, " + esc(s.user.username) + "</p>");
        for (Client c : s.user.clients) {
            b.append("<h2>").append(esc(c.name)).append("</h2><ul>");
            for (Account a : c.accounts) {
                b.append("<li>").append(esc(a.nickname)).append(" ").append(a.iban).append(": ")
                        .append(a.balance.setScale(2).toPlainString()).append(" ").append(a.currency).append("</li>");
            }
            b.append("</ul>");
        }
        // In the app, Flik opens natively.
        b.append("<button id=\"flik\" hidden onclick=\"WebAPI.doNativeFragmentLoad('{&quot;data&quot;:[{&quot;view&quot;:&quot;FlikMainView&quot;}]}')\">Flik</button>"
                + "<script>if (window.WebAPI) document.getElementById('flik').hidden = false;</script>");
        // In the app, OpenPay, the instant payment actions and the new instant payments feature open natively too.
        b.append("<div id=\"native\" hidden>" + nativeButton("openPay", "OpenPay") + nativeButton("instantPayment", "Instant payment")
                + nativeButton("ipqrFeature", "New: instant payments by QR code") + "</div>"
                + "<script>if (window.WebAPI) document.getElementById('native').hidden = false;</script>");
        // In the app: the session has begun, its client, the post-login menu, and the page itself.
        b.append("<script>if (window.WebAPI) { WebAPI.onSessionStart('{}');"
                + " WebAPI.onGetAccounts('{\"data\":[{\"clientId\":\"" + s.user.currentClient + "\"}]}');"
                + " WebAPI.onLoadMenu('{\"data\":[{\"type\":\"NativeClientInfo\"},"
                + "{\"type\":\"Native\",\"text\":\"flik_menu_label_flik\",\"view\":\"flik\"},"
                + "{\"type\":\"Native\",\"text\":\"common_title_settings\",\"view\":\"settings\"},"
                + "{\"type\":\"Action\",\"text\":\"common_instantpayment_label_scan\",\"view\":\"IPScan\"},"
                + "{\"type\":\"Action\",\"text\":\"common_instantpayment_label_show_code\",\"view\":\"IPShow\"}]}');"
                + " WebAPI.onPageLoaded('{\"data\":[{\"pageName\":\"home\",\"title\":\"Home\"}]}'); }</script>");
        return Resp.html(200, "Home", b.toString());
    }

    /** A page button that opens the app's native view of that name (its id is the view's name). */
    static String nativeButton(String view, String text) {
        return "<button id=\"" + view + "\" onclick=\"WebAPI.doNativeFragmentLoad('{&quot;data&quot;:[{&quot;view&quot;:&quot;"
                + view + "&quot;}]}')\">" + esc(text) + "</button>";
    }

    /** The user's clients, one button each; the one chosen becomes the current client, and home tells the app. */
    Resp clientSelector(Req r) {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        if (r.method.equals("POST")) {
            Client chosen = s.user.client(Integer.parseInt(r.form().getOrDefault("client", List.of("0")).get(0)));
            if (chosen == null) throw new IllegalArgumentException("The client does not belong to this user");
            s.user.currentClient = chosen.id;
            return Resp.empty(302).with("Location", context + "/home");
        }
        StringBuilder b = new StringBuilder();
        for (Client c : s.user.clients) {
            b.append("<form method=\"post\"><input type=\"hidden\" name=\"client\" value=\"").append(c.id).append("\">")
                    .append("<button type=\"submit\">").append(esc(c.name)).append(c.id == s.user.currentClient ? " (current)" : "")
                    .append("</button></form>");
        }
        b.append("<script>if (window.WebAPI) WebAPI.onPageLoaded('{\"data\":[{\"pageName\":\"client_selector\",\"title\":\"Clients\"}]}');</script>");
        return Resp.html(200, "Clients", b.toString());
    }

    /** The app's demo (mobile.demo.app.url): a page about the app that needs no login. */
    Resp demoPage() {
        return Resp.html(200, "Demo", "<p>See your accounts and their balance, pay bills by scanning the payment slip,"
                + " and confirm payments with the mobile token.</p><p><a href=\"" + context + "/auth/login\">Log in</a></p>");
    }

    /** The token is the whole body; without a session the body is empty, which the app reads as 401. */
    Resp csrfToken(Req r) {
        Session s = session(r);
        return Resp.text(200, s == null ? "" : s.csrf);
    }

    boolean csrfMatches(Session s, Req r) {
        String t = r.header("X-CSRF-Token");
        if (t == null && r.body.startsWith("{")) t = (String) r.json().get("_csrf_token");
        return s.csrf.equals(t);
    }

    Resp extendSession(Req r) {
        Session s = session(r);
        if (s == null) return unauthorized();
        if (!csrfMatches(s, r)) return messages(403, "SECURITY", "CSRF", "Invalid CSRF token");
        s.expires = System.currentTimeMillis() + sessionMillis;
        return Resp.empty(200);
    }

    Resp logout(Req r) {
        Session s = session(r);
        if (s == null) return unauthorized();
        if (!csrfMatches(s, r)) return messages(403, "SECURITY", "CSRF", "Invalid CSRF token");
        sessions.remove(s.id);
        return Resp.empty(200).with("Set-Cookie", "SESSION=; Path=" + context + "; Max-Age=0");
    }

    Resp menuItemsCount(Req r) {
        Session s = session(r);
        if (s == null) return unauthorized();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userOpenEinvoices", String.valueOf(s.user.client(s.user.currentClient).openEinvoices));
        return jsonData(m);
    }

    Resp notificationRegister(Req r) {
        String cloudId = r.q("cloudId");
        if (cloudId == null || cloudId.isBlank()) return jsonDataError("MISSING_CLOUD_ID", "cloudId is required");
        if (r.q("provider") == null) return jsonDataError("MISSING_PROVIDER", "provider is required");
        Session s = session(r);
        pushRegistrations.put(cloudId, s == null ? "" : s.user.username);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cloudId", cloudId);
        m.put("registered", true);
        return jsonData(m);
    }

    Resp gdprState(Req r, boolean accept) {
        Session s = session(r);
        if (s == null) return unauthorized();
        if (accept) s.user.gdprAccepted = !"false".equals(r.q("accepted"));
        return Resp.text(200, String.valueOf(s.user.gdprAccepted));
    }

    // ---------------------------------------------------------------- token activation and OTP check

    Resp activateToken(Req r) {
        Map<String, Object> j = r.json();
        String registrationId = (String) j.get("registrationId");
        String otp = (String) j.get("otp");
        User u = null;
        for (User x : users.values()) if (x.registrationId != null && x.registrationId.equals(registrationId)) u = x;
        if (u == null) return jsonDataError("UNKNOWN_REGISTRATION", "No activation is pending for this registration id");
        if (otp == null || !otp.matches("\\d{6,8}")) return jsonDataError("INVALID_OTP", "The activation code is not valid");
        u.tokenSerial = String.format("TOK%07d", u.trusteeId * 1000 + nextId++ % 1000);
        u.pinBlocked = false;
        Map<String, Object> m = new LinkedHashMap<>(j);
        m.put("serialNumber", u.tokenSerial);
        m.put("username", u.username);
        return Resp.json(200, m);
    }

    Resp verifyOtp(Req r) throws Exception {
        Map<String, Object> j = r.json();
        String authId = (String) j.get("authId");
        String serial = (String) (j.get("serialNumber") != null ? j.get("serialNumber") : j.get("tokenSerialNumber"));
        String otp = (String) j.get("otp");
        User u = authId == null ? null : users.get(authId);
        if (u == null) return jsonDataError("UNKNOWN_USER", "Unknown user");
        if (tokenAuthority != null) {
            return tokenAuthority.verifyOtp(authId, serial, otp) ? jsonDataList(List.of())
                    : jsonDataError("INVALID_OTP", "The one-time password is not valid");
        }
        if (u.tokenSerial == null || !u.tokenSerial.equals(serial)) return jsonDataError("UNKNOWN_TOKEN", "The token is not registered to this user");
        if (u.pinBlocked) return jsonDataError("PIN_BLOCKED", "The token PIN is blocked");
        if (otp == null || !otp.matches("\\d{6,8}")) return jsonDataError("INVALID_OTP", "The one-time password is not valid");
        return jsonDataList(List.of());
    }

    // ---------------------------------------------------------------- Flik

    static Map<String, Object> party(Client c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("customerName", c.name);
        m.put("iban", c.accounts.isEmpty() ? null : c.accounts.get(0).iban);
        return m;
    }

    void expire(PaymentRequest pr) {
        if ("PREPARED".equals(pr.status) && pr.expires.getTime() < System.currentTimeMillis()) {
            pr.status = "EXPIRED";
            pr.statusTime = pr.expires;
        }
    }

    Map<String, Object> requestJson(PaymentRequest pr, Client viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", pr.id);
        m.put("amount", pr.amount);
        m.put("currency", pr.currency);
        m.put("purpose", pr.purpose);
        m.put("status", pr.status);
        m.put("statusTimestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).format(pr.statusTime));
        m.put("myRole", pr.creditor == viewer ? "CREDIT" : "DEBIT");
        m.put("paymentDebtor", party(pr.debtor));
        m.put("paymentCreditor", party(pr.creditor));
        return m;
    }

    Resp flikClientData(Req r) {
        Session s = session(r);
        if (s == null) return unauthorized();
        User u = s.user;
        boolean change = Boolean.parseBoolean(r.q("changeClientIfNecessary"));
        Client wanted = r.q("clientId") == null ? u.client(u.currentClient) : u.client(Integer.parseInt(r.q("clientId")));
        if (wanted == null) return messages(403, "PERMISSION", "UNKNOWN_CLIENT", "The client does not belong to this user");
        Map<String, Object> m = new LinkedHashMap<>();
        boolean changed = false;
        Client flik = wanted.canPrepare("POFLIK") ? wanted : null;
        if (flik == null && change) {
            for (Client c : u.clients) if (c.canPrepare("POFLIK")) { flik = c; break; }
            changed = flik != null;
        }
        if (changed) u.currentClient = flik.id;
        m.put("wasClientChanged", changed);
        m.put("noClientWithFlikPermissionsFound", flik == null);
        m.put("isFlikActivated", flik != null && flik.flikActivated);
        m.put("contractNumber", u.contractNumber);
        m.put("clientId", flik == null ? wanted.id : flik.id);
        return Resp.json(200, m);
    }

    Resp flikSettings(Req r) {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        Client c = s.user.client(s.user.currentClient);
        if (r.method.equals("POST")) c.flikActivated = !"false".equals(r.form().getOrDefault("activate", List.of("true")).get(0));
        return Resp.html(200, "Flik settings", "<p>Flik is " + (c.flikActivated ? "active" : "not active") + " for " + esc(c.name) + ".</p>"
                + "<form method=\"post\"><input type=\"hidden\" name=\"activate\" value=\"" + !c.flikActivated + "\">"
                + "<button type=\"submit\">" + (c.flikActivated ? "Deactivate" : "Activate") + "</button></form>"
                + "<script>if (window.WebAPI) WebAPI.onUpdateFlikActivationState('{\"data\":[{\"isFlikActivated\":"
                + c.flikActivated + "}]}');</script>");
    }

    Client clientByPhone(String phone) {
        for (User u : users.values()) for (Client c : u.clients) if (c.phone.equals(phone)) return c;
        return null;
    }

    /** Moves money from the debtor's first account to the creditor's, and books both sides. */
    String transfer(Client from, Client to, BigDecimal amount, String purpose) {
        Account a = from.accounts.get(0), b = to.accounts.get(0);
        if (amount.signum() <= 0) throw new IllegalArgumentException("The amount must be positive");
        if (a.balance.compareTo(amount) < 0) throw new IllegalArgumentException("Insufficient funds");
        a.balance = a.balance.subtract(amount);
        b.balance = b.balance.add(amount);
        a.transactions.add(new Transaction(purpose + " - " + to.name, amount, a.currency, new Date(), 1));
        b.transactions.add(new Transaction(purpose + " - " + from.name, amount, b.currency, new Date(), 2));
        return newId("PAY");
    }

    Resp flikPayment(Req r) throws Exception {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        Client me = s.user.client(s.user.currentClient);
        String form = "<form method=\"post\"><label>Phone <input name=\"phone\"></label><label>Amount <input name=\"amount\"></label>"
                + "<label>Purpose <input name=\"purpose\"></label><button type=\"submit\">Pay</button></form>";
        if (r.method.equals("GET")) return Resp.html(200, "Flik payment", form);
        if (!me.canPrepare("POFLIK")) return Resp.html(403, "Flik payment", "<p class=\"error\">Missing permission</p>");
        Map<String, List<String>> f = r.form();
        if (f.containsKey("document")) return signedPayment(s, f);
        Client to = clientByPhone(f.getOrDefault("phone", List.of("")).get(0));
        if (to == null) return Resp.html(404, "Flik payment", "<p class=\"error\">No Flik user with this phone number</p>" + form);
        BigDecimal amount = new BigDecimal(f.getOrDefault("amount", List.of("0")).get(0));
        if (amount.signum() <= 0) return Resp.html(400, "Flik payment", "<p class=\"error\">The amount must be positive</p>" + form);
        // the bank pays once the payment is signed with the mobile token
        String id = newId("DOC");
        UnsignedPayment p = new UnsignedPayment(me, to, amount, f.getOrDefault("purpose", List.of("Flik")).get(0), challenge());
        unsignedPayments.put(id, p);
        return Resp.html(200, "Flik payment", "<p>Pay " + amount + " " + me.accounts.get(0).currency + " to " + esc(to.name)
                + " for " + esc(p.purpose()) + ": sign the payment.</p>" + signForm(id, p.challenge()));
    }

    Resp flikOpenRequest(Req r) {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        Client me = s.user.client(s.user.currentClient);
        String form = "<form method=\"post\"><label>Phone <input name=\"phone\"></label><label>Amount <input name=\"amount\"></label>"
                + "<label>Purpose <input name=\"purpose\"></label><button type=\"submit\">Request</button></form>";
        if (r.method.equals("GET")) return Resp.html(200, "Flik request", form);
        if (!me.canPrepare("POFLIKREQ")) return Resp.html(403, "Flik request", "<p class=\"error\">Missing permission</p>");
        Map<String, List<String>> f = r.form();
        Client from = clientByPhone(f.getOrDefault("phone", List.of("")).get(0));
        if (from == null || from == me) return Resp.html(404, "Flik request", "<p class=\"error\">No other Flik user with this phone number</p>" + form);
        BigDecimal amount = new BigDecimal(f.getOrDefault("amount", List.of("0")).get(0));
        if (amount.signum() <= 0) return Resp.html(400, "Flik request", "<p class=\"error\">The amount must be positive</p>" + form);
        PaymentRequest pr = new PaymentRequest(newId("RQ"), me, from, amount, me.accounts.get(0).currency,
                f.getOrDefault("purpose", List.of("Flik")).get(0), new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        requests.put(pr.id, pr);
        return Resp.html(200, "Flik request", "<p>Request " + pr.id + " sent to " + esc(from.name) + ".</p>");
    }

    /** The payment page of a received request: the document made by createPayment; POST pays it. */
    Resp flikPayRequest(Req r) {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        String docId = r.q("docId");
        PaymentRequest pr = null;
        for (PaymentRequest x : requests.values()) if (docId != null && docId.equals(x.paymentDocId)) pr = x;
        if (pr == null || !s.user.clients.contains(pr.debtor)) return Resp.html(404, "Flik payment", "<p class=\"error\">Unknown payment document</p>");
        expire(pr);
        if (r.method.equals("POST") && "PREPARED".equals(pr.status)) {
            try {
                transfer(pr.debtor, pr.creditor, pr.amount, pr.purpose);
                pr.status = "PAYED";
                pr.statusTime = new Date();
            } catch (IllegalArgumentException e) {
                return Resp.html(400, "Flik payment", "<p class=\"error\">" + esc(e.getMessage()) + "</p>");
            }
        }
        return Resp.html(200, "Flik payment", "<p>" + esc(pr.creditor.name) + " asks " + pr.amount + " " + pr.currency + " for "
                + esc(pr.purpose) + ". Status: " + pr.status + "</p>"
                + ("PREPARED".equals(pr.status) ? "<form method=\"post\"><button type=\"submit\">Pay</button></form>" : ""));
    }

    Resp paymentRequests(Req r) {
        Session s = session(r);
        if (s == null) return unauthorized();
        Client c = ownedClient(s, r.q("contractOwnerId"));
        if (c == null) return messages(403, "PERMISSION", "NOT_OWNER", "The contract owner does not belong to this user");
        String container = r.q("container");
        if (!"RECEIVED".equals(container) && !"ARCHIVE".equals(container)) {
            return messages(400, "VALIDATION", "UNKNOWN_CONTAINER", "Unknown container: " + container);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (PaymentRequest pr : requests.values()) {
            expire(pr);
            boolean received = pr.debtor == c && "PREPARED".equals(pr.status);
            boolean archived = pr.creditor == c || (pr.debtor == c && !"PREPARED".equals(pr.status));
            if ("RECEIVED".equals(container) ? received : archived) out.add(requestJson(pr, c));
        }
        return Resp.json(200, out);
    }

    Resp flikRequestAction(Req r, String requestId, String action) {
        Session s = session(r);
        if (s == null) return unauthorized();
        Client c = ownedClient(s, r.q("contractOwnerId"));
        if (c == null) return messages(403, "PERMISSION", "NOT_OWNER", "The contract owner does not belong to this user");
        PaymentRequest pr = requests.get(requestId);
        if (pr == null || pr.debtor != c) return messages(404, "BUSINESS", "UNKNOWN_REQUEST", "No such payment request");
        expire(pr);
        if (!"PREPARED".equals(pr.status)) {
            return messages(409, "BUSINESS", "REQUEST_CLOSED", "The payment request is already " + pr.status.toLowerCase(Locale.ROOT));
        }
        switch (action) {
            case "reject":
                pr.status = "REJECTED";
                pr.statusTime = new Date();
                return Resp.json(200, requestJson(pr, c));
            case "createPayment":
                if (!c.canPrepare("POFLIK")) return messages(403, "PERMISSION", "MISSING_PERMISSION", "No permission to pay");
                if (pr.paymentDocId == null) pr.paymentDocId = newId("DOC");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("paymentId", pr.paymentDocId);
                return Resp.json(200, m);
            default:
                return messages(404, "TECHNICAL", "NOT_FOUND", "Unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- OpenPay

    Resp openPayPrepare(Req r) {
        Session s = session(r);
        if (s == null) return unauthorized();
        String code = (String) r.json().get("authorizationCode");
        if (code == null || !code.matches("\\d{6}")) return messages(400, "VALIDATION", "INVALID_CODE", "The authorization code must have six digits");
        Bill b = bills.get(code);
        if (b == null) return messages(404, "BUSINESS", "UNKNOWN_CODE", "No bill has this authorization code");
        if (b.paid) return messages(409, "BUSINESS", "ALREADY_PAID", "This bill is already paid");
        if (b.draftId == null) b.draftId = newId("OP");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amount", b.amount);
        m.put("currency", "EUR");
        m.put("creditorName", b.creditorName);
        m.put("creditorIban", b.creditorIban);
        m.put("reference", b.reference);
        m.put("purpose", b.purpose);
        m.put("debtorIban", s.user.client(s.user.currentClient).accounts.get(0).iban);
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("forwardNextPage", true);
        qr.put("deepLink", "/payments/openpay/confirm?draftId=" + b.draftId);
        m.put("qrData", qr);
        return Resp.json(200, m);
    }

    Resp openPayConfirm(Req r) {
        Session s = session(r);
        if (s == null) return redirectToLogin();
        Bill b = null;
        for (Bill x : bills.values()) if (x.draftId != null && x.draftId.equals(r.q("draftId"))) b = x;
        if (b == null) return Resp.html(404, "OpenPay", "<p class=\"error\">Unknown payment draft</p>");
        Client me = s.user.client(s.user.currentClient);
        if (r.method.equals("POST") && !b.paid) {
            Account a = me.accounts.get(0);
            if (a.balance.compareTo(b.amount) < 0) return Resp.html(400, "OpenPay", "<p class=\"error\">Insufficient funds</p>");
            a.balance = a.balance.subtract(b.amount);
            a.transactions.add(new Transaction(b.purpose + " - " + b.creditorName, b.amount, a.currency, new Date(), 1));
            b.paid = true;
        }
        return Resp.html(200, "OpenPay", "<p>" + esc(b.creditorName) + " " + b.creditorIban + ": " + b.amount + " EUR, " + esc(b.reference)
                + (b.paid ? " - paid" : "") + "</p>" + (b.paid ? "" : "<form method=\"post\"><button type=\"submit\">Pay</button></form>"));
    }

    // ---------------------------------------------------------------- licences

    Resp licences(Req r) {
        Session s = session(r);
        if (s == null) return unauthorized();
        List<String> types = r.query.getOrDefault("documentType", List.of());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Client c : s.user.clients) {
            for (Account a : c.accounts) {
                List<Map<String, Object>> perms = new ArrayList<>();
                for (String t : types) {
                    boolean[] p = c.permissions.getOrDefault(t, new boolean[3]);
                    Map<String, Object> pm = new LinkedHashMap<>();
                    pm.put("documentType", t);
                    pm.put("prepare", p[0]);
                    pm.put("sign", p[1]);
                    pm.put("send", p[2]);
                    perms.add(pm);
                }
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("contractNumber", s.user.contractNumber);
                l.put("iban", a.iban);
                l.put("clientId", c.id);
                l.put("accountId", a.id);
                l.put("accountType", a.type);
                l.put("permissions", perms);
                l.put("bic", "BANKSI22");
                out.add(l);
            }
        }
        return Resp.json(200, out);
    }

    // ---------------------------------------------------------------- reactivation

    Resp checkCredentials(Req r) {
        User u = r.q("username") == null ? null : users.get(r.q("username"));
        if (u == null || r.q("email") == null || !r.q("email").equalsIgnoreCase(u.email)) {
            return messages(404, "BUSINESS", "INCORRECT_CREDENTIALS", "No user has this user name and e-mail");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("trusteeId", u.trusteeId);
        return Resp.json(200, m);
    }

    Resp securityQuestions(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < questions.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i);
            m.put("text", questions[i]);
            out.add(m);
        }
        return Resp.json(200, out);
    }

    User trustee(String id) {
        for (User u : users.values()) if (String.valueOf(u.trusteeId).equals(id)) return u;
        return null;
    }

    /** Reads the answers list; three answers to three different known questions, none empty. */
    Map<Integer, String> answers(Map<String, Object> j) {
        Object list = j.get("answers");
        if (!(list instanceof List<?> l) || l.size() != 3) throw new IllegalArgumentException("Three answers are required");
        Map<Integer, String> out = new LinkedHashMap<>();
        for (Object o : l) {
            Map<?, ?> a = (Map<?, ?>) o;
            int q = ((BigDecimal) a.get("questionId")).intValue();
            String answer = a.get("answer") == null ? "" : a.get("answer").toString().trim();
            if (q < 0 || q >= questions.length) throw new IllegalArgumentException("Unknown question " + q);
            if (answer.isEmpty()) throw new IllegalArgumentException("An answer is empty");
            if (out.put(q, answer.toLowerCase(Locale.ROOT)) != null) throw new IllegalArgumentException("A question is chosen twice");
        }
        return out;
    }

    Resp reactivation(Req r, String trusteeId, String action) {
        Session s = session(r);
        // In a session the app names the trustee by its current client (the contract owner).
        User u = s != null && s.user.client(Integer.parseInt(trusteeId)) != null ? s.user : trustee(trusteeId);
        if (u == null) return messages(404, "BUSINESS", "UNKNOWN_TRUSTEE", "Unknown trustee");
        if (action == null && r.method.equals("GET")) {
            if (s == null || s.user != u) return unauthorized();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("trusteeId", u.trusteeId);
            m.put("email", u.email);
            List<Map<String, Object>> a = new ArrayList<>();
            for (Integer q : u.answers.keySet()) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("questionId", q);
                a.add(x); // answers themselves never leave the server
            }
            m.put("answerData", a);
            return Resp.json(200, m);
        }
        if (action == null && r.method.equals("PUT")) {
            if (s == null || s.user != u) return unauthorized();
            Map<String, Object> j = r.json();
            Map<Integer, String> answers = answers(j);
            String email = (String) j.get("email");
            if (email == null || !email.contains("@")) return messages(400, "VALIDATION", "INVALID_EMAIL", "A valid e-mail is required");
            u.email = email;
            u.answers.clear();
            u.answers.putAll(answers);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("trusteeId", u.trusteeId);
            m.put("email", u.email);
            m.put("answerCount", u.answers.size());
            return Resp.json(200, m);
        }
        if (r.method.equals("POST") && ("reactivate".equals(action) || "unblockPin".equals(action))) {
            Map<String, Object> j = r.json();
            Map<Integer, String> given = answers(j);
            if (u.answers.isEmpty()) return messages(409, "BUSINESS", "NO_SECURITY_QUESTIONS", "No security questions are set for this user");
            if (!given.equals(u.answers)) return messages(403, "SECURITY", "WRONG_ANSWERS", "The answers do not match");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("trusteeId", u.trusteeId);
            if ("reactivate".equals(action)) {
                u.blocked = false;
                u.registrationId = newId("REG");
                m.put("registrationId", u.registrationId);
            } else {
                Object serial = j.get("tokenSerialNumber");
                if (u.tokenSerial == null || !u.tokenSerial.equals(serial)) {
                    return messages(404, "BUSINESS", "UNKNOWN_TOKEN", "The token is not registered to this user");
                }
                u.pinBlocked = false;
                m.put("tokenSerialNumber", u.tokenSerial);
            }
            m.put("status", "DONE");
            return Resp.json(200, m);
        }
        return messages(405, "TECHNICAL", "METHOD", "Method not allowed");
    }

    // ---------------------------------------------------------------- signing, PSD2 consent, the authenticator app's login

    static String field(Map<String, List<String>> form, String name) {
        return form.getOrDefault(name, List.of("")).get(0);
    }

    String challenge() {
        return String.format("%08d", random.nextInt(100_000_000));
    }

    /** A one-time password (challenge null) or a signature of the challenge, as the token authority checks them; none without it. */
    boolean tokenCodeValid(User u, String serialNumber, String challenge, String code) throws Exception {
        if (tokenAuthority == null) return false;
        return challenge == null ? tokenAuthority.verifyOtp(u.username, serialNumber, code)
                : tokenAuthority.verifyResponse(u.username, serialNumber, challenge, code);
    }

    /**
     * Asks for the signature of a document's challenge: in the app its PIN screen signs it and hands the
     * signature to the page (signDocumentProceed), which posts it; elsewhere the user types it.
     */
    static String signForm(String documentId, String challenge) {
        return "<p>Challenge: " + challenge + "</p><form method=\"post\" id=\"signed\">"
                + "<input type=\"hidden\" name=\"document\" value=\"" + documentId + "\"><input type=\"hidden\" name=\"serialNumber\">"
                + "<label>Signature <input name=\"response\"></label><button type=\"submit\">Sign</button></form>"
                + "<button id=\"sign\" hidden onclick=\"WebAPI.doNativeFragmentLoad('{&quot;data&quot;:[{&quot;view&quot;:&quot;otp.OathOtpSignDocumentPinFragment&quot;,"
                + "&quot;signatureType&quot;:&quot;OTP&quot;,&quot;type&quot;:&quot;payment&quot;,&quot;challenge&quot;:&quot;" + challenge
                + "&quot;,&quot;form&quot;:&quot;{}&quot;}]}')\">Sign with the mobile token</button>"
                + "<script>if (window.WebAPI) document.getElementById('sign').hidden = false;"
                + " window.mbank = window.mbank || {}; mbank.native = {webCall: function (cmd, args) { if (cmd === 'signDocumentProceed') {"
                + " var f = document.getElementById('signed'); f.response.value = args.response; f.serialNumber.value = args.serialNumber;"
                + " f.submit(); } }};</script>";
    }

    /** A signed Flik payment: paid once its signature is valid. */
    Resp signedPayment(Session s, Map<String, List<String>> f) throws Exception {
        String id = field(f, "document");
        UnsignedPayment p = unsignedPayments.get(id);
        if (p == null || !s.user.clients.contains(p.from())) return Resp.html(404, "Flik payment", "<p class=\"error\">Unknown payment document</p>");
        if (!tokenCodeValid(s.user, field(f, "serialNumber"), p.challenge(), field(f, "response"))) {
            return Resp.html(403, "Flik payment", "<p class=\"error\">The signature is not valid</p>" + signForm(id, p.challenge()));
        }
        unsignedPayments.remove(id);
        try {
            String paid = transfer(p.from(), p.to(), p.amount(), p.purpose());
            return Resp.html(200, "Flik payment", "<p>Paid to " + esc(p.to().name) + ", payment " + paid + ".</p>");
        } catch (IllegalArgumentException e) {
            return Resp.html(400, "Flik payment", "<p class=\"error\">" + esc(e.getMessage()) + "</p>");
        }
    }

    /**
     * The consent page a PSD2 link opens (a third party asks to read the accounts): in the app the page asks it
     * for the user (GetUsername), a one-time password (GetPassword) and the consent's signature (GetSignature);
     * the consent is given when both are the user's token's.
     */
    Resp psd2Consent(Req r) throws Exception {
        if (r.method.equals("GET")) {
            Consent c = new Consent(newId("CONSENT"), "Budget planner", challenge());
            consents.put(c.id, c);
            return Resp.html(200, "Consent", "<p>" + esc(c.provider) + " asks to read your accounts' balances and transactions.</p>"
                    + "<form method=\"post\" onsubmit=\"this.user.value = GetUsername()\"><input type=\"hidden\" name=\"consent\" value=\"" + c.id + "\">"
                    + "<input type=\"hidden\" name=\"user\"><input type=\"hidden\" name=\"password\" id=\"password\"><input type=\"hidden\" name=\"signature\" id=\"signature\">"
                    + "<button type=\"button\" id=\"otp\" onclick=\"answer('password'); WebAPI.nativeCall('GetPassword', '{&quot;method&quot;:&quot;GetPassword&quot;}')\">Log in</button>"
                    + "<button type=\"button\" id=\"sign\" onclick=\"answer('signature'); WebAPI.nativeCall('GetSignature', '{&quot;method&quot;:&quot;GetSignature&quot;,&quot;challenge&quot;:&quot;"
                    + c.challenge + "&quot;}')\">Sign</button><button type=\"submit\">Give consent</button></form>"
                    // the app's script in the page answers through mbankNative.otpPromiseResolve
                    + "<script>var mbankNative = window.mbankNative || {};"
                    + " function answer(id) { mbankNative.otpPromiseResolve = function (value) { document.getElementById(id).value = value; }; }</script>");
        }
        Map<String, List<String>> f = r.form();
        Consent c = consents.get(field(f, "consent"));
        User u = users.get(field(f, "user"));
        if (c == null || c.user != null) return Resp.html(404, "Consent", "<p class=\"error\">Unknown consent</p>");
        if (u == null || u.blocked || !tokenCodeValid(u, null, null, field(f, "password")) || !tokenCodeValid(u, null, c.challenge, field(f, "signature"))) {
            return Resp.html(403, "Consent", "<p class=\"error\">The one-time password or the signature is not valid</p>");
        }
        c.user = u;
        return Resp.html(200, "Consent", "<p>" + esc(c.provider) + " may read the accounts of " + esc(u.username) + ".</p>");
    }

    /** A login through the authenticator app: it waits for the app (not on this device) to confirm it, and its page polls. */
    Resp authenticatorLogin(Req r, User u) {
        String id = field(r.form(), "responseId");
        if (u == null || u.blocked || !id.matches("\\w+")) return loginPage(r, u == null ? "Wrong user name" : "The user is blocked; use reactivation");
        authenticatorLogins.put(id, u);
        return Resp.empty(302).with("Location", context + "/auth/authenticator?responseId=" + id);
    }

    Resp authenticatorWaiting(Req r) {
        User u = r.q("responseId") == null ? null : authenticatorLogins.get(r.q("responseId"));
        if (u == null) return Resp.html(404, "Log in", "<p class=\"error\">Unknown login</p>");
        return Resp.html(200, "Log in", "<p>Confirm the login of " + esc(u.username) + " in the authenticator app.</p>"
                + "<script>window.mbank = window.mbank || {}; mbank.native = {webCall: function (cmd) { if (cmd === 'pollDratarelOneLogin') location.reload(); }};"
                + " if (window.WebAPI) setTimeout(function () { WebAPI.onDratarelOneLogin('{\"data\":[{\"polling\":true,\"responseId\":\""
                + r.q("responseId") + "\"}]}'); }, 2000);</script>");
    }

    // ---------------------------------------------------------------- geo locator

    Resp markerTypes() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, String> type : markerTypes.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("typeId", String.valueOf(type.getKey()));
            m.put("name", type.getValue());
            out.add(m);
        }
        return jsonDataList(out);
    }

    Resp locationList(Req r) {
        Double neLat = null, neLon = null, swLat = null, swLon = null;
        if (r != null) {
            try {
                neLat = Double.valueOf(r.q("northEastLatitude")); neLon = Double.valueOf(r.q("northEastLongitude"));
                swLat = Double.valueOf(r.q("southWestLatitude")); swLon = Double.valueOf(r.q("southWestLongitude"));
            } catch (NullPointerException | NumberFormatException e) {
                throw new IllegalArgumentException("The four bounds are required");
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Location l : locations) {
            if (neLat != null && (l.lat() > neLat || l.lat() < swLat || l.lon() > neLon || l.lon() < swLon)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("docId", l.docId());
            m.put("typeId", String.valueOf(l.typeId()));
            m.put("typeTextId", markerTypes.get(l.typeId()));
            m.put("name", l.name());
            m.put("address", l.address());
            m.put("latitude", String.valueOf(l.lat()));
            m.put("longitude", String.valueOf(l.lon()));
            m.put("phone", l.phone());
            m.put("openTime", l.openTime());
            out.add(m);
        }
        return jsonDataList(out);
    }

    // ---------------------------------------------------------------- JSON

    /** A small JSON reader and writer: objects as maps, arrays as lists, numbers as BigDecimal. */
    static final class Json {
        private final String s; private int i;
        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) throw new IllegalArgumentException("Trailing characters in JSON at " + j.i);
            return v;
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end of JSON");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws(); expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("Unexpected character in JSON at " + i);
            return new BigDecimal(s.substring(start, i));
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("Expected '" + c + "' in JSON at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) b.append("null");
            else if (v instanceof String str) quote(b, str);
            else if (v instanceof BigDecimal d) b.append(d.toPlainString());
            else if (v instanceof Number || v instanceof Boolean) b.append(v);
            else if (v instanceof Map<?, ?> m) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List<?> l) {
                b.append('[');
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) b.append(',');
                    write(b, l.get(k));
                }
                b.append(']');
            } else quote(b, v.toString());
        }

        private static void quote(StringBuilder b, String str) {
            b.append('"');
            for (char c : str.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
