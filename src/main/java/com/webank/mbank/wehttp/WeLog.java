/*
 * Logs HTTP traffic as an OkHttp interceptor: intercept writes request and response lines to a
 * LogSink, with detail set by Level. NONE passes requests through untouched, BASIC logs the start
 * and result lines, HEADERS adds headers, and BODY adds bodies. Bodies are copied into okio
 * Buffers, and the response body is read only through clones, so the caller still receives it
 * unread. isPlainText, isEncoded, isBinary and isJson decide whether a body is printed raw,
 * pretty-printed through JsonFormatter, or replaced by a size line. Values of headers named
 * through blockHeader are masked.
 */
package com.webank.mbank.wehttp;

import com.webank.mbank.okhttp3.Connection;
import com.webank.mbank.okhttp3.Headers;
import com.webank.mbank.okhttp3.HttpUrl;
import com.webank.mbank.okhttp3.Interceptor;
import com.webank.mbank.okhttp3.MediaType;
import com.webank.mbank.okhttp3.MultipartBody;
import com.webank.mbank.okhttp3.Request;
import com.webank.mbank.okhttp3.RequestBody;
import com.webank.mbank.okhttp3.Response;
import com.webank.mbank.okhttp3.ResponseBody;
import com.webank.mbank.okhttp3.internal.http.HttpHeaders;
import com.webank.mbank.okhttp3.internal.platform.Platform;
import com.webank.mbank.okio.Buffer;
import com.webank.mbank.okio.BufferedSource;
import com.webank.mbank.okio.GzipSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public final class WeLog implements Interceptor {
    /**
     * Fallback charset when a body's Content-Type is missing or names no charset.
     */
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Sends every line to Platform.get().log at level 4 with no throwable.
     */
    public static final WeLog.LogSink defaultSink = new WeLog.LogSink() {
        @Override
        public void log(String msg) {
            Platform.get().log(4, msg, (Throwable)null);
        }
    };
    /**
     * When false, any plain-text body is printed whole. When true, binary media types are skipped,
     * JSON is pretty-printed and multipart request parts are printed one by one.
     */
    private boolean formatBody;
    WeLog.LogSink sink;
    /**
     * When true, each line starts with the value of the request's LogTag tag, if the request
     * carries one.
     */
    boolean tagEnabled;
    /**
     * Starts as an empty set. blockHeader replaces it with a case-insensitive TreeSet instead of
     * changing it, and volatile lets intercept see the new set.
     */
    private volatile Set<String> blockedHeaders;
    /**
     * Read once at the start of intercept, so a setLevel during a request affects only later
     * requests.
     */
    volatile WeLog.Level level;

    public WeLog() {
        this(defaultSink);
    }

    public WeLog(WeLog.LogSink sink) {
        this.formatBody = false;
        this.tagEnabled = false;
        this.blockedHeaders = Collections.emptySet();
        this.level = WeLog.Level.NONE;
        this.setSink(sink);
    }

    /**
     * Content-Type and Content-Length are skipped because intercept already printed them from the
     * request body, so they would otherwise appear twice.
     */
    private void logHeaders(String tag, Headers headers) {
        int i = 0;

        for(int count = headers.size(); i < count; ++i) {
            String name = headers.name(i);
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                this.logHeader(tag, headers, i);
            }
        }

    }

    private void logHeader(String tag, Headers headers, int i) {
        // A blocked header keeps its name in the log but its value is masked; after blockHeader
        // the lookup ignores case.
        String value = this.blockedHeaders.contains(headers.name(i)) ? "██" : headers.value(i);
        this.sink.log(tag + headers.name(i) + ": " + value);
    }

    private boolean isMultipart(RequestBody body) {
        return body instanceof MultipartBody;
    }

    private static boolean isEncoded(Headers headers) {
        // Only encodings other than identity and gzip count. gzip is left out because the response
        // path decompresses it. For example, "br" returns true, and a missing header returns
        // false.
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity") && !contentEncoding.equalsIgnoreCase("gzip");
    }

    private boolean isJson(MediaType contentType) {
        // Matches only the exact subtype "json", so application/json qualifies but
        // application/problem+json does not.
        return contentType != null && "json".equals(contentType.subtype());
    }

    // Treats the buffer as text when its first 16 code points hold no control characters other than whitespace.
    static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are copied into a separate buffer, so large bodies are not scanned
            // and the original buffer is not consumed.
            long byteCount = buffer.size() < 64L ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0L, byteCount);

            // Example: a 3-byte body "abc" yields three letters and then exhaustion, so it returns
            // true. A leading NUL byte returns false at once.
            for(int i = 0; i < 16; ++i) {
                if (prefix.exhausted()) {
                    return true;
                }

                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }

            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private boolean isBinary(MediaType mediaType) {
        // video, image and audio top-level types count as binary, as does a type equal to
        // MediaType.p.
        return mediaType != null && ("video".equals(mediaType.type()) || "image".equals(mediaType.type()) || "audio".equals(mediaType.type()) || MediaType.p.equals(mediaType));
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        WeLog.Level level = this.level;
        Request request = chain.request();
        if (level == WeLog.Level.NONE) {
            return chain.proceed(request);
        } else {
            // BODY implies header logging, so the levels are cumulative.
            boolean logBody = level == WeLog.Level.BODY;
            boolean logHeaders = logBody || level == WeLog.Level.HEADERS;
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            Connection connection = chain.connection();
            String requestStartMessage = "--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");
            // The size is appended to the start line only at BASIC, where no header or body lines
            // follow.
            if (!logHeaders && hasRequestBody) {
                requestStartMessage = requestStartMessage + " (" + requestBody.contentLength() + "-byte body)";
            }
            LogTag tag = request.tag(LogTag.class);
            // Empty when tags are disabled or the request has no LogTag, so the lines are left
            // unprefixed.
            String tagStr = this.tagEnabled && tag != null ? tag.value() : "";
            this.sink.log(tagStr + requestStartMessage);
            if (logHeaders) {
                if (hasRequestBody) {
                    if (requestBody.contentType() != null) {
                        this.sink.log(tagStr + "Content-Type: " + requestBody.contentType());
                    }

                    // -1 is OkHttp's value for an unknown length, and that line is skipped.
                    if (requestBody.contentLength() != -1L) {
                        this.sink.log(tagStr + "Content-Length: " + requestBody.contentLength());
                    }
                }

                this.logHeaders(tagStr, request.headers());
                if (logBody && hasRequestBody) {
                    // Bodies with an encoding such as br are not decoded on the request side; only
                    // an omission line is printed.
                    if (isEncoded(request.headers())) {
                        this.sink.log(tagStr + "--> END " + request.method() + " (encoded body omitted)");
                    } else {
                        // writeTo fills a private buffer, so reading it for the log does not
                        // consume the request's own body.
                        Buffer buffer = new Buffer();
                        requestBody.writeTo(buffer);
                        Charset charset = utf8Charset;
                        MediaType contentType = requestBody.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(utf8Charset);
                        }

                        // A line holding only the prefix separates the headers from the body.
                        this.sink.log(new StringBuilder().append(tagStr).toString());
                        if (isPlainText(buffer)) {
                            // With formatBody off, a plain-text body is printed whole, whatever
                            // its media type.
                            if (!this.formatBody) {
                                String msg = buffer.readString(charset);
                                this.sink.log(tagStr + msg);
                                this.sink.log(tagStr + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                            } else if (isBinary(contentType)) {
                                this.sink.log(tagStr + "--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                            } else if (this.isJson(contentType)) {
                                String rawMsg = buffer.readString(charset);

                                // If JsonFormatter rejects the text, the raw string is printed
                                // instead and the END line still follows.
                                try {
                                    String msg = JsonFormatter.format(rawMsg);
                                    this.sink.log(tagStr + "\n" + msg);
                                    this.sink.log(tagStr + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                                } catch (JSONException e) {
                                    this.sink.log(tagStr + rawMsg);
                                    this.sink.log(tagStr + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                                }
                            } else if (this.isMultipart(requestBody)) {
                                MultipartBody multipartBody = (MultipartBody)requestBody;

                                // Each part logs multipartBody.c() and the part's headers, then
                                // the body: binary parts by size only, JSON parts pretty-printed,
                                // and others as text. All of them use the outer body's charset.
                                for (MultipartBody.Part part : multipartBody.parts()) {
                                    this.sink.log(tagStr + multipartBody.c());
                                    RequestBody partBody = part.body();
                                    Headers partHeaders = part.headers();
                                    this.sink.log(tagStr + partHeaders.toString());
                                    if (this.isBinary(partBody.contentType())) {
                                        this.sink.log(tagStr + "(binary " + partBody.contentLength() + "-byte body omitted)");
                                    } else if (this.isJson(partBody.contentType())) {
                                        Buffer partBuffer = new Buffer();
                                        partBody.writeTo(partBuffer);
                                        String rawMsgPart = partBuffer.readString(charset);

                                        try {
                                            String msg = JsonFormatter.format(rawMsgPart);
                                            this.sink.log(tagStr + "\n" + msg);
                                        } catch (JSONException e) {
                                            this.sink.log(tagStr + rawMsgPart);
                                        }
                                    } else {
                                        Buffer partBuffer = new Buffer();
                                        partBody.writeTo(partBuffer);
                                        this.sink.log(tagStr + partBuffer.readString(charset));
                                    }
                                }

                                this.sink.log(tagStr + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                            } else {
                                this.sink.log(tagStr + buffer.readString(charset));
                                this.sink.log(tagStr + "--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                            }
                        } else {
                            // A body that fails isPlainText is reported only by its declared
                            // length.
                            this.sink.log(tagStr + "--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                        }
                    }
                } else {
                    this.sink.log(tagStr + "--> END " + request.method());
                }
            }

            // The timer covers only chain.proceed (the rest of the chain and the network), not the
            // request logging above.
            long startNs = System.nanoTime();

            Response response;
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                // The failure is logged and the same exception is rethrown, so callers see no
                // difference.
                this.sink.log(tagStr + "<-- HTTP FAILED: " + e);
                throw e;
            }

            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // A length of -1 prints as "unknown-length" on the BASIC result line.
            String bodySize = contentLength != -1L ? contentLength + "-byte" : "unknown-length";
            // At BASIC this looks like "<-- 404 Not Found <url> (12ms, 0-byte body)". The message
            // is omitted when it is empty.
            this.sink.log(tagStr + "<-- " + response.code() + (response.message().isEmpty() ? "" : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');
            if (logHeaders) {
                Headers headers = response.headers();
                int i = 0;

                // All response headers are logged, including Content-Type and Content-Length,
                // unlike the request side.
                for(int count = headers.size(); i < count; ++i) {
                    this.logHeader(tagStr, headers, i);
                }

                // Nothing more is printed when the level is below BODY or HttpHeaders.hasBody
                // reports no body.
                if (!logBody || !HttpHeaders.hasBody(response)) {
                    this.sink.log(tagStr + "<-- END HTTP");
                } else if (isEncoded(response.headers())) {
                    this.sink.log(tagStr + "<-- END HTTP (encoded body omitted)");
                } else {
                    BufferedSource bodySource = responseBody.source();
                    // Requesting Long.MAX_VALUE bytes makes the source buffer the entire body.
                    // Later reads use clones, so the caller still gets the full body.
                    bodySource.request(9223372036854775807L);
                    Buffer buffer = bodySource.buffer();
                    Long gzippedLength = null;
                    // gzippedLength keeps the compressed size. A clone is decompressed into a new
                    // buffer, so the source buffer stays compressed for the caller. On failure,
                    // the GzipSource is closed and the original error is rethrown with any close
                    // error suppressed.
                    if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                        gzippedLength = buffer.size();
                        GzipSource gzippedResponseBody = new GzipSource(buffer.clone());

                        try {
                            buffer = new Buffer();
                            buffer.writeAll(gzippedResponseBody);
                        } catch (Throwable t) {
                            try {
                                gzippedResponseBody.close();
                            } catch (Throwable suppressed) {
                                t.addSuppressed(suppressed);
                            }

                            throw t;
                        }

                        gzippedResponseBody.close();
                    }

                    Charset charset = utf8Charset;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(utf8Charset);
                    }

                    // A decoded body that fails isPlainText is reported by its byte count and the
                    // method returns early.
                    if (!isPlainText(buffer)) {
                        this.sink.log(new StringBuilder().append(tagStr).toString());
                        this.sink.log(tagStr + "<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                        return response;
                    }

                    // The declared length decides here: 0 skips printing, while -1 (unknown) still
                    // prints the buffered text.
                    if (contentLength != 0L) {
                        if (!this.formatBody) {
                            this.sink.log(new StringBuilder().append(tagStr).toString());
                            this.sink.log(tagStr + buffer.clone().readString(charset));
                        } else {
                            if (isBinary(contentType)) {
                                this.sink.log(new StringBuilder().append(tagStr).toString());
                                this.sink.log(tagStr + "<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                            } else if (this.isJson(contentType)) {
                                String rawMsg = buffer.clone().readString(charset);

                                try {
                                    String msg = JsonFormatter.format(rawMsg);
                                    this.sink.log(tagStr + "\n" + msg);
                                } catch (JSONException e) {
                                    this.sink.log(tagStr + rawMsg);
                                }
                            } else {
                                this.sink.log(new StringBuilder().append(tagStr).toString());
                                this.sink.log(tagStr + buffer.clone().readString(charset));
                            }
                        }
                    }

                    // Example: 1200 decoded bytes from a 300-byte gzip body print "(1200-byte,
                    // 300-gzipped-byte body)".
                    if (gzippedLength != null) {
                        this.sink.log(tagStr + "<-- END HTTP (" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
                    } else {
                        this.sink.log(tagStr + "<-- END HTTP (" + buffer.size() + "-byte body)");
                    }
                }
            }

            return response;
        }
    }

    public WeLog.Level getLevel() {
        return this.level;
    }

    public WeLog setLevel(WeLog.Level level) {
        if (level == null) {
            // Null is rejected rather than treated as NONE.
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        } else {
            this.level = level;
            return this;
        }
    }

    public WeLog setTagEnabled(boolean tagEnabled) {
        this.tagEnabled = tagEnabled;
        return this;
    }

    public void setSink(WeLog.LogSink sink) {
        // A null sink is ignored and the current sink stays.
        if (sink != null) {
            this.sink = sink;
        }

    }

    public void blockHeader(String name) {
        // Copy-on-write: a new case-insensitive set holds the old names plus this one, then
        // replaces the field in one assignment.
        Set<String> blockedHeaders = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        blockedHeaders.addAll(this.blockedHeaders);
        blockedHeaders.add(name);
        this.blockedHeaders = blockedHeaders;
    }

    public WeLog setFormatBody(boolean formatBody) {
        this.formatBody = formatBody;
        return this;
    }

    public interface ParamFormatter {
        String format(HttpUrl url, Object param);
    }

    public interface LogSink {
        void log(String message);
    }

    /**
     * Each level includes everything logged by the ones before it.
     */
    public static enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY;

        private Level() {
        }
    }
}
