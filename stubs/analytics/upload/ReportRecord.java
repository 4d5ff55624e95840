package analytics.upload;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's log record (the SDK is served by no registry): one record as a
 * JSON object, kept by LogStore.
 */
public class ReportRecord {
    final JSONObject data;

    public ReportRecord(JSONObject data) {
        this.data = data;
    }
}
