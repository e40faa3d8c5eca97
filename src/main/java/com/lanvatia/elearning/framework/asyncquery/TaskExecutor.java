package com.lanvatia.elearning.framework.asyncquery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.framework.logic.BaseLogic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread and hands each result, as
 * Message(what = taskId, obj = result), to the subscriber logic on the main thread.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = task.doInBackground();
                } catch (RuntimeException e) {
                    Logger.e("TaskExecutor", e);
                }
                final Message msg = Message.obtain();
                msg.what = task.mTaskId;
                msg.obj = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseLogic) task.subscriber).onEventMainThread(msg);
                    }
                });
            }
        });
    }
}
