/*
 * Imports already extracted paper folders by parsing the Directory.xml in each one with
 * QuestionParser, choosing between one written set and a whole oral set by the task id given to
 * the constructor. doInBackground returns a Boolean outcome. An OutlineInfo passed through
 * setExtraObj is marked downloaded on success or IMPORT_FAILURED on failure. When parsing fails,
 * the extracted folder and its cached zip are both deleted.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.parser.QuestionParser;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;

import java.io.File;

/**
 * 导入试题线程
 * <p>
 * 主要功能: 导入试题/口语试题
 *
 */

public class ImportTask extends Task {

    /**
     * Folder to import; for the oral task it is the parent whose direct children are imported one
     * by one.
     */
    private String unzipDir;
    private Object extraObj;

    public ImportTask(int taskId, Object subscriber, String unzipDir) {
        super(taskId, subscriber);
        this.unzipDir = unzipDir;
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    @Override
    public Object doInBackground() {
        Boolean result = false;
        switch (mTaskId) {
            case R.id.importPaper:
                // 导入试题
                result = doImport(unzipDir, false);
                break;

            case R.id.importOralPaper:
                // 导入口语试题
                File oralDirAll = new File(unzipDir);
                File[] oralDirs = oralDirAll.listFiles();
                // Stops at the first child that fails and returns false without setting the
                // OralHasDownloaded flag; the same extraObj is updated for every child.
                for (File oralDir : oralDirs) {
                    boolean success = doImport(oralDir.getAbsolutePath(), true);
                    if (!success) return false;
                }
                SPDBHelper.getInstance().putBoolean("OralHasDownloaded", true);
                result = true;
                break;

            default:
                break;
        }
        return result;
    }

    private boolean doImport(String dir, boolean isOral) {
        File xmlFile = new File(dir, "Directory.xml");
        // 解析Directory.xml文件
        QuestionParser parser = new QuestionParser();
        boolean success = parser.doParse(xmlFile, isOral);
        if (!success) {//导入失败, 处理本地试题
            Logger.e("ImportTask", "导入试题出错, 试题路径>>>" + dir);
            try {
                File dirFile = new File(dir);
                // For oral input dir is a child folder, so the whole set folder above it is
                // removed, e.g. dir /x/Oral/part1 deletes /x/Oral and then Oral.zip in the disk
                // cache download folder.
                String deleteDir = isOral ? dirFile.getParent() : dir;
                APKUtil.deleteFile(deleteDir);

                String setName = isOral ? dirFile.getParentFile().getName() : dirFile.getName();
                String downLoadPath = APKUtil.getDiskCacheDir(AppDroid.getInstance().getApplicationContext(), "download");
                File file = new File(downLoadPath, setName + ".zip");
                APKUtil.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (extraObj != null) {
                Logger.e("ImportTask", "导入试题成功, 试题路径>>>" + dir);
                OutlineInfo info = (OutlineInfo) extraObj;
                info.setDownload(true);
            } else {
                Logger.e("ImportTask", "导入试题成功, 试题路径>>>" + dir);
            }
        }
        // Sits outside the else so the failure state is written only when extraObj really is an
        // OutlineInfo; any other object is left untouched.
        if (!success && extraObj instanceof OutlineInfo) {
            OutlineInfo info = (OutlineInfo) extraObj;
            info.setState(OutlineInfo.State.IMPORT_FAILURED);
        }
        return success;
    }
}
