// Stand-in for the app's backends (main, cashback, intercity): what a backend answers (JSON, HTML, bytes or a redirect).
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/** What a backend answers. */
final class Reply {
    final int status;
    final String type;
    final byte[] body;
    final String location;

    private Reply(int status, String type, byte[] body, String location) {
        this.status = status;
        this.type = type;
        this.body = body;
        this.location = location;
    }

    static Reply json(Object o) {
        return json(200, o);
    }

    static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply empty() {
        return json(200, new LinkedHashMap<>());
    }

    static Reply bytes(int status, String type, byte[] body) {
        return new Reply(status, type, body, null);
    }

    static Reply html(int status, String title, String inner) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Json.esc(title)
                + "</title></head><body><h1>" + Json.esc(title) + "</h1>" + inner + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply html(String title, String inner) {
        return html(200, title, inner);
    }

    static Reply redirect(String location) {
        return new Reply(302, "text/plain; charset=utf-8", new byte[0], location);
    }
}
