/*
 * Drives the login form: it checks the typed user name and password, puts the host screen into its
 * loading state and sends both through a UserModel that is made on first use. On success it opens
 * the main screen and finishes the current activity; on failure it returns the host to its content
 * state. checkLogin acts only once per view, and when a stored user is logged in it fills the form
 * and logs in with the auto flag set. The host context must be a LoadingActivity2 and an Activity,
 * because both casts are made without a check.
 */
package com.belbemex.asset.app.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.OSUtils;
import com.bralaren.framework.widget.base.MButton;
import com.bralaren.framework.widget.base.MCheckBox;
import com.bralaren.framework.widget.base.MEditText;
import com.bralaren.framework.widget.base.MTextView;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.LoadingActivity2;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.set.ServerUrlActivity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.model.UserModel;

public class LoginView extends MRelativeLayout<Void> {
	private UserModel mModel;

	private MEditText tvUserName;

	private MEditText tvPassword;

	private MCheckBox chkRemeber;

	private MTextView tvServerUrl;

	private MButton btnLogin;

	/**
	 * Set on the first checkLogin call, so later calls do nothing.
	 */
	private boolean mCheckedLogin;

	public LoginView(Context context) {
		super(context);
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_login;
	}

	@Override
	protected void onFindView() {
		tvUserName = (MEditText) findViewById(R.id.tvuser);
		tvPassword = (MEditText) findViewById(R.id.tvpsd);
		chkRemeber = (MCheckBox) findViewById(R.id.chkremeber);
		tvServerUrl = (MTextView) findViewById(R.id.tvserver);
		btnLogin = (MButton) findViewById(R.id.btnlogin);

		// Wraps the existing server link text so the whole string, from 0 to its length, is
		// underlined.
		SpannableString span = new SpannableString(tvServerUrl.getText());
		span.setSpan(new UnderlineSpan(), 0, span.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvServerUrl.setText(span);

		// In the debug configuration the user name field starts prefilled.
		if (Application.get().getBaseConfigure().getIsDebug()) {
			tvUserName.setText("demo-user");
		}
	}

	@Override
	protected void onBindListener() {
		// A manual tap passes auto as false; only checkLogin passes true.
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLogin(false);
			}
		});

		tvPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter on the password field runs the same path as tapping the login
				// button, once: Enter's key-up is taken but does not log in again.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						btnLogin.performClick();
					return true;
				}
				return false;
			}
		});

		tvServerUrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the server address screen; this view does not read any result from it.
				Intent intent = new Intent(mContext, ServerUrlActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected void onApplyData() {

	}

	/**
	 * Returns early with a toast and focus on the first empty field, user name before password, so
	 * no request is sent and the loading state is never entered.
	 */
	private void doLogin(boolean auto) {
		// 检查输入
		String uid = tvUserName.getText().toString();
		if (TextUtils.isEmpty(uid)) {
			Toast.makeText(mContext, R.string.emptyusername, Toast.LENGTH_SHORT).show();
			tvUserName.requestFocus();
			return;
		}
		String psd = tvPassword.getText().toString();
		if (TextUtils.isEmpty(psd)) {
			Toast.makeText(mContext, R.string.emptypassword, Toast.LENGTH_SHORT).show();
			tvPassword.requestFocus();
			return;
		}
		boolean remeber = chkRemeber.isChecked();

		// 创建model对象
		if (mModel == null) {
			// The model is kept across attempts; when the context is not an ITaskContext it is
			// given null.
			ITaskContext context = null;
			if (getContext() instanceof ITaskContext) {
				context = (ITaskContext) getContext();
			}
			mModel = new UserModel(context);
		}

		// 检查完毕后，隐藏软键盘
		OSUtils.hideSoftInput(getContext());

		// 更改为加载界面
		((LoadingActivity2) mContext).gotoLoading();

		// The remember and auto flags go straight to the model with the credentials.
		mModel.login(uid, psd, remeber, auto, new Callback<UserEntity>() {

			@Override
			public void onFinish(Entity<UserEntity> entity) {
				IParser<UserEntity> parser = entity.getParser();
				// A request that finishes can still fail by its parser result; then the toast
				// shows and the form comes back.
				if (parser.getIsOk()) {
					Intent intent = new Intent(getContext(), MainActivity.class);
					((Activity) getContext()).startActivity(intent);
					((Activity) getContext()).finish();
				} else {
					Toast.makeText(mContext, R.string.login_err, Toast.LENGTH_SHORT).show();
					((LoadingActivity2) mContext).gotoSuccessful();
				}
			}

			@Override
			public void onError(Entity<UserEntity> entity) {
				// Status -2 skips the toast, but the host still leaves its loading state.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(mContext, R.string.login_err, Toast.LENGTH_SHORT).show();
				}
				((LoadingActivity2) mContext).gotoSuccessful();
			}
		});
	}

	public void checkLogin() {
		if (!mCheckedLogin) {
			mCheckedLogin = true;
			// The stored id and password go into the fields so that doLogin's empty checks see
			// them; with no stored login the host goes straight to its content state.
			if (UserEntity.get().isLogin()) {
				tvUserName.setText(UserEntity.get().id);
				tvPassword.setText(UserEntity.get().password);
				doLogin(true);
			} else {
				((LoadingActivity2) mContext).gotoSuccessful();
			}
		}
	}

	@Override
	public void onApplyTheme(String themePath) {
	}
}
