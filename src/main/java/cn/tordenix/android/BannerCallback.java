package cn.tordenix.android;

/**
 * BannerCallback reports success (1) or failure (2) of a banner request
 * to its BannerLoader.
 */
final class BannerCallback implements PostCallback {
	
	final BannerLoader owner;
	
	BannerCallback(BannerLoader adPoller) {
		this.owner = adPoller;
	}
	public final void onFailure() {
		owner.sendBannerMessage(2);
	}

	public final void onSuccess(String content) {
		owner.sendBannerMessage(1);
	}

}
