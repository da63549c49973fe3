// Stand-in for EasyFloat 1.x (com.lzf.easyfloat, not served by any registry here): only the
// members this app calls, written from its callers.
package com.lzf.easyfloat.enums;

/**
 * When an app float shows. FOREGROUND: over the app's own screens while the app is in front.
 */
public enum ShowPattern {
    FOREGROUND
}
