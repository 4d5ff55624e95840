/*
 * Declares one generic getter that returns a Session of the type the caller infers.
 */
package analytics.upload;

public interface SessionSource {
    public <S extends Session> S getSession();
}
