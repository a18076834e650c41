// Stand-in for the app's backends (main, cashback, intercity): a request as received, matched against the paths of an API.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the server received it; the backend that serves it matches its path. */
final class Call {
    final String method;
    final String path;
    final Map<String, String> query;
    final Headers headers;
    final String body;
    /** The path below the prefix of the API that serves it, without leading or trailing slashes. */
    String rel = "";
    private final Map<String, String> params = new HashMap<>();

    Call(String method, String path, String rawQuery, Headers headers, String body) {
        this.method = method;
        this.path = path;
        this.query = decodePairs(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    static Map<String, String> decodePairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Matches method and a pattern such as "stations/{id}/routes" against rel; keeps the {params}. */
    boolean is(String m, String pattern) {
        if (!method.equals(m)) return false;
        String[] p = Json.trim(pattern).split("/", -1);
        String[] r = rel.split("/", -1);
        if (p.length != r.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith("{")) found.put(p[i].substring(1, p[i].length() - 1), r[i]);
            else if (!p[i].equals(r[i])) return false;
        }
        params.clear();
        params.putAll(found);
        return true;
    }

    String p(String name) {
        return params.get(name);
    }

    long pLong(String name) {
        return Json.parseLong(params.get(name), name);
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    String q(String name) {
        return query.get(name);
    }

    String need(String name) {
        String v = query.get(name);
        if (v == null) throw ApiException.bad("Нет параметра " + name);
        return v;
    }

    double qDouble(String name) {
        try {
            return Double.parseDouble(need(name));
        } catch (NumberFormatException e) {
            throw ApiException.bad("Неверный параметр " + name);
        }
    }

    int qInt(String name, int def) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiException.bad("Неверный параметр " + name);
        }
    }

    JsonElement jsonAny() {
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            throw ApiException.bad("Тело запроса не JSON");
        }
    }

    JsonObject json() {
        JsonElement e = jsonAny();
        if (!e.isJsonObject()) throw ApiException.bad("Тело запроса не объект JSON");
        return e.getAsJsonObject();
    }

    Map<String, String> form() {
        return decodePairs(body);
    }
}
