/*
 * Replacement for DataDroid's RequestService (com.foxykeep.datadroid), which no registry here
 * serves. Each request runs the Operation that getOperationForType returns on one worker thread
 * without a Looper; its outcome goes back through the request's ResultReceiver, and the service
 * stops itself when no request is left.
 */
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestService extends Service {
    public static final String EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    public static final String EXTRA_STATUS_CODE = "com.foxykeep.datadroid.extra.statusCode";
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_TYPE_CONNEXION = 1;
    public static final int ERROR_TYPE_DATA = 2;
    public static final int ERROR_TYPE_CUSTOM = 3;

    public interface Operation {
        Bundle execute(android.content.Context context, Request request)
                throws ConnectionException, DataException, CustomRequestException;
    }

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private int mPending;

    public abstract Operation getOperationForType(int requestType);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        synchronized (this) {
            mPending++;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                Request request = (Request) intent.getSerializableExtra(EXTRA_REQUEST);
                ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
                int resultCode;
                Bundle result = null;
                try {
                    result = getOperationForType(request.getRequestType()).execute(RequestService.this, request);
                    resultCode = SUCCESS_CODE;
                } catch (ConnectionException e) {
                    resultCode = ERROR_TYPE_CONNEXION;
                    result = new Bundle();
                    result.putInt(EXTRA_STATUS_CODE, e.getStatusCode());
                } catch (DataException e) {
                    resultCode = ERROR_TYPE_DATA;
                } catch (CustomRequestException e) {
                    // Reported with null data here. DataDroid's service fills this Bundle from its
                    // onCustomRequestException hook, and this stub has no counterpart.
                    resultCode = ERROR_TYPE_CUSTOM;
                }
                if (receiver != null) {
                    receiver.send(resultCode, result);
                }
                synchronized (RequestService.this) {
                    if (--mPending == 0) {
                        stopSelf();
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
