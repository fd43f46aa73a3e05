/*
 * Wraps one shared AsyncHttpClient, with a persistent cookie store, in static helpers for form
 * posts and plain gets, and sets an OAuth Authorization header on that client before each request.
 * initBaseHttpClient must run first, because every helper uses the static client it creates. The
 * cached variants ask the application's HttpCache first: a stored body is handed to the handler at
 * once as status 304, and otherwise the request goes to the network. Gson handlers also get an
 * interceptor that writes successful bodies back under the same key. When the application reports
 * no network, the handler gets a failure with a 504 message and a short toast is shown.
 */
package com.daldaza;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.daldaza.cache.CacheHttpResponseHandler;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.daldaza.cache.HttpCache;
import com.daldaza.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

public class BaseHttpClient {

    /**
     * Given to the client in milliseconds, so 8000 means eight seconds.
     */
    private static final int REQUEST_TIMEOUT = 8000;
    /**
     * Stays null until initBaseHttpClient runs, so any helper that uses it throws
     * NullPointerException if called earlier.
     */
    private static AsyncHttpClient client;
    private static PersistentCookieStore cookieStore;
    public static final int AUTH_TYPE_HEADER = 1;
    public static final int AUTH_TYPE_GET = 2;
    /**
     * Read only by addOAuthToClient, where it chooses between sending the key as a header and
     * sending it as an api_key query parameter; it starts in header mode.
     */
    private static int authType = AUTH_TYPE_HEADER;

    /**
     * RestfulClient.initRestfulClient sets the same user agent on its own client.
     */
    public static void initBaseHttpClient(String ua) {
        // Each call builds a new client, so headers added to an earlier instance are lost. The
        // cookie store is bound to the application context, so cookies outlive this client.
        client = new AsyncHttpClient();
        client.setUserAgent(ua);
        client.setThreadPool(new RetainingThreadPool());
        client.setTimeout(REQUEST_TIMEOUT);

        cookieStore = new PersistentCookieStore(BaseApplication.getApplication());
        client.setCookieStore(cookieStore);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Returns null, not an empty list, when initBaseHttpClient has not run.
     */
    public static List<Cookie> getCookies() {
        return cookieStore != null ? cookieStore.getCookies() : null;
    }

    public static void clearCookies() {
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        post(url, params, responseHandler, null);
    }

    /**
     * The Authorization header is set on the shared client before the network check, so it is in
     * place even when this call fails offline. The Context may be null and is what cancelRequest
     * later matches requests by.
     */
    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler, Context context) {
        addOAuthorizationToClient();
        if (BaseApplication.getApplication().isNetworkAvailable()) {
            client.post(context, url, params, responseHandler);
        } else {
            // This failure is delivered synchronously with a null Throwable, so handlers must not
            // assume an exception is present.
            responseHandler.onFailure(null, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getApplication(),
                    R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void post(String url, RequestParams params,
                                GsonHttpResponseHandler<T> responseHandler) {
        post(url, params, responseHandler, null);
    }

    /**
     * Same flow as the overload above but with a Gson handler; nothing is read from or written to
     * the cache here.
     */
    public static <T> void post(String url, RequestParams params,
                                GsonHttpResponseHandler<T> responseHandler, Context context) {
        addOAuthorizationToClient();
        if (BaseApplication.getApplication().isNetworkAvailable()) {
            client.post(context, url, params, responseHandler);
        } else {
            responseHandler.onFailure(null, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getApplication(),
                    R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isForce is unboxed, so passing null throws NullPointerException. A forced call keeps
     * cacheTimeSeconds as given, while an unforced value of zero or less becomes 30.
     */
    public static void post(String url, Boolean isForce, RequestParams params,
                            CacheHttpResponseHandler responseHandler, int cacheTimeSeconds,
                            Context context) {
        addOAuthorizationToClient();
        if (!isForce && cacheTimeSeconds <= 0) {
            cacheTimeSeconds = 30;
        }
        String urlKey = AsyncHttpClient.getUrlWithQueryString(true, url, params)
                + "&cache=" + cacheTimeSeconds;
        // The handler gets the same key that the lookup below reads, so both refer to one cache
        // entry.
        responseHandler.setCacheUrl(urlKey);

        // Availability is read once, and this one value decides every branch below.
        boolean available = BaseApplication.getApplication().isNetworkAvailable();

        if (available) {
            if (isForce) {
                // A forced post skips the cache read and is sent with a null Context.
                client.post(null, url, params, responseHandler);
            } else {
                HttpCache cache = BaseApplication.getApplication()
                        .getHttpCache();
                String json = cache.get(urlKey, available);
                // A hit reaches the handler synchronously with status 304, before this method
                // returns. A miss is sent to the network and answers later through the client.
                if (json != null) {
                    // get cache data
                    responseHandler.onSuccess(304, json);
                    Logger.i("Get data from cache - " + url);
                } else {
                    // no cache data
                    if (available) {
                        // get from web
                        Logger.i("Get data from web - " + url);
                        client.post(context, url, params, responseHandler);
                    } else {
                        // get empty
                        Logger.i("Get empty data - " + url);
                        responseHandler.onFailure(null, "504 Gateway Timeout");
                        Toast.makeText(BaseApplication.getApplication(),
                                R.string.has_no_network, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        } else {
            responseHandler.onFailure(null, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getApplication(),
                    R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void post(String url, Boolean isForce, RequestParams params,
                                GsonHttpResponseHandler<T> responseHandler, int cacheTimeSeconds,
                                Context context) {
        addOAuthorizationToClient();
        if (!isForce && cacheTimeSeconds <= 0) {
            cacheTimeSeconds = 30;
        }
        // Built exactly as in the CacheHttpResponseHandler overload, so both overloads share cache
        // entries for the same request.
        String urlKey = AsyncHttpClient.getUrlWithQueryString(true, url, params)
                + "&cache=" + cacheTimeSeconds;

        boolean available = BaseApplication.getApplication().isNetworkAvailable();

        // The interceptor is installed before any branch, so forced and cache-miss network answers
        // alike are stored under urlKey. Any success status is accepted; only an empty key or a
        // null body is skipped.
        responseHandler
                .setResponseInterceptor(new GsonHttpResponseHandler.ResponseInterceptor() {

                    @Override
                    public <E> void onSuccessResponse(int statusCode, Header[] headers,
                                                      E typedClass, String body) {
                        if (urlKey != null && !urlKey.equals("")
                                && body != null) {
                            HttpCache cache = BaseApplication.getApplication()
                                    .getHttpCache();
                            cache.set(urlKey, body);
                        }
                    }
                });

        if (available) {
            if (isForce) {
                client.post(null, url, params, responseHandler);
            } else {
                HttpCache cache = BaseApplication.getApplication()
                        .getHttpCache();
                String json = cache.get(urlKey, available);
                if (json != null) {
                    // get cache data
                    responseHandler.onSuccess(304, json);
                    Logger.i("Get data from cache - " + url);
                } else {
                    // no cache data
                    if (available) {
                        // get from web
                        Logger.i("Get data from web - " + url);
                        client.post(context, url, params, responseHandler);
                    } else {
                        // get empty
                        Logger.i("Get empty data - " + url);
                        responseHandler.onFailure(null, "504 Gateway Timeout");
                        Toast.makeText(BaseApplication.getApplication(),
                                R.string.has_no_network, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        } else {
            responseHandler.onFailure(null, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getApplication(),
                    R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No availability check and no cache here; the request goes straight to the client.
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        addOAuthorizationToClient();
        client.get(url, responseHandler);
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler,
                           Context context) {
        addOAuthorizationToClient();
        client.get(context, url, responseHandler);
    }

    public static void get(String url, boolean force,
                           CacheHttpResponseHandler responseHandler) {
        get(url, force, responseHandler, null);
    }

    /**
     * The raw url is the cache key here, with no cache time in it. Force bypasses the cache only
     * when the network is up; forced but offline, the call falls back to the cache like an
     * unforced one.
     */
    public static void get(String url, boolean force,
                           CacheHttpResponseHandler responseHandler, Context context) {
        addOAuthorizationToClient();
        responseHandler.setCacheUrl(url);

        boolean available = BaseApplication.getApplication().isNetworkAvailable();
        if (force && available) {
            // force get from web
            Logger.i("Force get from web - " + url);
            client.get(context, url, null, responseHandler);
        } else {
            // first get cache
            HttpCache cache = BaseApplication.getApplication().getHttpCache();

            // Offline, a cached copy is still returned if one exists; only an offline miss ends in
            // the 504 failure.
            String json = cache.get(url, available);
            if (json != null) {
                // get cache data
                responseHandler.onSuccess(304, json);
                Logger.i("Get data from cache - " + url);
            } else {
                // no cache data
                if (available) {
                    // get from web
                    Logger.i("Get data from web - " + url);
                    client.get(context, url, null, responseHandler);
                } else {
                    // get empty
                    Logger.i("Get empty data - " + url);
                    responseHandler.onFailure(null, "504 Gateway Timeout");
                    Toast.makeText(BaseApplication.getApplication(),
                            R.string.has_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static <T> void get(String url, boolean force,
                               GsonHttpResponseHandler<T> responseHandler) {
        get(url, force, responseHandler, null);
    }

    /**
     * Successful network bodies are written back under the raw url, so the next unforced call for
     * that url can be served from the cache.
     */
    public static <T> void get(String url, boolean force,
                               GsonHttpResponseHandler<T> responseHandler, Context context) {
        addOAuthorizationToClient();
        responseHandler
                .setResponseInterceptor(new GsonHttpResponseHandler.ResponseInterceptor() {

                    @Override
                    public <E> void onSuccessResponse(int statusCode, Header[] headers,
                                                      E typedClass, String body) {
                        if (url != null && !url.equals("") && body != null) {
                            HttpCache cache = BaseApplication.getApplication()
                                    .getHttpCache();
                            cache.set(url, body);
                        }
                    }
                });

        boolean available = BaseApplication.getApplication().isNetworkAvailable();
        if (force && available) {
            // force get from web
            Logger.i("[GSON]Force get from web - " + url);
            client.get(context, url, null, responseHandler);
        } else {
            // first get cache
            HttpCache cache = BaseApplication.getApplication().getHttpCache();

            String json = cache.get(url, available);
            if (json != null) {
                // get cache data
                responseHandler.onSuccess(304, json);
                Logger.i("[GSON]Get data from cache - " + url);
            } else {
                // no cache data
                if (available) {
                    // get from web
                    Logger.i("[GSON]Get data from web - " + url);
                    client.get(context, url, null, responseHandler);
                } else {
                    // get empty
                    Logger.i("[GSON]Get empty data - " + url);
                    responseHandler.onFailure(null, "504 Gateway Timeout");
                    Toast.makeText(BaseApplication.getApplication(),
                            R.string.has_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Cancels the requests sent with this Context, and the true flag lets running ones be
     * interrupted.
     */
    public static void cancelRequest(Context context) {
        client.cancelRequests(context, true);
    }

    private static String addOAuthToClient(String url) {
        if (authType == AUTH_TYPE_HEADER) {
            client.addHeader("Authorization", "OAuth " + RestfulClient.getOAuthKey());
        } else {
            url = addParameter(url, "api_key", RestfulClient.getOAuthKey());
        }
        return url;
    }

    /**
     * Reads the key from RestfulClient on every call, so a changed key applies from the next
     * request on. RestfulClient must be initialised first, because getOAuthKey reads its
     * preferences.
     */
    private static void addOAuthorizationToClient() {
        client.addHeader("Authorization", "OAuth " + RestfulClient.getOAuthKey());
    }

    private static String addParameter(final String SOURCE, final String
            KEY, final String VALUE) {
        char sep;
        int qpos = SOURCE.indexOf('?');
        int hpos = SOURCE.indexOf('#');
        sep = (qpos == -1) ? '?' : '&';

        String seg = sep + encodeURI(KEY) + '=' + encodeURI(VALUE);
        return (hpos == -1) ? (SOURCE + seg) : (SOURCE.substring(0, hpos) +
                seg + SOURCE.substring(hpos));
    }

    /**
     * Java must support UTF-8, so the checked exception is rethrown unchecked instead of being
     * declared. The encoding is form style, so a space becomes '+'.
     */
    private static String encodeURI(final String SOURCE) {
        try {
            return URLEncoder.encode(SOURCE, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalArgumentException(uee);
        }
    }
}
