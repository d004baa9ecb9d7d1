/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here: one small HTTP server (JDK com.sun.net.httpserver + gson) that serves every path the
 * app requests, whatever the host, computing each reply from the request and its data
 * (stubs/server/seed.json, kept in memory). See README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 学校服务器的替身。单独运行：{@code mvn -B -q test-compile exec:java}（可带端口，默认 8090）；
 * 测试里：{@code StubServer s = StubServer.start(0);
 * System.setProperty(StubServer.SETTING, s.getBaseUrl()); ... s.stop();}
 */
public class StubServer {

    /** App 读的设置（HttpUtil.routeUrl）：指向本服务器的地址 */
    public static final String SETTING = "familycamp.server";

    public static final int DEFAULT_PORT = 8090;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Data mData;

    private StubServer(HttpServer server, ExecutorService executor, Data data) {
        mServer = server;
        mExecutor = executor;
        mData = data;
    }

    /** 在本机的 port 口（0 为任一空闲口）起服务，数据取自项目目录下的种子文件 */
    public static StubServer start(int port) throws IOException {
        Data data = Data.load(Data.DEFAULT_SEED);
        Router router = new Router(data);
        new AccountHandlers(data).register(router);
        new AccountFlowHandlers(data).register(router);
        new StudyHandlers(data).register(router);
        new PersonalHandlers(data).register(router);
        new NoticeHandlers(data).register(router);
        new MessageHandlers(data).register(router);
        new ClassHandlers(data).register(router);
        new ChildHandlers(data).register(router);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", router);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
        return new StubServer(server, executor, data);
    }

    /** 本服务器的地址，如 http://127.0.0.1:8090（给 familycamp.server 用） */
    public String getBaseUrl() {
        InetSocketAddress a = mServer.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    /** 停止服务 */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** 服务器的数据（测试查看存下的东西） */
    public Data getData() {
        return mData;
    }

    /** 最后"发"给这个手机的短信码（没有时为 null） */
    public String getLastSmsCode(String mobile) {
        return mData.lastSmsCode(mobile);
    }

    /** 这个手机、这个流程类型当前图片验证码的答案（没有时为 null） */
    public String getCaptchaAnswer(String mobile, String type) {
        return mData.captchaAnswer(mobile, type);
    }

    /** 把学生最晚那张订单的结束日设成 end（只有测试能让订单在期内） */
    public void setOrderEnd(String studentId, LocalDate end) {
        mData.setOrderEnd(studentId, end);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("Stub school server listening on " + server.getBaseUrl());
        System.out.println("Point the app at it with -D" + SETTING + "=" + server.getBaseUrl());
        // 守护线程之外留住主线程
        Object forever = new Object();
        synchronized (forever) {
            try {
                forever.wait();
            } catch (InterruptedException e) {
                server.stop();
            }
        }
    }
}
