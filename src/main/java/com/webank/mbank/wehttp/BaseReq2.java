/*
 * Builds an OkHttp Call from the client's configuration and runs it, either blocking through
 * execute or in the background through enqueue, converting the response into the caller's class.
 * Subclasses supply createCall and can use the shared requestBuilder, params and buildUrl to do
 * so. obtainCall creates that Call once and caches it, so execute, enqueue, prepareAsync and
 * cancel all act on the same Call. The asynchronous path wraps the caller's listener so each event
 * can be handed to HttpClient.post, and it reports onStart, then onSuccess or onFailure, then
 * onFinish. Setters return the subclass type R so calls can be chained.
 */
package com.webank.mbank.wehttp;

import com.webank.mbank.okhttp3.Call;
import com.webank.mbank.okhttp3.Callback;
import com.webank.mbank.okhttp3.HttpUrl;
import com.webank.mbank.okhttp3.Request;
import com.webank.mbank.okhttp3.Response;
import com.webank.mbank.wejson.WeJsonException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseReq2<T, R extends BaseReq2> implements WeReq<T> {
    protected String path;
    /**
     * Not used as given: buildUrl passes it through the config's resolveUrl first.
     */
    protected String baseUrl;
    protected HttpClient client;
    /**
     * Per-request params, null until the first addParam or addParams call. buildUrl applies them
     * after the config-wide params.
     */
    protected Map<String, String> params;
    protected Request.Builder requestBuilder;
    /**
     * Cached by obtainCall; stays null until execute, enqueue or cancel needs it.
     */
    private Call call;

    public BaseReq2(HttpClient client, String path, String baseUrl) {
        this.client = client;
        this.path = path;
        this.baseUrl = baseUrl;
        // A fresh builder per request object; the config-wide headers go in at construction,
        // before any addHeader call on this instance.
        this.requestBuilder = new Request.Builder();
        this.applyRequestHeaders(this.requestBuilder, client.config().headers());
    }

    public final R setBody(Object obj) {
        // The object is stored as the builder's tag, not as a RequestBody.
        this.requestBuilder.tag(obj);
        return (R) this;
    }

    public final R addHeader(String key, String value) {
        this.requestBuilder.b(key, value);
        return (R) this;
    }

    public final R addParams(Map<String, String> params) {
        // The map is created even when the argument is null or empty, so after any add call params
        // is non-null.
        if (this.params == null) {
            this.params = new HashMap();
        }

        if (params != null && params.size() != 0) {
            this.params.putAll(params);
        }

        return (R) this;
    }

    public final R addParam(String key, String value) {
        if (this.params == null) {
            this.params = new HashMap();
        }

        // Null, empty or whitespace-only keys are dropped silently, e.g. addParam("  ", "x")
        // changes nothing. A null value is stored as given.
        if (key != null && !key.trim().equals("")) {
            this.params.put(key, value);
        }

        return (R) this;
    }

    @Override
    public HttpConfig getConfig() {
        return this.client.config();
    }

    @Override
    public T execute(Class<T> classOfReturn) throws ReqFailException {
        if (classOfReturn == null) {
            throw new IllegalArgumentException("classOfReturn must not be null");
        } else {
            Call call = this.obtainCall();
            // Returns the created but unexecuted Call, so the caller runs it and handles the
            // response itself.
            if (classOfReturn == Call.class) {
                return (T)call;
            } else {
                try {
                    // Blocks the calling thread until the response headers arrive or an
                    // IOException is thrown.
                    Response response = call.execute();
                    // The raw Response is returned for any status code with its body unread, so
                    // closing it is the caller's job.
                    if (classOfReturn == Response.class || classOfReturn == Object.class) {
                        return (T)response;
                    }

                    // isSuccessful means a 2xx code. The body is closed before throwing because
                    // nothing else will read it. For example, a 404 throws HTTP with code 404 and
                    // the server's message.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new ReqFailException(ErrType.HTTP, response.code(), response.message(), null);
                    }

                    String json;
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        // Code -2 marks a failure while reading the body. Code -1 marks a
                        // conversion failure.
                        throw new ReqFailException(ErrType.LOCAL, -2, e.getMessage(), e);
                    }

                    if (classOfReturn == String.class) {
                        return (T)json;
                    }

                    Object result;
                    try {
                        // Any exception from the adapter becomes LOCAL -1 with the fixed message
                        // "JSON", and the cause is kept.
                        result = this.client.config().jsonAdapter().fromJson(json, classOfReturn);
                    } catch (Exception e) {
                        throw new ReqFailException(ErrType.LOCAL, -1, "JSON", e);
                    }

                    return (T)result;
                } catch (IOException e) {
                    // IOExceptions from call.execute itself become NETWORK with code 0.
                    throw new ReqFailException(ErrType.NETWORK, 0, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public PreparedReq prepareAsync(final Class<T> clazz) {
        // Nothing is sent until enqueue is called on the returned PreparedReq. clazz is captured
        // here and reused then.
        return new PreparedReq<T>(this) {
            @Override
            public void enqueue(ReqCallback<T> callback) {
                BaseReq2.this.enqueue(clazz, callback);
            }
        };
    }

    @Override
    public WeReq enqueue(final Class<T> clazz, final ReqCallback<T> callback) {
        // The flags are computed once per enqueue from the callback. Each one decides whether its
        // event is wrapped in a Runnable for HttpClient.post or called directly on the thread that
        // delivers it.
        final boolean successAsync = CallbackThreads.shouldPostSuccess(callback);
        final boolean failureAsync = CallbackThreads.shouldPostFailure(callback);
        final boolean finishAsync = CallbackThreads.shouldPostFinish(callback);
        return this.dispatch(clazz, new ReqListener<T>() {
            // Set by onSuccess or onFailure just before onFinish runs, so onFinish knows which
            // path preceded it.
            private boolean succeeded = false;

            @Override
            public void onStart(WeReq request) {
                callback.onStart(request);
            }

            @Override
            public void onFinish() {
                if (finishAsync) {
                    HttpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                } else {
                    // onFinish must be delivered the same way as the preceding onSuccess/onFailure
                    if (!finishAsync && (this.succeeded && successAsync || !this.succeeded && failureAsync)) {
                        // Example: with successAsync true and finishAsync false, a success posts
                        // onSuccess and then throws here instead of calling onFinish inline, where
                        // it could run before the posted onSuccess.
                        throw new IllegalStateException("不支持onFinish()在主线程执行,但onSuccess或onFailed在非主线程执行");
                    }

                    callback.onFinish();
                }

            }

            @Override
            public void onFailure(final WeReq req, final ErrType type, final int code, final String message, final IOException exception) {
                // Assigned before any posting, because notifyFailure calls onFinish right after
                // this returns.
                this.succeeded = false;
                if (failureAsync) {
                    HttpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(req, type, code, message, exception);
                        }
                    });
                } else {
                    callback.onFailure(req, type, code, message, exception);
                }

            }

            @Override
            public void onSuccess(final WeReq req, final T data) {
                this.succeeded = true;
                if (successAsync) {
                    HttpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(req, data);
                        }
                    });
                } else {
                    callback.onSuccess(req, data);
                }

            }
        });
    }

    @Override
    @Deprecated
    public WeReq enqueue(final Class<T> clazz, final LegacyReqListener<T> callback) {
        final boolean successAsync = CallbackThreads.shouldPostSuccess(callback);
        final boolean failureAsync = CallbackThreads.shouldPostFailure(callback);
        final boolean finishAsync = CallbackThreads.shouldPostFinish(callback);
        return this.dispatch(clazz, new ReqListener<T>() {
            private boolean succeeded = false;

            @Override
            public void onStart(WeReq request) {
                callback.onStart(request);
            }

            @Override
            public void onFinish() {
                if (finishAsync) {
                    HttpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                } else {
                    // onFinish must be delivered the same way as the preceding onSuccess/onFailure
                    if (!finishAsync && (this.succeeded && successAsync || !this.succeeded && failureAsync)) {
                        // Same guard as the ReqCallback path: finishing inline after a posted
                        // result is refused with IllegalStateException.
                        throw new IllegalStateException("不支持onFinish()在主线程执行,但onSuccess或onFailed在非主线程执行");
                    }

                    callback.onFinish();
                }

            }

            @Override
            public void onFailure(final WeReq req, final ErrType type, final int code, final String message, final IOException exception) {
                this.succeeded = false;
                if (failureAsync) {
                    HttpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            // Legacy listeners get the enum's int code, e.g. HTTP arrives as -1
                            // and NETWORK as 2.
                            callback.onFailure(req, type.type(), code, message, exception);
                        }
                    });
                } else {
                    callback.onFailure(req, type.type(), code, message, exception);
                }

            }

            @Override
            public void onSuccess(final WeReq req, final T data) {
                this.succeeded = true;
                if (successAsync) {
                    HttpClient.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(req, data);
                        }
                    });
                } else {
                    callback.onSuccess(req, data);
                }

            }
        });
    }

    /**
     * onStart runs synchronously on the caller's thread before the Call is queued. The method
     * returns this at once, while the result arrives later on OkHttp's callback thread.
     */
    private WeReq dispatch(final Class<T> clazz, final ReqListener<T> listener) {
        Call call = this.obtainCall();
        listener.onStart(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // errorCode returns 0 for every exception, so transport failures reach the
                // listener as NETWORK with code 0 and the exception's message.
                int errCode = BaseReq2.this.errorCode(e);
                String errMessage = BaseReq2.this.errorMessage(e);
                BaseReq2.this.notifyFailure(listener, ErrType.NETWORK, errCode, errMessage, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Object result = response;
                    // Asking for Response.class skips the status check and delivers the response
                    // with its body unread.
                    if (clazz != Response.class) {
                        // Only 2xx counts as success. For example, a 500 closes the body and
                        // reports HTTP with code 500 and the response message.
                        if (response.code() >= 200 && response.code() < 300) {
                            if (clazz == String.class) {
                                // An IOException while reading here is not caught locally. The
                                // outer catch reports it through onFailure as NETWORK, not LOCAL
                                // -2.
                                result = response.body().string();
                            } else if (clazz != Object.class) {
                                String json;
                                try {
                                    json = response.body().string();
                                } catch (IOException e) {
                                    BaseReq2.this.notifyFailure(listener, ErrType.LOCAL, -2, e.getMessage(), e);
                                    return;
                                }

                                try {
                                    result = BaseReq2.this.client.config().jsonAdapter().fromJson(json, clazz);
                                } catch (WeJsonException e) {
                                    BaseReq2.this.notifyFailure(listener, ErrType.LOCAL, -1, e.getMessage(), e);
                                    return;
                                }
                            }
                        } else {
                            response.body().close();
                            BaseReq2.this.notifyFailure(listener, ErrType.HTTP, response.code(), response.message(), (IOException)null);
                            return;
                        }
                    }

                    // The unchecked cast relies on clazz matching what result holds: a Response, a
                    // String or the adapter's output.
                    BaseReq2.this.notifySuccess((T) result, listener);
                } catch (IOException e) {
                    // Routes body-read errors into the same NETWORK failure path as transport
                    // errors.
                    this.onFailure(call, e);
                }

            }
        });
        return this;
    }

    protected final Request.Builder getRequestBuilder() {
        return this.requestBuilder;
    }

    protected abstract Call createCall();

    protected final HttpUrl.Builder buildUrl() {
        // The URL starts from the config-resolved baseUrl. The config-wide params go to the
        // builder's b method first, then this request's params.
        HttpUrl.Builder builder = HttpUrl.h(this.client.config().resolveUrl(this.baseUrl)).newBuilder();
        this.applyHeaders(builder, this.client.config().params());
        this.applyHeaders(builder, this.params);
        return builder;
    }

    /**
     * Returns the builder it was given, whether or not any entries were applied.
     */
    private HttpUrl.Builder applyHeaders(HttpUrl.Builder builder, Map<String, String> headers) {
        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.b(entry.getKey(), entry.getValue());
            }

            return builder;
        } else {
            return builder;
        }
    }

    private void applyRequestHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.b(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void cancel() {
        // If no Call exists yet, one is created just to be cancelled, and later execute or enqueue
        // calls reuse that same cancelled Call.
        Call call = this.obtainCall();
        call.cancel();
    }

    private void notifyFailure(ReqListener<T> listener, ErrType type, int errCode, String errMessage, IOException e) {
        // The order matters: the terminal event sets the wrapper's succeeded flag, which onFinish
        // then reads.
        listener.onFailure(this, type, errCode, errMessage, e);
        listener.onFinish();
    }

    private void notifySuccess(T result, ReqListener<T> listener) {
        listener.onSuccess(this, result);
        listener.onFinish();
    }

    private String errorMessage(IOException e) {
        return e.getMessage();
    }

    private int errorCode(IOException e) {
        return 0;
    }

    private Call obtainCall() {
        // Lazy creation gives every caller the same Call. An OkHttp Call can be executed only
        // once, so a request object sends at most once.
        if (this.call == null) {
            this.call = this.createCall();
        }

        return this.call;
    }
}
