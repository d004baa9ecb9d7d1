/*
 * Starts a dispatcher in this JVM on a free port, points SocketWrap's static address and port at
 * it, and connects clients that each record their callbacks in a Seen. Tests send through one
 * client, then wait on the dispatcher's counts and the other clients' message lists, polling with
 * a 10 s limit. Every client is kept in clients so stopAll closes it before the dispatcher stops.
 */
package net.ralrivel.project.libs.network.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.ralrivel.project.stubdispatcher.DispatcherStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The library's socket client against the dispatcher stand-in on this machine. */
public class SocketWrapTest {

    /** What a caller's listener saw. */
    static class Seen implements ISocketListener {
        /**
         * A copy-on-write list, because the socket's threads add to it while the test thread reads
         * it.
         */
        final List<Protocol> messages = new CopyOnWriteArrayList<>();
        volatile boolean open;
        /**
         * Counted so a test can assert that no link closed during an idle spell.
         */
        volatile int closes;

        public void onOpen() { open = true; }
        public void onMessage(Protocol p) { messages.add(p); }
        public void onError(Protocol p) { fail("send failed: " + p); }
        public void onClose() { closes++; }
    }

    private DispatcherStub dispatcher;
    private final List<SocketWrap> clients = new ArrayList<>();

    @Before
    public void startDispatcher() throws Exception {
        // Port 0 takes any free port; the real host and port are read back after start.
        dispatcher = DispatcherStub.start(0);
        // Static setters: they apply to each SocketWrap created afterwards, so they run before any
        // client connects.
        SocketWrap.setDisAddress(dispatcher.getHost());
        SocketWrap.setDisPort(dispatcher.getPort());
    }

    @After
    public void stopAll() {
        for (SocketWrap c : clients) {
            c.close();
        }
        dispatcher.stop();
    }

    /**
     * Connecting begins with construction; the caller gets the socket only after its listener has
     * seen onOpen.
     */
    private SocketWrap connect(Seen listener) {
        SocketWrap socket = new SocketWrap();
        socket.addSocketLinstener(listener);
        clients.add(socket);
        waitUntil("connected", () -> listener.open);
        return socket;
    }

    /**
     * Checks every 10 ms and fails with the given text after 10 s; an interrupt is rethrown
     * unchecked.
     */
    private static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void aMessageSentByOneClientReachesTheOthersThroughTheDispatcher() throws Exception {
        Seen a = new Seen(), b = new Seen(), c = new Seen();
        SocketWrap sa = connect(a);
        connect(b);
        connect(c);
        // Waits until the dispatcher has registered all three clients so the relay reaches both b
        // and c.
        waitUntil("three clients", () -> dispatcher.clientCount() == 3);

        sa.addSendQueue(SocketWrap.DISPATCHER, "H01", "{\"text\":\"家长你好\"}");

        waitUntil("relay", () -> b.messages.size() == 1 && c.messages.size() == 1);
        Protocol got = b.messages.get(0);
        assertEquals("H01", got.getProtocol());
        assertEquals("{\"text\":\"家长你好\"}", got.getData());
        // A short body fits in one packet: packet 1 of 1.
        assertEquals(1, got.getPckCur());
        assertEquals(1, got.getPckCount());
        assertEquals("{\"text\":\"家长你好\"}", dispatcher.received().get(0).text());
        assertTrue("the sender gets no echo", a.messages.isEmpty());
    }

    @Test
    public void theSendCallbackTellsWhetherThePacketWasWritten() throws Exception {
        Seen a = new Seen(), b = new Seen();
        SocketWrap sa = connect(a);
        connect(b);
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        // Each result is flattened into one string so the order and every field can be compared in
        // a single assertion.
        SendSocketMessageCallback callback = (success, message, statusCode, functionCode, tag) ->
                results.add(success + " " + statusCode + " " + functionCode + " " + tag);

        // only dispatcher packets go on the wire; a file packet is taken off the queue unsent
        sa.addSendQueue(SocketWrap.FILE, "F01", "{}", "m1", callback);
        sa.addSendQueue(SocketWrap.DISPATCHER, "M02", "{\"n\":2}", "m2", callback);

        waitUntil("both callbacks", () -> results.size() == 2);
        // The file packet reports failure with status -1 before the dispatcher packet reports
        // success with status 0.
        assertEquals(List.of("false -1 F01 m1", "true 0 M02 m2"), results);
        waitUntil("relay", () -> b.messages.size() == 1);
        assertEquals("M02", b.messages.get(0).getProtocol());
    }

    @Test
    public void framesKeepTheirBoundariesWhateverTheirBodies() throws Exception {
        Seen a = new Seen(), b = new Seen();
        SocketWrap sa = connect(a);
        connect(b);
        // a body over the 512-byte read chunk, counted in UTF-8 bytes (3 per character here)
        String longBody = String.join("", Collections.nCopies(400, "班"));
        sa.addSendQueue(SocketWrap.DISPATCHER, "L01", longBody);
        // a blank body goes out as "{}" after a zero length: the next frame must still be found
        sa.addSendQueue(SocketWrap.DISPATCHER, "E01", "");
        // A body beginning with '#', sent right after the blank frame, must still arrive whole and
        // unchanged.
        sa.addSendQueue(SocketWrap.DISPATCHER, "N01", "#{\"after\":true}");

        waitUntil("three messages", () -> b.messages.size() == 3);
        // The dispatcher counts the body in bytes, so 400 × 3 = 1200.
        assertEquals(1200, dispatcher.received().get(0).body.length);
        assertEquals(longBody, b.messages.get(0).getData());
        assertEquals("E01", b.messages.get(1).getProtocol());
        // The blank body reaches the other client as null data.
        assertNull(b.messages.get(1).getData());
        assertEquals("N01", b.messages.get(2).getProtocol());
        assertEquals("#{\"after\":true}", b.messages.get(2).getData());
    }

    @Test
    public void theLinkStaysUpAcrossTheWatchdogPeriodUntilClosed() throws Exception {
        Seen a = new Seen(), b = new Seen();
        SocketWrap sa = connect(a);
        SocketWrap sb = connect(b);
        // Sleeps past ten seconds with no traffic before sending again.
        Thread.sleep(10500);
        sb.addSendQueue(SocketWrap.DISPATCHER, "H01", "{\"still\":\"here\"}");
        waitUntil("message after the idle spell", () -> a.messages.size() == 1);
        assertEquals(0, a.closes + b.closes);
        // Two connections in total means neither client reconnected during the idle spell.
        assertEquals("one connection each", 2, dispatcher.connectionCount());

        // Removed from the list so stopAll does not close it a second time.
        clients.remove(sb);
        sb.close();
        waitUntil("the dispatcher sees the client go", () -> dispatcher.clientCount() == 1);
        sa.addSendQueue(SocketWrap.DISPATCHER, "H01", "{\"to\":\"nobody\"}");
        waitUntil("the dispatcher got it", () -> dispatcher.received().size() == 2);
        // Once the dispatcher has the packet, 200 ms more give any wrong delivery to the closed
        // client time to show up.
        Thread.sleep(200);
        assertTrue(b.messages.isEmpty());
        // The sender still holds the message received before the idle check.
        assertFalse(a.messages.isEmpty());
    }
}
