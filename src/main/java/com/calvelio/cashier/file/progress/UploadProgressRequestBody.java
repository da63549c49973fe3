/*
 * Wraps an OkHttp request body so that writing it out reports progress through the abstract
 * loading method, which a subclass supplies. writeTo puts a counting forwarding sink between the
 * real sink and a buffer, lets the wrapped body write into that buffer, then flushes. Each write
 * that reaches the counter passes the bytes on first and then reports the running total, the
 * length and a done flag.
 */
package com.calvelio.cashier.file.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传进度：包装请求体，每写出一段就通过 loading 报告已写字节数，写完时 done 为 true。
 */
public abstract class UploadProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final String path;

    public UploadProgressRequestBody(RequestBody requestBody, String path) {
        this.requestBody = requestBody;
        this.path = path;
    }

    public abstract void loading(String path, long current, long total, boolean done);

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would never reach the counting sink,
        // and the final report would not be made.
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long total = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (total == 0) {
                    // The length is fetched on the first write and kept; it is fetched again only
                    // while the stored value is 0.
                    total = contentLength();
                }
                bytesWritten += byteCount;
                // done is true when the count equals the length exactly; for example, a 2048-byte
                // body written as 1024 and 1024 reports 1024, then 2048 with done true.
                loading(path, bytesWritten, total, bytesWritten == total);
            }
        };
    }
}
