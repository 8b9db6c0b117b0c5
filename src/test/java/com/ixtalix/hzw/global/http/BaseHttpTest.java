/*
 * Exercises BaseHttp's GET, single POST and multi-URL POST race against StubServer. The server
 * runs for the whole class and is reset before each test, together with
 * BestCDNUtil.CURRENT_USING_CDN, so routes, recorded requests and the host in use never carry over
 * between tests. Each call gets an Outcomes recorder as its callback, and the test waits on it
 * because results arrive asynchronously. The tests fix which callback hears a failure, that a race
 * delivers exactly one outcome, and which host ends up recorded as the one in use.
 */
package com.ixtalix.hzw.global.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorriria.driverlibrary.util.BestCDNUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpTest {
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; setUp resets it before each test instead of restarting it.
        StubServer.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubServer.reset();
        // Cleared so assertions on the host in use only see what the current test's requests
        // wrote; the failure test expects it to stay empty.
        BestCDNUtil.CURRENT_USING_CDN = "";
    }

    private static RequestBody json(String s) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s);
    }

    @Test
    public void getAnswersTheBodyOrTheResponseLineOnAnErrorStatus() throws Exception {
        Outcomes ok = new Outcomes();
        // The stub's default answer puts the query (lang=en) into data, as the expected body
        // shows, so this checks the body is passed through unchanged.
        BaseHttp.okhttpRequest("https://api.sdk.example/ping?lang=en", ok);
        ok.await(1);
        assertEquals(Collections.emptyList(), ok.fails);
        assertEquals("{\"code\":0,\"status\":0,\"msg\":\"success\",\"data\":{\"lang\":\"en\"}}", ok.successes.get(0));
        assertEquals("GET", StubServer.requests("api.sdk.example/ping").get(0).method);

        // Once /ping answers 503, the callback gets fail instead of the body, and the message
        // contains code=503 from the response line.
        StubServer.status("/ping", 503);
        Outcomes err = new Outcomes();
        BaseHttp.okhttpRequest("https://api.sdk.example/ping", err);
        err.await(1);
        assertEquals(0, err.successes.size());
        assertTrue(err.fails.get(0), err.fails.get(0).contains("code=503"));
    }

    @Test
    public void postSucceedsAndRecordsTheHostInUse() throws Exception {
        Outcomes out = new Outcomes();
        // A null fallback means any failure would reach out itself.
        BaseHttp.okhttpRequestPost(context, "https://game.sdk.example/pack/x", json("{\"a\":1}"), out, null);
        out.await(1);
        assertEquals(1, out.successes.size());
        assertTrue(out.successes.get(0).contains("\"data\":{\"a\":1}"));
        // A successful POST records the scheme and host of the URL, without its path, as the host
        // in use.
        assertEquals("https://game.sdk.example", BestCDNUtil.CURRENT_USING_CDN);
        assertEquals("{\"a\":1}", StubServer.requests("/pack/x").get(0).text());
    }

    @Test
    public void postFailureGoesToTheFallbackCallbackAloneWhenThereIsOne() throws Exception {
        // fail and status are two different failure kinds; with a fallback present, this failure
        // reaches only the fallback, as one fixed message, and out hears nothing.
        StubServer.fail("/pack/x");
        Outcomes out = new Outcomes();
        Outcomes fallback = new Outcomes();
        BaseHttp.okhttpRequestPost(context, "https://game.sdk.example/pack/x", json("{}"), out, fallback);
        fallback.await(1);
        assertEquals(Collections.emptyList(), out.fails);
        assertEquals(Collections.singletonList("重新并发请求..."), fallback.fails);

        // Without a fallback, an HTTP 500 reaches the main callback with its code, and the host in
        // use stays empty because nothing succeeded.
        StubServer.status("/pack/x", 500);
        Outcomes alone = new Outcomes();
        BaseHttp.okhttpRequestPost(context, "https://game.sdk.example/pack/x", json("{}"), alone, null);
        alone.await(1);
        assertTrue(alone.fails.get(0), alone.fails.get(0).contains("code=500"));
        assertEquals("", BestCDNUtil.CURRENT_USING_CDN);
    }

    @Test
    public void raceTakesTheFirstSuccessOnceAndStoresItsDomain() throws Exception {
        Outcomes out = new Outcomes();
        CountDownLatch slowAnswered = new CountDownLatch(1);
        // The first URL fails outright and the second is held back, so only the third can answer
        // first.
        StubServer.fail("api.sample-host.example/pack/q");
        // The slow host answers only once the winner has been delivered.
        StubServer.route("game.sdk.example/pack/q", r -> {
            // Polls up to 500 times at 20 ms (about 10 s) until the winner has reached out,
            // keeping the slow answer back until then.
            for (int i = 0; i < 500 && out.successes.isEmpty(); i++) {
                Thread.sleep(20);
            }
            slowAnswered.countDown();
            return StubServer.Answer.json("{\"from\":\"slow\"}");
        });
        StubServer.route("api.sdk.example/pack/q", r -> StubServer.Answer.json("{\"from\":\"fast\"}"));
        BaseHttp.okhttpRequestPostAsync(context, Arrays.asList("https://api.sample-host.example/pack/q",
                "https://game.sdk.example/pack/q", "https://api.sdk.example/pack/q"), json("{\"n\":1}"), out);
        // The first await collects the winner; waiting for the slow host and awaiting again lets
        // its late success arrive, so the single-element check proves it was dropped.
        out.await(1);
        slowAnswered.await(15, TimeUnit.SECONDS);
        out.await(1);
        assertEquals(Collections.singletonList("{\"from\":\"fast\"}"), out.successes);
        assertEquals(Collections.emptyList(), out.fails);
        // The winning host is kept both in the static field and in shared preferences.
        assertEquals("https://api.sdk.example", BestCDNUtil.CURRENT_USING_CDN);
        assertEquals("https://api.sdk.example", BestCDNUtil.getBestFullDomainBySP(context));
        // The slow host still received the same body, so every URL really was requested.
        assertEquals("{\"n\":1}", StubServer.requests("game.sdk.example/pack/q").get(0).text());
    }

    @Test
    public void raceReportsAFailureWhenTheWinnerCannotBeHandled() throws Exception {
        // The winner's body breaks off, so reading it throws.
        StubServer.cut("api.sdk.example/pack/q");
        // With cut, the response starts but its body cannot be read through.
        Outcomes out = new Outcomes();
        // Even a one-URL list goes through the race; a winner whose body fails to read becomes
        // exactly one fail and no success.
        BaseHttp.okhttpRequestPostAsync(context, Collections.singletonList("https://api.sdk.example/pack/q"), json("{}"), out);
        out.await(1);
        assertEquals(0, out.successes.size());
        assertEquals(1, out.fails.size());
    }

    @Test
    public void raceReportsOneFailureWhenEveryUrlFails() throws Exception {
        // Three different failures: a transport failure, a 500 and a 404.
        StubServer.fail("api.sample-host.example/pack/q");
        StubServer.status("api.sdk.example/pack/q", 500);
        StubServer.status("game.sdk.example/pack/q", 404);
        Outcomes out = new Outcomes();
        BaseHttp.okhttpRequestPostAsync(context, Arrays.asList("https://api.sample-host.example/pack/q",
                "https://game.sdk.example/pack/q", "https://api.sdk.example/pack/q"), json("{}"), out);
        // However many URLs fail, the caller is told once.
        out.await(1);
        assertEquals(0, out.successes.size());
        assertEquals(1, out.fails.size());
        assertEquals("", BestCDNUtil.CURRENT_USING_CDN);

        Outcomes empty = new Outcomes();
        // An empty list fails at once with a fixed message instead of leaving the callback
        // unanswered.
        BaseHttp.okhttpRequestPostAsync(context, Collections.emptyList(), json("{}"), empty);
        empty.await(1);
        assertEquals(Collections.singletonList("URL list is empty."), empty.fails);
    }
}
