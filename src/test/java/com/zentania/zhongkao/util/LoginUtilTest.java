/*
 * Drives LoginUtil against BackendStandIn and checks what reaches the caller. Each test passes the
 * same listener, which copies its callback arguments into fields. The asserts then read those
 * fields, the user saved in AppSettings and the latest toast. updateUserInfo is covered on
 * success, for a rejected user and offline. OauthLogin's bind check is covered with an empty
 * WeChat profile and with an error answer.
 */
package com.zentania.zhongkao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.LoginActivity;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.domain.UserResult;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Job 17, LoginUtil.updateUserInfo, and LoginUtil's other branches. */
public class LoginUtilTest extends AppTestCase {
    /**
     * These fields are boxed and stay null until a callback sets them, so null means the listener
     * has not fired. JUnit builds a new test instance for each test, so every test starts with all
     * three null.
     */
    private UserItem mUser;
    private Integer mFailCode;
    private Boolean mShowError;

    /**
     * This listener has no logic of its own: success and failure only record their arguments for
     * the asserts.
     */
    private final LoginUtil.OnUserUpdateEventListener mListener = new LoginUtil.OnUserUpdateEventListener() {
        @Override
        public void onSuccessEvent(UserItem user) {
            mUser = user;
        }

        @Override
        public void onFailEvent(int errorCode, Boolean showError) {
            mFailCode = errorCode;
            mShowError = showError;
        }
    };

    @Test
    public void updateUserInfoSavesTheCallersUser() throws Exception {
        String name = BackendStandIn.newName();
        String mobile = BackendStandIn.registerPhoneUser(name, "secret1");
        // Logs in with the name and password just registered, so the saved user is one the backend
        // accepts before updateUserInfo refreshes it.
        UserResult login = new Gson().fromJson(BackendStandIn.post("/user/login", "uname=" + name + "&passwd=secret1"),
                UserResult.class);
        AppSettings.getInstance(app()).saveUser(login.user);
        LoginUtil.updateUserInfo(true, mListener);
        until("user", () -> mUser != null);
        assertEquals(mobile, mUser.mobile);
        assertEquals(name, AppSettings.getInstance(app()).getUser().uname);
    }

    @Test
    public void rejectedCallerClearsUserWithServerCode() throws Exception {
        saveUser("9", "unknown", "no-such-key");
        LoginUtil.updateUserInfo(true, mListener);
        until("failure", () -> mFailCode != null);
        assertEquals(401, (int) mFailCode);
        assertTrue(mShowError);
        assertFalse(AppSettings.getInstance(app()).getUser().isLogin());
    }

    @Test
    public void offlineWithoutCacheFailsWith504() throws Exception {
        offline();
        LoginUtil.updateUserInfo(false, mListener);
        // This is asserted with no wait, so the offline branch must call onFailEvent before
        // updateUserInfo returns.
        assertEquals(504, (int) mFailCode);
        assertFalse(mShowError);
        assertEquals(app().getString(R.string.has_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindCheckWithoutAccountIdIsRefused() throws Exception {
        LoginActivity activity = launch(LoginActivity.class);
        // A WeChat profile that came back empty: the bind check goes out without an openid.
        UMSocialService emptyProfile = new UMSocialService() {
            @Override
            public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
                listener.onComplete(200, new HashMap<String, Object>());
            }
        };
        // doOauthVerify, which this override keeps, reports onError unless its config lists the
        // platform.
        emptyProfile.setConfig(UmengConfig.getSocialConfig(app()));
        LoginUtil.OauthLogin(activity, emptyProfile, SHARE_MEDIA.WEIXIN, activity);
        waitForToast("参数提交错误");
        assertFalse(activity.getStatusTip().isShowing());
    }

    @Test
    public void bindCheckErrorPageIsDropped() throws Exception {
        LoginActivity activity = launch(LoginActivity.class);
        errorPage("/user/login/isbind");
        // Counted before the click, so the wait below can tell that a new bind check reached the
        // backend.
        long before = BackendStandIn.requests("/user/login/isbind");
        click(activity, R.id.btnWeixin);
        until("answer", () -> BackendStandIn.requests("/user/login/isbind") > before
                && !activity.getStatusTip().isShowing());
        // The error page must be dropped: no next screen is started and the stored user stays
        // logged out.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppSettings.getInstance(app()).getUser().isLogin());
    }
}
