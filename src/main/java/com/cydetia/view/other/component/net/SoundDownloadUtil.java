/*
 * Fetches voice files into local storage. loadSound returns the cached path at once when an ".mp3"
 * copy exists. Otherwise it starts a worker thread that calls FileDownloadManager.downloadFile,
 * returns null, and later reports the outcome to an ISoundCallback through a Handler. downloadFile
 * in this class performs a blocking GET of its own: it builds the query string from the vo's map,
 * saves the body to a temporary ".amr" file and renames it, or throws FileErrorException carrying
 * the parsed server error. The three int constants are message codes passed from the worker to the
 * handler.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.exception.SDCardNoFoundException;
import com.cydetia.view.other.model.FileDownloadVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 声音下载
 * 
 */
public class SoundDownloadUtil {

	/**
	 * REQUEST_FAIL and LOCAL_FAIL both end in onSoundError, so the callback cannot tell the two
	 * apart.
	 */
	private static final int DOWNLOAD_SUCCESS = 0;
	
	private static final int REQUEST_FAIL = 1;
	
	private static final int LOCAL_FAIL = 2;
	
	/**
	 * 下载声音个监听
	 */
	public interface ISoundCallback {
		
		/**
		 * 声音下载成功
		 * 
		 * @param soundPath 声音路径
		 */
		public void onSoundLoaded(String soundPath);
		
		/**
		 * 声音下载失败
		 */
		public void onSoundError();
	}
	
	/**
	 * 下载声音文件
	 * 
	 * @param context 上下文
	 * @param token token
	 * @param communityID 社区编号
	 * @param fileId 文件ID
	 * @param callback 回调
	 * @return 声音下载路径
	 */
	public static String loadSound(final Context context,
			String token, final String communityID, final String fileId, final SoundDownloadUtil.ISoundCallback callback) {
		// Without an SD card this returns null and never calls the callback, the same return value
		// as when a download starts, so null alone does not say which happened.
		if (!SDCardUtil.checkSDCardState()) {
			// 没有SD卡
			return null;
		}
		// 拼装请求下载资源类的参数Vo
		final FileDownloadVo vo2 = new FileDownloadVo();
		vo2.isPost = false;
		vo2.context = context;
		// 资源 网络请求URL
		vo2.requestUrl = R.string.file_download;

		// The cache check runs before any thread is started; on a hit the callback is not invoked.
		File file = FileUtil.findDownloadSound(fileId + ".mp3");
		if (file.exists()) {
			return file.getAbsolutePath();
		}

		// 声音保存的文件夹路径
		vo2.filePath = FileUtil.getDownloadSoundFolder().getAbsolutePath();

		// 被保存的声音的文件名
		vo2.fileName = fileId;
		// 资源 网络请求参数
		vo2.requestDataMap = new HashMap<String, Object>();
		vo2.requestDataMap.put("access_token", token);
		vo2.requestDataMap.put("fileID", fileId);
		vo2.requestDataMap.put("communityID", communityID);

		// A Handler built with no Looper argument binds to the calling thread's Looper. loadSound
		// must therefore be called on a thread that has one, and the callbacks run on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					callback.onSoundLoaded((String) msg.obj);
					break;
				case REQUEST_FAIL:
					callback.onSoundError();
					break;
				case LOCAL_FAIL:
					callback.onSoundError();
					break;
				}
			}
		};

		// 启动线程，异步请求网络
		new Thread() {
			@Override
			public void run() {
				final Message msg = Message.obtain();

				try {

					// A null path maps to LOCAL_FAIL. A FileErrorException, meaning the server
					// answered with an error, maps to REQUEST_FAIL. Any other exception maps to
					// LOCAL_FAIL.
					String filepath = FileDownloadManager.downloadFile(vo2,
							".mp3");

					if (filepath == null) {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filepath;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof FileErrorException) {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					}
				}
				super.run();
			}
		}.start();

		// Null here means the download is pending; the path arrives through onSoundLoaded.
		return null;
	}

	/**
	 * 下载文件
	 * 
	 * @param vo FileDownloadVo
	 * @return 声音路径
	 */
	public static String downloadFile(FileDownloadVo vo) throws IOException,
			JSONException, FileErrorException, SDCardNoFoundException {
		// Blocks on network I/O, so on Android it has to run off the main thread.
		StringBuilder urlSb = new StringBuilder();

		// 拼装请求下载资源类的参数Vo

		urlSb.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));

		String url = null;

		// 资源 网络请求URL
		// 判断是否有请求参数
		HashMap<String, Object> currentDataMap = vo.requestDataMap;
		if (currentDataMap != null && currentDataMap.size() > 0) {
			urlSb.append("?");
			Iterator<?> it = currentDataMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String name = (String) entry.getKey();
				String value = String.valueOf(entry.getValue());
				// For example, the map {fileID=9, communityID=c1} appends
				// "?fileID=9&communityID=c1&". Pair order follows HashMap iteration, and values go
				// in through String.valueOf without URL encoding.
				urlSb.append(name + "=" + value + "&");
			}
			// Drops the trailing '&' left by the loop.
			url = urlSb.substring(0, urlSb.length() - 1);
		} else {
			url = urlSb.toString();
		}

		HttpURLConnection con = null;
		if (url == null) {
			return null;
		}
		Logger.I(SoundDownloadUtil.class.getSimpleName(), url);
		URL currentUrl = new URL(url);
		// 开始请求
		con = (HttpURLConnection) currentUrl.openConnection();
		con.setReadTimeout(30000);
		con.setConnectTimeout(30000);
		con.setRequestMethod("GET");
		con.connect();
		// 获得请求后的反馈
		int status = con.getResponseCode();
		// 判断请求是否成功
		if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {

			InputStream io2 = con.getInputStream();
			File fileDir = new File(vo.filePath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// Saving under a "_temp" name and renaming afterwards keeps a partly written file from
			// sitting under the final name.
			File tempFile = new File(fileDir, vo.fileName + "_temp"
					+ ".amr");
			FileUtil.saveStreamToFile(io2, tempFile.getAbsolutePath());
			final File resultFile = new File(fileDir, vo.fileName
					+ ".amr");
			tempFile.renameTo(resultFile);
			con.disconnect();
			return resultFile.getAbsolutePath();
		} else {
			// Statuses of 400 and above are read from getErrorStream; other non-success codes,
			// such as 3xx, are read from the normal stream. Either body is then parsed into an
			// MError.
			InputStream is = status >= 400 ? con.getErrorStream() : con.getInputStream();
			StringBuilder sb = new StringBuilder();
			int chr = 0;
			while ((chr = is.read()) != -1) {
				sb.append((char) chr);
			}
			Logger.E(SoundDownloadUtil.class.getSimpleName(), sb.toString());
			con.disconnect();
			FileErrorException exception = new FileErrorException();
			ErrorParser parser = new ErrorParser();
			MError errorVo = parser.parse(sb.toString());
			exception.setErrorVo(errorVo);
			throw exception;
		}
	}
}
