/*
 * Routes the push service's broadcasts by the command number in the extras. A message's payload
 * bytes become text and go to PushHelper with the task and message ids; a client id goes to
 * PushHelper as the push token. An intent without extras, and any other command, does nothing.
 */
package com.zentania.zhongkao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushConsts;
import com.zentania.zhongkao.util.PushHelper;

/**
 * Receives the push service's broadcasts: the client id, and each message.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // new String(byte[]) decodes with the platform's default charset.
                    PushHelper.onReceivePushMessage(context, new String(payload),
                            bundle.getString("taskid"), bundle.getString("messageid"));
                }
                break;
            case PushConsts.GET_CLIENTID:
                PushHelper.onGetPushToken(context, bundle.getString("clientid"));
                break;
        }
    }
}
