// Stand-in for the app's backends (main, cashback, intercity): JSON and date helpers shared by the backends.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/** JSON and date helpers. */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Json() {
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String fmt(LocalDateTime t) {
        return t == null ? null : DATE_TIME.format(t);
    }

    static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    static long parseLong(String s, String what) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            throw ApiException.bad("Неверный " + what);
        }
    }

    static String str(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !e.isJsonNull()) return e.getAsString();
        }
        return null;
    }

    static long num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) throw ApiException.bad("Нет поля " + name);
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            throw ApiException.bad("Неверное поле " + name);
        }
    }

    /** Digits of a phone as 7XXXXXXXXXX. */
    static String phone(String raw) {
        if (raw == null) return null;
        String d = raw.replaceAll("\\D", "");
        if (d.length() == 10) d = "7" + d;
        if (d.length() == 11 && d.startsWith("8")) d = "7" + d.substring(1);
        if (d.length() != 11) throw ApiException.bad("Неверный номер телефона");
        return d;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String money(long kopecks) {
        return String.format(java.util.Locale.ROOT, "%d.%02d ₽", kopecks / 100, Math.abs(kopecks % 100));
    }

    static String substitute(String s, BackendServer server) {
        return s.replace("{site}", server.baseUrl(BackendServer.Backend.SITE))
                .replace("{news}", server.baseUrl(BackendServer.Backend.NEWS))
                .replace("{main}", server.baseUrl(BackendServer.Backend.MAIN))
                .replace("{cashback}", server.baseUrl(BackendServer.Backend.CASHBACK));
    }

    /** A deep copy of a catalog element with {site}, {news}, {main} and {cashback} replaced. */
    static JsonElement localize(JsonElement e, BackendServer server) {
        return JsonParser.parseString(substitute(e.toString(), server));
    }
}
