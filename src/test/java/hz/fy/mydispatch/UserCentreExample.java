/*
 * Runs every user-centre call once against the local test server and prints each listener
 * callback. It asserts nothing, so its output must be read by hand. It ends by running the last
 * request, logOut, twice more with caching on.
 */
package hz.fy.mydispatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dispatch.DispatchServer;
import hz.fy.mydispatch.listener.OnHandlerMessageListener;
import hz.fy.mydispatch.net.NetworkRequests;
import hz.fy.mydispatch.net.UserCentreRequest;

/** The example: every user-centre call once against the stand-in server, then a cached request twice. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreExample {
	@Test
	public void run() throws Exception {
		DispatchServer.startOnce();
		NetworkRequests requests = new NetworkRequests(RuntimeEnvironment.getApplication());
		requests.setOnHandlerMessageListener(new OnHandlerMessageListener() {
			public void onRequestStart(int flag) {
				System.out.println("start " + flag);
			}

			public void onRequestSuccess(int statusCode, int flag, String content) {
				System.out.println("success " + flag + " " + statusCode + " " + content);
			}

			public void onRequestFinish(int flag) {
				System.out.println("finish " + flag);
			}

			public void onRequestFailure(int statusCode, int flag, Object content, Throwable error) {
				System.out.println("failure " + flag + " " + statusCode + " " + content);
			}
		});
		UserCentreRequest userCentre = new UserCentreRequest();
		userCentre.register(requests, "u9", "li", "Li Lei", "", "1", "2", "secret", "driver");
		// This is a relative path, resolved from the working directory. If no such file exists,
		// the call reports a lone failure with status 0 and sends nothing.
		userCentre.postImage(requests, "README.md");
		userCentre.queryPersonPost(requests, "Road", "id desc", "3", "road", "10", "1");
		userCentre.queryUserMessage(requests, "", "u1", "id", "10", "1");
		userCentre.queryCollectPost(requests, "", "title", "", "", "2", "1");
		userCentre.logOut(requests);
		requests.setLocality("userlist");
		requests.setRefresh(false);
		requests.execute();
		// The second run answers from the cache under userlist, giving a success with no start or
		// finish.
		requests.execute();
	}
}
