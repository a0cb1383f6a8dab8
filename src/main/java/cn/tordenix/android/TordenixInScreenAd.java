/*
 * Shows a full-screen popup holding an AdLayout, if permissions pass, and dismisses it on request;
 * the layout gets m_hand, a PopupHandler bound to this object.
 */
package cn.tordenix.android;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class TordenixInScreenAd {
	PopupWindow popupWindow;
	Context context;
	private AdLayout contentView;
	private String appId;

	public TordenixInScreenAd(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public void DisScreenAd() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void InScreenAd() {
		if (PermissionChecker.checkPermissions(context)) {
			contentView = new AdLayout(context, m_hand, appId);
			popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Each call builds a new popup and replaces the field, so DisScreenAd dismisses only
			// the latest one.
			popupWindow.showAsDropDown(contentView);
		}
	}

	public Handler m_hand = new PopupHandler(this);
}
