package com.lanvatia.elearning.logic.media.service;

import com.lanvatia.elearning.AppDroid;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/** The app's own HTTP server on 127.0.0.1: ?path= answers that file, or an asset for "assets:papers/...". */
public class MediaServer implements Runnable {

    public static int port;
    private static ServerSocket serverSocket;

    /** Starts the server once per process. */
    public static synchronized void start() {
        try {
            if (serverSocket == null) {
                serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                port = serverSocket.getLocalPort();
                Thread thread = new Thread(new MediaServer());
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                final Socket socket = serverSocket.accept();
                new Thread() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            // GET /?path=<path> HTTP/1.1
            String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            String path = URLDecoder.decode(line.substring(line.indexOf("path=") + 5, line.lastIndexOf(' ')), "UTF-8");
            String head = "200 OK\r\nContent-Type: audio/" + (path.endsWith(".wav") ? "wav" : "mpeg");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = path.startsWith("assets:papers/")
                    ? AppDroid.getInstance().getAssets().open(path.substring(7)) : new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } catch (IOException e) {
                head = "404 Not Found";
                body.reset();
            }
            out.write(("HTTP/1.1 " + head + "\r\nContent-Length: " + body.size() + "\r\nConnection: close\r\n\r\n").getBytes());
            body.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
