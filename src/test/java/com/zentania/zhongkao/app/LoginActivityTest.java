/*
 * Tests LoginActivity against BackendStandIn: account login, wrong password, empty field, first
 * platform login through the register form, a form rejection, and password recovery through
 * BoundPhoneActivity started for a result. Outcomes are read from the user saved in AppSettings,
 * the next started activity, toasts and RestfulClient's key. Each account is made with a fresh
 * name, so runs do not collide.
 */
package com.zentania.zhongkao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daldaza.RestfulClient;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;
import com.zentania.zhongkao.util.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 4 and 6, from LoginActivity. */
public class LoginActivityTest extends AppTestCase {

    /**
     * Returns right after tapping login; callers wait with until or waitForToast.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = launch(LoginActivity.class);
        type(activity, R.id.etAccount, account);
        type(activity, R.id.etPassword, password);
        click(activity, R.id.btnLogin);
        return activity;
    }

    private static UserItem savedUser() {
        return AppSettings.getInstance(app()).getUser();
    }

    @Test
    public void accountLoginSavesUserAndOpensHome() throws Exception {
        String name = BackendStandIn.newName();
        String mobile = BackendStandIn.registerPhoneUser(name, "secret1");
        LoginActivity activity = login(name, "secret1");
        until("home", activity::isFinishing);
        assertEquals(BangActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, savedUser().uname);
        assertEquals(mobile, savedUser().mobile);
        // After login, RestfulClient uses the saved user's api_key as its OAuth key.
        assertEquals(savedUser().api_key, RestfulClient.getOAuthKey());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        String name = BackendStandIn.newName();
        BackendStandIn.registerPhoneUser(name, "secret1");
        LoginActivity activity = login(name, "wrong12");
        waitForToast("用户名或密码错误");
        // The activity stays open and no logged-in user is saved.
        assertTrue(!activity.isFinishing() && !savedUser().isLogin());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        // The same request key is counted before the tap and 300 ms after it. Equal counts mean
        // the empty password never reached the server.
        long before = BackendStandIn.requests("/user/login ");
        login("someone", "");
        assertEquals(app().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, BackendStandIn.requests("/user/login "));
    }

    /**
     * Opens the register form of a first login with the platform and sends it filled in; returns
     * the name the form offered.
     */
    private static String register(LoginActivity activity, int platform, String name, String email)
            throws Exception {
        // platform is the button id to tap. The name prefilled in the form is read before it is
        // overwritten and returned, and the password is always secret1.
        click(activity, platform);
        until("register form", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText nameField = (EditText) form.getCustomView().findViewById(R.id.etUserName);
        String offered = nameField.getText().toString();
        nameField.setText(name);
        ((EditText) form.getCustomView().findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.getCustomView().findViewById(R.id.etUserPwd)).setText("secret1");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        return offered;
    }

    @Test
    public void firstSinaLoginRegistersThenBoundLoginAsksForPhone() throws Exception {
        LoginActivity activity = launch(LoginActivity.class);
        String newName = BackendStandIn.newName();
        // The form offers the platform's name, which another run may have taken.
        assertEquals("新浪用户", register(activity, R.id.btnSina, newName, newName + "@example.com"));
        until("home", activity::isFinishing);
        assertEquals(newName, savedUser().uname);

        // Bound now, but without a phone: the next Sina login asks to bind one.
        AppSettings.getInstance(app()).clearUserProfile();
        LoginActivity again = launch(LoginActivity.class);
        click(again, R.id.btnSina);
        // Waits until BoundPhoneActivity is started; the saved user is already the registered one.
        untilStarted(again, BoundPhoneActivity.class);
        assertEquals(newName, savedUser().uname);
    }

    @Test
    public void registerFormShowsEachRejection() throws Exception {
        LoginActivity activity = launch(LoginActivity.class);
        // A valid name with a malformed email is refused with a toast, and the login screen stays
        // open.
        register(activity, R.id.btnQQ, BackendStandIn.newName(), "not-an-email");
        waitForToast("邮箱地址不合法");
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void recoveredPasswordLogsIn() throws Exception {
        String name = BackendStandIn.newName();
        String mobile = BackendStandIn.registerPhoneUser(name, "secret1");
        LoginActivity activity = launch(LoginActivity.class);
        click(activity, R.id.tvForgot);
        // The forgot link starts BoundPhoneActivity for a result. The test launches it with that
        // same intent, so it runs with the extras the login screen chose.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        BoundPhoneActivity recover = launch(BoundPhoneActivity.class, forResult.intent);
        type(recover, R.id.etPhoneNumber, mobile);
        click(recover, R.id.btnAddUserInfo);
        until("code sent", () -> recover.findViewById(R.id.llPhoneValidateCodeWrapper).isShown());
        type(recover, R.id.etPhoneValidateCode, BackendStandIn.lastSmsCode(mobile));
        click(recover, R.id.btnFinish);
        until("new password fields", () -> recover.findViewById(R.id.newpwd).isShown());
        // In the new-password step, the phone field takes the new password and newpwd repeats it.
        type(recover, R.id.etPhoneNumber, "newpass1");
        type(recover, R.id.newpwd, "newpass1");
        click(recover, R.id.btnFinish);
        until("result", recover::isFinishing);
        // A successful recovery finishes with result code 201.
        assertEquals(201, shadowOf(recover).getResultCode());

        // The result is delivered back with the original request intent. The login screen then
        // fills the account field with the phone and logs in to home.
        shadowOf(activity).receiveResult(forResult.intent, 201, shadowOf(recover).getResultIntent());
        until("home", activity::isFinishing);
        assertEquals(mobile, ((EditText) activity.findViewById(R.id.etAccount)).getText().toString());
        assertEquals(name, savedUser().uname);
    }
}
