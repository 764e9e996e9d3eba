package com.selrilia.smartshop.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.selrilia.smartshop.model.Email;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the shop's remote server, the one RetroClient.ApiService calls (stores and their
 * admins, sales points, record sync, billing, mail and the online store). That server cannot be
 * had here, so this class answers the same paths over HTTP on 127.0.0.1 at a free port and keeps
 * all data in memory. start() also points the app's Remote URLs at it through the system
 * properties smartshop.apiBaseUrl, smartshop.matBaseUrl and smartshop.webBaseUrl. RetroClient reads
 * its URL once when it loads, so start this before the app's first call and keep it for the JVM;
 * tests tell their data apart by using a store of their own.
 * Billing: no store is paid and every trial is 0 days; only test code (Billing, among the tests)
 * makes a store paid or gives it trial days.
 */
public final class ShopServer {

    private static final Gson GSON = new Gson();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** SyncObj list key, IdRemoteId type, GetUnsyncCountByStore name, GetUnsync...Bystore path. */
    private static final String[][] LISTS = {
            {"CustomerSyncList", "CUSTOMER", "CUSTOMER", "/api/sync/getunsynccustomersbystore"},
            {"CustomerTransactionsSyncList", "CUSTOMERTRANS", "CUSTOMERTRANS", "/api/sync/getunsynccustomertransbystore"},
            {"ItemSyncList", "ITEM", "ITEM", "/api/sync/getunsyncitemsbystore"},
            {"ItemPurchaseSyncList", "ITEMPURCHASE", "ITEMPURCHASE", "/api/sync/getunsyncitempurchasebystore"},
            {"ItemQtySyncList", "ITEMQTY", "ITEMQTY", "/api/sync/getunsyncitemqtybystore"},
            {"PaymentTypeSyncList", "PAYMENTTYPE", "PAYMENTTYPE", "/api/sync/getunsyncpaymenttypebystore"},
            {"SalesWrapperSyncList", "SALES", "SALES", "/api/sync/getunsyncsalesbystore"},
            {"VendorTransactionsSyncList", "EXPENSE", "VENDORTRANS", "/api/sync/getunsyncvendortransbystore"},
            {"ExpenseClassList", "EXPENSECLASS", null, null},
            {"UserSyncList", null, null, null},
            {"UserPermissionSyncList", null, null, null}};

    // Data the real server keeps for every store.
    private static final JsonArray COUNTRIES = arr(
            obj("Country", "Nigeria", "Currency", "Naira", "Code", "NGN"),
            obj("Country", "Ghana", "Currency", "Cedi", "Code", "GHS"),
            obj("Country", "Kenya", "Currency", "Shilling", "Code", "KES"),
            obj("Country", "United Kingdom", "Currency", "Pound", "Code", "GBP"),
            obj("Country", "United States", "Currency", "Dollar", "Code", "USD"));
    static final JsonArray PLANS = arr(
            obj("Name", "Basic", "Amount", "2500", "Currency", "NGN"),
            obj("Name", "Premium", "Amount", "5000", "Currency", "NGN"),
            obj("Name", "Basic", "Amount", "10", "Currency", "USD"),
            obj("Name", "Premium", "Amount", "20", "Currency", "USD"));
    private static final JsonArray VIDEOS = arr(obj("VideoId", "shop-intro", "Title", "Getting started"));
    private static final JsonObject VERSION = obj("Id", "1", "Device", "APP", "VersionName", "1.1.3",
            "VersionNumber", "113", "NewVersionName", "1.1.3", "NewVersionNumber", "113", "Description", "",
            "DownloadUrl", "", "UpdateScript", "", "EntryDate", "2024-01-01T00:00:00", "ShowAlert", "0");

    private static HttpServer http;
    static final Map<Integer, Store> stores = new LinkedHashMap<>();
    private static final List<JsonObject> points = new ArrayList<>();
    private static final List<Email> mails = new ArrayList<>();
    /** One counter gives every server id: stores, users, sales points, records, items. */
    static int lastId;

    static final class Store {
        final int id;
        JsonObject info, admin;
        final List<JsonObject> subscriptions = new ArrayList<>();
        int trialDays, resync;
        LocalDateTime trialStart;
        JsonObject online = obj("LoyaltyPercentage", 0, "RefPercentage", 0, "PointAmount", 0, "WhatsAppNo", "");
        final JsonArray delivery = new JsonArray();
        final Map<String, Map<String, Rec>> records = new HashMap<>();
        final Map<String, JsonObject> items = new LinkedHashMap<>();
        JsonElement param;
        JsonObject version = VERSION;
        /** Every pair UpdateRemoteId took for the store, oldest first. */
        final List<JsonObject> reports = new ArrayList<>();

        Store(int id) { this.id = id; }

        /** Records of one SyncObj list, by RemoteId, oldest first. */
        Map<String, Rec> list(String key) { return records.computeIfAbsent(key, k -> new LinkedHashMap<>()); }
    }

    /** One synced record: what the app sent last, when, from which sales point. */
    private static final class Rec {
        JsonObject obj;
        int seq;
        LocalDateTime time;
        String from;
        /** synced: reported by UpdateRemoteId since its last change; everSynced: reported at all. */
        boolean synced, everSynced;
        /** The record's local Id on each sales point that sent it. */
        final Map<String, String> localIds = new HashMap<>();
        /** The local id UpdateRemoteId last reported for it. */
        String reported;
    }

    /** Paths whose next request fails with status 500 (see failNext). */
    private static final List<String> failing = new ArrayList<>();

    private ShopServer() {}

    // ---------------------------------------------------------------- start, test knobs

    /** Starts the server once (later calls reuse it), points the Remote URLs at it, returns url(). */
    public static synchronized String start() {
        if (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            http.createContext("/", ShopServer::handle);
            http.start();
        }
        System.setProperty("smartshop.apiBaseUrl", url());
        System.setProperty("smartshop.matBaseUrl", url() + "/");
        System.setProperty("smartshop.webBaseUrl", url());
        return url();
    }

    public static String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** As CreateCompany (Nigeria, NGN, no device); returns the store id, 0 if the email is taken. */
    public static synchronized int createStore(String storeName, String firstName, String lastName, String email, String password) {
        Map<String, String> form = new HashMap<>(Map.of("storename", storeName, "firstname", firstName,
                "lastname", lastName, "username", email, "password", password, "email", email));
        form.putAll(Map.of("address", "", "phone", "", "country", "Nigeria", "state", "", "currency", "NGN", "taxpercentage", "0"));
        return Integer.parseInt(s(createCompany(form), "StoreId"));
    }

    /** As SaveSalesPoint then ActivateSalesPoint from deviceId; returns the SalesPointCode. */
    public static synchronized String addSalesPoint(int storeId, String name, String deviceId) {
        String id = saveSalesPoint(obj("StoreId", "" + storeId, "Name", name, "DeviceId", deviceId, "Status", "CLIENT"));
        activate(stores.get(storeId), id, deviceId);
        return s(point(stores.get(storeId), "Id", id), "SalesPointCode");
    }

    /** As SyncRecordToServer: takes a SyncObj in JSON, returns the reply in JSON. */
    public static synchronized String sync(String syncObjJson) {
        return syncUp(new JsonParser().parse(syncObjJson).getAsJsonObject());
    }

    /** Copies of the records a store holds under one SyncObj list key, e.g. "CustomerSyncList". */
    public static synchronized List<JsonObject> records(int storeId, String listKey) {
        List<JsonObject> out = new ArrayList<>();
        for (Rec r : stores.get(storeId).list(listKey).values()) out.add(r.obj.deepCopy());
        return out;
    }

    /** The pairs of this Type (e.g. "SALESITEMS") UpdateRemoteId took for the store, oldest first, as "Id=RemoteId". */
    public static synchronized List<String> reported(int storeId, String type) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : stores.get(storeId).reports) if (type.equals(s(m, "Type"))) out.add(s(m, "Id") + "=" + s(m, "RemoteId"));
        return out;
    }

    /** The point's device gets SALES-POINT-INACTIVE, and the point can be chosen again. */
    public static synchronized void deactivateSalesPoint(String salesPointCode) {
        for (JsonObject sp : points) if (salesPointCode.equals(s(sp, "SalesPointCode"))) sp.addProperty("Active", "0");
    }

    /** The messages SendMail took (and the new passwords ResetPassword mailed), oldest first. */
    public static synchronized List<Email> mails() { return new ArrayList<>(mails); }

    /** The next checkStoreForeReSync for the store answers 1. */
    public static synchronized void requestResync(int storeId) { stores.get(storeId).resync = 1; }

    public static synchronized void setOnlineStore(int storeId, float loyaltyPercentage, float refPercentage, float pointAmount, String whatsAppNo) {
        stores.get(storeId).online = obj("LoyaltyPercentage", loyaltyPercentage, "RefPercentage", refPercentage,
                "PointAmount", pointAmount, "WhatsAppNo", whatsAppNo);
    }

    public static synchronized void addDeliveryCharge(int storeId, String location, float amount) {
        stores.get(storeId).delivery.add(obj("Location", location, "Amount", amount));
    }

    /** A newer app version (e.g. "1.2.0", "120") that the server reports to the store's devices from now on. */
    public static synchronized void releaseVersion(int storeId, String name, String number, String downloadUrl) {
        JsonObject v = VERSION.deepCopy();
        for (String k : new String[]{"VersionName", "NewVersionName"}) v.addProperty(k, name);
        for (String k : new String[]{"VersionNumber", "NewVersionNumber"}) v.addProperty(k, number);
        v.addProperty("DownloadUrl", downloadUrl);
        v.addProperty("ShowAlert", "1");
        stores.get(storeId).version = v;
    }

    /** The next request to this path (lower case, e.g. "/api/plan/getplans") answers with status 500. */
    public static synchronized void failNext(String path) { failing.add(path); }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange x) throws IOException {
        int code = 200;
        String out;
        try {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = params(x.getRequestURI().getRawQuery());
            if (!body.startsWith("{")) p.putAll(params(body));
            String path = x.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            synchronized (ShopServer.class) {
                if (failing.remove(path)) throw new IllegalStateException("failNext");
                out = route(path, p,
                        body.startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : null);
            }
            if (out == null) {
                code = 404;
                out = GSON.toJson("No such path");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(e.toString());
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    /** Query or form fields, names lower-cased as the server matches them without case. */
    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** p holds query and form fields, b a JSON body; returns the JSON reply or null for an unknown path. */
    private static String route(String path, Map<String, String> p, JsonObject b) {
        Store st = store(p.containsKey("storeid") ? p.get("storeid") : p.get("companyid"));
        switch (path) {
            // stores and users
            case "/api/store/createcompany": return data(createCompany(p));
            case "/api/sync/getloginforrecovery": return data(login(p.get("username"), p.get("password")));
            case "/api/sync/editstore": return str(editStore(b));
            case "/api/store/changeadminpassword": return str(changeAdmin(st, p));
            case "/api/login/resetpassword": return data(resetPassword(p));
            // sales points
            case "/api/shop/savesalespoint": return str(saveSalesPoint(b));
            case "/api/shop/getdeativatedsalespoint": {
                JsonArray out = new JsonArray();
                for (JsonObject sp : pointsOf(st))
                    if ("0".equals(s(sp, "Active")) || nz(p.get("deviceid")).equals(s(sp, "DeviceId"))) out.add(sp);
                return data(out);
            }
            case "/api/shop/activatesalespoint": return str(activate(st, p.get("salespointid"), p.get("deviceid")));
            case "/api/sync/setsalespointmaster": return GSON.toJson(setMaster(st, p.get("salespointcode")));
            case "/api/sync/unsetsalespointmaster": {
                JsonObject sp = point(st, "SalesPointCode", p.get("salespointcode"));
                if (sp != null) sp.addProperty("Status", "CLIENT");
                return str(sp == null ? "0" : "1");
            }
            case "/api/shop/getsalespointmaster": {
                JsonObject master = point(st, "Status", "MASTER");
                return GSON.toJson(master == null ? new JsonObject() : master);
            }
            // sync
            case "/api/sync/syncrecordtoserver": return syncUp(b);
            case "/api/sync/syncgetdatabydate": return syncDown(st, p);
            case "/api/sync/checkstoreforeresync": {
                int resync = st == null ? 0 : st.resync;
                if (st != null) st.resync = 0;
                return data("" + resync);
            }
            case "/api/sync/getunsynccountbystore": {
                JsonArray out = new JsonArray();
                JsonObject unsync = st == null ? null : lists(st, r -> !r.synced, true);
                for (String[] l : LISTS)
                    if (l[2] != null) out.add(obj("Name", l[2], "Value", "" + (st == null ? 0 : unsync.getAsJsonArray(l[0]).size())));
                return data(out);
            }
            case "/api/sync/download": return data(st == null ? null : lists(st, r -> !r.synced, true));
            case "/api/sync/updateremoteid": return data(updateRemoteId(b));
            // data the server holds
            case "/api/smartshoponline/getcountry": return data(COUNTRIES);
            case "/api/plan/getplans": return data(PLANS);
            case "/api/shop/getvideos": return data(VIDEOS);
            case "/api/smartshoponline/getabsentcustomer": return data(st == null ? new JsonArray() : absent(st, p.get("behaviour")));
            case "/api/onlinestore/getcustomerloyaltyamount": return data(loyalty(st, p.get("customerid")));
            case "/api/onlinestore/getloyaltypointsetup": return GSON.toJson(st == null ? null : st.online);
            case "/api/onlinestore/getdeliverycharges": return data(st == null ? new JsonArray() : st.delivery);
            // online store items
            case "/api/smartshoponline/savesingleitem": {
                if (st == null) return str("0");
                String id = "" + ++lastId;
                st.items.put(id, obj("ItemId", id, "DisplayName", p.get("productname"), "Price", p.get("salesrate"),
                        "Description", "", "Photos", "", "RemoteId", p.get("remoteid"), "Quantity", p.get("quantity"),
                        "PurchaseRate", p.get("purchaserate"), "ReorderLevel", p.get("reorderlevel"),
                        "ItemType", p.get("itemtype"), "TaxId", p.get("taxid")));
                return str(id);
            }
            case "/api/onlinestore/getitems": return data(st == null ? new JsonArray() : arr(st.items.values().toArray(new JsonElement[0])));
            case "/api/onlinestore/getitem": return data(st == null ? null : st.items.get(p.get("itemid")));
            case "/api/onlinestore/deleteitem": return str(st != null && st.items.remove(p.get("itemid")) != null ? "1" : "0");
            // mail and billing
            case "/api/mailer/sendmail":
                mails.add(GSON.fromJson(b, Email.class));
                return data("1");
            case "/api/subscription/getsubscription": return data(st == null ? new ArrayList<>() : st.subscriptions);
            case "/api/subscription/checktrialsubscription": {
                Store trial = store(s(b, "StoreId"));
                if (trial == null || trial.trialStart == null) return str("0");
                long days = trial.trialDays - ChronoUnit.DAYS.between(trial.trialStart, LocalDateTime.now());
                return str("" + Math.max(0, days));
            }
            default:
                for (String[] l : LISTS)
                    if (path.equals(l[3])) return data(st == null ? new JsonArray() : named(st, l[0], lists(st, r -> !r.synced, true).getAsJsonArray(l[0])));
                return null;
        }
    }

    // ---------------------------------------------------------------- stores and users

    private static JsonObject createCompany(Map<String, String> p) {
        String user = nz(p.get("username"));
        for (Store st : stores.values())
            if (user.equalsIgnoreCase(s(st.admin, "Username"))) return obj("StoreId", "0", "UserId", "0");
        Store st = new Store(++lastId);
        // Keys as EditStorePost has them.
        st.info = obj("Name", p.get("storename"), "Address", p.get("address"), "Phone", p.get("phone"),
                "Email", p.get("email"), "Country", p.get("country"), "State", p.get("state"),
                "Currency", p.get("currency"), "TaxPercent", p.get("taxpercentage"), "Website", "",
                "DeviceId", p.get("deviceid"));
        st.admin = obj("Id", "" + ++lastId, "FirstName", p.get("firstname"), "LastName", p.get("lastname"),
                "Username", user, "Password", p.get("password"));
        stores.put(st.id, st);
        return obj("StoreId", "" + st.id, "UserId", s(st.admin, "Id"));
    }

    /** The store and its admin for the admin's username and password, or null. */
    private static JsonObject login(String username, String password) {
        for (Store st : stores.values()) {
            if (!nz(username).equalsIgnoreCase(s(st.admin, "Username")) || !s(st.admin, "Password").equals(password)) continue;
            return obj("CompanyDetails", obj("Id", "" + st.id, "Name", s(st.info, "Name"), "Address", s(st.info, "Address"),
                            "Phone", s(st.info, "Phone"), "Email", s(st.info, "Email"), "State", s(st.info, "State"),
                            "Country", s(st.info, "Country")),
                    "AdminUser", obj("Id", s(st.admin, "Id"), "UserName", s(st.admin, "Username"),
                            "FirstName", s(st.admin, "FirstName"), "LastName", s(st.admin, "LastName")),
                    "DeviceId", s(st.info, "DeviceId"));
        }
        return null;
    }

    /** "1" saved, "-1" for a store without a paid subscription, "0" for an unknown store. */
    private static String editStore(JsonObject b) {
        Store st = store(s(b, "StoreId"));
        if (st == null) return "0";
        if (!paid(st)) return "-1";
        for (String k : new String[]{"Name", "Phone", "Address", "Country", "State", "Currency", "Website", "TaxPercent"})
            st.info.addProperty(k, s(b, k));
        return "1";
    }

    private static String changeAdmin(Store st, Map<String, String> p) {
        if (st == null) return "0";
        if (!paid(st)) return "-1";
        st.admin = obj("Id", s(st.admin, "Id"), "FirstName", p.get("fname"), "LastName", p.get("lname"),
                "Username", p.get("uname"), "Password", p.get("password"));
        return "1";
    }

    /**
     * Gives the admin named by username (of storeId, or of any store for -1) a new password, mails it
     * to the store and returns it. A deviceId that is neither the store's nor bound to one of its
     * active points gets "-1": the store was recovered into another device.
     */
    private static String resetPassword(Map<String, String> p) {
        Store st = null;
        for (Store each : stores.values())
            if (nz(p.get("username")).equalsIgnoreCase(s(each.admin, "Username"))
                    && ("-1".equals(p.get("storeid")) || each == store(p.get("storeid")))) st = each;
        if (st == null) return "Invalid Credentials";
        String device = p.get("deviceid");
        if (device != null && !device.equals(s(st.info, "DeviceId")) && syncPoint(st, null, device) == null) return "-1";
        String password = UUID.randomUUID().toString().substring(0, 8);
        st.admin.addProperty("Password", password);
        mails.add(new Email("no-reply@store-api.example", s(st.info, "Email"), "Password Reset",
                "Your new password is " + password));
        return password;
    }

    private static boolean paid(Store st) {
        for (JsonObject sub : st.subscriptions) if (date(s(sub, "ExpiryDate")).isAfter(LocalDateTime.now())) return true;
        return false;
    }

    // ---------------------------------------------------------------- sales points

    /** A new point, not yet bound to a device, coded SP-storeId-pointId; returns its id, "0" for an unknown store. */
    private static String saveSalesPoint(JsonObject b) {
        Store st = store(s(b, "StoreId"));
        if (st == null) return "0";
        int id = ++lastId;
        points.add(obj("Id", "" + id, "StoreId", "" + st.id, "SalesPointCode", "SP-" + st.id + "-" + id,
                "Name", s(b, "Name"), "DeviceId", s(b, "DeviceId"), "Status", s(b, "Status") == null ? "CLIENT" : s(b, "Status"),
                "LastSyncDateToServer", s(b, "LastSyncDateToServer"), "LastSyncDateFromServer", s(b, "LastSyncDateFromServer"),
                "Active", "0"));
        return "" + id;
    }

    /** Binds the point to the device. */
    private static String activate(Store st, String pointId, String deviceId) {
        JsonObject sp = point(st, "Id", pointId);
        if (sp == null) return "0";
        sp.addProperty("DeviceId", deviceId);
        sp.addProperty("Active", "1");
        return "1";
    }

    private static JsonObject setMaster(Store st, String code) {
        JsonObject sp = point(st, "SalesPointCode", code), master = point(st, "Status", "MASTER");
        if (sp == null) return obj("Result", "0", "Name", "");
        if (master != null && master != sp) return obj("Result", "-1", "Name", s(master, "Name"));
        sp.addProperty("Status", "MASTER");
        return obj("Result", "1", "Name", s(sp, "Name"));
    }

    private static List<JsonObject> pointsOf(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sp : points) if (st != null && s(sp, "StoreId").equals("" + st.id)) out.add(sp);
        return out;
    }

    /** The store's first point whose key has this value, or null. */
    private static JsonObject point(Store st, String key, String value) {
        for (JsonObject sp : pointsOf(st)) if (value != null && value.equals(s(sp, key))) return sp;
        return null;
    }

    /** The point a device syncs as: by its code, or else the active one bound to the device. */
    private static JsonObject syncPoint(Store st, String code, String deviceId) {
        if (code != null && !code.isEmpty()) return point(st, "SalesPointCode", code);
        for (JsonObject sp : pointsOf(st))
            if ("1".equals(s(sp, "Active")) && nz(deviceId).equals(s(sp, "DeviceId"))) return sp;
        return null;
    }

    private static boolean active(JsonObject sp, String deviceId) {
        return sp != null && "1".equals(s(sp, "Active")) && nz(deviceId).equals(s(sp, "DeviceId"));
    }

    // ---------------------------------------------------------------- sync

    /**
     * Keeps every record of the SyncObj per store, list and RemoteId, and answers the RemoteIds kept,
     * or SALES-POINT-INACTIVE when the sending point is not active on the sending device.
     */
    private static String syncUp(JsonObject b) {
        JsonObject device = b.getAsJsonObject("Device");
        String deviceId = s(device, "DeviceId");
        Store st = store(s(device, "StoreId"));
        JsonObject sp = st == null ? null : syncPoint(st, s(device, "EntryPoint"), deviceId);
        JsonArray out = new JsonArray();
        if (!active(sp, deviceId)) {
            out.add("SALES-POINT-INACTIVE");
            return data(out);
        }
        dates(b);
        String code = s(sp, "SalesPointCode");
        LocalDateTime now = LocalDateTime.now();
        for (String[] l : LISTS) {
            JsonArray list = b.getAsJsonArray(l[0]);
            if (list == null) continue;
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject(), c = core(l[0], o);
                String remoteId = s(c, "RemoteId");
                if (remoteId == null || remoteId.isEmpty()) continue;
                Rec r = st.list(l[0]).get(remoteId);
                if (r == null) {
                    r = new Rec();
                    r.seq = ++lastId;
                    st.list(l[0]).put(remoteId, r);
                }
                if (s(c, "ModifiedStatus") == null) c.addProperty("ModifiedStatus", r.obj == null ? "1" : "2");
                r.obj = o;
                r.time = now;
                r.from = code;
                r.synced = false;
                r.localIds.put(code, s(c, "Id"));
                out.add(remoteId);
            }
        }
        if (b.has("ParamObj")) st.param = b.get("ParamObj");
        sp.addProperty("LastSyncDateToServer", ISO.format(now));
        return data(out);
    }

    /**
     * The store's records this server took after the date, leaving out those the asking point sent last, with
     * the device's status; an inactive point gets its status and empty lists.
     */
    private static String syncDown(Store st, Map<String, String> p) {
        if (st == null) return data(null);
        String deviceId = p.get("deviceid");
        JsonObject sp = syncPoint(st, p.get("salespointcode"), deviceId);
        boolean ok = active(sp, deviceId);
        String code = sp == null ? "" : s(sp, "SalesPointCode");
        LocalDateTime since = date(p.get("date"));
        JsonObject o = lists(st, r -> ok && r.time.isAfter(since) && !code.equals(r.from), false);
        o.add("Device", obj("StoreId", "" + st.id, "DeviceId", deviceId, "DeviceType", p.get("devicetype"),
                "EntryPoint", code, "LastSyncDateFromServer", p.get("date"),
                "StatusMessage", ok ? "ACTIVE" : "SALES-POINT-INACTIVE"));
        o.add("DeviceVersion", st.version);
        if (st.param != null) o.add("ParamObj", st.param);
        if (ok) sp.addProperty("LastSyncDateFromServer", ISO.format(LocalDateTime.now()));
        return data(o);
    }

    /**
     * A SyncObj of the store's records that keep() passes, every list present. Id is the server's id;
     * in the unsync lists it is -2 for a deleted and -1 for a changed record already reported by
     * UpdateRemoteId, and a deleted record never reported is left out. Admin goes as a boolean.
     */
    private static JsonObject lists(Store st, Predicate<Rec> keep, boolean unsync) {
        JsonObject o = new JsonObject();
        for (String[] l : LISTS) {
            JsonArray out = new JsonArray();
            for (Rec r : st.list(l[0]).values()) {
                boolean deleted = "3".equals(s(core(l[0], r.obj), "ModifiedStatus"));
                if (!keep.test(r) || unsync && deleted && !r.everSynced) continue;
                JsonObject c = r.obj.deepCopy();
                core(l[0], c).addProperty("Id", !unsync ? "" + r.seq : deleted ? "-2" : r.everSynced ? "-1" : "" + r.seq);
                if (c.has("Admin")) c.addProperty("Admin", "1".equals(s(c, "Admin")) || "true".equalsIgnoreCase(s(c, "Admin")));
                out.add(c);
            }
            o.add(l[0], out);
        }
        return o;
    }

    /**
     * A list as GetUnsync...Bystore gives it: a purchase's or quantity's EntryType and a customer
     * transaction's RefType go as "type___name" of their item or customer (an item's RemoteId after it),
     * and the customer of a sale as its local id (see local).
     */
    private static JsonArray named(Store st, String key, JsonArray list) {
        for (JsonElement e : list) {
            JsonObject o = core(key, e.getAsJsonObject());
            Rec item = st.list("ItemSyncList").get(nz(s(o, "ItemId"))), customer = st.list("CustomerSyncList").get(nz(s(o, "CustomerId")));
            if (key.equals("ItemPurchaseSyncList") || key.equals("ItemQtySyncList"))
                o.addProperty("EntryType", s(o, "EntryType") + "___" + (item == null ? "" : s(item.obj, "ProductName")) + "___" + s(o, "ItemId"));
            if (key.equals("CustomerTransactionsSyncList"))
                o.addProperty("RefType", s(o, "RefType") + "___" + (customer == null ? "" : s(customer.obj, "Name")));
            if (key.equals("SalesWrapperSyncList")) o.addProperty("CustomerId", local(customer, s(o, "CustomerId")));
        }
        return list;
    }

    /** The local id UpdateRemoteId reported for it, else the one the point that sent it gave it. */
    private static String local(Rec r, String otherwise) {
        if (r == null) return otherwise;
        return r.reported != null ? r.reported : r.localIds.values().stream().findFirst().orElse(otherwise);
    }

    /** Marks each reported record (Type, Id = its RemoteId, StoreId) synced; answers those it found. */
    private static JsonArray updateRemoteId(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("IdRemoteIdList")) {
            JsonObject m = e.getAsJsonObject();
            Store st = store(s(m, "StoreId"));
            if (st != null) st.reports.add(m.deepCopy());
            for (String[] l : LISTS) {
                if (st == null || l[1] == null || !l[1].equals(s(m, "Type"))) continue;
                Rec r = st.list(l[0]).get(s(m, "Id"));
                if (r == null) continue;
                r.synced = r.everSynced = true;
                r.reported = s(m, "RemoteId");
                out.add(m);
            }
        }
        return out;
    }

    /** A sales entry keeps its fields in SalesObj, other records at the top. */
    private static JsonObject core(String list, JsonObject o) {
        return list.equals("SalesWrapperSyncList") ? o.getAsJsonObject("SalesObj") : o;
    }

    /** Date fields as the server's date columns give them back: yyyy-MM-dd'T'HH:mm:ss. */
    private static void dates(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) dates(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            String v = m.getValue().isJsonPrimitive() ? m.getValue().getAsString() : "";
            if (m.getKey().contains("Date") && v.matches("\\d{4}-\\d{2}-\\d{2}([ T].*)?"))
                m.setValue(new JsonPrimitive(v.length() == 10 ? v + "T00:00:00" : v.replace(' ', 'T')));
            else dates(m.getValue());
        }
    }

    // ---------------------------------------------------------------- reports from synced data

    /** Live sales of a live customer, matched by its RemoteId or its local Id on the selling point. */
    private static boolean boughtBy(Rec sale, Rec customer) {
        JsonObject so = sale.obj.getAsJsonObject("SalesObj");
        String id = s(so, "CustomerId");
        return live(so) && live(customer.obj) && !"1".equals(s(so, "OnHold")) && id != null
                && (id.equals(s(customer.obj, "RemoteId")) || id.equals(customer.localIds.get(sale.from)));
    }

    private static boolean live(JsonObject o) {
        return !"3".equals(s(o, "ModifiedStatus")) && !"0".equals(s(o, "Active"));
    }

    /**
     * Customers of the behaviour who stopped buying: Weekly (purchases 7 days apart or less on
     * average) after 7 days, Monthly (31 days or less) and PasserBy (others) after 30 days.
     */
    private static JsonArray absent(Store st, String behaviour) {
        JsonArray out = new JsonArray();
        for (Rec c : st.list("CustomerSyncList").values()) {
            if (!live(c.obj)) continue;
            List<LocalDateTime> days = new ArrayList<>();
            for (Rec sale : st.list("SalesWrapperSyncList").values())
                if (boughtBy(sale, c)) days.add(date(s(sale.obj.getAsJsonObject("SalesObj"), "Date")));
            Collections.sort(days);
            int n = days.size();
            long gap = n < 2 ? Long.MAX_VALUE : ChronoUnit.DAYS.between(days.get(0), days.get(n - 1)) / (n - 1);
            String kind = gap <= 7 ? "Weekly" : gap <= 31 ? "Monthly" : "PasserBy";
            LocalDateTime last = n == 0 ? null : days.get(n - 1);
            if (kind.equalsIgnoreCase(behaviour)
                    && (last == null || ChronoUnit.DAYS.between(last, LocalDateTime.now()) > (gap <= 7 ? 7 : 30)))
                out.add(obj("Name", s(c.obj, "Name"), "Email", s(c.obj, "Email"), "Phone", s(c.obj, "Phone"),
                        "LastPurchaseDate", last == null ? "0001-01-01T00:00:00" : ISO.format(last)));
        }
        return out;
    }

    /** The store's loyalty percentage of the customer's sales; no referral is recorded, so RefAmount is 0. */
    private static JsonObject loyalty(Store st, String customerRemoteId) {
        Rec c = st == null ? null : st.list("CustomerSyncList").get(customerRemoteId);
        if (c == null) return null;
        float total = 0;
        for (Rec sale : st.list("SalesWrapperSyncList").values())
            if (boughtBy(sale, c)) total += Float.parseFloat(nz(s(sale.obj.getAsJsonObject("SalesObj"), "TotalAmount"), "0"));
        return obj("LoyaltyAmount", "" + total * st.online.get("LoyaltyPercentage").getAsFloat() / 100, "RefAmount", "0");
    }

    // ---------------------------------------------------------------- JSON helpers

    private static Store store(String id) {
        try {
            return id == null ? null : stores.get((int) Math.round(Double.parseDouble(id)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** {"data": v} as the app's wrapper classes read it. */
    private static String data(Object v) {
        JsonObject o = new JsonObject();
        o.add("data", GSON.toJsonTree(v));
        return GSON.toJson(o);
    }

    /** A JSON string, for the Call<String> endpoints. */
    private static String str(String v) { return GSON.toJson(v); }

    /** The member's text, the key matched without case, or null. */
    static String s(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue().getAsString();
        return null;
    }

    private static String nz(String v) { return nz(v, ""); }

    private static String nz(String v, String otherwise) { return v == null ? otherwise : v; }

    /** A LocalDateTime from yyyy-MM-dd with an optional time after a space or T; MIN when empty. */
    static LocalDateTime date(String v) {
        try {
            if (v == null || v.length() < 10) return LocalDateTime.MIN;
            return v.length() >= 19 ? LocalDateTime.parse(v.substring(0, 19).replace(' ', 'T'))
                    : LocalDate.parse(v.substring(0, 10)).atStartOfDay();
        } catch (DateTimeParseException e) {
            return LocalDateTime.MIN;
        }
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) a.add(e);
        return a;
    }
}
