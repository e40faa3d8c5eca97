// A stand-in for the app's web service (APPWebService.asmx and the paper downloads), run locally on 127.0.0.1.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceStandIn {
    private static final String API = "/ws/APPWebService.asmx/";
    private static final String PAPERS = "/papers/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static final class User {
        String id, userName, password, tel, schoolName;
        int sex, paymentType = 1;
    }

    private final File zipFolder;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Map<String, String>> recordLogs = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int counter;
    private HttpServer server;

    public WebServiceStandIn(File zipFolder) {
        this.zipFolder = zipFolder;
    }

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "WebServiceStandIn");
            t.setDaemon(true);
            return t;
        }));
        server.createContext(API, this::handleApi);
        server.createContext(PAPERS, this::handlePaper);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void setPaid(String tel) {
        User u = users.get(tel);
        if (u != null) u.paymentType = 0;
    }

    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Map<String, String>> recordLogs() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : recordLogs) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Map<String, Object> answer = answer(ex.getRequestURI().getPath().substring(API.length()), p);
            byte[] body = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private synchronized Map<String, Object> answer(String method, Map<String, String> p) {
        switch (method) {
            case "TeachingMaterialAdd": {
                String tel = get(p, "Tel");
                if (users.containsKey(tel)) return result(false, "该手机号已注册", "");
                User u = new User();
                u.id = "U" + (++counter);
                u.userName = get(p, "UserName");
                u.password = get(p, "Password");
                u.tel = tel;
                u.sex = toInt(get(p, "Sex"));
                u.schoolName = get(p, "SchoolName");
                users.put(tel, u);
                return result(true, "注册成功", "");
            }
            case "GetCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(get(p, "Phone"), code);
                return result(true, "发送成功", code);
            }
            case "UpPassword": {
                User u = users.get(get(p, "Phone"));
                if (u == null) return result(false, "该手机号未注册", "");
                u.password = get(p, "Password");
                return result(true, "修改成功", "");
            }
            case "UserLogin": {
                User u = users.get(get(p, "Tel"));
                if (u == null) return result(false, "该手机号未注册", "");
                if (!u.password.equals(get(p, "Password"))) return result(false, "密码错误", "");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", u.id);
                d.put("userName", u.userName);
                d.put("tel", u.tel);
                d.put("sex", u.sex);
                d.put("schoolName", u.schoolName);
                d.put("paymentType", u.paymentType);
                d.put("password", u.password);
                d.put("telAddress", "");
                return result(true, "登录成功", d);
            }
            case "GetQuestionBank": {
                if (!tokenOk(get(p, "Id"), get(p, "Token"))) return result(false, "登录已失效", "");
                return result(true, "获取成功", Map.of("info", papers("1".equals(get(p, "Type")))));
            }
            case "AddRecordLog": {
                if (!tokenOk(get(p, "Sid"), get(p, "Token"))) return result(false, "登录已失效", "");
                recordLogs.add(new LinkedHashMap<>(p));
                return result(true, "同步成功", "");
            }
            default:
                return result(false, "未知接口", "");
        }
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> result(boolean success, String desc, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("desc", desc);
        m.put("data", data);
        return m;
    }

    private boolean tokenOk(String id, String token) {
        for (User u : users.values()) {
            if (u.id.equals(id)) return md5(u.tel + u.password).equals(token);
        }
        return false;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Map<String, String>> papers(boolean oral) {
        List<Map<String, String>> list = new ArrayList<>();
        String[] names = zipFolder.list((dir, n) -> n.endsWith(".zip") && n.startsWith("Oral") == oral);
        if (names == null) names = new String[0];
        Arrays.sort(names);
        if (!oral && !Arrays.asList(names).contains("JS-000.zip")) list.add(paper("JS-000", "仿真试卷 JS-000", "JS-000.zip"));
        for (String n : names) {
            String set = n.substring(0, n.length() - 4);
            String title = paperName(new File(zipFolder, n));
            list.add(paper(set, title == null ? set : title, n));
        }
        return list;
    }

    private static Map<String, String> paper(String set, String name, String file) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("paperSet", set);
        m.put("paperName", name);
        m.put("filePath", PAPERS + file);
        return m;
    }

    /** The name attribute of the paper's Directory.xml, or null for a broken zip. */
    private static String paperName(File zip) {
        try (ZipFile zf = new ZipFile(zip)) {
            ZipEntry entry = zf.stream().filter(e -> e.getName().endsWith("Directory.xml")).findFirst().orElse(null);
            if (entry == null) return null;
            try (InputStream in = zf.getInputStream(entry)) {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getDocumentElement().getAttribute("name");
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void handlePaper(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(PAPERS.length());
            File f = new File(zipFolder, name);
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !f.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            long length = f.length();
            long from = 0;
            long to = length - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches()) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
                if (from >= length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            long count = to - from + 1;
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.sendResponseHeaders(status, count == 0 ? -1 : count);
            try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
                in.skipNBytes(from);
                byte[] buf = new byte[8192];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }
}
