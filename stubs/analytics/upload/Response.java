package analytics.upload;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's server reply (the SDK is served by no registry): a result code
 * (1 means accepted), a message and an imprint, the settings the server hands back.
 */
public class Response {
    public int respCode;
    String message;
    JSONObject imprint;

    public JSONObject getImprint() {
        return imprint;
    }

    public String getMessage() {
        return message;
    }
}
