// Stand-in for the pack API's package config and the game's CDN (the game zip, the loading page and
// the React bundle update that the CodePushUrl meta-data names).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The package config answers for the game the request names (lastTimeGameId, 1001 when it names
 * none) in the user's language. The game is a zip on the game CDN holding an index page and its
 * script; the loading page is a small image. The React bundle update is a zip holding
 * index.android.bundle and one image asset.
 */
public class PackRoutes implements StubServer.Routes {
    public static final String GAME_HOST = "game.sdk.example";
    public static final String GAME_URL = "https://" + GAME_HOST + "/game/index.html";
    public static final String ZIP_URL = "https://" + GAME_HOST + "/game/game.zip";
    public static final String LOAD_PAGE_URL = "https://" + GAME_HOST + "/game/loading.png";
    /** A 2x2 grey PNG. */
    private static final byte[] LOAD_PAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mNoaGj4D8IMMAYAVvQJ/TakdjIAAAAASUVORK5CYII=");

    @Override
    public void add() {
        StubServer.route("/pack/queryPackageConfig", r -> StubServer.Answer.json(packageConfig(r.json()).toString()));
        StubServer.file(GAME_HOST + "/game/game.zip", gameZip());
        StubServer.file(GAME_HOST + "/game/loading.png", LOAD_PAGE);
        StubServer.file(GAME_HOST + "/rn/bundle.zip", zip("index.android.bundle", "/* bundle update */".getBytes(StandardCharsets.UTF_8),
                "drawable-mdpi/loading.png", LOAD_PAGE));
    }

    public static JsonObject packageConfig(JsonObject request) {
        String lastGameId = request.has("lastTimeGameId") && !request.get("lastTimeGameId").isJsonNull()
                ? request.get("lastTimeGameId").getAsString() : "";
        int gameId = lastGameId.matches("\\d+") ? Integer.parseInt(lastGameId) : 1001;
        String lang = request.has("userLanguage") && !request.get("userLanguage").isJsonNull()
                ? request.get("userLanguage").getAsString() : "en";

        JsonObject appConfig = new JsonObject();
        appConfig.addProperty("loadModeIs", "zip");
        appConfig.addProperty("appLoadPageUrl", LOAD_PAGE_URL);
        appConfig.addProperty("googleVersion", "3.4.3");
        JsonObject initConfig = new JsonObject();
        initConfig.addProperty("expireTime", 86400);
        initConfig.add("cdnList", array("https://api.sample-host.example"));
        JsonObject rnConfig = new JsonObject();
        rnConfig.addProperty("rnLang", lang);
        JsonObject jsonConfig = new JsonObject();
        jsonConfig.addProperty("agreementUrl", "https://service.sdk.example/agreement?lang=" + lang);
        JsonObject agreementConfig = new JsonObject();
        agreementConfig.add("jsonConfig", jsonConfig);
        JsonObject customerConfig = new JsonObject();
        customerConfig.addProperty("customerLang", lang);
        customerConfig.add("cdnList", array("https://customer-service.example/"));
        JsonObject gfsdkConfig = new JsonObject();
        gfsdkConfig.addProperty("appId", String.valueOf(gameId));
        gfsdkConfig.add("officialConfig", new JsonObject());
        JsonObject zipConfig = new JsonObject();
        zipConfig.add("cdnList", array(ZIP_URL));
        JsonObject gameConfig = new JsonObject();
        gameConfig.addProperty("clid", 36);
        gameConfig.addProperty("gameId", gameId);
        gameConfig.addProperty("gameVersion", "1.0.0");
        JsonObject reportSwitches = new JsonObject();
        reportSwitches.addProperty("nativeReportForbidden", 0);
        JsonObject nativeConfig = new JsonObject();
        nativeConfig.addProperty("loadingTimeout", 30);

        JsonObject data = new JsonObject();
        data.add("appConfig", appConfig);
        data.add("initConfig", initConfig);
        data.add("rnConfig", rnConfig);
        data.add("agreementConfig", agreementConfig);
        data.add("customerConfig", customerConfig);
        data.add("gfsdkConfig", gfsdkConfig);
        data.add("zipConfig", zipConfig);
        data.add("gameConfig", gameConfig);
        data.add("reportSwitchesConfig", reportSwitches);
        data.add("nativeConfig", nativeConfig);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("code", "0");
        answer.addProperty("url", GAME_URL);
        answer.add("data", data);
        return answer;
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    static byte[] gameZip() {
        return zip("index.html", "<html><body><script src=\"js/main.js\"></script></body></html>".getBytes(StandardCharsets.UTF_8),
                "js/main.js", "egret.ExternalInterface.call(\"sendToNative\", JSON.stringify({type: \"init\"}));".getBytes(StandardCharsets.UTF_8));
    }

    /** A zip of the given entries: name, content, name, content... */
    private static byte[] zip(Object... entries) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (int i = 0; i < entries.length; i += 2) {
                    zip.putNextEntry(new ZipEntry((String) entries[i]));
                    zip.write((byte[]) entries[i + 1]);
                }
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
