package com.zentania.zhongkao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        assertEquals(savedUser().api_key, RestfulClient.getOAuthKey());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        String name = BackendStandIn.newName();
        BackendStandIn.registerPhoneUser(name, "secret1");
        LoginActivity activity = login(name, "wrong12");
        waitForToast("用户名或密码错误");
        assertTrue(!activity.isFinishing() && !savedUser().isLogin());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        long before = BackendStandIn.requests("/user/login ");
        login("someone", "");
        assertEquals(app().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, BackendStandIn.requests("/user/login "));
    }

    @Test
    public void firstSinaLoginRegistersThenBoundLoginAsksForPhone() throws Exception {
        LoginActivity activity = launch(LoginActivity.class);
        click(activity, R.id.btnSina);
        until("register form", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) form.getCustomView().findViewById(R.id.etUserName);
        // The form comes filled with the platform's name, which another run may have taken.
        assertEquals("新浪用户", name.getText().toString());
        String newName = BackendStandIn.newName();
        name.setText(newName);
        ((EditText) form.getCustomView().findViewById(R.id.etEmail)).setText(newName + "@example.com");
        ((EditText) form.getCustomView().findViewById(R.id.etUserPwd)).setText("secret1");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        until("home", activity::isFinishing);
        assertEquals(newName, savedUser().uname);

        // Bound now, but without a phone: the next Sina login asks to bind one.
        AppSettings.getInstance(app()).clearUserProfile();
        LoginActivity again = launch(LoginActivity.class);
        click(again, R.id.btnSina);
        until("phone binding", () -> {
            Intent next = shadowOf(again).peekNextStartedActivity();
            return next != null && BoundPhoneActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(newName, savedUser().uname);
    }

    @Test
    public void registerFormShowsEachRejection() throws Exception {
        LoginActivity activity = launch(LoginActivity.class);
        click(activity, R.id.btnQQ);
        until("register form", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.getCustomView().findViewById(R.id.etUserName)).setText(BackendStandIn.newName());
        ((EditText) form.getCustomView().findViewById(R.id.etEmail)).setText("not-an-email");
        ((EditText) form.getCustomView().findViewById(R.id.etUserPwd)).setText("secret1");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("邮箱地址不合法");
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void recoveredPasswordLogsIn() throws Exception {
        String name = BackendStandIn.newName();
        String mobile = BackendStandIn.registerPhoneUser(name, "secret1");
        LoginActivity activity = launch(LoginActivity.class);
        click(activity, R.id.tvForgot);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        BoundPhoneActivity recover = launch(BoundPhoneActivity.class, forResult.intent);
        type(recover, R.id.etPhoneNumber, mobile);
        click(recover, R.id.btnAddUserInfo);
        until("code sent", () -> recover.findViewById(R.id.llPhoneValidateCodeWrapper).isShown());
        type(recover, R.id.etPhoneValidateCode, BackendStandIn.lastSmsCode(mobile));
        click(recover, R.id.btnFinish);
        until("new password fields", () -> recover.findViewById(R.id.newpwd).isShown());
        type(recover, R.id.etPhoneNumber, "newpass1");
        type(recover, R.id.newpwd, "newpass1");
        click(recover, R.id.btnFinish);
        until("result", recover::isFinishing);
        assertEquals(201, shadowOf(recover).getResultCode());

        shadowOf(activity).receiveResult(forResult.intent, 201, shadowOf(recover).getResultIntent());
        until("home", activity::isFinishing);
        assertEquals(mobile, ((EditText) activity.findViewById(R.id.etAccount)).getText().toString());
        assertEquals(name, savedUser().uname);
    }
}
