/*
 * Sends JSON REST requests through its own static AsyncHttpClient and authenticates each one with
 * an OAuth key kept in shared preferences, either as an Authorization header or as an api_key
 * query parameter, depending on authType. initRestfulClient must run before any other method,
 * because the client and the preferences are created there; BaseHttpClient also reads the key
 * through getOAuthKey. delete, put and post are sent at once when the network is available. get
 * adds a v version parameter and reads the application's HttpCache first unless forced. Offline
 * calls fail synchronously with an HttpResponseException of status 504 and show a toast.
 */
package com.daldaza;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.daldaza.cache.HttpCache;
import com.daldaza.util.Logger;
import com.weiauto.develop.tool.FOpenLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RestfulClient {

    public static final int AUTH_TYPE_HEADER = 1;
    public static final int AUTH_TYPE_GET = 2;
    /**
     * Set to header mode by initRestfulClient and read by addOAuthToClient on every request.
     */
    private static int authType;
    /**
     * Sent as the v query parameter on every get, so it is part of every get cache key; changing
     * it leaves earlier entries unreachable.
     */
    public static final String VALUE_VERSION = "4.2";
    /**
     * Returned by getOAuthKey when no key is stored, and written back by resetOAuthKey.
     */
    private static final String demoKey = "YOUR_DEMO_OAUTH_KEY";
    private static final String OAUTH_PREFERENCES = "OAUTH2_PREFERENCES";
    private static final String OAUTH_KEY_NAME = "OAUTH2_KEY";
    private static SharedPreferences authPreferences;
    private static AsyncHttpClient client;
    private static final int REQUEST_TIMEOUT = 8000;

    /**
     * Ports 80 and 443 are given for http and https. Content-Type application/json is set on the
     * client, so it goes with every request. From Honeycomb on, multi-process mode lets a key
     * written in another process be seen here.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void initRestfulClient(String ua) {
        // BaseHttpClient.initBaseHttpClient sets the same user agent on its own client.
        client = new AsyncHttpClient(false, 80, 443);
        client.setUserAgent(ua);
        client.setThreadPool(new RetainingThreadPool());
        client.setTimeout(REQUEST_TIMEOUT);
        client.addHeader("Content-Type", "application/json");
        authType = AUTH_TYPE_HEADER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            authPreferences = BaseApplication.getApplication().getSharedPreferences(OAUTH_PREFERENCES, Context.MODE_MULTI_PROCESS);
        } else {
            authPreferences = BaseApplication.getApplication().getSharedPreferences(OAUTH_PREFERENCES, Context.MODE_PRIVATE);
        }
    }

    /**
     * apply updates memory at once and writes to disk in the background; before Gingerbread, where
     * apply is not available, commit writes synchronously. Either way getOAuthKey sees the new key
     * on its next call.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setOAuthKey(String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            authPreferences.edit().putString(OAUTH_KEY_NAME, key).apply();
        } else {
            authPreferences.edit().putString(OAUTH_KEY_NAME, key).commit();
        }
    }

    /**
     * Falls back to demoKey when nothing is stored, and throws NullPointerException before
     * initRestfulClient has run.
     */
    public static String getOAuthKey() {
        return authPreferences.getString(OAUTH_KEY_NAME, demoKey);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void resetOAuthKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            authPreferences.edit().putString(OAUTH_KEY_NAME, demoKey).apply();
        } else {
            authPreferences.edit().putString(OAUTH_KEY_NAME, demoKey).commit();
        }
    }

    /**
     * Any value other than AUTH_TYPE_HEADER, unknown ones included, selects query-parameter mode.
     */
    public static void setOAuthType(int type) {
        if (type == AUTH_TYPE_HEADER) {
            authType = AUTH_TYPE_HEADER;
        } else {
            authType = AUTH_TYPE_GET;
        }
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static <T> void delete(String url,
                                  GsonHttpResponseHandler<T> responseHandler) {
        delete(url, responseHandler, null);
    }

    /**
     * Authentication is applied before the network check, so in header mode the shared client
     * holds this key's header even when the call fails offline.
     */
    public static <T> void delete(String url,
                                  GsonHttpResponseHandler<T> responseHandler, Context context) {
        String authUrl = addOAuthToClient(url);
        if (BaseApplication.getApplication().isNetworkAvailable()) {
            client.delete(context, authUrl, responseHandler);
        } else {
            responseHandler.onFailure(new HttpResponseException(504, "504 Gateway Timeout"),
                    "网络连接不可用");
            Toast.makeText(BaseApplication.getApplication(),
                    R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void put(String url, JSONObject params,
                               GsonHttpResponseHandler<T> responseHandler) {
        put(url, params, responseHandler, null);
    }

    public static <T> void put(String url, JSONObject params,
                               GsonHttpResponseHandler<T> responseHandler, Context context) {
        // params must not be null, because its toString becomes the UTF-8 request body. An
        // encoding failure goes to the handler instead of being thrown.
        String authUrl = addOAuthToClient(url);
        if (BaseApplication.getApplication().isNetworkAvailable()) {
            StringEntity entity;
            try {
                entity = new StringEntity(params.toString(), "UTF-8");
                client.put(context, authUrl, entity, "application/json", responseHandler);
            } catch (UnsupportedEncodingException e) {
                responseHandler.onFailure(e, "编码转化异常");
            }
        } else {
            responseHandler.onFailure(new HttpResponseException(504, "504 Gateway Timeout"),
                    "网络连接不可用");
            Toast.makeText(BaseApplication.getApplication(),
                    R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void post(String url, JSONObject params,
                                GsonHttpResponseHandler<T> responseHandler) {
        post(url, params, responseHandler, null);
    }

    /**
     * Builds the body as put does and sends it with POST.
     */
    public static <T> void post(String url, JSONObject params,
                                GsonHttpResponseHandler<T> responseHandler, Context context) {
        String authUrl = addOAuthToClient(url);
        if (BaseApplication.getApplication().isNetworkAvailable()) {
            StringEntity entity;
            try {
                entity = new StringEntity(params.toString(), "utf-8");
                client.post(context, authUrl, entity, "application/json", responseHandler);
            } catch (UnsupportedEncodingException e) {
                responseHandler.onFailure(e, "编码转化异常");
            }
        } else {
            responseHandler.onFailure(new HttpResponseException(504, "504 Gateway Timeout"),
                    "网络连接不可用");
            Toast.makeText(BaseApplication.getApplication(),
                    R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void get(String url, GsonHttpResponseHandler<T> responseHandler) {
        get(url, responseHandler, false);
    }

    public static <T> void get(String url, GsonHttpResponseHandler<T> responseHandler,
                               boolean force) {
        get(url, responseHandler, force, null);
    }

    public static <T> void get(final String rowUrl, GsonHttpResponseHandler<T>
            responseHandler, boolean force, Context context) {
        String tUrl = addParameter(rowUrl, "v", VALUE_VERSION);
        final String url = addOAuthToClient(tUrl);
        responseHandler
                .setResponseInterceptor(new GsonHttpResponseHandler.ResponseInterceptor() {

                    @Override
                    public <E> void onSuccessResponse(int statusCode, Header[] headers,
                                                      E typedClass, String body) {
                        // Only 200 answers are stored, so a call with 304, such as the cache
                        // replay below, stores nothing.
                        if (statusCode == 200) {
                            if (url != null && !url.equals("") && body != null) {
                                HttpCache cache = BaseApplication.getApplication()
                                        .getHttpCache();
                                cache.set(url, body);
                            }
                        }
                    }
                });

        boolean available = BaseApplication.getApplication().isNetworkAvailable();
        // Force bypasses the cache only when online; offline, a forced call falls back to the
        // cache like an unforced one.
        if (force && available) {
            // force get from web
            FOpenLog.url("(Restful)GET WEB FORCE -->" + tUrl);
            client.get(context, url, null, responseHandler);
        } else {
            // first get cache
            HttpCache cache = BaseApplication.getApplication().getHttpCache();

            String json = cache.get(url, available);
            // A hit reaches the handler synchronously with status 304. The log shows tUrl, the URL
            // before any api_key is added.
            if (json != null) {
                // get cache data
                responseHandler.onSuccess(304, json);
                FOpenLog.url("(Restful)GET CACHE --->" + tUrl);
            } else {
                // no cache data
                if (available) {
                    // get from web
                    FOpenLog.url("(Restful)GET WEB --->" + tUrl);
                    client.get(context, url, null, responseHandler);
                } else {
                    FOpenLog.url("(Restful)HTTP TIMEOUT --->" + tUrl);
                    // The synthetic exception carries status 504, so handlers can tell this case
                    // apart from server errors by that code.
                    responseHandler.onFailure(new HttpResponseException(504, "504 Gateway Timeout"),
                            "网络连接不可用");
                    Toast.makeText(BaseApplication.getApplication(),
                            R.string.has_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Authenticates this request with the given key instead of the stored one. In header mode that
     * means replacing the Authorization header on the shared client.
     */
    public static <T> void get(final String rowUrl, String key, GsonHttpResponseHandler<T>
            responseHandler, boolean force, Context context) {
        String tUrl = addParameter(rowUrl, "v", VALUE_VERSION);
        final String url = addOAuthToClient(tUrl, key);
        // In header mode the key is not in the URL, so it goes into the cache key: one key's answer
        // is never handed to another.
        final String cacheUrl = authType == AUTH_TYPE_HEADER ? addParameter(url, "api_key", key) : url;
        responseHandler
                .setResponseInterceptor(new GsonHttpResponseHandler.ResponseInterceptor() {

                    @Override
                    public <E> void onSuccessResponse(int statusCode, Header[] headers,
                                                      E typedClass, String body) {
                        // The body is stored under cacheUrl, the same key the lookup below reads.
                        if (statusCode == 200) {
                            if (url != null && !url.equals("") && body != null) {
                                HttpCache cache = BaseApplication.getApplication()
                                        .getHttpCache();
                                cache.set(cacheUrl, body);
                            }
                        }
                    }
                });

        boolean available = BaseApplication.getApplication().isNetworkAvailable();
        if (force && available) {
            // force get from web
            Logger.i("(Restful)GET WEB FORCE - " + tUrl);
            client.get(context, url, null, responseHandler);
        } else {
            // first get cache
            HttpCache cache = BaseApplication.getApplication().getHttpCache();

            // Reads with cacheUrl rather than url, so a cached body is used only for the key it
            // was fetched with.
            String json = cache.get(cacheUrl, available);
            if (json != null) {
                // get cache data
                responseHandler.onSuccess(304, json);
                Logger.i("(Restful)GET CACHE - " + tUrl);
            } else {
                // no cache data
                if (available) {
                    // get from web
                    Logger.i("(Restful)GET WEB - " + tUrl);
                    client.get(context, url, null, responseHandler);
                } else {
                    Logger.i("(Restful)HTTP TIMEOUT - " + tUrl);
                    responseHandler.onFailure(new HttpResponseException(504, "504 Gateway Timeout"),
                            "网络连接不可用");
                    Toast.makeText(BaseApplication.getApplication(),
                            R.string.has_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Cancels the requests sent with this Context, and running ones may be interrupted.
     */
    public static void cancelRequests(Context context) {
        client.cancelRequests(context, true);
    }

    /**
     * Uses the stored key, read fresh on each call.
     */
    private static String addOAuthToClient(String url) {
        return addOAuthToClient(url, getOAuthKey());
    }

    /**
     * In header mode the URL comes back unchanged and the header is set on the shared client, so
     * it goes with every later request from that client. In query mode the client is left as is
     * and the key is appended to the URL.
     */
    private static String addOAuthToClient(String url, String key) {
        if (authType == AUTH_TYPE_HEADER) {
            client.addHeader("Authorization", "OAuth " + key);
        } else {
            url = addParameter(url, "api_key", key);
        }
        return url;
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
     * UTF-8 support is required of every Java platform, so the checked exception is rethrown
     * unchecked; spaces become '+'.
     */
    private static String encodeURI(final String SOURCE) {
        try {
            return URLEncoder.encode(SOURCE, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalArgumentException(uee);
        }
    }
}
