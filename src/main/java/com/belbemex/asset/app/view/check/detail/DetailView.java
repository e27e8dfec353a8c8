/*
 * Loads one check record, shows it in an editable scroll form, and then posts or confirms it. The
 * outer LoadingLayout creates InnerDetailView once as its content. onApplyData fetches the record
 * and moves to blank, error or success, and on success hands the entity to the listener and then
 * to the form. The host must call setParam before data is applied, and later forwards new photos
 * to AddPhotos and starts the submit through actionCheck. The form writes through the shared
 * mModel and finishes the activity with RESULT_OK on success.
 */
package com.belbemex.asset.app.view.check.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.OSUtils;
import com.bralaren.framework.widget.base.MEditText;
import com.bralaren.framework.widget.dialog.MDropdownList;
import com.bralaren.framework.widget.layoutview.MScrollView;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.LoadingActivity2;
import com.belbemex.asset.app.activity.PhotoActivity;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.CheckDetailEntity;
import com.belbemex.asset.app.entity.CommonEntity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.model.CheckDetailModel;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.parser.StringParser;
import com.belbemex.asset.app.view.PicListView;
import com.belbemex.asset.widget.LoadingLayout;

import java.util.ArrayList;

public class DetailView extends LoadingLayout{

    /**
     * Called with each loaded entity just before it is bound to the form.
     */
    public interface IActionListener {
        void onCheckDetailCallback(CheckDetailEntity entity);
    }

    /**
     * Shared by getCheck and both submit actions; whichever of them runs first creates it.
     */
    private CheckDetailModel mModel;
    private InnerDetailView mContentView;
    /**
     * Last entity received; AddPhotos adds pictures to its list.
     */
    private CheckDetailEntity mEntity;
    /**
     * A positive value loads by id; zero or a negative value makes getCheck scan by checkNo
     * instead.
     */
    private long checkId;
    private String checkNo;
    private IActionListener mActionListener;

    public void setActionListener(IActionListener l) {
        this.mActionListener = l;
    }

    public void setParam(long id, String no) {
        this.checkId = id;
        this.checkNo = no;
    }

    public DetailView(Context context) {
        super(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        // No layout resource is used; the content comes from getLayoutView.
        return 0;
    }

    @Override
    protected View getLayoutView() {
        // Built once, so setDataSource, AddPhotos and actionCheck all reach the same form.
        if(mContentView == null)
            mContentView = new InnerDetailView(mContext);
        return mContentView;
    }

    @Override
    public void onApplyData() {
        // Each apply starts a new network load.
        getCheck();
    }

    private void getCheck() {
        if(mModel == null) {
            ITaskContext context = null;
            if(mContext instanceof ITaskContext)
                context = (ITaskContext) mContext;
            mModel = new CheckDetailModel(context);
        }
        Callback<CheckDetailEntity> listener = new Callback<CheckDetailEntity>() {

            @Override
            public void onFinish(Entity<CheckDetailEntity> entity) {
                IParser<CheckDetailEntity> appParser = entity.getParser();
                // A failed parse goes to gotoError. An OK response with code RESPONSECODE_204
                // shows the blank state instead of data. A non-null parsed entity is published and
                // shown, and a null one also ends in gotoError.
                if (appParser.getIsOk()) {
                    if(appParser.getCode().equals(ContextConstant.RESPONSECODE_204)) {
                        gotoBlank();
                        return;
                    }
                    mEntity = entity.getParsedData();
                    if(mEntity != null) {
                        if(mActionListener != null)
                            mActionListener.onCheckDetailCallback(mEntity);
                        setDataSource(mEntity);
                        gotoSuccessful();
                        return;
                    }
                }
                gotoError();
            }

            @Override
            public void onError(Entity<CheckDetailEntity> entity) {
                gotoError();
            }
        };
        // Loading shows before the request. Every callback path then replaces it with the blank,
        // error or success state.
        gotoLoading();
        // load by id when known, otherwise look the check up by its scanned number
        if(checkId > 0)
            mModel.getCheck(checkId, listener);
        else
            mModel.scanCheck(checkNo, listener);
    }

    private void setDataSource(CheckDetailEntity entity) {
        mEntity = entity;
        // If the form has not been created yet, only mEntity is stored and nothing is drawn.
        if(mEntity != null && mContentView != null)
            mContentView.setDataSource(mEntity);
    }

    /**
     * Scrollable form bound to a CheckDetailEntity. It reaches the host through mContext, which
     * the casts below require to be an Activity, and a LoadingActivity2 for the submit actions.
     */
    public class InnerDetailView extends MScrollView<CheckDetailEntity> {
        private MEditText tvMemo;
        private StatusDropdownList lstStatus;
        private PicListView lstPicture;
        /**
         * Built on first use by deletePicture and used only there.
         */
        private CommonModel mCommonModel;

        public InnerDetailView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.view_checkdetail;
        }

        @Override
        protected void onFindView() {
            tvMemo = (MEditText) findViewById(R.id.tvmemo);
            lstStatus = (StatusDropdownList) findViewById(R.id.lstcheckstatus);
            lstPicture = (PicListView) findViewById(R.id.lstpic);
        }

        @Override
        protected void onBindListener() {
            lstPicture.setActionListener(new PicListView.IAction() {
                @Override
                public void onDelClicked(View item, int position) {
                    deletePicture(position);
                }
                @Override
                public void onAddClicked(View button) {
                    // Taking a photo needs both planid and id to be positive. PhotoActivity's
                    // result comes back to the host under REQUESTCODE_UPLOADPHOTO; otherwise a
                    // fixed toast is shown and nothing starts.
                    if (mDataItem.planid > 0 && mDataItem.id > 0) {
                        Intent takePicIntent = new Intent(mContext, PhotoActivity.class);
                        takePicIntent.putExtra("assetid", mDataItem.id);
                        takePicIntent.putExtra("planid", mDataItem.planid);
                        ((Activity) mContext).startActivityForResult(takePicIntent, ContextConstant.REQUESTCODE_UPLOADPHOTO);
                    }
                    else
                        Toast.makeText(mContext, "缺少上传图片的assetId或planId参数", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onApplyTheme(String theme) {

        }

        @Override
        protected void onApplyData() {
            setDataContext(mDataItem);
            tvMemo.setText(mDataItem.checkmemo);
            // canconfirm trims the status choices; see setCheckStatusSource.
            setCheckStatusSource(mDataItem.canconfirm);
            // Three modes. With cancheck the picture actions are shown. With canconfirm alone,
            // memo and status stay editable but the picture actions are hidden. With neither,
            // memo, status and pictures are all locked.
            if (mDataItem.cancheck)
                lstPicture.setShowAction(true);
            else if (mDataItem.canconfirm)
                lstPicture.setShowAction(false);
            else {
                tvMemo.setEnabled(false);
                lstStatus.setEnabled(false);
                lstStatus.setClickable(false);
                lstPicture.setShowAction(false);
            }
            // Redraws the picture list from the bound entity; AddPhotos calls the same helper
            // after adding pictures.
            refreshPhotoInfo();
        }

        private void refreshPhotoInfo() {
            lstPicture.setDataSource(mDataItem.pics);
        }

        private void setCheckStatusSource(boolean confirm) {
            // The statuses come from the shared CommonModel.get(null) entity. If its checkstatuses
            // is null, the dropdown is left as it was. Any exception is printed and swallowed.
            try {
                ArrayList<CommonEntity.CheckStatusEntity> statuses = new ArrayList<>();
                if (CommonModel.get(null).commonEntity.checkstatuses != null) {
                    for (int i=0; i<CommonModel.get(null).commonEntity.checkstatuses.size(); i++) {
                        CommonEntity.CheckStatusEntity et = CommonModel.get(null).commonEntity.checkstatuses.get(i);
                        // When confirming, entries whose key is CHECKSTATUS_NOTSET are left out;
                        // otherwise every status is kept, in source order.
                        if (confirm == true) {
                            if (et.key != ContextConstant.CHECKSTATUS_NOTSET)
                                statuses.add(et);
                        }
                        else
                            statuses.add(et);
                    }
                    ArrayList<MDropdownList.DropdownEntity> ddlsource = new ArrayList<>();
                    for (int i=0; i<statuses.size(); i++) {
                        // Dropdown keys are the status keys as strings: key 2 becomes "2", which
                        // the submit actions parse back with Integer.parseInt.
                        ddlsource.add(lstStatus.new DropdownEntity(String.valueOf(statuses.get(i).key), statuses.get(i).value));
                    }
                    lstStatus.setDataSource(ddlsource);
                    // Preselects the entity's current status using the same string form.
                    lstStatus.setCurrentKey(String.valueOf(mDataItem.checkstatus));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void deletePicture(int position) {
            // The model is created even when the index check below rejects the call.
            if(mCommonModel == null) {
                ITaskContext context = null;
                if(mContext instanceof ITaskContext)
                    context = (ITaskContext) mContext;
                mCommonModel = new CommonModel(context);
            }
            // An out-of-range position, a missing entity or a null picture list sends nothing.
            if (mDataItem == null || mDataItem.pics == null || position < 0 || position >= mDataItem.pics.size())
                return;
            // The keyboard is hidden and loading is shown before the removal request goes out.
            OSUtils.hideSoftInput(mContext);
            gotoLoading();
            mCommonModel.removePicture(mDataItem.pics.get(position).id, new Callback<String>() {
                @Override
                public void onFinish(Entity<String> entity) {
                    // Loading is cleared first, whatever the outcome.
                    gotoSuccessful();
                    StringParser parser = (StringParser) entity.getParser();
                    String msg = parser.getMessage();
                    // On success, the server message is shown, or delpicture_succ if it is empty,
                    // and the picture at position is removed locally and the list redrawn. On
                    // failure, the server message or delpicture_err is shown and the list stays
                    // unchanged.
                    if (parser.getIsOk()) {
                        if (TextUtils.isEmpty(msg))
                            msg = getResources().getString(R.string.delpicture_succ);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        mDataItem.pics.remove(position);
                        lstPicture.setDataSource(mDataItem.pics);
                    }
                    else {
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mContext, R.string.delpicture_err, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Entity<String> entity) {
                    gotoSuccessful();
                    // An entity status of -2 skips the error toast; any other status shows
                    // delpicture_err.
                    if (entity.getEntityStatus() != -2) {
                        Toast.makeText(mContext, R.string.delpicture_err, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * canconfirm routes the submit to confirmation; otherwise the check is posted.
         */
        private void actionCheck() {
            if (mDataItem.canconfirm)
                actionConfirmCheck();
            else
                actionPostCheck();
        }

        private void actionConfirmCheck() {
            // Integer.MIN_VALUE marks a key that did not parse. A null or non-numeric key makes
            // parseInt throw, the exception is printed, and a fixed toast is shown instead of
            // sending.
            int status = Integer.MIN_VALUE;
            try {
                status = Integer.parseInt(lstStatus.getCurrentKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (status == Integer.MIN_VALUE)
                Toast.makeText(mContext, "盘点状态错误", Toast.LENGTH_SHORT).show();
            else {
                if(mModel == null) {
                    ITaskContext context = null;
                    if(mContext instanceof ITaskContext)
                        context = (ITaskContext) mContext;
                    mModel = new CheckDetailModel(context);
                }
                // Loading is shown on the host activity, not on this view, and the cast fails
                // unless the host is a LoadingActivity2.
                OSUtils.hideSoftInput(mContext);
                ((LoadingActivity2)mContext).gotoLoading();
                // Sends the check id, the parsed status and the current memo text.
                mModel.confirmCheck(mDataItem.checkid, status, tvMemo.getText().toString(), new Callback<String>() {
                    @Override
                    public void onFinish(Entity<String> entity) {
                        ((LoadingActivity2)mContext).gotoSuccessful();
                        StringParser parser = (StringParser) entity.getParser();
                        String msg = parser.getMessage();
                        // On success the server message, or a fixed default, is shown and the
                        // activity finishes. On failure a message is shown and the screen stays
                        // open for another try.
                        if (parser.getIsOk()) {
                            if (TextUtils.isEmpty(msg))
                                msg = "确认盘点成功";
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            actionFinish();
                        }
                        else {
                            if (TextUtils.isEmpty(msg))
                                msg = "确认盘点失败";
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Entity<String> entity) {
                        ((LoadingActivity2)mContext).gotoSuccessful();
                        // As in deletePicture, an entity status of -2 suppresses the toast.
                        if (entity.getEntityStatus() != -2) {
                            Toast.makeText(mContext, "确认盘点失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        /**
         * Same parse, model and loading steps as actionConfirmCheck, but calls postCheck and uses
         * its own fixed messages.
         */
        private void actionPostCheck() {
            int status = Integer.MIN_VALUE;
            try {
                status = Integer.parseInt(lstStatus.getCurrentKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (status == Integer.MIN_VALUE)
                Toast.makeText(mContext, "盘点状态错误", Toast.LENGTH_SHORT).show();
            else {
                if(mModel == null) {
                    ITaskContext context = null;
                    if(mContext instanceof ITaskContext)
                        context = (ITaskContext) mContext;
                    mModel = new CheckDetailModel(context);
                }
                OSUtils.hideSoftInput(mContext);
                ((LoadingActivity2)mContext).gotoLoading();
                mModel.postCheck(mDataItem.checkid, status, tvMemo.getText().toString(), new Callback<String>() {
                    @Override
                    public void onFinish(Entity<String> entity) {
                        ((LoadingActivity2)mContext).gotoSuccessful();
                        StringParser parser = (StringParser) entity.getParser();
                        String msg = parser.getMessage();
                        if (parser.getIsOk()) {
                            if (TextUtils.isEmpty(msg))
                                msg = "提交盘点成功";
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            actionFinish();
                        }
                        else {
                            if (TextUtils.isEmpty(msg))
                                msg = "提交盘点失败";
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Entity<String> entity) {
                        ((LoadingActivity2)mContext).gotoSuccessful();
                        if (entity.getEntityStatus() != -2) {
                            Toast.makeText(mContext, "提交盘点失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        /**
         * Returns RESULT_OK to the screen that started this activity for a result, then closes it.
         */
        private void actionFinish() {
            ((Activity) mContext).setResult(Activity.RESULT_OK);
            ((Activity) mContext).finish();
        }
    }

    /**
     * Puts the new pictures at the front of the loaded entity's list, creating the list if it is
     * null, and redraws. Does nothing before any entity has loaded.
     */
    public void AddPhotos(ArrayList<PictureEntity> list) {
        if (mEntity != null) {
            if (mEntity.pics == null)
                mEntity.pics = new ArrayList<>();
            mEntity.pics.addAll(0, list);
            if (mContentView != null)
                mContentView.refreshPhotoInfo();
        }
    }

    /**
     * Entry point for the host screen; does nothing until the form exists.
     */
    public void actionCheck() {
        if (mContentView != null)
            mContentView.actionCheck();
    }
}
