/*
 * Turns a response body into an object of type T with Gson and hands it down a chain of onSuccess
 * overloads, so a subclass overrides whichever one it needs. T is read from the subclass's
 * declared superclass when the handler is built. After parsing, an optional interceptor sees both
 * the object and the raw text. A parse error is sent to onFailure instead, and the finish message
 * is sent after either path.
 */
package com.daldaza.cache;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weiauto.develop.tool.FOpenLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class GsonHttpResponseHandler<T> extends AsyncHttpResponseHandler {
    private static final Gson gson = getGsonInstance();

    private static Gson getGsonInstance() {
        return new GsonBuilder().serializeNulls().create();
    }

    private ResponseInterceptor interceptor;

    public interface ResponseInterceptor {
        <T> void onSuccessResponse(int statusCode, Header[] headers, T response, String body);
    }

    private Type genericType;

    public GsonHttpResponseHandler() {
        Type superType = getClass().getGenericSuperclass();
        // The cast only succeeds when the runtime class is a subclass that names T, such as an
        // anonymous new GsonHttpResponseHandler<Foo>() {}; index 0 then gives Foo.
        genericType = ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    public void setResponseInterceptor(ResponseInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void onSuccess(T response) {}

    public void onSuccess(int statusCode) {}

    /**
     * The object-only callback runs before the status-only callback.
     */
    public void onSuccess(int statusCode, T response) {
        onSuccess(response);
        onSuccess(statusCode);
    }

    public void onSuccess(int statusCode, Header[] headers, T response) {
        onSuccess(statusCode, response);
    }

    @Override
    public void onSuccess(final int statusCode, final String responseBody) {
        onSuccess(statusCode, null, responseBody);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String responseBody) {
        FOpenLog.i(responseBody);
        String body;
        // A null or empty body is parsed as "{}", so an object type T comes back as an instance
        // with unset fields rather than null.
        if (responseBody == null || responseBody.equals("")) {
            body = "{}";
        } else {
            body = responseBody;
        }
        FOpenLog.d("wiki", "genericType--->" + genericType);
        try {
            T response = gson.fromJson(body, genericType);
            onSuccess(statusCode, headers, response);
            if (interceptor != null) interceptor.onSuccessResponse(statusCode, headers, response, body);
        } catch (JsonSyntaxException e) {
            Log.e("wiki", e.getMessage(), e);
            // The interceptor is skipped on this path, and onFailure receives the text that was
            // actually parsed.
            onFailure(e, body);
        }
        // This override does not call the parent's onSuccess, so it sends the finish message
        // itself.
        sendFinishMessage();
    }
}
