/*
 * Holds a parsed server reply, with a status code, a message and a typed payload that is read
 * through getResults.
 */
package lib.frame.module.http;

/**
 * The server's JSON envelope: {"status":1,"message":"..","results":..}. Status 1 is success.
 */
public class HttpResult<T> {

	public int status;
	public String message;
	public T results;

	public T getResults() {
		return results;
	}

	// The results of r, or null when there is no r (a failed request delivers none)
	public static Object getResults(HttpResult r) {
		return r == null ? null : r.results;
	}
}
