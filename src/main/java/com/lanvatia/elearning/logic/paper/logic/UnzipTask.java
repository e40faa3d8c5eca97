/*
 * Extracts a paper zip into a destination folder on a background thread. It returns an Object[] of
 * the extracted folder path and the caller's extra object, or null when any step throws. The
 * marker path assets:papers/000.zip is first copied from the app assets into the disk cache
 * download folder, since ZipFile needs a real file. On failure the zip is deleted and an
 * OutlineInfo extra object is set to UNZIP_FAILURED.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.util.APKUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压试题线程
 * <p>
 * 主要功能: 解压试题, 将文件名中的"*"号转为文件路径分隔符"/"
 *
 */

public class UnzipTask extends Task {

    private String zipFilePath;
    private String destDir;
    private Object extraObj;

    public UnzipTask(int taskId, Object subscriber, String zipFilePath, String destDir) {
        super(taskId, subscriber);
        this.zipFilePath = zipFilePath;
        // Normalises the folder so entry names can be appended directly, e.g. a*b becomes a/b/,
        // and a/b gets its trailing slash to become a/b/.
        destDir = destDir.replaceAll("\\*", "/");// 将"*"号转为文件路径分隔符"/"
        this.destDir = destDir.endsWith("/") ? destDir : destDir + "/";
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    @Override
    public Object doInBackground() {
        Object[] result = null;
        File zipFile = null;
        try {
            if("assets:papers/000.zip".equals(zipFilePath)){
                zipFile = copyFile(zipFilePath, APKUtil.getDiskCacheDir(AppDroid.getInstance().getApplicationContext(), "download"));
            } else {
                zipFile = new File(zipFilePath);
            }
            String zipDirName = unzipFile(zipFile, destDir);
            // The folder returned is the parent of the first entry; with destDir /x/ and first
            // entry Set1/Directory.xml it is /x/Set1.
            result = new Object[]{destDir + zipDirName, extraObj};
            Logger.e("UnzipTask", "解压试题成功, zip路径>>>" + zipFilePath);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("UnzipTask", "解压试题出错, zip路径>>>" + zipFilePath);
            // zipFile stays null when the asset copy itself throws, so nothing is deleted then;
            // otherwise the source zip or the cache copy is removed.
            if (zipFile != null) {
                APKUtil.deleteFile(zipFile.getAbsolutePath());
            }
            if (extraObj instanceof OutlineInfo) {
                OutlineInfo info = (OutlineInfo) extraObj;
                info.setState(OutlineInfo.State.UNZIP_FAILURED);
            }
        }
        return result;
    }

    /**
     * 复制文件
     */
    private File copyFile(String zipFilePath, String destPath) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            File file = null;
            File outFile = null;
            if("assets:papers/000.zip".equals(zipFilePath)){
                InputStream is = AppDroid.getInstance().getAssets().open("papers/000.zip");
                outFile = new File(destPath, "000.zip");
                bos = new BufferedOutputStream(new FileOutputStream(outFile));
                bis = new BufferedInputStream(is);
            } else {
                file = new File(zipFilePath);
                outFile = new File(destPath, file.getName());
                bos = new BufferedOutputStream(new FileOutputStream(outFile));
                bis = new BufferedInputStream(new FileInputStream(file));
            }
            // Copies in 2048-byte chunks until read returns -1; doInBackground reaches this method
            // only with the asset marker, while the else branch copies an ordinary file into
            // destPath under its own name.
            byte[] buffer = new byte[1024 << 1];
            while (true) {
                int count = bis.read(buffer);
                if (count == -1) break;
                bos.write(buffer, 0, count);
            }
            bos.flush();
            return outFile;
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (bis != null) {
                bis.close();
            }
        }
    }

    /**
     * 解压试题压缩包
     *
     * @return 解压出来的文件夹名
     * @throws IOException
     */
    private String unzipFile(File zipFile, String destDir) throws IOException {
        String zipDirName = null;
        boolean flag = false;
        File pathFile = new File(destDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // Canonical form resolves symlinks and .. segments, so the check on each entry compares
        // real locations.
        String destCanonicalPath = pathFile.getCanonicalPath();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<?> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = zip.getInputStream(entry);
                    // An entry such as ../evil resolves outside destCanonicalPath and throws
                    // IOException, aborting the whole extraction; doInBackground then takes its
                    // failure path.
                    String outPath = (destDir + zipEntryName).replaceAll("\\*", "/");
                    // 防止压缩包条目跳出解压目录
                    if (!new File(outPath).getCanonicalPath().startsWith(destCanonicalPath + File.separator)) {
                        throw new IOException("Illegal zip entry: " + zipEntryName);
                    }
                    ///判断路径是否存在,不存在则创建文件路径
                    File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                    // zipDirName is fixed by the first entry's parent folder, found from the last
                    // slash after * became /, even if later entries sit in other folders.
                    if (!flag) {
                        flag = true;
                        zipDirName = file.getName();
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    ///判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
                    if (new File(outPath).isDirectory()) {
                        // Directory entries such as Set1/ end in a slash, so their parent is the
                        // folder itself, already created above, and no file is written.
                        continue;
                    }
                    ///输出文件路径信息
                    out = new FileOutputStream(outPath);
                    byte[] buf1 = new byte[1024];
                    int len;
                    while ((len = in.read(buf1)) > 0) {
                        out.write(buf1, 0, len);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } finally {
            // Runs even when an entry is rejected midway, though files written before that point
            // stay on disk.
            zip.close();
        }
        return zipDirName;
    }

}
