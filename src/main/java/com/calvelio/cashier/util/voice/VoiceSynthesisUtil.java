/*
 * Lazily created singleton around one TextToSpeech engine. start creates the engine on first use,
 * and until onInit reports success, texts wait in pending. Once ready, speak queues each text with
 * QUEUE_ADD and a fresh utterance id. init replaces any existing engine and resets isReady, so
 * texts are buffered again until the new engine reports ready.
 */
package com.calvelio.cashier.util.voice;

import android.speech.tts.TextToSpeech;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报（系统 TextToSpeech）。播报排队进行，不打断正在播的内容；
 * 引擎初始化完成前的播报先存起来，初始化成功后依次播出。
 */
public class VoiceSynthesisUtil {

    private static final String TAG = "VoiceSynthesisUtil";

    private static VoiceSynthesisUtil instance;

    private TextToSpeech textToSpeech;

    private boolean isReady;

    private final List<String> pending = new ArrayList<>();

    /**
     * Grows with each utterance, giving ids voice_0, voice_1 and so on.
     */
    private int utteranceId;

    public static VoiceSynthesisUtil getInstance() {
        if (instance == null) {
            instance = new VoiceSynthesisUtil();
        }
        return instance;
    }

    private VoiceSynthesisUtil() {
    }

    /**
     * 用当前 Application 建立引擎（重复调用时换成新的引擎）
     */
    public void init() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // Reset here so that start buffers instead of speaking on an engine that is not yet
        // initialised.
        isReady = false;
        textToSpeech = new TextToSpeech(MyApplication.getMyApplication(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On failure isReady stays false and texts stay in pending.
                if (status != TextToSpeech.SUCCESS) {
                    LogUtil.e(TAG, "TextToSpeech init failed: " + status);
                    return;
                }
                // The language is set before isReady and before the buffered texts play, so they
                // are spoken with it too.
                textToSpeech.setLanguage(Locale.CHINA);
                isReady = true;
                for (String text : pending) {
                    speak(text);
                }
                pending.clear();
            }
        });
    }

    /**
     * 播报一段文字（排在已有播报之后）
     */
    public void start(String text) {
        // start alone is enough; no prior init call is needed.
        if (textToSpeech == null) {
            init();
        }
        if (isReady) {
            speak(text);
        } else {
            pending.add(text);
        }
    }

    private void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "voice_" + (utteranceId++));
    }
}
