/*
 * Callback pair through which model requests report either a result or a failure wrapper.
 */
package com.calvelio.cashier.listeren;

import com.calvelio.cashier.net.output.BaseWrapOutput;

public interface ModelManagerListeren<T>{

    void success(T data);

    void fail(BaseWrapOutput outputBean);

}
