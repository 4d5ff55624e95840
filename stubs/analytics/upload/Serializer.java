package analytics.upload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's serializer (the SDK is served by no registry): writes a
 * TrackingInfo, or a Response as the server sends it, in the JSON Protocol. Deserializer reads a
 * Response back.
 */
public class Serializer {
    private final Protocol protocol = new Protocol.Factory().getProtocol();

    /** Writes {"ids": {name: value, ...}}. */
    public byte[] serialize(TrackingInfo info) throws JSONException {
        return protocol.write(new JSONObject().put("ids", new JSONObject(info.ids)));
    }

    /** Writes {"code": respCode, "msg": message, "imprint": {...}}; null members are left out. */
    public byte[] serialize(Response response) throws JSONException {
        return protocol.write(new JSONObject()
                .put("code", response.respCode)
                .put("msg", response.message)
                .put("imprint", response.imprint));
    }
}
