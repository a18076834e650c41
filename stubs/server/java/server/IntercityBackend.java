// Stand-in for the app's backends: the intercity bus-ticket backend (the app's DalreNexRxAPI; every
// call carries agent_id and "Authorization: Bearer <signature>") and its site (payment pages at
// order/confirm/..., ticket refund, information pages). Rides come from the lines in transport.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class IntercityBackend {
    static final int COMPLETE = 1, CANCEL = 2, TEMP = 3, RETURNED = 5;

    static final class Line {
        long id;
        String from, to, carrier;
        final List<LocalTime> departures = new ArrayList<>();
        int minutes, seats;
        double price, fee;
    }

    record Ride(Line line, LocalDate date, LocalTime dep) {
        String id() {
            return line.id + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + dep.format(DateTimeFormatter.ofPattern("HHmm"));
        }

        LocalDateTime start() {
            return date.atTime(dep);
        }

        LocalDateTime end() {
            return start().plusMinutes(line.minutes);
        }
    }

    static final class Op {
        long id;
        String hash, agent;
        Ride ride;
        int status;
        LocalDateTime ordered, bought, cancelled;
        final List<Tk> tickets = new ArrayList<>();
    }

    static final class Tk {
        long id;
        Op op;
        int position, gender, baggage, status;
        long docId;
        String name, birthday, citizenship, docTitle, series;
        Map<String, Object> tariff;
        double source, total;
        Integer score;
        String note;
    }

    private final BackendServer server;
    private final JsonObject dict;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, JsonObject> cities = new LinkedHashMap<>();
    private final Map<String, JsonObject> stations = new LinkedHashMap<>();
    private final Map<Long, Line> lines = new LinkedHashMap<>();
    private final Map<Long, Op> ops = new LinkedHashMap<>();
    private final Map<Long, Tk> tickets = new LinkedHashMap<>();
    private long nextOp = 5001, nextTicket = 70001;

    IntercityBackend(BackendServer server, JsonObject network, JsonObject dictionaries) {
        this.server = server;
        this.dict = dictionaries;
        for (JsonElement e : network.getAsJsonArray("cities")) cities.put(e.getAsJsonObject().get("city_id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : network.getAsJsonArray("stations")) stations.put(e.getAsJsonObject().get("station_id").getAsString(), e.getAsJsonObject());
        for (JsonElement e : network.getAsJsonArray("lines")) {
            JsonObject o = e.getAsJsonObject();
            Line l = new Line();
            l.id = o.get("id").getAsLong();
            l.from = o.get("from").getAsString();
            l.to = o.get("to").getAsString();
            for (JsonElement d : o.getAsJsonArray("departures")) l.departures.add(LocalTime.parse(d.getAsString()));
            l.minutes = o.get("minutes").getAsInt();
            l.price = o.get("price").getAsDouble();
            l.fee = o.get("fee").getAsDouble();
            l.seats = o.get("seats").getAsInt();
            l.carrier = o.get("carrier").getAsString();
            lines.put(l.id, l);
        }
    }

    private LocalDateTime now() {
        return server.now();
    }

    // ---- the API ----

    Reply handle(Call c) {
        String agent = c.q("agent_id");
        String auth = c.header("Authorization");
        if (agent == null || agent.isBlank() || auth == null || !auth.matches("Bearer [0-9a-fA-F]{32}")) {
            throw new ApiException(401, 401, "Агент не авторизован");
        }
        expire();
        c.rel = Json.trim(c.path);
        if (c.is("GET", "city/list/from")) return data(Json.obj("city_list", citiesMatching(c.q("query"), true)));
        if (c.is("GET", "city/list/to")) return data(Json.obj("city_list", citiesMatching(c.q("query"), false)));
        if (c.is("GET", "ride/list")) return data(Json.obj("ride_list", rides(c)));
        if (c.is("GET", "ride")) return data(Json.obj("ride", rideJson(ride(c.need("ride_segment_id")))));
        if (c.is("GET", "ride/position/free")) {
            Ride r = ride(c.need("ride_segment_id"));
            List<Integer> free = new ArrayList<>();
            Set<Integer> taken = taken(r.id());
            for (int i = 1; i <= r.line.seats; i++) if (!taken.contains(i)) free.add(i);
            return data(Json.obj("position_list", free));
        }
        if (c.is("GET", "card_identity/list")) {
            ride(c.need("ride_segment_id"));
            return data(Json.obj("card_identity_list", dict.get("documents")));
        }
        if (c.is("GET", "citizenship/list")) return data(Json.obj("citizenship_list", dict.get("citizenships")));
        if (c.is("POST", "operation/booking/tmp")) return data(Json.obj("operation", opJson(book(c.form(), agent))));
        if (c.is("POST", "operation/cancel")) {
            Op op = op(c.form().get("operation_id"));
            if (op.status == COMPLETE) throw new ApiException(400, 7, "Оплаченный заказ отменить нельзя");
            if (op.status == TEMP) cancel(op);
            return data(Json.obj("operation", opJson(op)));
        }
        if (c.is("GET", "operation")) return data(Json.obj("operation", opJson(op(c.q("operation_id")))));
        if (c.is("GET", "operation/pdf")) return pdf(c);
        if (c.is("GET", "rating/options")) return data(dict.get("rating"));
        if (c.is("POST", "rating/save")) return data(rate(c.form()));
        throw ApiException.notFound("Метод " + c.method + " " + c.rel);
    }

    private static Reply data(Object data) {
        return Reply.json(Json.obj("data", data));
    }

    private List<Object> citiesMatching(String query, boolean departing) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        Set<Long> served = new HashSet<>();
        for (Line l : lines.values()) served.add(stations.get(departing ? l.from : l.to).get("city_id").getAsLong());
        List<Object> out = new ArrayList<>();
        for (JsonObject city : cities.values()) {
            if (served.contains(city.get("city_id").getAsLong()) && city.get("city_title").getAsString().toLowerCase(Locale.ROOT).contains(q)) out.add(city);
        }
        return out;
    }

    private Map<String, Object> stationInfo(String stationId) {
        JsonObject s = stations.get(stationId);
        JsonObject city = cities.get(s.get("city_id").getAsLong());
        return Json.obj("city_id", city.get("city_id").getAsString(), "city_title", city.get("city_title").getAsString(),
                "station_id", stationId, "station_title", s.get("station_title").getAsString(),
                "district_title", city.get("district_title").getAsString(), "region_title", city.get("region_title").getAsString(),
                "country_id", city.get("country_id").getAsInt(), "country_iso", city.get("country_iso").getAsString(),
                "country_title", city.get("country_title").getAsString());
    }

    private static List<Map<String, Object>> tariffs(Line l) {
        double child = Math.round(l.price / 2), baggage = Math.round(l.price / 10);
        return List.of(
                Json.obj("tariff_id", 1, "title", "Полный", "price_total", l.price + l.fee, "price", l.price, "price_markup", l.fee,
                        "is_basic", 1, "seat_type", 1, "ticket_type", 1, "is_children", false),
                Json.obj("tariff_id", 2, "title", "Детский", "price_total", child + l.fee, "price", child, "price_markup", l.fee,
                        "is_basic", 0, "seat_type", 1, "ticket_type", 1, "is_children", true),
                Json.obj("tariff_id", 3, "title", "Багаж", "price_total", baggage, "price", baggage, "price_markup", 0,
                        "is_basic", 0, "seat_type", 1, "ticket_type", 2, "is_children", false));
    }

    private Map<String, Object> rideJson(Ride r) {
        Line l = r.line;
        int free = l.seats - taken(r.id()).size();
        String title = cityTitle(l.from) + " — " + cityTitle(l.to);
        return Json.obj("ride_segment_id", r.id(), "route_name", title, "buy_place_cnt_max", Math.min(5, free), "can_be_annulated", 1,
                "carrier_title", l.carrier, "currency_agent_id", 1, "currency_source_id", 1,
                "datetime_end", Json.fmt(r.end()), "datetime_start", Json.fmt(r.start()), "is_relevant", r.start().isAfter(now()) ? 1 : 0,
                "place_cnt", free, "price_agent_fee", l.fee, "price_agent_max", l.price + l.fee, "price_source_tariff", l.price,
                "price_unitiki", l.price + l.fee, "vendor_id", 1, "station_start", stationInfo(l.from), "station_end", stationInfo(l.to),
                "tariff_list", tariffs(l), "is_covid_pass_required", 0, "privilege_list", dict.get("privileges"));
    }

    private String cityTitle(String stationId) {
        return cities.get(stations.get(stationId).get("city_id").getAsLong()).get("city_title").getAsString();
    }

    private Ride ride(String id) {
        String[] p = id == null ? new String[0] : id.split("-");
        try {
            Line l = lines.get(Long.parseLong(p[0]));
            LocalDate date = LocalDate.parse(p[1], DateTimeFormatter.BASIC_ISO_DATE);
            LocalTime dep = LocalTime.parse(p[2], DateTimeFormatter.ofPattern("HHmm"));
            if (l != null && l.departures.contains(dep)) return new Ride(l, date, dep);
        } catch (RuntimeException ignored) {
            // falls through to "not found"
        }
        throw new ApiException(404, 404, "Рейс не найден");
    }

    private List<Object> rides(Call c) {
        long from = Json.parseLong(c.need("city_id_start"), "city_id_start");
        long to = Json.parseLong(c.need("city_id_end"), "city_id_end");
        LocalDate date;
        try {
            date = LocalDate.parse(c.need("date"));
        } catch (RuntimeException e) {
            throw ApiException.bad("Неверная дата");
        }
        String station = c.q("station_id_start");
        List<Ride> found = new ArrayList<>();
        for (Line l : lines.values()) {
            if (stations.get(l.from).get("city_id").getAsLong() != from || stations.get(l.to).get("city_id").getAsLong() != to) continue;
            if (station != null && !station.equals(l.from)) continue;
            for (LocalTime dep : l.departures) {
                Ride r = new Ride(l, date, dep);
                double price = l.price + l.fee;
                long depSec = dep.toSecondOfDay();
                long arrSec = r.end().toLocalTime().toSecondOfDay();
                if (!r.start().isAfter(now())) continue;
                if (c.q("price_min") != null && price < Double.parseDouble(c.q("price_min"))) continue;
                if (c.q("price_max") != null && price > Double.parseDouble(c.q("price_max"))) continue;
                if (c.q("departure_time_from") != null && depSec < Long.parseLong(c.q("departure_time_from"))) continue;
                if (c.q("departure_time_till") != null && depSec > Long.parseLong(c.q("departure_time_till"))) continue;
                if (c.q("arrival_time_from") != null && arrSec < Long.parseLong(c.q("arrival_time_from"))) continue;
                if (c.q("arrival_time_till") != null && arrSec > Long.parseLong(c.q("arrival_time_till"))) continue;
                found.add(r);
            }
        }
        Comparator<Ride> order = switch (c.q("sort") == null ? "departure" : c.q("sort")) {
            case "price" -> Comparator.comparingDouble(r -> r.line.price + r.line.fee);
            case "duration" -> Comparator.comparingInt(r -> r.line.minutes);
            default -> Comparator.comparing(Ride::start);
        };
        found.sort("desc".equals(c.q("sort_direction")) ? order.reversed() : order);
        int size = dict.get("page_size").getAsInt(), page = c.qInt("page", 1);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) out.add(rideJson(found.get(i)));
        return out;
    }

    /** Seats held by paid tickets and unexpired bookings of a ride. */
    private Set<Integer> taken(String rideId) {
        Set<Integer> seats = new HashSet<>();
        for (Op op : ops.values()) {
            if (!op.ride.id().equals(rideId)) continue;
            for (Tk t : op.tickets) if ((t.status == COMPLETE || t.status == TEMP) && t.position > 0) seats.add(t.position);
        }
        return seats;
    }

    private void expire() {
        int minutes = dict.get("booking_minutes").getAsInt();
        for (Op op : ops.values()) {
            if (op.status == TEMP && !now().isBefore(op.ordered.plusMinutes(minutes))) cancel(op);
        }
    }

    private void cancel(Op op) {
        op.status = CANCEL;
        op.cancelled = now();
        for (Tk t : op.tickets) t.status = CANCEL;
    }

    private Op op(String id) {
        Op op = ops.get(Json.parseLong(id, "operation_id"));
        if (op == null) throw new ApiException(404, 404, "Заказ не найден");
        return op;
    }

    private Op book(Map<String, String> form, String agent) {
        Ride ride = ride(form.get("ride_segment_id"));
        if (!ride.start().isAfter(now())) throw new ApiException(400, 5, "Продажа на рейс закрыта");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(form.getOrDefault("ticket_data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiException.bad("ticket_data не массив JSON");
        }
        Set<Integer> taken = taken(ride.id());
        List<Map<String, Object>> tariffs = tariffs(ride.line);
        Op op = new Op();
        Tk passenger = null;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            Map<String, Object> tariff = null;
            String tariffId = Json.str(row, "tariff_id");
            for (Map<String, Object> t : tariffs) if (String.valueOf(t.get("tariff_id")).equals(tariffId == null ? "1" : tariffId)) tariff = t;
            if (tariff == null) throw ApiException.bad("Неизвестный тариф " + tariffId);
            boolean baggage = "none".equals(Json.str(row, "position"));
            if (baggage != ((int) tariff.get("ticket_type") == 2)) throw ApiException.bad("Тариф не подходит к месту");
            Tk t = new Tk();
            if (baggage) {
                if (passenger == null) throw ApiException.bad("Багаж без пассажира");
                t.baggage = 1;
                t.name = passenger.name;
                t.birthday = passenger.birthday;
                t.citizenship = passenger.citizenship;
                t.docId = passenger.docId;
                t.docTitle = passenger.docTitle;
                t.series = passenger.series;
                t.gender = passenger.gender;
                passenger.baggage++;
            } else {
                try {
                    t.position = Integer.parseInt(Json.str(row, "position"));
                } catch (RuntimeException ex) {
                    throw ApiException.bad("Неверное место");
                }
                if (t.position < 1 || t.position > ride.line.seats) throw ApiException.bad("Нет места " + t.position);
                if (!taken.add(t.position)) throw new ApiException(400, 6, "Место " + t.position + " уже занято");
                t.name = need(row, "name");
                t.birthday = need(row, "birthday");
                t.series = need(row, "series_number");
                t.citizenship = titleOf("citizenships", "citizenship_id", need(row, "citizenship_id"));
                t.docId = Json.parseLong(need(row, "card_identity_id"), "card_identity_id");
                t.docTitle = titleOf("documents", "card_identity_id", String.valueOf(t.docId));
                try {
                    t.gender = Integer.parseInt(need(row, "gender"));
                } catch (NumberFormatException ex) {
                    throw ApiException.bad("Неверный пол");
                }
                passenger = t;
            }
            double percent = 0;
            String privilege = Json.str(row, "privilege_type_id");
            if (privilege != null && !baggage) {
                for (JsonElement p : dict.getAsJsonArray("privileges")) {
                    if (p.getAsJsonObject().get("privilege_type_id").getAsString().equals(privilege)) percent = p.getAsJsonObject().get("percent").getAsDouble();
                }
            }
            t.tariff = tariff;
            t.source = ((Number) tariff.get("price")).doubleValue() * (100 - percent) / 100;
            t.total = t.source + ((Number) tariff.get("price_markup")).doubleValue();
            t.status = TEMP;
            t.op = op;
            op.tickets.add(t);
        }
        if (passenger == null) throw ApiException.bad("Нет пассажиров");
        op.id = nextOp++;
        op.hash = String.format("%016x", random.nextLong());
        op.agent = agent;
        op.ride = ride;
        op.status = TEMP;
        op.ordered = now();
        for (Tk t : op.tickets) {
            t.id = nextTicket++;
            tickets.put(t.id, t);
        }
        ops.put(op.id, op);
        BackendServer.log("intercity booking " + op.id + " on ride " + ride.id() + ", " + op.tickets.size() + " ticket(s)");
        return op;
    }

    private static String need(JsonObject row, String field) {
        String v = Json.str(row, field);
        if (v == null || v.isBlank() || v.equals("null")) throw ApiException.bad("Не заполнено поле " + field);
        return v.trim();
    }

    private String titleOf(String list, String key, String id) {
        for (JsonElement e : dict.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject().get("title").getAsString();
        }
        throw ApiException.bad("Неизвестный " + key + " " + id);
    }

    private Map<String, Object> opJson(Op op) {
        List<Object> list = new ArrayList<>();
        for (Tk t : op.tickets) list.add(ticketJson(t));
        long left = op.status == TEMP
                ? Math.max(0, Duration.between(now(), op.ordered.plusMinutes(dict.get("booking_minutes").getAsInt())).getSeconds()) : 0;
        return Json.obj("operation_id", op.id, "datetime_buy", Json.fmt(op.bought), "datetime_cancel", Json.fmt(op.cancelled),
                "datetime_order", Json.fmt(op.ordered), "agent_id", op.agent, "partner_id", "", "ticket_list", list,
                "time_left_to_cancel", left, "hash", op.hash, "status", op.status);
    }

    private Map<String, Object> ticketJson(Tk t) {
        Ride r = t.op.ride;
        return Json.obj("ticket_id", t.id, "baggage_count", t.baggage, "card_identity_id", t.docId, "card_identity_title", t.docTitle,
                "birthday", t.birthday, "citizenship_title", t.citizenship, "datetime_end", Json.fmt(r.end()),
                "datetime_start", Json.fmt(r.start()), "gender", t.gender, "name", t.name, "operation_id", t.op.id,
                "position", t.position, "operation_hash", t.op.hash, "price_unitiki", t.total, "price_agent", t.total,
                "price_source_tariff", t.source, "route_name", cityTitle(r.line.from) + " — " + cityTitle(r.line.to),
                "series_number", t.series, "station_start", stationInfo(r.line.from), "station_end", stationInfo(r.line.to),
                "status", t.status, "tariff", t.tariff);
    }

    private Object rate(Map<String, String> form) {
        Tk t = tickets.get(Json.parseLong(form.get("ticket_id"), "ticket_id"));
        if (t == null || t.status != COMPLETE) throw new ApiException(400, 8, "Оценить можно только купленный билет");
        int score;
        try {
            score = Integer.parseInt(form.getOrDefault("score", ""));
        } catch (NumberFormatException e) {
            throw ApiException.bad("Неверная оценка");
        }
        if (score < 1 || score > 5) throw ApiException.bad("Оценка от 1 до 5");
        String note = form.getOrDefault("note", "").trim();
        if (score <= dict.getAsJsonObject("rating").get("negative_score").getAsInt() && note.isEmpty()) {
            throw ApiException.bad("Расскажите, что не понравилось");
        }
        t.score = score;
        t.note = note;
        BackendServer.log("intercity ticket " + t.id + " rated " + score);
        return Json.obj();
    }

    private Reply pdf(Call c) {
        Op op = ops.get(Json.parseLong(c.need("operation_id"), "operation_id"));
        String error = op == null || !op.hash.equals(c.q("operation_hash")) ? "Заказ не найден"
                : op.status != COMPLETE ? "Заказ не оплачен" : null;
        if (error != null) {
            return Reply.bytes(200, "application/json; charset=utf-8",
                    Json.GSON.toJson(Json.obj("code", 404, "error_message", error, "error_code", 404)).getBytes(StandardCharsets.UTF_8));
        }
        List<String> text = new ArrayList<>();
        text.add("Order " + op.id + "  " + translit(cityTitle(op.ride.line.from) + " - " + cityTitle(op.ride.line.to)));
        text.add("Departure " + Json.fmt(op.ride.start()) + "  arrival " + Json.fmt(op.ride.end()));
        for (Tk t : op.tickets) {
            if (t.status != COMPLETE) continue;
            text.add("Ticket " + t.id + "  " + (t.position > 0 ? "seat " + t.position : "baggage") + "  " + translit(t.name)
                    + "  " + String.format(Locale.ROOT, "%.2f RUB", t.total));
        }
        return Reply.bytes(200, "application/pdf", Pdf.of(text));
    }

    private static String translit(String s) {
        String ru = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
        String[] en = {"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f",
                "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya"};
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            int i = ru.indexOf(Character.toLowerCase(ch));
            if (i < 0) b.append(ch < 128 ? ch : '?');
            else {
                String r = en[i];
                b.append(Character.isUpperCase(ch) && !r.isEmpty() ? Character.toUpperCase(r.charAt(0)) + r.substring(1) : r);
            }
        }
        return b.toString();
    }

    // ---- the site: payment pages, refund, information ----

    Reply handleSite(Call c) {
        expire();
        c.rel = Json.trim(c.path);
        if (c.is("GET", "order/confirm/{key}")) {
            Op op = byKey(c.p("key"));
            if (op.status == COMPLETE) return Reply.html("Заказ уже оплачен", "<p>Заказ № " + op.id + "</p>");
            if (op.status != TEMP) throw new ApiException(409, 409, "Бронь отменена");
            double sum = 0;
            for (Tk t : op.tickets) sum += t.total;
            String key = op.id + "-" + op.hash;
            return Reply.html("Оплата заказа № " + op.id, "<p id=\"sum\">" + String.format(Locale.ROOT, "%.2f ₽", sum) + "</p>"
                    + "<p><a id=\"pay\" href=\"/order/" + key + "/billing/uniteller/success\">Оплатить</a></p>"
                    + "<p><a id=\"cancel\" href=\"/order/" + key + "/billing/uniteller/refuse\">Отказаться</a></p>");
        }
        if (c.is("GET", "order/{key}/billing/uniteller/success")) {
            Op op = byKey(c.p("key"));
            if (op.status == CANCEL) throw new ApiException(409, 409, "Бронь отменена");
            if (op.status == TEMP) {
                op.status = COMPLETE;
                op.bought = now();
                for (Tk t : op.tickets) t.status = COMPLETE;
                BackendServer.log("intercity booking " + op.id + " paid");
            }
            return Reply.redirect("/order/" + op.id + "/check");
        }
        // A refused payment ends its booking, then leads to the fail page (which the app takes over).
        if (c.is("GET", "order/{key}/billing/uniteller/refuse")) {
            Op op = byKey(c.p("key"));
            if (op.status == TEMP) cancel(op);
            return Reply.redirect("/order/" + c.p("key") + "/billing/uniteller/fail");
        }
        if (c.is("GET", "order/{key}/billing/uniteller/fail")) {
            byKey(c.p("key"));
            return Reply.html("Оплата не прошла", "<p>Бронь снята, места свободны.</p>");
        }
        if (c.is("GET", "order/{id}/check")) {
            Op op = op(c.p("id"));
            return Reply.html(op.status == COMPLETE ? "Заказ № " + op.id + " оплачен" : "Заказ № " + op.id + " не оплачен", "");
        }
        if (c.is("GET", "ticket/refund/{t}/{o}/{h}") || c.is("GET", "ticket/refund/{t}/{o}/{h}/success")) {
            boolean confirm = c.rel.endsWith("/success");
            Tk t = tickets.get(Json.parseLong(c.p("t"), "билет"));
            if (t == null || t.op.id != Json.parseLong(c.p("o"), "заказ") || !t.op.hash.equals(c.p("h"))) throw ApiException.notFound("Билет");
            if (t.status == RETURNED) return Reply.html("Билет возвращён", "<p>Билет № " + t.id + "</p>");
            if (t.status != COMPLETE || !t.op.ride.start().isAfter(now())) throw new ApiException(409, 409, "Билет нельзя вернуть");
            if (!confirm) {
                return Reply.html("Возврат билета № " + t.id, "<p>" + String.format(Locale.ROOT, "%.2f ₽", t.source) + "</p><p><a id=\"refund\" href=\"/"
                        + c.rel + "/success\">Вернуть билет</a></p>");
            }
            t.status = RETURNED;
            BackendServer.log("intercity ticket " + t.id + " returned");
            return Reply.html("Билет возвращён", "<p>Билет № " + t.id + "</p>");
        }
        if (c.method.equals("GET")) {
            return Reply.html("Информация", "<p>" + Json.esc("/" + c.rel) + "</p><p><a id=\"phone\" href=\"tel:+78452000000\">+7 8452 00-00-00</a></p>"
                    + "<p><a id=\"mail\" href=\"mailto:bus@example.com?subject=Вопрос\">bus@example.com</a></p>");
        }
        throw ApiException.notFound("Страница");
    }

    private Op byKey(String key) {
        int dash = key.indexOf('-');
        Op op = dash < 0 ? null : ops.get(Json.parseLong(key.substring(0, dash), "заказ"));
        if (op == null || !op.hash.equals(key.substring(dash + 1))) throw ApiException.notFound("Заказ");
        return op;
    }

    /** A one-page PDF with lines of ASCII text. */
    static final class Pdf {
        private Pdf() {
        }

        static byte[] of(List<String> lines) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
            for (String l : lines) text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
            text.append(" ET");
            String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"
            };
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            List<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < objects.length; i++) {
                offsets.add(pdf.length());
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
            for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
            pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            return pdf.toString().getBytes(StandardCharsets.US_ASCII);
        }
    }
}
