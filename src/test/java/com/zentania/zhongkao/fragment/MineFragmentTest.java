/*
 * Covers the "mine" tab of BangActivity: the name and area line, the avatar, the notification
 * switch, About Us and logout. registerAndSave registers a fresh phone user directly with the
 * server, saves it as the logged-in user through AppSettings and waits for the push client id. The
 * server logs that id as the token, next to the uid, on the app's token requests. Tests then
 * launch BangActivity and wait on the server's request log or the app's HTTP cache for the
 * background calls to finish. The switch test runs SettingService itself, because Robolectric only
 * records the services an app starts.
 */
package com.zentania.zhongkao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daldaza.RestfulClient;
import com.google.gson.Gson;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.AboutUsActivity;
import com.zentania.zhongkao.app.BangActivity;
import com.zentania.zhongkao.app.LoginActivity;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.domain.UserResult;
import com.zentania.zhongkao.setting.SettingService;
import com.zentania.zhongkao.setting.UserSetManager;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;
import com.zentania.zhongkao.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10 to 13: the "mine" tab, its notification switch, About Us and logout. */
public class MineFragmentTest extends AppTestCase {
    /**
     * The user as the server returned it at registration; its uid and api_key are matched against
     * the app's requests.
     */
    private UserItem mUser;
    /**
     * The push client id that the app sends to the server as its token.
     */
    private String mToken;

    private void registerAndSave() throws Exception {
        String name = BackendStandIn.newName();
        String mobile = BackendStandIn.newMobile();
        // Asking for a code first makes the server log one that lastSmsCode can read for the
        // registration request.
        BackendStandIn.post("/user/vip/sendcode", "mobile=" + mobile + "&type=5");
        mUser = new Gson().fromJson(BackendStandIn.post("/user/register/mobileReg", "uname=" + name
                + "&passwd=secret1&mobile=" + mobile + "&chkcode=" + BackendStandIn.lastSmsCode(mobile)),
                UserResult.class).user;
        // The grade is set before saving, so the screen has a grade to show on the area line.
        mUser.grade = "初三";
        AppSettings.getInstance(app()).saveUser(mUser);
        // Called after saving the user, so the waits below look for token requests tied to this
        // user.
        mToken = pushClientId();
    }

    private BangActivity home() throws Exception {
        registerAndSave();
        return launch(BangActivity.class);
    }

    private static CheckBox notificationSwitch(BangActivity activity) {
        // The switch is the check box inside the thread_reply_layout row, and clicking the row is
        // what toggles it.
        return (CheckBox) activity.findViewById(R.id.thread_reply_layout).findViewById(R.id.set_checkbox);
    }

    @Test
    public void showsUserAvatarAndServerSwitch() throws Exception {
        registerAndSave();
        // The switch shows the copy of the server's flag kept from its last answer.
        UserSetManager.getInstance(app()).setReceiveMessageNotification(false, true);
        BangActivity activity = launch(BangActivity.class);
        assertEquals(mUser.uname, ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("北京 初三", ((TextView) activity.findViewById(R.id.addr)).getText().toString());
        assertFalse(notificationSwitch(activity).isChecked());
        // The server logs the token fetch with both user and token, so a match proves the request
        // came from this user's session.
        until("server's answer", () -> BackendStandIn.requests("zhongkao/token/get/ user=" + mUser.uid + " token=" + mToken) > 0);
        // The avatar is asked for with the user's OAuth key, and shown once it comes.
        ImageView avatar = (ImageView) activity.findViewById(R.id.icon);
        // The drawable showing before the download is kept so the wait can tell when the avatar
        // has replaced it.
        Object loading = avatar.getDrawable();
        // The avatar path carries the icon size in pixels, so the same dimension builds the
        // expected request.
        int size = app().getResources().getDimensionPixelSize(R.dimen.bang_icon_size);
        until("avatar", () -> BackendStandIn.requests("/atth/u/" + mUser.uid + "_" + size + ".png user=" + mUser.uid) > 0
                && avatar.getDrawable() != loading);
    }

    @Test
    public void toggledSwitchReachesServerThroughSettingService() throws Exception {
        BangActivity activity = home();
        // The server's answer has been handled once it is in the HTTP cache.
        String get = "https://api.exam-app.example/zhongkao/token/get/?token=" + mToken + "&v=4.2";
        until("server's answer", () -> app().getHttpCache().get(get, false) != null);
        assertTrue(notificationSwitch(activity).isChecked());
        // The click changes the local value at once, before anything reaches the server.
        activity.findViewById(R.id.thread_reply_layout).performClick();
        assertFalse(UserSetManager.getInstance(app()).isReceiveMessageNotification());

        // The toggle started SettingService; run it as Android would.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(SettingService.class.getName(), started.getComponent().getClassName());
        // Runs the service with flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(SettingService.class, started).create().startCommand(0, 1);
        // The override under local_<uid> is removed once the server has accepted the value, so its
        // absence means the sync has finished.
        until("server store", () -> !app().getSharedPreferences("local_" + mUser.uid, 0)
                .contains(UserSetManager.KEY_SYSTEM_NOTIFICATION));
        assertFalse(UserSetManager.getInstance(app()).isReceiveMessageNotification());
        // Asks the server directly, outside the app, to confirm that it stored the flag as false.
        assertTrue(BackendStandIn.post("/zhongkao/token/get/", "token=" + mToken).contains("\"remindflag\":false"));
    }

    @Test
    public void aboutUsShowsVersionAndClosesOnEdgeSwipe() throws Exception {
        BangActivity activity = home();
        activity.findViewById(R.id.about_us_layout).performClick();
        AboutUsActivity about = follow(activity, AboutUsActivity.class);
        assertEquals("1.0 for Android", ((TextView) about.findViewById(R.id.text)).getText().toString());
        long t = SystemClock.uptimeMillis();
        // The touch goes down 2 px from the left edge and lifts 398 px to the right, which counts
        // as an edge swipe; the touch going down alone must not close the screen.
        about.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        assertFalse(about.isFinishing());
        about.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 310, 0));
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoutClearsEverythingAndReturnsToLogin() throws Exception {
        BangActivity activity = home();
        // The quit row asks first in a dialog, and only its positive button logs out.
        activity.findViewById(R.id.app_quit_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        until("logged out", activity::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppSettings.getInstance(app()).getUser().isLogin());
        // The REST client must no longer hold the logged-out user's key.
        assertNotSame(mUser.api_key, RestfulClient.getOAuthKey());
        // Exactly one offline request for this user and token is logged, so logout tells the
        // server once.
        assertEquals(1, BackendStandIn.requests("zhongkao/token/offline/ user=" + mUser.uid + " token=" + mToken));
    }
}
