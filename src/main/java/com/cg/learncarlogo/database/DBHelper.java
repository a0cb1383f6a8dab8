/*
 * Copies each named database from the app's assets into the app's database directory, skipping any
 * that already exists there. createDataBase passes the fixed list of three names to
 * createNavigation. createNavigation streams the asset into a side file in 4 KB chunks and renames
 * it into place only after the copy loop ends and both streams are closed.
 */
package com.cg.learncarlogo.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中的数据库复制到应用的数据库目录,只复制一次
 */
public class DBHelper {
	private static final String[] STORIES = {"shiwu1.sqlite", "shiwu2.sqlite", "shiwu3.sqlite"};
	private Context context;

	public DBHelper(Context context) {
		this.context = context;
	}

	public void createNavigation(String name) throws IOException {
		File file = context.getDatabasePath(name);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		// 先复制到临时文件,复制完整后才改名,中途失败下次会重新复制
		File tmp = new File(file.getPath() + ".tmp");
		InputStream is = context.getAssets().open(name);
		OutputStream os = null;
		// The asset stream is opened before the try, so when creating the output file throws, the
		// finally block still closes it while os is still null.
		try {
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} finally {
			if (os != null) {
				os.close();
			}
			is.close();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("rename " + tmp + " failed");
		}
	}

	public void createDataBase() throws IOException {
		for (String name : STORIES) {
			createNavigation(name);
		}
	}
}
