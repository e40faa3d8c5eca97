package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;

import java.util.List;
import java.util.Random;

/** 随机组卷: for each of the five parts an imported paper set at random; null when none is. */
public class RandomTask extends Task {
    public RandomTask(int taskId, Object subscriber) {
        super(taskId, subscriber);
    }

    @Override
    public Object doInBackground() {
        List<String> sets = new OutlineDBHelper().queryPaperSets(false);
        if (sets.isEmpty()) {
            return null;
        }
        Random random = new Random();
        String[] ids = new String[5];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = sets.get(random.nextInt(sets.size()));
        }
        return ids;
    }
}
