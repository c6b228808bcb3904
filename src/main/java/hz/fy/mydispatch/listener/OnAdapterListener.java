/*
 * Single-method callback receiving an adapter position, its item, a layout id and the row view
 * with its parent.
 */
package hz.fy.mydispatch.listener;

import android.view.View;
import android.view.ViewGroup;

public interface OnAdapterListener {
	/**
	 * layouId,布局id,可以自己定义
	 */
	void onAdapterClick(int position, Object item, int layouId, View convertView, ViewGroup parent);
}
