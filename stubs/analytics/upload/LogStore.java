package analytics.upload;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Stand-in for the analytics SDK's log store (the SDK is served by no registry): the records added
 * and the imprint (settings) the server sent, kept as {"records": [...], "imprint": {...}} in the
 * file {@link #FILE} of the files dir. It is read when made and written by save.
 */
public class LogStore {
    static final String FILE = "analytics_store.json";
    private static LogStore instance;
    private final Context context;
    private final File file;
    private JSONArray records = new JSONArray();
    private JSONObject imprint = new JSONObject();

    private LogStore(Context context) {
        this.context = context;
        this.file = new File(context.getFilesDir(), FILE);
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                JSONObject kept = new JSONObject(new String(IoUtil.readBytes(in), StandardCharsets.UTF_8));
                records = kept.getJSONArray("records");
                imprint = kept.getJSONObject("imprint");
            } catch (IOException | JSONException e) {
                LogUtil.debug("log store unreadable: " + e);
            } finally {
                IoUtil.closeQuietly(in);
            }
        }
    }

    /** One store per application context. */
    public static synchronized LogStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LogStore(app);
        }
        return instance;
    }

    public synchronized void add(ReportRecord record) {
        records.put(record.data);
    }

    /** Takes over each setting of the imprint; a reply without an imprint changes nothing. */
    public synchronized void applyImprint(JSONObject received) throws JSONException {
        if (received == null) {
            return;
        }
        for (Iterator<String> names = received.keys(); names.hasNext(); ) {
            String name = names.next();
            imprint.put(name, received.get(name));
        }
    }

    public synchronized void save() throws IOException, JSONException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            JSONObject kept = new JSONObject().put("records", records).put("imprint", imprint);
            out.write(kept.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
