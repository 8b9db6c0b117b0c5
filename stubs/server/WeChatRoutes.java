// Stand-in for WeChat's sign-in web API (api.weixin.qq.com/sns): an auth code buys an access token, the token the user's info.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each app id and code stand for one user, whose openid and unionid are made from them. A code is
 * spent by its first use; a token is good for the openid it was issued to. Errors are
 * {"errcode":...,"errmsg":...} with HTTP status 200, as WeChat answers them.
 */
public class WeChatRoutes implements StubServer.Routes {
    private final Map<String, String> spentCodes = new ConcurrentHashMap<>();
    /** access token to "appid openid". */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    @Override
    public void add() {
        StubServer.route("api.weixin.qq.com/sns/oauth2/access_token", r -> {
            JsonObject f = r.json();
            String appId = str(f, "appid");
            String code = str(f, "code");
            if (appId.isEmpty() || str(f, "secret").isEmpty()) {
                return error(40125, "invalid appsecret");
            }
            if (!"authorization_code".equals(str(f, "grant_type"))) {
                return error(40002, "invalid grant_type");
            }
            if (code.isEmpty() || spentCodes.putIfAbsent(code, appId) != null) {
                return error(40029, "invalid code");
            }
            String openId = "o" + id(appId + "/" + code);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, appId + " " + openId);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("openid", openId);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", "u" + id(code));
            return StubServer.Answer.json(o.toString());
        });
        StubServer.route("api.weixin.qq.com/sns/userinfo", r -> {
            JsonObject f = r.json();
            String owner = tokens.get(str(f, "access_token"));
            String openId = str(f, "openid");
            if (owner == null || !owner.endsWith(" " + openId)) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject o = new JsonObject();
            o.addProperty("openid", openId);
            o.addProperty("nickname", "wx_" + openId.substring(1, 7));
            o.addProperty("sex", 0);
            o.addProperty("province", "");
            o.addProperty("city", "");
            o.addProperty("country", "");
            o.addProperty("headimgurl", "https://host.example/avatar/" + openId + ".png");
            o.add("privilege", new JsonArray());
            return StubServer.Answer.json(o.toString());
        });
    }

    private static StubServer.Answer error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return StubServer.Answer.json(o.toString());
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 27);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
