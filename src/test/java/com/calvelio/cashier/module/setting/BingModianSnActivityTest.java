/*
 * Binds a Modian SN through the settings screen against a fresh BackendServer, and checks both the
 * screen's toasts and the SN the backend holds for this device. boundAtBackend reads that SN
 * through ApiRequester with the device code, without going through a screen. openFromSettings and
 * type repeat the UI path of opening the bind screen and submitting an SN.
 */
package com.calvelio.cashier.module.setting;

import static com.calvelio.cashier.JobSupport.freshStart;
import static com.calvelio.cashier.JobSupport.login;
import static com.calvelio.cashier.JobSupport.next;
import static com.calvelio.cashier.JobSupport.tap;
import static com.calvelio.cashier.JobSupport.text;
import static com.calvelio.cashier.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.output.GetModianSnOutputBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseObjectOutput;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.MacCodeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** J13: binding the Modian SN from Settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class BingModianSnActivityTest {

    /** The SN the stand-in holds for this device, read as the cashier screens read it; null if none. */
    private static String boundAtBackend() {
        HashMap<String, Object> query = new HashMap<>();
        // The backend keys the binding by this device's MacCodeHelper code under sunmi_sn.
        query.put("sunmi_sn", MacCodeHelper.getMacCode());
        BaseObjectOutput<GetModianSnOutputBean> out = new ApiRequester<GetModianSnOutputBean>() { }
                .setClassz(GetModianSnOutputBean.class).returnObject().setPath("api/sunmi/get-modian")
                .setQueryParams(query).testGetReturnObject();
        // A null reply is read as nothing bound. A non-null reply is assumed to carry data.
        return out == null ? null : out.getData().getSn();
    }

    private static BingModianSnActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.tv_set_modian_sn);
        return next(settings, BingModianSnActivity.class);
    }

    private static void type(BingModianSnActivity bind, String sn) {
        ((EditText) bind.findViewById(R.id.ed_sn)).setText(sn);
        tap(bind, R.id.tv_sure);
    }

    @Test
    public void emptySnIsRefusedAndABoundSnIsRecordedAndShownAgain() throws Exception {
        BackendServer server = freshStart();
        try {
            login(server, "C1001", "cashier01", "123456");
            ConfigManager.getInstance().setIsUseModianScan(true);
            BingModianSnActivity bind = openFromSettings();
            // The field starts empty because nothing is bound yet. Confirming it shows a toast at
            // once, the screen stays open, and the backend still holds nothing.
            assertEquals("", text(bind, R.id.ed_sn));
            tap(bind, R.id.tv_sure);
            assertEquals("sn码不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(bind.isFinishing());
            assertNull(boundAtBackend());

            type(bind, "MD-7001");
            // done keeps the first screen, since bind is reassigned below.
            BingModianSnActivity done = bind;
            until(done::isFinishing);
            assertEquals("绑定成功~", ShadowToast.getTextOfLatestToast());
            assertEquals("MD-7001", boundAtBackend());

            // Shown again on reopening; a bind the backend refuses keeps it.
            bind = openFromSettings();
            assertEquals("MD-7001", text(bind, R.id.ed_sn));
            // Spaces draw a different toast from the empty case, and only after a wait. The screen
            // stays open, and both the reopened field and the backend keep MD-7001.
            type(bind, "  ");
            until(() -> "请输入魔点SN".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(bind.isFinishing());
            // Cancel closes without binding, and the reopened screen shows MD-7001 again.
            tap(bind, R.id.tv_cancel);
            assertEquals("MD-7001", text(openFromSettings(), R.id.ed_sn));
            assertEquals("MD-7001", boundAtBackend());
        } finally {
            server.stop();
        }
    }
}
