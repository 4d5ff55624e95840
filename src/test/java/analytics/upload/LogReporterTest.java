/*
 * Tests LogReporter under Robolectric against a loopback HttpServer, whose URL is injected through
 * the Transport.URL_PROPERTY system property. In the accepted case, the envelope carries the
 * payload and Base64 tracking ids equal to those kept in the IdTracker file, the reply's imprint
 * is saved, and nothing stays cached. When the server is unreachable, the envelope is cached, and
 * a later reporter without a payload sends those exact bytes. When the server rejects the upload,
 * the run is still counted, but nothing is cached and no id file is written. The checks right
 * after start() need the upload to have finished by then.
 */
package analytics.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LogReporter against a loopback HTTP server that plays the analytics server: it keeps each body
 * it gets and answers a serialized Response with {@link #replyCode}.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    private Context context;
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the copy-on-write
     * list.
     */
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    /**
     * Set by a test before startServer and read on the server thread; the tests use 1 for an
     * accepted upload and 0 for a rejected one.
     */
    private volatile int replyCode = 1;
    /**
     * Counts completion callbacks from every reporter a test creates; it stays 0 when the server
     * cannot be reached.
     */
    private int done;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the URL override so a later test does not reach this test's stopped server or
        // closed port.
        System.clearProperty(Transport.URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void payloadIsSentWithTrackingIds() throws Exception {
        startServer();

        reporter(payload()).start();

        assertEquals(1, done);
        assertEquals(1, received.size());
        JSONObject sent = new JSONObject(new String(bodyOf(received.get(0)), StandardCharsets.UTF_8));
        assertEquals("open", sent.getJSONObject("body").getString("event"));
        String tracking = new String(Base64.decode(
                sent.getJSONObject("header").getString("id_tracking"), Base64.DEFAULT), StandardCharsets.UTF_8);
        // The ids sent are the ids kept after the accepted upload.
        JSONObject kept = new JSONObject(read(new File(context.getFilesDir(), IdTracker.FILE)));
        assertEquals(kept.getString("uuid"), new JSONObject(tracking).getJSONObject("ids").getString("uuid"));
        // The server's imprint is kept too.
        JSONObject store = new JSONObject(read(new File(context.getFilesDir(), LogStore.FILE)));
        assertEquals(60, store.getJSONObject("imprint").getInt("interval"));
        assertEquals(0, cached().length);
    }

    @Test
    public void unsentPayloadIsCachedAndSentByALaterScan() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Binding port 0 and then closing it leaves a local port with no listener, so the
        // connection is refused.
        System.setProperty(Transport.URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");

        reporter(payload()).start();

        assertEquals(0, done);
        File[] files = cached();
        assertEquals(1, files.length);
        // The cache file is read as ISO-8859-1, so each byte maps to one char and getBytes gives
        // back the exact stored bytes.
        byte[] envelope = read(files[0]).getBytes(StandardCharsets.ISO_8859_1);

        startServer();
        // A null payload leaves nothing new to send; done reaching 1 and the byte-equal body show
        // that the cached envelope was sent unchanged and then removed.
        reporter(null).start();

        assertEquals(1, done);
        assertEquals(1, received.size());
        assertArrayEquals(envelope, received.get(0));
        assertEquals(0, cached().length);
    }

    @Test
    public void rejectedPayloadIsReportedButNeitherCachedNorTracked() throws Exception {
        // Reply code 0 makes the fake server reject the upload.
        replyCode = 0;
        startServer();

        reporter(payload()).start();

        assertEquals(1, done);
        assertEquals(1, received.size());
        assertEquals(0, cached().length);
        assertFalse(new File(context.getFilesDir(), IdTracker.FILE).exists());
    }

    private void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches by prefix, so the "/upload" path set below lands here; the raw
        // body is recorded before the reply is built.
        server.createContext("/", exchange -> {
            received.add(IoUtil.readBytes(exchange.getRequestBody()));
            Response response = new Response();
            response.respCode = replyCode;
            byte[] reply;
            try {
                // put and serialize can throw checked exceptions, so both are wrapped as
                // IOException, the only checked type the handler may throw.
                response.imprint = new JSONObject().put("interval", 60);
                reply = new Serializer().serialize(response);
            } catch (Exception e) {
                throw new IOException(e);
            }
            // The length is the exact reply size, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty(Transport.URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
    }

    private LogReporter reporter(JSONObject payload) {
        // The lambda is the reporter's completion callback; each call adds one to done.
        LogReporter reporter = new LogReporter(context, () -> done++);
        reporter.setPayload(payload);
        return reporter;
    }

    private static JSONObject payload() throws Exception {
        return new JSONObject()
                .put("header", new JSONObject().put("app", "test"))
                .put("body", new JSONObject().put("event", "open"));
    }

    private File[] cached() {
        File[] files = new File(context.getFilesDir(), LogCache.DIR).listFiles();
        // listFiles returns null when the cache directory was never created, which counts here as
        // zero cached files.
        return files == null ? new File[0] : files;
    }

    /** The server's side of Envelope.toBinary for a plain (not gzipped) envelope. */
    private static byte[] bodyOf(byte[] envelope) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(envelope));
        // Fields are read in the order Envelope.toBinary writes them: magic, a gzip flag that must
        // be false, two UTF strings, a long, then a length-prefixed body.
        assertEquals(Envelope.MAGIC, in.readInt());
        assertFalse(in.readBoolean());
        in.readUTF();
        in.readUTF();
        in.readLong();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return body;
    }

    private static String read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // ISO-8859-1 keeps one char per byte, which both the JSON parsing and the byte
            // comparison in the cache test rely on.
            return new String(IoUtil.readBytes(in), StandardCharsets.ISO_8859_1);
        } finally {
            in.close();
        }
    }
}
