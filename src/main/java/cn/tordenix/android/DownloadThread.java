/*
 * Runs one download for a `DownloadTask`, reporting to it through status codes. The offset comes
 * from `getRemoteLength`, and the request asks for bytes from that offset. Bytes are written into
 * the file at that position in 4 KB chunks. Progress (2) is reported at most once per clock
 * second, and the loop ends on end of stream (5), a pause (4) or an exception (3).
 */
package cn.tordenix.android;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DownloadThread extends Thread{
	
	final DownloadTask downloader;
	private long resumeOffset;
	
	public DownloadThread(DownloadTask downloader){
		this.downloader = downloader; 
	}
	 
	@Override
	public final void run(){  
		long currentFileSize = downloader.getRemoteLength(downloader.downloadUrl);
		if(currentFileSize==0){
			// a valid apk is already on disk
			downloader.setStatus(7);
		}else{
			// -1 means a fresh download from offset 0. Any positive value resumes there, for
			// example "bytes=3000-".
			if(currentFileSize==-1){
				resumeOffset = 0;
			}else{
				resumeOffset = currentFileSize;
			}
			HttpURLConnection conn = null;
			RandomAccessFile randOut = null;
			InputStream inStream = null;
			try {
				if(downloader.status!=1){
					downloader.setStatus(1);
				}
				downloader.downloadedBytes = resumeOffset;
				conn = (HttpURLConnection)(new URL(downloader.downloadUrl)).openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Range", "bytes=" + resumeOffset + "-");           
				// a server that ignores the range sends the whole file
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					resumeOffset = 0;
					downloader.downloadedBytes = 0;
				}
				// Mode "rwd" writes file content through to storage on each write. Seeking to the
				// offset keeps the bytes already downloaded.
				randOut = new RandomAccessFile(downloader.filePath, "rwd"); 
				randOut.seek(resumeOffset);
				inStream = conn.getInputStream();
				int read = -1;
				byte[] buf = new byte[1024 * 4];
				// The initial value never matches a formatted time, so the first chunk always
				// reports progress.
				String lastTime = "11";
				while (true) {
					read = inStream.read(buf);
					if (read == -1) {
						downloader.setStatus(5);
						return;
					}
					// paused
					if (downloader.status==4) {
						try {
							inStream.close();
							randOut.close();
							conn.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					randOut.write(buf, 0, read); 
					downloader.downloadedBytes +=read;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");   
					String nowtime = sdf.format(new Date(System.currentTimeMillis()));
					// report progress at most once per second
					if(!nowtime.equals(lastTime)){
						synchronized (downloader) {
							if (downloader.status != 4) {
								downloader.setStatus(2);
							}
						}
						lastTime=nowtime;
					}
				}

			} catch (Exception e) {
				downloader.setStatus(3);
				e.printStackTrace();
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (randOut != null) {
						randOut.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }   
}
