/*
 * Pins the util package's pure helpers to fixed inputs and outputs, and checks AppUpgrade's
 * once-a-day rule. Most tests call a static method and compare its result. Tests that need a
 * context use app() or a launched activity, and read toasts, started intents and the HTTP cache
 * through Robolectric.
 */
package com.zentania.zhongkao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.AboutUsActivity;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.domain.UserResult;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 20 and the pure rules: StringUtil, Utility, ActivityUtility, TimeWatcher and AppUpgrade's day. */
public class RulesTest extends AppTestCase {

    @Test
    public void cellPhonesAndUserNames() {
        // A valid number is 11 digits starting with 1. The next three cases fail on the first
        // digit, on 10 digits and on 12 digits.
        assertTrue(StringUtil.checkCellPhone("13912345678"));
        assertFalse(StringUtil.checkCellPhone("23912345678"));
        assertFalse(StringUtil.checkCellPhone("1391234567"));
        assertFalse(StringUtil.checkCellPhone("139123456789"));
        assertFalse(StringUtil.checkCellPhone(null));
        // CheckUserName is true for a name of digits only, which registration refuses.
        assertTrue(Utility.CheckUserName("12345"));
        assertFalse(Utility.CheckUserName("abc123"));
        assertFalse(Utility.CheckUserName(""));
    }

    @Test
    public void registrationFailureMessages() {
        AboutUsActivity activity = launch(AboutUsActivity.class);
        UserResult result = new UserResult();
        // State -13 has its own text and ignores errorMsg. An unknown state such as -99 falls back
        // to errorMsg, and a null result falls back to the resource string.
        result.state = -13;
        result.errorMsg = "server text";
        StringUtil.checkFailReginUserRegularToast(activity, result);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        result.state = -99;
        StringUtil.checkFailReginUserRegularToast(activity, result);
        assertEquals("server text", ShadowToast.getTextOfLatestToast());
        StringUtil.checkFailReginUserRegularToast(activity, null);
        assertEquals(app().getString(R.string.info_add_see_user_info_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void utilityTextRules() throws Exception {
        assertTrue(Utility.isHttpUrl("看这里 http://www.example.com/a 吧"));
        assertTrue(Utility.isHttpUrl("www.example.org"));
        assertFalse(Utility.isHttpUrl("没有链接"));
        // 90061 s = 86400 + 3600 + 60 + 1, which gives one day, one hour and one minute; the
        // leftover second is not shown.
        assertEquals("1天1时1分", Utility.PaserVoteTime(90061, "%d天%d时%d分"));
        // The ideographic and ASCII spaces at both ends are removed; the ASCII spaces inside are
        // kept.
        assertEquals("中 考", Utility.trimAllSpace("　 中 考 　"));
        assertNull(Utility.trimAllSpace(null));
        // The int is read low byte first: 0xC0, 0xA8, 0x01, 0x01 give 192.168.1.1.
        assertEquals("192.168.1.1", Utility.intToInetAddress(0x0101A8C0).getHostAddress());
        assertEquals("patriarch/1.0 (android)", ActivityUtility.getUA(app()));
    }

    @Test
    public void timeWatcherMeasuresOnceFromStart() {
        // end before start returns 0, and a second end after one measurement returns 0 again, so
        // each start serves only one end.
        TimeWatcher watcher = new TimeWatcher();
        assertEquals(0, watcher.end());
        watcher.start();
        assertTrue(watcher.end() >= 0);
        assertEquals(0, watcher.end());
    }

    @Test
    public void browserGetsAnHttpAddress() {
        ActivityUtility.startBrowser(app(), "www.example.com");
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());
        ActivityUtility.startBrowser(app(), "");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void upgradeIsCheckedOnceADayUnlessForced() throws Exception {
        AboutUsActivity activity = launch(AboutUsActivity.class);
        AppSettings.getInstance(app()).markUpgradeToday();
        long before = BackendStandIn.requests("/user/version/android");
        new AppUpgrade(activity).getUpgrade(false);
        // Gives a background request time to happen, so the unchanged count shows that the
        // unforced check was skipped for today.
        Thread.sleep(300);
        assertEquals(before, BackendStandIn.requests("/user/version/android"));
        new AppUpgrade(activity).getUpgrade(true);
        // The answer is cached once AppUpgrade has handled it.
        until("forced check", () -> app().getHttpCache()
                .get("https://mp.service.example/user/version/android?tid=12&cache=7200", false) != null);
        // Exactly one request is made: the forced check ignores today's mark.
        assertEquals(before + 1, BackendStandIn.requests("/user/version/android"));
    }

    @Test
    public void pixelsToDipsAndEmptyClipboard() {
        RuntimeEnvironment.setQualifiers("xhdpi");
        // xhdpi is a density of 2, so 100 px is 50 dp.
        assertEquals(50, Utility.pixsToDips(app(), 100));
        // An empty clipboard gives an empty string even when the second argument is null.
        assertEquals("", Utility.getClipbroad(app(), null));
        Utility.copyToClipbroad(app(), "中考");
        assertEquals("中考", Utility.getClipbroad(app(), null));
    }

    @Test
    public void userWithRoleIntroSerializes() throws Exception {
        UserItem user = new UserItem();
        user.vintro = new UserItem.Vintro();
        user.vintro.role = "老师";
        // This passes only if writeObject does not throw, which needs both UserItem and its Vintro
        // to be Serializable.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(user);
    }
}
