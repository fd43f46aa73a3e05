/*
 * Joins the message bodies of an incoming SMS broadcast and, if a run of exactly six digits
 * appears, posts it on the default EventBus as an SMSCODE_EVENT.
 */
package com.zentania.zhongkao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.zentania.zhongkao.event.PushEvent;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts the 6-digit code of an incoming SMS as SMSCODE_EVENT, for the registration screen.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * The lookarounds stop a match inside a longer number: "code 123456." matches, "1234567" does
     * not.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        // A long SMS arrives as several PDUs; joining their bodies in order lets a code be found
        // across parts.
        for (Object pdu : pdus) {
            body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
        }
        Matcher matcher = CODE.matcher(body);
        // Only the first six-digit run is posted.
        if (matcher.find()) {
            EventBus.getDefault().post(new PushEvent(PushEvent.PushEventType.SMSCODE_EVENT, matcher.group()));
        }
    }
}
