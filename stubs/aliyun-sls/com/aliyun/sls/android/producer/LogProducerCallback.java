// Stand-in for the Aliyun SLS Android producer (com.aliyun.sls.android.producer, a client of a
// remote log service that cannot be had here): only the members this app calls, written from its
// callers. Logs are kept locally instead of being shipped.
package com.aliyun.sls.android.producer;

/**
 * Told the result of each handled log.
 */
public interface LogProducerCallback {

    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
