// Stand-in for the SDK backend's account, config, pay and report API (the paths of ModoLoginService).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps users by their login key (account, phone, device, social id) and sessions by token.
 * Answers are {"status":0,"msg":"success","data":...}; a refused request has status 1.
 */
public class SdkRoutes implements StubServer.Routes {
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> fbBinds = new ConcurrentHashMap<>();

    @Override
    public void add() {
        String[] echoed = {"sendSms", "queryConfig", "queryConfigRN", "postDevice", "postDeviceRN", "addRole", "addRoleRN",
                "deviceActive", "deviceActiveRN", "uploadPayOrde", "addRoleLogin", "uploadClientLog", "uploadLogcat",
                "queryAdjustInfo", "commonReport", "reportEvent", "reportEventToSdk", "recordFbBind"};
        for (String path : echoed) {
            StubServer.route("/" + path, r -> StubServer.Answer.echo(r, 0));
        }
        StubServer.route("/registerByAccount", r -> {
            JsonObject f = r.json();
            String account = str(f, "account");
            if (account.isEmpty() || users.containsKey("account:" + account)) {
                return refuse("account exists");
            }
            passwords.put(account, str(f, "password"));
            return login("account:" + account, account, "account");
        });
        StubServer.route("/loginByAccount", r -> {
            JsonObject f = r.json();
            String account = str(f, "account");
            if (!users.containsKey("account:" + account) || !passwords.get(account).equals(str(f, "password"))) {
                return refuse("wrong account or password");
            }
            return login("account:" + account, account, "account");
        });
        StubServer.route("/loginByPhone", r -> {
            JsonObject f = r.json();
            if (str(f, "smsCode").isEmpty() && str(f, "password").isEmpty()) {
                return refuse("no code or password");
            }
            return login("phone:" + str(f, "areaCode") + str(f, "phone"), str(f, "phone"), "phone");
        });
        StubServer.route("/anonymous", r -> login("device:" + str(r.json(), "deviceId"), "guest", "anonymous"));
        StubServer.route("/wxLogin", r -> login("wx:" + str(r.json(), "openId"), str(r.json(), "userName"), "wechat"));
        StubServer.route("/fbLogin", r -> login("fb:" + str(r.json(), "userId"), str(r.json(), "nickName"), "facebook"));
        StubServer.route("/googleLogin", r -> login("google:" + str(r.json(), "userId"), str(r.json(), "nickName"), "google"));
        StubServer.route("/auth", r -> session(str(r.json(), "modoToken")));
        StubServer.route("/tokenCheck", r -> session(str(r.json(), "token")));
        StubServer.route("/tokenCheckRN", r -> session(str(r.json(), "token")));
        StubServer.route("/loginByAppId", r -> session(str(r.json(), "token")));
        StubServer.route("/getAccount", r -> session(r.headers.get("token")));
        StubServer.route("/fbBind", r -> {
            JsonObject f = r.json();
            JsonObject user = sessions.get(str(f, "token"));
            if (user == null) {
                return refuse("token invalid");
            }
            fbBinds.put(user.get("userId").getAsString(), str(f, "facebookUserId"));
            return ok(f);
        });
        StubServer.Handler bindQuery = r -> {
            String token = r.headers.containsKey("token") ? r.headers.get("token") : str(r.json(), "token");
            JsonObject user = sessions.get(token);
            if (user == null) {
                return refuse("token invalid");
            }
            JsonObject data = new JsonObject();
            String fbId = fbBinds.get(user.get("userId").getAsString());
            data.addProperty("bind", fbId != null);
            data.addProperty("facebookUserId", fbId);
            return ok(data);
        };
        StubServer.route("/querryFbBind", bindQuery);
        StubServer.route("/querryFbBindRN", bindQuery);
        for (String path : new String[]{"googleInit", "googleInitRN", "orderInit", "orderInitRN", "googleOrderInit", "googleOrderInitRN"}) {
            StubServer.route("/" + path, r -> {
                JsonObject data = r.json();
                data.addProperty("orderId", "GPA." + UUID.randomUUID());
                return ok(data);
            });
        }
        // No purchase can be verified with the store here, so none counts as paid.
        for (String path : new String[]{"googlePaySuccess", "googlePaySuccessRN", "paySuccess"}) {
            StubServer.route("/" + path, r -> refuse("purchase not verified"));
        }
        StubServer.route("/queryMessageSwitch", r -> answer(0, "open", r.json()));
    }

    private StubServer.Answer login(String key, String name, String loginType) {
        JsonObject user = users.get(key);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(100000 + users.size()));
            user.addProperty("openId", UUID.randomUUID().toString());
            user.addProperty("userName", name);
            user.addProperty("nickName", name);
            user.addProperty("loginType", loginType);
            user.addProperty("platform", "Android");
            users.put(key, user);
        }
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        sessions.put(token, user);
        return ok(user);
    }

    private StubServer.Answer session(String token) {
        JsonObject user = token == null ? null : sessions.get(token);
        return user == null ? refuse("token invalid") : ok(user);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static StubServer.Answer ok(JsonElement data) {
        return answer(0, "success", data);
    }

    private static StubServer.Answer refuse(String msg) {
        return answer(1, msg, null);
    }

    private static StubServer.Answer answer(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data);
        return StubServer.Answer.json(o.toString());
    }
}
