/*
 * Stand-in for the dispatcher server that the library's socket client (libs.network.socket.SocketWrap)
 * connects to, which can't be had here. It listens on this machine only, reads the frames the
 * client writes (the framing of Protocol.getBytes / SocketInputStream.readPackage) and relays
 * each message it receives to the other connected clients. See README.md beside this file.
 */
package net.ralrivel.project.stubdispatcher;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分发服务器的替身。单独运行：{@code java ... DispatcherStub [端口]}（默认 20002，只听本机）；
 * 测试里：{@code DispatcherStub d = DispatcherStub.start(0); SocketWrap.setDisAddress(d.getHost());
 * SocketWrap.setDisPort(d.getPort()); ... d.stop();}
 */
public class DispatcherStub {

    /** 包头标记（版本字节） */
    public static final int VERSION = 0x23;

    public static final int DEFAULT_PORT = 20002;

    /** 一条收到的消息 */
    public static class Message {
        public final String protocol;
        public final int pckCur;
        public final int pckCount;
        public final byte[] body;

        Message(String protocol, int pckCur, int pckCount, byte[] body) {
            this.protocol = protocol;
            this.pckCur = pckCur;
            this.pckCount = pckCount;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** 按同样的帧格式重新编码 */
        byte[] frame() throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeByte(VERSION);
            out.writeInt(body.length);
            out.writeInt(pckCur);
            out.writeInt(pckCount);
            out.write(protocol.getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            return bos.toByteArray();
        }
    }

    /** 一个连进来的客户端 */
    private class Client implements Runnable {
        final int mNo;
        final Socket mSocket;
        final OutputStream mOut;

        Client(int no, Socket socket) throws IOException {
            mNo = no;
            mSocket = socket;
            mOut = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(mSocket.getInputStream());
                Message m;
                while ((m = readFrame(in)) != null) {
                    mReceived.add(m);
                    relay(this, m);
                }
            } catch (IOException e) {
                // 连接断了或包坏了：丢掉这个客户端
            } finally {
                drop(this);
            }
        }

        synchronized void send(byte[] frame) {
            try {
                mOut.write(frame);
                mOut.flush();
            } catch (IOException e) {
                drop(this);
            }
        }
    }

    private final ServerSocket mServerSocket;
    private final List<Client> mClients = new CopyOnWriteArrayList<Client>();
    private final List<Message> mReceived = new CopyOnWriteArrayList<Message>();
    private int mConnections;

    private DispatcherStub(ServerSocket serverSocket) {
        mServerSocket = serverSocket;
    }

    /** 在本机的 port 口（0 为任一空闲口）起服务 */
    public static DispatcherStub start(int port) throws IOException {
        final DispatcherStub stub = new DispatcherStub(
                new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                stub.acceptLoop();
            }
        }, "dispatcher-accept");
        accept.setDaemon(true);
        accept.start();
        return stub;
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            try {
                Socket socket = mServerSocket.accept();
                Client client;
                synchronized (this) {
                    client = new Client(++mConnections, socket);
                }
                mClients.add(client);
                Thread t = new Thread(client, "dispatcher-client-" + client.mNo);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // stop() 关了监听口
            }
        }
    }

    /**
     * 读一帧：跳过标记前的字节，读包头，再读包长个字节的包体。连接正常结束时返回 null。
     */
    static Message readFrame(DataInputStream in) throws IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return null;
            }
        } while (b != VERSION);
        int pckLen;
        int pckCur;
        int pckCount;
        byte[] protocol = new byte[3];
        try {
            pckLen = in.readInt();
            pckCur = in.readInt();
            pckCount = in.readInt();
            in.readFully(protocol);
        } catch (EOFException e) {
            return null;
        }
        if (pckLen < 0) {
            throw new IOException("bad package length " + pckLen);
        }
        byte[] body = new byte[pckLen];
        in.readFully(body);
        return new Message(new String(protocol, StandardCharsets.US_ASCII), pckCur, pckCount, body);
    }

    /** 转给其他连着的客户端 */
    private void relay(Client from, Message m) throws IOException {
        byte[] frame = m.frame();
        for (Client c : mClients) {
            if (c != from) {
                c.send(frame);
            }
        }
    }

    private void drop(Client c) {
        mClients.remove(c);
        try {
            c.mSocket.close();
        } catch (IOException e) {
            // 已关
        }
    }

    public String getHost() {
        return mServerSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    /** 现在连着的客户端数 */
    public int clientCount() {
        return mClients.size();
    }

    /** 开始以来连进来过的客户端数 */
    public synchronized int connectionCount() {
        return mConnections;
    }

    /** 收到的全部消息（按到达顺序） */
    public List<Message> received() {
        return new ArrayList<Message>(mReceived);
    }

    /** 停止：关监听口和所有连接 */
    public void stop() {
        try {
            mServerSocket.close();
        } catch (IOException e) {
            // 已关
        }
        for (Client c : mClients) {
            drop(c);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        DispatcherStub stub = start(port);
        System.out.println("Dispatcher stand-in listening on " + stub.getHost() + ":" + stub.getPort());
        Thread.currentThread().join();
    }
}
