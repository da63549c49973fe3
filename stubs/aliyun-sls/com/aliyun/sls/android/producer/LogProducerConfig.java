// Stand-in for the Aliyun SLS Android producer (com.aliyun.sls.android.producer, a client of a
// remote log service that cannot be had here): only the members this app calls, written from its
// callers. Logs are kept locally instead of being shipped.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where logs would go and how they would be batched. The stand-in uses the topic, the tags and
 * the persistent file path (the file the logs are appended to); the other settings are kept.
 */
public class LogProducerConfig {

    String topic = "";
    final Map<String, String> tags = new LinkedHashMap<>();
    String persistentFilePath;
    private final Map<String, Integer> settings = new LinkedHashMap<>();

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret) {
        // Nothing is sent, so the endpoint, project, store and keys are not used.
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    public void setPacketLogBytes(int value) {
        settings.put("packetLogBytes", value);
    }

    public void setPacketLogCount(int value) {
        settings.put("packetLogCount", value);
    }

    public void setPacketTimeout(int value) {
        settings.put("packetTimeout", value);
    }

    public void setMaxBufferLimit(int value) {
        settings.put("maxBufferLimit", value);
    }

    public void setSendThreadCount(int value) {
        settings.put("sendThreadCount", value);
    }

    public void setPersistent(int value) {
        settings.put("persistent", value);
    }

    public void setPersistentForceFlush(int value) {
        settings.put("persistentForceFlush", value);
    }

    public void setPersistentMaxFileCount(int value) {
        settings.put("persistentMaxFileCount", value);
    }

    public void setPersistentMaxFileSize(int value) {
        settings.put("persistentMaxFileSize", value);
    }

    public void setPersistentMaxLogCount(int value) {
        settings.put("persistentMaxLogCount", value);
    }

    public void setConnectTimeoutSec(int value) {
        settings.put("connectTimeoutSec", value);
    }

    public void setSendTimeoutSec(int value) {
        settings.put("sendTimeoutSec", value);
    }

    public void setDestroyFlusherWaitSec(int value) {
        settings.put("destroyFlusherWaitSec", value);
    }

    public void setDestroySenderWaitSec(int value) {
        settings.put("destroySenderWaitSec", value);
    }

    public void setCompressType(int value) {
        settings.put("compressType", value);
    }

    public void setNtpTimeOffset(int value) {
        settings.put("ntpTimeOffset", value);
    }

    public void setMaxLogDelayTime(int value) {
        settings.put("maxLogDelayTime", value);
    }

    public void setDropDelayLog(int value) {
        settings.put("dropDelayLog", value);
    }

    public void setDropUnauthorizedLog(int value) {
        settings.put("dropUnauthorizedLog", value);
    }
}
