// A stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (download only, over HttpURLConnection).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    public HttpUtils() {
    }

    /**
     * Unlike xUtils 2, whose handler calls the callback's onStart before any progress, this stub
     * never calls onStart.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        Download d = new Download(url, new File(target), autoResume, callBack);
        EXECUTOR.execute(d);
        return d;
    }

    private static final class Download extends HttpHandler<File> implements Runnable {
        private final String url;
        private final File file;
        private final boolean autoResume;
        private final RequestCallBack<File> callBack;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile HttpURLConnection conn;

        Download(String url, File file, boolean autoResume, RequestCallBack<File> callBack) {
            this.url = url;
            this.file = file;
            this.autoResume = autoResume;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            try {
                transfer();
            } catch (IOException e) {
                fail(0, e.getMessage() == null ? e.toString() : e.getMessage());
            }
        }

        private void transfer() throws IOException {
            if (isCancelled()) return;
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            long start = autoResume && file.isFile() ? file.length() : 0;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            conn = c;
            try {
                if (isCancelled()) return;
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                if (start > 0) c.setRequestProperty("Range", "bytes=" + start + "-");
                int code = c.getResponseCode();
                if (code == 200) {
                    start = 0;
                } else if (code != 206) {
                    String msg = c.getResponseMessage();
                    fail(code, msg == null ? "HTTP " + code : msg);
                    return;
                }
                long length = c.getContentLengthLong();
                long total = length < 0 ? -1 : start + length;
                long current = start;
                long last = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while (!isCancelled() && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        // Progress is posted at most every 100 ms, a fixed interval, whereas
                        // xUtils paces onLoading by the callback's rate.
                        if (now - last >= 100) {
                            last = now;
                            loading(total, current);
                        }
                    }
                }
                if (isCancelled()) return;
                loading(total < 0 ? current : total, current);
                post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } finally {
                c.disconnect();
            }
        }

        @Override
        protected void onCancel() {
            HttpURLConnection c = conn;
            if (c != null) c.disconnect();
        }

        private void loading(long total, long current) {
            post(() -> callBack.onLoading(total, current, false));
        }

        private void fail(int code, String msg) {
            post(() -> callBack.onFailure(new HttpException(code, msg), msg));
        }

        private void post(Runnable r) {
            if (callBack == null || isCancelled()) return;
            main.post(() -> {
                if (!isCancelled()) r.run();
            });
        }
    }
}
