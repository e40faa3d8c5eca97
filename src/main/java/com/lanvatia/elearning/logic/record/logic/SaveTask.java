/*
 * Turns one finished paper, held as an OutlineInfo, into AnswerRecord rows and writes them with a
 * single AnswerRecordDBHelper.insert call, returning whether the insert succeeded. The paper set
 * string decides the layout. An "Oral-" prefix means only spoken parts that have a recording are
 * kept. Any other paper is read as exactly five parts in fixed order, and a paper set joined by
 * "&" is a merged paper whose parts are each filed under their own paper set. The second insert
 * argument is 3 for oral papers, 2 for merged ones and the outline's own flag otherwise.
 */
package com.lanvatia.elearning.logic.record.logic;

import android.text.TextUtils;

import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;
import com.lanvatia.elearning.logic.record.model.AnswerRecord;

import java.util.ArrayList;
import java.util.List;

public class SaveTask extends Task {
    private OutlineInfo outlineInfo;

    public SaveTask(int taskId, Object subscriber, OutlineInfo outlineInfo) {
        super(taskId, subscriber);
        this.outlineInfo = outlineInfo;
    }

    @Override
    public Object doInBackground() {
        // Only the prefix is checked, so an "Oral-" sequence later in the string does not make a
        // paper oral; a null paper set would throw here.
        boolean isOral = outlineInfo.getPaperSet().startsWith("Oral-");
        boolean insertSuccess;
        if (isOral) {
            List<CatalogInfo> catalogInfos = outlineInfo.getCatalogInfos();
            List<AnswerRecord> records = new ArrayList<>();

            // Catalog entries whose part object is neither Part3Info nor Part5Info are skipped, as
            // are parts with an empty or null recording path. An oral paper with nothing recorded
            // therefore inserts an empty list.
            for (CatalogInfo info : catalogInfos) {
                if (info.getPartObj() instanceof Part3Info) {
                    Part3Info part3Info = (Part3Info) info.getPartObj();
                    if (!TextUtils.isEmpty(part3Info.getRecordPath())) {
                        AnswerRecord record = new AnswerRecord();
                        record.setRecordPath(part3Info.getRecordPath());
                        AIResult aiResult = part3Info.getAiResult();
                        // Without a scoring result the record keeps only its path and ids. Part3
                        // copies four scores, while Part5 below keeps just the overall score.
                        if (aiResult != null) {
                            record.setOverall(aiResult.getOverall());
                            record.setFluency(aiResult.getFluency());
                            record.setIntegrity(aiResult.getIntegrity());
                            record.setPron(aiResult.getPron());
                        }
                        record.setPartId(part3Info.get_id());
                        record.setCatalogId(info.get_id());
                        record.setPaperSet(outlineInfo.getPaperSet());
                        records.add(record);
                    }
                } else if (info.getPartObj() instanceof Part5Info) {
                    Part5Info part5Info = (Part5Info) info.getPartObj();
                    if (!TextUtils.isEmpty(part5Info.getRecordPath())) {
                        AnswerRecord record = new AnswerRecord();
                        record.setRecordPath(part5Info.getRecordPath());
                        AIResult aiResult = part5Info.getAiResult();
                        if (aiResult != null) {
                            record.setOverall(aiResult.getOverall());
                        }
                        record.setPartId(part5Info.get_id());
                        record.setCatalogId(info.get_id());
                        record.setPaperSet(outlineInfo.getPaperSet());
                        records.add(record);
                    }
                }
            }

            insertSuccess = new AnswerRecordDBHelper().insert(records, 3);
        } else {
            // Merged example: "A&B&C&D&E" splits into five paper sets, and part k (counting from
            // 0) is filed under split[k]. A plain "A" gives a one-element array that every part
            // uses. A merged string must yield at least five pieces, since indices 1 to 4 are read
            // whenever the length is not 1.
            boolean isMergeRandomPaper = outlineInfo.getPaperSet().contains("&");
            String[] split;
            if (isMergeRandomPaper) {
                split = outlineInfo.getPaperSet().split("&");
            } else {
                split = new String[]{outlineInfo.getPaperSet()};
            }

            List<CatalogInfo> catalogInfos = outlineInfo.getCatalogInfos();
            // Fixed layout: entries 0, 1 and 3 hold lists of answers, and entries 2 and 4 hold a
            // single part each. Any other shape fails these casts or index reads.
            List<Part1Info> part1Infos = (List<Part1Info>) catalogInfos.get(0).getPartObj();
            List<Part2Info> part2Infos = (List<Part2Info>) catalogInfos.get(1).getPartObj();
            Part3Info part3Info = (Part3Info) catalogInfos.get(2).getPartObj();
            List<Part4Info> part4Infos = (List<Part4Info>) catalogInfos.get(3).getPartObj();
            Part5Info part5Info = (Part5Info) catalogInfos.get(4).getPartObj();
            List<AnswerRecord> records = new ArrayList<>();
            // Choice parts store the chosen answer, and each record takes its catalog id from the
            // entry its list was read from.
            for (Part1Info info : part1Infos) {
                AnswerRecord record = new AnswerRecord();
                record.setChoice(info.getChooseAnswer());
                record.setPartId(info.get_id());
                record.setCatalogId(catalogInfos.get(0).get_id());
                record.setPaperSet(split[0]);
                records.add(record);
            }
            for (Part2Info info : part2Infos) {
                AnswerRecord record = new AnswerRecord();
                record.setChoice(info.getChooseAnswer());
                record.setPartId(info.get_id());
                record.setCatalogId(catalogInfos.get(1).get_id());
                record.setPaperSet(split.length == 1 ? split[0] : split[1]);
                records.add(record);
            }
            // Part 3 always yields one record, even when its recording path is empty, unlike the
            // oral branch, which drops such parts.
            AnswerRecord record = new AnswerRecord();
            record.setRecordPath(part3Info.getRecordPath());
            AIResult aiResult = part3Info.getAiResult();
            if (aiResult != null) {
                record.setOverall(aiResult.getOverall());
                record.setFluency(aiResult.getFluency());
                record.setIntegrity(aiResult.getIntegrity());
                record.setPron(aiResult.getPron());
            }
            record.setPartId(part3Info.get_id());
            record.setCatalogId(catalogInfos.get(2).get_id());
            record.setPaperSet(split.length == 1 ? split[0] : split[2]);
            records.add(record);
            // Each Part4 item becomes its own record carrying only the overall score, and only
            // when a scoring result exists.
            for (Part4Info info : part4Infos) {
                AnswerRecord r = new AnswerRecord();
                r.setRecordPath(info.getRecordPath());
                AIResult ai = info.getAiResult();
                if (ai != null) {
                    r.setOverall(ai.getOverall());
                }
                r.setPartId(info.get_id());
                r.setCatalogId(catalogInfos.get(3).get_id());
                r.setPaperSet(split.length == 1 ? split[0] : split[3]);
                records.add(r);
            }
            AnswerRecord r = new AnswerRecord();
            r.setRecordPath(part5Info.getRecordPath());
            AIResult ai = part5Info.getAiResult();
            if (ai != null) {
                r.setOverall(ai.getOverall());
            }
            r.setPartId(part5Info.get_id());
            r.setCatalogId(catalogInfos.get(4).get_id());
            r.setPaperSet(split.length == 1 ? split[0] : split[4]);
            records.add(r);
            // Records of a single paper carry the outline's flag, while merged papers are written
            // with 2 whatever the outline's flag is.
            insertSuccess = new AnswerRecordDBHelper().insert(records, split.length == 1 ? outlineInfo.getFlag() : 2);

        }

        // The insert result is boxed into the Object that doInBackground returns.
        return insertSuccess;
    }

}
