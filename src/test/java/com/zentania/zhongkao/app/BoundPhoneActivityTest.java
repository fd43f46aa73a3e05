/*
 * Tests BoundPhoneActivity in binding mode (no "from" extra) and recovery mode (FROM_LOGIN)
 * against BackendStandIn. The tests cover the digit-count gates on both buttons, server refusals
 * shown as toasts, the resend countdown, the back key once a code is sent, and an error page
 * treated as failure. The full bind is checked three ways: in the saved user, through a PushEvent
 * on the EventBus, and through a later platform login.
 */
package com.zentania.zhongkao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.google.gson.Gson;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.domain.UserResult;
import com.zentania.zhongkao.event.PushEvent;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;
import com.zentania.zhongkao.util.AppSettings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Job 7, binding a phone, and BoundPhoneActivity's gates and answers. */
public class BoundPhoneActivityTest extends AppTestCase {
    /**
     * The test object registers itself on the EventBus, and onEvent receives each posted PushEvent
     * in order.
     */
    private final List<PushEvent> mEvents = new ArrayList<PushEvent>();

    public void onEvent(PushEvent event) {
        mEvents.add(event);
    }

    /**
     * A null from leaves the extra out, which opens binding mode.
     */
    private BoundPhoneActivity open(String from) {
        Intent intent = new Intent(app(), BoundPhoneActivity.class);
        if (from != null) {
            intent.putExtra("from", from);
        }
        return launch(BoundPhoneActivity.class, intent);
    }

    @Test
    public void bindsPhoneToLoggedInUser() throws Exception {
        // A WeChat account registered without a phone, logged in.
        String name = BackendStandIn.newName();
        // Registering directly at the backend with isbind=1 and an openid, then saving the
        // returned user, logs the app in as an account without a phone.
        UserResult registered = new Gson().fromJson(BackendStandIn.post("/user/register", "uname=" + name
                + "&passwd=secret1&email=" + name + "@example.com&isbind=1&opentoken=t&openid=wx-unionid-0001"
                + "&opentype=5&openuname=wx"), UserResult.class);
        AppSettings.getInstance(app()).saveUser(registered.user);
        // Registration happens before the activity opens, so the event posted on a successful bind
        // is captured.
        EventBus.getDefault().register(this);

        BoundPhoneActivity activity = open(null);
        String mobile = BackendStandIn.newMobile();
        type(activity, R.id.etPhoneNumber, mobile);
        click(activity, R.id.btnAddUserInfo);
        // The code field wrapper appears only after the server accepts the code request. The code
        // typed next is the one the backend actually sent.
        until("code sent", () -> activity.findViewById(R.id.llPhoneValidateCodeWrapper).isShown());
        type(activity, R.id.etPhoneValidateCode, BackendStandIn.lastSmsCode(mobile));
        click(activity, R.id.btnFinish);
        // The activity finishes once the bind succeeds.
        until("bound", activity::isFinishing);
        assertEquals(mobile, AppSettings.getInstance(app()).getUser().mobile);
        assertEquals(PushEvent.PushEventType.USER_MOBILE_CHANGE_EVENT, mEvents.get(0).getType());

        // The server keeps the phone: a WeChat login now goes straight in.
        AppSettings.getInstance(app()).clearUserProfile();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btnWeixin);
        // Waits until LoginActivity has started BangActivity, skipping the binding step.
        untilStarted(login, BangActivity.class);
        assertEquals(mobile, AppSettings.getInstance(app()).getUser().mobile);
    }

    @Test
    public void getCodeNeedsElevenDigitsAndFinishSix() throws Exception {
        BoundPhoneActivity activity = open(null);
        // Ten digits keep the code button disabled and eleven enable it. Likewise, five code
        // digits keep Finish disabled and six enable it.
        type(activity, R.id.etPhoneNumber, "1380000000");
        assertFalse(activity.findViewById(R.id.btnAddUserInfo).isEnabled());
        type(activity, R.id.etPhoneNumber, "13800000000");
        assertTrue(activity.findViewById(R.id.btnAddUserInfo).isEnabled());
        type(activity, R.id.etPhoneValidateCode, "12345");
        assertFalse(activity.findViewById(R.id.btnFinish).isEnabled());
        type(activity, R.id.etPhoneValidateCode, "123456");
        assertTrue(activity.findViewById(R.id.btnFinish).isEnabled());
    }

    @Test
    public void recoveryOfUnknownNumberIsRefused() throws Exception {
        BoundPhoneActivity activity = open(BoundPhoneActivity.FROM_LOGIN);
        type(activity, R.id.etPhoneNumber, BackendStandIn.newMobile());
        click(activity, R.id.btnAddUserInfo);
        waitForToast("该手机号未注册过中考帮");
    }

    @Test
    public void numberOfAnotherUserIsTaken() throws Exception {
        // registerPhoneUser returns the number it bound, which is then offered for another
        // account.
        String taken = BackendStandIn.registerPhoneUser(BackendStandIn.newName(), "secret1");
        BoundPhoneActivity activity = open(null);
        type(activity, R.id.etPhoneNumber, taken);
        click(activity, R.id.btnAddUserInfo);
        waitForToast("手机号已被占用");
    }

    @Test
    public void resendCountsDownAndBackAsksOnceSent() throws Exception {
        BoundPhoneActivity activity = open(null);
        String mobile = BackendStandIn.newMobile();
        type(activity, R.id.etPhoneNumber, mobile);
        click(activity, R.id.btnAddUserInfo);
        Button resend = (Button) activity.findViewById(R.id.btnValidateCode);
        // The countdown starts at 59 with the resend button disabled. Once a code is out, back
        // does not close the screen.
        until("countdown", () -> "重新获取(59)".equals(resend.getText().toString()));
        assertFalse(resend.isEnabled());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The code typed always differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(activity, R.id.etPhoneValidateCode, "000000".equals(BackendStandIn.lastSmsCode(mobile)) ? "111111" : "000000");
        click(activity, R.id.btnFinish);
        waitForToast("验证码不正确");
    }

    @Test
    public void errorPageForCodeRequestCountsAsFailure() throws Exception {
        BoundPhoneActivity activity = open(null);
        // errorPage makes the code endpoint answer with an error page. The app shows the network
        // toast, hides the tip and re-enables the button.
        errorPage("/user/vip/sendcode");
        type(activity, R.id.etPhoneNumber, BackendStandIn.newMobile());
        click(activity, R.id.btnAddUserInfo);
        waitForToast(app().getString(R.string.has_no_network));
        assertFalse(activity.getStatusTip().isShowing());
        assertTrue(activity.findViewById(R.id.btnAddUserInfo).isEnabled());
    }
}
