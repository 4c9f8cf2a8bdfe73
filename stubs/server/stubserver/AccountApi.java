/*
 * Part of the server stand-in (see StubServer): the accounts. Users are seeded from
 * data/account.json and kept in memory: logins check the account and password (five wrong ones
 * lock the account until it is unlocked by SMS), registrations add users, resets and changes set
 * passwords, bindings set mobiles and link third-party ids (FLNET, WeChat, QQ, Weibo). Replies are
 * the XML that com.utils.ParseXMLUtils reads: an Account element, or a <string>Code:message</string>.
 * The SMS endpoints read the RSA-encrypted "data" field with this stand-in's own key pair (the app
 * is given its public key in place of the real server's, see publicKey) and keep the codes they
 * "send" (sentCode). Also the FLNET OAuth server (under /flnet/) and WeChat's code-for-openid call.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class AccountApi {
    private static final int MAX_TRIES = 5;
    private static final String[] SHOWN = {"_Id", "UserName", "NiceName", "Sex", "MobileNumber", "companyIds",
            "actCompanyId", "icon", "signature"};
    private static final KeyPair KEYS = keyPair();
    /** The stand-in's RSA public key (X.509, Base64): the app's com.utils.DataUtils.publicKey. */
    public static final String publicKey = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());

    /** The users, each a JSON object with the Account attributes plus Password, Active and the rest. */
    public final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> flnet = new ArrayList<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>(), keys = new ConcurrentHashMap<>(),
            flnetCodes = new ConcurrentHashMap<>(), flnetTokens = new ConcurrentHashMap<>(), weChatCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 2001;

    AccountApi(StubServer s) {
        JsonObject data = StubServer.data("account.json");
        for (JsonElement e : data.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("flnet")) flnet.add(e.getAsJsonObject());
        s.on("loginGet.do", r -> bare(r.params.containsKey("type") ? third(r.p("uid"), r.p("type"))
                : r.p("account") == null && r.p("uid") != null ? unlock(byId(r.p("uid")))
                : login(r.p("account", ""), r.p("password", ""), r.p("device"))));
        s.on("getAThird.do", r -> third(r.p("uid"), r.p("type", "")));
        s.on("toUnlock.do", r -> account(find(r.p("account", ""))));
        s.on("getResetInfo.do", r -> account(find(r.p("account", ""))));
        s.on("getIDCMatch.do", r -> idCard(find(r.p("account", "")), r.p("idCard", "")));
        s.on("resetPwd.do", r -> reset(byId(r.p("uid", "")), r.p("password", ""), r.p("key", "")));
        s.on("modifyPassword.do", r -> change(byId(r.p("uid", "")), r.p("oldPassword", ""), r.p("password", "")));
        s.on("registerMobile.do", r -> register(r.p("account", ""), r.p("password", "")));
        s.on("modifyMobile.do", r -> bind(find(r.p("account", "")), r.p("mobile", ""), false));
        s.on("active.do", r -> activate(find(r.p("account", "")), r));
        s.on("compelMobile.do", r -> bind(byId(r.p("uid", "")), r.p("mobile", ""), true));
        s.on("correlated.do", r -> correlate(r.p("uid", ""), r.p("type", ""), r.p("mobile", "")));
        s.on("modifyADev.do", r -> device(byId(r.p("uid", "")), r.p("device", "")));
        s.on("getThirds4Json.do", r -> thirds(byId(r.p("uid", ""))));
        s.on("sendSMS.do", r -> sendSms(decrypt(r.p("data", ""))));
        s.on("auth.do", r -> checkSms(decrypt(r.p("data", ""))));
        s.onPath("/flnet/oauth/authorize", this::flnetAuthorize);
        s.onPath("/flnet/oauth/token", r -> flnetToken(r.p("code", ""), r.p("redirect_uri", "")));
        s.onPath("/flnet/api/user", r -> flnetUser(r.headers.getOrDefault("authorization", "")));
        s.onPath("/sns/oauth2/access_token", r -> weChatToken(r.p("code", "")));
    }

    /** The user whose name or mobile number is {@code account}, or null. */
    public JsonObject find(String account) {
        for (JsonObject u : users) {
            if (u.get("UserName").getAsString().equals(account) || u.get("MobileNumber").getAsString().equals(account)) return u;
        }
        return null;
    }

    /** The code the stand-in "sent" to {@code mobile} by SMS and not yet used, or null. */
    public String sentCode(String mobile) { return sentCodes.get(mobile); }

    /** The WeChat app's part: the user {@code openid} authorises the login; WeChat hands the app this code. */
    public String weChatCode(String openid) { return issue(weChatCodes, openid); }

    private JsonObject byId(String id) {
        for (JsonObject u : users) if (u.get("_Id").getAsString().equals(id)) return u;
        return null;
    }

    private String login(String account, String password, String device) {
        JsonObject u = find(account);
        if (u == null) return msg("AccountError", "用户名不存在");
        int tries = u.has("Tries") ? u.get("Tries").getAsInt() : 0;
        if (tries >= MAX_TRIES) return msg("TrydoLogin", "密码错误次数过多,账号已锁定,请短信验证解锁");
        if (!u.get("Password").getAsString().equals(password)) {
            u.addProperty("Tries", ++tries);
            return tries >= MAX_TRIES ? msg("TrydoLogin", "密码错误次数过多,账号已锁定,请短信验证解锁")
                    : msg("PasswordError", "密码错误,还可以尝试" + (MAX_TRIES - tries) + "次");
        }
        u.addProperty("Tries", 0);
        if (!u.get("Active").getAsBoolean()) return msg("AccountInactive", "账号未激活,请绑定手机号码激活");
        String known = u.get("Device").getAsString();
        if (known.isEmpty() && device != null) u.addProperty("Device", known = device);
        return account("LoginSuccess", u, device == null || known.equals(device));
    }

    private String third(String uid, String type) {
        for (JsonObject u : users) {
            for (JsonElement t : u.getAsJsonArray("Thirds")) {
                JsonObject o = t.getAsJsonObject();
                if (o.get("uid").getAsString().equals(uid) && o.get("type").getAsString().equals(type)) {
                    return account("LoginSuccess", u, true);
                }
            }
        }
        return msg("AccountError", "该账号尚未绑定手机号码");
    }

    private String unlock(JsonObject u) {
        if (u == null) return msg("AccountError", "用户名不存在");
        u.addProperty("Tries", 0);
        return msg("UnLockSuccess", "解锁成功");
    }

    private String account(JsonObject u) {
        return u == null ? msg("AccountError", "用户名不存在") : account("Success", u, true);
    }

    private String idCard(JsonObject u, String idCard) {
        if (u == null) return msg("AccountError", "用户名不存在");
        String card = u.get("IdCard").getAsString();
        if (idCard.length() < 6 || card.isEmpty() || !card.endsWith(idCard)) return msg("IDCardError", "身份证信息不匹配");
        String key = newKey();
        keys.put(u.get("_Id").getAsString(), key);
        u.addProperty("auth", key);
        String reply = account("Success", u, true);
        u.remove("auth");
        return reply;
    }

    private String reset(JsonObject u, String password, String key) {
        if (u == null) return msg("AccountError", "用户名不存在");
        if (!key.isEmpty() && !key.equals(keys.remove(u.get("_Id").getAsString()))) return msg("KeyError", "身份验证已失效,请重新验证");
        u.addProperty("Password", password);
        u.addProperty("Tries", 0);
        return msg("ModifyPasswordSuccess", "密码重置成功");
    }

    private String change(JsonObject u, String old, String password) {
        if (u == null) return msg("AccountError", "用户名不存在");
        if (!u.get("Password").getAsString().equals(old)) return msg("PasswordError", "原密码错误");
        u.addProperty("Password", password);
        return msg("ModifyPasswordSuccess", "密码修改成功");
    }

    private String register(String mobile, String password) {
        if (!mobile.matches("1\\d{10}")) return msg("RegisterMobileError", "手机号码不正确");
        if (find(mobile) != null) return msg("RegisterAccountRepeat", "该用户已存在");
        JsonObject u = newUser(mobile, mobile);
        u.addProperty("Password", password);
        return msg("RegisterSuccess", "注册成功");
    }

    /** Sets the mobile of {@code u}; a forced bind takes it from whoever had it. Binding activates. */
    private String bind(JsonObject u, String mobile, boolean force) {
        if (u == null) return msg("AccountError", "用户名不存在");
        JsonObject other = find(mobile);
        if (other != null && other != u) {
            if (!force) return msg("MobileExists", "该手机号码已被其他账号绑定");
            other.addProperty("MobileNumber", "");
        }
        boolean wasActive = u.get("Active").getAsBoolean();
        u.addProperty("MobileNumber", mobile);
        u.addProperty("Active", true);
        return wasActive ? msg("ModifyMobileSuccess", "手机号码绑定成功") : msg("ActiveSuccess", "账号激活成功");
    }

    /** A company account (job number and join date) activated with a mobile and a password. */
    private String activate(JsonObject u, StubServer.Req r) {
        String joinDate = r.p("joinDate");
        if (u == null || joinDate != null && !joinDate.equals(u.get("JoinDate").getAsString())) {
            return msg("AccountError", "工号或入厂日期不正确");
        }
        JsonObject other = find(r.p("mobile", ""));
        if (other != null && other != u) return msg("ActiveMobileExists", "该手机号码已被其他账号绑定");
        if (r.p("password") != null) u.addProperty("Password", r.p("password"));
        u.addProperty("MobileNumber", r.p("mobile", ""));
        u.addProperty("Active", true);
        return msg("ActiveSuccess", "账号激活成功");
    }

    /** Links a third-party id to the account of {@code mobile}, made for it if there is none. */
    private String correlate(String uid, String type, String mobile) {
        if (uid.isEmpty() || !mobile.matches("1\\d{10}")) return msg("CorrelateError", "绑定失败");
        JsonObject u = find(mobile);
        if (u == null) u = newUser(mobile, mobile);
        JsonObject link = new JsonObject();
        link.addProperty("type", type);
        link.addProperty("uid", uid);
        link.addProperty("nickname", uid);
        u.getAsJsonArray("Thirds").add(link);
        return msg("CorrelateSuccess", "绑定成功");
    }

    private String device(JsonObject u, String device) {
        if (u == null) return msg("AccountError", "用户名不存在");
        u.addProperty("Device", device);
        return msg("Success", "设备已授权");
    }

    private Map<String, Object> thirds(JsonObject u) {
        Map<String, Object> out = new LinkedHashMap<>();
        JsonArray list = u == null ? new JsonArray() : u.getAsJsonArray("Thirds");
        out.put("total", list.size());
        for (int i = 0; i < list.size(); i++) out.put("Account" + (i + 1), list.get(i));
        return out;
    }

    private Map<String, Object> sendSms(Map<String, String> data) {
        String mobile = data.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) return reply(400, "手机号码格式不正确", null);
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(mobile, code);
        return reply(200, "验证码已发送", null);
    }

    private Map<String, Object> checkSms(Map<String, String> data) {
        String mobile = data.getOrDefault("mobile", ""), code = data.get("code");
        if (code == null || !code.equals(sentCodes.get(mobile))) return reply(401, "验证码错误", null);
        sentCodes.remove(mobile);
        return reply(200, "验证成功", newKey());
    }

    private String flnetAuthorize(StubServer.Req r) {
        String back = r.p("redirect_uri", "");
        for (JsonObject f : flnet) {
            if (f.get("account").getAsString().equals(r.p("account")) && f.get("password").getAsString().equals(r.p("password"))) {
                String code = issue(flnetCodes, f.get("uuid").getAsString() + " " + back);
                return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + back + "?code=" + code + "\"></head></html>";
            }
        }
        return "<html><body><form method=\"get\"><input type=\"hidden\" name=\"redirect_uri\" value=\"" + back
                + "\"><input name=\"account\"><input name=\"password\" type=\"password\"><input type=\"submit\"></form></body></html>";
    }

    private Map<String, Object> flnetToken(String code, String redirectUri) {
        String grant = flnetCodes.remove(code);
        Map<String, Object> out = new LinkedHashMap<>();
        if (grant == null || !grant.endsWith(" " + redirectUri)) {
            out.put("error", "invalid_grant");
        } else {
            out.put("access_token", issue(flnetTokens, grant.substring(0, grant.indexOf(' '))));
            out.put("token_type", "bearer");
        }
        return out;
    }

    private Map<String, Object> flnetUser(String authorization) {
        String uuid = flnetTokens.get(authorization.replaceFirst("^Bearer ", ""));
        Map<String, Object> out = new LinkedHashMap<>();
        if (uuid == null) {
            out.put("error", "invalid_token");
        } else {
            Map<String, String> user = new LinkedHashMap<>();
            user.put("uuid", uuid);
            out.put("user", user);
        }
        return out;
    }

    /**
     * The stub reads only the code and ignores the appid, secret and grant_type parameters that
     * WeChat's sns/oauth2/access_token call checks. A good reply here carries no refresh_token,
     * unlike WeChat, which returns one alongside the access token and openid. The access_token is
     * a fresh random hex value that the stub does not store.
     */
    private Map<String, Object> weChatToken(String code) {
        String openid = weChatCodes.remove(code);
        Map<String, Object> out = new LinkedHashMap<>();
        if (openid == null) {
            out.put("errcode", 40029);
            out.put("errmsg", "invalid code");
        } else {
            out.put("access_token", newKey());
            out.put("expires_in", 7200);
            out.put("openid", openid);
            out.put("scope", "snsapi_userinfo");
        }
        return out;
    }

    private JsonObject newUser(String name, String mobile) {
        JsonObject u = new JsonObject();
        for (String k : SHOWN) u.addProperty(k, "");
        u.addProperty("_Id", String.valueOf(nextId++));
        u.addProperty("UserName", name);
        u.addProperty("NiceName", name);
        u.addProperty("MobileNumber", mobile);
        u.addProperty("Password", "");
        u.addProperty("Active", true);
        u.addProperty("IdCard", "");
        u.addProperty("JoinDate", "");
        u.addProperty("Device", "");
        u.add("Thirds", new JsonArray());
        users.add(u);
        return u;
    }

    private String newKey() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String issue(Map<String, String> into, String value) {
        String key = newKey();
        into.put(key, value);
        return key;
    }

    private static Map<String, Object> reply(int code, String msg, String auth) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        if (auth != null) out.put("auth", auth);
        return out;
    }

    /** "a=1&b=2", encrypted with publicKey, as a map. */
    private static Map<String, String> decrypt(String data) {
        Map<String, String> out = new HashMap<>();
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            for (String pair : new String(c.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            // not readable with this key: no fields
        }
        return out;
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message reply: ParseXMLUtils.ParseResultRejister gives the text after the code. */
    static String msg(String code, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><string>" + code + ":" + text + "</string>";
    }

    /**
     * A login's <string> reply as its bare "Code:message": ThemeActivity_test shows all that follows
     * the code, the other readers look for the code or cut the text after the colon.
     */
    private static String bare(String reply) {
        return reply.replaceFirst("^<\\?xml[^>]*\\?><string>(.*)</string>$", "$1");
    }

    /** An Account element whose attributes are the result and the user's fields. */
    static String account(String result, JsonObject u, boolean allowDevice) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Account Result=\"" + result + "\"");
        for (String k : SHOWN) sb.append(' ').append(k).append("=\"").append(xml(u.get(k).getAsString())).append('"');
        sb.append(" isAllowDeivce=\"").append(allowDevice).append('"');
        if (u.has("auth")) sb.append(" auth=\"").append(xml(u.get("auth").getAsString())).append('"');
        return sb.append("/>").toString();
    }

    static String xml(String v) {
        return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
