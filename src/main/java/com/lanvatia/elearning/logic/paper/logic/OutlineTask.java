package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;

/**
 * Loads a paper: the whole paper of one set, or for five sets a random paper whose part i comes
 * from set i. The result is null when a set is not imported.
 */
public class OutlineTask extends Task {

    private String[] paperSets;

    public OutlineTask(int taskId, Object subscriber, String... paperSets) {
        super(taskId, subscriber);
        this.paperSets = paperSets;
    }

    @Override
    public Object doInBackground() {
        return new OutlineDBHelper().query(paperSets);
    }
}
