package cn.tordenix.android;

/**
 * TcCallback logs the result of a tc request.
 */
final class TcCallback implements PostCallback {
	
	final TcLoader owner;
	
	TcCallback(TcLoader tcLoader) {
		this.owner = tcLoader;
	}
	public final void onFailure() {
		
		TcLoader.LOG.i("f:onFailure");
	}

	public final void onSuccess(String content) {
		String str = "***f Recv:"+content;
		TcLoader.LOG.i(str);
	}

}
