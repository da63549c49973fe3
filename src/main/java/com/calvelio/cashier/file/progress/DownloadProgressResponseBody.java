/*
 * Wraps an OkHttp response body so every read from it reports the running byte total to a
 * listener, tagged with a path string. Type and length come straight from the wrapped body.
 * source() builds, once, a buffered source over a forwarding source that counts bytes as they pass
 * through. The listener receives the running total, the full length and a done flag that turns
 * true when the underlying read returns -1 at end of stream.
 */
package com.calvelio.cashier.file.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度：包装响应体，每次读取后把已读字节数报告给监听器，读完时 done 为 true。
 * 长度为 0 的响应体不报告（调用方按长度计算百分比）。
 */
public class DownloadProgressResponseBody extends ResponseBody {

    public interface ProgressResponseListener {
        void update(String path, long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressResponseListener progressListener;
    private final String path;
    private BufferedSource bufferedSource;

    public DownloadProgressResponseBody(ResponseBody responseBody, ProgressResponseListener progressListener, String path) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.path = path;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The counting source is built only on the first call and then reused, so its counter
        // keeps one running total however many times source() is called.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 means end of stream and adds nothing; for example, reads of 1024,
                // then 1024, then -1 report totals 1024, 2048 and 2048, the last with done true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Reporting is skipped only when the length is 0; a length of -1, OkHttp's value
                // for unknown, still reports.
                if (progressListener != null && contentLength() != 0) {
                    progressListener.update(path, totalBytesRead, contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
