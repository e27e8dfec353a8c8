/*
 * Runs one HTTP request for an Entity on a pool thread and reports the outcome to a Callback on
 * the main thread. excute or executeUrgent submits the task and registers it with the entity's
 * context. run then calls excuteHttpRequest, which sets up the connection (initHttpConnection,
 * initConnectionParams), sends any body (excuteHttpPost), and reads and parses the reply
 * (excuteHttpResponse, getStreamData or getGZipData, parseResponseStream). Every result and
 * progress update travels as a Handler message, so callbacks run in the order they were posted,
 * and terminal messages unregister the task. The volatile isCanceled flag is written by cancel on
 * the caller's thread and polled by the worker at each stage.
 */
package com.bralaren.framework.net.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bralaren.framework.BaseApplication;
import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.engine.IEngineTask;
import com.bralaren.framework.net.engine.ThreadPoolExecutor;
import com.bralaren.framework.utils.HttpUtils;
import com.bralaren.framework.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPInputStream;

/**
 * 线程任务
 * 
 */
class Task<TPARSED> implements IEngineTask, ITask {

	// 最大重试次数
	protected static final int MAXRETRYTIME = 3;
	/**
	 * The read and write loops copy data in buffers of this many bytes (8 KB).
	 */
	protected static final int BUFFER_SIZE = 1024 * 8;
	/**
	 * Progress is posted once per this many buffers: with 2, after the 2nd, 4th, 6th buffer, and
	 * so on.
	 */
	protected static final int BUFFER_COUNT = 2;
	private static final String TAG = Task.class.getSimpleName();

	protected Entity<TPARSED> mEntity;
	protected Callback<TPARSED> mListener;
	// 当前重试次数
	protected int currRetryTime = 0;
	/**
	 * Volatile because cancel sets it on one thread while the worker thread reads it.
	 */
	protected volatile boolean isCanceled = false;

	/**
	 * Bound to the main looper, so every Callback method runs on the UI thread and in the order
	 * the worker posted messages. -1 is an error, 1000 a finish, 1010 a cancel and 1030 an invalid
	 * entity; 1020 and 1025 carry download and upload progress in arg1/arg2. Only -1, 1000 and
	 * 1010 unregister the task.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case -1:
				// The network is checked again when the error is delivered: with no connection the
				// status becomes -2 rather than -1, which lets the listener tell an offline
				// failure apart.
				if (HttpUtils.isNetWorkConnected(BaseApplication.get()))
					mEntity.setEntityStatus(what);
				else
					mEntity.setEntityStatus(-2);
				if (mListener != null)
					mListener.onError(mEntity);
				unregistTask();
				break;

			case 1000:
				mEntity.setEntityStatus(what);
				if (mListener != null)
					mListener.onFinish(mEntity);
				unregistTask();
				break;

			case 1010:
				mEntity.setEntityStatus(what);
				if (mListener != null)
					mListener.onCancel(mEntity);
				unregistTask();
				break;

			// Invalid is reported but does not unregister, unlike the three terminal cases above.
			case 1030:
				mEntity.setEntityStatus(what);
				if (mListener != null)
					mListener.onInvalid(mEntity);
				break;

			case 1020:
				mEntity.setEntityStatus(what);
				handleDownloadProgress(msg.arg1, msg.arg2);
				break;

			case 1025:
				mEntity.setEntityStatus(what);
				handleUploadProgress(msg.arg1, msg.arg2);
				break;
			}
		}
	};

	Task(Entity<TPARSED> entity, Callback<TPARSED> listener) {
		mEntity = entity;
		mListener = listener;
	}

	@Override
	public int getPriority() {
		// With no entity the task gets priority 5.
		return mEntity != null ? mEntity.getPriority() : 5;
	}

	@Override
	public boolean isValid() {
		if (isCanceled)
			return false;

		if (mEntity != null) {
			boolean valid = mEntity.isValid();
			if (valid == false) {
				mHandler.sendEmptyMessage(1030);
			}
			return valid;
		}
		return true;
	}

	@Override
	public void notifyWake() {
	}

	@Override
	public void excute() {
		if (mEntity != null) {
			// The task is submitted before it is registered with the entity's context. Without an
			// entity nothing is submitted or registered.
			ThreadPoolExecutor.get().execute(this);
			registTask();
		}
	}

	@Override
	public void executeUrgent() {
		if (mEntity != null) {
			ThreadPoolExecutor.get().execute(this, true);
			registTask();
		}
	}

	protected void registTask() {
		if (mEntity.getContext() != null)
			mEntity.getContext().registTask(this);
	}

	protected void unregistTask() {
		if (mEntity.getContext() != null)
			mEntity.getContext().unregistTask(this);
	}

	@Override
	public void cancel() {
		isCanceled = true;
		ThreadPoolExecutor.get().remove(this);
		LogUtils.info(TAG, "cancel task url : " + mEntity.getBaseUrl());
	}

	@Override
	public void run() {
		// An empty base URL is reported through -1 and a task cancelled before starting through
		// 1010, so a URL error wins over a cancel. currRetryTime is reset here so each run gets
		// the full retry budget.
		try {
			if (TextUtils.isEmpty(mEntity.getBaseUrl())) {
				mEntity.setMessage("base url is empty");
				mHandler.sendEmptyMessage(-1);
				return;
			}
			if (isCanceled) {
				mHandler.sendEmptyMessage(1010);
				return;
			}
			long startTime = System.currentTimeMillis();
			currRetryTime = 0;
			excuteHttpRequest();
			LogUtils.info(TAG, "execute task time = "
					+ (System.currentTimeMillis() - startTime) + "ms");
		} catch (OutOfMemoryError e) {
			LogUtils.error(TAG, e);
		}
	}

	protected void excuteHttpRequest() {
		int code = 0;
		String errormsg = "";
		// Post-increment limits a run to three attempts: the calls see 0, 1 and 2 and proceed; a
		// fourth call sees 3 and only reports the max-retry error.
		if (currRetryTime++ >= MAXRETRYTIME) {
			errormsg = "connection has runout max retry time";
		} else {
			// 请求前回调
			if (mListener != null) {
				mListener.onBeginRequest(mEntity);
			}
			HttpURLConnection conn = null;

			try {
				// 出错时跳出，由下方统一上报错误信息
				request: {
					// 检测Url地址
					String baseUrl = mEntity.getBaseUrl();
					if (baseUrl == null || "".equals(baseUrl)) {
						errormsg = "connection url is empty";
						break request;
					}

					LogUtils.info(TAG, "request [" + mEntity.getHttpType()
							+ "] url = " + baseUrl);

					// 是否有网络连接
					if (!HttpUtils.isNetWorkConnected(BaseApplication.get())) {
						errormsg = "network not available";
						break request;
					}

					// 初始化连接
					conn = initHttpConnection();

					// Exceptions from connect, upload or getResponseCode are turned into a message
					// here and code stays 0, so the status check below still decides whether to
					// retry.
					try {

						// 请求服务器前检测是否取消任务
						if (isCanceled) {
							mHandler.sendEmptyMessage(1010);
							// Returning inside the try still runs the finally, so the connection
							// is disconnected even on cancel.
							return;
						}

						// 创建http连接
						conn.connect();

						// 发送post请求数据
						excuteHttpPost(conn);

						// 发送post请求数据后检测是否取消任务
						if (isCanceled) {
							mHandler.sendEmptyMessage(1010);
							return;
						}

						// 获取response code
						code = conn.getResponseCode();

					} catch (SocketTimeoutException ste) {
						// timeout exception,can retry
						errormsg = "SocketTimeoutException : " + ste.getMessage();
					} catch (UnknownHostException he) {
						// unknown host
						errormsg = "UnknownHostException : " + he.getMessage();
					} catch (Exception ie) {
						errormsg = "Exception : " + ie.getMessage();
					}

					LogUtils.info(TAG, "response code = " + code);

					// Any code outside 200..206 is a failure. Code stays 0 when no response was
					// read, for example after a timeout or a failed upload.
					if (code < HttpURLConnection.HTTP_OK
							|| code > HttpURLConnection.HTTP_PARTIAL) {// 如果出错则重试,否则算失败
						// 是否需要重新请求
						if (!mEntity.isRetryOnError()
								|| (code > 0
										&& (code < HttpURLConnection.HTTP_INTERNAL_ERROR || code > HttpURLConnection.HTTP_VERSION))) {// 由于客户端引起的HTTP错误不重试
							// An exception caught above (timeout, failed upload) keeps its own message.
							if (TextUtils.isEmpty(errormsg))
								errormsg = "No Exception, response code:" + code;
							break request;
						} else {
							// retry
							LogUtils.error(TAG, "retry connect, prev response code:"
									+ code);
							// The retry closes this connection and waits 500 ms, then calls
							// excuteHttpRequest again recursively, sharing currRetryTime. The
							// return stops this frame from reporting an error, because the nested
							// call reports its own.
							destroyHttpConnection(conn);
							conn = null;
							Thread.sleep(500);
							excuteHttpRequest();
							return;
						}
					}

					// 解析response，onEndResponse在excuteHttpResponse中回调
					excuteHttpResponse(conn);
				}

			} catch (Exception e) {
				errormsg = e.getMessage();
			} finally {
				destroyHttpConnection(conn);
			}
		}

		// A non-empty message here means no terminal message has been posted yet, so exactly one
		// -1 goes out.
		if (!TextUtils.isEmpty(errormsg)) {
			mEntity.setMessage(errormsg);
			mHandler.sendEmptyMessage(-1);
			LogUtils.error(TAG, errormsg);
		}
	}

	/**
	 * 初始化httpconnection
	 */
	protected HttpURLConnection initHttpConnection() throws Exception {
		HttpURLConnection conn = null;
		try {
			// getResponseIsStream is passed to HttpUtils, which creates the connection.
			conn = HttpUtils.createHttpConnection(mEntity.getBaseUrl(),
					getResponseIsStream());

			// 重载后的用户参数
			initConnectionParams(conn);

			// The listener receives the connection after its method, timeouts and headers are set
			// but before connect, so it can still change the request.
			if (mListener != null)
				mListener.onBeginConnection(conn);

		} catch (Exception e) {
			LogUtils.error(TAG, e);
			throw e;
		}
		return conn;
	}

	/**
	 * 设置链接的参数
	 * 
	 * @param conn
	 *            链接对象
	 */
	protected void initConnectionParams(HttpURLConnection conn) {

		try {
			// A missing type means GET. DELETE gets its method here but falls into the non-body
			// default branch below for timeouts and headers.
			HttpType httpType = mEntity.getHttpType();
			if (httpType == null)
				httpType = HttpType.Get;

			// Can be GET, POST, PUT or DELETE
			switch (httpType) {
			case Post:
				// post
				conn.setRequestMethod("POST");
				break;
			case Put:
				// put
				conn.setRequestMethod("PUT");
				break;
			case Delete:
				// delete
				conn.setRequestMethod("DELETE");
				break;
			default:
				// get
				conn.setRequestMethod("GET");
				break;
			}

			switch (httpType) {
			case Post:
			case Put:
				// 2G网络延长超时时间
				if (HttpUtils.isNetWork2G(BaseApplication.get())) {
					conn.setConnectTimeout(20 * 1000);
					conn.setReadTimeout(30 * 1000);
				} else {
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(20 * 1000);
				}
				// send POST data need output something
				conn.setDoOutput(true);
				conn.setRequestProperty("Connection", "Keep-Alive");
				// The length announced here comes from the entity. The bytes actually written by
				// excuteHttpPost come from getPostBytes.
				conn.setRequestProperty("Content-Length",
						String.valueOf(mEntity.getContentLength()));

				if (mEntity.getPostType() == PostType.MULTIPART) {
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary="
									+ mEntity.getBoundary());
				} else if (mEntity.getPostType() == PostType.BYTES) {
					conn.setRequestProperty("Content-Type",
							"multipart/form-data");
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");

				}
				break;
			default:
				// Byte downloads get 25 s / 30 s timeouts; other non-body requests get 15 s / 15
				// s.
				if (mEntity.getGetType() == GetType.BYTES) {
					conn.setConnectTimeout(25 * 1000);
					conn.setReadTimeout(30 * 1000);
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");

				} else {

					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(15 * 1000);
					conn.setRequestProperty("Content-Type", "text/plain");
				}
				break;
			}
		} catch (Exception e) {
			// Only the message is logged; the connection keeps whatever had been set before the
			// exception.
			LogUtils.error(TAG, e.getMessage());
		}
	}

	/**
	 * 往服务器端输出数据
	 * 
	 * @param conn
	 *            链接对象
	 */
	protected void excuteHttpPost(HttpURLConnection conn) throws Exception {
		try {
			// Only POST and PUT write a body; other methods leave this method without touching the
			// stream.
			if (mEntity.getHttpType() == HttpType.Post
					|| mEntity.getHttpType() == HttpType.Put) {
				setUploadProgress(0, mEntity.getContentLength());

				LogUtils.info(TAG, "request contentLength = "
						+ mEntity.getContentLength());

				DataOutputStream output = new DataOutputStream(
						conn.getOutputStream());

				// Each entry is streamed in order: byte[] through ByteInputStream, Uri through the
				// content resolver. Null entries and entries of other types are skipped.
				ArrayList<Object> postBytes = mEntity.getPostBytes();

				// 获取post的参数
				if (postBytes != null) {

					// writeLen and blockNum keep counting across all entries, so progress is
					// cumulative. Example with 8 KB reads: after the second full buffer, 1025
					// carries 16384 of getContentLength.
					int writeLen = 0;
					int blockNum = 0;
					for (int i = 0; i < postBytes.size(); i++) {
						Object value = postBytes.get(i);
						if (value != null) {
							// Cancelling stops the upload before the next entry. The stream is
							// still flushed and closed, and excuteHttpRequest checks the flag
							// after this method returns.
							if (isCanceled)
								break;

							InputStream is = null;

							if (value instanceof byte[]) {
								is = new ByteInputStream((byte[]) value);

							} else if (value instanceof Uri) {
								is = BaseApplication
										.get()
										.getContentResolver()
										.openInputStream((Uri) value);
							}

							if (is != null) {
								byte[] bytebuffer = new byte[BUFFER_SIZE];
								int nRead = 0;
								try {
									while ((nRead = is.read(bytebuffer)) != -1) {
										output.write(bytebuffer, 0, nRead);
										writeLen += nRead;
										if ((blockNum + 1) % BUFFER_COUNT == 0) {
											Message msg = Message.obtain();
											msg.what = 1025;
											msg.arg1 = writeLen;
											msg.arg2 = mEntity.getContentLength();
											mHandler.sendMessage(msg);
										}
										blockNum++;
									}
								} finally {
									// Each entry's input stream is closed even if a write fails.
									is.close();
								}
							}
						}
					}
				}

				output.flush();
				output.close();

				// Reports completion as the declared length even when fewer bytes were written.
				setUploadProgress(mEntity.getContentLength(),
						mEntity.getContentLength());
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e.getMessage());
			// Rethrown so the caller records the message and code stays 0.
			throw e;
		}
	}

	/**
	 * 对服务器返回的数据进行解析
	 * 
	 * @param conn
	 *            链接对象
	 */
	protected void excuteHttpResponse(HttpURLConnection conn) {
		String errormsg = "";
		try {
			// 回调onBeginResponse
			if (mListener != null) {
				// The listener sees the connection before the body is read.
				mListener.onBeginResponse(conn);
			}
			LogUtils.info(TAG, "response contentLength = "
					+ conn.getContentLength());

			setDownloadProgress(0, conn.getContentLength());

			// 获取数据
			if (getResponseIsStream()) {
				// Stream mode (GetType.BYTES) keeps the raw bytes, ignores Content-Encoding and
				// does not call parseResponseStream.
				byte[] data = getStreamData(conn);

				// A cancel during reading leaves data null; checking the flag first reports 1010
				// instead of "data is null".
				if (isCanceled) {
					mHandler.sendEmptyMessage(1010);
					return;
				}

				if (data == null) {
					errormsg = "data is null";
				} else {
					setDownloadProgress(data.length, data.length);
					mEntity.setResponseData(data);
				}
			} else {
				byte[] data;

				String encoding = conn.getContentEncoding();

				LogUtils.info(TAG, "response encoding = " + encoding);

				// A gzip body is inflated before it is stored and parsed; any other encoding is
				// read as is.
				if (encoding != null && "gzip".equalsIgnoreCase(encoding)) {
					data = getGZipData(conn);
				} else {
					data = getStreamData(conn);
				}

				if (isCanceled) {
					mHandler.sendEmptyMessage(1010);
					return;
				}

				if (data == null) {
					errormsg = "data is null";
				} else {
					setDownloadProgress(data.length, data.length);
					mEntity.setResponseData(data);
					// A parse failure is reported as an error, not as 1000.
					parseResponseStream(data);
				}
			}
		} catch (Exception e) {
			errormsg = "Exception : " + e.getMessage();
		}

		// 获取httpconnection的值之后 回调
		if (mListener != null) {
			// Called on success and on failure, but never on cancel, because the cancel paths
			// return above. It runs on the worker thread before the final message is posted.
			mListener.onEndResponse(mEntity);
		}

		if (!TextUtils.isEmpty(errormsg)) {
			mEntity.setMessage(errormsg);
			mHandler.sendEmptyMessage(-1);
			LogUtils.error(TAG, errormsg);
		} else {
			mHandler.sendEmptyMessage(1000);
		}
	}

	/**
	 * 是否获取流的方式 若为false则按编码读取并解析为字符串
	 * 
	 * @return True or false
	 */
	protected boolean getResponseIsStream() {
		// True for GetType.BYTES. That choice selects the raw-bytes branch in excuteHttpResponse,
		// the connection settings in initConnectionParams and the argument passed to HttpUtils.
		return mEntity.getGetType() == GetType.BYTES;
	}

	/**
	 * 返回gzip数据
	 * 
	 * @param connection
	 *            链接对象
	 * @return byte[]
	 * @throws Exception
	 *             异常
	 */
	protected byte[] getGZipData(HttpURLConnection connection) throws Exception {

		InputStream stream = connection.getInputStream();
		// The body passes through a CRC32 checksum stream, then gunzip, then a buffer. They are
		// closed from the outermost wrapper inward, and close errors are only printed.
		CheckedInputStream csumi = new CheckedInputStream(stream, new CRC32());
		GZIPInputStream zipSteam = new GZIPInputStream(csumi);
		BufferedInputStream bi = new BufferedInputStream(zipSteam);

		int readLen; // 每次读取的长度

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// 读取的buffer
		byte[] data = new byte[BUFFER_SIZE];

		readLen = bi.read(data);
		while (readLen != -1) {
			// On cancel the connection is dropped and byteStream is nulled, so the method returns
			// null.
			if (isCanceled) {
				connection.disconnect();
				byteStream = null;
				break;
			}

			byteStream.write(data, 0, readLen);
			readLen = bi.read(data);
		}

		try {
			if (byteStream != null)
				byteStream.flush();

			if (bi != null)
				bi.close();

			if (zipSteam != null)
				zipSteam.close();

			if (csumi != null)
				csumi.close();

			if (stream != null)
				stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] temp = null;
		if (byteStream != null)
			temp = byteStream.toByteArray();
		if (byteStream != null)
			byteStream.close();

		return temp;
	}

	/**
	 * 返回流数据
	 * 
	 * @param connection
	 *            链接对象
	 * @return Byte[]
	 * @throws Exception
	 *             异常
	 */
	protected byte[] getStreamData(HttpURLConnection connection)
			throws Exception {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		InputStream stream = connection.getInputStream();

		int readLen;
		byte[] data = new byte[BUFFER_SIZE];
		readLen = stream.read(data);
		int blockNum = 0;

		while (readLen != -1) {
			if (isCanceled) {
				// Disconnect and return null, the same as getGZipData.
				connection.disconnect();
				byteStream = null;
				break;
			}

			byteStream.write(data, 0, readLen);

			if ((blockNum + 1) % BUFFER_COUNT == 0) {
				Message msg = Message.obtain();
				msg.what = 1020;
				// Assumes every earlier read filled the whole buffer. Example: the second read
				// returning 8192 gives 1*8192+8192 = 16384.
				msg.arg1 = blockNum * BUFFER_SIZE + readLen;
				msg.arg2 = connection.getContentLength();
				mHandler.sendMessage(msg);
			}
			blockNum++;

			readLen = stream.read(data);
		}

		try {
			if (byteStream != null)
				byteStream.flush();

			if (stream != null)
				stream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteStream == null ? null : byteStream.toByteArray();
	}

	/**
	 * 处理要获取的数据
	 * 
	 * @param data
	 *            数据
	 */
	protected void parseResponseStream(byte[] data) throws Exception {
		try {
			if (mListener != null) {
				// The body is always decoded as UTF-8. The listener's onProcessData result becomes
				// the entity's parsed data; without a listener nothing is parsed.
				String result = new String(data, "UTF-8");
				LogUtils.info(TAG, "response result = " + result);
				mEntity.setParsedData(mListener.onProcessData(mEntity, result));
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e.getMessage());
			// Rethrown so excuteHttpResponse reports -1 instead of 1000.
			throw e;
		}
	}

	/**
	 * Runs on the main thread from the Handler. It updates the entity before notifying the
	 * listener.
	 */
	protected void handleDownloadProgress(int current, int total) {
		mEntity.setDownloadProgress(current, total);
		if (mListener != null)
			mListener.onDownloadProgress(mEntity);
	}

	protected void handleUploadProgress(int current, int total) {
		mEntity.setUploadProgress(current, total);
		if (mListener != null)
			mListener.onUploadProgress(mEntity);
	}

	/**
	 * Called from the worker thread. It only queues a message; the entity changes later, on the
	 * main thread.
	 */
	protected void setDownloadProgress(int current, int total) {
		Message msg = Message.obtain();
		msg.what = 1020;
		msg.arg1 = current;
		msg.arg2 = total;
		mHandler.sendMessage(msg);
	}

	protected void setUploadProgress(int current, int total) {
		Message msg = Message.obtain();
		msg.what = 1025;
		msg.arg1 = current;
		msg.arg2 = total;
		mHandler.sendMessage(msg);
	}

	protected void destroyHttpConnection(HttpURLConnection conn) {
		// Accepts null, because the finally and retry paths may pass a connection that was never
		// created or was already cleared. Disconnect errors are only logged.
		try {
			if (conn != null) {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e);
		}
	}

	/**
	 * Serves a byte array through read(byte[]), the only read excuteHttpPost uses; start marks the
	 * next unread index.
	 */
	private class ByteInputStream extends InputStream {
		private byte[] bytes;
		private int start;

		public ByteInputStream(byte[] value) {
			bytes = value;
		}

		@Override
		public int read() throws IOException {
			// Single-byte reads always report end of stream.
			return -1;
		}

		@Override
		public int read(byte[] buffer) {
			// Copies as much as fits. Example: 10000 bytes into an 8192 buffer gives 8192, then
			// 1808, then -1. An empty array gives -1 at once.
			int len = bytes.length - start;
			len = Math.min(len, buffer.length);
			if (len <= 0) {
				len = -1;
			} else {
				System.arraycopy(bytes, start, buffer, 0, len);
				start += len;
			}
			return len;
		}

	}

}
