// Stand-in for the app's backends: one program that serves, on 127.0.0.1, the main backend
// (ClientApi, AuthApi, CardsApi, SchoolApi, NIOKRApi and its payment pages), the news feed
// (NewsApi), the cashback backend (Api, RegApi) and the intercity backend (DalreNexRxAPI and its
// payment site), with real state kept in memory. Tests start it in-process; main() starts it alone.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The fixed ports that the app's base-URL strings name. */
    public static final int MAIN_PORT = 18080;
    public static final int NEWS_PORT = 18081;
    public static final int CASHBACK_PORT = 18082;
    public static final int INTERCITY_PORT = 18083;
    public static final int SITE_PORT = 18084;

    /** The hosts the app talks to; SITE is the intercity payment and information site. */
    public enum Backend { MAIN, NEWS, CASHBACK, INTERCITY, SITE }

    /** A request as received, for tests to assert on. Header names are case-insensitive. */
    public record Received(Backend backend, String method, String path, String query,
                           Map<String, List<String>> headers, String body) {
        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
    }

    private static final int LOG_LIMIT = 500;

    private final Map<Backend, Integer> wanted = new EnumMap<>(Backend.class);
    private final Map<Backend, HttpServer> servers = new EnumMap<>(Backend.class);
    private final List<Received> received = new ArrayList<>();
    private ExecutorService pool;
    private Clock clock = Clock.systemDefaultZone();

    final Transport transport;
    final MainBackend main;
    final CashbackBackend cashback;
    final IntercityBackend intercity;

    /** Serves on the fixed ports. */
    public BackendServer() {
        this(MAIN_PORT, NEWS_PORT, CASHBACK_PORT, INTERCITY_PORT, SITE_PORT);
    }

    /** Serves on the given ports; 0 picks a free one (read it back with {@link #port}). */
    public BackendServer(int mainPort, int newsPort, int cashbackPort, int intercityPort, int sitePort) {
        wanted.put(Backend.MAIN, mainPort);
        wanted.put(Backend.NEWS, newsPort);
        wanted.put(Backend.CASHBACK, cashbackPort);
        wanted.put(Backend.INTERCITY, intercityPort);
        wanted.put(Backend.SITE, sitePort);
        JsonObject network = load("transport.json");
        JsonObject catalog = load("catalog.json");
        transport = new Transport(this, network);
        main = new MainBackend(this, catalog);
        cashback = new CashbackBackend(this, catalog.getAsJsonObject("cashback"));
        intercity = new IntercityBackend(this, network.getAsJsonObject("intercity"), catalog.getAsJsonObject("intercity"));
    }

    public synchronized void start() throws IOException {
        if (!servers.isEmpty()) return;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        try {
            for (Backend b : Backend.values()) {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted.get(b)), 0);
                s.createContext("/", ex -> exchange(b, ex));
                s.setExecutor(pool);
                s.start();
                servers.put(b, s);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        log("listening: " + servers.keySet().stream().map(b -> b + " " + baseUrl(b)).toList());
    }

    public synchronized void stop() {
        for (HttpServer s : servers.values()) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    public synchronized int port(Backend b) {
        HttpServer s = servers.get(b);
        return s != null ? s.getAddress().getPort() : wanted.get(b);
    }

    /** "http://127.0.0.1:PORT/" of a backend. */
    public String baseUrl(Backend b) {
        return "http://127.0.0.1:" + port(b) + "/";
    }

    /** Requests received so far, oldest first (the last 500). */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    public synchronized void clearReceived() {
        received.clear();
    }

    /** The last phone-login code sent to a phone (any format), or null. */
    public synchronized String smsCode(String phone) {
        return main.smsCode(Json.phone(phone));
    }

    /** The last cashback SMS code sent to a phone (any format), or null. */
    public synchronized String cashbackSmsCode(String phone) {
        return cashback.smsCode(Json.phone(phone));
    }

    /** A purchase with a cashback card at a partner's till (amounts like "250.00"). */
    public synchronized void cashbackPurchase(String phone, String partnerId, String amount, String spendBonuses) {
        cashback.purchase(Json.phone(phone), partnerId, new java.math.BigDecimal(amount), new java.math.BigDecimal(spendBonuses));
    }

    /** Sets the server's clock (schedules, vehicle positions, expiry of bookings and passes). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    synchronized LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void exchange(Backend b, HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body);
            synchronized (this) {
                record(b, ex, body);
                reply = dispatch(b, call);
            }
        } catch (RuntimeException e) {
            log("failed " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + e);
            reply = Reply.json(500, Json.obj("code", 500, "message", String.valueOf(e)));
        }
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private void record(Backend b, HttpExchange ex, String body) {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
        received.add(new Received(b, ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                ex.getRequestURI().getRawQuery(), Collections.unmodifiableMap(headers), body));
        if (received.size() > LOG_LIMIT) received.remove(0);
    }

    private Reply dispatch(Backend b, Call c) {
        try {
            return switch (b) {
                case MAIN -> main.handle(c);
                case NEWS -> main.handleNews(c);
                case CASHBACK -> cashback.handle(c);
                case INTERCITY -> intercity.handle(c);
                case SITE -> intercity.handleSite(c);
            };
        } catch (ApiException e) {
            log(b + " " + c.method + " " + c.path + " -> " + e.status + " " + e.getMessage());
            return switch (b) {
                case INTERCITY -> Reply.json(e.status == 401 ? 401 : 200, Json.obj("data", null,
                        "error", Json.obj("code", e.code, "error_message", e.getMessage(), "error_code", e.code)));
                case SITE -> Reply.html(e.status, "Ошибка", "<p>" + Json.esc(e.getMessage()) + "</p>");
                default -> Reply.json(e.status, Json.obj("code", e.code, "message", e.getMessage(), "meta", e.meta));
            };
        }
    }

    private static JsonObject load(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/" + name)) {
            if (in != null) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            Path file = Path.of("stubs/server/resources/server", name);
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server/" + name + " from the class path", e);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
