package com.lanvatia.elearning.framework.logic;

import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanvatia.elearning.AppDroid;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends requests and hands every answer and task result to the registered screens. */
public class BaseLogic {

    /** A screen that takes the logic's messages on the main thread. */
    public interface Subscriber {
        void onEventMainThread(Message msg);
    }

    private static RequestQueue queue;
    private static AppDroid queueOwner;
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add((Subscriber) subscriber);
        }
    }

    public void sendRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        synchronized (BaseLogic.class) {
            if (queue == null || queueOwner != AppDroid.getInstance()) {
                queueOwner = AppDroid.getInstance();
                queue = Volley.newRequestQueue(queueOwner);
            }
        }
        queue.add(request);
    }

    public void onEventMainThread(Message msg) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEventMainThread(msg);
        }
    }
}
