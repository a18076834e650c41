// Stand-in for the app's backends: the city's transport network read from transport.json. Vehicles
// run their routes back and forth all day, so positions, arrivals and timetables follow from the
// clock; journeys are found by a search over the network (up to two transfers).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Transport {
    static final double WALK_M_PER_MIN = 75;
    static final double MAX_WALK_M = 1200;
    static final double TRANSFER_M = 400;
    static final int MAX_LEGS = 3;

    static final class Stop {
        long id;
        String name, address;
        double lat, lng;
        final List<Line> lines = new ArrayList<>();
    }

    static final class Line {
        long id;
        String name, colour;
        int type;
        final List<Stop> stops = new ArrayList<>();
        final List<double[]> path = new ArrayList<>();
        double[] cum;
        double[] stopDist;
        double length, speed, layover, trip, cycle;
        final List<Veh> vehs = new ArrayList<>();

        /** Minutes into a cycle at which a vehicle is at stop k going in direction dir (0 forward). */
        double phase(int dir, int k) {
            return dir == 0 ? layover + stopDist[k] / speed : 2 * layover + trip + (length - stopDist[k]) / speed;
        }

        double offset(Veh v) {
            return v.index * cycle / vehs.size();
        }

        int indexOf(Stop s) {
            return stops.indexOf(s);
        }

        Stop terminal(int dir) {
            return dir == 0 ? stops.get(stops.size() - 1) : stops.get(0);
        }
    }

    static final class Veh {
        String id, license, model, qr, carrier;
        long qrId, carrierId;
        boolean inv;
        int minor, index;
        Line line;
    }

    /** Where a vehicle is at a moment. */
    static final class Pos {
        Veh v;
        int dir;
        double dist, lat, lng, course;
        boolean moving;
        int prev, next;
        double phase;
    }

    /** One ride of a journey. */
    record Leg(Line line, int dir, int from, int to, double dep, double arr, Veh veh) {
    }

    /** A journey: legs between a start and an end point, at a start time (local epoch minutes). */
    static final class Plan {
        String id;
        double sLat, sLng, eLat, eLng, start, end;
        String sName, eName;
        List<Leg> legs = new ArrayList<>();

        String signature() {
            StringBuilder b = new StringBuilder();
            for (Leg l : legs) b.append(l.line.id).append(l.dir == 0 ? '+' : '-').append(';');
            return b.toString();
        }
    }

    private final BackendServer server;
    final JsonObject location;
    final long locationId;
    final String beaconUuid;
    final Map<Long, Stop> stops = new LinkedHashMap<>();
    final Map<Long, Line> lines = new LinkedHashMap<>();
    final List<Veh> vehicles = new ArrayList<>();

    Transport(BackendServer server, JsonObject data) {
        this.server = server;
        location = data.getAsJsonObject("location");
        locationId = location.get("location_id").getAsLong();
        beaconUuid = data.get("beacon_uuid").getAsString();
        for (JsonElement e : data.getAsJsonArray("stations")) {
            JsonObject o = e.getAsJsonObject();
            Stop s = new Stop();
            s.id = o.get("id").getAsLong();
            s.name = o.get("name").getAsString();
            s.address = o.get("address").getAsString();
            s.lat = o.get("lat").getAsDouble();
            s.lng = o.get("lng").getAsDouble();
            stops.put(s.id, s);
        }
        for (JsonElement e : data.getAsJsonArray("routes")) {
            JsonObject o = e.getAsJsonObject();
            Line l = new Line();
            l.id = o.get("id").getAsLong();
            l.name = o.get("name").getAsString();
            l.type = o.get("vehicle_type_id").getAsInt();
            l.colour = o.get("colour").getAsString();
            l.speed = o.get("speed_kmh").getAsDouble() * 1000 / 60;
            l.layover = o.get("layover_min").getAsDouble();
            for (JsonElement id : o.getAsJsonArray("stations")) {
                Stop s = stops.get(id.getAsLong());
                l.stops.add(s);
                s.lines.add(l);
            }
            for (JsonElement p : o.getAsJsonArray("path")) {
                JsonArray a = p.getAsJsonArray();
                l.path.add(new double[] {a.get(0).getAsDouble(), a.get(1).getAsDouble()});
            }
            measure(l);
            lines.put(l.id, l);
        }
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject o = e.getAsJsonObject();
            Veh v = new Veh();
            v.id = o.get("id").getAsString();
            v.line = lines.get(o.get("route").getAsLong());
            v.license = o.get("license").getAsString();
            v.model = o.get("model").getAsString();
            v.inv = o.get("u_inv").getAsBoolean();
            v.carrierId = o.get("carrier_id").getAsLong();
            v.carrier = o.get("carrier").getAsString();
            v.qrId = o.get("qr_id").getAsLong();
            v.qr = o.get("qr").getAsString();
            v.minor = o.get("minor").getAsInt();
            v.index = v.line.vehs.size();
            v.line.vehs.add(v);
            vehicles.add(v);
        }
    }

    /** Path lengths, and where along the path each stop lies (its nearest vertex, in order). */
    private static void measure(Line l) {
        int n = l.path.size();
        l.cum = new double[n];
        for (int i = 1; i < n; i++) l.cum[i] = l.cum[i - 1] + meters(l.path.get(i - 1), l.path.get(i));
        l.length = l.cum[n - 1];
        l.stopDist = new double[l.stops.size()];
        int from = 0;
        for (int k = 0; k < l.stops.size(); k++) {
            Stop s = l.stops.get(k);
            int best = from;
            for (int i = from; i < n; i++) {
                if (meters(l.path.get(i), new double[] {s.lat, s.lng}) < meters(l.path.get(best), new double[] {s.lat, s.lng})) best = i;
            }
            l.stopDist[k] = l.cum[best];
            from = best;
        }
        l.trip = l.length / l.speed;
        l.cycle = 2 * l.trip + 2 * l.layover;
    }

    static double meters(double[] a, double[] b) {
        return meters(a[0], a[1], b[0], b[1]);
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6_371_000;
    }

    // ---- time: "local epoch minutes", the local wall clock counted in minutes ----

    static double minutes(LocalDateTime t) {
        return t.toEpochSecond(ZoneOffset.UTC) / 60.0;
    }

    static LocalDateTime time(double minutes) {
        return LocalDateTime.ofEpochSecond(Math.round(minutes * 60), 0, ZoneOffset.UTC);
    }

    double nowMinutes() {
        return minutes(server.now());
    }

    /** Vehicles keep the same timetable every day: t is taken to its time of day on this day. */
    private static final double TIMETABLE_DAY = minutes(LocalDate.of(2026, 12, 15).atStartOfDay());

    static double daily(double t) {
        return TIMETABLE_DAY + mod(t, 1440);
    }

    private static double mod(double a, double m) {
        double r = a % m;
        return r < 0 ? r + m : r;
    }

    /** The first time at or after t that a vehicle of the line is at stop k going in dir. */
    Object[] nextPass(Line l, int dir, int k, double t) {
        double best = Double.MAX_VALUE;
        Veh who = null;
        for (Veh v : l.vehs) {
            double base = l.offset(v) + l.phase(dir, k);
            double at = base + Math.ceil((daily(t) - base) / l.cycle - 1e-9) * l.cycle + t - daily(t);
            if (at < best) {
                best = at;
                who = v;
            }
        }
        return new Object[] {best, who};
    }

    Pos position(Veh v, double t) {
        Line l = v.line;
        Pos p = new Pos();
        p.v = v;
        double ph = mod(daily(t) - l.offset(v), l.cycle);
        p.phase = ph;
        double lo = l.layover;
        if (ph < lo) {
            p.dir = 0;
            p.dist = 0;
        } else if (ph < lo + l.trip) {
            p.dir = 0;
            p.dist = (ph - lo) * l.speed;
            p.moving = true;
        } else if (ph < 2 * lo + l.trip) {
            p.dir = 1;
            p.dist = l.length;
        } else {
            p.dir = 1;
            p.dist = l.length - (ph - 2 * lo - l.trip) * l.speed;
            p.moving = true;
        }
        p.dist = Math.max(0, Math.min(l.length, p.dist));
        double[] at = pointAt(l, p.dist);
        p.lat = at[0];
        p.lng = at[1];
        int seg = segment(l, p.dist);
        double[] a = l.path.get(seg), b = l.path.get(seg + 1);
        if (p.dir == 1) {
            double[] x = a;
            a = b;
            b = x;
        }
        p.course = (Math.toDegrees(Math.atan2(Math.toRadians(b[1] - a[1]) * Math.cos(Math.toRadians(a[0])),
                Math.toRadians(b[0] - a[0]))) + 360) % 360;
        int n = l.stops.size();
        if (p.dir == 0) {
            p.next = n - 1;
            for (int k = 0; k < n; k++) if (l.stopDist[k] >= p.dist - 0.5) { p.next = k; break; }
            p.prev = Math.max(0, p.next - (l.stopDist[p.next] > p.dist + 0.5 ? 1 : 0));
        } else {
            p.next = 0;
            for (int k = n - 1; k >= 0; k--) if (l.stopDist[k] <= p.dist + 0.5) { p.next = k; break; }
            p.prev = Math.min(n - 1, p.next + (l.stopDist[p.next] < p.dist - 0.5 ? 1 : 0));
        }
        return p;
    }

    private static int segment(Line l, double d) {
        for (int i = 0; i < l.cum.length - 2; i++) if (d <= l.cum[i + 1]) return i;
        return l.cum.length - 2;
    }

    static double[] pointAt(Line l, double d) {
        int i = segment(l, d);
        double len = l.cum[i + 1] - l.cum[i];
        double f = len <= 0 ? 0 : Math.max(0, Math.min(1, (d - l.cum[i]) / len));
        double[] a = l.path.get(i), b = l.path.get(i + 1);
        return new double[] {a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f};
    }

    /** The time at which a vehicle now at p reaches stop k ahead of it on its current trip. */
    double arrivalAhead(Pos p, int k, double t) {
        return t + (p.v.line.phase(p.dir, k) - p.phase);
    }

    /** Stops still ahead of the vehicle on its current trip, in order. */
    List<Integer> stopsAhead(Pos p) {
        List<Integer> ks = new ArrayList<>();
        int n = p.v.line.stops.size();
        if (p.dir == 0) for (int k = p.next; k < n; k++) ks.add(k);
        else for (int k = p.next; k >= 0; k--) ks.add(k);
        return ks;
    }

    Veh vehicle(String idOrQr) {
        for (Veh v : vehicles) if (v.id.equals(idOrQr) || v.qr.equals(idOrQr)) return v;
        return null;
    }

    Stop stop(long id) {
        Stop s = stops.get(id);
        if (s == null) throw ApiException.notFound("Остановка");
        return s;
    }

    Line line(long id) {
        Line l = lines.get(id);
        if (l == null) throw ApiException.notFound("Маршрут");
        return l;
    }

    // ---- JSON in the shapes of the app's model classes ----

    Map<String, Object> stationJson(Stop s, Object arrival) {
        return Json.obj("station_id", s.id, "name", s.name, "address", s.address, "lat", s.lat, "lng", s.lng,
                "location_id", locationId, "arrival_time", arrival);
    }

    /** A Route; dir picks the terminal shown as end_station (-1: the forward one). */
    Map<String, Object> routeJson(Line l, boolean withStations, int dir) {
        List<Object> st = null;
        if (withStations) {
            st = new ArrayList<>();
            for (Stop s : l.stops) st.add(stationJson(s, null));
        }
        Stop first = l.stops.get(0), last = l.stops.get(l.stops.size() - 1);
        return Json.obj("route_id", l.id, "name", l.name, "title", first.name + " — " + last.name, "stations", st,
                "start_end_stations", first.name + " — " + last.name, "end_station", l.terminal(Math.max(dir, 0)).name,
                "location_id", locationId, "vehicle_type_id", l.type, "colour_hex", l.colour);
    }

    static Map<String, Object> walkRoute() {
        return Json.obj("route_id", 0, "name", "", "title", "Пешком", "vehicle_type_id", 0);
    }

    Map<String, Object> arrivalJson(Veh v, Stop s, double at) {
        return Json.obj("vehicle_id", v.id, "route_id", v.line.id, "station_id", s.id, "arrival_time", Json.fmt(time(at)),
                "arrival_time_comment", "", "license_number", v.license, "u_inv", v.inv);
    }

    /** Path points of a line between two distances, in travel order. */
    List<Object> pathPoints(Line l, int dir, double from, double to) {
        List<double[]> pts = new ArrayList<>();
        List<Double> ds = new ArrayList<>();
        pts.add(pointAt(l, from));
        ds.add(from);
        double lo = Math.min(from, to), hi = Math.max(from, to);
        List<Integer> inner = new ArrayList<>();
        for (int i = 0; i < l.cum.length; i++) if (l.cum[i] > lo + 0.5 && l.cum[i] < hi - 0.5) inner.add(i);
        if (from > to) java.util.Collections.reverse(inner);
        for (int i : inner) {
            pts.add(l.path.get(i));
            ds.add(l.cum[i]);
        }
        pts.add(pointAt(l, to));
        ds.add(to);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < pts.size(); i++) {
            out.add(Json.obj("route_id", l.id, "route_path_id", l.id * 10 + dir + 1, "lat", pts.get(i)[0], "lng", pts.get(i)[1],
                    "order", i, "distance", Math.round(Math.abs(ds.get(i) - from))));
        }
        return out;
    }

    Map<String, Object> vehicleJson(Veh v, double t) {
        Line l = v.line;
        Pos p = position(v, t);
        double span = Math.abs(l.stopDist[p.next] - l.stopDist[p.prev]);
        double part = span < 1 ? 0 : Math.abs(p.dist - l.stopDist[p.prev]) / span;
        return Json.obj("vehicle_id", v.id, "vehicle_type_id", l.type, "license_number", v.license, "board_number", v.id,
                "route_id", l.id, "route_name", l.name, "route", routeJson(l, false, p.dir), "model", v.model,
                "lat", p.lat, "lng", p.lng, "speed", p.moving ? (int) Math.round(l.speed * 60 / 1000) : 0,
                "course", (int) Math.round(p.course), "u_inv", v.inv,
                "next_path_points", pathPoints(l, p.dir, p.dist, l.stopDist[p.next]),
                "prev_path_points", pathPoints(l, p.dir, l.stopDist[p.prev], p.dist),
                "next_station", stationJson(l.stops.get(p.next), null), "next_station_id", l.stops.get(p.next).id,
                "carrier", Json.obj("wallet_id", v.carrierId, "name", v.carrier),
                "qr_vehicle", Json.obj("qr_vehicle_id", v.qrId, "qr_uuid", v.qr),
                "time_location", Json.fmt(time(t)), "traversed_part_from_prev_station", (float) part,
                "distance", (float) Math.abs(l.stopDist[p.next] - p.dist));
    }

    // ---- queries ----

    List<Object> stationsInBox(double left, double top, double right, double bottom) {
        List<Object> out = new ArrayList<>();
        for (Stop s : stops.values()) {
            if (s.lng >= Math.min(left, right) && s.lng <= Math.max(left, right) && s.lat >= Math.min(top, bottom) && s.lat <= Math.max(top, bottom)) {
                out.add(stationJson(s, null));
            }
        }
        return out;
    }

    List<Object> stationsByName(String q) {
        String needle = q.trim().toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Stop s : stops.values()) if (s.name.toLowerCase().contains(needle)) out.add(stationJson(s, null));
        return out;
    }

    List<Object> vehiclesInBox(double left, double top, double right, double bottom) {
        double t = nowMinutes();
        List<Object> out = new ArrayList<>();
        for (Veh v : vehicles) {
            Pos p = position(v, t);
            if (p.lng >= Math.min(left, right) && p.lng <= Math.max(left, right) && p.lat >= Math.min(top, bottom) && p.lat <= Math.max(top, bottom)) {
                out.add(vehicleJson(v, t));
            }
        }
        return out;
    }

    List<Object> vehiclesNear(double lat, double lng, double radius) {
        double t = nowMinutes();
        List<Object> out = new ArrayList<>();
        for (Veh v : vehicles) {
            Pos p = position(v, t);
            if (meters(lat, lng, p.lat, p.lng) <= radius) out.add(vehicleJson(v, t));
        }
        return out;
    }

    List<Object> vehiclesOf(Line l) {
        double t = nowMinutes();
        List<Object> out = new ArrayList<>();
        for (Veh v : l.vehs) out.add(vehicleJson(v, t));
        return out;
    }

    List<Object> vehicleArrivals(Veh v) {
        double t = nowMinutes();
        Pos p = position(v, t);
        List<Object> out = new ArrayList<>();
        for (int k : stopsAhead(p)) out.add(arrivalJson(v, v.line.stops.get(k), arrivalAhead(p, k, t)));
        return out;
    }

    /** Next arrivals at a stop: one entry per route and direction that leaves the stop. */
    List<Object> stationArrivals(Stop s, int amount) {
        double t = nowMinutes();
        List<Object> out = new ArrayList<>();
        for (Line l : s.lines) {
            int k = l.indexOf(s);
            for (int dir = 0; dir < 2; dir++) {
                if ((dir == 0 && k == l.stops.size() - 1) || (dir == 1 && k == 0)) continue;
                out.add(Json.obj("route", routeJson(l, false, dir), "station", stationJson(s, null),
                        "vehicle_arrival_time", nextArrivals(l, dir, k, t, amount)));
            }
        }
        return out;
    }

    private List<Object> nextArrivals(Line l, int dir, int k, double t, int amount) {
        List<Object> out = new ArrayList<>();
        double from = t;
        for (int i = 0; i < Math.max(1, amount); i++) {
            Object[] pass = nextPass(l, dir, k, from);
            double at = (double) pass[0];
            out.add(arrivalJson((Veh) pass[1], l.stops.get(k), at));
            from = at + 0.01;
        }
        return out;
    }

    /** Next arrivals at every stop of a route (both directions, soonest first). */
    List<Object> routeArrivals(Line l) {
        double t = nowMinutes();
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < l.stops.size(); k++) {
            List<Object[]> both = new ArrayList<>();
            for (int dir = 0; dir < 2; dir++) {
                if ((dir == 0 && k == l.stops.size() - 1) || (dir == 1 && k == 0)) continue;
                Object[] pass = nextPass(l, dir, k, t);
                both.add(pass);
            }
            both.sort(Comparator.comparingDouble(a -> (double) a[0]));
            List<Object> arrivals = new ArrayList<>();
            for (Object[] pass : both) arrivals.add(arrivalJson((Veh) pass[1], l.stops.get(k), (double) pass[0]));
            out.add(Json.obj("route", routeJson(l, false, -1), "station", stationJson(l.stops.get(k), null), "vehicle_arrival_time", arrivals));
        }
        return out;
    }

    /** Timetable of a stop for a date: minutes after midnight, per route. */
    List<Object> schedules(Stop s, LocalDate date) {
        double dayStart = daily(minutes(date.atStartOfDay())), dayEnd = dayStart + 1440;
        List<Object> out = new ArrayList<>();
        for (Line l : s.lines) {
            int k = l.indexOf(s);
            Set<Integer> mins = new java.util.TreeSet<>();
            for (int dir = 0; dir < 2; dir++) {
                if ((dir == 0 && k == l.stops.size() - 1) || (dir == 1 && k == 0)) continue;
                for (Veh v : l.vehs) {
                    double base = l.offset(v) + l.phase(dir, k);
                    for (double at = base + Math.ceil((dayStart - base) / l.cycle) * l.cycle; at < dayEnd; at += l.cycle) {
                        mins.add((int) Math.floor(at - dayStart));
                    }
                }
            }
            out.add(Json.obj("route_id", l.id, "time_table", new ArrayList<>(mins)));
        }
        return out;
    }

    List<Object> routesOf(Stop s) {
        List<Object> out = new ArrayList<>();
        for (Line l : s.lines) out.add(routeJson(l, true, -1));
        return out;
    }

    Veh byBeacon(String uuid, String major, String minor) {
        if (!beaconUuid.equalsIgnoreCase(uuid)) return null;
        for (Veh v : vehicles) {
            if (String.valueOf(v.line.id).equals(major) && String.valueOf(v.minor).equals(minor)) return v;
        }
        return null;
    }

    // ---- journeys ----

    /** Journeys from a point to a point leaving at t, best first (at most five). */
    List<Plan> search(double sLat, double sLng, double eLat, double eLng, double t) {
        Map<Stop, Double> origins = near(sLat, sLng, MAX_WALK_M);
        Map<Stop, Double> dests = near(eLat, eLng, MAX_WALK_M);
        Map<String, Plan> best = new HashMap<>();
        for (Map.Entry<Stop, Double> o : origins.entrySet()) {
            dfs(o.getKey(), t + o.getValue() / WALK_M_PER_MIN, new ArrayList<>(), new HashSet<>(), dests, eLat, eLng, best);
        }
        List<Plan> plans = new ArrayList<>(best.values());
        plans.sort(Comparator.comparingDouble((Plan p) -> p.end).thenComparingInt(p -> p.legs.size()));
        List<Plan> out = new ArrayList<>();
        int fewest = Integer.MAX_VALUE;
        for (Plan p : plans) {
            if (out.size() == 5 || p.end > plans.get(0).end + 25) break;
            // a plan with more transfers than an earlier (faster) one is left out
            if (p.legs.size() > fewest) continue;
            fewest = Math.min(fewest, p.legs.size());
            p.sLat = sLat;
            p.sLng = sLng;
            p.eLat = eLat;
            p.eLng = eLng;
            p.start = t;
            out.add(p);
        }
        return out;
    }

    /** Stops within a walk of a point, with the walk in meters; the nearest one if none is. */
    private Map<Stop, Double> near(double lat, double lng, double radius) {
        Map<Stop, Double> m = new LinkedHashMap<>();
        Stop nearest = null;
        for (Stop s : stops.values()) {
            double d = meters(lat, lng, s.lat, s.lng);
            if (d <= radius) m.put(s, d);
            if (nearest == null || d < meters(lat, lng, nearest.lat, nearest.lng)) nearest = s;
        }
        if (m.isEmpty() && nearest != null) m.put(nearest, meters(lat, lng, nearest.lat, nearest.lng));
        return m;
    }

    private void dfs(Stop at, double t, List<Leg> legs, Set<Line> used, Map<Stop, Double> dests,
                     double eLat, double eLng, Map<String, Plan> best) {
        for (Line l : at.lines) {
            if (used.contains(l)) continue;
            int k = l.indexOf(at);
            for (int dir = 0; dir < 2; dir++) {
                int step = dir == 0 ? 1 : -1;
                if (k + step < 0 || k + step >= l.stops.size()) continue;
                Object[] pass = nextPass(l, dir, k, t);
                double dep = (double) pass[0];
                for (int j = k + step; j >= 0 && j < l.stops.size(); j += step) {
                    double arr = dep + Math.abs(l.stopDist[j] - l.stopDist[k]) / l.speed;
                    Leg leg = new Leg(l, dir, k, j, dep, arr, (Veh) pass[1]);
                    List<Leg> next = new ArrayList<>(legs);
                    next.add(leg);
                    Stop off = l.stops.get(j);
                    if (dests.containsKey(off)) {
                        Plan p = new Plan();
                        p.legs = next;
                        p.end = arr + dests.get(off) / WALK_M_PER_MIN;
                        Plan old = best.get(p.signature());
                        if (old == null || p.end < old.end) best.put(p.signature(), p);
                    }
                    if (next.size() < MAX_LEGS) {
                        Set<Line> nowUsed = new HashSet<>(used);
                        nowUsed.add(l);
                        for (Stop y : stops.values()) {
                            double w = meters(off.lat, off.lng, y.lat, y.lng);
                            if (w <= TRANSFER_M) dfs(y, arr + Math.max(1, w / WALK_M_PER_MIN), next, nowUsed, dests, eLat, eLng, best);
                        }
                    }
                }
            }
        }
    }

    /** The same rides of a plan, timed again from t. */
    Plan retime(Plan old, double t) {
        Plan p = new Plan();
        p.id = old.id;
        p.sLat = old.sLat;
        p.sLng = old.sLng;
        p.eLat = old.eLat;
        p.eLng = old.eLng;
        p.sName = old.sName;
        p.eName = old.eName;
        p.start = t;
        Leg first = old.legs.get(0);
        Stop board = first.line.stops.get(first.from);
        double at = t + meters(p.sLat, p.sLng, board.lat, board.lng) / WALK_M_PER_MIN;
        Stop prevOff = null;
        for (Leg l : old.legs) {
            Stop on = l.line.stops.get(l.from);
            if (prevOff != null) at += Math.max(1, meters(prevOff.lat, prevOff.lng, on.lat, on.lng) / WALK_M_PER_MIN);
            Object[] pass = nextPass(l.line, l.dir, l.from, at);
            double dep = (double) pass[0];
            double arr = dep + Math.abs(l.line.stopDist[l.to] - l.line.stopDist[l.from]) / l.line.speed;
            p.legs.add(new Leg(l.line, l.dir, l.from, l.to, dep, arr, (Veh) pass[1]));
            prevOff = l.line.stops.get(l.to);
            at = arr;
        }
        p.end = at + meters(prevOff.lat, prevOff.lng, p.eLat, p.eLng) / WALK_M_PER_MIN;
        return p;
    }

    /** A SearchPathResult. */
    Map<String, Object> planJson(Plan p, int cashless, int cash) {
        List<Object> path = new ArrayList<>();
        Leg first = p.legs.get(0), last = p.legs.get(p.legs.size() - 1);
        Stop board = first.line.stops.get(first.from);
        if (meters(p.sLat, p.sLng, board.lat, board.lng) > 30) {
            Map<String, Object> origin = Json.obj("station_id", 0, "name", p.sName, "address", "", "lat", p.sLat, "lng", p.sLng,
                    "location_id", locationId, "arrival_time", Json.obj("arrival_time", Json.fmt(time(p.start))));
            path.add(Json.obj("route", walkRoute(), "stations", List.of(origin),
                    "points", List.of(point(p.sLat, p.sLng, 0), point(board.lat, board.lng, 1))));
        }
        Stop prevOff = null;
        for (Leg l : p.legs) {
            Stop on = l.line.stops.get(l.from);
            if (prevOff != null) {
                path.add(Json.obj("route", walkRoute(), "stations", List.of(),
                        "points", List.of(point(prevOff.lat, prevOff.lng, 0), point(on.lat, on.lng, 1))));
            }
            List<Object> st = new ArrayList<>();
            int step = l.dir == 0 ? 1 : -1;
            for (int k = l.from; ; k += step) {
                Stop s = l.line.stops.get(k);
                double at = l.dep + Math.abs(l.line.stopDist[k] - l.line.stopDist[l.from]) / l.line.speed;
                st.add(stationJson(s, arrivalJson(l.veh, s, at)));
                if (k == l.to) break;
            }
            path.add(Json.obj("route", routeJson(l.line, false, l.dir), "stations", st,
                    "points", pathPoints(l.line, l.dir, l.line.stopDist[l.from], l.line.stopDist[l.to])));
            prevOff = l.line.stops.get(l.to);
        }
        Stop off = last.line.stops.get(last.to);
        if (meters(p.eLat, p.eLng, off.lat, off.lng) > 30) {
            Map<String, Object> target = Json.obj("station_id", 0, "name", p.eName, "address", "", "lat", p.eLat, "lng", p.eLng,
                    "location_id", locationId, "arrival_time", Json.obj("arrival_time", Json.fmt(time(p.end))));
            path.add(Json.obj("route", walkRoute(), "stations", List.of(target),
                    "points", List.of(point(off.lat, off.lng, 0), point(p.eLat, p.eLng, 1))));
        }
        int rides = p.legs.size();
        return Json.obj("path_id", p.id, "min_price", cashless * rides, "max_price", cash * rides, "path", path);
    }

    private static Map<String, Object> point(double lat, double lng, int order) {
        return Json.obj("route_id", 0, "route_path_id", 0, "lat", lat, "lng", lng, "order", order, "distance", 0);
    }
}
