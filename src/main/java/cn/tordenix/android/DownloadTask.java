/*
 * Downloads one ".apk" URL on a background `DownloadThread` and reports each status change as a
 * Handler message whose `what` equals the status. `start` checks the URL, picks a save folder
 * (external storage when mounted, otherwise the app files folder) and launches the thread. The
 * thread asks `getRemoteLength` whether to skip, resume or start over. Status codes: 1 connecting
 * or started, 2 progress, 3 error, 4 paused, 5 finished, 6 a restart asked for while running, 7 a
 * valid APK already on disk. `status` is volatile because the thread polls it to notice a pause.
 */
package cn.tordenix.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask{

	private static Logger LOG = new Logger(DownloadTask.class.getSimpleName());
	/*下载地址*/
	String downloadUrl,filePath;
	/*解析下载地址*/
	private URL url = null;
	public long contentLength=0,downloadedBytes=0;
	private Handler handler;
	
	volatile int status = 0;
	int type =0;
	static private String downloadDirName = "DownloadAdTordenix";
	private String saveDir,fileName;
	private Context context;

	/**
	 * A file counts as a valid APK when PackageManager can read package info from it. Any
	 * exception counts as invalid.
	 */
	private static boolean isValidApk(Context context,String path){
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
			if(info!=null){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}
	}
	/*获取下载长度*/
	final long getRemoteLength(String downloadUrl){
		long fileLength;
		File file = new File(filePath);
		HttpURLConnection connection = null;
		if(file.exists()){
			if(isValidApk(context,filePath)){
				fileLength=0;
			}else{
				fileLength=file.length();
				try {
					setStatus(1);
					url = new URL(downloadUrl);
					connection = (HttpURLConnection)url.openConnection();
					connection.setConnectTimeout(5000);
					connection.connect();
					contentLength = connection.getContentLength();
					// resume only a partial local file, otherwise start over
					if(!(fileLength<contentLength&& fileLength>0)){
						file.delete();
						fileLength=-1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					fileLength=-1;
				}finally{
					try {
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
						return -1;
					}
				}
			}   
		}else{
			try {
				url = new URL(downloadUrl);
				connection = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(5000);
				connection.connect();
				contentLength = connection.getContentLength();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
			fileLength=-1;
		}
		return fileLength;
	}

	/**
	 * Synchronized on the task, which is the same lock the thread takes before reporting progress,
	 * so a pause cannot be overwritten by status 2.
	 */
	public final synchronized void pause(){ 
		setStatus(4);
	}
	/**
	 * The field is written before the message is sent, so a handler reading `getStatus` sees the
	 * new value.
	 */
	public final void setStatus(int status){
		this.status = status;
		Message msg = new Message();
		msg.what = status;
		if(handler!=null){
		handler.sendMessage(msg);
		}
	}
	/*启动任务*/
	public final void start(Context context,Handler handler,String downloadUrl,int type){
		this.context = context;
		// `fileName` is cleared on every start, so a URL that fails the checks below leaves
		// `isSameFileName` false.
		fileName = null;	
		this.type = type;
		this.handler = handler;
		if(downloadUrl==null){
			setStatus(3);
		}else{
			// The file name is the last path segment. "a/b/app.apk" gives "app.apk", while a URL
			// ending in a query such as "?x=1" fails the ".apk" check with status 3.
			String[] ps = downloadUrl.split("/");
			if(ps.length>0){
				fileName=ps[ps.length-1];
				if (!fileName.endsWith(".apk")) {
					setStatus(3);
				}else{
					saveDir = context.getFilesDir().getAbsolutePath()+"/"+DownloadTask.downloadDirName+"/";
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
						saveDir = Environment.getExternalStorageDirectory() + "/"+DownloadTask.downloadDirName+"/";
					}else{
						if( context!=null ){
							saveDir = context.getFilesDir().getAbsolutePath()+"/"+DownloadTask.downloadDirName+"/";
						}
					}
					File destDir = new File(saveDir);
					if(!destDir.exists()){
						// `mkdir` creates only the last folder level.
						destDir.mkdir();
					}
					filePath=saveDir+fileName;
					this.downloadUrl = downloadUrl;
					new DownloadThread(this).start();
				}
			}else{
				setStatus(3);
			}
		}
	}

	public final boolean isSameFileName(String filename){
		boolean bSame = false; 
		if(this.fileName==null){
			bSame = false;
		}else{
			bSame =  this.fileName.equals(filename);
		}
		return bSame;
	}
	/**
	 * Reruns `start` with the saved context, handler, URL and type unless the task is running
	 * (status 1 or 2), in which case it reports 6.
	 */
	public final void restart(){
		// statuses 1 and 2 mean the task is still running
		if(status!=1&&status!=2){
			this.start(context,handler,downloadUrl,type);
		}else{
			this.setStatus(6);
		}
	}
	public final int getStatus(){
		return this.status;
	}
	public final String getFilePath() {
		return this.filePath;
	}
	public final int getType() {
		return this.type;
	}
}
