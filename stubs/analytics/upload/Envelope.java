package analytics.upload;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the analytics SDK's envelope (the SDK is served by no registry): the payload with a
 * header. Binary form (DataOutputStream): int {@link #MAGIC}, boolean gzipped, UTF app key, UTF
 * package name, long time in ms, int body length, body. create keeps the payload as it is;
 * createAlternate gzips it.
 */
public class Envelope {
    static final int MAGIC = 0x414E4C31; // "ANL1"
    private final String appKey;
    private final String packageName;
    private final long time = System.currentTimeMillis();
    private final boolean gzipped;
    private final byte[] body;

    private Envelope(Context context, String appKey, boolean gzipped, byte[] body) {
        this.appKey = appKey;
        this.packageName = context.getPackageName();
        this.gzipped = gzipped;
        this.body = body;
    }

    public static Envelope create(Context context, String appKey, byte[] payload) {
        return new Envelope(context, appKey, false, payload);
    }

    public static Envelope createAlternate(Context context, String appKey, byte[] payload) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(zipped);
        out.write(payload);
        out.close();
        return new Envelope(context, appKey, true, zipped.toByteArray());
    }

    public byte[] toBinary() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(MAGIC);
        out.writeBoolean(gzipped);
        out.writeUTF(appKey);
        out.writeUTF(packageName);
        out.writeLong(time);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
        return bytes.toByteArray();
    }
}
