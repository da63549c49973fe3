// Stand-in for EasyFloat 1.x (com.lzf.easyfloat, not served by any registry here): only the
// members this app calls, written from its callers.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Events of one float. createdResult gives the inflated view, so the caller can wire its taps.
 */
public interface OnFloatCallbacks {

    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
