/*
 * Settings screen with a push toggle, a version check, feedback and about links, and logout.
 * Toggling push first registers or unregisters with XGPushManager. Only when that succeeds does
 * openPush report the new state to the server through a SetModel created on first use, and only a
 * 201 reply stores it in Preference. Every failure flips the checkbox back. setIsBusy swaps the
 * checkbox for a spinner from the click until an outcome clears it, and checkVersion shares the
 * same SetModel and may open a download link.
 */
package com.belbemex.asset.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.fragment.BaseFragment;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.StringUtils;
import com.bralaren.framework.widget.base.MButton;
import com.bralaren.framework.widget.base.MCheckBox;
import com.bralaren.framework.widget.base.MLinearLayout;
import com.bralaren.framework.widget.base.MProgressBar;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;
import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.activity.LoginActivity;
import com.belbemex.asset.app.activity.set.AboutActivity;
import com.belbemex.asset.app.activity.set.FeedbackActivity;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.entity.VersionEntity;
import com.belbemex.asset.app.model.SetModel;
import com.belbemex.asset.app.parser.StringParser;
import com.belbemex.asset.utils.DialogUtils;

public class SetFragment extends BaseFragment {

    /**
     * Built with the fragment, so it posts to the looper of the thread that constructed it; the
     * push callbacks use it to touch views there.
     */
    private Handler mHandler = new Handler();
    private MCheckBox rdPush;
    private MLinearLayout llVersion;
    private MLinearLayout llFeedback;
    private MLinearLayout llAboutus;
    private MButton btnLogout;

    /**
     * Created on first use by openPush or checkVersion and then shared by both.
     */
    private SetModel model;
    private MProgressBar prgBusy;

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set, container, false);
    }

    protected void onFindView(View rootView) {
        super.onFindView(rootView);
        rdPush = (MCheckBox) rootView.findViewById(R.id.rdpush);
        prgBusy = (MProgressBar) rootView.findViewById(R.id.prgbusy);
        llVersion = (MLinearLayout) rootView.findViewById(R.id.llversion);
        llFeedback = (MLinearLayout) rootView.findViewById(R.id.llfeedback);
        llAboutus = (MLinearLayout) rootView.findViewById(R.id.llaboutus);
        btnLogout = (MButton) rootView.findViewById(R.id.btnlogout);

        // Starts from the stored setting, which openPush rewrites only after the server accepts a
        // change.
        rdPush.setChecked(Preference.getPushOpened());
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        rdPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays busy through the push call and the server update; each failure path and
                // openPush's callbacks clear it.
                setIsBusy(true);
                XGIOperateCallback callback = new XGIOperateCallback() {
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The code reads isChecked() as the state the user asked for, so a
                                // failed push call toggles it back to the previous state.
                                rdPush.setChecked(!rdPush.isChecked());
                                setIsBusy(false);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Object data, int flag) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful registration change goes on to the server
                                // update, and busy stays on until that reply arrives.
                                openPush();
                            }
                        });
                    }
                };
                // Checked means push on, so the app registers under the logged-in user's id.
                // Otherwise it registers with account "*" and then unregisters, and only the
                // unregister call reports to the callback.
                if (rdPush.isChecked()) {
                    XGPushManager.registerPush(Application.get(), UserEntity.get().id, callback);
                } else {
                    XGPushManager.registerPush(Application.get(), "*");
                    XGPushManager.unregisterPush(Application.get(), callback);
                }
            }
        });
        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        llFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(i);
            }
        });
        llAboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(i);
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void openPush() {
        if (model == null) {
            model = new SetModel(this);
        }
        // Captured once, so both callbacks compare against the requested state even if the
        // checkbox changes meanwhile.
        final boolean opened = rdPush.isChecked();
        model.updatePushStatus(opened, new Callback<String>() {
            @Override
            public void onFinish(Entity<String> entity) {
                StringParser parser = (StringParser) entity.getParser();
                String code = parser.getCode();
                String msg = parser.getMessage();
                // Only code 201 counts as success, and a null code or any other code is a failure;
                // in both cases a server message wins over the local text.
                if (code == null || !code.equals(ContextConstant.RESPONSECODE_201)) {
                    if (!TextUtils.isEmpty(msg)) {
                        showToastMessage(msg);
                    } else {
                        showToastMessage(opened ? R.string.openpush_err : R.string.closepush_err);
                    }
                    // Undo the toggle so the checkbox matches the stored, unchanged setting.
                    rdPush.setChecked(!opened);
                    setIsBusy(false);
                    return;
                }
                setIsBusy(false);
                if (!TextUtils.isEmpty(msg)) {
                    showToastMessage(msg);
                } else {
                    showToastMessage(opened ? R.string.openpush_succ : R.string.closepush_succ);
                }
                // Saved only after success, so Preference tracks what the server accepted.
                Preference.setPushOpened(rdPush.isChecked());
            }

            @Override
            public void onError(Entity<String> entity) {
                // Status -2 gets no toast here; it is the same status for which this app's
                // BaseModel and BaseListModel proxies show a network-invalid toast.
                if (entity.getEntityStatus() != -2) {
                    showToastMessage(opened ? R.string.openpush_err : R.string.closepush_err);
                }
                rdPush.setChecked(!opened);
                setIsBusy(false);
            }
        });
    }

    private void checkVersion() {
        showToastMessage(R.string.begincheckversion);
        if (model == null) {
            model = new SetModel(this);
        }
        model.checkVersion(new Callback<VersionEntity>() {
            @Override
            public void onFinish(Entity<VersionEntity> entity) {
                IParser<VersionEntity> parser = entity.getParser();
                // A parser failure and null parsed data both fall through to the error toast
                // below.
                if (parser.getIsOk()) {
                    final VersionEntity version = entity.getParsedData();
                    if (version != null) {
                        // A positive compareVersion result for the built-in version against the
                        // server's offers the download dialog; zero or negative reports the app as
                        // current.
                        if (StringUtils.compareVersion(ContextConstant.VERSION, version.version) > 0) {
                            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.checkversion_new, version.version, version.desc), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The server's download string becomes a VIEW intent, so
                                    // whatever app handles that URI opens it.
                                    Uri uri = Uri.parse(version.download);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    getActivity().startActivity(it);
                                }
                            });
                        } else {
                            showToastMessage(R.string.checkversion_succ);
                        }
                        // Returning here keeps both success paths from reaching the error toast.
                        return;
                    }
                }
                showToastMessage(R.string.checkversion_err);
            }

            @Override
            public void onError(Entity<VersionEntity> entity) {
                // No toast for status -2, as in openPush.
                if (entity.getEntityStatus() != -2) {
                    showToastMessage(R.string.checkversion_err);
                }
            }
        });
    }

    private void logout() {
        // Nothing happens unless the dialog's confirm button is pressed.
        DialogUtils.showConfirmDialog(getActivity(), R.string.confirmlogout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before LoginActivity starts, and finishing the host
                // activity drops it from the back stack.
                UserEntity.get().logout();
                Intent i = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        });
    }

    /**
     * INVISIBLE keeps both views' layout space so the row does not jump. The hidden checkbox also
     * takes no taps, which blocks a second toggle while one is in flight.
     */
    private void setIsBusy(boolean isbusy) {
        if (isbusy) {
            rdPush.setVisibility(View.INVISIBLE);
            prgBusy.setVisibility(View.VISIBLE);
        } else {
            rdPush.setVisibility(View.VISIBLE);
            prgBusy.setVisibility(View.INVISIBLE);
        }
    }
}
