/*
 * Delivers broadcasts shaped like the push SDK's to the app's receiver: a client-id command and
 * message payloads. Both go through broadcast(), which sets the SDK action and this package and
 * then idles the main looper, so the receiver has run before any assertion. Notifications are read
 * back from Robolectric's shadow NotificationManager. The notification switch in UserSetManager
 * decides whether a valid message is shown.
 */
package com.zentania.zhongkao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.zentania.zhongkao.setting.UserSetManager;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;
import com.zentania.zhongkao.util.AppSettings;

import org.junit.Test;

import java.util.List;

/** Jobs 15 and 16: the push service's broadcasts to the app's receiver. */
public class PushReceiverTest extends AppTestCase {

    /**
     * setPackage limits delivery to this app. sendBroadcast only queues the intent, so the idle is
     * what actually runs the receiver.
     */
    private static void broadcast(Intent intent) {
        intent.setAction(PushManager.ACTION);
        intent.setPackage(app().getPackageName());
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The payload is sent as the bytes of the given text, together with fixed task and message
     * ids.
     */
    private static void message(String payload) {
        Intent intent = new Intent();
        intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
        intent.putExtra("payload", payload.getBytes());
        intent.putExtra("taskid", "task-1");
        intent.putExtra("messageid", "msg-1");
        broadcast(intent);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void clientIdIsStoredAndSentToServer() throws Exception {
        pushClientId();
        Intent intent = new Intent();
        intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
        intent.putExtra("clientid", "cid-job-15");
        broadcast(intent);
        assertEquals("cid-job-15", AppSettings.getInstance(app()).getGeTuiClientId());
        // The upload is awaited by polling rather than asserted at once. Exactly one request
        // carrying the new id is expected.
        until("sent", () -> BackendStandIn.requests("api.app-server.example/zhongkao/token/async/ user=- token=cid-job-15") == 1);
    }

    @Test
    public void messageNotifiesOnlyWhileSwitchIsOn() throws Exception {
        // A valid payload has a numeric id string and a summary. The summary becomes the
        // notification text under a fixed title, and the notification carries a content intent.
        message("{\"id\":\"12\",\"summary\":\"志愿填报开始了\"}");
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("家长帮", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("志愿填报开始了", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(shown.contentIntent).getSavedIntent() != null);

        // With the switch off, a further valid message adds nothing, so the count stays at 1.
        UserSetManager.getInstance(app()).setReceiveMessageNotification(false, true);
        message("{\"id\":\"13\",\"summary\":\"off\"}");
        assertEquals(1, notifications().size());
    }

    @Test
    public void badPayloadIsDropped() throws Exception {
        // Both a non-JSON payload and a non-numeric id are dropped without any notification.
        message("not json");
        message("{\"id\":\"abc\",\"summary\":\"bad id\"}");
        assertEquals(0, notifications().size());
    }
}
