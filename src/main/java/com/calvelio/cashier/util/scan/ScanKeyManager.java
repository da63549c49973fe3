/*
 * Collects the characters a keyboard-mode scanner types into buffer and, on Enter, hands the whole
 * string to the listener once. Each KeyEvent, down and up, has to pass through analysisKeyEvent in
 * the order received, since the shift state comes from earlier events.
 */
package com.calvelio.cashier.util.scan;

import android.view.KeyEvent;

/**
 * 键盘模式的扫码枪：逐个按键输入字符，回车结束，整段字符作为一次扫码结果交给 OnScanValueListener。
 * 由页面的 dispatchKeyEvent 把按键事件传进来。
 */
public class ScanKeyManager {

    private final OnScanValueListener listener;

    private final StringBuilder buffer = new StringBuilder();

    /**
     * 扫码枪以单独的 Shift 按键输入大写和符号
     */
    private boolean shiftDown;

    public ScanKeyManager(OnScanValueListener listener) {
        this.listener = listener;
    }

    public void analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            shiftDown = event.getAction() == KeyEvent.ACTION_DOWN;
            return;
        }
        // Only key-down adds a character, so each key press counts once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (buffer.length() > 0) {
                String value = buffer.toString();
                // The buffer is emptied before the callback, so input arriving during it starts a
                // new code; Enter with nothing buffered does nothing.
                buffer.setLength(0);
                listener.onScanValue(value);
            }
            return;
        }
        int metaState = event.getMetaState();
        if (shiftDown) {
            // With a separate Shift held, the letter key's event may lack shift flags, so they are
            // added before the lookup.
            metaState |= KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
        }
        int unicode = event.getUnicodeChar(metaState);
        // Keys without a character give 0 and are skipped.
        if (unicode > 0) {
            buffer.append((char) unicode);
        }
    }

    public interface OnScanValueListener {
        void onScanValue(String scanValue);
    }
}
