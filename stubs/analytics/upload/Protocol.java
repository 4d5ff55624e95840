package analytics.upload;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the analytics SDK's wire protocol (the SDK is served by no registry): a message is
 * one JSON object written as UTF-8 text. Serializer writes it, Deserializer reads it.
 */
public interface Protocol {
    byte[] write(JSONObject message);

    JSONObject read(byte[] data) throws JSONException;

    /** Makes the JSON protocol. */
    class Factory {
        public Protocol getProtocol() {
            return new Protocol() {
                @Override
                public byte[] write(JSONObject message) {
                    return message.toString().getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public JSONObject read(byte[] data) throws JSONException {
                    return new JSONObject(new String(data, StandardCharsets.UTF_8));
                }
            };
        }
    }
}
