package cn.tordenix.android;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class TordenixInScreenAd {
	PopupWindow popupWindow;
	Context context;
	private AdLayout contentView;
	private String adUrl;

	public TordenixInScreenAd(Context context, String adPopupId) {
		this.context = context;
		this.adUrl = adPopupId;
	}

	public void DisScreenAd() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void InScreenAd() {
		if (PermissionChecker.checkPermissions(context)) {
			contentView = new AdLayout(context, m_hand, adUrl);
			popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popupWindow.showAsDropDown(contentView);
		}
	}

	public Handler m_hand = new PopupHandler(this);
}
