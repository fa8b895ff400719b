/*
 * Uploads one local file over a raw socket in the background, resuming from the offset the server
 * reports, and then registers the finished upload through an HTTP request. doInBackground sends
 * the file's JSON description, reads back the server path and the byte count already received, and
 * streams the rest in 1024-byte chunks. Progress reaches the UI thread through onProgressUpdate,
 * which records hasUpload, refreshes the adapter and saves the record. pause, go and stop steer
 * the loop from other threads through the volatile flags and the control monitor, and a FINISH
 * result leads onPostExecute to call addVideo.
 */
package com.velnofen.czwindows.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.activity.MyVideoActivity;
import com.velnofen.czwindows.adapter.GridviewVideoFileAdapter;
import com.velnofen.czwindows.bean.FileInfor;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.db.dao.FileInforDao;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.net.Socket;

import org.apache.http.Header;

/**
 * 上传文件，采用要发送的文件信息，在这里进行文件的发送.
 */
public class UploadTask extends AsyncTask<FileInfor, Long, UploadTask.Types> {

	/**
	 * Both flags are written from the UI thread and read by the upload loop, so volatile keeps
	 * each read current; isStop is checked after each chunk is read, isPause before it is written.
	 */
	public volatile boolean isPause = false;
	public volatile boolean isStop = false;
	private GridviewVideoFileAdapter adapter;

	public enum Types {

		/**
		 * 停止状态
		 */
		STOP,
		/**
		 * 暂停状态
		 */
		PAUSE,
		/**
		 * 完成状态
		 */
		FINISH
	}

	/**
	 * This is the monitor the upload loop waits on while paused, one for each task. go() calls
	 * notifyAll on it to wake the loop.
	 */
	private final Object control = new Object();
	/**
	 * The record is shared by both threads: the loop sets fileServerPath, onProgressUpdate sets
	 * hasUpload, and each saves it through the DAO.
	 */
	private FileInfor fileInfor;
	private Context context;
	private FileInforDao fileInforDao = FileInforDao.getInstance();
	private Socket socket;
	private User user_info;

	public UploadTask(FileInfor fileInfor, GridviewVideoFileAdapter adapter, Context context) {
		this.fileInfor = fileInfor;
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		fileInfor.hasUpload = values[0];
		adapter.notifyDataSetChanged();
		// 保存文件的当前传输状态
		fileInforDao.save(fileInfor);
	}

	/**
	 * AsyncTask passes a cancelled task to onCancelled rather than here, so this does not run
	 * after stop(); STOP arrives here when doInBackground ends on an exception without a cancel.
	 */
	@Override
	protected void onPostExecute(Types result) {
		System.out.println("onPostExecute result = " + result);
		adapter.notifyDataSetChanged();
		switch (result) {
		case STOP:
			isStop = true;
			// 当前任务结束的时候，保存当前的上传进度
			fileInforDao.save(fileInfor);
			cancel(true);
			break;

		case FINISH:
			// 当前文件上传完成的时候，需要将当前的文件的信息传到服务器
			try {
				addVideo(fileInfor);
			} catch (FileNotFoundException e) {
			}
			break;
		}
	}

	/**
	 * 通过流的方式进行分段文件上传到服务器.
	 * 上传的步骤，向服务器上传文件的基本信息，然后得到服务器的响应地址，然后获取服务器已接收的文件的位置。
	 * 调用RandomAccessFile从该位置读取文件，调用OutputStream这个流进行文件传输到服务器.
	 */
	@Override
	protected Types doInBackground(FileInfor... params) {
		// Works on the fileInfor given to the constructor; the execute arguments are not read. Any
		// failure to connect, read or write is caught below and returns STOP.
		DataInputStream input = null;
		DataOutputStream output = null;
		RandomAccessFile randomAccessFile = null;

		try {
			socket = new Socket("www.upload-server.example", 10000);
			input = new DataInputStream(socket.getInputStream());
			output = new DataOutputStream(socket.getOutputStream());

			File file = new File(fileInfor.fileSrcPath);
			randomAccessFile = new RandomAccessFile(file, "r");

			// 文件信息发送到服务器
			output.writeUTF(GSONUtils.toJson(fileInfor));

			// 服务器响应文件在服务器上的路径
			String response = input.readUTF();

			fileInfor.fileServerPath = response;
			fileInforDao.save(fileInfor);
			int size = 1024;

			long filelength = file.length();
			// 读取服务器已接收的长度，从该位置继续上传
			long len = input.readLong();
			// Reporting the resume offset first lets the UI show the server's count before any new
			// byte is sent.
			publishProgress(len);
			randomAccessFile.seek(len);

			long lastDate = System.currentTimeMillis();
			byte[] buffer = new byte[size];
			int read;
			// Ends when len reaches the file length or the file runs out. For a 2500-byte file
			// with 1024 bytes already received: seek to 1024, send 1024 (len 2048), then 452 (len
			// 2500), and the loop exits.
			while (len < filelength && (read = randomAccessFile.read(buffer)) != -1) {
				// 停止上传
				if (isStop) {
					return Types.STOP;
				}

				// 暂停上传
				synchronized (control) {
					while (isPause) {
						try {
							// The wait happens inside the synchronized block. The chunk read
							// before pausing is written only after go() wakes it; stop()
							// interrupts it and the upload stops.
							control.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							return Types.STOP;
						}
					}
					// Only the bytes actually read are sent, so the shorter last chunk carries no
					// leftover buffer data.
					output.write(buffer, 0, read);
					len += read;

					// 每隔一秒回调当前的方法
					if (System.currentTimeMillis() - lastDate >= 1000) {
						publishProgress(len);
						lastDate = System.currentTimeMillis();
					}
				}
			}
			output.flush();
			return Types.FINISH;
		} catch (Exception e) {
			e.printStackTrace();
			return Types.STOP;
		} finally {
			// Each close has its own try, so one failing close does not skip the others.
			try {
				randomAccessFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flips isPause unless the task has finished; the loop sees it before its next write and waits
	 * on control.
	 */
	public void pause() {
		if (getStatus() != Status.FINISHED) {
			isPause = !isPause;
		}
	}

	/**
	 * Flips isPause back and wakes the waiting loop; notifyAll must be called while holding
	 * control, hence the synchronized block.
	 */
	public void go() {
		if (getStatus() != Status.FINISHED) {
			isPause = !isPause;

			synchronized (control) {
				control.notifyAll();
			}
		}

	}

	/**
	 * cancel(true) interrupts the background thread, which ends a wait on control with STOP;
	 * isStop ends a running loop at its next chunk.
	 */
	public void stop() {
		cancel(true);
		isStop = true;
	}

	/**
	 * 通过http请求向当前的服务器端，将文件的基本信息进行上传进行存储
	 */
	private void addVideo(FileInfor item) throws FileNotFoundException {
		// Sends the title, summary, tag, cover image, duration, server path and the id of the user
		// stored as JSON under "user" in preferences; the cover goes as a File, which is where
		// FileNotFoundException can come from.
		SharedPreferences sp = context.getSharedPreferences("CZ_Windows", Context.MODE_PRIVATE);

		String user = sp.getString("user", null);

		user_info = GSONUtils.fromJson(user, User.class);

		RequestParams params = new RequestParams();
		params.put("title", item.title);
		params.put("summary", item.summary);
		params.put("tag", item.tag);
		params.put("cover", new File(item.cover));
		params.put("userId", user_info.id);
		params.put("srcUrl", item.fileServerPath);
		params.put("duration", item.duration);

		HttpUtil.post("http://www.upload-server.example:80/czsc/rest/video/addVideo", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
				LogUtil.e("UploadTask", "http://www.upload-server.example:80/czsc/rest/video/addVideo", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				TypeToken<Message<String>> type = new TypeToken<Message<String>>() {
				};
				Message<String> dataPackage = GSONUtils.fromJson(responseString, type);
				// Only a response whose state is true removes the upload: its DB row, its adapter
				// entry and its task link go, and a MyVideoActivity host reloads its list.
				if (dataPackage.state) {

					// 删除当前文件对于数据库的操作
					fileInforDao.delete(item.ID);

					// 删除当前的适配器的元素
					adapter.remove(fileInfor);
					fileInfor.task = null;

					// 通知当前的适配器进行刷新
					adapter.notifyDataSetChanged();
					if (context instanceof MyVideoActivity) {
						((MyVideoActivity) context).loadVideo();
					}
				}

			}
		});
	}
}
