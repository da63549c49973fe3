// Stand-in for the Aliyun SLS Android producer (com.aliyun.sls.android.producer, a client of a
// remote log service that cannot be had here): only the members this app calls, written from its
// callers. Logs are kept locally instead of being shipped.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log: key/value contents in the order they were put.
 */
public class Log {

    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    Map<String, String> getContents() {
        return contents;
    }
}
