// A stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

public class RequestParams {
    private Priority priority;

    public RequestParams() {
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
