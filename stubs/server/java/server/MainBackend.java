// Stand-in for the app's backends: the main backend. One port serves what the app reaches through
// its base URLs: ClientApi under /api/client/v1/, CardsApi under /api/, SchoolApi under
// /client/v1/, AuthApi at /v2/, NIOKRApi at the root, and the payment, receipt and ticket-check
// pages (/pay/, /receipt/, /check/). It also serves the news feed (NewsApi) on its own port.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MainBackend {
    static final int TICKET_VALID_MIN = 60;

    static final class Passenger {
        long id;
        String phone, key, pushToken;
        boolean deleted;
        final List<Wallet> wallets = new ArrayList<>();
        final List<TicketRec> tickets = new ArrayList<>();
        final List<Map<String, Object>> operations = new ArrayList<>();
        final List<Map<String, Object>> history = new ArrayList<>();
    }

    static final class Wallet {
        long id;
        JsonObject type;
        String name, pan, system;
        int amount;
        boolean active = true;
        LocalDateTime created, start, expires;

        int category() {
            return type.get("wallet_category_id").getAsInt();
        }
    }

    static final class TicketRec {
        String id;
        Passenger owner;
        Transport.Line line;
        Transport.Stop start, end;
        Transport.Veh veh;
        double at;
        LocalDateTime time;
        List<Object> prices;
    }

    static final class Card {
        String id, type, pan, cvv, system, owner;
        long balance;
        boolean social, blacklist;
        final List<CardService> services = new ArrayList<>();
        final List<Map<String, Object>> ops = new ArrayList<>();
    }

    static final class CardService {
        JsonObject def;
        int rides;
        LocalDateTime start, end;
    }

    /** A payment waiting on its page: kind says what a success applies. */
    static final class Pay {
        long id;
        String kind, what, status = "new", phone;
        Passenger passenger;
        Wallet wallet;
        Card card;
        JsonObject preset, service;
        int amount;
    }

    private final BackendServer server;
    private final Transport t;
    private final JsonObject cat;
    private final JsonObject tariff;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<Long, Passenger> passengers = new LinkedHashMap<>();
    private final Map<String, Passenger> byPhone = new HashMap<>();
    private final Map<Long, Pay> pays = new LinkedHashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, TicketRec> tickets = new HashMap<>();
    private final Map<String, Transport.Plan> plans = new HashMap<>();
    private final Map<Long, String> schoolCodes = new HashMap<>();
    private long nextPassenger = 1001, nextWallet = 2001, nextTicket = 300001, nextPay = 1, nextCard = 4001, nextHistory = 1, nextPlan = 1;

    MainBackend(BackendServer server, JsonObject catalog) {
        this.server = server;
        this.t = server.transport;
        this.cat = catalog;
        JsonObject found = null;
        for (JsonElement e : catalog.getAsJsonArray("tariffs")) {
            if (e.getAsJsonObject().get("location_id").getAsLong() == t.locationId) found = e.getAsJsonObject();
        }
        tariff = found;
        for (JsonElement e : catalog.getAsJsonArray("transport_cards")) {
            JsonObject o = e.getAsJsonObject();
            Card c = new Card();
            c.id = String.valueOf(nextCard++);
            c.type = "tk";
            c.pan = o.get("pan").getAsString();
            c.cvv = o.get("cvv").getAsString();
            c.system = "";
            c.balance = o.get("balance").getAsLong();
            c.social = o.has("social") && o.get("social").getAsBoolean();
            c.blacklist = o.has("blacklist") && o.get("blacklist").getAsBoolean();
            cards.put(c.id, c);
        }
    }

    String smsCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Whether a passenger confirmed this phone by its SMS code (the cashback backend trusts such phones). */
    boolean confirmedPhone(String phone) {
        return byPhone.containsKey(phone);
    }

    private String base() {
        return server.baseUrl(BackendServer.Backend.MAIN);
    }

    private LocalDateTime now() {
        return server.now();
    }

    // ---- dispatch by base path ----

    Reply handle(Call c) {
        String path = Json.trim(c.path);
        if (path.startsWith("api/client/v1/")) {
            c.rel = path.substring("api/client/v1/".length());
            return client(c);
        }
        if (path.startsWith("api/")) {
            c.rel = path.substring("api/".length());
            return cardsApi(c);
        }
        if (path.startsWith("client/v1/")) {
            c.rel = path.substring("client/v1/".length());
            return school(c);
        }
        c.rel = path;
        if (c.is("POST", "v2/registration")) return register(c);
        if (c.is("POST", "v2/approve")) return approve(c);
        if (path.startsWith("pay/") || path.startsWith("receipt/") || path.startsWith("check/")) return pages(c);
        if (c.is("GET", "vehicles")) return Reply.json(t.vehiclesNear(c.qDouble("lat"), c.qDouble("lng"), 500));
        throw ApiException.notFound("Метод " + c.method + " /" + path);
    }

    /** The caller named by X-Passenger, signed with X-Sign (as the app's AuthInterceptor sends them). */
    private Passenger who(Call c, boolean required) {
        String id = c.header("X-Passenger"), sign = c.header("X-Sign");
        Passenger p = null;
        if (id != null && sign != null && !sign.isBlank()) {
            try {
                p = passengers.get(Long.parseLong(id.trim()));
            } catch (NumberFormatException ignored) {
                p = null;
            }
        }
        if (p != null && p.deleted) p = null;
        if (p == null && required) throw ApiException.unauthorized();
        return p;
    }

    private static Long locationHeader(Call c) {
        String v = c.header("X-Location-ID");
        if (v == null || v.isBlank()) return null;
        return Json.parseLong(v.trim(), "X-Location-ID");
    }

    // ---- AuthApi ----

    private Reply register(Call c) {
        if (c.header("X-Sign") == null) throw ApiException.unauthorized();
        JsonObject b = c.json();
        String phone = Json.phone(Json.str(b, "phone"));
        boolean push = b.has("try_notification") && b.get("try_notification").getAsBoolean();
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(phone, new String[] {code, "5"});
        // The SMS code is only written to this stub's server log and never sent, unlike the real
        // backend, which delivers it to the phone by SMS. To sign in against this stub, read the
        // code from the log or through smsCode(); five wrong tries discard it.
        BackendServer.log("SMS code for +" + phone + ": " + code + (push ? " (the app asked for it as a push too)" : ""));
        return Reply.empty();
    }

    private Reply approve(Call c) {
        if (c.header("X-Sign") == null) throw ApiException.unauthorized();
        JsonObject b = c.json();
        String phone = Json.phone(Json.str(b, "phone"));
        String code = Json.str(b, "code");
        String[] sent = codes.get(phone);
        if (sent == null) throw new ApiException(400, 2, "Запросите код ещё раз");
        if (!sent[0].equals(code == null ? "" : code.trim())) {
            int left = Integer.parseInt(sent[1]) - 1;
            if (left <= 0) codes.remove(phone);
            else sent[1] = String.valueOf(left);
            throw new ApiException(400, 1, "Неверный код");
        }
        codes.remove(phone);
        Passenger p = byPhone.get(phone);
        if (p == null) {
            p = new Passenger();
            p.id = nextPassenger++;
            p.phone = phone;
            passengers.put(p.id, p);
            byPhone.put(phone, p);
            newWallet(p, walletType(1));
            newWallet(p, walletType(8));
        }
        p.key = hex(16);
        BackendServer.log("passenger " + p.id + " signed in with +" + phone);
        return Reply.json(Json.obj("passenger_id", p.id, "key", p.key));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- ClientApi ----

    private Reply client(Call c) {
        if (c.is("POST", "passengers/login")) {
            Passenger p = self(c);
            return Reply.json(balance(p));
        }
        if (c.is("POST", "passengers/notification-token")) {
            Passenger p = who(c, true);
            p.pushToken = Json.str(c.json(), "token");
            BackendServer.log("passenger " + p.id + " push token " + p.pushToken);
            return Reply.empty();
        }
        if (c.is("POST", "passengers/delete")) {
            Passenger p = self(c);
            p.deleted = true;
            byPhone.remove(p.phone);
            for (Card card : cards.values()) if (p.phone.equals(card.owner)) card.owner = null;
            cards.values().removeIf(card -> card.owner == null && card.type.equals("bank"));
            BackendServer.log("passenger " + p.id + " deleted");
            return Reply.empty();
        }
        if (c.is("POST", "wallets")) return Reply.json(walletJson(addWallet(who(c, true), c.json())));
        if (c.is("DELETE", "wallets/{wallet_id}")) {
            Passenger p = who(c, true);
            Wallet w = wallet(p, c.pLong("wallet_id"), false);
            if (w.category() == 1) throw ApiException.bad("Основной кошелёк удалить нельзя");
            p.wallets.remove(w);
            return Reply.empty();
        }
        if (c.is("GET", "wallets/presets")) return Reply.json(presets(c.q("wallet_categories"), locationHeader(c), null));
        if (c.is("GET", "wallet-types/{id}/presets")) return Reply.json(schoolChecked(c, presets(null, null, c.pLong("id"))));
        if (c.is("GET", "wallets/types")) return Reply.json(cat.getAsJsonArray("wallet_types"));
        if (c.is("GET", "tickets")) {
            Passenger p = who(c, true);
            List<Object> all = new ArrayList<>();
            for (int i = p.tickets.size() - 1; i >= 0; i--) all.add(ticketJson(p.tickets.get(i)));
            return Reply.json(page(all, c.qInt("page", 1), c.qInt("limit", 20)));
        }
        if (c.is("POST", "tickets/checkout-multiple")) return checkout(c);
        if (c.is("POST", "tickets/buy-multiple")) return buy(c);
        if (c.is("GET", "routes")) {
            List<Object> out = new ArrayList<>();
            for (Transport.Line l : t.lines.values()) out.add(t.routeJson(l, true, -1));
            return Reply.json(out);
        }
        if (c.is("GET", "routes/{id}")) return Reply.json(t.routeJson(t.line(c.pLong("id")), true, -1));
        if (c.is("GET", "routes/{id}/schedules/nearest")) return Reply.json(t.routeArrivals(t.line(c.pLong("id"))));
        if (c.is("GET", "routes/{id}/path")) {
            Transport.Line l = t.line(c.pLong("id"));
            return Reply.json(t.pathPoints(l, 0, 0, l.length));
        }
        if (c.is("GET", "stations")) {
            if (c.q("station_name") != null) return Reply.json(t.stationsByName(c.q("station_name")));
            return Reply.json(t.stationsInBox(c.qDouble("left_lng"), c.qDouble("top_lat"), c.qDouble("right_lng"), c.qDouble("bottom_lat")));
        }
        if (c.is("GET", "stations/{id}/schedules/nearest")) {
            return Reply.json(t.stationArrivals(t.stop(c.pLong("id")), c.qInt("nearest_vehicle_amount", 3)));
        }
        if (c.is("GET", "stations/{id}/routes")) return Reply.json(t.routesOf(t.stop(c.pLong("id"))));
        if (c.is("GET", "stations/{id}/schedules")) {
            LocalDate date;
            try {
                date = LocalDate.parse(c.need("date").substring(0, Math.min(10, c.need("date").length())));
            } catch (RuntimeException e) {
                throw ApiException.bad("Неверная дата");
            }
            return Reply.json(t.schedules(t.stop(c.pLong("id")), date));
        }
        if (c.is("GET", "locations")) {
            List<JsonElement> out = new ArrayList<>(List.of(t.location));
            cat.getAsJsonArray("other_locations").forEach(out::add);
            return Reply.json(out);
        }
        if (c.is("GET", "vehicles")) {
            return Reply.json(t.vehiclesInBox(c.qDouble("left_lng"), c.qDouble("top_lat"), c.qDouble("right_lng"), c.qDouble("bottom_lat")));
        }
        if (c.is("GET", "route/{id}/vehicles")) return Reply.json(t.vehiclesOf(t.line(c.pLong("id"))));
        if (c.is("GET", "vehicle/{id}")) return Reply.json(t.vehicleJson(vehicle(c.p("id")), t.nowMinutes()));
        if (c.is("GET", "vehicle/{id}/estimated-arrivals")) return Reply.json(t.vehicleArrivals(vehicle(c.p("id"))));
        if (c.is("GET", "tariffs")) return Reply.json(byLocation(cat.getAsJsonArray("tariffs"), locationHeader(c)));
        if (c.is("GET", "beacons")) return Reply.json(List.of(Json.obj("beacon_uuid", t.beaconUuid)));
        if (c.is("GET", "replenishments")) return Reply.json(cat.getAsJsonArray("replenishments"));
        if (c.is("GET", "vehicle-by-beacon")) {
            Transport.Veh v = t.byBeacon(c.need("beacon_uuid"), c.need("beacon_major"), c.need("beacon_minor"));
            if (v == null) throw ApiException.notFound("Транспорт");
            return Reply.json(t.vehicleJson(v, t.nowMinutes()));
        }
        if (c.is("POST", "wallet-from-preset")) return walletFromPreset(c);
        if (c.is("POST", "wallet-history")) {
            Passenger p = who(c, true);
            return Reply.json(page(new ArrayList<>(p.operations), c.qInt("page", 1), c.qInt("limit", 20)));
        }
        if (c.is("POST", "wallets/{wallet_id}/amount")) return replenishWallet(c);
        if (c.is("GET", "apps-configs")) return Reply.json(Json.localize(cat.get("config"), server));
        if (c.is("GET", "alerts")) return Reply.json(cat.getAsJsonArray("alerts"));
        if (c.is("GET", "path-search-history")) return Reply.json(who(c, true).history);
        if (c.is("GET", "paths-by-coords")) return pathsByCoords(c);
        if (c.is("POST", "paths-by-id")) return pathsById(c);
        throw ApiException.notFound("Метод " + c.method + " " + c.rel);
    }

    /** The caller, who must also be the passenger_id of the body. */
    private Passenger self(Call c) {
        Passenger p = who(c, true);
        if (Json.num(c.json(), "passenger_id") != p.id) throw new ApiException(403, 403, "Чужой пассажир");
        return p;
    }

    private Transport.Veh vehicle(String id) {
        Transport.Veh v = t.vehicle(id);
        if (v == null) throw ApiException.notFound("Транспорт");
        return v;
    }

    private static List<Object> page(List<?> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * Math.max(1, limit));
        List<Object> out = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + limit; i++) out.add(all.get(i));
        return out;
    }

    private static List<JsonElement> byLocation(JsonArray items, Long location) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : items) {
            if (location == null || e.getAsJsonObject().get("location_id").getAsLong() == location) out.add(e);
        }
        return out;
    }

    // ---- wallets ----

    private JsonObject walletType(long id) {
        for (JsonElement e : cat.getAsJsonArray("wallet_types")) {
            if (e.getAsJsonObject().get("wallet_type_id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw ApiException.notFound("Тип кошелька");
    }

    private Wallet newWallet(Passenger p, JsonObject type) {
        Wallet w = new Wallet();
        w.id = nextWallet++;
        w.type = type;
        w.name = type.get("name").getAsString();
        w.created = now();
        p.wallets.add(w);
        return w;
    }

    private Wallet addWallet(Passenger p, JsonObject body) {
        JsonObject type = walletType(Json.num(body, "wallet_type_id"));
        int category = type.get("wallet_category_id").getAsInt();
        if (WALLET_PASS_CATEGORIES.contains(category)) throw ApiException.bad("Проездной покупается по тарифу");
        for (Wallet w : p.wallets) {
            if (w.type == type && w.active) throw ApiException.bad("Такой кошелёк уже есть");
        }
        p.wallets.removeIf(w -> w.type == type && !w.active);
        Wallet w = newWallet(p, type);
        // a bank card wallet counts once the card is bound through its payment page
        w.active = category != 7;
        return w;
    }

    static final List<Integer> WALLET_PASS_CATEGORIES = List.of(2, 3, 4, 5, 6, 9);

    private Wallet wallet(Passenger p, long id, boolean evenInactive) {
        for (Wallet w : p.wallets) if (w.id == id && (w.active || evenInactive)) return w;
        throw ApiException.notFound("Кошелёк");
    }

    private Map<String, Object> walletJson(Wallet w) {
        Map<String, Object> meta = null;
        if (w.category() == 7 && w.pan != null) meta = Json.obj("masked_pan", w.pan, "payment_system", w.system);
        if (w.category() == 8) meta = Json.obj("gateway", "standin", "gateway_merchant_id", "standin-merchant");
        return Json.obj("wallet_id", w.id, "name", w.name, "amount", w.amount, "estimate_time", Json.fmt(w.expires),
                "start_time", Json.fmt(w.start), "time", Json.fmt(w.created), "type", w.type, "meta", meta);
    }

    private Map<String, Object> balance(Passenger p) {
        List<Object> wallets = new ArrayList<>();
        for (Wallet w : p.wallets) if (w.active) wallets.add(walletJson(w));
        List<Object> active = new ArrayList<>();
        for (TicketRec r : p.tickets) if (valid(r)) active.add(ticketJson(r));
        return Json.obj("wallets", wallets, "tickets", active, "time", Json.fmt(now()));
    }

    private List<Object> presets(String categories, Long location, Long typeId) {
        List<Integer> wanted = new ArrayList<>();
        if (categories != null) {
            for (String s : categories.split(",")) if (!s.isBlank()) wanted.add(Integer.parseInt(s.trim()));
        }
        List<Object> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("presets")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject type = walletType(o.get("wallet_type_id").getAsLong());
            if (typeId != null && type.get("wallet_type_id").getAsLong() != typeId) continue;
            if (categories != null && !wanted.contains(type.get("wallet_category_id").getAsInt())) continue;
            if (location != null && o.get("location_id").getAsLong() != location) continue;
            out.add(presetJson(o));
        }
        return out;
    }

    private Map<String, Object> presetJson(JsonObject o) {
        return Json.obj("wallet_preset_id", o.get("wallet_preset_id").getAsLong(), "name", o.get("name").getAsString(),
                "amount", o.get("amount").getAsInt(), "price", o.get("price").getAsInt(),
                "estimate_period", o.get("estimate_period").getAsLong(),
                "wallet_type", walletType(o.get("wallet_type_id").getAsLong()), "location_id", o.get("location_id").getAsLong());
    }

    private JsonObject preset(long id) {
        for (JsonElement e : cat.getAsJsonArray("presets")) {
            if (e.getAsJsonObject().get("wallet_preset_id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw ApiException.notFound("Тариф проездного");
    }

    private Reply walletFromPreset(Call c) {
        Passenger p = self(c);
        JsonObject preset = preset(Json.num(c.json(), "wallet_preset_id"));
        Pay pay = pay("preset", p, preset.get("price").getAsInt(), "Проездной «" + preset.get("name").getAsString() + "»");
        pay.preset = preset;
        return Reply.json(Json.obj("url", base() + "pay/" + pay.id));
    }

    private Reply replenishWallet(Call c) {
        Passenger p = who(c, true);
        Wallet w = wallet(p, c.pLong("wallet_id"), true);
        int amount = (int) Json.num(c.json(), "amount");
        if (amount < 100 || amount > 1_500_000) throw ApiException.bad("Сумма от 1 до 15 000 ₽");
        Pay pay;
        if (w.category() == 1) pay = pay("wallet", p, amount, "Пополнение кошелька");
        else if (w.category() == 7 && !w.active) pay = pay("wallet", p, amount, "Привязка банковской карты");
        else throw ApiException.bad("Этот кошелёк не пополняется");
        pay.wallet = w;
        return Reply.json(Json.obj("url", base() + "pay/" + pay.id));
    }

    private Pay pay(String kind, Passenger p, int amount, String what) {
        Pay pay = new Pay();
        pay.id = nextPay++;
        pay.kind = kind;
        pay.passenger = p;
        pay.amount = amount;
        pay.what = what;
        pays.put(pay.id, pay);
        return pay;
    }

    private void operation(Passenger p, int type, int amount, int price, String name, Wallet w, String receipt) {
        p.operations.add(0, Json.obj("amount", amount, "price", price, "name", name, "wallet_id", w.id, "operation_type", type,
                "wallet_type_id", w.type.get("wallet_type_id").getAsInt(), "wallet_category_id", w.category(),
                "receiptUrl", receipt, "date", Json.fmt(now())));
    }

    // ---- rides ----

    private int cashless() {
        return tariff.get("cashless_price").getAsInt();
    }

    /** The price a wallet pays for one ride on a line, or null when it can't pay there. */
    private Map<String, Object> priceFor(Wallet w, Transport.Line line, int tickets) {
        int cat = w.category();
        long tariffId = tariff.get("tariff_id").getAsLong();
        int typeId = w.type.get("wallet_type_id").getAsInt();
        Map<String, Object> price;
        if (cat == 1 || cat == 7 || cat == 8) {
            if (cat == 1 && w.amount < cashless() * tickets) return null;
            price = Json.obj("price_id", tariffId * 100 + cat, "amount", cashless(), "name", "Проезд", "wallet_type_id", typeId, "wallet_category_id", cat);
        } else {
            boolean covers = switch (cat) {
                case 2 -> line.type == 2 || line.type == 30;
                case 4 -> line.type == 3;
                case 5 -> line.type == 4;
                case 9 -> line.type == 5;
                case 3, 6 -> true;
                default -> false;
            };
            if (!covers || w.amount < tickets || (w.expires != null && !now().isBefore(w.expires))) return null;
            price = Json.obj("price_id", tariffId * 100 + cat, "amount", 0, "name", "Поездка по проездному", "wallet_type_id", typeId, "wallet_category_id", cat);
        }
        return price;
    }

    private Reply checkout(Call c) {
        Passenger p = who(c, true);
        JsonObject b = c.json();
        Transport.Veh v = vehicle(Json.str(b, "vehicle_id"));
        int n = (int) Json.num(b, "ticket_amount");
        if (n < 1 || n > 5) throw ApiException.bad("От 1 до 5 билетов");
        double now = t.nowMinutes();
        Transport.Pos pos = t.position(v, now);
        Transport.Stop cur = stationOnLine(b, "start_station_id", v.line, v.line.stops.get(pos.next));
        Transport.Stop end = stationOnLine(b, "end_station_id", v.line, null);
        List<Object> options = new ArrayList<>();
        for (Wallet w : p.wallets) {
            if (!w.active) continue;
            Map<String, Object> price = priceFor(w, v.line, n);
            if (price != null) options.add(List.of(Json.obj("price", price, "wallet", walletJson(w))));
        }
        if (options.isEmpty()) {
            throw new ApiException(400, 13, "Нет способа оплаты: пополните кошелёк или купите проездной",
                    Json.obj("current_station", t.stationJson(cur, null), "route", t.routeJson(v.line, false, pos.dir)));
        }
        List<Object> prev = new ArrayList<>();
        for (TicketRec r : p.tickets) if (r.veh == v && valid(r)) prev.add(ticketJson(r));
        List<Object> rides = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rides.add(Json.obj("route", t.routeJson(v.line, true, pos.dir), "current_station", t.stationJson(cur, null),
                    "end_station", end == null ? null : t.stationJson(end, null), "prev_tickets", prev.isEmpty() ? null : prev,
                    "payments", options, "time", Json.fmt(now())));
        }
        return Reply.json(rides);
    }

    private Transport.Stop stationOnLine(JsonObject b, String field, Transport.Line line, Transport.Stop fallback) {
        JsonElement e = b.get(field);
        if (e == null || e.isJsonNull()) return fallback;
        Transport.Stop s = t.stop(e.getAsLong());
        if (line.indexOf(s) < 0) throw ApiException.bad("Остановка не на маршруте");
        return s;
    }

    private Reply buy(Call c) {
        Passenger p = who(c, true);
        JsonObject b = c.json();
        Transport.Veh v = vehicle(Json.str(b, "vehicle_id"));
        double now = t.nowMinutes();
        Transport.Pos pos = t.position(v, now);
        Transport.Stop start = stationOnLine(b, "start_station_id", v.line, v.line.stops.get(pos.next));
        Transport.Stop end = stationOnLine(b, "end_station_id", v.line, null);
        JsonArray infos = b.has("payment_info") ? b.getAsJsonArray("payment_info") : new JsonArray();
        if (infos.isEmpty()) throw ApiException.bad("Нет оплаты");
        // check every payment first, then apply them together
        Map<Wallet, Integer> spend = new HashMap<>();
        List<List<Object[]>> rides = new ArrayList<>();
        for (JsonElement ie : infos) {
            JsonObject info = ie.getAsJsonObject();
            String prevId = Json.str(info, "prev_ticket_id");
            if (prevId != null && (tickets.get(prevId) == null || tickets.get(prevId).owner != p)) throw ApiException.notFound("Билет");
            JsonArray payments = info.has("payment") ? info.getAsJsonArray("payment") : new JsonArray();
            if (payments.isEmpty()) throw ApiException.bad("Не выбран способ оплаты");
            List<Object[]> ride = new ArrayList<>();
            for (JsonElement pe : payments) {
                JsonObject pd = pe.getAsJsonObject();
                Wallet w = wallet(p, Json.num(pd, "wallet_id"), false);
                Map<String, Object> price = priceFor(w, v.line, 1);
                if (price == null) throw new ApiException(400, 13, "Этим кошельком здесь не оплатить");
                if (!price.get("price_id").equals(Json.num(pd, "price_id"))) throw new ApiException(400, 14, "Цена изменилась");
                if (w.category() == 8) {
                    JsonObject meta = pd.has("meta") && pd.get("meta").isJsonObject() ? pd.getAsJsonObject("meta") : null;
                    if (meta == null || Json.str(meta, "payment_token") == null) throw ApiException.bad("Нет платёжного токена");
                }
                int cost = w.category() == 1 ? (int) price.get("amount") : WALLET_PASS_CATEGORIES.contains(w.category()) ? 1 : 0;
                spend.merge(w, cost, Integer::sum);
                ride.add(new Object[] {w, price});
            }
            rides.add(ride);
        }
        for (Map.Entry<Wallet, Integer> e : spend.entrySet()) {
            if (e.getValue() > e.getKey().amount) throw new ApiException(400, 20, "Недостаточно средств в «" + e.getKey().name + "»");
        }
        List<Object> out = new ArrayList<>();
        for (List<Object[]> ride : rides) {
            TicketRec r = new TicketRec();
            r.id = String.valueOf(nextTicket++);
            r.owner = p;
            r.line = v.line;
            r.start = start;
            r.end = end;
            r.veh = v;
            r.at = now;
            r.time = now();
            r.prices = new ArrayList<>();
            for (Object[] x : ride) {
                Wallet w = (Wallet) x[0];
                @SuppressWarnings("unchecked") Map<String, Object> price = (Map<String, Object>) x[1];
                int cost = w.category() == 1 ? (int) price.get("amount") : WALLET_PASS_CATEGORIES.contains(w.category()) ? 1 : 0;
                w.amount -= cost;
                r.prices.add(price);
                operation(p, 2, cost, (int) price.get("amount"), "Билет, маршрут " + v.line.name, w, base() + "receipt/ticket/" + r.id);
            }
            p.tickets.add(r);
            tickets.put(r.id, r);
            out.add(ticketJson(r));
        }
        BackendServer.log("passenger " + p.id + " bought " + out.size() + " ticket(s) on vehicle " + v.id);
        return Reply.json(out);
    }

    private boolean valid(TicketRec r) {
        return now().isBefore(r.time.plusMinutes(TICKET_VALID_MIN));
    }

    private Map<String, Object> ticketJson(TicketRec r) {
        return Json.obj("ticket_id", r.id, "check_url", base() + "check/" + r.id, "route", t.routeJson(r.line, false, -1),
                "start_station", r.start == null ? null : t.stationJson(r.start, null),
                "end_station", r.end == null ? null : t.stationJson(r.end, null), "prices", r.prices,
                "vehicle", t.vehicleJson(r.veh, r.at), "time", Json.fmt(r.time), "receipt_url", base() + "receipt/ticket/" + r.id);
    }

    // ---- journeys ----

    private Reply pathsByCoords(Call c) {
        Passenger p = who(c, false);
        double sLat = c.qDouble("start_lat"), sLng = c.qDouble("start_lng"), eLat = c.qDouble("end_lat"), eLng = c.qDouble("end_lng");
        String sName = blankTo(c.q("start_name"), "Точка отправления"), eName = blankTo(c.q("end_name"), "Точка назначения");
        if (p != null && "true".equals(c.q("save_start"))) remember(p, sLat, sLng, sName, c.q("start_subname"), c.qInt("start_type_id", 1));
        if (p != null && "true".equals(c.q("save_end"))) remember(p, eLat, eLng, eName, c.q("end_subname"), c.qInt("end_type_id", 1));
        List<Object> out = new ArrayList<>();
        for (Transport.Plan plan : t.search(sLat, sLng, eLat, eLng, t.nowMinutes())) {
            plan.id = "path" + nextPlan++;
            plan.sName = sName;
            plan.eName = eName;
            plans.put(plan.id, plan);
            out.add(t.planJson(plan, cashless(), tariff.get("cash_price").getAsInt()));
        }
        return Reply.json(out);
    }

    private Reply pathsById(Call c) {
        JsonObject b = c.json();
        List<Object> out = new ArrayList<>();
        if (b.has("path_ids")) {
            for (JsonElement e : b.getAsJsonArray("path_ids")) {
                Transport.Plan old = plans.get(e.getAsString());
                if (old == null) continue;
                Transport.Plan now = t.retime(old, t.nowMinutes());
                plans.put(now.id, now);
                out.add(t.planJson(now, cashless(), tariff.get("cash_price").getAsInt()));
            }
        }
        return Reply.json(out);
    }

    private static String blankTo(String s, String def) {
        return s == null || s.isBlank() ? def : s;
    }

    private void remember(Passenger p, double lat, double lng, String name, String sub, int type) {
        p.history.removeIf(h -> name.equals(h.get("name")) && Transport.meters(lat, lng, (double) h.get("lat"), (double) h.get("lng")) < 20);
        p.history.add(0, Json.obj("path_search_history_id", nextHistory++, "lat", lat, "lng", lng, "name", name,
                "subname", sub == null || sub.isBlank() ? null : sub, "geo_point_type_id", type));
        while (p.history.size() > 10) p.history.remove(p.history.size() - 1);
    }

    // ---- CardsApi ----

    private Reply cardsApi(Call c) {
        Passenger p = who(c, true);
        if (c.is("GET", "cards")) {
            samePhone(p, c.need("phone_number"));
            List<Object> out = new ArrayList<>();
            for (Card card : cards.values()) if (p.phone.equals(card.owner)) out.add(cardJson(card));
            return Reply.json(out);
        }
        if (c.is("GET", "cards/{id}")) return Reply.json(cardJson(card(p, c.p("id"))));
        if (c.is("GET", "cards/{id}/transactions")) {
            Card card = card(p, c.p("id"));
            return Reply.json(page(card.ops, c.qInt("page", 1), c.qInt("pagesize", 20)));
        }
        if (c.is("POST", "cards/tk")) return Reply.json(cardJson(addTransportCard(p, c.json())));
        if (c.is("POST", "cards/bank")) {
            JsonObject b = c.json();
            samePhone(p, Json.str(b, "phone_number"));
            Pay pay = pay("bank_card", p, 100, "Привязка банковской карты");
            pay.phone = p.phone;
            return Reply.json(Json.obj("url", base() + "pay/" + pay.id));
        }
        if (c.is("PUT", "cards/{id}/replenish")) {
            Card card = card(p, c.p("id"));
            if (!card.type.equals("tk")) throw ApiException.bad("Пополняется только транспортная карта");
            int amount = (int) Json.num(c.json(), "amount");
            if (amount < 100 || amount > 1_500_000) throw ApiException.bad("Сумма от 1 до 15 000 ₽");
            Pay pay = pay("card", p, amount, "Пополнение карты " + card.pan);
            pay.card = card;
            return Reply.json(Json.obj("url", base() + "pay/" + pay.id));
        }
        if (c.is("PUT", "cards/{id}/unlock")) {
            Card card = card(p, c.p("id"));
            if (card.blacklist && card.balance < 0) throw new ApiException(400, 33, "Пополните карту, чтобы разблокировать её");
            card.blacklist = false;
            return Reply.json(cardJson(card));
        }
        if (c.is("DELETE", "cards/{id}")) {
            Card card = card(p, c.p("id"));
            card.owner = null;
            if (card.type.equals("bank")) cards.remove(card.id);
            return Reply.empty();
        }
        if (c.is("GET", "services/{id}")) {
            Card card = card(p, c.p("id"));
            List<Object> out = new ArrayList<>();
            for (JsonObject s : services(card, locationHeader(c))) {
                out.add(Json.obj("service_id", s.get("service_id").getAsLong(), "cost", s.get("cost").getAsInt(), "name", s.get("name").getAsString(),
                        "rides_balance", s.get("rides").getAsInt(), "days_balance", s.get("days").getAsInt()));
            }
            return Reply.json(out);
        }
        if (c.is("POST", "services/{id}")) {
            Card card = card(p, c.p("id"));
            long id = Json.num(c.json(), "service_id");
            JsonObject service = null;
            for (JsonObject s : services(card, null)) if (s.get("service_id").getAsLong() == id) service = s;
            if (service == null) throw ApiException.notFound("Проездной");
            Pay pay = pay("card_pass", p, service.get("cost").getAsInt(), service.get("name").getAsString() + " на карту " + card.pan);
            pay.card = card;
            pay.service = service;
            return Reply.json(Json.obj("url", base() + "pay/" + pay.id));
        }
        throw ApiException.notFound("Метод " + c.method + " " + c.rel);
    }

    private static void samePhone(Passenger p, String phone) {
        if (!p.phone.equals(Json.phone(phone))) throw new ApiException(403, 403, "Чужой номер телефона");
    }

    private Card card(Passenger p, String id) {
        Card card = cards.get(id);
        if (card == null || !p.phone.equals(card.owner)) throw ApiException.notFound("Карта");
        return card;
    }

    private Card addTransportCard(Passenger p, JsonObject b) {
        samePhone(p, Json.str(b, "phone_number"));
        String pan = Json.str(b, "card_pan") == null ? "" : Json.str(b, "card_pan").replaceAll("\\D", "");
        String cvv = Json.str(b, "card_cvv") == null ? "" : Json.str(b, "card_cvv").trim();
        Card card = null;
        for (Card x : cards.values()) if (x.type.equals("tk") && x.pan.equals(pan)) card = x;
        if (card == null) throw new ApiException(400, 30, "Карта с таким номером не найдена");
        if (!card.cvv.equals(cvv)) throw new ApiException(400, 32, "Неверный CVV");
        if (p.phone.equals(card.owner)) throw new ApiException(400, 31, "Карта уже добавлена");
        if (card.owner != null) throw new ApiException(400, 31, "Карта привязана к другому номеру");
        card.owner = p.phone;
        return card;
    }

    private List<JsonObject> services(Card card, Long location) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("card_services")) {
            JsonObject s = e.getAsJsonObject();
            boolean social = s.has("social") && s.get("social").getAsBoolean();
            if (social && !card.social) continue;
            if (location != null && s.get("location_id").getAsLong() != location) continue;
            out.add(s);
        }
        return out;
    }

    private Map<String, Object> cardJson(Card card) {
        String status = card.blacklist ? "blocked" : card.type.equals("tk") && card.balance < cashless() ? "lowbalance" : "active";
        List<Object> passes = new ArrayList<>();
        LocalDateTime now = now();
        for (CardService s : card.services) {
            if (!now.isBefore(s.end)) continue;
            long days = (java.time.Duration.between(now, s.end).toHours() + 23) / 24;
            passes.add(Json.obj("service_id", s.def.get("service_id").getAsLong(), "cost", s.def.get("cost").getAsInt(),
                    "name", s.def.get("name").getAsString(), "rides_balance", s.rides, "days_balance", days,
                    "start_date", Json.fmt(s.start), "end_date", Json.fmt(s.end)));
        }
        return Json.obj("card_id", card.id, "type", card.type, "status", status, "pan", card.pan, "payment_system", card.system,
                "balance", card.balance, "services", passes, "is_social", card.social, "in_blacklist", card.blacklist);
    }

    private void cardOp(Card card, String type, int sum, String title, String description, String receipt) {
        card.ops.add(0, Json.obj("type", type, "sum", sum, "title", title, "description", description,
                "fiscalDataURL", receipt, "time", Json.fmt(now())));
    }

    // ---- SchoolApi ----

    private Reply school(Call c) {
        Passenger p = who(c, true);
        if (c.is("GET", "snils-passengers/pending")) {
            List<Object> out = new ArrayList<>();
            for (JsonObject b : bindings(p)) {
                if (confirmedPupils.contains(b.get("snils_passenger_id").getAsLong())) continue;
                out.add(Json.obj("snils_passenger_id", b.get("snils_passenger_id").getAsLong(), "snils_id", b.get("snils_id").getAsLong()));
            }
            return Reply.json(out);
        }
        if (c.is("POST", "snils-passenger/code")) {
            long id = Json.num(c.json(), "snils_passenger_id");
            for (JsonObject b : bindings(p)) {
                if (b.get("snils_passenger_id").getAsLong() == id) {
                    String code = String.format("%06d", random.nextInt(1_000_000));
                    schoolCodes.put(id, code);
                    BackendServer.log("school binding " + id + " confirmation code " + code);
                    return Reply.json(Json.obj("code", code));
                }
            }
            throw ApiException.notFound("Привязка");
        }
        throw ApiException.notFound("Метод " + c.method + " " + c.rel);
    }

    // a school pass waits until the school confirms the pupil: the parent takes the photo, gets a
    // code and the school enters it on its page (check/school/{code})
    private final java.util.Set<Long> confirmedPupils = new java.util.HashSet<>();

    private List<Object> schoolChecked(Call c, List<Object> presets) {
        Passenger p = who(c, true);
        boolean school = walletType(c.pLong("id")).get("wallet_category_id").getAsInt() == 3;
        for (JsonObject b : school ? bindings(p) : List.<JsonObject>of()) {
            if (!confirmedPupils.contains(b.get("snils_passenger_id").getAsLong())) throw new ApiException(400, 46, "Ученик ещё не подтверждён школой");
        }
        return presets;
    }

    private Reply confirmPupil(String code) {
        for (Map.Entry<Long, String> e : schoolCodes.entrySet()) {
            if (e.getValue().equals(code)) {
                confirmedPupils.add(e.getKey());
                return Reply.html("Ученик подтверждён", "<p>Привязка " + e.getKey() + "</p>");
            }
        }
        return Reply.html(404, "Код не найден", "<p>" + Json.esc(code) + "</p>");
    }

    private List<JsonObject> bindings(Passenger p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("school_bindings")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(p.phone)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    // ---- pages: payment, receipts, ticket check ----

    private Reply pages(Call c) {
        if (c.is("GET", "pay/{id}")) {
            Pay pay = pays.get(Json.parseLong(c.p("id"), "платёж"));
            if (pay == null) throw ApiException.notFound("Платёж");
            if (!pay.status.equals("new")) return Reply.html("Платёж уже завершён", "<p>" + Json.esc(pay.what) + "</p>");
            // Unlike a real payment page, this stub's page takes no card details. Following the
            // "Оплатить" link to pay/{id}/success alone marks the payment paid and applies it.
            return Reply.html("Оплата", "<p id=\"what\">" + Json.esc(pay.what) + "</p><p id=\"sum\">" + Json.money(pay.amount) + "</p>"
                    + "<p><a id=\"pay\" href=\"/pay/" + pay.id + "/success\">Оплатить</a></p>"
                    + "<p><a id=\"cancel\" href=\"/pay/" + pay.id + "/fail\">Отказаться</a></p>");
        }
        if (c.is("GET", "pay/{id}/success")) {
            Pay pay = pays.get(Json.parseLong(c.p("id"), "платёж"));
            if (pay == null) throw ApiException.notFound("Платёж");
            if (pay.status.equals("failed")) return Reply.html(409, "Платёж отменён", "<p>" + Json.esc(pay.what) + "</p>");
            if (pay.status.equals("new")) {
                if (pay.passenger.deleted) throw new ApiException(410, 410, "Аккаунт удалён");
                apply(pay);
                pay.status = "paid";
                BackendServer.log("payment " + pay.id + " paid: " + pay.what + ", " + Json.money(pay.amount));
            }
            return Reply.html("Оплата прошла успешно", "<p>" + Json.esc(pay.what) + "</p><p>" + Json.money(pay.amount) + "</p>");
        }
        if (c.is("GET", "pay/{id}/fail")) {
            Pay pay = pays.get(Json.parseLong(c.p("id"), "платёж"));
            if (pay == null) throw ApiException.notFound("Платёж");
            if (pay.status.equals("new")) pay.status = "failed";
            return Reply.html("Оплата не прошла", "<p>" + Json.esc(pay.what) + "</p>");
        }
        if (c.is("GET", "receipt/ticket/{id}")) {
            TicketRec r = tickets.get(c.p("id"));
            if (r == null) throw ApiException.notFound("Билет");
            StringBuilder s = new StringBuilder("<p>Билет № " + r.id + ", маршрут " + Json.esc(r.line.name) + ", транспорт " + Json.esc(r.veh.license) + "</p>");
            for (Object price : r.prices) s.append("<p>").append(Json.esc(String.valueOf(((Map<?, ?>) price).get("name")))).append(": ")
                    .append(Json.money(((Number) ((Map<?, ?>) price).get("amount")).longValue())).append("</p>");
            return Reply.html("Чек", s + "<p>" + Json.fmt(r.time) + "</p>");
        }
        if (c.is("GET", "receipt/pay/{id}")) {
            Pay pay = pays.get(Json.parseLong(c.p("id"), "платёж"));
            if (pay == null || !pay.status.equals("paid")) throw ApiException.notFound("Чек");
            return Reply.html("Чек", "<p>" + Json.esc(pay.what) + "</p><p>" + Json.money(pay.amount) + "</p>");
        }
        if (c.is("GET", "check/school/{code}")) return confirmPupil(c.p("code"));
        if (c.is("GET", "check/{id}")) {
            TicketRec r = tickets.get(c.p("id"));
            if (r == null || !valid(r)) return Reply.html("Билет недействителен", "<p>" + Json.esc(c.p("id")) + "</p>");
            return Reply.html("Билет действителен", "<p>Маршрут " + Json.esc(r.line.name) + ", транспорт " + Json.esc(r.veh.license)
                    + ", до " + Json.fmt(r.time.plusMinutes(TICKET_VALID_MIN)) + "</p>");
        }
        throw ApiException.notFound("Страница");
    }

    private void apply(Pay pay) {
        Passenger p = pay.passenger;
        String receipt = base() + "receipt/pay/" + pay.id;
        switch (pay.kind) {
            case "wallet" -> {
                Wallet w = pay.wallet;
                if (!p.wallets.contains(w)) throw ApiException.notFound("Кошелёк");
                if (w.category() == 7) {
                    w.active = true;
                    // This stub makes up the bound card's masked number from the payment id and
                    // sets a fixed payment system, unlike the real backend, which takes both from
                    // the card the passenger actually paid with. For example, payment 7 gives
                    // "•••• 4007".
                    w.pan = "•••• " + (4000 + pay.id);
                    w.system = "MIR";
                } else {
                    w.amount += pay.amount;
                    operation(p, 1, pay.amount, pay.amount, "Пополнение кошелька", w, receipt);
                }
            }
            case "preset" -> {
                JsonObject preset = pay.preset;
                Wallet w = newWallet(p, walletType(preset.get("wallet_type_id").getAsLong()));
                w.name = preset.get("name").getAsString();
                w.amount = preset.get("amount").getAsInt();
                w.start = now();
                w.expires = now().plusSeconds(preset.get("estimate_period").getAsLong());
                operation(p, 1, w.amount, pay.amount, pay.what, w, receipt);
            }
            case "card" -> {
                pay.card.balance += pay.amount;
                cardOp(pay.card, "topup", pay.amount, "Пополнение", "Банковская карта", receipt);
            }
            case "card_pass" -> {
                CardService s = new CardService();
                s.def = pay.service;
                s.rides = pay.service.get("rides").getAsInt();
                s.start = now();
                s.end = now().plusDays(pay.service.get("days").getAsInt());
                pay.card.services.add(s);
                cardOp(pay.card, "topup", pay.amount, "Проездной", pay.service.get("name").getAsString(), receipt);
            }
            case "bank_card" -> {
                Card card = new Card();
                card.id = String.valueOf(nextCard++);
                card.type = "bank";
                // As with bank-card wallets above, this stub invents the masked number from the
                // payment id (payment 3 gives "2200 •••• •••• 1003") and a fixed payment system.
                // It does not take them from a card entered on the page.
                card.pan = "2200 •••• •••• " + (1000 + pay.id);
                card.cvv = "";
                card.system = "MIR";
                card.owner = pay.phone;
                cards.put(card.id, card);
            }
            default -> throw new IllegalStateException(pay.kind);
        }
    }

    // ---- NewsApi (its own port) ----

    Reply handleNews(Call c) {
        c.rel = Json.trim(c.path);
        if (c.is("GET", "rss")) {
            DateTimeFormatter rfc = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Новости транспорта</title>");
            int i = 0;
            for (JsonElement e : cat.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                LocalDateTime at = now().toLocalDate().minusDays(n.get("days_ago").getAsInt()).atTime(10, 0);
                x.append("<item><title>").append(Json.esc(n.get("title").getAsString())).append("</title>")
                        .append("<description>").append(Json.esc(n.get("description").getAsString())).append("</description>")
                        .append("<full-text>").append(Json.esc(n.get("full_text").getAsString())).append("</full-text>")
                        .append("<pubDate>").append(rfc.format(at.atZone(ZoneId.systemDefault()))).append("</pubDate>")
                        .append("<link>").append(server.baseUrl(BackendServer.Backend.NEWS)).append("news/").append(++i).append("</link></item>");
            }
            x.append("</channel></rss>");
            return Reply.bytes(200, "application/rss+xml; charset=utf-8", x.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (c.is("GET", "news/{n}")) {
            JsonArray news = cat.getAsJsonArray("news");
            int n = (int) Json.parseLong(c.p("n"), "номер");
            if (n < 1 || n > news.size()) throw ApiException.notFound("Новость");
            JsonObject o = news.get(n - 1).getAsJsonObject();
            return Reply.html(o.get("title").getAsString(), "<p>" + Json.esc(o.get("full_text").getAsString()) + "</p>");
        }
        throw ApiException.notFound("Страница");
    }
}
