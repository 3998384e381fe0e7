/*
 * Fetches a database file from the server and saves it on the SD card, reporting progress both to
 * a Handler through integer message codes and to Observers. The constructor runs the whole
 * transfer on the calling thread: download queries the web service, derives the file URL from the
 * service address and hands off to downrun, which streams the body into a file in chunks. Status,
 * size, handler and dbtime are static, so all instances share them, and resume reuses the stored
 * handler and type.
 */
package com.media.wlgjty.xitong;

import android.os.Bundle;
import android.os.Handler;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class Download extends Observable {
	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;
	public static int RESULT=0;
	public static final String STATUSES[] = { "Downloading", "Paused",
			"Complete", "Cancelled", "Error" };
	private static final int MAX_BUFFER_SIZE = 1024;
	private URL url;
	private String url1;
	static int status;
	/**
	 * -1 means not yet known; downrun sets it from the response's content length only while it is
	 * -1, so a resumed run keeps the first total.
	 */
	static int size =0;// 下载文件大小
	private int downloaded;// 已下载大小
	private boolean isDbFile;
	private static Handler handler;
	private static int dbtime;
	public Thread thread;
	HttpURLConnection connection;
	
	/**
	 * Resets the counters and runs the download at once on the caller's thread; a malformed URL is
	 * swallowed and status stays DOWNLOADING.
	 */
	public Download(Handler hander,int type) {
		size=-1;
		downloaded=0;
		handler=hander;
		dbtime=type;
		status = DOWNLOADING;
		try {
			download(handler,dbtime);
		} catch (MalformedURLException e) {
			
		}
	}

	public String getUrl() {
		return url.toString();
	}

	public int getSize() {
		return size;
	}

	public float getProgress() {
		return ((float) downloaded / size) * 100;
	}

	public int getStatus() {
		return status;
	}

	public void pause() {
		status = PAUSED;
		stateChanged();
	}

	/**
	 * Repeats the server query, then downrun continues from the current downloaded offset, because
	 * size and the byte count are kept.
	 */
	public void resume() throws MalformedURLException {
		status = DOWNLOADING;
		stateChanged();
		download(handler,dbtime);
	}

	public void cancel() {
		status = CANCELLED;
		stateChanged();
	}

	public void error() {
		status = ERROR;
		stateChanged();
	}

	/**
	 * Type 0 fetches a fixed zip; any other type sends 181, then asks UpdateWltDatabase for a file
	 * name, where no result or a Success of -1 sends 180. A null from the first SELECT sends -1
	 * and stops.
	 */
	private void download(Handler handler,int dbtime) throws MalformedURLException {
		WebServce.address2 = WebServce.address;
		Bundle bb=new Bundle();
		bb.putString("aa", "abc");
		List r=WebServce.SELECT(handler, "text",bb);
		if(r==null){
			handler.sendEmptyMessage(-1);
		}else{
			if(dbtime==0){//下载压缩包
				isDbFile=false;
				// Keeps the service address up to its last slash, so base/service becomes
				// base/db/Woolinte.zip.
				url1=WebServce.address.substring(0,WebServce.address.lastIndexOf("/"));
				url1+="/db/Woolinte.zip";
				url=new URL(url1);
				downrun();
			}else{//下载数据库文件
				handler.sendEmptyMessage(181);
				Bundle bundle = new Bundle();
				bundle.putString("Version", "1");
				bundle.putString("CodeWord","WltWord");		
				List<Map<String, String>> rr = WebServce.SELECT("UpdateWltDatabase", bundle);
				if(rr!=null&&!"-1".equals(rr.get(0).get("Success"))){
					String sp=rr.get(0).get("Success");
					isDbFile=sp.endsWith(".db");
					url1=WebServce.address.substring(0,WebServce.address.lastIndexOf("/"));
					url1+="/db/"+sp;
					url=new URL(url1);
					downrun();
				}else{
					handler.sendEmptyMessage(180);//异常
				}
			}
			
		}
	}

	// 网络上创建文件
	public void downrun() {
		InputStream stream = null;
		RandomAccessFile file = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			// Requests only the bytes after those already written, matching the seek below, so a
			// resumed run appends instead of starting over.
			connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
			connection.connect();
			if (connection.getResponseCode() / 100 != 2) {
				error();
				handler.sendEmptyMessage(-3);
				return;
			}
			int contentLength = connection.getContentLength();
			if (contentLength < 1) {
				error();
				handler.sendEmptyMessage(-3);
				return;
			}
			if (size == -1) {
				size = contentLength;
				stateChanged();
			}
			if(size==0){
				handler.sendEmptyMessage(24);
			}else{
				if (!isDbFile) {// 下载压缩包
					file = new RandomAccessFile(Functional.getSDCARD()+"/Woolinte.zip", "rw");
				} else {// 下载数据库
					file = new RandomAccessFile(Functional.getSDCARD()+"/Woolinte.db", "rw");
				}
				file.seek(downloaded);
				stream = connection.getInputStream();
				while (status == DOWNLOADING && downloaded < size) {
					// 设置缓冲区
					byte buffer[];
					// Reads at most 1024 bytes and never past size: with size 2500 and 2048 done,
					// the last buffer is 452 bytes.
					if (size - downloaded > MAX_BUFFER_SIZE) {
						buffer = new byte[MAX_BUFFER_SIZE];
					} else {
						buffer = new byte[size - downloaded];
					}

					int read = stream.read(buffer);// 返回实际读到的字节数，若没有数据，返回-1;
					if (read == -1) {
						break;
					}
					// 写入file
					file.write(buffer, 0, read);
					downloaded += read;
					// Multiplies as long so large files do not overflow int: 1024 of 2500 bytes
					// gives 40.
					RESULT = (int) ((downloaded * 100L) / size);// 进度
					handler.sendEmptyMessage(22);//中间
				}
				// Only a run that was not paused or cancelled is finished; a zip is expanded into
				// Woolinte.db before message 23 goes out.
				if (status == DOWNLOADING) {
					status = COMPLETE;
					if (!isDbFile) {// 下载压缩包
						UnZipfile.Unzip(Functional.getSDCARD()+"/Woolinte.zip", Functional.getSDCARD()+"/Woolinte.db");
					}
					handler.sendEmptyMessage(23);//下载完成
					stateChanged();
				}
			}
			
		} catch (FileNotFoundException e) {
			error();
			handler.sendEmptyMessage(21);
			
		} catch (Exception e) {
			error();
			handler.sendEmptyMessage(-3);
		} finally {
			// 关闭资源
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {

				}
			}
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {

				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	// 通知事件更新
	private void stateChanged() {
		setChanged();
		notifyObservers();
	}
}
