// Stand-in for the app's real backend, for local runs and tests: a small working replacement that serves
// every /driver/<Endpoint> call named in AllVariables, /upload/Upload_Image, the PubNub subscribe calls (PubSub)
// and a few stub-only calls, computing answers from the in-memory State seeded from stubs/backend/seed.json
// (or the file named by the system property BACKEND_SEED). JDK HttpServer + Gson only.
//
// Conventions: every call is POST (GET is accepted too) with form (or query) params; the answer is
// {"success":true,"extras":{...}} or {"success":false,"extras":{"msg":<int>}} where msg indexes
// AllVariables.ApiMessages, Content-Type application/json; charset=utf-8. "auth" below means: ApiKey equals
// the splash's ApiKey and DriverID + SessionID match the driver's current session, else msg 6
// (SESSION_EXPIRED); a missing or empty required param gives msg 3 (ENTER_ALL_TAGS). Amounts are JSON numbers
// where marked D, texts where marked S.
//
// Contracts decided here:
//   Generate_Driver_OTP            ApiKey, PhoneNumber. The driver's phone -> extras {}; a new random
//                                  4-digit OTP is stored for it and printed "OTP for <phone>: <otp>".
//                                  Other phone -> 45 (PHONE_NUMBER_NOT_REGISTERED). Wrong ApiKey -> 6.
//   Validate_Driver_OTP            ApiKey, PhoneNumber, OTP. Right OTP -> extras {"DriverID":S,"SessionID":S};
//                                  a new random SessionID replaces the old one (old sessions get 6). The OTP
//                                  is usable once. Wrong or no pending OTP -> 36 (INVALID_OTP); other phone -> 45.
//   List_All_Driver_Beneficiary_Accounts   auth -> extras {"Data":[{"BeneficiaryId":S,"AccountHolderName":S,
//                                  "BankName":S,"AccountNumber":S,"BankIfscCode":S,"defaultAccount":B}]},
//                                  the default account first.
//   Add_Driver_Beneficiary_Account_For_Bank_Account   auth + AccountHolderName, BankName, AccountNumber,
//                                  BankIfscCode -> extras {"BeneficiaryId":S}; the first account becomes
//                                  default. IFSC not matching ^[A-Z]{4}0[A-Z0-9]{6}$ -> 179 (INVALID_IFSC_CODE);
//                                  AccountNumber already present -> 178 (BENEFICIARY_ACCOUNT_NUMBER_ALREADY_EXIST).
//   Update_Driver_Beneficiary_Account_For_Bank_Account   auth + BeneficiaryId + the four fields -> extras {};
//                                  unknown id -> 220 (INVALID_BENEFICIARY_ACCOUNT); then 179, then 178 (among
//                                  the other accounts).
//   Delete_Driver_Beneficiary_Account   auth + BeneficiaryId -> extras {}; unknown -> 220; the default
//                                  account -> 221 (CANNOT_REMOVE_DEFAULT_BENEFICIARY_ACCOUNT).
//   Make_Default_Driver_Beneficiary_Account_For_Bank_Account   auth + BeneficiaryId -> extras {}; unknown -> 220.
//   Driver_Fetch_Service_Amount    auth + Amount -> extras {"Amount":D,"Service_Tax_Amount":D,"Total_Amount":D};
//                                  charge = Amount * Service_Charge_Percent (seed: 2) / 100 rounded to 2
//                                  decimals; Total = Amount + charge. Non-numeric or <= 0 -> 224
//                                  (AMOUNT_NOT_SATISFY_MINIMUM_MAXIMUM_TRANSACTION_AMOUNT).
//   Driver_Withdraw_Amount         auth + Amount + BeneficiaryId. Non-numeric, <= 0 or below the splash's
//                                  Minimum_Withdraw_Transaction_Amount -> 224; unknown beneficiary -> 220;
//                                  Amount + charge above Available_Amount -> 223 (INSUFFICIENT_BALANCE).
//                                  Success -> extras {}; Available_Amount -= Amount + charge;
//                                  Total_Withdrawn_Amount += Amount; Total_Withdrawn_Service_Tax_Amount += charge;
//                                  wallet logs added (newest first): Type "4" charge, Type "3" Amount, each
//                                  with Data {"BeneficiaryId":S} (no order keys).
//   Driver_Fetch_Complete_Add_Money_Total_Amount_Information   auth + Amount -> extras {"Amount":D,
//                                  "Processing_Fee_Amount":D,"Total_Amount":D}; fee = Amount *
//                                  Processing_Fee_Percent (seed: 2) / 100 rounded to 2 decimals. Bad amount
//                                  -> 224. Changes nothing.
//   Fetch_Complete_Driver_Information   auth -> extras {"Data":{"DriverID":S,"Name":S,"PhoneNumber":S,
//                                  "Whether_Driver_Online":B}}.
//   Driver_Logout                  auth -> extras {}; ends the session (later calls -> 6).
//
// Stub-only calls (GET or POST, /stub/<name>): New_Instant_Request (extras {"InstantOrderRequestID":S}),
// Cancel_Trip (extras {"TripID":S}; no current trip -> 58), Set_Latest_Version?Version=<n>, Reset.
// Real-time messages: a new instant request {"type":1,"Data":[<entry as in List_All_Instant_Order_Request>]}
// on the splash's masterChannelName; a cancelled trip {"type":3,"TripID":S} on the channel named DriverID.
package backend;

import backend.State.BankAccount;
import backend.State.InstantRequest;
import backend.State.Order;
import backend.State.ProcessedOrder;
import backend.State.Route;
import backend.State.SalaryDay;
import backend.State.Trip;
import backend.State.Wallet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a loopback HTTP server that answers the driver app's calls from one shared in-memory State.
 * serve merges query and form params into one map, hands /v2/ paths to PubSub and the image upload
 * to its own multipart parser, and otherwise looks up the lambda that register() stored through
 * on(), checks that path's auth level and runs the lambda while holding the lock on st, so each
 * endpoint reads and changes the state as one step. Endpoints report business errors by throwing
 * Fail, which serve turns into a success:false answer with HTTP 200. Helpers such as trip,
 * openRoute and complete hold the trip and route status rules that several endpoints share. The
 * static instance makes start idempotent per JVM, and tests reach the state, publishing and forced
 * answers through it.
 */
public class BackendServer {
    /**
     * Set only by start; start and get both synchronize on the class, so get sees the value once
     * start has returned.
     */
    private static BackendServer instance;
    /**
     * Draws the 4-digit login and route OTPs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Parses every Date, Start_Date and End_Date param with the day first, then the month, then a
     * 4-digit year; any other shape gives msg 12 through day().
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final int port;
    /**
     * Read once at construction; reset() reloads from this same path.
     */
    private final String seedPath = System.getProperty("BACKEND_SEED", "stubs/backend/seed.json");
    /**
     * The single state object for all endpoints; serve, upload and the public helpers lock on it,
     * and reset copies into it rather than replacing it.
     */
    private final State st;
    private final PubSub pubsub = new PubSub();
    /**
     * Filled together with authLevels by on(), keyed by the full path such as
     * "/driver/Driver_Logout"; serve looks up authLevels only after this map has an entry, so the
     * auth level it unboxes is never null.
     */
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Integer> authLevels = new HashMap<>();
    /**
     * Concurrent because test threads call answerNext while HTTP threads remove entries; there is
     * at most one entry per path, so a second answerNext for a path before it is called replaces
     * the first.
     */
    private final Map<String, Object[]> nextAnswers = new java.util.concurrent.ConcurrentHashMap<>();

    /** An endpoint computes the extras of a success, or throws Fail with an ApiMessages index. */
    interface Endpoint { JsonElement handle(Req r) throws Fail; }

    /**
     * Used as a control-flow return, not as an error; the four-argument super call turns off
     * suppression and the stack trace, so throwing it costs little and carries no trace.
     */
    static class Fail extends Exception {
        final int msg;
        Fail(int msg) { super("msg " + msg, null, false, false); this.msg = msg; }
    }

    /** The request's params (query and form body). */
    static class Req {
        /**
         * Query params are put first and body params after them, so a name sent in both places
         * holds the body's value.
         */
        final Map<String, String> p;
        Req(Map<String, String> p) { this.p = p; }

        /**
         * Trims the value; a whitespace-only value counts as missing, so "  " gives msg 3 just as
         * an absent key does.
         */
        String s(String k) throws Fail { // required; 3 ENTER_ALL_TAGS
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(3);
            return v.trim();
        }

        /**
         * Same trimming and emptiness rule as s, but gives null where s would fail.
         */
        String opt(String k) { String v = p.get(k); return v == null || v.trim().isEmpty() ? null : v.trim(); }

        /**
         * An absent value gives def; a negative one is clamped to 0, so skip=-5 becomes 0; a
         * non-integer such as "1.5" gives msg 3.
         */
        int num(String k, int def) throws Fail {
            try { return opt(k) == null ? def : Math.max(0, Integer.parseInt(opt(k))); } catch (NumberFormatException e) { throw new Fail(3); }
        }

        /**
         * A missing Amount fails with 3 from s, because that Fail is not a NumberFormatException
         * and passes through the catch. Text that is not a number, zero, negative, infinite or NaN
         * gives 224; NaN fails a > 0. For example "abc" gives 224 and "" gives 3.
         */
        double amount() throws Fail { // 224 AMOUNT_NOT_SATISFY_MINIMUM_MAXIMUM_TRANSACTION_AMOUNT
            try {
                double a = Double.parseDouble(s("Amount"));
                if (a > 0 && !Double.isInfinite(a)) return a;
            } catch (NumberFormatException ignored) { }
            throw new Fail(224);
        }

        /** Entries name[i][OrderID] / name[i][Barcode_Number] for i = 0, 1, ...; at least one. */
        List<String[]> orders(String name) throws Fail {
            List<String[]> l = new ArrayList<>();
            // The loop stops at the first index with no OrderID, so indices 0 and 2 without 1
            // yield only entry 0; each index that is found also needs a Barcode_Number, else msg
            // 3.
            for (int i = 0; opt(name + "[" + i + "][OrderID]") != null; i++) l.add(new String[]{s(name + "[" + i + "][OrderID]"), s(name + "[" + i + "][Barcode_Number]")});
            if (l.isEmpty()) throw new Fail(3);
            return l;
        }

        /**
         * Reads name[0], name[1], ... and stops at the first gap, as orders() does; an empty
         * result gives msg 3.
         */
        List<String> ids(String name) throws Fail {
            List<String> l = new ArrayList<>();
            for (int i = 0; opt(name + "[" + i + "]") != null; i++) l.add(opt(name + "[" + i + "]"));
            if (l.isEmpty()) throw new Fail(3);
            return l;
        }
    }

    // ---------------------------------------------------------------- start, public API for tests

    public static void main(String[] args) {
        // The port comes from the first argument, else the BACKEND_PORT system property, else
        // 18080; a first argument that is not a number throws NumberFormatException before
        // anything starts.
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("BACKEND_PORT", 18080));
    }

    /** Starts the server once per JVM on 127.0.0.1:port; later calls return the running instance. */
    public static synchronized BackendServer start(int port) {
        // Once a server runs, a call with another port still returns the first server on its first
        // port.
        if (instance == null) {
            // An IOException, such as the port already being bound, is rethrown unchecked so that
            // start declares no checked exceptions.
            try { instance = new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
            System.out.println("Backend replacement listening on http://127.0.0.1:" + port);
        }
        return instance;
    }

    /**
     * Null until start has run.
     */
    public static synchronized BackendServer get() { return instance; }

    /**
     * The state is loaded and the endpoints registered before http.start(), so no request can
     * arrive while the maps are still empty.
     */
    private BackendServer(int port) throws IOException {
        this.port = port;
        st = State.load(seedPath);
        register();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        // Daemon threads keep the server from holding the JVM open after main or a test ends; the
        // cached pool serves requests in parallel, but every endpoint body still runs one at a
        // time under the lock on st.
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; }));
        // One context at "/" makes serve receive every path and do its own routing.
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() { return port; }

    public String baseUrl() { return "http://127.0.0.1:" + port; }

    /** The live state; lock it around compound reads or changes. */
    public State state() { return st; }

    public PubSub pubsub() { return pubsub; }

    /** Reloads the seed into the same State object (dates relative to today, new request times). */
    public void reset() {
        try {
            // The seed is read outside the lock, so file reading does not block requests; copyFrom
            // then runs inside it, so callers that hold the object from state() see the fresh
            // data.
            State fresh = State.load(seedPath);
            synchronized (st) { st.copyFrom(fresh); }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Publishes a payload on a channel to the PubNub subscribers. */
    public void publish(String channel, JsonElement payload) { pubsub.publish(channel, payload); }

    /** A new instant request from the seed template, requested now, published on the master channel. */
    public InstantRequest newInstantRequest() {
        synchronized (st) {
            // A JSON round trip gives a deep copy, so later status changes on the request never
            // touch the seed template.
            InstantRequest q = State.IN.fromJson(State.IN.toJson(st.instantRequestTemplate), InstantRequest.class);
            st.initRequest(q, System.currentTimeMillis());
            st.instantRequests.add(q);
            // Published while still holding the lock, so a subscriber that asks for the list at
            // once already finds the request in instantRequests.
            publish(st.settings.masterChannelName, obj("type", 1, "Data", arr(State.OUT.toJsonTree(q))));
            return q;
        }
    }

    /** Cancels the current trip (status 5, open routes 6) and publishes type 3 on the driver's channel; null when none. */
    public Trip cancelCurrentTrip() {
        synchronized (st) {
            Trip t = st.currentTrip();
            if (t == null) return null;
            t.Total_Trip_Status = 5;
            // Only routes that done() reports as open become 6; processed routes keep their final
            // status.
            for (Route r : t.Routes) if (!r.done()) r.Route_Status = 6;
            publish(st.driver.DriverID, obj("type", 3, "TripID", t.TripID));
            return t;
        }
    }

    /**
     * Serve's splash answer reports Whether_Latest_Version as AppVersion >= this value.
     */
    public void setLatestVersion(double version) { synchronized (st) { st.settings.Latest_Version = version; } }

    /** For tests: the next call of path gets this HTTP code and body instead of its answer (a failure, a malformed answer). */
    public void answerNext(String path, int code, JsonElement body) { nextAnswers.put(path, new Object[]{code, body}); }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            // Both the raw query and a non-multipart body go through parseForm, which does the URL
            // decoding.
            parseForm(ex.getRequestURI().getRawQuery(), params);
            // The body is always read in full, including multipart bodies, because upload needs
            // the raw bytes.
            byte[] body = readAll(ex.getRequestBody());
            // String.valueOf turns a missing header into the text "null", so startsWith needs no
            // null check and such a body is parsed as a form.
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!type.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8), params);
            Map<String, String> shown = new LinkedHashMap<>(params);
            // Only the logged copy is masked; the handlers still receive the real values.
            for (String k : new String[]{"ApiKey", "SessionID", "auth", "signature"}) shown.computeIfPresent(k, (a, b) -> "***");
            System.out.println(ex.getRequestMethod() + " " + path + " " + shown);
            // PubSub writes its own response; the finally below still closes the exchange.
            if (path.startsWith("/v2/")) { pubsub.handle(ex, path, params); return; }
            if (path.equals("/upload/Upload_Image")) { upload(ex, type, body); return; }
            // remove makes a forced answer one-shot; it is checked before the 404, so it also
            // works for paths that have no endpoint.
            Object[] given = nextAnswers.remove(path);
            if (given != null) { send(ex, (Integer) given[0], (JsonElement) given[1]); return; }
            Endpoint e = endpoints.get(path);
            // An unknown path gets a status/message body, not the success/extras envelope.
            if (e == null) { send(ex, 404, obj("status", "404", "message", "Not found")); return; }
            JsonObject out;
            // The auth check and the handler both run under the lock, and Fail is caught inside
            // it, so a business error still yields HTTP 200 with success false.
            synchronized (st) {
                try {
                    Req r = new Req(params);
                    checkAuth(r, authLevels.get(path));
                    JsonElement extras = e.handle(r);
                    // A handler that returns null answers with empty extras {}.
                    out = obj("success", true, "extras", extras == null ? new JsonObject() : extras);
                } catch (Fail f) {
                    out = obj("success", false, "extras", obj("msg", f.msg));
                }
            }
            // The response is written after the lock is released, so a slow client does not hold
            // up other requests.
            send(ex, 200, out);
        } catch (Exception e) {
            // Any exception other than Fail, from parsing, a handler or the multipart code, gives
            // HTTP 500 with its toString as the message.
            e.printStackTrace();
            send(ex, 500, obj("status", "500", "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** level 0: none; 1: ApiKey; 2: ApiKey + DriverID + SessionID. Otherwise 6 SESSION_EXPIRED. */
    private void checkAuth(Req r, int level) throws Fail {
        // Comparing the stored key with the param means a missing ApiKey (null) fails with 6
        // instead of throwing; level 0 skips both checks.
        if (level >= 1 && !st.settings.ApiKey.equals(r.opt("ApiKey"))) throw new Fail(6);
        // SessionID is null before the first Validate_Driver_OTP and after Driver_Logout, so every
        // level-2 call then gets msg 6.
        if (level >= 2 && (st.driver.SessionID == null || !st.driver.DriverID.equals(r.opt("DriverID"))
                || !st.driver.SessionID.equals(r.opt("SessionID")))) throw new Fail(6);
    }

    /** Multipart with one file part "image": stores its size, answers a new ImageID. No such part: HTTP 400. */
    private void upload(HttpExchange ex, String type, byte[] body) throws IOException {
        Integer size = null;
        // Takes the boundary from Content-Type, quoted or bare; with no boundary, size stays null
        // and the answer is HTTP 400.
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b.find()) {
            // ISO-8859-1 maps each byte to one char, so string lengths equal byte counts and
            // binary image data survives the split.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                // Headers end at the first blank line; pieces without one, such as the preamble or
                // the closing "--", are skipped.
                int h = part.indexOf("\r\n\r\n");
                // Only a part whose Content-Disposition header, matched without regard to case,
                // has name="image" counts.
                if (h < 0 || !Pattern.compile("(?i)content-disposition:[^\r\n]*;\\s*name=\"image\"").matcher(part.substring(0, h)).find()) continue;
                // The size is the bytes after the blank line, less the CRLF in front of the next
                // boundary. For a part "...\r\n\r\nABC\r\n", length - h - 4 is 5 and the trailing
                // CRLF brings it to 3.
                size = part.length() - h - 4 - (part.endsWith("\r\n") ? 2 : 0);
                // The first image part wins; later ones are ignored.
                break;
            }
        }
        if (size == null) { send(ex, 400, obj("status", "400", "message", "No image")); return; }
        String id;
        // The id is taken and stored under the lock, so the nextId sequence stays in step with the
        // other writers of st.
        synchronized (st) { id = st.nextId("IMG"); st.images.put(id, size); }
        System.out.println("Stored image " + id + " (" + size + " bytes)");
        send(ex, 200, obj("success", true, "extras", obj("ImageID", id)));
    }

    static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        // The length is taken from the UTF-8 bytes, not from the string, so Content-Length matches
        // what is written.
        byte[] b = State.OUT.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /**
     * Pairs with no '=' or an empty name are skipped, and a later duplicate name overwrites an
     * earlier one; URLDecoder also turns '+' into a space. For example "a=1&b&=x&a=2" yields only
     * a=2.
     */
    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /**
     * Reads until read returns 0 or -1, collecting the whole body in memory.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    /** A JSON object from key, value pairs (JsonElement, Number, Boolean, or text). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /**
     * A skip past the end gives an empty array; callers that pass Integer.MAX_VALUE as the limit
     * use skip 0, which keeps skip + limit from overflowing.
     */
    static JsonArray page(List<? extends Object> list, int skip, int limit) {
        JsonArray a = new JsonArray();
        for (int i = skip; i < list.size() && i < skip + limit; i++) a.add(State.OUT.toJsonTree(list.get(i)));
        return a;
    }

    /**
     * Registering a path again replaces both its handler and its auth level.
     */
    private void on(String path, int authLevel, Endpoint e) { endpoints.put(path, e); authLevels.put(path, authLevel); }

    // ---------------------------------------------------------------- endpoints

    private void register() {
        // 4.1
        on("/driver/Driver_Splash_Screen", 0, r -> {
            // These three params must be present, but their values are not used.
            r.s("DeviceType"); r.s("DeviceName"); r.s("DeviceID");
            double version;
            // AppVersion must parse as a double; "1.2.3" gives msg 3.
            try { version = Double.parseDouble(r.s("AppVersion")); } catch (NumberFormatException e) { throw new Fail(3); }
            State.Settings c = st.settings;
            // Whether_Latest_Version is version >= Latest_Version: with Latest_Version 2.0,
            // AppVersion 2.0 gives true and 1.9 gives false.
            return obj("ApiKey", c.ApiKey,
                    "PubnubData", obj("publishKey", c.publishKey, "subscribeKey", c.subscribeKey, "secretKey", c.secretKey, "masterChannelName", c.masterChannelName),
                    "RazorpayData", obj("key_id", c.Razorpay_key_id),
                    "DeliverySettingData", obj("Driver_Order_Near_KMS", c.Driver_Order_Near_KMS),
                    "AppSettingData", obj("Minimum_Withdraw_Transaction_Amount", c.Minimum_Withdraw_Transaction_Amount),
                    "INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST", c.INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST,
                    "INSTANT_DRIVER_REQUEST_ACCEPTED_TIME", c.INSTANT_DRIVER_REQUEST_ACCEPTED_TIME,
                    "MAIN_ORDER_RETRY_WINDOW_SLOT_TIME", c.MAIN_ORDER_RETRY_WINDOW_SLOT_TIME,
                    "Whether_Latest_Version", version >= c.Latest_Version);
        });
        // 4.2
        on("/driver/Driver_Update_FCM_Token", 1, r -> { st.driver.FCM_Token = r.s("FCM_Token"); return null; });
        // login (decided here)
        on("/driver/Generate_Driver_OTP", 1, r -> {
            if (!r.s("PhoneNumber").equals(st.driver.PhoneNumber)) throw new Fail(45); // PHONE_NUMBER_NOT_REGISTERED
            // %04d pads to four digits, so 7 becomes "0007"; each call replaces any OTP still
            // pending for the phone.
            String otp = String.format("%04d", RANDOM.nextInt(10000));
            st.loginOtps.put(st.driver.PhoneNumber, otp);
            System.out.println("OTP for " + st.driver.PhoneNumber + ": " + otp);
            return null;
        });
        on("/driver/Validate_Driver_OTP", 1, r -> {
            if (!r.s("PhoneNumber").equals(st.driver.PhoneNumber)) throw new Fail(45); // PHONE_NUMBER_NOT_REGISTERED
            // A phone with no pending OTP makes get return null, which equals no text, so this
            // also gives 36.
            if (!r.s("OTP").equals(st.loginOtps.get(st.driver.PhoneNumber))) throw new Fail(36); // INVALID_OTP
            // The OTP is removed before the session is made, so it works only once.
            st.loginOtps.remove(st.driver.PhoneNumber);
            // A new SessionID makes every earlier session fail the level-2 check with 6.
            st.driver.SessionID = UUID.randomUUID().toString();
            return obj("DriverID", st.driver.DriverID, "SessionID", st.driver.SessionID);
        });
        on("/driver/Fetch_Complete_Driver_Information", 2, r -> obj("Data", obj("DriverID", st.driver.DriverID,
                "Name", st.driver.Name, "PhoneNumber", st.driver.PhoneNumber, "Whether_Driver_Online", st.driver.Whether_Driver_Online)));
        on("/driver/Driver_Logout", 2, r -> { st.driver.SessionID = null; return null; });
        // 4.3 - 4.5 instant requests, online state
        on("/driver/List_All_Instant_Order_Request", 2, r -> {
            JsonArray a = new JsonArray();
            for (InstantRequest q : st.instantRequests)
                if (q.Instant_Order_Request_Status >= 1 && q.Instant_Order_Request_Status <= 3 && !st.expired(q)) a.add(State.OUT.toJsonTree(q));
            return obj("Data", a);
        });
        on("/driver/Accept_Instant_Order_Request", 2, r -> {
            String id = r.s("InstantOrderRequestID");
            InstantRequest q = null;
            // With duplicate ids the last match wins.
            for (InstantRequest x : st.instantRequests) if (x.InstantOrderRequestID.equals(id)) q = x;
            if (q == null) throw new Fail(134); // INVALID_INSTANT_ORDER_REQUEST
            // Cancelled is checked before accepted, so a cancelled request gives 136, not 135;
            // expiry comes last, so an expired request that is already accepted gives 135.
            if (q.Instant_Order_Request_Status == 4) throw new Fail(136); // INSTANT_ORDER_REQUEST_CANCELLED
            if (q.Instant_Order_Request_Status != 1) throw new Fail(135); // INSTANT_ORDER_REQUEST_ALREADY_ACCEPTED
            if (st.expired(q)) throw new Fail(137); // INSTANT_ORDER_REQUEST_EXPIRED
            // Any accepted request moves from 1 to 2, and a second accept then gives 135.
            q.Instant_Order_Request_Status = 2;
            return null;
        });
        on("/driver/Driver_Update_Online_Offline", 2, r -> {
            String v = r.s("Whether_Driver_Online");
            if (!v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false")) throw new Fail(3); // ENTER_ALL_TAGS
            st.driver.Whether_Driver_Online = Boolean.parseBoolean(v);
            return null;
        });
        // 4.6 - 4.10 trip and routes
        on("/driver/List_All_Trip_Journey_Routes_with_all_Pending_Tasks", 2, r -> obj("Data", routes(st.currentTrip())));
        on("/driver/List_All_Trip_Journey_Routes", 2, r -> {
            Trip t = st.trip(r.s("TripID"));
            // Status 4 (reported) or 5 (cancelled) gives 58, but a completed trip (3) still lists
            // its routes.
            if (t == null || t.Total_Trip_Status >= 4) throw new Fail(58); // INVALID_TRIP: a reported or cancelled trip is over
            return obj("Data", routes(t));
        });
        on("/driver/Start_Driver_Trip", 2, r -> {
            // trip() already rejects statuses 3, 4 and 5, so only 1 moves to 2 and a second start
            // gives 59.
            Trip t = trip(r);
            if (t.Total_Trip_Status == 2) throw new Fail(59); // TRIP_ALREADY_STARTED
            t.Total_Trip_Status = 2;
            return null;
        });
        on("/driver/Trip_Route_Pickup_Drop_Initiated", 2, r -> {
            Route x = openRoute(r);
            // Moves a route from 1 to 2; openRoute has already rejected processed routes and
            // unstarted trips.
            if (x.Route_Status != 1) throw new Fail(144); // TRIP_ROUTE_ALREADY_INITIATED
            x.Route_Status = 2;
            return null;
        });
        on("/driver/Trip_Route_Pickup_Drop_Reached", 2, r -> {
            Route x = openRoute(r);
            // Route_Status 1 gives 148 and anything other than 2 gives 145, so only 2 moves to 3.
            if (x.Route_Status == 1) throw new Fail(148); // TRIP_ROUTE_NOT_INITIATED
            if (x.Route_Status != 2) throw new Fail(145); // TRIP_ROUTE_ALREADY_REACHED
            x.Route_Status = 3;
            return null;
        });
        // 4.12 - 4.15 processing a reached route
        on("/driver/Trip_Route_Pickup_Barcode_Processed_Continue", 2, r -> {
            // Pickup routes need an item image; complete sets their status to 4.
            Route x = reachedRoute(r, true);
            complete(x, r.orders("Selected_Orders_Barcode_Array"), r.s("Item_ImageID"), null);
            return null;
        });
        on("/driver/Trip_Route_Drop_Barcode_Reciever_Signature_Processed", 2, r -> {
            Route x = reachedRoute(r, false);
            // Drop routes need both the item image and the ImageID, which complete stores on the
            // route.
            complete(x, r.orders("Selected_Orders_Barcode_Array"), r.s("Item_ImageID"), r.s("ImageID"));
            return null;
        });
        on("/driver/Validate_Pickup_Barcode", 2, r -> {
            Order o = routeOrder(r);
            String code = r.s("Barcode_Number");
            // Fails with 151 when a processed order found by st.picked already has this barcode or
            // this OrderID.
            if (st.picked(p -> p.Barcode_Number.equals(code) || p.OrderID.equals(o.OrderID)) != null) throw new Fail(151); // DUPLICATE_BARCODE_OR_ORDERID
            // A barcode equal to the Order_Number of a different order in any trip gives 150;
            // equal to this order's own Order_Number is allowed.
            for (Trip t : st.trips) for (Route x : t.Routes) for (Order other : x.Mapping_Information)
                if (other.Order_Number.equals(code) && !other.OrderID.equals(o.OrderID)) throw new Fail(150); // BARCODE_NUMBER_ALREADY_EXIST
            return null;
        });
        on("/driver/Validate_Drop_Barcode", 2, r -> {
            Order o = routeOrder(r);
            String code = r.s("Barcode_Number");
            ProcessedOrder p = st.picked(x -> x.OrderID.equals(o.OrderID));
            // The drop barcode must equal the one recorded when the order was picked up; an order
            // never picked up also gives 152.
            if (p == null || !p.Barcode_Number.equals(code)) throw new Fail(152); // BARCODE_DOES_NOT_MATCH_THE_ORDER
            return null;
        });
        on("/driver/Trip_Route_Sending_OTP", 2, r -> {
            Route x = openRoute(r);
            // An OTP can only be sent for a reached route (status 3).
            if (x.Route_Status != 3) throw new Fail(149); // TRIP_ROUTE_NOT_REACHED
            List<String> ids = r.ids("Selected_Orders_ID_Array");
            // Every listed id must belong to this route; a new send replaces the previous OTP and
            // order list.
            for (String id : ids) if (x.order(id) == null) throw new Fail(63); // INVALID_ORDER
            x.otp = String.format("%04d", RANDOM.nextInt(10000));
            x.otpOrders = ids;
            System.out.println("OTP for route " + x.TripRouteID + ": " + x.otp);
            return null;
        });
        on("/driver/Trip_Route_Processing_Also_Validating_OTP", 2, r -> {
            Route x = openRoute(r);
            if (x.otp == null) throw new Fail(66); // TRIP_ROUTE_OTP_NOT_SENT
            if (!x.otp.equals(r.s("OTP"))) throw new Fail(36); // INVALID_OTP
            List<String[]> sel = new ArrayList<>();
            for (String id : x.otpOrders) {
                ProcessedOrder p = st.picked(o -> o.OrderID.equals(id));
                // Builds the barcode for each OTP order: a pickup, or a drop order never picked
                // up, uses its Order_Number, and a drop uses the barcode recorded at pickup, so
                // complete's drop check passes for picked orders and gives 157 for an order never
                // picked up.
                sel.add(new String[]{id, x.isPickup() || p == null ? x.order(id).Order_Number : p.Barcode_Number});
            }
            // If complete throws, the next line is not reached, so the OTP stays set and a later
            // call can retry with it.
            complete(x, sel, null, null);
            x.otp = null;
            return null;
        });
        // 4.16 - 4.18 reports
        on("/driver/List_All_Driver_Order_Cancellation_Reasons", 2, r -> obj("Data", page(st.cancellationReasons, 0, Integer.MAX_VALUE)));
        on("/driver/Driver_Journey_Report", 2, r -> {
            Trip t = trip(r);
            Route x = t.route(r.s("TripRouteID"));
            if (x == null) throw new Fail(62); // INVALID_TRIP_ROUTE
            String reason = r.opt("ReasonID"), comment = r.opt("Comment");
            // At least one of ReasonID and Comment must be given.
            if (reason == null && comment == null) throw new Fail(3); // ENTER_ALL_TAGS
            // A ReasonID must match the ReasonID of an entry in cancellationReasons, else 70.
            if (reason != null && st.cancellationReasons.stream().noneMatch(c -> c.get("ReasonID").getAsString().equals(reason)))
                throw new Fail(70); // INVALID_REASON
            x.Report_ReasonID = reason;
            x.Report_Comment = comment;
            // Reporting one route marks the whole trip 4, so later calls through trip() get 69.
            t.Total_Trip_Status = 4;
            return null;
        });
        on("/driver/Report_Trip", 2, r -> {
            Trip t = trip(r);
            // Comment is optional here, so a call without it stores null.
            t.Report_Comment = r.opt("Comment");
            t.Total_Trip_Status = 4;
            return null;
        });
        // 4.19 - 4.20 history
        on("/driver/Driver_Order_History", 2, r -> obj("Data", page(st.orderHistory, r.num("skip", 0), r.num("limit", 15))));
        on("/driver/List_All_Trips_By_Date", 2, r -> {
            // A Date not in the DAY pattern gives msg 12.
            LocalDate d = day(r.s("Date"));
            JsonArray a = new JsonArray();
            for (Trip t : st.trips) {
                if (!t.date.equals(d)) continue;
                int pickups = 0;
                java.util.Set<String> orders = new java.util.HashSet<>();
                // Pickups are counted by route and orders by distinct OrderID across all routes,
                // so an order on both its pickup and its drop route counts once. For example, 1
                // pickup and 2 drop routes over 2 orders give No_of_Pickups "1", No_of_Drops "2"
                // and No_of_Orders "2".
                for (Route x : t.Routes) { if (x.isPickup()) pickups++; for (Order o : x.Mapping_Information) orders.add(o.OrderID); }
                // The counts and distance are sent as text and No_of_Groups is always "1", while
                // Total_Trip_Status stays a number.
                a.add(obj("DriverID", st.driver.DriverID, "No_of_Drops", String.valueOf(t.Routes.size() - pickups), "No_of_Groups", "1",
                        "No_of_Orders", String.valueOf(orders.size()), "No_of_Pickups", String.valueOf(pickups), "TripID", t.TripID,
                        "Order_Queue_ID", t.Order_Queue_ID, "Order_Queue_Number", t.Order_Queue_Number, "Service_Type", t.Service_Type,
                        "Total_Distance", String.valueOf(t.Total_Distance), "Total_Duration", t.Total_Duration, "TripNumber", t.TripNumber,
                        "Total_Trip_Status", t.Total_Trip_Status));
            }
            return obj("Data", a);
        });
        // 4.21 - 4.23 salary
        on("/driver/Driver_Complete_Amount_Information_Between_Dates", 2, r -> {
            LocalDate from = day(r.s("Start_Date")), to = day(r.s("End_Date"));
            double earned = 0, collected = 0;
            SalaryDay last = null;
            for (SalaryDay d : st.salary) {
                // Both ends are inclusive; if Start_Date is after End_Date nothing matches and
                // every amount is 0.
                if (d.date.isBefore(from) || d.date.isAfter(to)) continue;
                earned += d.Total_Earned_Amount;
                collected += d.Total_Collected_Amount;
                // The balance reported is that of the latest day in the range, not a sum.
                if (last == null || d.date.isAfter(last.date)) last = d;
            }
            return obj("Data", obj("Total_Earned_Amount", State.fmt(earned), "Total_Collected_Amount", State.fmt(collected),
                    "Last_Day_Balance_Amount", State.fmt(last == null ? 0 : last.Current_Balance_Amount)));
        });
        on("/driver/Fetch_Todays_Salary_Information", 2, r -> {
            // With false, salaryOn may give null, which is handled here; a new SalaryDay is then
            // reported instead.
            SalaryDay d = st.salaryOn(LocalDate.now(), false);
            return obj("Data", obj("Complete_Amount_Information", amounts(d == null ? new SalaryDay() : d)));
        });
        on("/driver/Fetch_All_Past_Salary_Information", 2, r -> {
            List<SalaryDay> past = new ArrayList<>();
            // Only days strictly before today count; today's entry is left out.
            for (SalaryDay d : st.salary) if (d.date.isBefore(LocalDate.now())) past.add(d);
            // Newest first, before skip and limit are applied.
            past.sort((a, b) -> b.date.compareTo(a.date));
            JsonArray a = new JsonArray();
            int skip = r.num("skip", 0), limit = r.num("limit", 15);
            for (int i = skip; i < past.size() && i < skip + limit; i++)
                a.add(obj("Complete_Amount_Information", amounts(past.get(i)), "DriverDate", past.get(i).date + "T00:00:00.000Z"));
            return obj("Data", a);
        });
        // 4.24 - 4.25 wallet; pay and withdraw (decided here)
        on("/driver/Driver_Fetch_Complete_Wallet_Information", 2, r -> {
            Wallet w = st.wallet;
            // Available_Amount goes out as a rounded number, the other totals through State.fmt.
            return obj("Data", obj("Available_Amount", State.round2(w.Available_Amount),
                    "Total_Bonus_Earned_Amount", State.fmt(w.Total_Bonus_Earned_Amount), "Total_Collected_Amount", State.fmt(w.Total_Collected_Amount),
                    "Total_Earned_Amount", State.fmt(w.Total_Earned_Amount), "Total_Wallet_Added_Online_Amount", State.fmt(w.Total_Wallet_Added_Online_Amount),
                    "Total_Withdrawn_Amount", State.fmt(w.Total_Withdrawn_Amount), "Total_Withdrawn_Service_Tax_Amount", State.fmt(w.Total_Withdrawn_Service_Tax_Amount),
                    "Total_Wallet_Added_Online_Processing_Fee_Amount", State.fmt(w.Total_Wallet_Added_Online_Processing_Fee_Amount)));
        });
        on("/driver/Driver_Fetch_Complete_Wallet_Logs_with_Filter", 2, r ->
                obj("Data", page(st.wallet.logs, r.num("skip", 0), r.num("limit", 30)), "Count", st.wallet.logs.size()));
        on("/driver/Driver_Fetch_Service_Amount", 2, r -> {
            // With Service_Charge_Percent 2, Amount 150 gives a charge of 3.0 and a Total_Amount
            // of 153.0.
            double a = r.amount(), fee = percent(a, st.settings.Service_Charge_Percent);
            return obj("Amount", a, "Service_Tax_Amount", fee, "Total_Amount", State.round2(a + fee));
        });
        on("/driver/Driver_Fetch_Complete_Add_Money_Total_Amount_Information", 2, r -> {
            double a = r.amount(), fee = percent(a, st.settings.Processing_Fee_Percent);
            return obj("Amount", a, "Processing_Fee_Amount", fee, "Total_Amount", State.round2(a + fee));
        });
        on("/driver/Driver_Withdraw_Amount", 2, r -> {
            double a = r.amount(), fee = percent(a, st.settings.Service_Charge_Percent);
            // The minimum is stored as text and parsed on each call; it is checked only after
            // amount() has accepted a positive number.
            if (a < Double.parseDouble(st.settings.Minimum_Withdraw_Transaction_Amount)) throw new Fail(224); // AMOUNT_NOT_SATISFY_MINIMUM_MAXIMUM_TRANSACTION_AMOUNT
            BankAccount b = st.account(r.s("BeneficiaryId"));
            if (b == null) throw new Fail(220); // INVALID_BENEFICIARY_ACCOUNT
            Wallet w = st.wallet;
            // The 1e-9 tolerance lets a withdrawal that uses the whole balance pass despite
            // rounding: with 102 available, Amount 100 and a charge of 2 pass, leaving 0.
            if (a + fee > w.Available_Amount + 1e-9) throw new Fail(223); // INSUFFICIENT_BALANCE
            w.Available_Amount = State.round2(w.Available_Amount - a - fee);
            w.Total_Withdrawn_Amount = State.round2(w.Total_Withdrawn_Amount + a);
            w.Total_Withdrawn_Service_Tax_Amount = State.round2(w.Total_Withdrawn_Service_Tax_Amount + fee);
            st.addLog("3", a, obj("BeneficiaryId", b.BeneficiaryId));
            st.addLog("4", fee, obj("BeneficiaryId", b.BeneficiaryId));
            // Creates today's salary entry if needed, so that its balance matches the wallet.
            st.salaryOn(LocalDate.now(), true).Current_Balance_Amount = w.Available_Amount;
            return null;
        });
        // bank accounts (decided here)
        on("/driver/List_All_Driver_Beneficiary_Accounts", 2, r -> {
            List<BankAccount> l = new ArrayList<>(st.bankAccounts);
            // A stable sort, so the default account comes first and the rest keep their stored
            // order.
            l.sort((a, b) -> Boolean.compare(b.defaultAccount, a.defaultAccount));
            return obj("Data", page(l, 0, Integer.MAX_VALUE));
        });
        on("/driver/Add_Driver_Beneficiary_Account_For_Bank_Account", 2, r -> {
            BankAccount b = new BankAccount();
            // fillAccount validates before an id is assigned or the account is added, so a failed
            // add changes nothing.
            fillAccount(b, r);
            b.BeneficiaryId = st.nextId("BEN");
            // Only the first account added becomes default.
            b.defaultAccount = st.bankAccounts.isEmpty();
            st.bankAccounts.add(b);
            return obj("BeneficiaryId", b.BeneficiaryId);
        });
        // account(r) gives 220 for an unknown id before any field check runs.
        on("/driver/Update_Driver_Beneficiary_Account_For_Bank_Account", 2, r -> { fillAccount(account(r), r); return null; });
        on("/driver/Delete_Driver_Beneficiary_Account", 2, r -> {
            BankAccount b = account(r);
            // The default account can only be removed after another account has been made default.
            if (b.defaultAccount) throw new Fail(221); // CANNOT_REMOVE_DEFAULT_BENEFICIARY_ACCOUNT
            st.bankAccounts.remove(b);
            return null;
        });
        on("/driver/Make_Default_Driver_Beneficiary_Account_For_Bank_Account", 2, r -> {
            BankAccount b = account(r);
            // Compares by identity, so after this exactly one account is default.
            for (BankAccount x : st.bankAccounts) x.defaultAccount = x == b;
            return null;
        });
        // stub-only
        on("/stub/New_Instant_Request", 0, r -> obj("InstantOrderRequestID", newInstantRequest().InstantOrderRequestID));
        on("/stub/Cancel_Trip", 0, r -> {
            Trip t = cancelCurrentTrip();
            if (t == null) throw new Fail(58); // INVALID_TRIP
            return obj("TripID", t.TripID);
        });
        on("/stub/Set_Latest_Version", 0, r -> {
            // A Version that is not a number gives msg 3.
            try { setLatestVersion(Double.parseDouble(r.s("Version"))); } catch (NumberFormatException e) { throw new Fail(3); }
            return null;
        });
        // reset() runs while serve already holds the lock on st; Java locks are reentrant, so its
        // synchronized block does not block.
        on("/stub/Reset", 0, r -> { reset(); return null; });
    }

    // ---------------------------------------------------------------- helpers of the endpoints

    private JsonArray routes(Trip t) {
        // Each route's JSON gets its trip's ids, number and Service_Type added; a null trip gives
        // [].
        JsonArray a = new JsonArray();
        if (t != null) for (Route x : t.Routes) {
            JsonObject o = State.OUT.toJsonTree(x).getAsJsonObject();
            o.addProperty("DriverID", st.driver.DriverID);
            o.addProperty("TripID", t.TripID);
            o.addProperty("TripNumber", t.TripNumber);
            o.addProperty("Service_Type", t.Service_Type);
            a.add(o);
        }
        return a;
    }

    /** The trip named by TripID that is not over: unknown or cancelled 58, completed 68, reported 69. */
    private Trip trip(Req r) throws Fail {
        // Status 5 (cancelled) counts as unknown; statuses 1 and 2 pass.
        Trip t = st.trip(r.s("TripID"));
        if (t == null || t.Total_Trip_Status == 5) throw new Fail(58); // INVALID_TRIP
        if (t.Total_Trip_Status == 3) throw new Fail(68); // TRIP_COMPLETED
        if (t.Total_Trip_Status == 4) throw new Fail(69); // TRIP_REPORTED
        return t;
    }

    /** The route named by TripID + TripRouteID, still to be processed, of a started trip. */
    private Route openRoute(Req r) throws Fail {
        // Route checks run before the trip status checks, so a processed route in a completed trip
        // gives 64 rather than 68.
        Trip t = st.trip(r.s("TripID"));
        if (t == null) throw new Fail(58); // INVALID_TRIP
        Route x = t.route(r.s("TripRouteID"));
        if (x == null) throw new Fail(62); // INVALID_TRIP_ROUTE
        if (x.done()) throw new Fail(64); // TRIP_ROUTE_ALREADY_PROCESSED
        // Called for its status checks only; its result is the same trip as t.
        trip(r);
        // Routes can be worked only after Start_Driver_Trip has set the trip to 2.
        if (t.Total_Trip_Status == 1) throw new Fail(67); // TRIP_NOT_STARTED
        return x;
    }

    private Route reachedRoute(Req r, boolean pickup) throws Fail {
        Route x = openRoute(r);
        // Asking for the wrong route kind, such as a pickup call on a drop route, gives 62.
        if (x.isPickup() != pickup) throw new Fail(62); // INVALID_TRIP_ROUTE
        if (x.Route_Status != 3) throw new Fail(149); // TRIP_ROUTE_NOT_REACHED
        return x;
    }

    private Order routeOrder(Req r) throws Fail {
        // Route and trip errors from openRoute take precedence over 63.
        Order o = openRoute(r).order(r.s("OrderID"));
        if (o == null) throw new Fail(63); // INVALID_ORDER
        return o;
    }

    /**
     * Completes a reached route with the selected orders (OrderID, Barcode_Number): pickup status 4, drop
     * status 5, Route_Action_Completed = Route_Action_Next. A drop needs all its orders, each picked up with
     * the same barcode. The trip completes with its last route.
     */
    private void complete(Route x, List<String[]> sel, String itemImageId, String imageId) throws Fail {
        // Collects the OrderIDs seen in this request.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (String[] s : sel) {
            if (x.order(s[0]) == null) throw new Fail(63); // INVALID_ORDER
            if (x.isPickup()) {
                // For a pickup, an OrderID repeated in the selection, or an order or barcode that
                // st.picked already finds, gives 151.
                if (!ids.add(s[0]) || st.picked(o -> o.OrderID.equals(s[0]) || o.Barcode_Number.equals(s[1])) != null)
                    throw new Fail(151); // DUPLICATE_BARCODE_OR_ORDERID
                continue;
            }
            ProcessedOrder p = st.picked(o -> o.OrderID.equals(s[0]));
            if (p == null) throw new Fail(157); // SOME_ORDERS_MISSING_FOR_DROP
            if (!p.Barcode_Number.equals(s[1])) throw new Fail(152); // BARCODE_DOES_NOT_MATCH_THE_ORDER
            ids.add(s[0]);
        }
        // A drop must cover every mapped order; a repeated id counts once in the set, so 3 mapped
        // orders with 2 distinct ids selected give 157.
        if (!x.isPickup() && ids.size() < x.Mapping_Information.size()) throw new Fail(157); // SOME_ORDERS_MISSING_FOR_DROP
        String now = State.iso(System.currentTimeMillis());
        // All orders are validated before any change, so a Fail leaves the route untouched.
        for (String[] s : sel) x.processed.add(new ProcessedOrder(s[0], s[1], now));
        x.Item_ImageID = itemImageId;
        x.ImageID = imageId;
        x.Route_Status = x.isPickup() ? 4 : 5;
        x.Route_Action_Completed = x.Route_Action_Next;
        // The trip completes only when every route of it is done; otherwise the method stops here.
        for (Route o : x.trip.Routes) if (!o.done()) return;
        completeTrip(x.trip);
    }

    /** Status 3; each drop route becomes an order-history entry, its earnings (log 9) and cash (log 7) go to the wallet and today's salary. */
    private void completeTrip(Trip t) {
        // Called once, when complete finds no route of the trip still open.
        t.Total_Trip_Status = 3;
        int drops = 0;
        // The number of drop routes splits the trip distance: 12.0 over 3 drops gives 4.0 for each
        // history entry.
        for (Route d : t.Routes) if (!d.isPickup()) drops++;
        double earnedAll = 0, cashAll = 0;
        for (Route d : t.Routes) {
            if (d.isPickup()) continue;
            // The route's Total_Final_Delivery_Price is the cash collected; it is split evenly per
            // order for display, so 90 over 3 orders shows 30 each.
            double earned = 0, cash = d.Total_Final_Delivery_Price;
            JsonArray allocated = new JsonArray();
            for (Order o : d.Mapping_Information) {
                earned += o.Driver_Earning;
                Route p = d;
                ProcessedOrder picked = null, dropped = null;
                // Scans every route's processed orders for this order; p stays the drop route if
                // the order was never picked up.
                for (Route x : t.Routes) for (ProcessedOrder po : x.processed) if (po.OrderID.equals(o.OrderID)) {
                    if (x.isPickup()) { p = x; picked = po; } else dropped = po;
                }
                // dropped is always set, because complete accepts a drop route only with all of
                // its orders.
                allocated.add(obj("OrderID", o.OrderID, "Order_Number", o.Order_Number,
                        "Delivery_Amount_Information", obj("Final_Delivery_Price", State.fmt(cash / d.Mapping_Information.size())),
                        "Event_Logs", arr(obj("Time", picked == null ? dropped.Time : picked.Time, "lat", p.lat, "lng", p.lng),
                                obj("Time", dropped.Time, "lat", d.lat, "lng", d.lng)),
                        "Pickup_Information", obj("lat", p.lat, "lng", p.lng), "Drop_Information", obj("lat", d.lat, "lng", d.lng)));
            }
            // Takes the main order number from the route's first order, so each drop route needs
            // at least one order.
            String main = d.Mapping_Information.get(0).Main_Order_Number;
            // Inserted at index 0, so the order history lists the newest first; Order_Type is 1
            // when cash was collected, else 2.
            st.orderHistory.add(0, obj("Total_Allocated_Orders", allocated, "Collection_Type", 2, "Main_Order_Number", main,
                    "Order_Type", cash > 0 ? 1 : 2, "Total_Distance", State.round2(t.Total_Distance / drops), "Service_Type", t.Service_Type,
                    "Main_Order_Status", 4, "Sub_Trip_Type", t.Sub_Trip_Type, "Final_Total_Earned_Business_Amount", State.fmt(earned),
                    "Final_Collected_Customer_Amount", State.fmt(cash), "Final_Total_Business_Amount_Collected", State.fmt(cash)));
            JsonObject data = obj("DriverMainOrderTransactionData", obj("Sub_Trip_Type", String.valueOf(t.Sub_Trip_Type),
                    "Service_Type", String.valueOf(t.Service_Type), "Main_Order_Number", main));
            st.addLog("9", earned, data);
            // The cash log is added only when cash was collected, and it gets a deepCopy so the
            // two logs do not share one JsonObject.
            if (cash > 0) st.addLog("7", cash, data.deepCopy());
            earnedAll += earned;
            cashAll += cash;
        }
        Wallet w = st.wallet;
        // Earnings add to the balance and collected cash the driver holds is taken from it: 100
        // available, 50 earned and 200 collected leave -50.
        w.Available_Amount = State.round2(w.Available_Amount + earnedAll - cashAll);
        w.Total_Earned_Amount = State.round2(w.Total_Earned_Amount + earnedAll);
        w.Total_Collected_Amount = State.round2(w.Total_Collected_Amount + cashAll);
        SalaryDay today = st.salaryOn(LocalDate.now(), true);
        today.Total_Earned_Amount = State.round2(today.Total_Earned_Amount + earnedAll);
        today.Total_Collected_Amount = State.round2(today.Total_Collected_Amount + cashAll);
        // Today's salary balance matches the wallet after the update.
        today.Current_Balance_Amount = w.Available_Amount;
    }

    private static JsonObject amounts(SalaryDay d) {
        return obj("Total_Earned_Amount", State.fmt(d.Total_Earned_Amount), "Total_Collected_Amount", State.fmt(d.Total_Collected_Amount),
                "Bonus_Earned_Amount", State.fmt(d.Bonus_Earned_Amount), "Current_Balance_Amount", State.fmt(d.Current_Balance_Amount));
    }

    private static LocalDate day(String s) throws Fail {
        // Any text not in the DAY pattern gives msg 12.
        try { return LocalDate.parse(s, DAY); } catch (DateTimeParseException e) { throw new Fail(12); } // INVALID_DATE
    }

    /**
     * Rounds the percentage to 2 decimals: 333.33 at 2 percent is 6.6666, which becomes 6.67.
     */
    private static double percent(double amount, double pct) { return State.round2(amount * pct / 100); }

    private BankAccount account(Req r) throws Fail {
        BankAccount b = st.account(r.s("BeneficiaryId"));
        if (b == null) throw new Fail(220); // INVALID_BENEFICIARY_ACCOUNT
        return b;
    }

    private void fillAccount(BankAccount b, Req r) throws Fail {
        String holder = r.s("AccountHolderName"), bank = r.s("BankName"), number = r.s("AccountNumber"), ifsc = r.s("BankIfscCode");
        // matches tests the whole text, so lower-case letters fail and the fifth character must be
        // the digit 0, as in "ABCD0123456".
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) throw new Fail(179); // INVALID_IFSC_CODE
        // Skips the account itself, so an update that keeps the same number passes.
        for (BankAccount x : st.bankAccounts)
            if (x != b && x.AccountNumber.equals(number)) throw new Fail(178); // BENEFICIARY_ACCOUNT_NUMBER_ALREADY_EXIST
        // The fields are set only after both checks pass, so a failed update leaves the account
        // unchanged.
        b.AccountHolderName = holder;
        b.BankName = bank;
        b.AccountNumber = number;
        b.BankIfscCode = ifsc;
    }
}
