package com.lanvatia.elearning.framework.asyncquery;

/** Work run off the main thread by TaskExecutor; its result goes to the subscriber logic. */
public abstract class Task {

    protected int mTaskId;
    protected Object subscriber;

    public Task(int taskId, Object subscriber) {
        this.mTaskId = taskId;
        this.subscriber = subscriber;
    }

    public abstract Object doInBackground();
}
