package analytics.upload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's deserializer (the SDK is served by no registry): reads a
 * Response written by {@link Serializer#serialize(Response)}.
 */
public class Deserializer {
    private final Protocol protocol;

    public Deserializer(Protocol.Factory factory) {
        this.protocol = factory.getProtocol();
    }

    /** Fills the response from the data; a reply without a "code" throws. */
    public void deserialize(Response response, byte[] data) throws JSONException {
        JSONObject message = protocol.read(data);
        response.respCode = message.getInt("code");
        response.message = message.optString("msg", null);
        response.imprint = message.optJSONObject("imprint");
    }
}
