package analytics.upload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracking info (the SDK is served by no registry): a copy of the
 * tracking ids that IdTracker keeps, name to value.
 */
public class TrackingInfo {
    final Map<String, String> ids;

    TrackingInfo(Map<String, String> ids) {
        this.ids = new LinkedHashMap<>(ids);
    }
}
