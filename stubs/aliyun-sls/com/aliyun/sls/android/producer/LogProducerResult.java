// Stand-in for the Aliyun SLS Android producer (com.aliyun.sls.android.producer, a client of a
// remote log service that cannot be had here): only the members this app calls, written from its
// callers. Logs are kept locally instead of being shipped.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_INVALID(1),
    LOG_PRODUCER_WRITE_ERROR(2);

    private final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the result with this code; an unknown code gives LOG_PRODUCER_INVALID
     */
    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return LOG_PRODUCER_INVALID;
    }

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }
}
