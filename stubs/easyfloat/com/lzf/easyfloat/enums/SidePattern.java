// Stand-in for EasyFloat 1.x (com.lzf.easyfloat, not served by any registry here): only the
// members this app calls, written from its callers.
package com.lzf.easyfloat.enums;

/**
 * Which edge a dragged float settles to. RESULT_HORIZONTAL: the nearer of left and right.
 */
public enum SidePattern {
    RESULT_HORIZONTAL
}
