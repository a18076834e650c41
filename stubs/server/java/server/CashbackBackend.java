// Stand-in for the app's backends: the cashback backend (the app's cashback Api and RegApi). A phone
// gets an SMS code and a device key; once the code is confirmed, that device (header
// "Authorization: Device <key>") may read and edit the phone's bonus card; so may a device of a phone
// that a passenger confirmed to the main backend (the app's trusted phone).
package server;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class CashbackBackend {
    static final class Device {
        String key, phone;
        boolean confirmed;
    }

    static final class BonusCard {
        long id;
        String cardNum, phone, email, firstName, lastName, middleName, birthDate, salt;
        BigDecimal balance = BigDecimal.ZERO, earned = BigDecimal.ZERO;
        final List<Map<String, Object>> ops = new ArrayList<>();
        JsonObject subscriptions;
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final BackendServer server;
    private final JsonObject cat;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, BonusCard> cards = new HashMap<>();
    private long nextCard = 1, nextOp = 1;

    CashbackBackend(BackendServer server, JsonObject catalog) {
        this.server = server;
        this.cat = catalog;
    }

    String smsCode(String phone) {
        return codes.get(phone);
    }

    Reply handle(Call c) {
        c.rel = Json.trim(c.path);
        if (c.is("POST", "registration")) {
            String phone = Json.phone(Json.str(c.json(), "phone", "phoneNumber"));
            Device d = new Device();
            d.key = UUID.randomUUID().toString();
            d.phone = phone;
            devices.put(d.key, d);
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            BackendServer.log("cashback SMS code for +" + phone + ": " + code);
            return Reply.json(Json.obj("id", d.key, "status", "sms_sent"));
        }
        if (c.is("POST", "confirm")) {
            JsonObject b = c.json();
            String phone = Json.phone(Json.str(b, "phone", "login"));
            Device d = device(c, false);
            if (!d.phone.equals(phone)) throw new ApiException(403, 403, "Устройство зарегистрировано на другой номер");
            String code = Json.str(b, "code", "otp");
            if (code == null || !code.trim().equals(codes.get(phone))) throw new ApiException(400, 1, "Неверный код из SMS");
            codes.remove(phone);
            d.confirmed = true;
            return Reply.empty();
        }
        if (c.is("POST", "addresses")) return Reply.json(Json.localize(cat.get("partners"), server));
        if (c.is("POST", "categories")) return Reply.json(cat.get("categories"));
        if (c.is("POST", "card")) return Reply.json(userInfo(card(c, phoneOf(c))));
        if (c.is("POST", "card/create")) return Reply.json(userInfo(create(c)));
        if (c.is("POST", "card/balance")) {
            BonusCard card = card(c, phoneOf(c));
            return Reply.json(Json.obj("balance", amount(card.balance), "amount", amount(card.earned), "code", 0, "message", "OK"));
        }
        if (c.is("POST", "card/operations")) return Reply.json(card(c, phoneOf(c)).ops);
        if (c.is("POST", "card/salt")) {
            BonusCard card = card(c, phoneOf(c));
            card.salt = hex();
            return Reply.json(Json.obj("code", 0, "message", card.salt));
        }
        if (c.is("POST", "card/edit")) {
            JsonObject b = c.json();
            Device d = device(c, true);
            BonusCard card = card(c, d.phone);
            String v;
            if ((v = Json.str(b, "firstName")) != null) card.firstName = v;
            if ((v = Json.str(b, "lastName")) != null) card.lastName = v;
            if ((v = Json.str(b, "middleName", "midName")) != null) card.middleName = v;
            if ((v = Json.str(b, "email")) != null) card.email = v;
            if ((v = Json.str(b, "birthDate")) != null) card.birthDate = v;
            return Reply.json(userInfo(card));
        }
        if (c.is("GET", "cards/mycard")) {
            JsonObject subs = card(c, device(c, true).phone).subscriptions;
            return Reply.json(subs != null ? subs : new JsonObject());
        }
        if (c.is("GET", "partners/{id}")) {
            for (var e : cat.getAsJsonArray("partners")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("id").getAsString().equals(c.p("id"))) continue;
                StringBuilder offers = new StringBuilder();
                for (var u : p.getAsJsonArray("units")) offers.append("<li>").append(Json.esc(u.getAsJsonObject().get("title").getAsString())).append("</li>");
                return Reply.html(p.get("title").getAsString(), "<p>" + Json.esc(p.get("partnerDescription").getAsString()) + "</p><ul>" + offers + "</ul>");
            }
        }
        if (c.is("GET", "pages/{name}") && cat.getAsJsonObject("pages").has(c.p("name"))) {
            com.google.gson.JsonArray page = cat.getAsJsonObject("pages").getAsJsonArray(c.p("name"));
            return Reply.html(page.get(0).getAsString(), "<p>" + Json.esc(page.get(1).getAsString()) + "</p>");
        }
        if (c.is("PUT", "cards/mycard")) {
            Device d = device(c, true);
            BonusCard card = card(c, d.phone);
            card.subscriptions = c.json();
            return Reply.empty();
        }
        throw ApiException.notFound("Метод " + c.method + " " + c.rel);
    }

    /** A purchase at a partner's till: earns the partner's percentage of what is paid in money, spends bonuses. */
    void purchase(String phone, String partnerId, BigDecimal amount, BigDecimal spend) {
        BonusCard card = cards.get(phone);
        if (card == null) throw new ApiException(400, 2, "Карта не найдена");
        JsonObject partner = null;
        for (var p : cat.getAsJsonArray("partners")) if (p.getAsJsonObject().get("id").getAsString().equals(partnerId)) partner = p.getAsJsonObject();
        if (partner == null || spend.compareTo(card.balance) > 0 || spend.compareTo(amount) > 0) throw ApiException.bad("Нельзя провести покупку");
        BigDecimal earn = amount.subtract(spend).multiply(new BigDecimal(partner.get("currentBonus").getAsString()))
                .divide(BigDecimal.valueOf(100), 2, java.math.RoundingMode.DOWN);
        card.balance = card.balance.subtract(spend).add(earn);
        card.earned = card.earned.add(earn);
        card.ops.add(0, Json.obj("id", nextOp++, "amount", amount(amount), "amountEarn", amount(earn), "amountSpend", amount(spend),
                "dateOperation", ISO.format(server.now()), "extraAmount", "0.00", "place", partner.get("title").getAsString(),
                "state", "done", "type", spend.signum() > 0 ? "spend" : "earn"));
    }

    private String phoneOf(Call c) {
        return Json.phone(Json.str(c.json(), "phone", "phoneNumber"));
    }

    private Device device(Call c, boolean confirmed) {
        String auth = c.header("Authorization");
        Device d = auth != null && auth.startsWith("Device ") ? devices.get(auth.substring(7).trim()) : null;
        if (d == null) throw new ApiException(401, 401, "Устройство не зарегистрировано");
        // a phone the passenger confirmed to the main backend is trusted without a second SMS
        if (confirmed && !d.confirmed && !server.main.confirmedPhone(d.phone)) throw new ApiException(403, 403, "Номер не подтверждён");
        return d;
    }

    /** The card of a phone, for a confirmed device of that phone; 400 when the phone has none. */
    private BonusCard card(Call c, String phone) {
        Device d = device(c, true);
        if (!d.phone.equals(phone)) throw new ApiException(403, 403, "Чужой номер");
        BonusCard card = cards.get(phone);
        if (card == null) throw new ApiException(400, 2, "Карта не найдена");
        return card;
    }

    private BonusCard create(Call c) {
        JsonObject b = c.json();
        Device d = device(c, true);
        String phone = Json.phone(Json.str(b, "phone"));
        if (!d.phone.equals(phone)) throw new ApiException(403, 403, "Чужой номер");
        if (cards.containsKey(phone)) throw new ApiException(400, 3, "Карта уже есть");
        String firstName = Json.str(b, "firstName");
        if (firstName == null || firstName.isBlank()) throw ApiException.bad("Укажите имя");
        BonusCard card = new BonusCard();
        card.id = nextCard++;
        card.cardNum = String.format("7800%012d", 100_000_000L + card.id);
        card.phone = phone;
        card.firstName = firstName;
        card.lastName = Json.str(b, "lastName");
        card.middleName = Json.str(b, "middleName");
        card.email = Json.str(b, "email");
        card.birthDate = Json.str(b, "birthDate");
        cards.put(phone, card);
        BigDecimal bonus = new BigDecimal(cat.get("welcome_bonus").getAsString());
        card.balance = card.balance.add(bonus);
        card.earned = card.earned.add(bonus);
        card.ops.add(0, Json.obj("id", nextOp++, "amount", amount(bonus), "amountEarn", amount(bonus), "amountSpend", "0.00",
                "dateOperation", ISO.format(server.now()), "extraAmount", "0.00", "place", "Приветственные бонусы",
                "state", "done", "type", "earn"));
        BackendServer.log("cashback card " + card.cardNum + " for +" + phone);
        return card;
    }

    private static Map<String, Object> userInfo(BonusCard card) {
        return Json.obj("id", card.id, "cardNum", card.cardNum, "phone", card.phone, "email", card.email,
                "firstName", card.firstName, "lastName", card.lastName, "middleName", card.middleName, "birthDate", card.birthDate);
    }

    private static String amount(BigDecimal v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private String hex() {
        return String.format("%08x", random.nextInt());
    }
}
