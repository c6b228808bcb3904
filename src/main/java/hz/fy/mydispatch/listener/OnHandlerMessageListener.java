/*
 * Request lifecycle callbacks; each one receives the request's flag, so one listener can tell
 * several requests apart.
 */
package hz.fy.mydispatch.listener;

public interface OnHandlerMessageListener {
	void onRequestStart(int flag);

	/**
	 * NetworkRequests also calls this with status 200 and the cached text when it answers from its
	 * cache instead of posting.
	 */
	void onRequestSuccess(int statusCode, int flag, String content);

	void onRequestFinish(int flag);

	void onRequestFailure(int statusCode, int flag, Object content, Throwable error);
}
