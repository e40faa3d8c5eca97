/*
 * Front end for answer-record work. Each public method wraps one SaveTask or QueryTask, tagged
 * with an id and with this logic as subscriber, and hands it to the shared TaskExecutor.
 * onEventMainThread handles the unsynced-record result itself, turning every outline into a server
 * upload request. Other messages, except sync replies, go on to BaseLogic's handler. syncRecord
 * therefore starts a two-step path: query local records first, then post each one.
 */
package com.lanvatia.elearning.logic.record.logic;

import android.os.Message;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.TaskExecutor;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.volley.InfoResultRequest;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.record.parser.SyncParser;
import com.lanvatia.elearning.util.APKUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordLogic extends BaseLogic {
    /**
     * 保存答题记录
     * @param outlineInfo 答题记录数据
     */
    public void saveRecord(OutlineInfo outlineInfo) {
        TaskExecutor.getInstance().execute(new SaveTask(R.id.saveRecord, this, outlineInfo));
    }

    /**
     * @param timeStamp 答题时间
     * @param paperSet 试卷号
     */
    public void queryRecord(long timeStamp, String... paperSet) {
        TaskExecutor.getInstance().execute(new QueryTask(R.id.queryRecord, this, timeStamp, paperSet));
    }

    /**
     * Despite sharing the name, this overload runs the study-record query id rather than the
     * time-stamp lookup, so it takes no arguments.
     */
    public void queryRecord() {
        TaskExecutor.getInstance().execute(new QueryTask(R.id.queryStudyRecord, this));
    }

    public void queryOral(){
        TaskExecutor.getInstance().execute(new QueryTask(R.id.queryOral, this));
    }

    /**
     * 查询第一部分答错的题目
     */
    public void queryWrong(int pageIndex){
        TaskExecutor.getInstance().execute(new QueryTask(R.id.queryWrongPart1, this, pageIndex));
    }

    /**
     * 查询第二部分答错的题目
     */
    public void queryWrong2(int pageIndex){
        TaskExecutor.getInstance().execute(new QueryTask(R.id.queryWrongPart2, this, pageIndex));
    }

    /**
     * 查询口语进度
     */
    public void queryOralPercent(){
        TaskExecutor.getInstance().execute(new QueryTask(R.id.queryOralLearnPercent, this));
    }

    /**
     * 同步本地答题记录
     */
    public void syncRecord(){
        TaskExecutor.getInstance().execute(new QueryTask(R.id.queryUnsyncRecord, this));
    }

    @Override
    public void onEventMainThread(Message msg) {
        int what = msg.what;
        if (what == R.id.queryUnsyncRecord) {
            if (msg.obj instanceof List) {
                List<OutlineInfo> outlineInfos = (List<OutlineInfo>) msg.obj;
                UserInfo userInfo = AppDroid.getInstance().getUserInfo();
                // One token for the whole batch: the MD5 of the stored phone number followed by
                // the password, computed once and reused for every record in the list.
                String Token = APKUtil.md5(userInfo.getTel() + userInfo.getPassword());
                // Each outline gets its own request. The five part scores are read from catalog
                // entries 0 to 4, so an outline with fewer than five catalog entries throws
                // IndexOutOfBoundsException here.
                for (OutlineInfo info : outlineInfos) {
                    List<CatalogInfo> catalogInfos = info.getCatalogInfos();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Token", Token);
                    params.put("Qid", info.getPaperSet());
                    params.put("Sid", userInfo.getId());
                    params.put("Type", String.valueOf(info.getFlag()));
                    params.put("OneFra", String.valueOf(catalogInfos.get(0).getScore()));
                    params.put("TwoFra", String.valueOf(catalogInfos.get(1).getScore()));
                    params.put("ThreeFra", String.valueOf(catalogInfos.get(2).getScore()));
                    params.put("FourFra", String.valueOf(catalogInfos.get(3).getScore()));
                    params.put("Five", String.valueOf(catalogInfos.get(4).getScore()));
                    params.put("Fraction", String.valueOf(info.getScore()));
                    // The time stamp is kept in milliseconds and sent as whole seconds: 90500 ms
                    // is sent as 90.
                    params.put("SubmitTime", String.valueOf(info.getTimeStamp() / 1000));
                    // Every request carries its own SyncParser holding this record's paper set and
                    // time stamp, and all of them use the syncRecord id.
                    InfoResultRequest request = new InfoResultRequest(R.id.syncRecord,
                            AppDroid.getServerUrl() + "/ws/APPWebService.asmx/AddRecordLog", params, new SyncParser(info.getPaperSet(), info.getTimeStamp()), this);
                    sendRequest(request, R.id.syncRecord);
                }
            }
        } else if (what != R.id.syncRecord) {
            super.onEventMainThread(msg);
        }
    }
}
