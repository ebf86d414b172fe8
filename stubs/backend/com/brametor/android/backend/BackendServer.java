/*
 * A stand-in for the carrier's REST server, used by the start example and the tests: a plain HTTP
 * server on 127.0.0.1 that answers the endpoints the app calls (rest_url: /das-eai/rest/mvno/,
 * oauth_url: /das-eai/rest/oauth/) from state kept in memory, seeded from backend-seed.json.
 * Every answer is computed from that state and the request.
 */
package com.brametor.android.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

public final class BackendServer {

    /** The port that src/main/assets/config.properties names. */
    public static final int DEFAULT_PORT = 18444;
    public static final String REST_PATH = "/das-eai/rest/mvno/";
    public static final String OAUTH_PATH = "/das-eai/rest/oauth/";
    static final String SEED_NAME = "backend-seed.json";
    /** Where the help screen's support-ticket form is posted (form-encoded). */
    public static final String TICKET_PATH = "/support/tickets";
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    static final long DAY = 24L * 3600 * 1000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private HttpServer server;
    private ExecutorService executor;
    private final KeyPair cardKeys;

    // state
    private final JsonObject settings;
    private JsonObject account;
    private JsonObject contactAddress;
    private JsonArray subscribers;
    private final JsonObject catalog;
    private String catalogFingerprint;
    private long catalogChanged;
    private List<JsonObject> subscriptions = new ArrayList<>();
    private List<JsonObject> endedSubscriptions = new ArrayList<>();
    private JsonArray cards;
    private JsonArray transactions = new JsonArray();
    private final JsonArray cashCards;
    private final JsonArray securityQuestions;
    private final JsonArray portCarriers;
    private final JsonArray upsellPlans;
    private final Map<String, JsonObject> createdAccounts = new LinkedHashMap<>(); // email -> created account
    private List<JsonObject> orders = new ArrayList<>();
    /** The state of each account not in the fields above (email -> the fields' values), swapped in by useAccount. */
    private final Map<String, Object[]> parkedAccounts = new LinkedHashMap<>();
    private JsonObject porting;          // the number being ported in, with its status history
    private JsonObject topUpConfig;      // the automatic top-up setting, null when none
    private final List<String> logLines = new ArrayList<>();
    private final List<BigDecimal> cardCharges = new ArrayList<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final Map<String, String[]> oauthClients = new HashMap<>(); // id -> {secret, email}
    private final Map<String, Long> accessTokens = new HashMap<>();     // token -> expiry
    private final Map<String, String> refreshTokens = new HashMap<>();  // token -> client id
    private long nextId = 6000;

    /** Seeded from backend-seed.json on the class path, else from stubs/backend/ under the working directory. */
    public BackendServer() throws IOException {
        this(openDefaultSeed());
    }

    public BackendServer(Reader seed) throws IOException {
        JsonObject s;
        try {
            s = JsonParser.parseReader(seed).getAsJsonObject();
        } finally {
            seed.close();
        }
        long now = System.currentTimeMillis();
        settings = s.getAsJsonObject("settings");
        account = s.getAsJsonObject("account");
        account.addProperty("createDate", now - account.remove("daysAgo").getAsLong() * DAY);
        contactAddress = s.getAsJsonObject("contactAddress");
        subscribers = s.getAsJsonArray("subscribers");
        for (JsonElement e : subscribers) {
            e.getAsJsonObject().addProperty("appsUpdated", now - DAY);
        }
        catalog = s.getAsJsonObject("catalog");
        catalogFingerprint = fingerprintOf(catalog);
        catalogChanged = now;
        for (JsonElement e : s.getAsJsonArray("subscriptions")) {
            JsonObject seedSub = e.getAsJsonObject();
            JsonObject plan = plan(str(seedSub, "planSku"));
            long start = now - seedSub.get("daysIntoCycle").getAsLong() * DAY;
            JsonObject sub = newSubscription(plan, seedSub.get("subscriptionId").getAsLong(), start,
                    seedSub.has("allowances") ? seedSub.getAsJsonObject("allowances") : null);
            sub.addProperty("renewNextCycle", seedSub.get("renewNextCycle").getAsBoolean());
            JsonObject usage = seedSub.getAsJsonObject("usage");
            if (usage != null) {
                sub.getAsJsonArray("policies").get(0).getAsJsonObject().add("usage", usage);
            }
            subscriptions.add(sub);
            nextId = Math.max(nextId, sub.get("subscriptionId").getAsLong() + 1);
        }
        cards = s.getAsJsonArray("cards");
        for (JsonElement e : s.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("time", now - t.remove("daysAgo").getAsLong() * DAY);
            transactions.add(t);
        }
        cashCards = s.getAsJsonArray("cashCards");
        securityQuestions = s.getAsJsonArray("securityQuestions");
        portCarriers = s.getAsJsonArray("portCarriers");
        upsellPlans = catalog.has("upsellPlans") ? catalog.getAsJsonArray("upsellPlans") : new JsonArray();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            cardKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Reader openDefaultSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/" + SEED_NAME);
        if (in == null) {
            in = Files.newInputStream(new File("stubs/backend", SEED_NAME).toPath());
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** Serves on 127.0.0.1:port (0 = any free port). */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Applies an edit to the catalog; the fingerprint and its timestamp follow the content. */
    public void editCatalog(Consumer<JsonObject> edit) {
        synchronized (lock) {
            edit.accept(catalog);
            String fingerprint = fingerprintOf(catalog);
            if (!fingerprint.equals(catalogFingerprint)) {
                catalogFingerprint = fingerprint;
                catalogChanged = System.currentTimeMillis();
            }
            for (JsonObject sub : new ArrayList<>(subscriptions)) {
                if (plan(str(sub, "planSku")) == null) {
                    archivePeriod(sub);
                    endSubscription(sub, catalogChanged);
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = new BackendServer().start(port);
        System.out.println("Backend serving on http://127.0.0.1:" + backend.getPort() + REST_PATH);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An answer: HTTP status plus a JSON body (or raw bytes with a content type). */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private Reply ok(JsonObject body) {
        if (!body.has("timestamp")) {
            body.addProperty("timestamp", date(System.currentTimeMillis()));
        }
        return json(200, body);
    }

    private Reply fail(int status, String message) {
        return json(status, obj("message", message));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String text = bodyText(raw, exchange.getRequestHeaders().getFirst("Content-Type")).trim();
            String method = exchange.getRequestMethod();
            if (TICKET_PATH.equals(path)) {
                synchronized (lock) {
                    reply = expect(method, "POST", () -> createTicket(parseQuery(text)));
                }
            } else if (path.startsWith(OAUTH_PATH)) {
                synchronized (lock) {
                    reply = expect(method, "POST", () -> oauth(segments(path.substring(OAUTH_PATH.length())), parseQuery(text)));
                }
            } else {
            JsonElement parsed = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            synchronized (lock) {
                rollPeriods(System.currentTimeMillis());
                if (path.startsWith(REST_PATH)) {
                    reply = rest(method, segments(path.substring(REST_PATH.length())), query, body);
                } else {
                    reply = fail(404, "No such path: " + path);
                }
            }
            }
        } catch (Exception e) {
            reply = fail(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The body in the charset its Content-Type names; without one, UTF-8 when it decodes, else ISO-8859-1 (the app's HTTP client default). */
    private static String bodyText(byte[] raw, String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase(Locale.US).indexOf("charset=");
        if (at >= 0) {
            return new String(raw, Charset.forName(contentType.substring(at + 8).replace("\"", "").trim()));
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(raw)).toString();
        } catch (CharacterCodingException e) {
            return new String(raw, StandardCharsets.ISO_8859_1);
        }
    }

    private static String[] segments(String rest) {
        String[] parts = rest.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = decode(parts[i]);
        }
        return parts;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- OAuth sign-in stand-in

    /** The credentials come as a POST's form body, as OAuth token requests are sent. */
    private Reply oauth(String[] seg, Map<String, String> q) {
        String op = seg[0];
        if ("register".equals(op)) {
            String check = checkCredentials(q.get("username"), q.get("password"));
            if (check != null) {
                return check.startsWith("Account") ? fail(404, check) : json(401, obj("error", "invalid_grant", "error_description", check));
            }
            String id = "client-" + UUID.randomUUID();
            String secret = UUID.randomUUID().toString();
            oauthClients.put(id, new String[] {secret, str(account, "emailAddress")});
            return json(200, obj("client_id", id, "client_secret", secret));
        }
        if ("token".equals(op)) {
            String[] client = oauthClients.get(q.get("client_id"));
            if (client == null || !client[0].equals(q.get("client_secret"))) {
                return json(401, obj("error", "invalid_client", "error_description", "Unknown client"));
            }
            String grant = q.get("grant_type");
            if ("password".equals(grant)) {
                String check = checkCredentials(q.get("username"), q.get("password"));
                if (check != null) {
                    return check.startsWith("Account") ? fail(404, check) : json(401, obj("error", "invalid_grant", "error_description", check));
                }
            } else if ("refresh_token".equals(grant)) {
                String owner = refreshTokens.remove(q.get("refresh_token"));
                if (owner == null || !owner.equals(q.get("client_id"))) {
                    return json(401, obj("error", "invalid_grant", "error_description", "Unknown refresh token"));
                }
            } else {
                return json(400, obj("error", "unsupported_grant_type", "error_description", String.valueOf(grant)));
            }
            long lifetime = settings.get("tokenLifetimeSeconds").getAsLong();
            String access = UUID.randomUUID().toString();
            String refresh = UUID.randomUUID().toString();
            accessTokens.put(access, System.currentTimeMillis() + lifetime * 1000);
            refreshTokens.put(refresh, q.get("client_id"));
            return json(200, obj("access_token", access, "refresh_token", refresh, "expires_in", lifetime, "token_type", "bearer"));
        }
        return fail(404, "No such OAuth operation: " + op);
    }

    /** Null when the email and password match the account, else the reason. */
    private String checkCredentials(String email, String password) {
        if (!useAccount(email)) {
            return "Account not found for email " + email;
        }
        return str(account, "password").equals(password) ? null : "Wrong password";
    }

    // ---------------------------------------------------------------- REST routing

    private Reply rest(String method, String[] seg, Map<String, String> q, JsonObject body) {
        String token = q.get("access_token");
        if (token != null) {
            Long expiry = accessTokens.get(token);
            if (expiry == null || expiry < System.currentTimeMillis()) {
                return json(401, obj("error", "invalid_token", "error_description", "The access token is unknown or expired"));
            }
        }
        String first = seg[0];
        if (seg.length == 1 && "catalog".equals(first)) {
            return expect(method, "GET", () -> ok(obj("planCatalog", catalogJson(), "timestamp", date(catalogChanged))));
        }
        if (seg.length == 2 && "catalog".equals(first) && "fingerprint".equals(seg[1])) {
            return expect(method, "GET", () -> ok(obj("planCatalogFingerprint", catalogFingerprint, "timestamp", date(catalogChanged))));
        }
        if (seg.length == 2 && "imageContent".equals(first)) {
            return expect(method, "GET", () -> new Reply(200, png(seg[1]), "image/png"));
        }
        if (seg.length == 1 && "brainTreePublicKey".equals(first)) {
            return expect(method, "GET", () -> ok(obj("publicKey", Base64.getEncoder().encodeToString(cardKeys.getPublic().getEncoded()))));
        }
        if (seg.length == 1 && "accountLineFee".equals(first)) {
            return expect(method, "GET", () -> ok(obj("fee", money(settings.get("lineFee").getAsBigDecimal()))));
        }
        if (seg.length == 2 && "catalog".equals(first) && "upsells".equals(seg[1])) {
            return expect(method, "GET", () -> ok(obj("upsellPlans", upsellPlans.deepCopy())));
        }
        if (seg.length == 2 && "audibleContent".equals(first)) {
            return expect(method, "GET", () -> new Reply(200, wav(seg[1]), "audio/wav"));
        }
        if (seg.length == 1 && "fetchSecurityQuestions".equals(first)) {
            return expect(method, "GET", () -> ok(obj("securityQuestions", securityQuestions.deepCopy())));
        }
        if (seg.length == 1 && "accountActivationFee".equals(first)) {
            return expect(method, "GET", () -> ok(obj("fee", money(settings.get("activationFee").getAsBigDecimal()))));
        }
        if (seg.length == 1 && "portCarrierList".equals(first)) {
            return expect(method, "GET", () -> ok(obj("carriers", portCarriers.deepCopy())));
        }
        if (seg.length == 1 && "verifyAddress".equals(first)) {
            return expect(method, "POST", () -> verifyAddress(body));
        }
        if (seg.length == 2 && "accountExists".equals(first)) {
            return expect(method, "GET", () -> accountExists(seg[1]));
        }
        if (seg.length == 2 && "account".equals(first) && "create".equals(seg[1])) {
            return expect(method, "POST", () -> createAccount(body));
        }
        if (seg.length == 4 && "subscriber".equals(first) && "redeemCashCard".equals(seg[3])) {
            JsonObject line = subscriber(seg[1]);
            if (line == null) {
                return fail(404, "Subscriber not found: " + seg[1]);
            }
            return expect(method, "POST", () -> redeemCashCard(line, body));
        }
        if (seg.length < 3 || !"account".equals(first)) {
            return fail(404, "No such path: " + String.join("/", seg));
        }
        if (!useAccount(seg[1])) {
            return fail(404, "Account not found for email " + seg[1]);
        }
        if (seg.length == 3) {
            switch (seg[2]) {
                case "authenticate": return expect(method, "POST", () -> authenticate(body));
                case "changePassword": return expect(method, "POST", () -> changePassword(body));
                case "detail": return expect(method, "GET", this::detail);
                case "update": return expect(method, "POST", () -> updateAccount(body));
                case "subscriberList": return expect(method, "GET", this::subscriberList);
                case "subscriberListWithSubscriptions": return expect(method, "GET", this::subscriberListWithSubscriptions);
                case "calculateTax": return expect(method, "POST", () -> calculateTax(body));
                case "suspensionResumePreview": return expect(method, "GET", this::suspensionResumePreview);
                case "resumeAccountSuspension": return expect(method, "POST", () -> resumeAccountSuspension(body));
                case "subscriptionSummary": return expect(method, "GET", this::subscriptionSummary);
                case "subscriptionHistory": return expect(method, "POST", () -> subscriptionHistory(body));
                case "selectBundle": return expect(method, "POST", () -> selectBundle(body));
                case "purchasePlan": return expect(method, "POST", () -> purchasePlan(body));
                case "reallocateSubscriptionServicePolicy": return expect(method, "POST", () -> reallocate(body));
                case "reassignSubscriptionServicePolicy": return expect(method, "POST", () -> reassign(body));
                case "proratedPlanPrice": return expect(method, "POST", () -> proratedPlanPrice(body));
                case "addMoneyWithCreditCard": return expect(method, "POST", () -> addMoneyWithCreditCard(body));
                case "paymentProfile": return expect(method, "GET", this::paymentProfile);
                case "addCreditCard": return expect(method, "POST", () -> addCreditCard(body));
                case "editCreditCard": return expect(method, "POST", () -> editCreditCard(body));
                case "deleteCreditCard": return expect(method, "POST", () -> deleteCreditCard(body));
                case "transactionHistory": return expect(method, "POST", () -> transactionHistory(body));
                case "applicationList": return expect(method, "GET", this::applicationList);
                case "addressList": return expect(method, "GET", this::addressList);
                case "createOrder": return expect(method, "POST", () -> createOrder(body));
                case "portInfo": return "GET".equals(method) ? ok(obj("portingInformation", porting == null ? JsonNull.INSTANCE : porting.deepCopy()))
                        : expect(method, "POST", () -> addUpdatePortInfo(body));
                case "verifyPortingAddress": return expect(method, "POST", () -> verifyAddress(body));
                case "startPort": return expect(method, "POST", this::startPort);
                case "activateInZip": return expect(method, "POST", () -> activateInZip(body));
                case "topUpConfig": return "GET".equals(method) ? topUpConfigReply() : expect(method, "PUT", () -> updateTopUpConfig(body));
                case "removeTopUpConfig": return expect(method, "POST", () -> { topUpConfig = null; return topUpConfigReply(); });
                case "logs": return expect(method, "POST", () -> storeLogs(body));
                default: return fail(404, "No such account operation: " + seg[2]);
            }
        }
        if (seg.length == 4) {
            switch (seg[2]) {
                case "subscriptionDetail": return expect(method, "GET", () -> subscriptionDetail(seg[3]));
                case "enableRenewal": return expect(method, "PUT", () -> setRenewal(seg[3], true));
                case "disableRenewal": return expect(method, "PUT", () -> setRenewal(seg[3], false));
                default: break;
            }
            JsonObject line = subscriber(seg[2]);
            switch (seg[3]) {
                case "removeV2": return expect(method, "GET", () -> removeSubscriber(seg[2]));
                case "updatePermissions": return line == null ? fail(404, "Subscriber not found: " + seg[2]) : expect(method, "PUT", () -> updatePermissions(line, body));
                case "updateNickname": return line == null ? fail(404, "Subscriber not found: " + seg[2]) : expect(method, "PUT", () -> updateNickname(line, body));
                case "curfew": return line == null ? fail(404, "Subscriber not found: " + seg[2]) : expect(method, "GET", () -> curfews(line));
                case "updateCurfew": return line == null ? fail(404, "Subscriber not found: " + seg[2]) : expect(method, "PUT", () -> updateCurfews(line, body));
                default: break;
            }
        }
        return fail(404, "No such path: " + String.join("/", seg));
    }

    private interface Action {
        Reply run();
    }

    private Reply expect(String method, String wanted, Action action) {
        return wanted.equals(method) ? action.run() : fail(405, method + " not allowed here, use " + wanted);
    }

    // ---------------------------------------------------------------- account

    private Reply authenticate(JsonObject body) {
        String email = str(body, "email") != null ? str(body, "email") : str(account, "emailAddress");
        String check = checkCredentials(email, str(body, "password"));
        if (check == null) {
            return ok(obj("status", "ok"));
        }
        return ok(obj("status", "AUTH_FAILED", "failureType", "INVALID_CREDENTIALS", "message", check));
    }

    private Reply changePassword(JsonObject body) {
        String password = null;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            boolean text = e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString();
            if (text && (password == null || e.getKey().toLowerCase(Locale.US).contains("password"))) {
                password = e.getValue().getAsString();
            }
        }
        if (password == null || password.length() < 4) {
            return ok(obj("status", "FAILED", "failureType", "INVALID_PASSWORD"));
        }
        account.addProperty("password", password);
        return ok(obj("status", "ok"));
    }

    private Reply detail() {
        JsonObject a = obj("id", account.get("id"), "emailAddress", account.get("emailAddress"),
                "firstName", account.get("firstName"), "lastName", account.get("lastName"),
                "primaryPhoneNumber", account.get("primaryPhoneNumber"), "createDate", date(account.get("createDate").getAsLong()),
                "balance", balance(), "status", account.get("status"), "master", true);
        return ok(obj("account", a, "contactAddress", contactAddress.deepCopy()));
    }

    private Reply updateAccount(JsonObject body) {
        JsonObject a = body.has("account") ? body.getAsJsonObject("account") : new JsonObject();
        String email = str(a, "emailAddress");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ok(obj("status", "FAILED", "failureType", "INVALID_EMAIL_ADDRESS"));
        }
        for (String key : new String[] {"emailAddress", "firstName", "lastName", "primaryPhoneNumber"}) {
            if (a.has(key) && !a.get(key).isJsonNull()) {
                account.add(key, a.get(key));
            }
        }
        JsonObject address = body.has("contactAddress") && body.get("contactAddress").isJsonObject() ? body.getAsJsonObject("contactAddress") : null;
        if (address != null) {
            for (String key : new String[] {"streetAddress", "streetAddress2", "city", "stateOrProvince", "postalCode", "country"}) {
                if (address.has(key) && !address.get(key).isJsonNull()) {
                    contactAddress.add(key, address.get(key));
                }
            }
        }
        return ok(obj("status", "ok"));
    }

    // ---------------------------------------------------------------- subscribers

    private JsonObject subscriber(String identity) {
        for (JsonElement e : subscribers) {
            if (str(e.getAsJsonObject(), "identity").equals(identity)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject subscriberJson(JsonObject line) {
        return obj("identity", line.get("identity"), "callNumber", line.get("callNumber"), "nickname", line.get("nickname"),
                "localeId", line.get("localeId"), "permissions", line.get("permissions").deepCopy());
    }

    private Reply subscriberList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : subscribers) {
            list.add(subscriberJson(e.getAsJsonObject()));
        }
        return ok(obj("subscribers", list));
    }

    private Reply removeSubscriber(String identity) {
        JsonObject line = subscriber(identity);
        String failure = null;
        if ("SUSPENDED".equals(str(account, "status"))) {
            failure = "ACCOUNT_IS_SUSPENDED";
        } else if (line == null) {
            failure = "SUBSCRIBER_NOT_FOUND";
        } else if (subscribers.size() == 1) {
            failure = "TRYING_TO_REMOVE_LAST_SUBSCRIBER";
        }
        if (failure != null) {
            return ok(obj("failureType", failure));
        }
        subscribers.remove(line);
        for (JsonObject sub : subscriptions) {
            for (JsonElement p : sub.getAsJsonArray("policies")) {
                p.getAsJsonObject().getAsJsonObject("allowances").remove(identity);
            }
        }
        return ok(new JsonObject());
    }

    private Reply updatePermissions(JsonObject line, JsonObject body) {
        boolean full = body.has("fullControl") && body.get("fullControl").getAsBoolean();
        JsonArray permissions = new JsonArray();
        if (full) {
            permissions.add("MANAGE_SUBSCRIBERS");
        }
        line.add("permissions", permissions);
        return ok(subscriberJson(line));
    }

    private Reply updateNickname(JsonObject line, JsonObject body) {
        String nickname = str(body, "nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return fail(400, "A nickname is required");
        }
        line.addProperty("nickname", nickname.trim());
        return json(200, new JsonPrimitive("ok"));
    }

    private Reply applicationList() {
        JsonArray lists = new JsonArray();
        for (JsonElement e : subscribers) {
            JsonObject line = e.getAsJsonObject();
            lists.add(obj("subscriberIdentity", line.get("identity"), "lastUpdateDate", date(line.get("appsUpdated").getAsLong()),
                    "applicationList", gson.toJson(line.get("applications"))));
        }
        return ok(obj("applicationLists", lists));
    }

    private Reply curfews(JsonObject line) {
        return ok(obj("parentalControl", obj("curfews", line.get("curfews").deepCopy())));
    }

    private Reply updateCurfews(JsonObject line, JsonObject body) {
        JsonObject control = body.has("parentalControl") && body.get("parentalControl").isJsonObject() ? body.getAsJsonObject("parentalControl") : null;
        if (control == null || !control.has("curfews") || !control.get("curfews").isJsonArray()) {
            return fail(400, "parentalControl.curfews is required");
        }
        JsonArray stored = new JsonArray();
        for (JsonElement e : control.getAsJsonArray("curfews")) {
            JsonObject curfew = e.getAsJsonObject().deepCopy();
            if (str(curfew, "id") == null || str(curfew, "id").isEmpty()) {
                curfew.addProperty("id", "cf-" + (nextId++));
            }
            JsonObject phone = curfew.has("telephonyRestriction") && curfew.get("telephonyRestriction").isJsonObject()
                    ? curfew.getAsJsonObject("telephonyRestriction") : obj("enabled", false);
            if (str(phone, "restrictionType") == null) {
                phone.addProperty("restrictionType", "ALL");
            }
            if (!phone.has("allowedContacts") || !phone.get("allowedContacts").isJsonArray()) {
                phone.add("allowedContacts", new JsonArray());
            }
            curfew.add("telephonyRestriction", phone);
            stored.add(curfew);
        }
        line.add("curfews", stored);
        return ok(obj("parentalControl", obj("curfews", stored.deepCopy())));
    }

    // ---------------------------------------------------------------- catalog

    private JsonObject catalogJson() {
        JsonObject c = catalog.deepCopy();
        c.addProperty("fingerprint", catalogFingerprint);
        c.addProperty("timestamp", date(catalogChanged));
        return c;
    }

    private static String fingerprintOf(JsonObject catalog) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(catalog.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject plan(String sku) {
        for (JsonElement e : catalog.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isBase(JsonObject plan) {
        return plan.has("isBasePlan") && plan.get("isBasePlan").getAsBoolean();
    }

    /** VOICE, MESSAGING or DATA: the base type of a base plan, else read from the detail's charging policy. */
    private static String policyType(JsonObject plan, JsonObject detail) {
        if (isBase(plan) && plan.has("basePlanType")) {
            return plan.get("basePlanType").getAsString();
        }
        JsonObject charging = detail.getAsJsonObject("chargingPolicy");
        if (charging.has("usageLimitInBytes")) {
            return "DATA";
        }
        return charging.has("usageLimitInMessages") ? "MESSAGING" : "VOICE";
    }

    private static String unit(String policyType) {
        return "DATA".equals(policyType) ? "Bytes" : "MESSAGING".equals(policyType) ? "Messages" : "Seconds";
    }

    private static BigDecimal price(JsonObject plan) {
        return plan.get("displayPriceNumeric").getAsBigDecimal();
    }

    private static long periodEnd(JsonObject plan, long start) {
        JsonObject billing = plan.getAsJsonObject("billingPolicy");
        int length = Math.max(1, billing.get("billingPeriodCycleLength").getAsInt());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        switch (billing.get("billingPeriodCycleUnits").getAsString()) {
            case "WEEKLY": cal.add(Calendar.WEEK_OF_YEAR, length); break;
            case "DAILY": cal.add(Calendar.DAY_OF_MONTH, length); break;
            case "HOURLY": cal.add(Calendar.HOUR_OF_DAY, length); break;
            case "MINUTES": cal.add(Calendar.MINUTE, length); break;
            default: cal.add(Calendar.MONTH, length); break;
        }
        return cal.getTimeInMillis();
    }

    // ---------------------------------------------------------------- subscriptions

    /** A subscription of the plan with one policy per plan detail; allowances default to every line for shareable details, else to the first line. */
    private JsonObject newSubscription(JsonObject plan, long id, long start, JsonObject allowances) {
        JsonArray policies = new JsonArray();
        JsonArray details = plan.getAsJsonArray("plans");
        for (int i = 0; i < details.size(); i++) {
            JsonObject detail = details.get(i).getAsJsonObject();
            JsonObject shares = new JsonObject();
            if (allowances != null) {
                shares = allowances.deepCopy();
            } else if (detail.get("isShareable").getAsBoolean()) {
                for (JsonElement e : subscribers) {
                    shares.addProperty(str(e.getAsJsonObject(), "identity"), 100);
                }
            } else if (subscribers.size() > 0) {
                shares.addProperty(str(subscribers.get(0).getAsJsonObject(), "identity"), 100);
            }
            policies.add(obj("subscriptionServicePolicyId", id * 10 + i, "detailIndex", i, "usage", new JsonObject(), "allowances", shares));
        }
        return obj("subscriptionId", id, "planSku", plan.get("sku"), "start", start, "end", periodEnd(plan, start),
                "renewNextCycle", plan.getAsJsonObject("billingPolicy").get("isRecurring").getAsBoolean(),
                "suspended", false, "policies", policies, "pastPeriods", new JsonArray());
    }

    private JsonObject subscriptionById(String id) {
        for (JsonObject sub : subscriptions) {
            if (sub.get("subscriptionId").getAsString().equals(id)) {
                return sub;
            }
        }
        return null;
    }

    /** Ends every period that is over: a renewing subscription is charged for its next period (or suspends the account when the balance is short), any other one ends. */
    private void rollPeriods(long now) {
        for (JsonObject sub : new ArrayList<>(subscriptions)) {
            JsonObject plan = plan(str(sub, "planSku"));
            for (int guard = 0; guard < 1000 && now >= sub.get("end").getAsLong(); guard++) {
                long end = sub.get("end").getAsLong();
                archivePeriod(sub);
                if (!sub.get("renewNextCycle").getAsBoolean() || plan == null) {
                    endSubscription(sub, end);
                    break;
                }
                if (!sub.get("suspended").getAsBoolean() && !charge(price(plan), str(plan, "displayName"), taxCategory(plan), "SYSTEM", null)) {
                    sub.addProperty("suspended", true);
                    account.addProperty("status", "SUSPENDED");
                }
                sub.addProperty("start", end);
                sub.addProperty("end", periodEnd(plan, end));
            }
        }
    }

    private void archivePeriod(JsonObject sub) {
        JsonObject period = obj("start", sub.get("start"), "end", sub.get("end"), "usage", new JsonArray());
        for (JsonElement p : sub.getAsJsonArray("policies")) {
            JsonObject policy = p.getAsJsonObject();
            period.getAsJsonArray("usage").add(policy.get("usage").deepCopy());
            policy.add("usage", new JsonObject());
        }
        sub.getAsJsonArray("pastPeriods").add(period);
    }

    private void endSubscription(JsonObject sub, long when) {
        subscriptions.remove(sub);
        sub.addProperty("terminated", when);
        endedSubscriptions.add(sub);
    }

    private JsonObject currentBase(String type) {
        for (JsonObject sub : subscriptions) {
            JsonObject plan = plan(str(sub, "planSku"));
            if (plan != null && isBase(plan) && type.equals(str(plan, "basePlanType"))) {
                return sub;
            }
        }
        return null;
    }

    private JsonObject policySummary(JsonObject plan, JsonObject policy, boolean withDetail) {
        JsonObject detail = plan.getAsJsonArray("plans").get(policy.get("detailIndex").getAsInt()).getAsJsonObject();
        JsonObject charging = detail.getAsJsonObject("chargingPolicy");
        String type = policyType(plan, detail);
        long used = 0;
        for (Map.Entry<String, JsonElement> e : policy.getAsJsonObject("usage").entrySet()) {
            used += e.getValue().getAsLong();
        }
        JsonObject p = obj("subscriptionServicePolicyId", policy.get("subscriptionServicePolicyId"), "policyType", type,
                "usageDisplayType", charging.has("usageDisplayType") ? charging.get("usageDisplayType") : detail.get("usageDisplayType"),
                "usageDisplayLabel", charging.get("usageDisplayLabel"), "displayName", plan.get("displayName"), "iconHash", detail.get("iconHash"));
        for (String u : new String[] {"Seconds", "Bytes", "Messages"}) {
            p.addProperty("currentUsageIn" + u, u.equals(unit(type)) ? used : 0);
            p.addProperty("usageLimitIn" + u, charging.has("usageLimitIn" + u) ? charging.get("usageLimitIn" + u).getAsLong() : 0);
        }
        if (withDetail) {
            p.addProperty("allowanceType", allowanceType(plan, detail));
            p.add("billingPeriodCycleUnits", plan.getAsJsonObject("billingPolicy").get("billingPeriodCycleUnits"));
            JsonArray usages = new JsonArray();
            JsonArray allowances = new JsonArray();
            for (JsonElement e : subscribers) {
                JsonObject line = e.getAsJsonObject();
                String id = str(line, "identity");
                JsonElement u = policy.getAsJsonObject("usage").get(id);
                usages.add(obj("subscriberIdentity", id, "subscriberNickName", line.get("nickname"),
                        "currentUsageInSeconds", "Seconds".equals(unit(type)) && u != null ? u.getAsLong() : 0,
                        "currentUsageInBytes", "Bytes".equals(unit(type)) && u != null ? u.getAsLong() : 0,
                        "currentUsageInMessages", "Messages".equals(unit(type)) && u != null ? u.getAsLong() : 0));
                JsonElement share = policy.getAsJsonObject("allowances").get(id);
                if (share != null) {
                    allowances.add(obj("subscriberIdentity", id, "allowancePercentage", share.getAsInt()));
                }
            }
            p.add("subscriberServicePolicyUsage", usages);
            p.add("subscriberAllowances", allowances);
        }
        return p;
    }

    private static String allowanceType(JsonObject plan, JsonObject detail) {
        if (detail.get("isShareable").getAsBoolean()) {
            return "SHAREABLE";
        }
        return isBase(plan) ? "EXCLUSIVE" : "ASSIGNABLE";
    }

    private JsonObject subscriptionJson(JsonObject sub, boolean withDetail) {
        JsonObject plan = plan(str(sub, "planSku"));
        JsonObject billing = plan.getAsJsonObject("billingPolicy");
        JsonObject s = obj("subscriptionId", sub.get("subscriptionId"), "planSku", plan.get("sku"), "sku", plan.get("sku"),
                "displayName", plan.get("displayName"), "displayPriceNumeric", plan.get("displayPriceNumeric"),
                "isUnlimited", plan.has("isUnlimitedPlan") && plan.get("isUnlimitedPlan").getAsBoolean(), "isProrated", false,
                "currentBillingPeriodStartDate", date(sub.get("start").getAsLong()), "currentBillingPeriodEndDate", date(sub.get("end").getAsLong()),
                "isSuspended", sub.get("suspended"), "isRecurring", billing.get("isRecurring"), "renewNextCycle", sub.get("renewNextCycle"),
                "iconHash", plan.get("iconHash"));
        JsonArray summaries = new JsonArray();
        JsonArray details = new JsonArray();
        for (JsonElement p : sub.getAsJsonArray("policies")) {
            summaries.add(policySummary(plan, p.getAsJsonObject(), false));
            details.add(policySummary(plan, p.getAsJsonObject(), true));
        }
        s.add("subscriptionServicePolicySummaries", summaries);
        if (withDetail) {
            s.add("subscriptionServicePolicyDetails", details);
            s.add("longDescription", plan.get("longDescription"));
            s.add("shortDescription", plan.get("shortDescription"));
            s.add("isRepurchasable", plan.get("isRepurchasable"));
            s.addProperty("currentTime", date(System.currentTimeMillis()));
            s.addProperty("isBasePlan", isBase(plan));
            // On its last cycle: a plan that ends, or one that has served its mandatory cycles (it may then be cancelled).
            s.addProperty("onLastCycle", !sub.get("renewNextCycle").getAsBoolean()
                    || sub.getAsJsonArray("pastPeriods").size() + 1 >= billing.get("numMandatoryCycles").getAsInt());
            s.add("billingPeriodCycleLength", billing.get("billingPeriodCycleLength"));
            s.add("billingPeriodCycleUnits", billing.get("billingPeriodCycleUnits"));
            s.addProperty("isUnsubscribable", !isBase(plan) && billing.get("isRecurring").getAsBoolean());
        }
        return s;
    }

    private Reply subscriptionSummary() {
        JsonObject summary = new JsonObject();
        JsonArray monthly = new JsonArray();
        JsonArray other = new JsonArray();
        BigDecimal monthlyPrice = BigDecimal.ZERO;
        long nextCycle = Long.MAX_VALUE;
        for (JsonObject sub : subscriptions) {
            JsonObject plan = plan(str(sub, "planSku"));
            JsonObject billing = plan.getAsJsonObject("billingPolicy");
            boolean isMonthly = billing.get("isRecurring").getAsBoolean() && "MONTHLY".equals(str(billing, "billingPeriodCycleUnits"));
            if (isMonthly && sub.get("renewNextCycle").getAsBoolean()) {
                monthlyPrice = monthlyPrice.add(price(plan));
            }
            nextCycle = Math.min(nextCycle, sub.get("end").getAsLong());
            if (isBase(plan)) {
                String type = str(plan, "basePlanType");
                String key = "VOICE".equals(type) ? "baseVoiceSubscriptionSummary" : "MESSAGING".equals(type) ? "baseMessagingSubscriptionSummary" : "baseDataSubscriptionSummary";
                summary.add(key, subscriptionJson(sub, false));
            } else {
                (isMonthly ? monthly : other).add(subscriptionJson(sub, false));
            }
        }
        summary.add("monthlyAddOnSummaries", monthly);
        summary.add("nonMonthlyAddOnSummaries", other);
        summary.addProperty("monthlySubscriptionPriceNumeric", money(monthlyPrice));
        summary.addProperty("nextCycleDate", date(nextCycle == Long.MAX_VALUE ? System.currentTimeMillis() : nextCycle));
        summary.addProperty("type", "SubscriptionSummary");
        return ok(summary);
    }

    /** Each line with the subscriptions it holds an allowance in. */
    private Reply subscriberListWithSubscriptions() {
        JsonArray items = new JsonArray();
        for (JsonElement e : subscribers) {
            JsonObject line = e.getAsJsonObject();
            String id = str(line, "identity");
            JsonArray held = new JsonArray();
            for (JsonObject sub : subscriptions) {
                JsonObject plan = plan(str(sub, "planSku"));
                JsonObject shares = new JsonObject();
                for (JsonElement p : sub.getAsJsonArray("policies")) {
                    JsonElement share = p.getAsJsonObject().getAsJsonObject("allowances").get(id);
                    if (share != null && share.getAsInt() > 0) {
                        shares.add(p.getAsJsonObject().get("subscriptionServicePolicyId").getAsString(), share);
                    }
                }
                if (shares.size() == 0) {
                    continue;
                }
                JsonObject planJson = new JsonObject();
                for (String key : new String[] {"sku", "isBundle", "displayName", "shortDescription", "longDescription", "planClass", "iconHash",
                        "displayPriceNumeric", "isRepurchasable", "isBasePlan", "basePlanType", "isUnlimitedPlan", "unlimitedPlanType", "billingPolicy"}) {
                    if (plan.has(key)) {
                        planJson.add(key, plan.get(key).deepCopy());
                    }
                }
                held.add(obj("subscriptionId", sub.get("subscriptionId"), "plan", planJson,
                        "currentBillingPeriodStartDate", date(sub.get("start").getAsLong()), "currentBillingPeriodEndDate", date(sub.get("end").getAsLong()),
                        "prorationFactor", 1, "currentBillingPeriod", sub.getAsJsonArray("pastPeriods").size() + 1,
                        "renewNextCycle", sub.get("renewNextCycle"), "servicePolicyAllowances", shares));
            }
            JsonObject bundle = obj("subscriptions", held);
            addNoCapableNotifications(bundle, held);
            items.add(obj("subscriber", subscriberJson(line), "subscriptionBundle", bundle));
        }
        return ok(obj("subscriberSubscriptionBundleItems", items));
    }

    /** For each base plan kind (data, voice, messaging) the line holds no allowance in, the notification that says so. */
    private void addNoCapableNotifications(JsonObject bundle, JsonArray held) {
        String[][] kinds = {{"DATA", "Data", "data", "1"}, {"VOICE", "Voice", "calls", "2"}, {"MESSAGING", "Messaging", "messages", "3"}};
        for (String[] kind : kinds) {
            boolean capable = false;
            for (JsonElement h : held) {
                JsonObject plan = h.getAsJsonObject().getAsJsonObject("plan");
                capable |= plan.has("isBasePlan") && plan.get("isBasePlan").getAsBoolean() && kind[0].equals(str(plan, "basePlanType"));
            }
            if (!capable) {
                JsonArray buttons = new JsonArray();
                buttons.add(obj("label", "See plans", "displayOrder", 1, "notificationButtonAction", "VIEW_RECURRING_PLANS"));
                buttons.add(obj("label", "Not now", "displayOrder", 2, "notificationButtonAction", "NO_ACTION"));
                bundle.add("noCapable" + kind[1] + "PlanNotification", obj("id", 900 + Integer.parseInt(kind[3]),
                        "notificationDisplayTarget", "FOREGROUND", "title", "No " + kind[2] + " plan",
                        "subtitle", "This line has no plan for " + kind[2], "shortText", "Pick a plan to use " + kind[2] + " again",
                        "allowUserToSuppress", true, "notificationButtons", buttons));
            }
        }
    }

    private Reply subscriptionDetail(String id) {
        JsonObject sub = subscriptionById(id);
        if (sub == null) {
            return fail(404, "Subscription not found: " + id);
        }
        return ok(obj("subscriptionDetail", subscriptionJson(sub, true)));
    }

    private Reply setRenewal(String id, boolean renew) {
        // The app names the subscription by its own id or by one of its policies' ids.
        JsonObject sub = subscriptionById(id);
        if (sub == null) {
            sub = subscriptionById(String.valueOf(Long.parseLong(id) / 10));
        }
        if (sub == null) {
            return fail(404, "Subscription not found: " + id);
        }
        if (!plan(str(sub, "planSku")).getAsJsonObject("billingPolicy").get("isRecurring").getAsBoolean()) {
            return fail(422, "Subscription " + id + " does not renew");
        }
        sub.addProperty("renewNextCycle", renew);
        return ok(obj("subscriptionId", sub.get("subscriptionId"), "renewNextCycle", renew));
    }

    private Reply subscriptionHistory(JsonObject body) {
        long from = parseDate(str(body, "startDate"), 0);
        long to = parseDate(str(body, "endDate"), Long.MAX_VALUE);
        JsonArray records = new JsonArray();
        List<JsonObject> all = new ArrayList<>(endedSubscriptions);
        all.addAll(subscriptions);
        for (JsonObject sub : all) {
            JsonObject plan = plan(str(sub, "planSku"));
            if (plan == null) {
                continue;
            }
            List<JsonObject> periods = new ArrayList<>();
            for (JsonElement e : sub.getAsJsonArray("pastPeriods")) {
                periods.add(e.getAsJsonObject());
            }
            if (!sub.has("terminated")) {
                JsonObject current = obj("start", sub.get("start"), "end", sub.get("end"), "usage", new JsonArray());
                for (JsonElement p : sub.getAsJsonArray("policies")) {
                    current.getAsJsonArray("usage").add(p.getAsJsonObject().get("usage"));
                }
                periods.add(current);
            }
            for (JsonObject period : periods) {
                long start = period.get("start").getAsLong();
                long end = sub.has("terminated") ? Math.min(period.get("end").getAsLong(), sub.get("terminated").getAsLong()) : period.get("end").getAsLong();
                if (start < to && end > from) {
                    records.add(historyRecord(sub, plan, period, start, end));
                }
            }
        }
        return ok(obj("startDate", date(from), "endDate", date(to == Long.MAX_VALUE ? System.currentTimeMillis() : to), "records", records));
    }

    private JsonObject historyRecord(JsonObject sub, JsonObject plan, JsonObject period, long start, long end) {
        JsonObject record = subscriptionJson(sub, true);
        record.addProperty("currentBillingPeriodStartDate", date(start));
        record.addProperty("currentBillingPeriodEndDate", date(end));
        record.add("basePlanType", plan.get("basePlanType"));
        record.add("billingPolicy", plan.get("billingPolicy").deepCopy());
        record.addProperty("terminationDate", date(end));
        JsonArray usage = new JsonArray();
        JsonArray plans = new JsonArray();
        JsonArray policies = sub.getAsJsonArray("policies");
        for (int i = 0; i < policies.size(); i++) {
            JsonObject policy = policies.get(i).getAsJsonObject();
            JsonObject detail = plan.getAsJsonArray("plans").get(policy.get("detailIndex").getAsInt()).getAsJsonObject();
            String type = policyType(plan, detail);
            JsonObject used = period.getAsJsonArray("usage").get(i).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : used.entrySet()) {
                JsonObject line = subscriber(e.getKey());
                long n = e.getValue().getAsLong();
                usage.add(obj("subscriberIdentity", e.getKey(), "subscriberNickName", line == null ? e.getKey() : line.get("nickname"),
                        "usageInSeconds", "Seconds".equals(unit(type)) ? n : 0, "usageInMessages", "Messages".equals(unit(type)) ? n : 0,
                        "usageInBytes", "Bytes".equals(unit(type)) ? n : 0, "subscriptionServicePolicyId", policy.get("subscriptionServicePolicyId").getAsString()));
            }
            JsonObject charging = detail.getAsJsonObject("chargingPolicy").deepCopy();
            if (!charging.has("usageDisplayType")) {
                charging.addProperty("usageDisplayType", "SHOW_BOTH");
            }
            String serviceClass = str(plan, "planClass");
            plans.add(obj("id", detail.get("id"), "allowanceType", allowanceType(plan, detail), "chargingPolicy", charging,
                    "servicePolicy", obj("id", policy.get("subscriptionServicePolicyId"), "type", type,
                            "serviceClass", "ACTIVATION".equals(serviceClass) ? null : serviceClass),
                    "reportingPolicy", obj("reportingPeriodInBytes", 0, "reportingPeriodInSeconds", 0, "reportingPeriodInMessages", 0),
                    "terminationDate", date(end), "plans", new JsonArray()));
        }
        JsonArray periods = new JsonArray();
        periods.add(obj("periodId", sub.get("subscriptionId").getAsLong() * 1000 + sub.getAsJsonArray("pastPeriods").size(),
                "periodStartDate", date(start), "periodEndDate", date(end), "usage", usage));
        record.add("periods", periods);
        record.add("plans", plans);
        return record;
    }

    // ---------------------------------------------------------------- buying and changing plans

    private static String taxCategory(JsonObject plan) {
        String type = policyType(plan, plan.getAsJsonArray("plans").get(0).getAsJsonObject());
        return "DATA".equals(type) ? "DATAPLAN" : "MESSAGING".equals(type) ? "TEXTPLAN" : "VOICEPLAN";
    }

    /** Takes the amount from the balance and records it; false (and nothing changes) when the balance is short. */
    private boolean charge(BigDecimal amount, String description, String taxCategory, String source, String identity) {
        BigDecimal balance = balance();
        if (balance.compareTo(amount) < 0) {
            return false;
        }
        account.addProperty("balance", money(balance.subtract(amount)));
        if (amount.signum() != 0) {
            record(amount.negate(), description, taxCategory, source, identity);
        }
        return true;
    }

    private void record(BigDecimal amount, String description, String taxCategory, String source, String identity) {
        if (identity == null && subscribers.size() > 0) {
            identity = str(subscribers.get(0).getAsJsonObject(), "identity");
        }
        transactions.add(obj("invoiceId", 0, "subscriberIdentity", identity, "time", System.currentTimeMillis(), "amount", money(amount),
                "description", description, "taxCategory", taxCategory, "transactionSource", source));
    }

    private BigDecimal balance() {
        return money(account.get("balance").getAsBigDecimal());
    }

    private String shortBalanceMessage(BigDecimal cost) {
        return "The account balance of " + balance().toPlainString() + " does not cover " + money(cost).toPlainString();
    }

    private Reply purchasePlan(JsonObject body) {
        JsonObject plan = plan(str(body, "planSku"));
        long catalogId = body.has("planCatalogId") ? body.get("planCatalogId").getAsLong() : 0;
        String failure = null;
        String note = null;
        if (plan == null) {
            failure = "PLAN_NOT_FOUND";
            note = "No plan " + str(body, "planSku") + " in the catalog";
        } else if (catalogId != 0 && catalogId != catalog.get("id").getAsLong()) {
            failure = "CATALOG_OUT_OF_DATE";
            note = "Catalog " + catalogId + " is no longer current";
        } else if ("SUSPENDED".equals(str(account, "status"))) {
            failure = "ACCOUNT_SUSPENDED";
        } else if (!plan.get("isRepurchasable").getAsBoolean() && hasBought(str(plan, "sku"))) {
            failure = "PLAN_NOT_REPURCHASABLE";
            note = str(plan, "displayName") + " can be bought once";
        } else if (balance().compareTo(price(plan)) < 0) {
            failure = "INSUFFICIENT_BALANCE";
            note = shortBalanceMessage(price(plan));
        }
        if (failure != null) {
            return ok(obj("status", "FAILURE", "failureType", failure, "purchaseFailureNotification", note));
        }
        JsonObject allowances = null;
        if (body.has("planServicePolicyAllowances") && body.get("planServicePolicyAllowances").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("planServicePolicyAllowances").entrySet()) {
                if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0) {
                    allowances = new JsonObject();
                    for (JsonElement a : e.getValue().getAsJsonArray()) {
                        allowances.add(str(a.getAsJsonObject(), "subscriberIdentity"), a.getAsJsonObject().get("allowancePercentage"));
                    }
                }
            }
        }
        charge(price(plan), str(plan, "displayName"), taxCategory(plan), "DEVICE", null);
        long now = System.currentTimeMillis();
        if (isBase(plan)) {
            JsonObject old = currentBase(str(plan, "basePlanType"));
            if (old != null) {
                archivePeriod(old);
                endSubscription(old, now);
            }
        }
        JsonObject sub = newSubscription(plan, nextId++, now, allowances);
        subscriptions.add(sub);
        return ok(obj("status", "SUCCESS", "subscriptionId", sub.get("subscriptionId")));
    }

    private boolean hasBought(String sku) {
        List<JsonObject> all = new ArrayList<>(endedSubscriptions);
        all.addAll(subscriptions);
        for (JsonObject sub : all) {
            if (sku.equals(str(sub, "planSku"))) {
                return true;
            }
        }
        return false;
    }

    private Reply selectBundle(JsonObject body) {
        long catalogId = body.has("planCatalogId") ? body.get("planCatalogId").getAsLong() : 0;
        if (catalogId != 0 && catalogId != catalog.get("id").getAsLong()) {
            return ok(obj("status", "FAILURE", "failureType", "CATALOG_OUT_OF_DATE", "failureNotification", "Catalog " + catalogId + " is no longer current"));
        }
        if ("SUSPENDED".equals(str(account, "status"))) {
            return ok(obj("status", "FAILURE", "failureType", "ACCOUNT_SUSPENDED"));
        }
        Map<String, JsonObject> changes = new LinkedHashMap<>(); // type -> new plan (JsonNull-free: null removes)
        Map<String, BigDecimal> dues = new LinkedHashMap<>();
        BigDecimal cost = BigDecimal.ZERO;
        String[][] slots = {{"voicePlanSelection", "VOICE"}, {"messagingPlanSelection", "MESSAGING"}, {"dataPlanSelection", "DATA"}};
        for (String[] slot : slots) {
            if (!body.has(slot[0]) || !body.get(slot[0]).isJsonObject()) {
                continue;
            }
            String sku = str(body.getAsJsonObject(slot[0]), "planSku");
            JsonObject current = currentBase(slot[1]);
            if (sku == null || sku.isEmpty()) {
                if (current != null) {
                    changes.put(slot[1], null);
                }
                continue;
            }
            JsonObject plan = plan(sku);
            if (plan == null || !isBase(plan) || !slot[1].equals(str(plan, "basePlanType"))) {
                return ok(obj("status", "FAILURE", "failureType", "INVALID_PLAN", "failureNotification", sku + " is not a " + slot[1] + " base plan"));
            }
            if (current == null || !sku.equals(str(current, "planSku"))) {
                // A change is charged what the new plan costs over the one it replaces, as the app prices it.
                BigDecimal due = current == null ? price(plan) : price(plan).subtract(price(plan(str(current, "planSku")))).max(BigDecimal.ZERO);
                changes.put(slot[1], plan);
                dues.put(slot[1], due);
                cost = cost.add(due);
            }
        }
        if (balance().compareTo(cost) < 0) {
            return ok(obj("status", "FAILURE", "failureType", "INSUFFICIENT_BALANCE", "failureNotification", shortBalanceMessage(cost)));
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonObject> change : changes.entrySet()) {
            JsonObject old = currentBase(change.getKey());
            if (old != null) {
                archivePeriod(old);
                endSubscription(old, now);
            }
            JsonObject plan = change.getValue();
            if (plan != null) {
                charge(dues.get(change.getKey()), str(plan, "displayName"), taxCategory(plan), "DEVICE", null);
                subscriptions.add(newSubscription(plan, nextId++, now, null));
            }
        }
        return ok(obj("status", "SUCCESS"));
    }

    private JsonObject policyById(long id) {
        for (JsonObject sub : subscriptions) {
            for (JsonElement p : sub.getAsJsonArray("policies")) {
                if (p.getAsJsonObject().get("subscriptionServicePolicyId").getAsLong() == id) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject detailOfPolicy(long policyId) {
        JsonObject sub = subscriptionById(String.valueOf(policyId / 10));
        return plan(str(sub, "planSku")).getAsJsonArray("plans").get(policyById(policyId).get("detailIndex").getAsInt()).getAsJsonObject();
    }

    /** The app names a policy by its own id or by its subscription's id: then the subscription's first policy. */
    private long policyId(JsonObject body) {
        long id = body.has("subscriptionServicePolicyId") ? body.get("subscriptionServicePolicyId").getAsLong() : -1;
        JsonObject sub = policyById(id) == null ? subscriptionById(String.valueOf(id)) : null;
        return sub != null && sub.getAsJsonArray("policies").size() > 0
                ? sub.getAsJsonArray("policies").get(0).getAsJsonObject().get("subscriptionServicePolicyId").getAsLong() : id;
    }

    private Reply reallocate(JsonObject body) {
        long id = policyId(body);
        JsonObject policy = policyById(id);
        if (policy == null) {
            return ok(obj("failureType", "SUBSCRIPTION_SERVICE_POLICY_NOT_FOUND"));
        }
        if (!detailOfPolicy(id).get("isShareable").getAsBoolean()) {
            return ok(obj("failureType", "SUBSCRIPTION_SERVICE_POLICY_NOT_SHAREABLE"));
        }
        JsonObject shares = new JsonObject();
        JsonArray allowances = body.has("allowances") && body.get("allowances").isJsonArray() ? body.getAsJsonArray("allowances") : new JsonArray();
        for (JsonElement e : allowances) {
            JsonObject a = e.getAsJsonObject();
            String identity = str(a, "subscriberIdentity");
            int percent = a.has("allowancePercentage") ? a.get("allowancePercentage").getAsInt() : -1;
            if (subscriber(identity) == null) {
                return ok(obj("failureType", "SUBSCRIBER_NOT_FOUND"));
            }
            if (percent < 0 || percent > 100) {
                return ok(obj("failureType", "INVALID_ALLOWANCE"));
            }
            shares.addProperty(identity, percent);
        }
        policy.add("allowances", shares);
        return ok(new JsonObject());
    }

    private Reply reassign(JsonObject body) {
        long id = policyId(body);
        JsonObject policy = policyById(id);
        if (policy == null) {
            return ok(obj("failureType", "SUBSCRIPTION_SERVICE_POLICY_NOT_FOUND"));
        }
        String identity = str(body, "subscriberIdentity");
        if (subscriber(identity) == null) {
            return ok(obj("failureType", "SUBSCRIBER_NOT_FOUND"));
        }
        JsonObject sub = subscriptionById(String.valueOf(id / 10));
        if ("EXCLUSIVE".equals(allowanceType(plan(str(sub, "planSku")), detailOfPolicy(id)))) {
            return ok(obj("failureType", "SUBSCRIPTION_SERVICE_POLICY_NOT_SHAREABLE"));
        }
        policy.add("allowances", obj(identity, 100));
        return ok(new JsonObject());
    }

    private Reply proratedPlanPrice(JsonObject body) {
        JsonArray items = new JsonArray();
        long now = System.currentTimeMillis();
        JsonArray skus = body.has("planSkus") && body.get("planSkus").isJsonArray() ? body.getAsJsonArray("planSkus") : new JsonArray();
        for (JsonElement e : skus) {
            String sku = e.getAsString();
            JsonObject plan = plan(sku);
            if (plan == null) {
                items.add(obj("planSku", sku, "success", false, "message", "No plan " + sku + " in the catalog"));
                continue;
            }
            JsonObject base = isBase(plan) ? currentBase(str(plan, "basePlanType")) : null;
            long start = base != null ? base.get("start").getAsLong() : now;
            long end = base != null ? base.get("end").getAsLong() : periodEnd(plan, now);
            BigDecimal fraction = BigDecimal.valueOf(end - now).divide(BigDecimal.valueOf(Math.max(1, end - start)), 6, RoundingMode.HALF_UP);
            items.add(obj("planSku", sku, "fullPrice", money(price(plan)), "proratedPrice", money(price(plan).multiply(fraction)),
                    "proratedStartDate", date(now), "proratedEndDate", date(end), "success", true));
        }
        return ok(obj("proratedPlanPriceResponseItems", items));
    }

    private Reply calculateTax(JsonObject body) {
        JsonArray items = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray orderItems = body.has("orderItems") && body.get("orderItems").isJsonArray() ? body.getAsJsonArray("orderItems") : new JsonArray();
        for (JsonElement e : orderItems) {
            JsonObject item = e.getAsJsonObject();
            BigDecimal priceEach = item.has("itemPrice") && !item.get("itemPrice").isJsonNull() ? item.get("itemPrice").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal quantity = item.has("itemQuantity") && !item.get("itemQuantity").isJsonNull() ? item.get("itemQuantity").getAsBigDecimal() : BigDecimal.ONE;
            if (!"TAX".equals(str(item, "itsonTaxCategory"))) {
                total = total.add(priceEach.multiply(quantity));
                items.add(item.deepCopy());
            }
        }
        BigDecimal tax = money(total.multiply(settings.get("taxRate").getAsBigDecimal()));
        items.add(obj("itemId", "TAX", "itemName", "Tax", "itemDescription", "Sales tax", "itemQuantity", 1, "itemPrice", tax,
                "itsonTaxCategory", "TAX"));
        return ok(obj("orderItems", items));
    }

    // ---------------------------------------------------------------- suspension

    private List<JsonObject> suspendedSubscriptions() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sub : subscriptions) {
            if (sub.get("suspended").getAsBoolean()) {
                list.add(sub);
            }
        }
        return list;
    }

    private Reply suspensionResumePreview() {
        if (!"SUSPENDED".equals(str(account, "status"))) {
            return ok(obj("canResume", false, "reasonCode", 1, "charges", new JsonArray()));
        }
        JsonArray charges = new JsonArray();
        for (JsonObject sub : suspendedSubscriptions()) {
            JsonObject plan = plan(str(sub, "planSku"));
            charges.add(obj("title", plan.get("displayName"), "description", plan.get("shortDescription"), "amount", money(price(plan))));
        }
        return ok(obj("canResume", true, "reasonCode", 0, "charges", charges));
    }

    private Reply resumeAccountSuspension(JsonObject body) {
        if (!"SUSPENDED".equals(str(account, "status"))) {
            return ok(obj("responseStatus", 2, "failureMessage", "The account is not suspended"));
        }
        JsonObject card = card(str(body, "paymentProfileId"));
        if (card == null) {
            return ok(obj("responseStatus", 2, "failureMessage", "Unknown payment profile " + str(body, "paymentProfileId")));
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject sub : suspendedSubscriptions()) {
            JsonObject plan = plan(str(sub, "planSku"));
            total = total.add(price(plan));
            record(price(plan).negate(), str(plan, "displayName"), taxCategory(plan), "DEVICE", null);
            sub.addProperty("suspended", false);
        }
        record(total, "Payment with card " + str(card, "creditCardMask"), "NOT_APPLICABLE", "DEVICE", null);
        account.addProperty("status", "ACTIVE");
        return ok(obj("responseStatus", 1, "invoicedId", String.valueOf(nextId++), "paymentProfile", cardJson(card)));
    }

    // ---------------------------------------------------------------- wallet

    private Reply redeemCashCard(JsonObject line, JsonObject body) {
        String token = str(body, "cashCardToken");
        JsonObject card = null;
        for (JsonElement e : cashCards) {
            if (str(e.getAsJsonObject(), "token").equals(token)) {
                card = e.getAsJsonObject();
            }
        }
        if (card == null) {
            return ok(obj("responseStatus", 2, "cashCardToken", token, "failureMessage", "Unknown cash card", "accountBalance", balance()));
        }
        if (card.has("redeemed")) {
            return ok(obj("responseStatus", 3, "cashCardToken", token, "failureMessage", "The cash card was already used", "accountBalance", balance()));
        }
        BigDecimal amount = card.get("amount").getAsBigDecimal();
        if (balance().add(amount).compareTo(settings.get("maxBalance").getAsBigDecimal()) > 0) {
            return ok(obj("responseStatus", 4, "cashCardToken", token, "failureMessage", "The balance would exceed " + settings.get("maxBalance").getAsString(), "accountBalance", balance()));
        }
        card.addProperty("redeemed", System.currentTimeMillis());
        account.addProperty("balance", money(balance().add(amount)));
        record(amount, "Cash card redeemed", "NOT_APPLICABLE", "DEVICE", str(line, "identity"));
        return ok(obj("responseStatus", 1, "cashCardToken", token, "cashCardAmountRedeemed", money(amount), "accountBalance", balance()));
    }

    private Reply addMoneyWithCreditCard(JsonObject body) {
        BigDecimal amount = body.has("amount") && !body.get("amount").isJsonNull() ? body.get("amount").getAsBigDecimal() : BigDecimal.ZERO;
        if (amount.signum() <= 0) {
            return ok(obj("responseStatus", 2, "failureMessage", "The amount must be positive", "accountBalance", balance()));
        }
        if (balance().add(amount).compareTo(settings.get("maxBalance").getAsBigDecimal()) > 0) {
            return ok(obj("responseStatus", 2, "failureMessage", "The balance would exceed " + settings.get("maxBalance").getAsString(), "accountBalance", balance()));
        }
        JsonObject card = card(str(body, "paymentProfileId"));
        if (card == null) {
            JsonObject given = body.has("creditCard") && body.get("creditCard").isJsonObject() ? body.getAsJsonObject("creditCard") : null;
            if (given == null) {
                return ok(obj("responseStatus", 2, "failureMessage", "No card given", "accountBalance", balance()));
            }
            String[] failure = new String[1];
            card = cardFrom(given, null, failure);
            if (card == null) {
                return ok(obj("responseStatus", 2, "failureMessage", failure[0], "accountBalance", balance()));
            }
            if (body.has("saveCreditCard") && body.get("saveCreditCard").getAsBoolean()) {
                addCard(card);
            }
        }
        // The card pays the top-up and its tax (as calculateTax answers for it); the balance gets the top-up.
        cardCharges.add(money(amount.add(money(amount.multiply(settings.get("taxRate").getAsBigDecimal())))));
        account.addProperty("balance", money(balance().add(amount)));
        record(amount, "Top-up with card " + str(card, "creditCardMask"), "NOT_APPLICABLE", "DEVICE", null);
        return ok(obj("responseStatus", 1, "accountBalance", balance(), "toppedUpAmount", money(amount), "paymentProfile", cardJson(card)));
    }

    private Reply transactionHistory(JsonObject body) {
        long from = parseDate(str(body, "startDate"), 0);
        long to = parseDate(str(body, "endDate"), Long.MAX_VALUE);
        JsonArray records = new JsonArray();
        for (JsonElement e : transactions) {
            JsonObject t = e.getAsJsonObject();
            long time = t.get("time").getAsLong();
            if (time >= from && time <= to) {
                JsonObject r = t.deepCopy();
                r.remove("time");
                r.addProperty("transactionDate", date(time));
                records.add(r);
            }
        }
        return ok(obj("records", records));
    }

    // ---------------------------------------------------------------- cards

    private JsonObject card(String id) {
        for (JsonElement e : cards) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cardJson(JsonObject card) {
        return obj("id", card.get("id"), "nameOnCard", card.get("nameOnCard"), "creditCardMask", card.get("creditCardMask"),
                "cardType", card.get("cardType"), "billingAddress", card.get("billingAddress").deepCopy());
    }

    private Reply paymentProfile() {
        JsonArray profiles = new JsonArray();
        String primary = null;
        for (JsonElement e : cards) {
            profiles.add(cardJson(e.getAsJsonObject()));
            if (e.getAsJsonObject().get("primary").getAsBoolean()) {
                primary = str(e.getAsJsonObject(), "id");
            }
        }
        return ok(obj("customerProfile", obj("id", "cp-" + account.get("id").getAsString(), "primaryPaymentProfileId", primary, "paymentProfiles", profiles)));
    }

    /** The plain text of a field the app encrypted with the served public key, or null when it does not decrypt. */
    private String decrypt(String field) {
        if (field == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, cardKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(field)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A card built from a posted creditCard (only its mask and type are kept), or null with the failure type in
     * failure[0]. The saved card's own mask posted back keeps its number.
     */
    private JsonObject cardFrom(JsonObject given, JsonObject saved, String[] failure) {
        String number = decrypt(str(given, "ccNumber"));
        String expiry = decrypt(str(given, "ccExpiration"));
        String cvv = decrypt(str(given, "cvv"));
        if (number == null || expiry == null) {
            failure[0] = "GENERAL_FAILURE";
            return null;
        }
        number = number.replaceAll("[\\s-]", "");
        boolean kept = saved != null && number.equals(str(saved, "creditCardMask"));
        if (!kept && !luhn(number)) {
            failure[0] = "INVALID_CARD_NUMBER";
            return null;
        }
        if (!validExpiry(expiry)) {
            failure[0] = "INVALID_EXPIRATION_DATE";
            return null;
        }
        if (cvv != null && !cvv.matches("\\d{3,4}")) {
            failure[0] = "CVV_VERIFICATION_FAILED";
            return null;
        }
        JsonObject address = given.has("address") && given.get("address").isJsonObject() ? given.getAsJsonObject("address").deepCopy() : new JsonObject();
        address.addProperty("id", nextId++);
        return obj("id", saved != null ? str(saved, "id") : "cc-" + (nextId++), "nameOnCard", given.get("nameOnCard"),
                "creditCardMask", kept ? number : "*".repeat(number.length() - 4) + number.substring(number.length() - 4),
                "cardType", kept ? saved.get("cardType") : cardType(number),
                "primary", given.has("primary") && given.get("primary").getAsBoolean(), "billingAddress", address);
    }

    private void addCard(JsonObject card) {
        if (cards.size() == 0) {
            card.addProperty("primary", true);
        }
        if (card.get("primary").getAsBoolean()) {
            makePrimary(str(card, "id"));
        }
        cards.add(card);
    }

    private void makePrimary(String id) {
        for (JsonElement e : cards) {
            e.getAsJsonObject().addProperty("primary", str(e.getAsJsonObject(), "id").equals(id));
        }
    }

    private Reply cardFailure(String type) {
        return ok(obj("success", false, "failureType", type, "message", "The card was refused: " + type));
    }

    private Reply addCreditCard(JsonObject body) {
        JsonObject given = body.has("creditCard") && body.get("creditCard").isJsonObject() ? body.getAsJsonObject("creditCard") : null;
        if (given == null) {
            return cardFailure("GENERAL_FAILURE");
        }
        String[] failure = new String[1];
        JsonObject card = cardFrom(given, null, failure);
        if (card == null) {
            return cardFailure(failure[0]);
        }
        addCard(card);
        return ok(obj("success", true, "paymentProfile", cardJson(card)));
    }

    private Reply editCreditCard(JsonObject body) {
        JsonObject card = card(str(body, "ccToken"));
        JsonObject given = body.has("creditCard") && body.get("creditCard").isJsonObject() ? body.getAsJsonObject("creditCard") : new JsonObject();
        if (card == null) {
            return cardFailure("GENERAL_FAILURE");
        }
        if (given.has("ccNumber")) {
            String[] failure = new String[1];
            JsonObject replaced = cardFrom(given, card, failure);
            if (replaced == null) {
                return cardFailure(failure[0]);
            }
            card.add("creditCardMask", replaced.get("creditCardMask"));
            card.add("cardType", replaced.get("cardType"));
            card.add("billingAddress", replaced.get("billingAddress"));
        }
        if (given.has("nameOnCard") && !given.get("nameOnCard").isJsonNull()) {
            card.add("nameOnCard", given.get("nameOnCard"));
        }
        if (given.has("primary") && given.get("primary").getAsBoolean()) {
            makePrimary(str(card, "id"));
        }
        return ok(obj("success", true, "paymentProfile", cardJson(card)));
    }

    private Reply deleteCreditCard(JsonObject body) {
        JsonObject card = card(str(body, "ccToken"));
        if (card == null) {
            return cardFailure("GENERAL_FAILURE");
        }
        cards.remove(card);
        if (card.get("primary").getAsBoolean() && cards.size() > 0) {
            makePrimary(str(cards.get(0).getAsJsonObject(), "id"));
        }
        return ok(obj("success", true, "paymentProfile", cardJson(card)));
    }

    /** The card type that the number's leading digits name, as the app's card types spell it. */
    private static String cardType(String number) {
        return number.startsWith("4") ? "VISA" : number.matches("5[1-5].*") ? "MASTERCARD" : number.matches("3[47].*") ? "AMEX"
                : number.matches("6(011|5).*") ? "DISCOVER" : "UNKNOWN";
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** "M/yyyy" or "MM/yyyy", not before the current month. */
    private static boolean validExpiry(String expiry) {
        String[] parts = expiry.trim().split("/");
        try {
            int month = Integer.parseInt(parts[0]);
            int year = Integer.parseInt(parts[1]);
            if (year < 100) {
                year += 2000;
            }
            Calendar now = Calendar.getInstance();
            return month >= 1 && month <= 12
                    && (year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1));
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- images

    /** A 64x64 PNG filled with one color taken from the hash. */
    // ---------------------------------------------------------------- onboarding

    private Reply accountExists(String email) {
        return ok(obj("result", existsResult(email)));
    }

    /** INVALID_EMAIL, ACCOUNT_EXISTS (the seeded or a created account) or VALID_EMAIL (free to create). */
    private String existsResult(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "INVALID_EMAIL";
        }
        boolean exists = email.equalsIgnoreCase(str(account, "emailAddress")) || createdAccounts.containsKey(email.toLowerCase(Locale.US))
                || parkedAccounts.containsKey(email.toLowerCase(Locale.US));
        return exists ? "ACCOUNT_EXISTS" : "VALID_EMAIL";
    }

    private Reply createAccount(JsonObject body) {
        JsonObject a = body.has("account") && body.get("account").isJsonObject() ? body.getAsJsonObject("account") : new JsonObject();
        String email = str(a, "emailAddress");
        String exists = existsResult(email);
        if (!"VALID_EMAIL".equals(exists)) {
            return ok(obj("failureType", "INVALID_EMAIL".equals(exists) ? "INVALID_EMAIL_ADDRESS" : "ACCOUNT_EXISTS"));
        }
        String password = str(a, "password");
        if (password == null || password.length() < 6) {
            return ok(obj("failureType", "INVALID_PASSWORD"));
        }
        if (str(a, "firstName") == null || str(a, "lastName") == null) {
            return ok(obj("failureType", "MISSING_NAME"));
        }
        JsonObject answers = body.has("securityQuestionAnswers") && body.get("securityQuestionAnswers").isJsonObject()
                ? body.getAsJsonObject("securityQuestionAnswers") : new JsonObject();
        if (answers.size() == 0) {
            return ok(obj("failureType", "MISSING_SECURITY_ANSWER"));
        }
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            if (securityQuestion(e.getKey()) == null || e.getValue().isJsonNull() || e.getValue().getAsString().trim().isEmpty()) {
                return ok(obj("failureType", "INVALID_SECURITY_ANSWER"));
            }
        }
        JsonObject created = a.deepCopy();
        created.addProperty("id", nextId++);
        created.addProperty("createDate", System.currentTimeMillis());
        created.add("securityQuestionAnswers", answers.deepCopy());
        createdAccounts.put(email.toLowerCase(Locale.US), created);
        parkNewAccount(created);
        return ok(obj("status", "SUCCESS", "id", created.get("id")));
    }

    /**
     * Keeps a created account with its own state: PENDING with no balance until its first order is
     * paid, its contact address, and one line with a new number in the address's area.
     */
    private void parkNewAccount(JsonObject created) {
        long id = created.get("id").getAsLong();
        JsonObject address = created.has("contactAddress") && created.get("contactAddress").isJsonObject()
                ? created.getAsJsonObject("contactAddress").deepCopy() : new JsonObject();
        address.addProperty("id", nextId++);
        String zip = str(address, "postalCode");
        JsonObject areas = settings.getAsJsonObject("coverage");
        String area = zip != null && zip.length() >= 3 && areas.has(zip.substring(0, 3)) ? areas.get(zip.substring(0, 3)).getAsString() : "555";
        String number = area + String.format(Locale.US, "%07d", id % 10000000);
        JsonObject newAccount = obj("id", id, "emailAddress", str(created, "emailAddress"), "password", str(created, "password"),
                "firstName", str(created, "firstName"), "lastName", str(created, "lastName"), "primaryPhoneNumber", number,
                "balance", BigDecimal.ZERO, "status", "PENDING", "createDate", created.get("createDate").getAsLong());
        JsonObject line = obj("identity", String.format(Locale.US, "310260%09d", id), "callNumber", number,
                "nickname", str(created, "firstName"), "localeId", "en_US", "permissions", new JsonArray(),
                "curfews", new JsonArray(), "applications", new JsonArray(), "appsUpdated", System.currentTimeMillis());
        line.getAsJsonArray("permissions").add("MANAGE_SUBSCRIBERS");
        JsonArray lines = new JsonArray();
        lines.add(line);
        parkedAccounts.put(str(created, "emailAddress").toLowerCase(Locale.US), new Object[] {newAccount, address, lines,
                new ArrayList<JsonObject>(), new ArrayList<JsonObject>(), new JsonArray(), new JsonArray(), new ArrayList<JsonObject>(), null, null});
    }

    /** Puts the named account's state in the fields, parking the current one's; false when there is no such account. */
    @SuppressWarnings("unchecked")
    private boolean useAccount(String email) {
        if (email == null) {
            return false;
        }
        if (email.equalsIgnoreCase(str(account, "emailAddress"))) {
            return true;
        }
        Object[] other = parkedAccounts.remove(email.toLowerCase(Locale.US));
        if (other == null) {
            return false;
        }
        parkedAccounts.put(str(account, "emailAddress").toLowerCase(Locale.US), new Object[] {account, contactAddress, subscribers,
                subscriptions, endedSubscriptions, cards, transactions, orders, porting, topUpConfig});
        account = (JsonObject) other[0];
        contactAddress = (JsonObject) other[1];
        subscribers = (JsonArray) other[2];
        subscriptions = (List<JsonObject>) other[3];
        endedSubscriptions = (List<JsonObject>) other[4];
        cards = (JsonArray) other[5];
        transactions = (JsonArray) other[6];
        orders = (List<JsonObject>) other[7];
        porting = (JsonObject) other[8];
        topUpConfig = (JsonObject) other[9];
        return true;
    }

    private JsonObject securityQuestion(String id) {
        for (JsonElement e : securityQuestions) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Checks a postal address (account or porting information: street, city, state, zip in either
     * naming). SUCCESS carries the address in its standard form when that differs from the given one.
     */
    private Reply verifyAddress(JsonObject body) {
        String street = str(body, "streetAddress");
        String city = str(body, "city");
        String state = str(body, "stateOrProvince") != null ? str(body, "stateOrProvince") : str(body, "state");
        String zip = str(body, "postalCode") != null ? str(body, "postalCode") : str(body, "zip");
        JsonArray errors = new JsonArray();
        if (street == null || street.trim().isEmpty()) {
            errors.add("The street address is missing");
        }
        if (city == null || city.trim().isEmpty()) {
            errors.add("The city is missing");
        }
        if (state == null || !state.trim().matches("[A-Za-z]{2}")) {
            errors.add("The state must be a two-letter code");
        }
        if (zip == null || !zip.trim().matches("\\d{5}(-\\d{4})?")) {
            errors.add("The ZIP code must have five digits");
        }
        if (errors.size() > 0) {
            return ok(obj("result", "FAILURE", "errorMessages", errors));
        }
        JsonObject standard = obj("streetAddress", street.trim(), "city", city.trim(), "stateOrProvince", state.trim().toUpperCase(Locale.US),
                "postalCode", zip.trim(), "country", str(body, "country") != null ? str(body, "country") : "US");
        boolean same = street.equals(street.trim()) && city.equals(city.trim()) && state.equals(state.trim().toUpperCase(Locale.US)) && zip.equals(zip.trim());
        return same ? ok(obj("result", "SUCCESS")) : ok(obj("result", "SUCCESS", "correctedAddress", standard));
    }

    /** Pays an order from the balance: PAID when it covers the total, PENDING (left unpaid) with a card on file, else FAILED. */
    private Reply createOrder(JsonObject body) {
        JsonArray items = body.has("orderItems") && body.get("orderItems").isJsonArray() ? body.getAsJsonArray("orderItems") : new JsonArray();
        if (items.size() == 0) {
            return ok(obj("result", "FAILURE", "message", "The order has no items"));
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject plan = plan(str(item, "itemId"));
            BigDecimal price = plan != null ? price(plan) : item.has("itemPrice") ? item.get("itemPrice").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal quantity = item.has("itemQuantity") ? item.get("itemQuantity").getAsBigDecimal() : BigDecimal.ONE;
            total = total.add(price.multiply(quantity));
        }
        total = money(total);
        String result;
        if (balance().compareTo(total) >= 0) {
            long now = System.currentTimeMillis();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject plan = plan(str(item, "itemId"));
                if (plan != null) {
                    charge(price(plan), str(plan, "displayName"), taxCategory(plan), "DEVICE", null);
                    if (isBase(plan)) {
                        JsonObject old = currentBase(str(plan, "basePlanType"));
                        if (old != null) {
                            archivePeriod(old);
                            endSubscription(old, now);
                        }
                    }
                    subscriptions.add(newSubscription(plan, nextId++, now, null));
                } else {
                    BigDecimal price = item.has("itemPrice") ? item.get("itemPrice").getAsBigDecimal() : BigDecimal.ZERO;
                    charge(money(price), str(item, "itemName") != null ? str(item, "itemName") : "Order item", "NOT_APPLICABLE", "DEVICE", null);
                }
            }
            result = "PAYMENT_PAID";
            if ("PENDING".equals(str(account, "status"))) {
                account.addProperty("status", "ACTIVE");
            }
        } else {
            result = cards.size() > 0 ? "PAYMENT_PENDING" : "PAYMENT_FAILED";
        }
        JsonObject order = body.deepCopy();
        order.addProperty("total", total);
        order.addProperty("result", result);
        orders.add(order);
        return ok(obj("result", result, "total", total));
    }

    // ---------------------------------------------------------------- porting and new numbers

    private Reply addUpdatePortInfo(JsonObject body) {
        JsonArray errors = new JsonArray();
        String number = str(body, "phoneNumber") == null ? "" : str(body, "phoneNumber").replaceAll("[^0-9]", "");
        if (number.length() != 10) {
            errors.add(obj("errorType", "INVALID", "field", "phoneNumber", "message", "The number must have 10 digits"));
        }
        if (!body.has("carrierId") || carrier(body.get("carrierId").getAsLong()) == null) {
            errors.add(obj("errorType", "INVALID", "field", "carrierId", "message", "Choose the current carrier"));
        }
        if (str(body, "accountNumber") == null || str(body, "accountNumber").trim().isEmpty()) {
            errors.add(obj("errorType", "REQUIRED", "field", "accountNumber", "message", "The account number at the current carrier is missing"));
        }
        if (str(body, "pin") == null || !str(body, "pin").matches("\\d{4,10}")) {
            errors.add(obj("errorType", "INVALID", "field", "pin", "message", "The PIN must have 4 to 10 digits"));
        }
        if (errors.size() > 0) {
            return ok(obj("result", "FAILURE", "errors", errors));
        }
        JsonArray history = porting != null && porting.has("history") ? porting.getAsJsonArray("history") : new JsonArray();
        porting = body.deepCopy();
        porting.addProperty("phoneNumber", number);
        porting.add("history", history);
        return ok(obj("result", "SUCCESS"));
    }

    private JsonObject carrier(long id) {
        for (JsonElement e : portCarriers) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Starts porting the stored number in: the first line takes the number, and the history records it. */
    private Reply startPort() {
        if (porting == null) {
            return ok(obj("result", "FAILURE", "message", "No porting information has been given"));
        }
        String number = str(porting, "phoneNumber");
        for (JsonElement e : subscribers) {
            if (number.equals(str(e.getAsJsonObject(), "callNumber"))) {
                return ok(obj("result", "FAILURE", "message", "The number " + number + " is already on this account"));
            }
        }
        setFirstLineNumber(number);
        porting.getAsJsonArray("history").add(obj("portStatus", "COMPLETE", "lastUpdateDate", date(System.currentTimeMillis()),
                "detail", "Ported from " + str(carrier(porting.get("carrierId").getAsLong()), "name")));
        return ok(obj("result", "SUCCESS"));
    }

    /** A new number in the ZIP code's area; the seed names the area codes the network covers. */
    private Reply activateInZip(JsonObject body) {
        String zip = str(body, "zipCode");
        if (zip == null || !zip.matches("\\d{5}")) {
            return ok(obj("result", "FAILURE"));
        }
        JsonObject areas = settings.getAsJsonObject("coverage");
        if (!areas.has(zip.substring(0, 3))) {
            return ok(obj("result", "ACTIVATE_NO_COVERAGE"));
        }
        String number = areas.get(zip.substring(0, 3)).getAsString() + String.format(Locale.US, "%07d", nextId++ % 10000000);
        setFirstLineNumber(number);
        return ok(obj("result", "ACTIVATE_COMPLETE", "callNumber", number));
    }

    /** The first line takes a new number; the account's primary number follows it. */
    private void setFirstLineNumber(String number) {
        JsonObject line = subscribers.get(0).getAsJsonObject();
        if (str(line, "callNumber").equals(str(account, "primaryPhoneNumber"))) {
            account.addProperty("primaryPhoneNumber", number);
        }
        line.addProperty("callNumber", number);
    }

    // ---------------------------------------------------------------- top-up setting, logs, addresses, tickets

    private Reply topUpConfigReply() {
        return ok(topUpConfig == null ? obj("topUpType", -1) : topUpConfig.deepCopy());
    }

    /** Type 1 reloads monthly on a day, type 2 when the balance falls under a threshold; the amount is 5 to 200 from a card on file. */
    private Reply updateTopUpConfig(JsonObject body) {
        int type = body.has("topUpType") ? body.get("topUpType").getAsInt() : -1;
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(body, "amountString"));
        } catch (Exception e) {
            return fail(400, "The amount is not a number");
        }
        if (amount.compareTo(new BigDecimal(5)) < 0 || amount.compareTo(new BigDecimal(200)) > 0) {
            return fail(400, "The amount must be between 5 and 200");
        }
        if (card(str(body, "paymentProfileId")) == null) {
            return fail(400, "No card " + str(body, "paymentProfileId") + " on file");
        }
        if (type == 1 && (!body.has("reloadMonthlyDay") || body.get("reloadMonthlyDay").getAsInt() < 1 || body.get("reloadMonthlyDay").getAsInt() > 28)) {
            return fail(400, "The reload day must be 1 to 28");
        }
        if (type == 2) {
            try {
                new BigDecimal(str(body, "reloadThresholdString"));
            } catch (Exception e) {
                return fail(400, "The threshold is not a number");
            }
        }
        if (type != 1 && type != 2) {
            return fail(400, "Unknown top-up type " + type);
        }
        topUpConfig = body.deepCopy();
        topUpConfig.addProperty("amountString", money(amount).toPlainString());
        return topUpConfigReply();
    }

    private Reply storeLogs(JsonObject body) {
        int count = 0;
        if (body.has("lines") && body.get("lines").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("lines")) {
                logLines.add(e.getAsString());
                count++;
            }
        }
        return ok(obj("received", count));
    }

    private Reply addressList() {
        JsonArray list = new JsonArray();
        list.add(contactAddress.deepCopy());
        for (JsonElement e : cards) {
            JsonObject address = e.getAsJsonObject().getAsJsonObject("billingAddress");
            if (address != null && address.has("id") && !address.get("id").equals(contactAddress.get("id"))) {
                list.add(address.deepCopy());
            }
        }
        return ok(obj("addresses", list));
    }

    private Reply createTicket(Map<String, String> form) {
        String email = form.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || form.get("description") == null || form.get("description").trim().isEmpty()) {
            return fail(400, "A ticket needs a valid email and a description");
        }
        JsonObject ticket = obj("id", tickets.size() + 1, "subject", form.get("subject"), "email", email,
                "description", form.get("description"), "tags", form.get("set_tags"), "created", date(System.currentTimeMillis()));
        tickets.add(ticket);
        return json(201, obj("ticket", ticket));
    }

    /** The log lines sent so far (for the tests). */
    public List<String> getLogLines() {
        synchronized (lock) {
            return new ArrayList<>(logLines);
        }
    }

    /** What each card top-up charged its card, tax included (for the tests). */
    public List<BigDecimal> getCardCharges() {
        synchronized (lock) {
            return new ArrayList<>(cardCharges);
        }
    }

    /** The tickets posted so far (for the tests). */
    public List<JsonObject> getTickets() {
        synchronized (lock) {
            return new ArrayList<>(tickets);
        }
    }

    /** A short tone as a WAV file, its pitch taken from the hash. */
    static byte[] wav(String hash) {
        int rate = 8000;
        int samples = rate / 2;
        double pitch = 300 + Math.abs(hash.hashCode() % 500);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            for (int i = 0; i < samples; i++) {
                out.writeByte((int) (128 + 100 * Math.sin(2 * Math.PI * pitch * i / rate)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static byte[] png(String hash) {
        int rgb = hash.hashCode() & 0xFFFFFF;
        int size = 64;
        byte[] rows = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            rows[i++] = 0;
            for (int x = 0; x < size; x++) {
                rows[i++] = (byte) (rgb >> 16);
                rows[i++] = (byte) (rgb >> 8);
                rows[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", idat.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- JSON and value utilities

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null || v instanceof JsonNull) {
                continue;
            }
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static BigDecimal money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    static String date(long ms) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(ms));
    }

    static long parseDate(String s, long fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }
}
