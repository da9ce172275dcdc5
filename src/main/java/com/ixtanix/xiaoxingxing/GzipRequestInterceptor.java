/*
 * An OkHttp interceptor that gzips each request body, sets a Content-Encoding: gzip header, and
 * keeps the original method and content type. Requests without a body pass through unchanged.
 */
package com.ixtanix.xiaoxingxing;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Sends every request body gzipped, with Content-Encoding: gzip.
 */
public class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() == null) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        BufferedSink gzipSink = Okio.buffer(new GzipSink(buffer));
        request.body().writeTo(gzipSink);
        // Closing the gzip sink flushes it and writes the gzip trailer. Reading the buffer before
        // this would give an incomplete stream.
        gzipSink.close();
        RequestBody gzipBody = RequestBody.create(request.body().contentType(), buffer.readByteString());
        return chain.proceed(request.newBuilder().header("Content-Encoding", "gzip").method(request.method(), gzipBody).build());
    }
}
