/*
 * Callback for a permission request result: granted() on success, or denied() with the list of
 * refused permission names.
 */
package com.calvelio.cashier.base;

import java.util.List;

public interface PermissionListener {

    void granted();

    void denied(List<String> deniedList);

}
