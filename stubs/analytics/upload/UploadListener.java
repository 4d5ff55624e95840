package analytics.upload;

/**
 * Stand-in for the analytics SDK's upload callback (the SDK is served by no registry): told once
 * an upload attempt got an answer from the server.
 */
public interface UploadListener {
    void onUploadDone();
}
