/*
 * Gives callers one entry point for paper work: each method wraps its arguments in a background
 * task or a network request, tagged with an R.id constant and with this logic as subscriber.
 * Unzip, import, outline and random tasks go to the shared TaskExecutor. The question-bank fetch
 * goes through BaseLogic.sendRequest, and SimulationParser handles the reply.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.TaskExecutor;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.volley.InfoResultRequest;
import com.lanvatia.elearning.logic.paper.parser.SimulationParser;
import com.lanvatia.elearning.util.APKUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 试题相关服务类
 */
public class PaperLogic extends BaseLogic {

    /**
     * 解压试题
     */
    public void unzipPaper(String zipFilePath, String destDir, Object extraObj) {
        UnzipTask task = new UnzipTask(R.id.unzipPaper, this, zipFilePath, destDir);
        task.setExtraObj(extraObj);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 导入试题
     */
    public void importPaper(String unzipDir, Object extraObj) {
        // The task id picks the branch in ImportTask.doInBackground; importOralPaper differs only
        // in passing R.id.importOralPaper, which imports every subfolder of unzipDir.
        ImportTask task = new ImportTask(R.id.importPaper, this, unzipDir);
        task.setExtraObj(extraObj);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 导入口语试题
     */
    public void importOralPaper(String unzipDir, Object extraObj) {
        ImportTask task = new ImportTask(R.id.importOralPaper, this, unzipDir);
        task.setExtraObj(extraObj);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 查询试题大纲
     */
    public void queryOutline(String... paperSet) {
        OutlineTask task = new OutlineTask(R.id.queryOutline, this, paperSet);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 获取模拟考试试题
     *
     * @param id    试题分类id
     * @param token 标识
     * @param type  试题分类(0: 笔试试题, 其他: 口语试题)
     */
    public void getSimulationPaper(String id, String token, int type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Id", id));
        params.add(new BasicNameValuePair("Token", token));
        params.add(new BasicNameValuePair("Type", String.valueOf(type)));
        // The same endpoint serves both kinds, so the request id keeps the replies apart: type 0
        // maps to getPaper and any other value, such as 1, to getOralPaper.
        int requestId = type == 0 ? R.id.getPaper : R.id.getOralPaper;
        // The three name-value pairs are combined with the GetQuestionBank URL by
        // APKUtil.getParamString.
        InfoResultRequest serverRequest = new InfoResultRequest(requestId,
                APKUtil.getParamString(AppDroid.getServerUrl() + "/ws/APPWebService.asmx/GetQuestionBank", params),
                new SimulationParser(), this);
        sendRequest(serverRequest, requestId);
    }

    /**
     * 随机获取试题
     */
    public void randomPaper() {
        RandomTask task = new RandomTask(R.id.randomPaper, this);
        TaskExecutor.getInstance().execute(task);
    }
}
