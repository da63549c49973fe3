/*
 * Checks the privacy policy page. It must open from both the login screen and the settings screen,
 * show its title, load the policy address into its WebView, and close from the top-bar back icon.
 * openAndClose holds the whole check. The test runs it once on the login screen and, after logging
 * in, once on the settings screen.
 */
package com.calvelio.cashier.module.setting;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.module.start.LoginActivity;
import com.calvelio.cashier.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J15: the privacy policy page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class PrivacyActivityTest {

    /** Opens the page from a screen's privacy link, checks what it shows and closes it. */
    private static void openAndClose(Activity from) {
        tap(from, R.id.tv_privacy);
        PrivacyActivity privacy = next(from, PrivacyActivity.class);
        assertEquals("隐私政策", text(privacy, R.id.tv_base_top_name));
        // getLastLoadedUrl gives the address the WebView was asked to load, so the check needs no
        // network.
        assertEquals("https://shop.example/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.web)).getLastLoadedUrl());
        tap(privacy, R.id.iv_base_top_finish);
        // The back tap calls finish, so the check is isFinishing rather than a destroyed activity.
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void opensFromLoginAndSettingsWithThePolicyAddressAndBackClosesIt() throws Exception {
        BackendServer server = freshStart();
        try {
            openAndClose(Robolectric.buildActivity(LoginActivity.class).setup().get());
            login(server, "C1001", "cashier01", "123456");
            openAndClose(Robolectric.buildActivity(SettingActivity.class).setup().get());
        } finally {
            server.stop();
        }
    }
}
