/*
 * Wraps another OkHttp request body so that an upload reports its progress to a TMUploadUtil
 * listener. The content type and length come from the wrapped body. writeTo pushes the wrapped
 * body through a counting sink, which adds each chunk to a running total and calls onProgress with
 * the bytes written so far, the full length, and whether the two match.
 */
package com.pelnelix.ventures.api;

import com.pelnelix.ventures.model.TMUploadUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that reports how much of the file has been written.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final TMUploadUtil.OnAsyncUpLoadV2Listener listener;
    private final File file;

    public ProgressRequestBody(RequestBody delegate, TMUploadUtil.OnAsyncUpLoadV2Listener listener, File file) {
        this.delegate = delegate;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once per write; for a body of 1000 bytes written in chunks of 400,
        // 400 and 200, progress goes 400, 800 and 1000, with the done flag set only on the last
        // call.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // If the wrapped body reports its length as -1 (unknown), written never equals
                // total and the done flag stays false.
                listener.onProgress(written, total, written == total);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        // Without this flush, bytes still held in the buffer would not reach the counting sink,
        // and the final progress call would not happen.
        buffered.flush();
    }
}
