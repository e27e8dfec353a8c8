/*
 * Collects feedback text and sends it through SetModel, and also turns a hidden view into a
 * multi-click switch for device diagnostics. onFindView looks up the views, and onBindListener
 * wires the back icon, the post button and the hidden view. doSubmit checks the text, enters the
 * loading state and handles the server reply in a Callback. The click counter fields at the bottom
 * are used only by the hidden view's listener.
 */
package com.belbemex.asset.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.DeviceUtils;
import com.bralaren.framework.utils.OSUtils;
import com.bralaren.framework.utils.StringUtils;
import com.bralaren.framework.widget.base.MButton;
import com.bralaren.framework.widget.base.MEditText;
import com.bralaren.framework.widget.base.MView;
import com.belbemex.asset.R;
import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.model.SetModel;
import com.belbemex.asset.app.parser.StringParser;
import com.belbemex.asset.fragment.LoadingFragment2;
import com.belbemex.asset.widget.TitleBar;

/**
 * 反馈界面
 * 
 */
public class FeedbackFragment extends LoadingFragment2 {
	
	private MEditText tvContent;
	private MButton btnPost;
	
	/**
	 * Created on the first non-blank submit and reused for every later submit.
	 */
	private SetModel mModel;
		
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}
	
	@Override
	protected boolean getAutoLoading() {
		// False here, so the only loading state this screen enters is the one doSubmit starts.
		return false;
	}

	private TitleBar titleBar;
	private MView vwHack;
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		
		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		tvContent = (MEditText) rootView.findViewById(R.id.tvcontent);
		btnPost = (MButton) rootView.findViewById(R.id.btnpost);
		vwHack = (MView) rootView.findViewById(R.id.btnhack);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		
		titleBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackKeyClicked();
			}
		});
		
		btnPost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		
		vwHack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks count as one run only while each comes less than 500 ms after the
				// previous one; a slower click restarts the run at 1. For example, clicks at 0,
				// 300 and 700 ms give gaps of 300 and 400 ms, so the count reaches 3 and the IMEI
				// is copied.
				long currTime = System.currentTimeMillis();
				// The first click only starts the run, because the count checks sit in the else
				// branch.
				if (clickTime == 0) {
					clickTime = currTime;
					clickCount = 1;
				} else {
					if (currTime - clickTime < 500) {
						clickTime = currTime;
						clickCount++;
					} else {
						clickTime = currTime;
						clickCount = 1;
					}
					
					// Only the exact counts 3, 6 and 9 act. The count keeps rising past 9 in a
					// fast run, so a 10th or later click does nothing until a pause resets it.
					if (clickCount == 3) {										
						String imei = DeviceUtils.getIMEI();			
						StringUtils.copyToClipboard(imei, "您手机的IMEI号是：" + imei + "，已复制到粘贴板");
					} else if (clickCount == 6) {						
						Preference.setIsDebug(true);
						Preference.setIsStorageLog(true);
						Preference.setIsStorageDBLog(true);
						
						showToastMessage("您手机的DEBUG模式已打开");
					} else if (clickCount == 9) {						
						Preference.setIsDebug(false);
						Preference.setIsStorageLog(false);
						Preference.setIsStorageDBLog(false);
						
						showToastMessage("您手机的DEBUG模式已关闭");
					}
				}
			}
		});
	}

	// 提交反馈
	private void doSubmit() {
		String content = tvContent.getText().toString();
		// Content made only of space characters counts as empty, so nothing is sent and focus
		// returns to the input.
		if (TextUtils.isEmpty(StringUtils.replaceSpaceChars(content))) {
			showToastMessage(R.string.emptycontent);
			tvContent.requestFocus();
		} else {
			if (mModel == null) {
				mModel = new SetModel(this);
			}
			
			// The keyboard is hidden before the request starts so it does not cover the loading
			// state.
			OSUtils.hideSoftInput(getActivity());
			gotoLoading(); // 进入加载中状态
			mModel.addFeedback(content, new Callback<String>() {
				@Override
				public void onFinish(Entity<String> entity) {
					StringParser parser = (StringParser)entity.getParser();
					String code = parser.getCode();
					String msg = parser.getMessage();
					
					// Only the 201 code counts as success. A null code or any other code takes the
					// failure branch, which shows the server message if there is one and keeps the
					// screen open for another try.
					if (code != null && code.equals(ContextConstant.RESPONSECODE_201)) {
						gotoSuccessful(); // 进入加载完成状态
						// 反馈成功，返回上一界面
						if (!TextUtils.isEmpty(msg)) {
							showToastMessage(msg);
						} else {
							showToastMessage(R.string.feedback_add_succ);
						}
						// The activity is closed only after the toast is shown and the loading
						// state is left.
						getActivity().finish();
					} else {
						//提交不成功，请重新提交
						if (!TextUtils.isEmpty(msg)) {
							showToastMessage(msg);
						} else {
							showToastMessage(R.string.feedback_add_err);
						}
						gotoSuccessful(); // 进入加载完成状态
					}
				}
				@Override
				public void onError(Entity<String> entity) {
					// An error with status -2 skips the failure toast. Every error still leaves
					// the loading state, so the form can be used again.
					if (entity.getEntityStatus() != -2) {						
						//提交不成功，请重新提交
						showToastMessage(R.string.feedback_add_err);
					}
					gotoSuccessful(); // 进入加载完成状态
				}
			});
		}
	}
	
	/**
	 * Counter state for the hidden view: the length of the current run and the time of the last
	 * click, where 0 means no click yet.
	 */
	private int clickCount = 0;
	private long clickTime = 0;
}
