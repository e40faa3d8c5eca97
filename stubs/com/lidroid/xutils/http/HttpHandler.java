// A stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    protected HttpHandler() {
    }

    /**
     * Unlike xUtils, this aborts no request.
     */
    public void cancel() {
        cancelled = true;
        onCancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void onCancel() {
    }
}
