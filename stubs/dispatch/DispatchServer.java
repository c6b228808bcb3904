// Stand-in for the app's server (dispatch.example/services/...php): NanoHTTPD on 127.0.0.1, http on 80 and https on
// 443 with the key dispatch.p12; stubs/hosts names it. It answers from what was posted.
package dispatch;

import com.myfruit.utils.MD5Util;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLServerSocketFactory;

public class DispatchServer extends NanoHTTPD {
	private static final String[] COLS = { "id", "userid", "channelid", "chanelcode", "title" };
	// 三张表: id userid channelid chanelcode title, one row a line
	private static final Map<String, String> TABLES = Map.of(
			"topicdata/selectpersonaltopic", "1 u1 3 road Road closed\n2 u1 3 road Road open\n3 u1 4 bus Bus late\n4 u1 3 road Ice",
			"topicdata/selectmycollecttopic", "5 u2 3 road Detour\n6 u3 4 bus New bus stop\n7 u2 4 bus Bus cancelled",
			"topicreplaydata/getArrtopicreplydataByUser", "1 u1 3 road Re: Road\n2 u2 3 road Re: Ice\n3 u1 4 bus Re: Bus");
	private static DispatchServer sServer;
	private final Path mStore = Files.createTempDirectory("dispatch");

	private DispatchServer(int port) throws IOException {
		super("127.0.0.1", port);
	}

	/** Starts the stand-in once and trusts its key. */
	public static synchronized void startOnce() throws IOException {
		if (sServer == null) {
			sServer = new DispatchServer(80);
			sServer.start();
			for (String store : new String[] { "javax.net.ssl.keyStore", "javax.net.ssl.trustStore" }) {
				System.setProperty(store, "stubs/dispatch/dispatch.p12");
				System.setProperty(store + "Password", "dispatch");
			}
			DispatchServer tls = new DispatchServer(443);
			tls.makeSecure((SSLServerSocketFactory) SSLServerSocketFactory.getDefault(), null);
			tls.start();
		}
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			Map<String, String> files = new HashMap<>();
			session.parseBody(files);
			Map<String, String> p = session.getParms();
			String uri = session.getUri();
			if (uri.endsWith("/services/uploadfile2.php")) {
				Path dest = mStore.resolve(p.getOrDefault("UploadPath", "")).resolve(p.get("FileData"));
				Files.createDirectories(dest.getParent());
				Files.copy(Path.of(files.get("FileData")), dest, StandardCopyOption.REPLACE_EXISTING);
				return ok(obj(new String[] { "path", "size" }, dest.toString(), "" + Files.size(dest)));
			}
			if (!MD5Util.ValidateKey().equals(p.get("ValidateKey"))) {
				return refuse("bad ValidateKey");
			}
			String call = uri.endsWith("/services/callbackinterface.php")
					? p.get("hideCallbackClass") + "/" + p.get("hideCallbackMethod")
					: uri.endsWith("/services/loadservicesdata.php") ? p.get("Class") + "/" + p.get("Method") : "";
			if (call.equals("userdata/loginoff")) {
				return ok("\"loginoff\"");
			}
			if (call.equals("userdata/saveuserdata")) {
				if (getListeningPort() != 443) {
					return refuse("password over plain http");
				}
				if (p.getOrDefault("userid", "").isEmpty()) {
					return refuse("empty userid");
				}
				String[] user = { "userid", "username", "realusername", "Imgurl", "Status", "Grade", "Remark" };
				return ok(obj(user, Arrays.stream(user).map(p::get).toArray(String[]::new)));
			}
			String table = TABLES.get(call);
			return table == null ? refuse("unknown call " + call) : ok(query(table, p));
		} catch (Exception e) {
			return refuse(e.toString());
		}
	}

	private static String query(String table, Map<String, String> p) {
		List<String[]> rows = new ArrayList<>();
		for (String line : table.split("\n")) {
			String[] row = line.split(" ", 5);
			boolean keep = row[4].contains(p.getOrDefault("Filter", ""));
			for (int c = 1; c < 4; c++) {
				String v = p.get(COLS[c]);
				keep &= v == null || v.isEmpty() || v.equals(row[c]);
			}
			if (keep) {
				rows.add(row);
			}
		}
		String[] order = p.getOrDefault("OrderBy", "").trim().split("\\s+");
		int col = Arrays.asList(COLS).indexOf(order[0]);
		if (col >= 0) {
			Comparator<String[]> by = Comparator.comparing(r -> r[col]);
			rows.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? by.reversed() : by);
		}
		int size = Integer.parseInt(p.get("PageSize")), from = (Integer.parseInt(p.get("CurPage")) - 1) * size;
		StringBuilder page = new StringBuilder("{\"total\":" + rows.size() + ",\"rows\":[");
		for (int i = Math.max(from, 0); i < Math.min(rows.size(), from + size); i++) {
			page.append(i > from ? "," : "").append(obj(COLS, rows.get(i)));
		}
		return page.append("]}").toString();
	}

	private static String obj(String[] keys, String... values) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < keys.length; i++) {
			s.append(i > 0 ? "," : "").append(q(keys[i])).append(':').append(q(values[i]));
		}
		return s.append('}').toString();
	}

	private static String q(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Response ok(String data) {
		return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"success\":true,\"data\":" + data + "}");
	}

	private static Response refuse(String msg) {
		return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json",
				"{\"success\":false,\"msg\":" + q(msg) + "}");
	}
}
