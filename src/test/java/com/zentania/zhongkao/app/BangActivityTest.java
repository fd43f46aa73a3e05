/*
 * Tests the home screen BangActivity: tab labels, colours and title switching, back-key handling
 * with the volunteer WebView and the status tip, and the upgrade dialogs driven by version
 * settings that BackendStandIn serves. home() saves a user and a push client id before launching,
 * so the screen starts logged in. Asynchronous results are awaited with until, either on request
 * counts or on the latest dialog Robolectric recorded.
 */
package com.zentania.zhongkao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.fragment.VolunteerFragment;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;
import com.zentania.zhongkao.util.AppUpgrade;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** Jobs 8, 9 and 14: the home screen, its volunteer tab and the app upgrade. */
public class BangActivityTest extends AppTestCase {

    /**
     * pushClientId throws a checked exception. Wrapping it in AssertionError lets home() be called
     * without a throws clause.
     */
    private BangActivity home() {
        saveUser("3", "home", "key-3");
        try {
            pushClientId();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return launch(BangActivity.class);
    }

    private static String title(BangActivity activity) {
        return ((TextView) activity.findViewById(R.id.appLeftTitle)).getText().toString();
    }

    /**
     * Calls onKeyUp directly with a key-up event, without going through dispatch.
     */
    private static void back(BangActivity activity) {
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Fails the test when no VolunteerFragment is attached to the activity.
     */
    private static VolunteerFragment volunteer(BangActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VolunteerFragment) {
                return (VolunteerFragment) f;
            }
        }
        throw new AssertionError("no volunteer fragment");
    }

    @Test
    public void tabsSwitchTitleAndDeviceSettingsReachServer() throws Exception {
        // The count is taken before launch, so the later check needs at least one new request made
        // during the test.
        long before = BackendStandIn.requests("api.service.example/zhongkao/token/async/");
        BangActivity activity = home();
        // The first child of the indicator holds the tab views in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("志愿", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildAt(1)).getText().toString());
        for (int i = 0; i < 2; i++) { // readable on the white home screen
            assertEquals(0xFF2E7D32, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals("志愿", title(activity));
        tabs.getChildAt(1).performClick();
        assertEquals("我的", title(activity));
        // The static page index records the second tab, index 1.
        assertEquals(1, BangApplication.mPageSelect);
        until("device settings", () -> BackendStandIn.requests("api.service.example/zhongkao/token/async/") > before);
    }

    @Test
    public void backGoesBackInVolunteerPageBeforeAskingToExit() throws Exception {
        BangActivity activity = home();
        VolunteerFragment page = volunteer(activity);
        WebView web = (WebView) page.getView();
        assertEquals(VolunteerFragment.VOLUNTEER_URL, shadowOf(web).getLastLoadedUrl());
        // The page's link, followed (Robolectric keeps the history but renders no page).
        shadowOf(web).pushEntryToHistory(VolunteerFragment.VOLUNTEER_URL);
        // With two history entries, the first back goes back in the WebView (one goBack call),
        // sets isCanBack and shows no toast. The next back shows the exit toast.
        shadowOf(web).pushEntryToHistory("https://mp.exam-app.example/zhongkao/volunteer/schools");
        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(BangApplication.isCanBack);
        assertNull(ShadowToast.getTextOfLatestToast());
        back(activity);
        assertEquals("轻点两次退出应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusTipIsDismissedFirstThenSecondBackExits() throws Exception {
        BangActivity activity = home();
        // With the progress tip showing, the first back only dismisses the tip.
        activity.getStatusTip().showProgress();
        back(activity);
        assertFalse(activity.getStatusTip().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        back(activity);
        assertEquals("轻点两次退出应用", ShadowToast.getTextOfLatestToast());
        // The current manager is kept so the finally block can put it back.
        SecurityManager previous = System.getSecurityManager();
        // Utility.exit ends the process; the test JVM refuses it.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission check lets the rest of the test run normally under this
            // manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            // Only exit is refused, with the requested status in the message.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(activity);
        } finally {
            // Restoring the manager here keeps later tests from running with exit blocked.
            System.setSecurityManager(previous);
        }
        // The third back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpgradeDownloadsAndOffersInstall() throws Exception {
        // Serving version 2 triggers the optional dialog, which has a cancel button.
        BackendStandIn.setting("version", "2");
        // The check made at start is exercised on wifi; onWifi sets Wi-Fi as the active network.
        onWifi();
        BangActivity activity = home();
        until("upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming starts the download. Waiting for a different dialog waits for the install
        // offer that follows it.
        until("install offer", () -> ShadowDialog.getLatestDialog() != dialog);
        // The APK stays in the app's own files, out of shared storage where other apps could replace it.
        File apk = new File(app().getFilesDir(), "jzb.apk");
        // The downloaded file must hold exactly the text the backend served.
        assertEquals("zhongkao apk version 2\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jzb.apk").exists());
        assertEquals(app().getString(R.string.install_app_now),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void upgradeConfirmedAgainDownloadsAgain() throws Exception {
        BackendStandIn.setting("version", "2");
        AppUpgrade upgrade = new AppUpgrade(home());
        // Each round remembers the current latest dialog, so until waits for a new one. A second
        // confirmation must again download and reach the install offer.
        for (int round = 1; round <= 2; round++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            upgrade.getUpgrade(true);
            until("upgrade dialog " + round, () -> ShadowDialog.getLatestDialog() != shown);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            until("install offer " + round, () -> ShadowDialog.getLatestDialog() != dialog);
        }
    }

    @Test
    public void upgradeBelowMinimumVersionIsForced() throws Exception {
        // Version 3 with minversion 2 makes the dialog forced: its negative button has no text and
        // it cannot be cancelled.
        java.util.Properties p = new java.util.Properties();
        p.setProperty("version", "3");
        p.setProperty("minversion", "2");
        BackendStandIn.settings(p);
        onWifi();
        home();
        until("upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /**
     * Marks mobile data as disconnected and Wi-Fi as connected and active.
     */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }
}
