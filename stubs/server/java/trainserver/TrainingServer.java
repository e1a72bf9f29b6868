/*
 * Requests arrive on a fixed pool of four daemon threads, but the dispatch method and reset() both
 * lock the server object, so handlers run one at a time and never see a half-rebuilt state.
 * reset() builds Data first and then the Learning, Exams and Stats objects that share it, with
 * Stats also given Learning. An exception inside a handler becomes an ordinary fail reply with
 * status 200. A body that does not parse as JSON gives status 500 with the exception text. A file
 * path whose normalized form leaves the files folder gets 404.
 */
package trainserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 替代培训服务器（stand-in for the training server, which cannot be had here）。
 * 只用 JDK 的 HttpServer 和 org.json，在 localhost 上按种子数据 stubs/server/seed.json
 * 和 App 发来的请求真实地计算每个回复：
 * - POST /<RequestType 名>，请求体是 JSON；回复 {"Code":0|-1,"Msg":"..","ResultJson":"<文本>"}；
 * - GET /files/... 提供 stubs/server/files 下的封面、文档页、媒体（带 X-Content-Duration 秒数）和升级包。
 * 种子文件位置：系统属性 trainserver.seed，默认（工作目录 /work/main 下）stubs/server/seed.json。
 * 启动：TrainingServer.start(port)；命令行 main 默认端口 18089。reset() 回到种子状态。
 */
public class TrainingServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Path seed, files;
    private final String base;
    private Data data;
    private Learning learning;
    private Exams exams;
    private Stats stats;

    private TrainingServer(int port) throws IOException {
        seed = Paths.get(System.getProperty("trainserver.seed", "stubs/server/seed.json")).toAbsolutePath();
        files = seed.getParent().resolve("files").normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        reset();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "training-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** 在 localhost:port 上启动（port 为 0 时取一个空闲端口） */
    public static TrainingServer start(int port) {
        try {
            return new TrainingServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("training server cannot start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 丢掉记下的一切，重新读取种子 */
    public synchronized void reset() {
        try {
            data = new Data(seed, base);
        } catch (Exception e) {
            throw new IllegalStateException("bad seed " + seed, e);
        }
        learning = new Learning(data);
        exams = new Exams(data);
        stats = new Stats(data, learning);
    }

    /** http://localhost:<port> */
    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws InterruptedException {
        TrainingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("training server on " + server.baseUrl() + "/ (seed " + server.seed + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Reply reply = call(path.substring(1), new Req(new JSONObject(body)));
            JSONObject out = new JSONObject();
            out.put("Code", reply.code);
            out.put("Msg", reply.msg);
            out.put("ResultJson", reply.result);
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized Reply call(String name, Req r) {
        try {
            switch (name) {
                case "LOGIN": return learning.login(r);
                case "GUID_LOGIN": return learning.guidLogin(r);
                case "USER_DATA": return learning.userData(r);
                case "UPLOAD_VERSION": return learning.version(r);
                case "GET_BANNER": return learning.banners(r);
                case "GET_NOTICE": return learning.notices(r);
                case "FILE_TYPE": return learning.types(r);
                case "TRAIN_lIST": return learning.trainList(r);
                case "PAY": return learning.pay(r);
                case "GET_COURSE_BY_LESSON": return learning.courseByLesson(r);
                case "PLAY_END": return learning.playEnd(r);
                case "GET_COMMENT_LIST": return learning.comments(r);
                case "ADD_COMMENT": return learning.addComment(r);
                case "COLLECT_AND_GOOD": return learning.collectAndGood(r);
                case "COLUMN_LIST": return learning.columnList(r);
                case "COLLECT_LIST": return learning.collectList(r);
                case "MESSAGE_LIST": return learning.messages(r);
                case "FEEDBACK": return learning.feedback(r);
                case "STUDY_HELP": return learning.help(r);
                case "TRAIN_PLAN": return learning.plans(r);
                case "EXAM_LIST": return exams.examList(r);
                case "EXAM_SUBJECT": return exams.subjects(r);
                case "ADD_EXAM_0R_ERROR": return exams.start(r);
                case "SUBMIT_ANSWER": return exams.submit(r);
                case "EXAM_ERROR": return exams.review(r);
                case "GET_EXAM_LIST": return exams.companyExams(r);
                case "GET_COMPANY_EXAM_LIST": return exams.companyExamList(r);
                case "GET_EXAM_DETAIL_LIST": return exams.detailList(r);
                case "TRAIN_STATISTICS": return stats.train(r);
                case "EXAM_STATISTICS": return stats.exam(r);
                case "COURSE_STATISTIC": return stats.courses(r);
                case "USER_STATISTIC": return stats.user(r);
                case "GET_LESSON": return stats.lessons(r);
                case "GET_LESSON_STUDY": return stats.lessonStudy(r);
                case "GET_COURSE_STUDY": return stats.courseStudy(r);
                default: return Reply.fail("未知的请求：" + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.fail("服务器错误：" + e.getMessage());
        }
    }

    /** GET /files/...：媒体文件带上课程的时长（秒） */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path f = files.resolve(path.substring("/files/".length())).normalize();
        if (!f.startsWith(files) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        String seconds;
        synchronized (this) {
            seconds = data.durations.get(path);
        }
        if (seconds != null) {
            ex.getResponseHeaders().set("X-Content-Duration", seconds);
        }
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }
}
