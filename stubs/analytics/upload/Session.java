package analytics.upload;

/**
 * Stand-in for the analytics SDK's session type (the SDK is served by no registry). SessionSource
 * only names it as the bound of what getSession returns; nothing reads any member of it.
 */
public class Session {
}
