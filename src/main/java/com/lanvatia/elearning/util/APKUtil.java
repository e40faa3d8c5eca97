/*
 * Static helpers: the installed package's version code and name, an MD5 hex string, a URL with an
 * encoded query, a cache folder path, recursive delete and dp-to-pixel conversion. Checked
 * exceptions from the platform calls are rethrown as IllegalStateException, so callers need no
 * checked handling.
 */
package com.lanvatia.elearning.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvatia.elearning.AppDroid;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class APKUtil {

    /**
     * Looks up the app's own package through the AppDroid instance; each call repeats the lookup.
     */
    private static PackageInfo packageInfo() {
        AppDroid app = AppDroid.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVerCode() {
        return packageInfo().versionCode;
    }

    public static String getVerName() {
        return packageInfo().versionName;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so byte -1 prints as ff, and the
                // zero padding makes byte 5 print as 05, giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The url with the parameters appended as an encoded query string. */
    public static String getParamString(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(url);
        try {
            for (int i = 0; i < params.size(); i++) {
                NameValuePair pair = params.get(i);
                sb.append(i == 0 ? '?' : '&').append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** A folder under the app's cache, made when missing. */
    public static String getDiskCacheDir(Context context, String uniqueName) {
        File cache = context.getExternalCacheDir();
        // The external cache is used when available; when getExternalCacheDir returns null, the
        // internal cache is used instead. The result of mkdirs is ignored, so the path is returned
        // whether or not creation succeeded.
        File dir = new File(cache != null ? cache : context.getCacheDir(), uniqueName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because a folder only deletes once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
