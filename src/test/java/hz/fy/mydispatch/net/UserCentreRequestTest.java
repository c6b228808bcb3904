/*
 * Checks each UserCentreRequest call end to end against the local DispatchServer by recording
 * every listener callback in mEvents as a line of text and comparing the sequence. The server
 * starts once per JVM, but each test gets a fresh NetworkRequests with this instance as its
 * listener. A live request yields start, one success or failure, then finish. The twice helper
 * replays the last request to probe the cache.
 */
package hz.fy.mydispatch.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dispatch.DispatchServer;
import hz.fy.mydispatch.listener.OnHandlerMessageListener;

@RunWith(RobolectricTestRunner.class)
public class UserCentreRequestTest implements OnHandlerMessageListener {
	private final List<String> mEvents = new ArrayList<>();
	private final UserCentreRequest mUserCentre = new UserCentreRequest();
	private NetworkRequests mRequests;

	@Before
	public void setUp() throws Exception {
		DispatchServer.startOnce();
		mRequests = new NetworkRequests(RuntimeEnvironment.getApplication());
		mRequests.setOnHandlerMessageListener(this);
	}

	public void onRequestStart(int flag) {
		mEvents.add("start " + flag);
	}

	public void onRequestSuccess(int statusCode, int flag, String content) {
		mEvents.add("success " + flag + " " + statusCode + " " + content);
	}

	public void onRequestFinish(int flag) {
		mEvents.add("finish " + flag);
	}

	public void onRequestFailure(int statusCode, int flag, Object content, Throwable error) {
		mEvents.add("failure " + flag + " " + statusCode + " " + content);
	}

	/** The one answer between start and finish. */
	private String answer(int flag) {
		// Exactly three events must be present. Removing the middle one leaves start and finish,
		// so cachedRequestAnswersFromCache can check the network half after taking the cached
		// answer off the end.
		assertEquals(3, mEvents.size());
		assertEquals("start " + flag, mEvents.get(0));
		assertEquals("finish " + flag, mEvents.get(2));
		return mEvents.remove(1);
	}

	private String data(int flag, String data) {
		return "success " + flag + " 200 {\"success\":true,\"data\":" + data + "}";
	}

	@Test
	public void logOut() {
		mUserCentre.logOut(mRequests);
		assertEquals(data(24, "\"loginoff\""), answer(24));
	}

	@Test
	public void register() {
		mUserCentre.register(mRequests, "u9", "li", "Li Lei", "a.png", "1", "2", "pw", "new");
		assertEquals(data(5, "{\"userid\":\"u9\",\"username\":\"li\",\"realusername\":\"Li Lei\",\"Imgurl\":\"a.png\","
				+ "\"Status\":\"1\",\"Grade\":\"2\",\"Remark\":\"new\"}"), answer(5));
	}

	@Test
	public void postImage() throws Exception {
		File image = File.createTempFile("face", ".png");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		mUserCentre.postImage(mRequests, image.getPath());
		String answer = answer(4);
		assertTrue(answer, answer.startsWith("success 4 200 "));
		// The server stores the upload under its UploadPath and file name and reports the byte
		// count. So this checks both the photo/user folder and the three bytes written above.
		assertTrue(answer, answer.contains("photo/user/" + image.getName() + "\",\"size\":\"3\""));
	}

	@Test
	public void postMissingImageFails() {
		mUserCentre.postImage(mRequests, "/no/such/face.png");
		// The missing file gives one failure with status 0 and no content, and no start or finish,
		// so nothing reaches the server.
		assertEquals(List.of("failure 4 0 null"), mEvents);
	}

	/** A query's answer with only the ids of its rows. */
	private String ids(int flag) {
		// Strips the userid, channelid, chanelcode and title pairs so that only each row's id
		// remains, which keeps the expected strings short.
		return answer(flag).replaceAll(",\"(userid|channelid|chanelcode|title)\":\"[^\"]*\"", "");
	}

	@Test
	public void queryPersonPost() {
		mUserCentre.queryPersonPost(mRequests, "", "id desc", "3", "road", "2", "2");
		// Personal topics on channel 3 road are ids 1, 2 and 4. Sorting by id desc orders them 4,
		// 2, 1, and page 2 of size 2 holds only id 1, while total stays 3.
		assertEquals(data(9, "{\"total\":3,\"rows\":[{\"id\":\"1\"}]}"), ids(9));
	}

	@Test
	public void queryUserMessage() {
		mUserCentre.queryUserMessage(mRequests, "Re", "u1", "id desc", "10", "1");
		assertEquals(data(3, "{\"total\":2,\"rows\":[{\"id\":\"3\"},{\"id\":\"1\"}]}"), ids(3));
	}

	@Test
	public void queryCollectPost() {
		mUserCentre.queryCollectPost(mRequests, "Bus", "id", "4", "bus", "10", "1");
		// Channel 4 bus keeps ids 6 and 7, and the case-sensitive filter Bus drops id 6, whose
		// title has a lowercase bus.
		assertEquals(data(11, "{\"total\":1,\"rows\":[{\"id\":\"7\"}]}"), ids(11));
	}

	/** The last request twice more, from the cache under locality. */
	private void twice(String locality) {
		mEvents.clear();
		mRequests.setLocality(locality);
		mRequests.setRefresh(false);
		mRequests.execute();
		mRequests.execute();
	}

	@Test
	public void cachedRequestAnswersFromCache() {
		mUserCentre.logOut(mRequests);
		twice("k");
		// The first execute gives start, answer and finish. The second answers from the cache with
		// a lone success, which is the fourth event.
		assertEquals(4, mEvents.size());
		assertEquals(data(24, "\"loginoff\""), mEvents.remove(3));
		assertEquals(data(24, "\"loginoff\""), answer(24));
	}

	@Test
	public void notsaveIsNeverCached() {
		mUserCentre.logOut(mRequests);
		twice("notsave");
		assertEquals(6, mEvents.size());
		assertEquals(mEvents.subList(0, 3), mEvents.subList(3, 6));
	}

	@Test
	public void refusedAnswerFailsAndIsNotCached() {
		mUserCentre.register(mRequests, "", "li", "Li Lei", "", "1", "2", "pw", "");
		twice("k");
		assertEquals(6, mEvents.size());
		// The server checks the port before the userid, so this message shows that register
		// reached the https listener on 443.
		assertEquals("failure 5 400 {\"success\":false,\"msg\":\"empty userid\"}", mEvents.get(1));
		assertEquals(mEvents.subList(0, 3), mEvents.subList(3, 6));
	}
}
