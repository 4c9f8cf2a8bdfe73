/*
 * Part of the server stand-in (see StubServer): the accounts. Users are seeded from
 * data/account.json and kept in memory; the login checks the account and password and answers in
 * the XML that com.utils.ParseXMLUtils reads.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AccountApi {
    /** The users, each a JSON object with the Account attributes plus Password and Active. */
    public final List<JsonObject> users = new ArrayList<>();

    AccountApi(StubServer s) {
        for (JsonElement e : StubServer.data("account.json").getAsJsonArray("users")) users.add(e.getAsJsonObject());
        s.on("loginGet.do", r -> login(r.p("account", ""), r.p("password", "")));
    }

    /** The user whose name or mobile number is {@code account}, or null. */
    public JsonObject find(String account) {
        for (JsonObject u : users) {
            if (u.get("UserName").getAsString().equals(account) || u.get("MobileNumber").getAsString().equals(account)) return u;
        }
        return null;
    }

    private String login(String account, String password) {
        JsonObject u = find(account);
        if (u == null) return account("AccountError", null);
        if (!u.get("Password").getAsString().equals(password)) return account("PasswordError", null);
        if (!u.get("Active").getAsBoolean()) return account("AccountInactive", null);
        return account("LoginSuccess", u);
    }

    /** The reply: an Account element whose attributes are the result and the user's fields. */
    static String account(String result, JsonObject u) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Account Result=\"" + result + "\"");
        if (u != null) {
            for (String k : u.keySet()) {
                if (k.equals("Password") || k.equals("Active")) continue;
                sb.append(' ').append(k).append("=\"").append(xml(u.get(k).getAsString())).append('"');
            }
        }
        return sb.append("/>").toString();
    }

    static String xml(String v) {
        return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
