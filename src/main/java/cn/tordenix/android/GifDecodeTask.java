package cn.tordenix.android;

public class GifDecodeTask implements Runnable {

	private static Logger LOG = new Logger(GifDecodeTask.class.getSimpleName());
	
	BrowserView decoder;
	
	GifDecodeTask(BrowserView decoder) {
		this.decoder = decoder;
	}
	
	public void run() {
		decoder.reportStatus();
	}
}
