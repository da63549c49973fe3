// Stand-in for the Aliyun SLS Android producer (com.aliyun.sls.android.producer, a client of a
// remote log service that cannot be had here): only the members this app calls, written from its
// callers. Logs are kept locally instead of being shipped.
package com.aliyun.sls.android.producer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Appends each log as one JSON line (topic, tags and contents) to the config's persistent file
 * path, and reports the result to the callback.
 */
public class LogProducerClient {

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    /**
     * @param flush ignored: every log is written at once
     */
    public synchronized LogProducerResult addLog(Log log, int flush) {
        if (log == null || config.persistentFilePath == null) {
            return report(LogProducerResult.LOG_PRODUCER_INVALID, "no log or no file path", 0);
        }
        byte[] line;
        try {
            JSONObject json = new JSONObject();
            json.put("__topic__", config.topic);
            for (Map.Entry<String, String> tag : config.tags.entrySet()) {
                json.put("__tag__:" + tag.getKey(), tag.getValue());
            }
            for (Map.Entry<String, String> content : log.getContents().entrySet()) {
                json.put(content.getKey(), content.getValue() == null ? "" : content.getValue());
            }
            line = (json.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return report(LogProducerResult.LOG_PRODUCER_INVALID, e.getMessage(), 0);
        }
        File file = new File(config.persistentFilePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line);
        } catch (IOException e) {
            return report(LogProducerResult.LOG_PRODUCER_WRITE_ERROR, e.getMessage(), line.length);
        }
        return report(LogProducerResult.LOG_PRODUCER_OK, null, line.length);
    }

    private LogProducerResult report(LogProducerResult result, String errorMessage, int bytes) {
        if (callback != null) {
            callback.onCall(result.getCode(), UUID.randomUUID().toString(), errorMessage, bytes, bytes);
        }
        return result;
    }
}
