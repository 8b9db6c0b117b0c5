/*
 * Checks InitHttp's init query, package-config lookup and event report against StubServer. Before
 * each test the stub is reset, the host in use is cleared, and ModoContents.BASE_PACK_URL_ARRAY is
 * set to two built-in bases, one ending in a slash and one not. The config tests fix the selection
 * order: a stored, unexpired best domain is tried alone; if it fails, its expiry is cleared and
 * the list is raced; a CDN list saved from the server replaces the built-in list; and the race
 * winner is stored as the best domain.
 */
package com.ixtalix.hzw.global.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.util.SPUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InitHttpTest {
    /**
     * Appended to every base; requests are looked up by host plus this path.
     */
    private static final String CONFIG = "/pack/queryPackageConfig";
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubServer.reset();
        BestCDNUtil.CURRENT_USING_CDN = "";
        // The first base ends in '/' and the second does not; the join test expects each of them
        // to be requested under host plus CONFIG.
        ModoContents.BASE_PACK_URL_ARRAY = new ArrayList<>(Arrays.asList("https://api.sdk.example/", "https://game.sdk.example"));
    }

    /**
     * Fixed arguments for every config test; the last one, s0, is sent as session0.
     */
    private Outcomes queryPackageConfig() throws InterruptedException {
        Outcomes out = new Outcomes();
        InitHttp.queryPackageConfig(context, "en", "dev-1", "g7", "fr", "s0", out);
        return out.await(1);
    }

    @Test
    public void queryInitUrlPostsTheAppAndDeviceFacts() throws Exception {
        Outcomes out = new Outcomes();
        InitHttp.queryInitUrl(context, "en", "dev-1", "g7", "fr", out);
        out.await(1);
        assertEquals(1, out.successes.size());
        // The init request goes to a host that is not in BASE_PACK_URL_ARRAY.
        JsonObject sent = StubServer.requests("api.sample-host.example/pack/init").get(0).json();
        assertEquals("com.ixtalix.hzw.multilingual", sent.get("packageName").getAsString());
        assertEquals("3004003", sent.get("version").getAsString());
        assertEquals("fr", sent.get("userLanguage").getAsString());
        JsonObject device = sent.getAsJsonObject("equipmentInfo");
        assertEquals("dev-1", device.get("deviceId").getAsString());
        // screenWidth is sent as a JSON string, not a number.
        assertTrue(device.get("screenWidth").getAsJsonPrimitive().isString());
    }

    @Test
    public void queryPackageConfigRacesTheListWithThePathJoinedOnce() throws Exception {
        // With the first base failing, only the second can succeed; each base is hit once and
        // nothing else is requested, two requests in all.
        StubServer.fail("api.sdk.example" + CONFIG);
        Outcomes out = queryPackageConfig();
        assertEquals(1, out.successes.size());
        assertEquals(1, StubServer.requests("api.sdk.example" + CONFIG).size());
        JsonObject sent = StubServer.requests("game.sdk.example" + CONFIG).get(0).json();
        assertEquals("s0", sent.get("session0").getAsString());
        assertEquals(context.getPackageName(), sent.get("packageName").getAsString());
        assertEquals(2, StubServer.requests().size());
        // The winner is stored without the config path.
        assertEquals("https://game.sdk.example", BestCDNUtil.getBestFullDomainBySP(context));
    }

    @Test
    public void queryPackageConfigTriesTheStoredDomainFirst() throws Exception {
        // Stored with a trailing slash, and setExpiredTime marks it as not yet expired.
        BestCDNUtil.setBestFullDomainBySP(context, "https://service.sdk.example/");
        BestCDNUtil.setExpiredTime(context, 3600);
        Outcomes out = queryPackageConfig();
        assertEquals(1, out.successes.size());
        // A single request in total: the stored domain answered, so the list was never raced.
        assertEquals(1, StubServer.requests().size());
        assertEquals(1, StubServer.requests("service.sdk.example" + CONFIG).size());
    }

    @Test
    public void queryPackageConfigExpiresAFailingStoredDomainAndRacesTheList() throws Exception {
        BestCDNUtil.setBestFullDomainBySP(context, "https://service.sdk.example");
        BestCDNUtil.setExpiredTime(context, 3600);
        // The stored domain and the first base both fail, which leaves the second base as the only
        // success.
        StubServer.fail("service.sdk.example" + CONFIG);
        StubServer.fail("api.sdk.example" + CONFIG);
        Outcomes out = queryPackageConfig();
        assertEquals(1, out.successes.size());
        // The stored domain's failure is not reported to the caller.
        assertEquals(Collections.emptyList(), out.fails);
        // Expiry is cleared to 0; the -1 default makes a missing key fail this check.
        assertEquals(0, SPUtil.getInstance(context).getLong(BestCDNUtil.KEY_BEST_CDN_EXPIRED_TIME, -1));
        assertEquals(1, StubServer.requests("game.sdk.example" + CONFIG).size());
        assertEquals("https://game.sdk.example", BestCDNUtil.getBestFullDomainBySP(context));
    }

    @Test
    public void queryPackageConfigRacesACachedCdnListInsteadOfTheBuiltInOne() throws Exception {
        // A CDN list saved from the server replaces BASE_PACK_URL_ARRAY, so only its one host is
        // requested.
        BestCDNUtil.setCDNListFromServer(context, Collections.singletonList("https://api.sample-host.example"));
        Outcomes out = queryPackageConfig();
        assertEquals(1, out.successes.size());
        assertEquals(1, StubServer.requests().size());
        assertEquals(1, StubServer.requests("api.sample-host.example" + CONFIG).size());
    }

    @Test
    public void reportEventObjectLetsMapEntriesOverrideTheFixedFields() throws Exception {
        Map<String, Object> values = new HashMap<>();
        // The map's event key collides with the fixed "login" argument; the sent body must carry
        // level_up, and level keeps its integer type.
        values.put("event", "level_up");
        values.put("level", 12);
        Outcomes out = new Outcomes();
        InitHttp.reportEventObject(context, "login", "s0", values, out);
        out.await(1);
        assertEquals(1, out.successes.size());
        JsonObject sent = StubServer.requests("api.sample-host.example/pack/report").get(0).json();
        assertEquals("level_up", sent.get("event").getAsString());
        assertEquals(12, sent.get("level").getAsInt());
        assertEquals("s0", sent.get("session0").getAsString());
    }
}
