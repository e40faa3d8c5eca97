package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.framework.asyncquery.Task;
// SKELETON: to be written
public class RandomTask extends Task {
    public RandomTask(int taskId, Object subscriber) {
        super(taskId, subscriber);
    }

    @Override
    public Object doInBackground() {
        return null;
    }
}
