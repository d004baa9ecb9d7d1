/*
 * Runs the two HTTP helpers against a JDK HttpServer on the loopback interface at a free port.
 * Each test sets mReply and then sends a request. The server records the raw query, or the body if
 * there is none, in mReceived, and the shared callback stores the parsed entity or the failure
 * message. waitForReply idles the main looper until one of those two is set. The server's address
 * is published in the familycamp.server property, and the requests reach this server even though
 * the test URLs name another host.
 */
package net.ralrivel.project.libs.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.familycamp.global.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two HTTP helpers against a local server whose reply each test sets. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer mServer;
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it.
     */
    private volatile String mReply;
    /**
     * Written on the handler thread and read by the test after the callback has fired.
     */
    private volatile String mReceived;
    /**
     * Set by onSuccess; together with mFailure it ends waitForReply's loop once either one is
     * non-null.
     */
    private Object mEntity;
    private String mFailure;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            // A GET carries its parameters in the query and a POST in the body; the raw query
            // keeps the percent-encoding, which the signature test decodes itself.
            mReceived = exchange.getRequestURI().getRawQuery();
            if (mReceived == null) {
                mReceived = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            // Every test sets mReply before sending; a null reply would throw here on the handler
            // thread and no response would go out.
            byte[] body = mReply.getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so the response is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        System.setProperty("familycamp.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that later tests in the same JVM are not sent to a server that has already
        // stopped.
        System.clearProperty("familycamp.server");
        mServer.stop(0);
    }

    /**
     * The type parameter lets each test name its entity type while every result goes into the one
     * Object field.
     */
    private <T> GenericServiceCallback<T> callback() {
        return new GenericServiceCallback<T>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, T entity) {
                mEntity = entity;
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                mFailure = errorMessage;
            }
        };
    }

    private void waitForReply() {
        // Capped at 10 s: if no callback fires, the loop ends and the assertion's message reports
        // the missing entity.
        long end = System.currentTimeMillis() + 10000;
        while (mEntity == null && mFailure == null && System.currentTimeMillis() < end) {
            // Callbacks arrive on the main looper; each pass advances its clock by 50 ms and runs
            // what is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void portalReplyBecomesTheEntityWithItsResultCodeAndDates() {
        mReply = "{\"resultCode\":118,\"data\":{\"sessionId\":\"s1\",\"days\":5,"
                + "\"studentLastLoginTime\":\"2026-06-20 19:30:00\"}}";
        HttpUtil.sendRequest("http://portal.example/megrezmobile/user/login.do", new HashMap<String, Object>(),
                this.<LoginEntity>callback(), LoginEntity.class);
        waitForReply();
        LoginEntity login = (LoginEntity) mEntity;
        assertNotNull("no entity, failure: " + mFailure, login);
        // A non-zero resultCode in the reply still goes to onSuccess and is kept on the entity.
        assertEquals(118, login.getResultCode());
        assertEquals("s1", login.getSessionId());
        Calendar c = Calendar.getInstance();
        c.setTime(login.getStudentLastLoginTime());
        assertEquals(19, c.get(Calendar.HOUR_OF_DAY));
        // The "19:30" on the 20th in the reply come back as hour 19 and day 20 when read in the
        // default time zone.
        assertEquals(20, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void replyThatCannotBeParsedGoesToOnFailure() {
        mReply = "<html>gateway error</html>";
        HttpUtil.sendRequest("http://portal.example/megrezmobile/user/login.do", null,
                this.<LoginEntity>callback(), LoginEntity.class);
        waitForReply();
        // A reply that is not JSON, sent with status 200, reaches onFailure with the status code
        // as its message.
        assertEquals("200", mFailure);
    }

    @Test
    public void campusRequestCarriesTheSessionDeviceAndItsSignature() throws Exception {
        mReply = "{\"status\":0,\"data\":{}}";
        AppContext.getInstance().setKEY_SESSIONID("campus-session");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", "zhangwei");
        CommonExperimentClassHttpUtil.sendPostRequest(RuntimeEnvironment.getApplication(),
                "mobile/student/common/findSybStudentAcademicYear.do", params,
                this.<SybStudentAcademicYearEntity>callback(), SybStudentAcademicYearEntity.class);
        waitForReply();
        assertNotNull("no entity, failure: " + mFailure, mEntity);

        // TreeMap keeps the keys sorted, which is the order in which the signature is computed
        // again below.
        TreeMap<String, String> sent = new TreeMap<String, String>();
        for (String pair : mReceived.split("&")) {
            // A limit of 2 keeps any '=' that a value contains.
            String[] kv = pair.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("campus-session", sent.get("KEY_SESSIONID"));
        assertEquals("1", sent.get("deviceType"));
        assertEquals("zhangwei", sent.get("userName"));
        assertNotNull(sent.get("KEY_DEVICEID"));
        assertNotNull(sent.get("timestamp"));
        // Taken out so the signature is not part of its own input.
        String signature = sent.remove("signature");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // The text is the sorted pairs, as in a=1&b=2, followed by &key= and the shared key, and
        // its SHA-1 is compared as lowercase hex.
        text.append("&key=").append(CommonExperimentClassHttpUtil.KEY);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), signature);
    }
}
