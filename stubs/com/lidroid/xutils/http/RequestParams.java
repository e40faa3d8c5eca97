// A stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

public class RequestParams {
    public RequestParams() {
    }

    /** Downloads here share one pool of three threads in call order; the priority is not read. */
    public void setPriority(Priority priority) {
    }
}
