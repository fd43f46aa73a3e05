/*
 * Cold-start tests: the launcher activity is resolved from the manifest and launched, then the
 * application-level setup is checked: channel, both HTTP clients, image loader, social service and
 * the push client id. A user saved before launch makes the first screen finish at once and start
 * BangActivity.
 */
package com.zentania.zhongkao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldaza.BaseHttpClient;
import com.daldaza.RestfulClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentania.zhongkao.app.BangActivity;
import com.zentania.zhongkao.app.LoginActivity;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.util.AppSettings;

import org.junit.Test;

/** Job 1: the host creates BangApplication and opens the manifest's launcher activity. */
public class AppStartTest extends AppTestCase {

    /**
     * The package manager's launch intent names the class, which is loaded by name and launched
     * with that same intent, so the test follows whatever activity the manifest declares as
     * launcher.
     */
    private Activity launchFromManifest() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity", launch);
        return launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    @Test
    public void startShowsLoginWithEverythingSetUp() throws Exception {
        Activity first = launchFromManifest();
        assertTrue(first instanceof LoginActivity);
        assertFalse(first.isFinishing());
        assertEquals("website", app().getAppChannel());
        assertNotNull(BaseHttpClient.getClient());
        assertNotNull(RestfulClient.getClient());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(app().getUMSocialService());
        // The push SDK hands its client id to the app's receiver.
        until("push client id", () -> !AppSettings.getInstance(app()).getGeTuiClientId().isEmpty());
    }

    @Test
    public void savedUserGoesStraightToHome() throws Exception {
        // The user is saved before launch, so the first screen finishes right away and hands over
        // to BangActivity.
        saveUser("7", "saved", "key-7");
        Activity first = launchFromManifest();
        assertTrue(first.isFinishing());
        assertEquals(BangActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}
