/*
 * Part of the server stand-in (see StubServer): the shop of the "Me" area. Per user (an account of
 * AccountApi) it keeps the cart, the paid orders (none: billing answers unpaid, so only a test adds
 * one), the balance's transactions and the lottery tickets, seeded from data/shop.json; courses are
 * those of data/course.json (read only). The
 * balance is the sum of the transactions; a ticket's IsExpired is worked out from its expiry date
 * (1), or 2 once it has been exchanged in the shop. The lottery page draws a ticket's prize.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopApi {
    private final AccountApi accounts;
    private final JsonObject seed = StubServer.data("shop.json");
    private final Map<String, JsonObject> shoppers = new HashMap<>();
    private final JsonArray courses = StubServer.data("course.json").getAsJsonArray("courses");
    private int serials = 2000;

    ShopApi(StubServer s) {
        accounts = s.account;
        s.on("ShoppingCart", r -> cart(r.p("UserName", ""), r.p("CourseIds"), r.p("Del")));
        s.on("PurchursedList", r -> list(r.p("UserName", ""), "orders"));
        s.on("TransactionList", r -> list(r.p("UserName", ""), "transactions"));
        s.on("Balance", r -> balance(r.p("UserName", "")));
        s.on("LotteryServlet", r -> newTicket(r.p("UserName", ""), r.i("CourseId", -1)));
        s.on("LotteryList", r -> tickets(r.p("UserName", "")));
        s.onPath("/lottery/index\\.html", r -> draw(r.p("SerialNumber", "")));
        for (String name : seed.getAsJsonObject("shoppers").keySet()) shopper(name);
    }

    /** The user's shop state (empty for an account the seed doesn't name), or null. */
    public JsonObject shopper(String userName) {
        if (accounts.find(userName) == null) return null;
        JsonObject u = shoppers.get(userName);
        if (u == null) {
            JsonObject seeded = seed.getAsJsonObject("shoppers").getAsJsonObject(userName);
            u = seeded != null ? seeded.deepCopy() : new JsonObject();
            for (String k : new String[]{"cart", "orders", "transactions", "lotteries"}) if (!u.has(k)) u.add(k, new JsonArray());
            shoppers.put(userName, u);
        }
        return u;
    }

    private JsonObject course(int id) {
        for (JsonElement c : courses) if (c.getAsJsonObject().get("CourseId").getAsInt() == id) return c.getAsJsonObject();
        return null;
    }

    private static boolean holds(JsonArray records, String field, int courseId) {
        for (JsonElement e : records) {
            JsonElement v = field == null ? e : e.getAsJsonObject().get(field);
            if (v.getAsInt() == courseId) return true;
        }
        return false;
    }

    /** Adds (CourseIds), removes (Del) or lists the cart's course ids; "Error" for an empty cart. */
    private String cart(String userName, String add, String del) {
        JsonObject u = shopper(userName);
        if (u == null) return "Error";
        JsonArray cart = u.getAsJsonArray("cart");
        if (del != null) {
            for (int i = 0; i < cart.size(); i++) {
                if (cart.get(i).getAsString().equals(del.trim())) { cart.remove(i); return "Success"; }
            }
            return "Fail";
        }
        if (add != null) {
            for (String id : add.split(",")) {
                int c = Integer.parseInt(id.trim());
                if (course(c) == null || holds(cart, null, c) || holds(u.getAsJsonArray("orders"), "CourseId", c)) return "Fail";
                cart.add(c);
            }
            return "Success";
        }
        if (cart.size() == 0) return "Error";
        List<String> ids = new ArrayList<>();
        for (JsonElement e : cart) ids.add(e.getAsString());
        return String.join(",", ids);
    }

    private Object list(String userName, String what) {
        JsonObject u = shopper(userName);
        return u == null ? new JsonArray() : u.getAsJsonArray(what);
    }

    /** {"balance": recharges less payments}. */
    private Object balance(String userName) {
        JsonObject u = shopper(userName);
        Map<String, String> out = new HashMap<>();
        if (u == null) return out;
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : u.getAsJsonArray("transactions")) {
            BigDecimal p = new BigDecimal(e.getAsJsonObject().get("price").getAsString());
            sum = "Recharge".equals(e.getAsJsonObject().get("types").getAsString()) ? sum.add(p) : sum.subtract(p);
        }
        out.put("balance", sum.stripTrailingZeros().toPlainString());
        return out;
    }

    /** A lottery ticket for a course (one per course): its serial number, or "Fail". */
    private String newTicket(String userName, int courseId) {
        JsonObject u = shopper(userName);
        JsonObject c = course(courseId);
        if (u == null || c == null || holds(u.getAsJsonArray("lotteries"), "CourseId", courseId)) return "Fail";
        JsonObject t = new JsonObject();
        t.addProperty("SerialNumber", "L" + (++serials));
        t.addProperty("CourseId", courseId);
        t.addProperty("Name", c.get("Name").getAsString());
        JsonArray awards = seed.getAsJsonArray("awards");
        t.addProperty("WinAward", awards.get(awards.size() - 1).getAsString() + "元");
        t.addProperty("Message", "");
        t.addProperty("ExpiryDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000L)));
        t.addProperty("Actived", 0);
        t.addProperty("IsExchange", 0);
        u.getAsJsonArray("lotteries").add(t);
        return t.get("SerialNumber").getAsString();
    }

    private Object tickets(String userName) {
        JsonObject u = shopper(userName);
        if (u == null) return new JsonArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement e : u.getAsJsonArray("lotteries")) {
            JsonObject t = e.getAsJsonObject();
            boolean exchanged = t.has("Exchanged") && t.get("Exchanged").getAsBoolean();
            t.addProperty("IsExpired", exchanged ? 2 : t.get("ExpiryDate").getAsString().compareTo(now) < 0 ? 1 : 0);
        }
        return u.getAsJsonArray("lotteries");
    }

    /** The lottery page: draws an undrawn ticket's prize (from the serial number) and shows it. */
    private String draw(String serial) {
        for (JsonObject u : shoppers.values()) {
            for (JsonElement e : u.getAsJsonArray("lotteries")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.get("SerialNumber").getAsString().equals(serial)) continue;
                if (t.get("Actived").getAsInt() == 0) {
                    JsonArray awards = seed.getAsJsonArray("awards");
                    t.addProperty("WinAward", awards.get(Math.floorMod(serial.hashCode(), awards.size())).getAsString() + "元");
                    t.addProperty("Actived", 1);
                    t.addProperty("IsExchange", 1);
                }
                return "<html><body><p>" + serial + ": " + t.get("WinAward").getAsString() + "</p></body></html>";
            }
        }
        return "<html><body><p>" + serial + ": -</p></body></html>";
    }
}
