package hz.fy.mydispatch.net;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.myfruit.utils.ACache;

import hz.fy.mydispatch.listener.OnHandlerMessageListener;

/**
 * This object is passed to post() as its own response listener, so every callback reports this
 * request's flag.
 */
public class NetworkRequests extends AbStringHttpResponseListener {
	private Context context;
	// post请求的url
	private String url;
	// 缓存数据的键
	private String locality = "notsave";
	// 请求的参数
	private AbRequestParams params = null;
	// 默认为第一个数据请求
	private int flag = 1;
	// 默认为刷新的
	private boolean refresh = true;
	// 网络请求
	private AbHttpUtil mAbHttpUtil;
	// 缓存处理
	private ACache mACache;
	// 处理消息类
	private OnHandlerMessageListener mOnHandlerMessageListener;

	/**
	 * @return the mOnHandlerMessageListener
	 */
	public OnHandlerMessageListener getOnHandlerMessageListener() {
		return mOnHandlerMessageListener;
	}

	/**
	 * @param aOnHandlerMessageListener
	 *            the mOnHandlerMessageListener to set
	 */
	public void setOnHandlerMessageListener(OnHandlerMessageListener aOnHandlerMessageListener) {
		mOnHandlerMessageListener = aOnHandlerMessageListener;
	}

	/**
	 * @return the params
	 */
	public AbRequestParams getParams() {
		return params;
	}

	/**
	 * @param aParams
	 *            the params to set
	 */
	public void setParams(AbRequestParams aParams) {
		params = aParams;
	}

	/**
	 * @return the locality
	 */
	public String getLocality() {
		return locality;
	}

	/**
	 * @param aLocality
	 *            the locality to set
	 */
	public void setLocality(String aLocality) {
		locality = aLocality;
	}

	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * @param aFlag
	 *            the flag to set
	 */
	public void setFlag(int aFlag) {
		flag = aFlag;
	}

	/**
	 * @return the refresh
	 */
	public boolean isRefresh() {
		return refresh;
	}

	/**
	 * @param aRefresh
	 *            the refresh to set
	 */
	public void setRefresh(boolean aRefresh) {
		refresh = aRefresh;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param aUrl
	 *            the url to set
	 */
	public void setUrl(String aUrl) {
		url = aUrl;
	}

	/**
	 * url and params default to null here; set them before calling execute().
	 */
	public NetworkRequests(Context context) {
		this(context, null);
	}

	public NetworkRequests(Context context, String url) {
		this(context, url, null);
	}

	public NetworkRequests(Context context, String url, AbRequestParams params) {
		this.url = url;
		this.context = context;
		this.params = params;
		mACache = ACache.get(this.context);
		mAbHttpUtil = AbHttpUtil.getInstance(context);
	}

	public void execute() {
		try {
			// When refresh is true the network is always used; otherwise the cache entry under
			// locality is tried first.
			if (refresh) {
				mAbHttpUtil.post(url, params, this);
			} else {
				String getStr = mACache.getAsString(locality);
				// A null or empty cached string counts as a miss and falls back to a network post.
				if (getStr == null || getStr.equals("")) {
					mAbHttpUtil.post(url, params, this);
				} else {
					// A cache hit reports status 200 and only calls onRequestSuccess;
					// onRequestStart and onRequestFinish are not called on this path.
					mOnHandlerMessageListener.onRequestSuccess(200, flag, getStr);
				}
			}
		} catch (Exception e) {
			// Exceptions are only printed here; no failure callback is sent for them.
			e.printStackTrace();
		}
	}

	// 获取数据成功会调用这里
	@Override
	public void onSuccess(int statusCode, String content) {
		// 保存到缓存, "notsave" 不保存
		if (!"notsave".equals(locality)) {
			mACache.put(locality, content);
		}
		if (mOnHandlerMessageListener != null) {
			mOnHandlerMessageListener.onRequestSuccess(statusCode, flag, content);
		}
	}

	// 开始执行前
	@Override
	public void onStart() {
		if (mOnHandlerMessageListener != null) {
			mOnHandlerMessageListener.onRequestStart(flag);
		}
	}

	// 完成后执行
	@Override
	public void onFinish() {
		if (mOnHandlerMessageListener != null) {
			mOnHandlerMessageListener.onRequestFinish(flag);
		}
	}

	// 失败，调用
	@Override
	public void onFailure(int statusCode, String content, Throwable error) {
		if (mOnHandlerMessageListener != null) {
			mOnHandlerMessageListener.onRequestFailure(statusCode, flag, content, error);
		}
	}
}
