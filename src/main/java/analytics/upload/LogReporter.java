/*
 * Uploads analytics data and cached log files to a server and acts on its reply. start picks one
 * of two paths. When a JSON payload is set, sendPayload adds the encoded tracking ids to its
 * header, wraps it in an Envelope and sends it, caching the bytes when no reply comes. When no
 * payload is set, scanLogFiles walks the cached files and sends each one. Both paths pass replies
 * through handleReply, which applies and saves the server imprint on code 1. Setters must run
 * before start.
 */
package analytics.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

import app.stats.analytics.AgentConfig;

public class LogReporter {
    /**
     * Static, so all instances share it, and each new LogReporter replaces it with its own
     * context.
     */
    private static Context appContext;
    private JSONObject payload;
    /**
     * keepFiles starts false. When true, unanswered payloads are not cached and every scanned file
     * reports true to the traversal.
     */
    private boolean alternateMode = false, keepFiles;
    private IdTracker idTracker;
    private LogStore logStore;
    private UploadListener listener;
    private Transport transport;

    public LogReporter(Context context, UploadListener listener) {
        this.idTracker = IdTracker.getInstance(context);
        this.logStore = LogStore.getInstance(context);
        appContext = context;
        this.listener = listener;
        this.transport = new Transport(context);
        this.transport.setListener(listener);
    }

    // 2 when the server answered with code 1, 3 otherwise
    private int handleReply(byte[] reply) {
        Response response = new Response();
        Deserializer parser = new Deserializer(new Protocol.Factory());
        // Any failure in parsing, applying or saving is caught here, so the result below is read
        // from respCode as it stands after the attempt.
        try {
            parser.deserialize(response, reply);
            if (response.respCode == 1) {
                // The imprint is applied and saved only when the server reports code 1.
                logStore.applyImprint(response.getImprint());
                logStore.save();
            }
            LogUtil.debug("send log:" + response.getMessage());
        } catch (Throwable e) {
        }
        return response.respCode == 1 ? 2 : 3;
    }

    private void scanLogFiles() {
        LogCache.getInstance(appContext).getFileStore().traverse(new LogCache.FileVisitor() {
            @Override
            public void onStart(File dir) {

            }

            @Override
            public boolean onFile(File file) {
                FileInputStream fileInputStream = null;
                try {
                    byte[] rawLogs;
                    try {
                        // The stream is closed in the finally block before sending, so the upload
                        // never holds the file open.
                        fileInputStream = new FileInputStream(file);
                        rawLogs = IoUtil.readBytes(fileInputStream);
                    } finally {
                        IoUtil.closeQuietly(fileInputStream);
                    }
                    byte[] reply = transport.send(rawLogs);
                    // 1 means nothing was sent because transport.send returned null. It stays 1 and
                    // never becomes 2 or 3.
                    int resultCode = 1;
                    if (reply != null) {
                        resultCode = handleReply(reply);
                    }
                    // The boolean goes back to traverse. It is true when keepFiles is set or the
                    // server replied, and false when no reply came or reading or sending threw.
                    if (keepFiles) {
                        return true;
                    }
                    return resultCode != 1;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onFinish(File file) {
                // This callback reports done without checking any per-file result.
                listener.onUploadDone();
            }
        });
    }

    private void sendPayload() {
        try {
            // Loads the stored tracking ids before they are read for the header.
            this.idTracker.load();
            try {
                TrackingInfo trackingInfo = this.idTracker.getTracking();
                String encodedInfo = Base64.encodeToString(new Serializer().serialize(trackingInfo),Base64.DEFAULT);
                // The payload must already hold a "header" object. If it does not, getJSONObject
                // throws, the inner catch skips the ids, and the payload is still sent without
                // them.
                if (!TextUtils.isEmpty(encodedInfo)) {
                    JSONObject header = this.payload.getJSONObject("header");
                    header.put("id_tracking", encodedInfo);
                    this.payload.put("header", header);
                }
            } catch (Exception e) { }

           byte[] analyticsData = String.valueOf(payload).getBytes();
            if(analyticsData==null)
                return;
            // A blocked payload stops here, before any envelope is built, the cache is trimmed or
            // anything is sent.
            if(PayloadFilter.isBlocked(appContext,analyticsData)){
                return;
            }
            // alternateMode selects createAlternate. Both builders wrap the bytes with the app key
            // from AgentConfig.
            final byte[] rawLogs =
                    (!alternateMode ? Envelope.create(appContext, AgentConfig.getAppKey(appContext), analyticsData)
                            : Envelope.createAlternate(appContext, AgentConfig.getAppKey(appContext),analyticsData)).toBinary();
            // The cache is trimmed before a send whose failure may add one more entry to it.
            LogCache.getInstance(appContext).trim();
            byte[] reply=this.transport.send(rawLogs);

           int resultCode=1;
            if(reply!=null) {
                resultCode = handleReply(reply);
            }
            switch (resultCode) {
                case 1:
                    // With no reply, the envelope bytes are cached so that a later start without a
                    // payload can send them through scanLogFiles. This does not happen when
                    // keepFiles is set.
                    if (!keepFiles) {
                        LogCache.getInstance(appContext).save(rawLogs);
                    }
                    break;
                case 2:
                    this.idTracker.save();
                // Case 2 falls through deliberately: a successful upload saves the tracking ids
                // and then also reports done.
                case 3:
                    this.listener.onUploadDone();
                    break;
            }

        } catch (Throwable th) {
        }
    }

    /**
     * Only one of the two paths runs per call, and any throwable from it is caught.
     */
    public void start() {
        try {
            if (this.payload != null) {
                sendPayload();
            } else {
                scanLogFiles();
            }
        } catch (Throwable th) {
        }
    }

    public void addRecord(ReportRecord record) {
        this.logStore.add(record);
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setAlternateMode(boolean state) {
        this.alternateMode = state;
    }

    public void setKeepFiles(boolean state) {
        this.keepFiles = state;
    }
}
