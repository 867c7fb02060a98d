package com.galmedor.core.http;

/**
 * One answer of the HTTP layer: whether the server answered with a 2xx status, the body as the
 * requested type (or the cached one when the request failed), and the failure if there was one.
 */
public class HttpResp<T> {
    private final boolean successful;
    private final T data;
    private final Throwable error;

    public HttpResp(boolean successful, T data, Throwable error) {
        this.successful = successful;
        this.data = data;
        this.error = error;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
