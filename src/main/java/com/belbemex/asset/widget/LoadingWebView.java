/*
 * Loads an entity through a subclass-supplied model and shows its content in a WebView inside a
 * loading layout. onApplyData() calls getWebViewData(), which creates the model lazily, switches
 * to the loading view and requests data. The callback then shows the content, the blank view or
 * the error view, or keeps the loaded page and shows a toast. After destroy() sets mWebView to
 * null, both callback paths return without touching the view.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bralaren.framework.data.model.PageType;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.OSUtils;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.IWebViewEntity;
import com.belbemex.asset.app.model.BaseWebViewModel;

public abstract class LoadingWebView<T extends IWebViewEntity> extends LoadingLayout
{
	/**
	 * Receives the parsed entity after each successful parse, before its content is checked for
	 * emptiness.
	 */
	public static interface ICallback
	{
		public abstract void onFinish(final IWebViewEntity entity);
	}
	
	protected BaseWebViewModel<T> mModel;
	protected ICallback mCallback;
	protected WebView mWebView;

	public void setCallback(ICallback c)
	{
		mCallback = c;
	}
	
	public LoadingWebView(Context context)
	{
		super(context);
	}

	public LoadingWebView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	protected abstract BaseWebViewModel<T> createModel();
	
	protected View getLayoutView()
	{
		// mContext comes from the superclass; the view is kept in mWebView for the key, result and
		// load calls below.
		mWebView = new WebView(mContext);
		return(mWebView);
	}

	protected int getLayoutResId()
	{
		return(0);
	}

	public void onApplyData()
	{
		super.onApplyData();
		getWebViewData();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mWebView.onActivityResult(requestCode,resultCode,data);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return(mWebView.onKeyDown(keyCode,event));
	}
	
	protected int getLoadErrResId()
	{
		return(R.string.get_data_err);
	}

	/**
	 * Views are removed before the WebView is destroyed. mWebView is null afterwards, so methods
	 * that use it must not be called after this; a response that arrives later is dropped.
	 */
	public void destroy()
	{
		this.removeAllViews();
		if(mWebView != null)
		{
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	public void getWebViewData()
	{
		// The model is created once and reused; if createModel() returns null, a RuntimeException
		// is thrown before the loading view is shown.
		if(mModel == null)
			mModel = this.createModel();
		if(mModel == null)
			throw(new RuntimeException("mModel is null"));

		// The keyboard is hidden before switching to the loading view.
		OSUtils.hideSoftInput(getContext());
		this.gotoLoading();

		mModel.getWebViewData(new Callback<T>()
		{
			public void onFinish(Entity<T> entity)
			{
				if(LoadingWebView.this.mWebView == null)
					return;
				boolean isok = true;
				// A cached page skips the parser check and counts as parsed.
				if(getPageType() != PageType.CachePage)
					isok = entity.getParser().getIsOk(); //获取是否解析成功
				if(isok)
				{
					T t = entity.getParsedData();
					if(LoadingWebView.this.mCallback != null)
						LoadingWebView.this.mCallback.onFinish(t);
					// Null or empty content gives the blank view, even though mCallback has
					// already received the entity.
					if(!TextUtils.isEmpty(t.getContent()))
					{
						LoadingWebView.this.gotoSuccessful();
						LoadingWebView.this.mWebView.loadData(t.getContent());
					}
					else
					{
						LoadingWebView.this.gotoBlank();
					}
				}
				else if(!LoadingWebView.this.mWebView.getIsLoaded())
				{
					// The error view replaces content only if nothing has been loaded yet;
					// otherwise the current page stays and a toast follows when getLoadErrResId()
					// is positive.
					LoadingWebView.this.gotoError();
				}
				else
				{
					int resid = LoadingWebView.this.getLoadErrResId();
					if(resid > 0)
						Toast.makeText(Application.get(),resid,Toast.LENGTH_SHORT).show();
				}
			}

			public void onError(Entity<T> entity)
			{
				if(LoadingWebView.this.mWebView == null)
					return;
				// As above, the error view is shown only before any page has loaded; later errors
				// toast unless the status is -2.
				if(!LoadingWebView.this.mWebView.getIsLoaded())
				{
					LoadingWebView.this.gotoError();
				}
				else if(entity.getEntityStatus() != -2)
				{
					int resid = LoadingWebView.this.getLoadErrResId();
					if(resid > 0)
						Toast.makeText(Application.get(),resid,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
