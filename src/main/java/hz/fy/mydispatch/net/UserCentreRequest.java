/*
 * Builds and sends form requests for user-account and posting features. Each method fills a fresh
 * AbRequestParams, configures the caller's NetworkRequests object with URL, locality, refresh and
 * a numeric flag, then calls execute. Every setter therefore has to run before execute on that
 * same instance. The flag values (24, 5, 4, 9, 3, 11) are all distinct, so the flag identifies
 * which method configured a request.
 */
package hz.fy.mydispatch.net;

import com.ab.http.AbRequestParams;
import com.myfruit.utils.MD5Util;

import java.io.File;

public class UserCentreRequest {
	/**
	 * 退出登录
	 */
	public void logOut(NetworkRequests mNetworkRequests) {
		// Logout carries no user identifier, only the validation key and the callback routing
		// fields.
		AbRequestParams params = new AbRequestParams();
		// The key is computed again on every call rather than stored on this class.
		params.put("ValidateKey", MD5Util.ValidateKey());
		params.put("hideCallbackMethod", "loginoff");
		params.put("hideCallbackClass", "userdata");
		mNetworkRequests.setUrl("http://dispatch.example/services/callbackinterface.php");
		mNetworkRequests.setLocality("notsave");
		mNetworkRequests.setRefresh(true);
		mNetworkRequests.setFlag(24);
		mNetworkRequests.setParams(params);
		mNetworkRequests.execute();
	}
	
	/**
	 * 注册
	 * @param mNetworkRequests
	 * @param userid  登录账号
	 */
	public void register(NetworkRequests mNetworkRequests,String userid,String username,String realusername,
			String imgurl,String status,String grade,String password,String remark) {
		AbRequestParams params = new AbRequestParams();
		params.put("hideCallbackClass", "userdata");
		params.put("hideCallbackMethod", "saveuserdata");
		params.put("ValidateKey", MD5Util.ValidateKey());
		// These two keys are sent with empty string values, so the server still receives both
		// names.
		params.put("hideValueObj", "");
		params.put("txtkeyvalue", "");
		
		// Arguments are forwarded without checks, and key casing is sent exactly as written, e.g.
		// Imgurl and Status capitalised while userid is not.
		params.put("userid", userid);
		params.put("username", username);
		params.put("realusername", realusername);
		params.put("Imgurl", imgurl);
		params.put("Status", status);
		params.put("Grade", grade);
		params.put("password", password);
		params.put("Remark", remark);
		
		mNetworkRequests.setUrl("https://dispatch.example/services/callbackinterface.php");
		mNetworkRequests.setLocality("notsave");
		mNetworkRequests.setRefresh(true);
		mNetworkRequests.setFlag(5);
		mNetworkRequests.setParams(params);
		mNetworkRequests.execute();
	}
	/**
	 * 头像的上传
	 * @param mNetworkRequests
	 * @param filePath 图片路径
	 */
	public void postImage(NetworkRequests mNetworkRequests, String filePath) {
		AbRequestParams params = new AbRequestParams();
		// A null filePath makes the File constructor throw NullPointerException, which lands in
		// the catch below instead of reaching execute.
		try {
			params.put("UploadPath", "photo/user");
			params.put("FileData", new File(filePath));
			
		}catch (Exception e) {
			e.printStackTrace();
			// The flag is set to 4 before onFailure so a failed upload is tagged the same as a
			// normal one, and the return skips execute.
			mNetworkRequests.setFlag(4);
			mNetworkRequests.onFailure(0, null, e);
			return;
		}
		// Unlike the other methods, the upload sends no ValidateKey and sets no locality, and the
		// target folder is fixed at photo/user.
		mNetworkRequests.setUrl("http://dispatch.example/services/uploadfile2.php");
		mNetworkRequests.setRefresh(true);
		mNetworkRequests.setFlag(4);
		mNetworkRequests.setParams(params);
		mNetworkRequests.execute();
	}
	
	
	/**
	 * 查询---发表的帖子
	 */
	public void queryPersonPost(NetworkRequests mNetworkRequests, String filter,String orderBy, String channelid,String chanelcode,
			String pageSize, String curPage) {
		AbRequestParams params = new AbRequestParams();
		params.put("ValidateKey", MD5Util.ValidateKey());
		// The query methods use Method and Class keys on the loadservicesdata endpoint, whereas
		// logout and register use the hideCallback keys on callbackinterface.
		params.put("Method", "selectpersonaltopic");
		params.put("Class", "topicdata");
		
		params.put("Filter", filter);
		params.put("OrderBy", orderBy);
		params.put("channelid", channelid);
		params.put("chanelcode", chanelcode);
		// Paging values pass through as strings with no numeric check, so the caller must supply
		// valid page numbers; chanelcode is used as spelled.
		params.put("PageSize", pageSize);
		params.put("CurPage", curPage);
		
		mNetworkRequests.setUrl("http://dispatch.example/services/loadservicesdata.php");
		mNetworkRequests.setLocality("notsave");
		mNetworkRequests.setRefresh(true);
		mNetworkRequests.setFlag(9);
		mNetworkRequests.setParams(params);
		mNetworkRequests.execute();
	}
	
	/**
	 * 查询该用户的回帖
	 */
	public void queryUserMessage(NetworkRequests mNetworkRequests,
			String filter, String userid, String orderby, String pageSize,
			String curPage) {
		AbRequestParams params = new AbRequestParams();
		params.put("ValidateKey", MD5Util.ValidateKey());
		params.put("Method", "getArrtopicreplydataByUser");
		params.put("Class", "topicreplaydata");
		
		params.put("Filter", filter);
		// Replies are filtered by userid, while the two post queries filter by channelid and
		// chanelcode instead.
		params.put("userid", userid);
		params.put("OrderBy", orderby);
		params.put("PageSize", pageSize);
		params.put("CurPage", curPage);
		
		mNetworkRequests.setUrl("http://dispatch.example/services/loadservicesdata.php");
		mNetworkRequests.setLocality("notsave");
		mNetworkRequests.setRefresh(true);
		mNetworkRequests.setFlag(3);
		mNetworkRequests.setParams(params);
		mNetworkRequests.execute();
	}
	/**
	 * 查询个人收藏的帖子
	 */
	public void queryCollectPost(NetworkRequests mNetworkRequests, String filter,
			String orderby, String channelid, String chanelcode, String pageSize,
			String curPage) {
	     AbRequestParams params = new AbRequestParams();
	     params.put("ValidateKey", MD5Util.ValidateKey());
	     // The parameter set matches queryPersonPost; only the Method name and the flag 11 differ.
	     params.put("Method", "selectmycollecttopic");
	     params.put("Class", "topicdata");

		 params.put("Filter", filter);
	     params.put("OrderBy", orderby);
	     params.put("channelid", channelid);
	     params.put("chanelcode", chanelcode);
	     params.put("PageSize", pageSize);
	     params.put("CurPage", curPage);
	     mNetworkRequests.setUrl("http://dispatch.example/services/loadservicesdata.php");
	     mNetworkRequests.setLocality("notsave");
	     mNetworkRequests.setRefresh(true);
	     mNetworkRequests.setFlag(11);
	     mNetworkRequests.setParams(params);
	     mNetworkRequests.execute();
	}
}
