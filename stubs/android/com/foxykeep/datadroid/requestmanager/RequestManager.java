/*
 * Replacement for DataDroid's RequestManager (com.foxykeep.datadroid), which no registry here
 * serves. execute starts the RequestService with the request; the service reports the outcome
 * back here, on the main thread, to the request's listener.
 */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.RequestService;

public class RequestManager {
    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);
    }

    private final Context mContext;
    private final Class<? extends RequestService> mService;

    public RequestManager(Context context, Class<? extends RequestService> service) {
        mContext = context.getApplicationContext();
        mService = service;
    }

    /**
     * Every call starts the service anew. DataDroid's RequestManager instead attaches the listener
     * to a matching request that is already running.
     */
    public void execute(final Request request, final RequestListener listener) {
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (listener == null) {
                    return;
                }
                switch (resultCode) {
                    case RequestService.SUCCESS_CODE:
                        listener.onRequestFinished(request, resultData);
                        break;
                    case RequestService.ERROR_TYPE_DATA:
                        listener.onRequestDataError(request);
                        break;
                    case RequestService.ERROR_TYPE_CUSTOM:
                        listener.onRequestCustomError(request, resultData);
                        break;
                    default:
                        listener.onRequestConnectionError(request,
                                resultData.getInt(RequestService.EXTRA_STATUS_CODE));
                        break;
                }
            }
        };
        Intent intent = new Intent(mContext, mService);
        intent.putExtra(RequestService.EXTRA_REQUEST, request);
        intent.putExtra(RequestService.EXTRA_RECEIVER, receiver);
        mContext.startService(intent);
    }
}
