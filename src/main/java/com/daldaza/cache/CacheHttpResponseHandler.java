/*
 * Saves the body of each successful response into the application's HTTP cache under the URL
 * passed to the constructor or to setCacheUrl; failures go to the parent handler unchanged.
 */
package com.daldaza.cache;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldaza.BaseApplication;

import org.apache.http.Header;

public class CacheHttpResponseHandler extends AsyncHttpResponseHandler {

    private String url;
    private BaseApplication app = BaseApplication.getApplication();

    public CacheHttpResponseHandler() {
    }

    public CacheHttpResponseHandler(String url) {
        setCacheUrl(url);
    }

    public void setCacheUrl(String url) {
        this.url = url;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // The parent's success handling runs first either way; the body is only cached when a
        // non-empty URL has been set and the body is not null.
        if (url != null && !url.equals("") && responseBody != null) {
            app.getHttpCache().set(url, responseBody);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
    }

}
