/*
 * Login screen: a typed account and password go to LoginUtil.JzbLogin, each third-party button
 * starts LoginUtil.OauthLogin with this activity as its bind-check listener, and the register and
 * forgot links open their own screens. Successful logins here save the user in AppSettings and
 * call goHome, which opens BangActivity and closes this screen. mPlatform carries the chosen
 * platform from an OauthClick to a later onNotInfo registration. onResume leaves at once whenever
 * the saved user is logged in.
 */
package com.zentania.zhongkao.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.IConstant_Parameters;
import com.zentania.zhongkao.Interfaces;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.login.RegPhoneUserActivity;
import com.zentania.zhongkao.domain.RegisterItem;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.setting.UserSetManager;
import com.zentania.zhongkao.util.AppSettings;
import com.zentania.zhongkao.util.DialogFactory;
import com.zentania.zhongkao.util.LoginUtil;
import com.daldaza.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录: account and password, Sina/QQ/WeChat, phone registration and password recovery. A saved
 * logged-in user goes straight on to BangActivity.
 */
public class LoginActivity extends BaseActivity implements Interfaces.OnCheckIsBinderListener, IConstant_Parameters {
    /** Request and result code of BoundPhoneActivity's password recovery. */
    private static final int REQUEST_FIND_PWD = 201;

    private EditText mAccount;
    private EditText mPassword;
    /** The third-party platform of the last Sina/QQ/WeChat login: sina, qq or weixin. */
    private String mPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title and the findViewById calls below.
        setContentView(R.layout.activity_login);
        // The settings manager stays bound to the uid it was made for, and the user is about to
        // change.
        UserSetManager.reset();
        setAppTitle();
        sendView("登录");
        mAccount = (EditText) findViewById(R.id.etAccount);
        mPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Each button carries its SHARE_MEDIA and the matching platform name, which the click
        // stores in mPlatform.
        findViewById(R.id.btnSina).setOnClickListener(new OauthClick(SHARE_MEDIA.SINA, SINA_LOGIN));
        findViewById(R.id.btnQQ).setOnClickListener(new OauthClick(SHARE_MEDIA.QZONE, QQ_LOGIN));
        findViewById(R.id.btnWeixin).setOnClickListener(new OauthClick(SHARE_MEDIA.WEIXIN, WEIXIN_LOGIN));
        findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegPhoneUserActivity.makeIntentStart(LoginActivity.this, RegPhoneUserActivity.mFromLogin);
            }
        });
        findViewById(R.id.tvForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result coming back with REQUEST_FIND_PWD as both codes is handled in
                // onActivityResult.
                BoundPhoneActivity.makeIntentStart(LoginActivity.this, BoundPhoneActivity.FROM_LOGIN, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On start, and each time this screen comes back to the front.
        if (AppSettings.getInstance(this).getUser().isLogin()) {
            goHome();
        }
    }

    @Override
    public void setAppTitle() {
        super.setAppTitle();
        mApptitle.setAsHomeTitle(R.string.login_title, 0);
        // A null listener leaves the title with no click action on this screen.
        mApptitle.setOnTitleClickListener(null);
    }

    /**
     * Checks fields locally, shows progress, then asks JzbLogin; the callback always hides
     * progress first, then a null item means no network, state above 0 means success, and 0 or
     * below shows the server's errorMsg.
     */
    private void login() {
        String account = mAccount.getText().toString().trim();
        // Only the account is trimmed; the password is sent as typed.
        String password = mPassword.getText().toString();
        // An account of only spaces counts as empty after the trim; either empty field stops here
        // without a request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toastMsg(getString(R.string.login_empty), Toast.LENGTH_SHORT);
            return;
        }
        getStatusTip().showProgress();
        LoginUtil.JzbLogin(account, password, new LoginUtil.LoginCallBack<RegisterItem>() {
            @Override
            public void callBack(RegisterItem item) {
                getStatusTip().hideProgress();
                if (item == null) {
                    toastMsg(getString(R.string.has_no_network), Toast.LENGTH_SHORT);
                } else if (item.state > 0) {
                    AppSettings.getInstance(LoginActivity.this).saveUser(item.res);
                    goHome();
                } else {
                    toastMsg(item.errorMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void goHome() {
        BangApplication.getInstance().goActivity(this, BangActivity.class);
        // Finishing after starting BangActivity keeps this screen off the back stack.
        finish();
    }

    /**
     * Bound without a phone yet (user given): bind one. Not bound (no user): register an account
     * bound to the platform's, with the platform's name filled in.
     */
    @Override
    public void onNotInfo(UserItem userItem, String bind_name) {
        // A user without a phone goes to BoundPhoneActivity with a null origin and false, unlike
        // the forgot link's FROM_LOGIN and true.
        if (userItem != null) {
            BoundPhoneActivity.makeIntentStart(this, null, false);
            return;
        }
        // The form fields are read only when confirm is pressed; the name field is prefilled after
        // the dialog is built and before it shows.
        final MaterialDialog dialog = DialogFactory.customOverAll(this, R.layout.dialog_bind_register, false,
                getString(R.string.bind_register_confirm), getString(R.string.cancel),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        View form = dialog.getCustomView();
                        String username = ((EditText) form.findViewById(R.id.etUserName)).getText().toString().trim();
                        String email = ((EditText) form.findViewById(R.id.etEmail)).getText().toString().trim();
                        String password = ((EditText) form.findViewById(R.id.etUserPwd)).getText().toString();
                        // mPlatform from the last OauthClick tags the new account; only the
                        // success listener is given, and success saves the user and goes home.
                        LoginUtil.doRegisterUser(LoginActivity.this, email, password, username,
                                new Interfaces.onSuccessListener<UserItem>() {
                                    @Override
                                    public void onSuccess(UserItem user) {
                                        AppSettings.getInstance(LoginActivity.this).saveUser(user);
                                        goHome();
                                    }
                                }, null, null, mPlatform);
                    }
                });
        ((EditText) dialog.getCustomView().findViewById(R.id.etUserName)).setText(bind_name);
        dialog.show();
    }

    @Override
    public void onNotBind(String id_card, String bind_name) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal REQUEST_FIND_PWD and data must be present; the recovered phone and
        // password fill the form and login() runs with its usual empty-field check.
        if (requestCode == REQUEST_FIND_PWD && resultCode == REQUEST_FIND_PWD && data != null) {
            mAccount.setText(data.getStringExtra("phonenum"));
            mPassword.setText(data.getStringExtra("pwd"));
            login();
        }
    }

    private class OauthClick implements View.OnClickListener {
        private final SHARE_MEDIA mMedia;
        private final String mName;

        OauthClick(SHARE_MEDIA media, String name) {
            mMedia = media;
            mName = name;
        }

        @Override
        public void onClick(View v) {
            // Stored before OauthLogin starts, so a later onNotInfo registers with the platform
            // the user picked.
            mPlatform = mName;
            LoginUtil.OauthLogin(LoginActivity.this, BangApplication.getInstance().getUMSocialService(), mMedia,
                    LoginActivity.this);
        }
    }
}
