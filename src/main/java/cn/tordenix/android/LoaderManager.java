/*
 * Keeps one lazily created shared list of DownloadTask objects. obtainLoader reuses and restarts a
 * task whose file name matches the URL's last path segment, and otherwise starts a new task with
 * the next id and adds it to the list. cancelLoader pauses tasks by type but leaves them in the
 * list.
 */
package cn.tordenix.android;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class LoaderManager {
	ArrayList<DownloadTask> loaders = null;
	private static LoaderManager instance;
	private static final Logger logger = new Logger(
			LoaderManager.class.getSimpleName());

	public static LoaderManager getInstance() {

		if (instance == null) {

			instance = new LoaderManager();
		}
		return instance;
	}

	private LoaderManager() {

	}

	/**
	 * Incremented before use, so the first task gets id 112.
	 */
	private int nextId = 111;

	public final DownloadTask obtainLoader(Context ctx, Handler mHandler,
			String url) {

		if (loaders == null) {
			loaders = new ArrayList<DownloadTask>();
		}

		DownloadTask downloadTask = null;

		for (int i = 0; i < loaders.size(); i++) {
			downloadTask = loaders.get(i);

			logger.d("urlStr" + url);
			String[] urlStr = url.split("/");

			String fileName = null;
			if (urlStr.length > 0) {
				fileName = urlStr[urlStr.length - 1];
			} else {
				fileName = null;
			}

			logger.d("urlStr" + fileName);

			if (downloadTask.isSameFileName(fileName)) {

				logger.d("urlStr" + fileName);

				downloadTask.restart();
				return downloadTask;
			}
		}

		nextId++;
		downloadTask = new DownloadTask();
		downloadTask.start(ctx, mHandler, url, nextId);

		loaders.add(downloadTask);
		return downloadTask;
	}

	/**
	 * Pauses every task whose type matches, not only the first one.
	 */
	public final void cancelLoader(int type) {

		if (loaders == null) {
			return;
		}
		DownloadTask downloadTask;

		for (int i = 0; i < loaders.size(); i++) {
			downloadTask = loaders.get(i);

			if (downloadTask.getType() == type) {

				downloadTask.pause();

			}
		}
	}

}
