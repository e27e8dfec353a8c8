/*
 * Holds one HTTP request and its outcome: the URL, the method, the body settings, the parser, and
 * the parsed result, status and progress that are written back onto it. The request body is built
 * lazily. getPostBytes() and getContentLength() both build it on first use from mPostData and
 * mPostType and cache the item list with its byte total. setPostData and setPostType drop that
 * cache. Items are byte[] chunks or content Uris whose bytes are read only when they are counted
 * or sent.
 */
package com.bralaren.framework.net.http;

import android.net.Uri;

import com.bralaren.framework.BaseApplication;
import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One request and its result. The POST body is built from the post data and post type as a list of
 * byte[] and Uri items, which Task writes in order.
 */
public class Entity<T>
{
	/**
	 * Multipart framing ends its lines with CRLF, as multipart/form-data requires.
	 */
	private static final String CRLF = "\r\n";

	private ITaskContext mContext;
	private String mBaseUrl;
	private HttpType mHttpType;
	private PostType mPostType;
	private GetType mGetType;
	/**
	 * Values may be Uri, byte[] or any other object; other objects go through String.valueOf, and
	 * null becomes an empty string.
	 */
	private HashMap<String, Object> mPostData;
	private IParser<T> mParser;
	private T mParsedData;
	private byte[] mResponseData;
	private int mEntityStatus;
	private String mMessage;
	private int mPriority = 5;
	/**
	 * Built once per entity from the nano clock and a random double's bits in hex, so it is
	 * unlikely to appear inside part data; per multipart/form-data, the same string must be in the
	 * request's Content-Type header for the parts to be split.
	 */
	private final String mBoundary = "----FormBoundary" + Long.toHexString(System.nanoTime())
			+ Long.toHexString(Double.doubleToLongBits(Math.random()));
	/**
	 * null means not yet built; the cached list reflects mPostData as it was at build time, so
	 * finish filling the map before setPostData, or call setPostData again after changing it.
	 */
	private ArrayList<Object> mPostBytes;
	private int mContentLength;
	private int mDownloadCurrent, mDownloadTotal, mUploadCurrent, mUploadTotal;

	public ITaskContext getContext()
	{
		return mContext;
	}

	public void setContext(ITaskContext context)
	{
		mContext = context;
	}

	public String getBaseUrl()
	{
		return mBaseUrl;
	}

	public void setBaseUrl(String baseUrl)
	{
		mBaseUrl = baseUrl;
	}

	public HttpType getHttpType()
	{
		return mHttpType;
	}

	public void setHttpType(HttpType httpType)
	{
		mHttpType = httpType;
	}

	public PostType getPostType()
	{
		return mPostType;
	}

	public void setPostType(PostType postType)
	{
		mPostType = postType;
		mPostBytes = null;
	}

	public GetType getGetType()
	{
		return mGetType;
	}

	public void setPostData(HashMap<String, Object> postData)
	{
		mPostData = postData;
		mPostBytes = null;
	}

	public IParser<T> getParser()
	{
		return mParser;
	}

	public void setParser(IParser<T> parser)
	{
		mParser = parser;
	}

	public T getParsedData()
	{
		return mParsedData;
	}

	public void setParsedData(T parsedData)
	{
		mParsedData = parsedData;
	}

	public void setResponseData(byte[] data)
	{
		mResponseData = data;
	}

	public int getEntityStatus()
	{
		return mEntityStatus;
	}

	public void setEntityStatus(int status)
	{
		mEntityStatus = status;
	}

	public void setMessage(String message)
	{
		mMessage = message;
	}

	public int getPriority()
	{
		return mPriority;
	}

	/**
	 * A failed POST is not sent again: it may already have changed data on the server.
	 */
	public boolean isRetryOnError()
	{
		return mHttpType != HttpType.Post;
	}

	/**
	 * An entity is always valid: a screen cancels its own tasks when it is destroyed (BaseActivity,
	 * BaseFragment), and a shared model's request must still run after the screen it was first given closes.
	 */
	public boolean isValid()
	{
		return true;
	}

	public String getBoundary()
	{
		return mBoundary;
	}

	public ArrayList<Object> getPostBytes()
	{
		if (mPostBytes == null)
			buildPostBytes();
		return mPostBytes;
	}

	/**
	 * The exact number of bytes Task writes for getPostBytes().
	 */
	public int getContentLength()
	{
		// Building here as well lets the length be known before the body is fetched; whichever of
		// the two getters runs first does the single build.
		if (mPostBytes == null)
			buildPostBytes();
		return mContentLength;
	}

	public void setDownloadProgress(int current, int total)
	{
		mDownloadCurrent = current;
		mDownloadTotal = total;
	}

	public void setUploadProgress(int current, int total)
	{
		mUploadCurrent = current;
		mUploadTotal = total;
	}

	private void buildPostBytes()
	{
		ArrayList<Object> items = new ArrayList<Object>();
		if (mPostData != null)
		{
			if (mPostType == PostType.MULTIPART)
			{
				// Parts come out in HashMap iteration order, not in the order the keys were put.
				for (Map.Entry<String, Object> e : mPostData.entrySet())
				{
					Object value = e.getValue();
					StringBuilder head = new StringBuilder();
					head.append("--").append(mBoundary).append(CRLF);
					head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
					// A Uri part takes its last path segment as the filename, so a Uri ending in
					// /42 gives filename 42; with no segment the key plus .jpg is used.
					if (value instanceof Uri)
					{
						String name = ((Uri) value).getLastPathSegment();
						head.append("; filename=\"").append(name != null ? name : e.getKey() + ".jpg").append('"').append(CRLF);
						head.append("Content-Type: image/jpeg").append(CRLF);
					}
					else if (value instanceof byte[])
					{
						head.append("; filename=\"").append(e.getKey()).append('"').append(CRLF);
						head.append("Content-Type: application/octet-stream").append(CRLF);
					}
					else
					{
						// A plain field ends its header line here, with no filename or content
						// type.
						head.append(CRLF);
					}
					// This blank line separates the part headers from the part data.
					head.append(CRLF);
					items.add(utf8(head.toString()));
					if (value instanceof Uri || value instanceof byte[])
						items.add(value);
					else
						items.add(utf8(value == null ? "" : String.valueOf(value)));
					// The CRLF after each part's data comes before the next boundary line.
					items.add(utf8(CRLF));
				}
				// The closing delimiter is the boundary followed by a double dash.
				items.add(utf8("--" + mBoundary + "--" + CRLF));
			}
			else if (mPostType == PostType.BYTES)
			{
				// Only binary values are sent, in map iteration order; keys and all other values
				// are dropped.
				for (Object value : mPostData.values())
				{
					if (value instanceof Uri || value instanceof byte[])
						items.add(value);
				}
			}
			else
			{
				// Each key and value is URL-encoded as UTF-8 and the pairs are joined with &, so
				// key a b with value x=y becomes a+b=x%3Dy.
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, Object> e : mPostData.entrySet())
				{
					if (body.length() > 0)
						body.append('&');
					body.append(encode(e.getKey())).append('=')
							.append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
				}
				items.add(utf8(body.toString()));
			}
		}
		// A Uri is counted by streaming its whole content, so computing the length costs one full
		// read of each file before the upload.
		int length = 0;
		for (Object item : items)
			length += item instanceof Uri ? uriLength((Uri) item) : ((byte[]) item).length;
		mPostBytes = items;
		mContentLength = length;
	}

	/**
	 * Counts bytes by reading through the content resolver in 8 KB blocks; if opening or reading
	 * fails, the count stops at what was read, which is 0 when the Uri could not be opened.
	 */
	private static int uriLength(Uri uri)
	{
		InputStream is = null;
		int length = 0;
		try
		{
			is = BaseApplication.get().getContentResolver().openInputStream(uri);
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = is.read(buffer)) != -1)
				length += n;
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
			}
			catch (IOException e)
			{
			}
		}
		return length;
	}

	private static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this branch is not reached; the same
			// holds in utf8.
			throw new AssertionError(e);
		}
	}

	private static byte[] utf8(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new AssertionError(e);
		}
	}
}
