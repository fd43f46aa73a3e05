/*
 * Base class for the app's Robolectric tests. Before each test it makes sure the backend server is
 * running and empties its settings file. After each test it tears down every activity it launched
 * and clears the app's static singletons and flags, so the next test does not see this test's
 * state. until() is the one way tests wait: it runs the main looper and polls a condition. launch
 * and follow build activities the way Android would and record their controllers for teardown. The
 * other helpers act as a user does: they type, click, go offline and break a server path.
 */
package com.zentania.zhongkao.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daldaza.BaseHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.setting.UserSetManager;
import com.zentania.zhongkao.util.AppSettings;

import org.apache.http.HttpRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's tests: the backend stand-in runs, the app's singletons start afresh for each
 * test's application, and helpers wait for the main looper and work screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Controllers of every activity built by launch, kept so that resetSingletons can destroy
     * them.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

    @Before
    public void startBackend() throws Exception {
        BackendStandIn.start();
        // An empty settings file for each test keeps a setting such as imageCode from reaching
        // later tests.
        BackendStandIn.settings(new java.util.Properties());
    }

    @After
    public void resetSingletons() throws Exception {
        for (ActivityController<?> controller : mControllers) {
            try {
                // An activity the test already finished throws on these calls, and that is ignored
                // so teardown continues.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // Already finished and destroyed by the test.
            }
        }
        // Reflection reaches these static fields by name, whatever their access, and sets them to
        // null.
        setStatic(AppSettings.class, "mAppSettings", null);
        setStatic(EventBus.class, "defaultInstance", null);
        UserSetManager.reset();
        ImageLoader.getInstance().destroy();
        BangApplication.mPageSelect = 0;
        BangApplication.isCanBack = false;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Only static fields work here, since the value is set with a null target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static BangApplication app() {
        return BangApplication.getInstance();
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    protected static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass runs everything queued on the main looper, so replies posted from network
            // threads are handled before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // On timeout the error carries at most the last 1500 characters of the server log.
                String log = BackendStandIn.log();
                throw new AssertionError("timed out waiting for " + what + "; server's last lines:\n"
                        + log.substring(Math.max(0, log.length() - 1500)));
            }
            // The short sleep gives background threads time to make progress between passes.
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so if another toast follows the expected one the wait
        // times out.
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        // Work posted while the activity started runs before the test sees the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Opens the activity another started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second follow for the same start fails
        // its first assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from, next != null);
        assertTrue("started " + next.getComponent(), expected.getName().equals(next.getComponent().getClassName()));
        return launch(expected, next);
    }

    /** Waits until the activity has started one of the given type. */
    protected static void untilStarted(Activity from, Class<? extends Activity> expected) throws Exception {
        until(expected.getSimpleName(), () -> {
            // peek leaves the intent in place so that follow can still open it.
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && expected.getName().equals(next.getComponent().getClassName());
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Clicking a disabled view fails the test instead of doing nothing.
        assertTrue("not clickable", view.isEnabled());
        view.performClick();
    }

    /** Every network of the device disconnected. */
    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network the manager knows of is replaced with disconnected info of the same type.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** From now on, answers to the app's requests for this path are an HTML error page with status 200. */
    protected static void errorPage(final String path) {
        ((DefaultHttpClient) BaseHttpClient.getClient().getHttpClient()).addResponseInterceptor((response, context) -> {
            HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            // Any request whose URI contains the path matches, including query strings and longer
            // paths.
            if (request.getRequestLine().getUri().contains(path)) {
                // Only the body is replaced; the response keeps its status.
                response.setEntity(new StringEntity("<html><body>502 Bad Gateway</body></html>"));
            }
        });
    }

    /** The client id the push SDK handed the app at its start. */
    protected static String pushClientId() throws Exception {
        // The id arrives after the app starts and is empty until then, so this waits for it.
        until("push client id", () -> !AppSettings.getInstance(app()).getGeTuiClientId().isEmpty());
        return AppSettings.getInstance(app()).getGeTuiClientId();
    }

    /** Saves a logged-in user as AppSettings does after a login. */
    protected static UserItem saveUser(String uid, String name, String apiKey) {
        UserItem user = new UserItem();
        user.uid = uid;
        user.uname = name;
        user.api_key = apiKey;
        user.isyouke = 0;
        user.grade = "初三";
        // Saving goes through AppSettings, so later code reads this user as the logged-in one.
        AppSettings.getInstance(app()).saveUser(user);
        return user;
    }
}
