// Stand-in for the app's real backend, for local runs and tests: the in-memory state of the backend
// replacement (one driver, trips with routes and orders, instant requests, wallet, salary days, bank
// accounts), loaded from stubs/backend/seed.json. Fields are public so tests can read and change them;
// lock this object (synchronized (server.state())) around compound changes.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

public class State {
    /** Fields marked so are kept from the JSON the app receives (they are still read from the seed). */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) public @interface Hidden {}

    static final Gson IN = new Gson();
    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().addSerializationExclusionStrategy(
            new com.google.gson.ExclusionStrategy() {
                public boolean shouldSkipField(com.google.gson.FieldAttributes f) { return f.getAnnotation(Hidden.class) != null; }
                public boolean shouldSkipClass(Class<?> c) { return false; }
            }).create();

    public static class Settings {
        public String ApiKey, publishKey, subscribeKey, secretKey, masterChannelName, Razorpay_key_id;
        public String Driver_Order_Near_KMS, Minimum_Withdraw_Transaction_Amount;
        public double Latest_Version, Service_Charge_Percent, Processing_Fee_Percent;
        public int INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST, INSTANT_DRIVER_REQUEST_ACCEPTED_TIME, MAIN_ORDER_RETRY_WINDOW_SLOT_TIME;
    }

    public static class Driver {
        public String DriverID, Name, PhoneNumber, SessionID, FCM_Token;
        public boolean Whether_Driver_Online;
    }

    /** An order as listed in a route's Mapping_Information. */
    public static class Order {
        public String OrderID, Order_Number, Main_Order_Number, Name, PhoneNumber, Address;
        public JsonObject Item_Information;
        @Hidden public double Driver_Earning;
    }

    /** An order handled at a route: OrderID with the barcode given for it, and when. */
    public static class ProcessedOrder {
        public String OrderID, Barcode_Number, Time;
        public ProcessedOrder(String orderId, String barcode, String time) { OrderID = orderId; Barcode_Number = barcode; Time = time; }
    }

    /** Route_Status: 1 not started, 2 initiated, 3 reached, 4 pickup done, 5 drop done, 6 cancelled. */
    public static class Route {
        public String TripRouteID, Sub_Trip_ID, Name, PhoneNumber, Address, Total_Item_Gross_Weight, Total_Orders_Volume_Available;
        public double lat, lng;
        public int Route_Status = 1, Route_Action_Next, Route_Action_Completed, Total_Final_Delivery_Price;
        public List<Order> Mapping_Information = new ArrayList<>();
        @Hidden public List<ProcessedOrder> processed = new ArrayList<>();
        @Hidden public String Item_ImageID, ImageID, otp, Report_ReasonID, Report_Comment;
        @Hidden public List<String> otpOrders = new ArrayList<>();
        public transient Trip trip;

        public boolean isPickup() { return Route_Action_Next % 2 == 1; }
        public boolean done() { return Route_Action_Completed != 0 || Route_Status >= 4; }
        public Order order(String id) { for (Order o : Mapping_Information) if (o.OrderID.equals(id)) return o; return null; }
    }

    /** Total_Trip_Status: 1 not started, 2 started, 3 completed, 4 reported, 5 cancelled. */
    public static class Trip {
        public String TripID, TripNumber, Order_Queue_ID, Order_Queue_Number, Total_Duration, Report_Comment;
        public int DayOffset, Total_Trip_Status = 1, Service_Type, Sub_Trip_Type;
        public double Total_Distance;
        public List<Route> Routes = new ArrayList<>();
        public transient LocalDate date;

        public Route route(String id) { for (Route r : Routes) if (r.TripRouteID.equals(id)) return r; return null; }
    }

    /** Instant_Order_Request_Status: 1 awaiting the driver, 2 accepted, 3 customer confirmed, 4 cancelled. */
    public static class InstantRequest {
        public String DriverID, InstantOrderRequestID, Request_Time, Customer_Selected_Price, Total_Duration_Minutes;
        public int No_Of_Orders, Service_Type, Sub_Trip_Type, Order_Type, Instant_Order_Request_Status = 1;
        public double Total_Distance;
        public JsonArray Order_Input_Information = new JsonArray();
        @Hidden public long createdMillis;
    }

    public static class WalletLog {
        public double Amount;
        public String Type, Time;
        public JsonObject Data = new JsonObject();
    }

    public static class Wallet {
        public double Available_Amount, Total_Bonus_Earned_Amount, Total_Collected_Amount, Total_Earned_Amount,
                Total_Wallet_Added_Online_Amount, Total_Withdrawn_Amount, Total_Withdrawn_Service_Tax_Amount,
                Total_Wallet_Added_Online_Processing_Fee_Amount;
        /** Newest first. Made at load from logCount entries cycling through logTemplates. */
        public List<WalletLog> logs = new ArrayList<>();
        public List<WalletLog> logTemplates = new ArrayList<>();
        public int logCount;
    }

    public static class SalaryDay {
        public int DayOffset;
        public double Total_Earned_Amount, Total_Collected_Amount, Bonus_Earned_Amount, Current_Balance_Amount;
        public transient LocalDate date;
    }

    public static class BankAccount {
        public String BeneficiaryId, AccountHolderName, BankName, AccountNumber, BankIfscCode;
        public boolean defaultAccount;
    }

    public Settings settings;
    public Driver driver;
    public List<Trip> trips = new ArrayList<>();
    public List<InstantRequest> instantRequests = new ArrayList<>();
    public InstantRequest instantRequestTemplate;
    public List<JsonObject> cancellationReasons = new ArrayList<>();
    /** Driver_Order_History entries, newest first. */
    public List<JsonObject> orderHistory = new ArrayList<>();
    public Wallet wallet;
    public List<SalaryDay> salary = new ArrayList<>();
    public List<BankAccount> bankAccounts = new ArrayList<>();
    /** Pending login OTP per phone number. */
    public Map<String, String> loginOtps = new HashMap<>();
    /** Uploaded images: ImageID to byte count. */
    public Map<String, Integer> images = new LinkedHashMap<>();
    public int seq = 1000;
    /** The day the seed was loaded; DayOffset 0. */
    public transient LocalDate today;

    public static State load(String path) throws IOException {
        State s = IN.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), State.class);
        s.today = LocalDate.now();
        long now = System.currentTimeMillis();
        for (Trip t : s.trips) {
            t.date = s.today.plusDays(t.DayOffset);
            for (Route r : t.Routes) r.trip = t;
        }
        for (SalaryDay d : s.salary) d.date = s.today.plusDays(d.DayOffset);
        for (InstantRequest r : s.instantRequests) s.initRequest(r, now);
        Wallet w = s.wallet;
        for (int i = 0; i < w.logCount; i++) {
            WalletLog t = w.logTemplates.get(i % w.logTemplates.size()), l = new WalletLog();
            l.Type = t.Type; l.Amount = t.Amount; l.Data = t.Data.deepCopy();
            l.Time = iso(now - (i + 1) * 5 * 3600_000L);
            w.logs.add(l);
        }
        return s;
    }

    /** Replaces every field of this object by those of another (used by reset, so references to this object stay valid). */
    void copyFrom(State o) {
        try {
            for (Field f : State.class.getFields()) if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) f.set(this, f.get(o));
        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    void initRequest(InstantRequest r, long now) {
        r.DriverID = driver.DriverID;
        r.InstantOrderRequestID = nextId("IOR");
        r.createdMillis = now;
        r.Request_Time = iso(now);
        r.No_Of_Orders = r.Order_Input_Information.size();
        r.Instant_Order_Request_Status = 1;
    }

    public String nextId(String prefix) { return prefix + (++seq); }

    public boolean expired(InstantRequest r) {
        return r.Instant_Order_Request_Status == 1
                && System.currentTimeMillis() - r.createdMillis > settings.INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST * 1000L;
    }

    public Trip trip(String id) { for (Trip t : trips) if (t.TripID.equals(id)) return t; return null; }

    /** The first started trip, else the first not-started trip dated today or earlier; null when none. */
    public Trip currentTrip() {
        for (Trip t : trips) if (t.Total_Trip_Status == 2) return t;
        for (Trip t : trips) if (t.Total_Trip_Status == 1 && !t.date.isAfter(today)) return t;
        return null;
    }

    /** A pickup record (of any trip) that matches. */
    public ProcessedOrder picked(Predicate<ProcessedOrder> p) {
        for (Trip t : trips) for (Route r : t.Routes) if (r.isPickup()) for (ProcessedOrder o : r.processed) if (p.test(o)) return o;
        return null;
    }

    public SalaryDay salaryOn(LocalDate d, boolean create) {
        for (SalaryDay s : salary) if (s.date.equals(d)) return s;
        if (!create) return null;
        SalaryDay s = new SalaryDay();
        s.DayOffset = (int) (d.toEpochDay() - today.toEpochDay());
        s.date = d;
        salary.add(s);
        return s;
    }

    public BankAccount account(String id) { for (BankAccount b : bankAccounts) if (b.BeneficiaryId.equals(id)) return b; return null; }

    public void addLog(String type, double amount, JsonObject data) {
        WalletLog l = new WalletLog();
        l.Type = type; l.Amount = round2(amount); l.Data = data; l.Time = iso(System.currentTimeMillis());
        wallet.logs.add(0, l);
    }

    public static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    public static double round2(double d) { return Math.round(d * 100) / 100.0; }

    public static String fmt(double d) { return String.format(Locale.US, "%.2f", d); }
}
