package com.calvelio.cashier.module.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvelio.cashier.base.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void withoutSavedLoginTheSplashRoutesToLogin() throws Exception {
        UserManager.getInstance().setLoginInfo(null); // singletons outlive a test: no saved login
        ShadowSettings.setCanDrawOverlays(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The splash waits one second on an RxJava timer before it routes.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull("the splash started no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
