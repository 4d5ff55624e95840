package analytics.upload;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the analytics SDK's id tracker (the SDK is served by no registry): the tracking ids,
 * kept as a JSON object {name: value} in the file {@link #FILE} of the files dir. The first run
 * makes a random "uuid" id; it is written to the file by save.
 */
public class IdTracker {
    static final String FILE = "analytics_ids.json";
    private static IdTracker instance;
    private final Context context;
    private final File file;
    private final Map<String, String> ids = new LinkedHashMap<>();

    private IdTracker(Context context) {
        this.context = context;
        this.file = new File(context.getFilesDir(), FILE);
    }

    /** One tracker per application context. */
    public static synchronized IdTracker getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new IdTracker(app);
        }
        return instance;
    }

    /** Reads the kept ids, if the file exists, and makes the "uuid" id if there is none yet. */
    public synchronized void load() throws IOException, JSONException {
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            try {
                JSONObject kept = new JSONObject(new String(IoUtil.readBytes(in), StandardCharsets.UTF_8));
                ids.clear();
                for (Iterator<String> names = kept.keys(); names.hasNext(); ) {
                    String name = names.next();
                    ids.put(name, kept.getString(name));
                }
            } finally {
                IoUtil.closeQuietly(in);
            }
        }
        if (!ids.containsKey("uuid")) {
            ids.put("uuid", UUID.randomUUID().toString());
        }
    }

    public synchronized TrackingInfo getTracking() {
        return new TrackingInfo(ids);
    }

    /** Writes the ids to the file. */
    public synchronized void save() throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(new JSONObject(ids).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
