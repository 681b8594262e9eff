package com.cydetia.view.me.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.drarenor.img.cloud.alibaba.R;

public class AddFriendActivity extends BaseTopActivity  {
	private EditText et_add_msg;
	private ImageView iv_search_del;
	private String mPersonID;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_add_friend);
		topbarView.setTitle(this.getResources().getString(R.string.friend_apply));
		topbarView.setLeftImage(R.drawable.button_back);
		setRightTV(this.getResources().getString(R.string.btn_send));
		// Read once here. A missing extra leaves it null, and it is passed on to addFriend
		// unchanged.
		mPersonID=this.getIntent().getStringExtra("mPersonID");
	}

	@Override
	protected void findView() {
		// These lookups need the layout that loadLayout set with setContentView.
		et_add_msg = (EditText) findViewById(R.id.et_add_msg);
		iv_search_del = (ImageView) findViewById(R.id.iv_search_del);
		// The prefix is joined directly to the cached name, and the user may edit or clear the
		// whole text before sending.
		et_add_msg.setText(this.getResources().getString(R.string.i_am)+DJCacheUtil.read("personName"));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		iv_search_del.setOnClickListener(this);
		setRightTVClickListener(this);
	    // The message field takes focus so that the soft keyboard request below targets it.
	    et_add_msg.setFocusable(true);	
	    et_add_msg.setFocusableInTouchMode(true);
	    et_add_msg.requestFocus();
	    
	    InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputMgr.showSoftInputFromInputMethod(et_add_msg.getWindowToken(), 1);
	    
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	public void onClickEvent(View v) { 
		// The activity is the click listener for the back image, the clear icon and the send text,
		// so one ID check routes all three.
		int id = v.getId();
		if (id == R.id.topbar_left) {
			finish();
		} else if (id == R.id.iv_search_del) {
			et_add_msg.getText().clear();
		} else if (id == R.id.topRightTV) {
			// The message is sent exactly as typed, even if the user cleared it.
			ServiceFactory.getPersonService(mContext).addFriend(
					DJCacheUtil
							.readCommunityID(),
					mPersonID,
					et_add_msg.getText().toString(),
					new DataCallbackHandler<Void, Void, MReturnData<Integer>>(this.errorHandler) {
						@Override
						public boolean onPreExecute() {
							// Shown before the request goes out and hidden in both onSuccess and
							// onError, so neither outcome leaves it on screen.
							progressShow(
									mContext
											.getResources()
											.getString(
													R.string.friend_apply_sending),
									false);
							return super.onPreExecute();
						}

						@Override
						public void onSuccess(MReturnData<Integer> returnData) {
							super.onSuccess(returnData);
							progressHide();
							// A null result only hides the progress: no toast appears and the
							// screen stays open.
							if (returnData != null) {
								int failType = returnData.getFailType();
								if(!returnData.isSuccess()) {
									// Failure type 1 shows friend_already, 2 shows friend_refused
									// and 1001 shows cannot_add_more. Any other failure type hides
									// the progress and shows nothing.
									if (failType == 1) {
										ToastUtil
											.showImageToast(
													mContext,
													mContext
															.getResources()
															.getString(
																	R.string.friend_already),
													R.drawable.voice_to_short,
													0);
									} else if (failType == 2) {
										ToastUtil
											.showImageToast(
													mContext,
													mContext
															.getResources()
															.getString(
																	R.string.friend_refused),
													R.drawable.voice_to_short,
													0);
									} else if (failType == 1001) {
										ToastUtil
											.showImageToast(
													mContext,
													mContext
															.getResources()
															.getString(
																	R.string.cannot_add_more),
													R.drawable.voice_to_short,
													0);
									}
								} else {
									DJToastUtil
									.showCrouton(
											mContext,
											mContext
													.getResources()
													.getString(
															R.string.friend_apply_success));
									
									// The screen closes only on success. After a failure it stays
									// open with the message kept, so the user can send again.
									finish();
								}
							}
						}

						@Override
						public void onError(AppException exception) {
							super.onError(exception);
							progressHide();
						}
					});
		}

	}

	@Override
	public String getPageID() {
		
		return "addfriend";
	}

}
