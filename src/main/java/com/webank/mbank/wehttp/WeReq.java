package com.webank.mbank.wehttp;

import java.io.IOException;

/**
 * A typed request: execute blocks and returns the response converted to the given class, while
 * enqueue and prepareAsync deliver the result to a listener. getConfig exposes the client
 * configuration, and cancel stops the request.
 */
public interface WeReq<T> {
    WeReq enqueue(Class<T> returnModel, WeReq.ReqCallback<T> onceCallback);

    WeReq enqueue(Class<T> returnModel, WeReq.LegacyReqListener<T> onceCallback);

    HttpConfig getConfig();

    void cancel();

    T execute(Class<T> returnModel) throws ReqFailException;

    PreparedReq prepareAsync(Class<T> clazz);

    /**
     * Each failure kind carries an int. Legacy listeners receive that int instead of the enum,
     * e.g. NETWORK as 2 and HTTP as -1.
     */
    public static enum ErrType {
        NETWORK(2),
        HTTP(-1),
        SERVER(0),
        LOCAL(1);

        private final int type;

        private ErrType(int type) {
            this.type = type;
        }

        public int type() {
            return this.type;
        }
    }

    public interface ReqListener<T> {
        void onStart(WeReq req);

        void onFinish();

        void onFailure(WeReq req, WeReq.ErrType type, int code, String message, IOException exception);

        void onSuccess(WeReq req, T data);
    }

    public interface ReqCallback<T> extends WeReq.ReqListener<T> {
        @Override
        void onStart(WeReq req);

        @Override
        void onFinish();

        @Override
        void onFailure(WeReq req, WeReq.ErrType type, int code, String message, IOException exception);

        @Override
        void onSuccess(WeReq req, T data);
    }

    @Deprecated
    public interface LegacyReqListener<T> {
        /**
         * The constants mirror the ErrType ints. HTTP failures still arrive as -1, which has no
         * constant here.
         */
        int ERR_SERVER = ErrType.SERVER.type;
        int ERR_LOCAL = ErrType.LOCAL.type;
        int ERR_NETWORK = ErrType.NETWORK.type;

        void onStart(WeReq req);

        void onFinish();

        void onFailure(WeReq req, int type, int code, String message, IOException exception);

        void onSuccess(WeReq req, T data);
    }
}
