/*
 * Checks the rules UserSetManager keeps for one saved user with uid 21, whose settings sit in
 * preferences named after the uid: local_21 holds local overrides and task_21 holds queued server
 * tasks. A setter whose second argument is true writes the server copy, while false makes a local
 * change. A local change that differs from the server copy is queued and starts SettingService. A
 * change back to the server value drops it from the queue. markTaskFinish moves finished overrides
 * into the server copy.
 */
package com.zentania.zhongkao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zentania.zhongkao.testing.AppTestCase;

import org.junit.Test;

/** The rules UserSetManager keeps between the server copy, the local override and the queue. */
public class UserSetManagerTest extends AppTestCase {

    private UserSetManager manager() {
        // Saving user 21 as logged in fixes the preference names that queued() and the assertions
        // read.
        saveUser("21", "settings", "key-21");
        return UserSetManager.getInstance(app());
    }

    private static boolean queued(String key) {
        // A key is queued when the task preferences of user 21 contain it.
        return app().getSharedPreferences("task_21", 0).contains(key);
    }

    @Test
    public void localOverrideWinsUntilItEqualsServer() {
        UserSetManager manager = manager();
        // With nothing stored the notification flag reads true and is reported as not existing.
        assertTrue(manager.isReceiveMessageNotification());
        assertFalse(manager.isExistsReceiveMessageNotification());
        // With no server value, a change goes straight to the server copy.
        manager.setReceiveMessageNotification(true, false);
        assertTrue(manager.isExistsReceiveMessageNotification());
        // Nothing was queued, so no service was started.
        assertTrue(shadowOf(app()).getNextStartedService() == null);

        manager.setReceiveMessageNotification(false, false);
        assertFalse(manager.isReceiveMessageNotification());
        assertTrue(queued(UserSetManager.KEY_SYSTEM_NOTIFICATION));
        assertEquals(SettingService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        manager.setReceiveMessageNotification(true, false);
        assertTrue(manager.isReceiveMessageNotification());
        // The value now equals the server copy again, so its queue entry is gone.
        assertFalse(queued(UserSetManager.KEY_SYSTEM_NOTIFICATION));
    }

    @Test
    public void markTaskFinishMovesOnlyItsTasksToServer() {
        UserSetManager manager = manager();
        manager.setReceiveThreadReply(true, true);
        manager.setReceiveThreadReply(false, false);
        // An unrelated queued entry checks that finishing a task removes only that task's keys.
        app().getSharedPreferences("task_21", 0).edit().putString("other", "OTHER").commit();
        // An unknown task name leaves the queue as it is.
        manager.markTaskFinish("OTHER_TASK");
        assertTrue(queued(UserSetManager.KEY_THREAD_REPLY));

        // Finishing the ASYNC task clears the queued key and the local override, and the
        // override's false value becomes the server copy.
        manager.markTaskFinish(SettingService.REQUEST_TYPE.ASYNC.name());
        assertFalse(queued(UserSetManager.KEY_THREAD_REPLY));
        assertTrue(queued("other"));
        assertFalse(app().getSharedPreferences("local_21", 0).contains(UserSetManager.KEY_THREAD_REPLY));
        assertFalse(manager.isReceiveThreadReply());
    }

    @Test
    public void serverSyncKeepsTheOverride() {
        UserSetManager manager = manager();
        manager.setReceiveMessageNotification(true, true);
        manager.setReceiveMessageNotification(false, false);
        manager.setReceiveMessageNotification(true, true);
        // A server value that arrives while an override is pending does not replace it, so the
        // override's false still wins.
        assertFalse(manager.isReceiveMessageNotification());
    }
}
