package com.lanvatia.elearning.logic.paper.logic;

import android.text.TextUtils;

import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;

import java.util.ArrayList;
import java.util.List;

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
        OutlineDBHelper helper = new OutlineDBHelper();
        if (paperSets.length == 1) {
            return helper.query(paperSets[0]);
        }
        List<CatalogInfo> catalogs = new ArrayList<CatalogInfo>();
        for (int i = 0; i < paperSets.length; i++) {
            OutlineInfo paper = helper.query(paperSets[i]);
            if (paper == null || paper.getCatalogInfos().size() <= i) {
                return null;
            }
            catalogs.add(paper.getCatalogInfos().get(i));
        }
        OutlineInfo info = new OutlineInfo();
        info.setPaperSet(TextUtils.join("&", paperSets));
        info.setPaperName("随机组卷");
        info.setDownload(true);
        info.setCatalogInfos(catalogs);
        return info;
    }
}
