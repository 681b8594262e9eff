/*
 * Daily sign-in page: the user picks a face in a cover-flow carousel and taps the sign button.
 * After a rotate-then-slide-up animation, the sign-in goes to the sign-in service with the menu
 * tag, community id, location and chosen face string. A successful reply is parsed into an
 * MPersonSign, shown by initResult as ranking, beaten percentage, streak and reward score, and
 * cached as a SigninState under a key built from person id, community id and SIGNIN_STATUE. On the
 * next open, processLogic reads that cache and shows the signed panel at once when the stored date
 * is today. Base setup runs only after location permission is granted, either right away or in
 * onRequestPermissionsResult.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.MPersonSign;
import com.cydetia.view.app.adapter.SigninAdapter;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.model.SigninState;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.main.anim.SimpleAnimationListener;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.coverflow.FancyCoverFlow;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到
 */
public class SigninActivity extends CydetiaBaseActivity {
	/**
	 * Row of small dots, one per face, highlighted to match the carousel's selected position.
	 */
	private LinearLayout				dot_ll;
	/** 右上角退出按钮 */
	private IconView				button_close;
	private Button					button_signin;
	private FancyCoverFlow			converFlow;
	private SigninAdapter			signinAdapter;
	/** 签到 */
	private View					sign_result;
	private View					sign_success;
	
	/**
	 * Result texts filled by initResult: monthly ranking, beaten percentage, and streak with
	 * reward score.
	 */
	private TextView				signin_arange;
	
	private TextView				signin_fight;
	
	private TextView				signin_continue;
	
	private TextView				button_history;
	
	private RelativeLayout			signin_signed;
	/**
	 * Shown while today is not yet signed; swapped with signin_signed.
	 */
	private RelativeLayout			signin_unsign;
	
	/**
	 * Suffix of the cache key (person id + community id + this) that holds today's SigninState;
	 * written after a successful sign-in and read in processLogic.
	 */
	public final static String		SIGNIN_STATUE	= "SigninStatue";
	
	/**
	 * Menu entry passed in the intent under "presetMenu"; its name becomes tagName, which is used
	 * as the button text, the sign-in tag, the analytics label and the history page extra.
	 */
	private PresetMenu				presetMenu;
	private String					tagName;
	
	@Override
	protected void initUIView() {
		setContentView(R.layout.activity_signin);
		presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");
		tagName = presetMenu.getmName();
		// When PermissionUtil reports location permission as not yet granted, the base setup is
		// skipped here and run from onRequestPermissionsResult instead.
		if (PermissionUtil.verifyLocationPermissions(this)) {
			super.initUIView();
		}
	}
	
	@Override
	protected void loadLayout() {
		// Location updates start here, ahead of the sign-in call that reads LocationService
		// latitude and longitude.
		LocationService.getInstance().startLocation(true);
	}
	
	@Override
	protected void findView() {
		signin_unsign = (RelativeLayout) findViewById(R.id.signin_unsign);
		converFlow = (FancyCoverFlow) findViewById(R.id.signin_flow);
		dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
		button_close = (IconView) findViewById(R.id.button_close);
		button_signin = (Button) findViewById(R.id.button_signin);
		button_signin.setText(tagName);
		signin_signed = (RelativeLayout) findViewById(R.id.signin_signed);
		sign_result = findViewById(R.id.sign_result);
		signin_arange = (TextView) findViewById(R.id.signin_arange);
		signin_fight = (TextView) findViewById(R.id.signin_fight);
		signin_continue = (TextView) findViewById(R.id.signin_continue);
		button_history = (TextView) findViewById(R.id.button_history);
		sign_success = findViewById(R.id.sign_success);
	}
	
	@Override
	protected void setListener() {
		// button_history is not registered here; initResult registers it only once a sign record
		// exists.
		signin_signed.setOnClickListener(this);
		button_close.setOnClickListener(this);
		button_signin.setOnClickListener(this);
		converFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Dot i is the i-th child added by initDots, so position maps straight to a dot;
				// e.g. selecting item 2 focuses the third dot and resets all others.
				for (int i = 0; i < dot_ll.getChildCount(); i++) {
					dot_ll.getChildAt(i).setBackgroundResource(
							(position == i) ? R.drawable.face_fot_focused : R.drawable.face_fot_normal);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.button_close:
			case R.id.signin_signed:
				// The close button and the signed panel both just close the page without a
				// transition.
				exit();
				break;
			case R.id.button_history:
				// Opens the history for this tag and closes this page, so going back from history
				// does not return here.
				final Intent intent = new Intent(mContext, SignInHistoryActivity.class);
				intent.putExtra("tagName", tagName);
				startActivity(intent);
				exit();
				break;
			case R.id.button_signin:// 签到
				
				// Captured once, so both animation stages and the error handler act on the same
				// carousel item.
				final View selectedView = converFlow.getSelectedView();
				
				// Stage one is two full counter-clockwise turns in one second; the network call
				// waits until both stages have ended.
				RotateAnimation rotateAnimation = new RotateAnimation(0, -720, // 参数一二，从0度到负720度
						Animation.RELATIVE_TO_SELF, 0.5f, // 以自身的一半为旋转中心
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setFillAfter(false);
				rotateAnimation.setDuration(1000); // 整个旋转过程的持续时间
				selectedView.startAnimation(rotateAnimation); // 让选中项执行动画
				rotateAnimation.setAnimationListener(new SimpleAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) { // 旋转结束时
						// Stage two slides the item 1024 px upward over one second; the view is
						// hidden first so it does not reappear at its old spot when the non-filled
						// animation ends.
						TranslateAnimation translateAnimations = new TranslateAnimation(
								Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
								Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -1024);
						translateAnimations.setFillAfter(false);
						translateAnimations.setDuration(1000);
						selectedView.setVisibility(View.INVISIBLE);
						translateAnimations.setAnimationListener(new SimpleAnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								// 签到
								progressShow(getResources().getString(R.string.processing_signing), false);
								MLogger.onEvent(mContext, "PersonSign", tagName);
								// Sends the tag, the community id, "latitude,longitude" joined by
								// a comma, and the entry of Expression.bigFaceStrs at the
								// carousel's selected index.
								ServiceFactory.getSignInService(mContext).addSignIn(
										tagName,
										DJCacheUtil.readCommunityID(),
										LocationService.getLatitude() + "," + LocationService.getLongitude(),
										Expression.bigFaceStrs[converFlow.getSelectedItemPosition()],
										new DefaultDataCallbackHandler<Void, Void, MReturnObject>(BaseActivity.errorHandler) {
											@Override
											public void onSuccess(MReturnObject result) {
												// The result panel animates unless the server
												// reports failType 1. A null result also animates,
												// and then yields no parsed sign record.
												if (result == null || result.isSuccess()
														|| 1 != result.getFailType()) {
													final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
													alphaAnimation.setDuration(500);
													sign_result.startAnimation(alphaAnimation);
													final ScaleAnimation scaleAnimations = new ScaleAnimation(3, 1, 3,
															1, Animation.RELATIVE_TO_SELF, 0.5f,
															Animation.RELATIVE_TO_SELF, 0.5f);
													scaleAnimations.setDuration(500);
													sign_success.startAnimation(scaleAnimations);
												}
												final MPersonSign personSign = result == null ? null : JSONUtil.parseJSON(result.getMessage(),
														MPersonSign.class);
												
												// With a null record initResult leaves the result
												// texts untouched, yet the signed panel is still
												// shown and a SigninState with a null personSign is
												// cached for today.
												initResult(personSign);
												final SigninState state = new SigninState();
												// Today's date as "yyyy-MM-dd" is compared as a
												// plain string in processLogic, so the cached
												// sign-in counts only on the same calendar day.
												state.setSignTime(DateUtil.getCurrentDate("yyyy-MM-dd"));
												state.setPersonSign(personSign);
												CacheAppData.keep(mContext, DJCacheUtil.readPersonID()
														+ DJCacheUtil.readCommunityID() + SIGNIN_STATUE,
														JSONUtil.toJSON(state));// 设置签到状态
												signin_signed.setVisibility(View.VISIBLE);
												signin_unsign.setVisibility(View.GONE);
												super.onSuccess(result);
											}
											
											@Override
											public void onError(AppException appEx) {
												super.onError(appEx);
												ToastUtil.showMessage(
														mContext,
														getResources()
																.getString(R.string.signin_failure));
												// On failure, the unsigned panel and the hidden
												// carousel item are restored so the user can sign
												// again.
												signin_signed.setVisibility(View.GONE);
												signin_unsign.setVisibility(View.VISIBLE);
												selectedView.setVisibility(View.VISIBLE);
											}
										});
								super.onAnimationEnd(animation);
							}
						});
						converFlow.getSelectedView().startAnimation(translateAnimations); // 让选中项执行动画
						
						super.onAnimationEnd(animation);
					}
				});
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void processLogic() {
		// Dots are rebuilt first, with the first one focused.
		initDots();
		signinAdapter = new SigninAdapter();
		converFlow.setAdapter(signinAdapter);
		
		// Unselected faces fade to half opacity and shrink to 60% size, with no rotation or
		// spacing.
		converFlow.setUnselectedAlpha(0.5f);
		converFlow.setUnselectedSaturation(1.0f);
		converFlow.setUnselectedScale(0.6f);
		converFlow.setSpacing(0);
		converFlow.setMaxRotation(0);
		converFlow.setScaleDownGravity(0.5f);
		converFlow.setActionDistance(Integer.MAX_VALUE);
		
		// Same key as the one written after sign-in; an empty value, an unparsable one, or one
		// from an earlier date all lead to the unsigned panel.
		String statue = CacheAppData.read(mContext, DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID()
				+ SIGNIN_STATUE);
		
		if (StringUtil.isNotEmpty(statue)) {
			SigninState state = JSONUtil.parseJSON(statue, SigninState.class);
			if (state != null && DateUtil.getCurrentDate("yyyy-MM-dd").equals(state.getSignTime())) {
				
				// INVISIBLE keeps the hidden panel's layout space, unlike the GONE used after a
				// live sign-in.
				signin_unsign.setVisibility(View.INVISIBLE);
				signin_signed.setVisibility(View.VISIBLE);
				// 展示签到成功后 签到领取结果

				initResult(state.getPersonSign());
				
			} else {
				
				signin_unsign.setVisibility(View.VISIBLE);
				signin_signed.setVisibility(View.INVISIBLE);
			}
		} else {
			signin_unsign.setVisibility(View.VISIBLE);
			signin_signed.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds one 6dp dot with 3dp side margins for each entry of Expression.bigFaceIcons;
	 * removeAllViews first keeps repeat calls from adding duplicates.
	 */
	private void initDots() {
		dot_ll.removeAllViews();
		for (int i = 0; i < Expression.bigFaceIcons.length; i++) {
			View view = new View(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dip2px(mContext, 6f),
					PhoneUtil.dip2px(mContext, 6f));
			params.leftMargin = PhoneUtil.dip2px(mContext, 3f);
			params.rightMargin = PhoneUtil.dip2px(mContext, 3f);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.face_fot_focused);
			} else {
				view.setBackgroundResource(R.drawable.face_fot_normal);
			}
			dot_ll.addView(view, params);
		}
	}
	
	/**
	 * 签到结果
	 * 
	 * @param personSign
	 */
	private void initResult(MPersonSign personSign) {
		if (personSign != null) {
			int continueDay = NumberParser.parseInteger(personSign.getContinueDay(), 1);// 连续时间
			Integer ranking = NumberParser.parseInteger(personSign.getRanking(), 1);// 你本月排名
			signin_arange.setText(String.format(getResources().getString(R.string.signin_ranking), ranking));
			
			MCommunityComplate communityComplate = ConfigManager.readConfig(mContext);
			int signBasicScore = 0;
			int signContinueDay = 0;
			int signIncreaseScore = 0;
			
			int score = 0; // 奖励分数
			int totalPerson = 0;// 应用人数
			// These defaults leave score 0 and percent "1%" when the community config is missing.
			String percent = "1%"; // 打败百分比
			
			if (communityComplate != null && communityComplate.getSign() != null
					&& communityComplate.getCommunity() != null) {// 不应该为空
				signBasicScore = NumberParser.parseInteger(communityComplate.getSign().getSignBasicScore(), 1);
				signContinueDay = NumberParser.parseInteger(communityComplate.getSign().getSignContinueDay(), 1);
				signIncreaseScore = NumberParser.parseInteger(communityComplate.getSign().getSignIncreaseScore(), 1);
				totalPerson = NumberParser.parseInteger(communityComplate.getConfig().getTotalPerson(), 1);
				
				// Example: 200 members and ranking 50 give (200-50)/200*100 = 75, shown as "75%";
				// ranking 1 or a single member gives "100%", and a ranking at or past the member
				// count gives "0%".
				if (totalPerson > 1 && ranking > 1) {
					
					if (totalPerson <= ranking) {
						percent = "0%";
					} else {// 使用百分比排名
						percent = String.format("%s",
								"" + (int) ((float) NumberParser.parseInteger(totalPerson - ranking) / totalPerson * 100) + "%");
					}
				} else {
					percent = "100%";
				}
				
				// Reward = base + (streak counting today as continueDay+1, capped at
				// signContinueDay, minus one) * increment; e.g. base 5, cap 7, increment 2:
				// continueDay 3 gives 5+3*2 = 11, while continueDay 10 caps at 7 and gives 5+6*2 =
				// 17.
				score = signBasicScore + ((continueDay + 1 >= signContinueDay ? signContinueDay : continueDay + 1) - 1)
						* signIncreaseScore;
			}
			
			// The text passes through Html.fromHtml, so the string resource may carry markup
			// around the percent.
			signin_fight.setText(Html.fromHtml(getString(R.string.signin_fighting, percent)));
			signin_continue.setText(getString(R.string.signin_continue, continueDay, score));
			
			// History becomes clickable only here, i.e. once a sign record is known.
			button_history.setOnClickListener(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit so the page closes without the window transition, the same as the
		// close button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exit() {
		finish();
		// Passing 0, 0 disables the enter and exit animations for this finish.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public String getPageID() {
		return null;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 6) {
			// Collects each permission whose result is not PERMISSION_GRANTED (0); empty result
			// arrays therefore count as all granted.
			List<String> list=new ArrayList<>();
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int grantResult = grantResults[i];
				if (grantResult!=0){
					list.add(permission);
				}
			}
			// If everything was granted, the deferred base setup runs; any denial closes the page.
			if(list.isEmpty()){
				super.initUIView();
			}else {
				finish();
			}
		}
	}

}
