/*
 * Exercises the HTTP layer through AppTestCase: HttpCache keys and freshness, BaseHttpClient's
 * cached POST replay and offline 504s, RestfulClient's two ways of sending the OAuth key and its
 * caching per key, and GsonHttpResponseHandler's parsing. Every handler() writes into the same
 * four fields, so each test reads them after a call and clears mStatus before a request it waits
 * on. Tests wait with until(...) where the answer comes over the network and assert at once where
 * the cache or the offline path answers synchronously.
 */
package com.daldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.daldaza.cache.GsonHttpResponseHandler;
import com.daldaza.cache.HttpCache;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zentania.zhongkao.domain.Result;
import com.zentania.zhongkao.domain.UserResult;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;

import org.apache.http.Header;
import org.junit.Test;

/** Job 18: HttpCache, BaseHttpClient, RestfulClient and GsonHttpResponseHandler. */
public class HttpClientsTest extends AppTestCase {
    /**
     * JUnit makes a new instance for each test, so these start null in every test.
     */
    private Integer mStatus;
    private Result mResult;
    private Throwable mError;
    private String mErrorContent;

    /**
     * Each call gives a new handler, but all write the same fields, so the latest answer wins.
     */
    private GsonHttpResponseHandler<Result> handler() {
        return new GsonHttpResponseHandler<Result>() {
            @Override
            public void onSuccess(int statusCode, Result response) {
                mStatus = statusCode;
                mResult = response;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mError = error;
                mErrorContent = content;
            }
        };
    }

    private static HttpCache cache() {
        return app().getHttpCache();
    }

    @Test
    public void cacheKeysFreshnessAndReplace() {
        cache().set("https://a.example/x?y=1", "one");
        // Separators are folded, so these name the same entry.
        assertEquals("one", cache().get("https://a.example/x/y/1"));
        // Setting the same key again replaces the value.
        cache().set("https://a.example/x?y=1", "two");
        assertEquals("two", cache().get("https://a.example/x?y=1"));
        // ?cache=0 is never fresh, but an invalid-cache read returns it at any age.
        cache().set("https://a.example/z?cache=0", "old");
        assertNull(cache().get("https://a.example/z?cache=0"));
        assertEquals("old", cache().get("https://a.example/z?cache=0", false));
        assertTrue(cache().delete("https://a.example/z?cache=0"));
        assertNull(cache().get("https://a.example/z?cache=0", false));
    }

    @Test
    public void cachedPostIsKeyedWithCacheTimeAndReplayedAs304() throws Exception {
        String url = "https://mp.service.example/user/vip/ifchcode";
        RequestParams params = new RequestParams("a", "1");
        BaseHttpClient.post(url, false, params, handler(), 0, null);
        until("answer", () -> mStatus != null);
        assertEquals(200, (int) mStatus);
        // The entry is keyed by the URL plus the params plus cache=30, so a POST answer is found
        // under a GET-style URL.
        assertNotNull(cache().get(url + "?a=1&cache=30"));
        long before = BackendStandIn.requests("/user/vip/ifchcode");
        mStatus = null;
        // The identical second post is answered from the cache before returning: status 304, body
        // parsed to state 0, and the backend's count for the path unchanged.
        BaseHttpClient.post(url, false, params, handler(), 0, null);
        assertEquals(304, (int) mStatus);
        assertEquals(0, mResult.state);
        assertEquals(before, BackendStandIn.requests("/user/vip/ifchcode"));
    }

    @Test
    public void offlineRequestsFailWith504UnlessCached() {
        // Seeded before going offline, keyed by the bare URL.
        cache().set("https://mp.service.example/cached", "{\"state\":7}");
        offline();
        BaseHttpClient.get("https://mp.service.example/cached", true, handler());
        assertEquals(7, mResult.state);
        // Offline without an entry, BaseHttpClient fails with no Throwable and the status line as
        // content.
        BaseHttpClient.get("https://mp.service.example/uncached", true, handler());
        assertNull(mError);
        assertEquals("504 Gateway Timeout", mErrorContent);
        // RestfulClient reports the same case as an HttpResponseException carrying 504.
        RestfulClient.get("https://mp.service.example/uncached", handler(), true);
        assertEquals(504, ((org.apache.http.client.HttpResponseException) mError).getStatusCode());
    }

    @Test
    public void restfulClientSendsKeyAsHeaderOrApiKeyAndCachesOnly200() throws Exception {
        // A freshly registered and logged-in user supplies a real api_key.
        String name = BackendStandIn.newName();
        BackendStandIn.registerPhoneUser(name, "secret1");
        UserResult user = new Gson().fromJson(BackendStandIn.post("/user/login", "uname=" + name + "&passwd=secret1"),
                UserResult.class);
        RestfulClient.setOAuthKey(user.user.api_key);
        String url = "https://mp.service.example/user/info/get";
        // In the default mode the key travels in the header: the backend counts the request under
        // this user, yet the cache key holds only v=4.2.
        RestfulClient.get(url, handler(), true);
        until("header", () -> mStatus != null);
        assertEquals(1, BackendStandIn.requests("/user/info/get user=" + user.user.uid));
        assertNotNull(cache().get(url + "?v=4.2"));

        // In GET mode the key is appended as api_key, so the answer is cached under a different
        // key.
        RestfulClient.setOAuthType(RestfulClient.AUTH_TYPE_GET);
        mStatus = null;
        RestfulClient.get(url, handler(), true);
        until("api_key", () -> mStatus != null);
        assertEquals(2, BackendStandIn.requests("/user/info/get user=" + user.user.uid));
        String keyed = url + "?v=4.2&api_key=" + user.user.api_key;
        assertNotNull(cache().get(keyed));
        // A replay from the cache reports 304 and is not written again.
        cache().set(keyed, "{\"state\":5}");
        RestfulClient.get(url, handler(), false);
        assertEquals(304, (int) mStatus);
        assertEquals("{\"state\":5}", cache().get(keyed));
    }

    @Test
    public void gsonHandlerParsesEmptyBodyAndFailsOnBadJson() {
        GsonHttpResponseHandler<Result> handler = handler();
        // The Header[] cast picks the raw-text onSuccess overload; an empty body still reaches the
        // typed onSuccess, with state 0.
        handler.onSuccess(200, (Header[]) null, "");
        assertEquals(0, mResult.state);
        // Bad JSON goes to onFailure with the parse error and the raw text.
        handler.onSuccess(200, (Header[]) null, "{not json");
        assertNotNull(mError);
        assertEquals("{not json", mErrorContent);
    }

    @Test
    public void restfulClientKeepsEachKeysCachedAnswerApart() throws Exception {
        UserResult[] users = new UserResult[2];
        for (int i = 0; i < 2; i++) {
            String name = BackendStandIn.newName();
            BackendStandIn.registerPhoneUser(name, "secret1");
            users[i] = new Gson().fromJson(BackendStandIn.post("/user/login", "uname=" + name + "&passwd=secret1"),
                    UserResult.class);
        }
        String url = "https://mp.service.example/user/info/get";
        // This overload takes the key for this call only.
        RestfulClient.get(url, users[0].user.api_key, handler(), true, null);
        until("first key's answer", () -> mStatus != null);
        mStatus = null;
        // In header mode the URLs are the same; the other key's answer must not come from the cache.
        RestfulClient.get(url, users[1].user.api_key, handler(), false, null);
        // The second key's request must not be answered at once from the first key's entry, so
        // mStatus stays null until the backend counts it.
        assertNull(mStatus);
        until("second key sent", () -> BackendStandIn.requests("/user/info/get user=" + users[1].user.uid) == 1);
    }
}
