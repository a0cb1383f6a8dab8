package cn.tordenix.android;

/**
 * GifStreamCallback reports to the controller whether the gif stream
 * was loaded (2) or failed (3).
 */
final class GifStreamCallback implements GifLoadListener {
	
	final GifLoaderThread owner;
	
	GifStreamCallback(GifLoaderThread gifLoaderThread) {
		this.owner = gifLoaderThread;
	}
	public final void onReady() {
		GifLoaderThread.LOG.i("***GifStreamCallback:2");
		owner.sendResult(2);
	}

	@Override
	public void onError() {
		owner.sendResult(3);
		GifLoaderThread.LOG.i("***GifStreamCallback:3");
	}

}
