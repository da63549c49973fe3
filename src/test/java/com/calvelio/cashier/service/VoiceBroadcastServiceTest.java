/*
 * Queues announcements through VoiceBroadcastService.startService, hands each started Intent to
 * one running service, and checks what the system TextToSpeech speaks through Robolectric's
 * shadow. Three announcements sent before the engine reports success are held and spoken, in
 * order, once onInit arrives. Announcements after that are spoken as they arrive, and with the
 * job-number option on, the job number appears in place of the name.
 */
package com.calvelio.cashier.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.calvelio.cashier.JobSupport;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.stub.BackendServer;
import com.calvelio.cashier.util.voice.VoiceSynthesisUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.Arrays;

/** J22: result announcements, queued and spoken in order through the system TextToSpeech. */
@RunWith(RobolectricTestRunner.class)
public class VoiceBroadcastServiceTest {

    @Test
    public void announcementsAreSpokenInOrderOnceTheEngineIsReady() throws Exception {
        BackendServer server = JobSupport.freshStart();
        try {
            // VoiceSynthesisUtil outlives a test with what it queued; JobSupport doesn't reset it.
            Field util = VoiceSynthesisUtil.class.getDeclaredField("instance");
            util.setAccessible(true);
            // Setting the static field to null drops the earlier instance, so this test's queue
            // starts empty.
            util.set(null, null);
            ServiceController<VoiceBroadcastService> voice = Robolectric.buildService(VoiceBroadcastService.class).create();

            announce(voice, 1, "张三", "1001", "12.00");
            // Empty and null fields still produce announcements: types 2 and 3 are spoken with no
            // name in them.
            announce(voice, 2, "", "", "");
            announce(voice, 3, null, null, null);
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertTrue("nothing is spoken before the engine is ready", shadowOf(tts).getSpokenTextList().isEmpty());
            // Reporting SUCCESS through the captured listener makes the engine ready, and the
            // three held announcements are then spoken first.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

            ConfigManager.getInstance().setIsOpenJobNumber(true);
            announce(voice, 1, "张三", "1001", "12.00");
            announce(voice, 8, "李四", "1002", "5.00");
            announce(voice, 6, "", "", "");
            assertEquals(Arrays.asList("张三,支付成功12.00元", "用户余额不足", "用户支付失败",
                    "1001已取餐", "1002线下支付成功", "用户核销成功"), shadowOf(tts).getSpokenTextList());
            assertEquals("queued, not cutting off the one being spoken", TextToSpeech.QUEUE_ADD, shadowOf(tts).getQueueMode());
        } finally {
            server.stop();
        }
    }

    /** What the screens call, handed to the running service as the system would. */
    private static void announce(ServiceController<VoiceBroadcastService> voice, int type, String name, String job, String money) {
        // Under Robolectric, startService only records an Intent; taking it from the application
        // shadow and passing it to startCommand delivers it to the running service.
        VoiceBroadcastService.startService(type, name, job, money);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        voice.withIntent(intent).startCommand(0, 0);
    }
}
