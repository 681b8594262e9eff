/*
 * Runs an invite screen for the cached community with two tabs: one shows a QR code image fetched
 * for the community ID and can save it to the gallery or share it, the other writes an SMS to a
 * number that is typed in or picked from contacts. loadLayout fills the token, person and
 * community fields from the cache, and findView uses them, so loadLayout must run first. The
 * downState field is shared between the image loader callbacks and the click handler. ShareUtils
 * calls back into getShareMessage when sharing, and contact picks come back through
 * onActivityResult with request code 0.
 */
package com.cydetia.view.contact.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.drarenor.img.cloud.alibaba.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信邀请二维码
 */
public class InviteActivity extends BaseTopActivity implements ShareUtils.IShare,
		StartActivityForResultDelegate {
	/**
	 * The three download states are held in downState; a tap on the QR image does something only
	 * in DOWN_FAIL or DOWN_SUCCESS, so taps while DOWN_ING are ignored.
	 */
	public static final int DOWN_FAIL = 0;
	public static final int DOWN_ING = 1;
	public static final int DOWN_SUCCESS = 2;
	/**
	 * These are filled from the cache in loadLayout and read by the invite text, the QR request,
	 * the SMS body and the share request.
	 */
	private String mAccessToken;
	private String mCommunityID;
	private String mUserID;
	private String mCommunityName;
	private String mUserName;

	private LinearLayout change_ll;
	private ImageView qrcode_bg;
	private TextView qrcode_text;
	private Button invite_contact;
	private EditText invite_phone;
	private EditText invite_content;
	private TrackBackGroundButton invite_send;
	private TextView community_scan;
	private TextView click_load;
	private LinearLayout head_ll;
	private RelativeLayout request_rl;
	private TrackBackGroundButton dimension_share;
	private GifView loading_gif;
	private TabItemView qrcode_ll, sms_ll;// 二维码标签和短信标签

	private InputMethodManager mInputManager;
	private View keyboard_view;

	/**
	 * Starts at DOWN_FAIL, but findView calls initQrcodeBg, which sets DOWN_ING before any load
	 * starts.
	 */
	private int downState = DOWN_FAIL;
	private ShareUtils shareUtils;;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode);
		// The invite text built in findView joins mUserName and mCommunityName, so these reads
		// must come before findView.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityName = DJCacheUtil.read("communityName");
		mCommunityID = DJCacheUtil.readCommunityID();
		mUserName = DJCacheUtil.read("personName");
		mCommunityName = DJCacheUtil.read("communityName");
		mInputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		topbarView.setLeftImage(R.drawable.button_menu);
		// A non-empty "show_title" extra replaces the default invite title; a missing or empty
		// extra falls back to the string resource.
		String showTitle = getIntent().getStringExtra("show_title");
		if(StringUtil.isNotEmpty(showTitle)){
			topbarView.setTitle(showTitle);
		}else{
			topbarView.setTitle(getResources().getString(R.string.title_invite));
		}
		// Registering this activity as the listener makes ShareUtils call getShareMessage when the
		// user shares.
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListenr(this);
		shareUtils.isSupportTipoff = false;
	}

	@Override
	protected void findView() {
		// Replaces the menu icon set in loadLayout with a back icon; a left click finishes the
		// activity.
		topbarView.setLeftImage(R.drawable.button_back);
		change_ll = (LinearLayout) findViewById(R.id.change_ll);

		// 026隐藏短信邀请
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
			change_ll.setVisibility(View.GONE);
		}
		qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);
		community_scan = (TextView) findViewById(R.id.community_scan);
		click_load = (TextView) findViewById(R.id.click_load);
		loading_gif = (GifView) findViewById(R.id.qrcode_loading);
		loading_gif.setGifImage(R.drawable.qrcode_loading);
		// initQrcodeBg touches qrcode_bg, click_load, loading_gif and community_scan, so it has to
		// stay after those lookups.
		initQrcodeBg();
		qrcode_text = (TextView) findViewById(R.id.qrcode_text);
		invite_contact = (Button) findViewById(R.id.invite_contact);
		invite_phone = (EditText) findViewById(R.id.invite_phone);
		invite_content = (EditText) findViewById(R.id.invite_content);
		// The default message is editable, and whatever the field holds at send time goes into the
		// SMS body.
		invite_content.setText(getResources().getString(R.string.invite_i_am)
				+ mUserName
				+ getResources().getString(R.string.invite_to_join)
				+ mCommunityName);
		invite_send = (TrackBackGroundButton) findViewById(R.id.invite_send);

		qrcode_ll = (TabItemView) findViewById(R.id.qrcode_ll);
		sms_ll = (TabItemView) findViewById(R.id.sms_ll);

		head_ll = (LinearLayout) findViewById(R.id.head_ll);
		request_rl = (RelativeLayout) findViewById(R.id.request_rl);
		dimension_share = (TrackBackGroundButton) findViewById(R.id.dimension_share);
		keyboard_view = findViewById(R.id.keyboard_view);

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		qrcode_bg.setOnClickListener(this);
		invite_contact.setOnClickListener(this);
		invite_send.setOnClickListener(this);
		qrcode_ll.setOnClickListener(this);
		sms_ll.setOnClickListener(this);
		dimension_share.setOnClickListener(this);
		keyboard_view.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.qrcode_ll:
			// The QR tab hides the keyboard opened for the phone field, shows the QR block and
			// hides the SMS block; the SMS tab reverses both visibilities.
			mInputManager.hideSoftInputFromWindow(invite_phone.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			head_ll.setVisibility(View.VISIBLE);
			request_rl.setVisibility(View.GONE);
			switchCategory(R.id.qrcode_ll);
			break;
		case R.id.sms_ll:
			head_ll.setVisibility(View.GONE);
			request_rl.setVisibility(View.VISIBLE);
			switchCategory(R.id.sms_ll);
			break;
		case R.id.dimension_share:
			// Sharing goes ahead only when getMISEXP returns ExpStateNo; any other state shows a
			// hint toast instead.
			if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
				shareUtils.showShare(this, null);
			} else {// 如果为演示帐号相关操作无效
				DJToastUtil.showHintToast(mContext,
						getResources().getString(R.string.prompt_nologin));
			}
			break;
		case R.id.qrcode_bg:// 二维码下载和显示
			// On success a tap offers to save the image, and on failure it starts the download
			// again.
			if (DOWN_SUCCESS == downState) {// 下载成功
				showDialog(mContext);
			} else if (DOWN_FAIL == downState) {// 下载失败，点击重新获取，
				initQrcodeBg();
			}
			break;
		case R.id.invite_contact:
			// Opens the system contact picker with request code 0, which onActivityResult handles.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
			break;
		case R.id.invite_send:// 直接发送短信
			if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
				String phone = invite_phone.getEditableText().toString();
				String msg = invite_content.getEditableText().toString();
				// An empty number and any length other than 11 are refused with a toast; for
				// example, a typed "+8613800000000" has 14 characters and is refused, while
				// "13800000000" passes.
				if (StringUtil.isEmpty(phone)) {
					DJToastUtil.showMessage(mContext,
							getResources().getString(R.string.invite_phone_not_null));
				} else if (phone.length() != 11) {
					DJToastUtil.showMessage(mContext,
							getResources().getString(R.string.invite_phone_11));
				} else {
					MCommunityComplate community = ConfigManager
							.readConfig(mContext);
					// A config whose getHasAddPerson() is 0 blocks sending and shows a prompt
					// whose only button closes it; a null community or config, or any other value,
					// lets the SMS go out.
					if (null != community && null != community.getConfig()
							&& community.getConfig().getHasAddPerson() == 0) {
						showConfirmPrompt(
								null,
								getResources().getString(
										R.string.prompt_invite_full), null,
								null,
								getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

					} else {
						// The body is the web short-chain base plus the cached
						// "communityShortChain", a space, the edited message, the click-in text,
						// the app name and a closing "】".
						IntentUtil.smsToSomeOne(mContext, phone, Configuration.getWebShortChain(mContext)
								+ DJCacheUtil.read("communityShortChain")+" "+msg+getResources().getString(R.string.invite_click_in)+getResources().getString(R.string.app_name)+"】");
						
					}
				}
			} else {// 如果为演示帐号相关操作无效
				DJToastUtil.showHintToast(mContext,
						getResources().getString(R.string.prompt_nologin));
			}
			break;
		case R.id.keyboard_view:
			// A tap on this background view hides the keyboard opened for the phone field.
			mInputManager.hideSoftInputFromWindow(invite_phone.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Both tab labels get 18sp text, the SMS tab loses its right divider, and the QR tab
		// starts selected.
		qrcode_ll.getTabName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sms_ll.getTabName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sms_ll.getTab_right_divider().setVisibility(View.GONE);
		switchCategory(R.id.qrcode_ll);
	}

	private void switchCategory(int id) {
		// For either tab ID, exactly one tab ends up selected.
		sms_ll.setSelected(id == R.id.sms_ll);
		qrcode_ll.setSelected(id == R.id.qrcode_ll);
	}

	/**
	 * 添加定制化视图
	 */
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Each view takes the theme's "titleColor", falling back to topbar_blue; the buttons are
		// registered with type 0 and the text with type 1.
		customViews.add(new CustomView(invite_send, 0,
				ThemeEngine.getInstance().getColor("titleColor",
						R.color.topbar_blue)));
		customViews.add(new CustomView(dimension_share, 0,
				ThemeEngine.getInstance().getColor("titleColor",
						R.color.topbar_blue)));
		customViews.add(new CustomView(qrcode_text, 1,
				ThemeEngine.getInstance().getColor("titleColor",
						R.color.topbar_blue)));
	}

	private void initQrcodeBg() {
		// Before the request, the image and the retry text are hidden and the loading animation is
		// shown, and the state moves to DOWN_ING so taps on the image do nothing until a callback
		// runs.
		qrcode_bg.setVisibility(View.GONE);
		click_load.setVisibility(View.GONE);
		loading_gif.setVisibility(View.VISIBLE);
		downState = DOWN_ING;
		ImageLoader.loadImageCacheInMemory(UrlUtil.getQrcodeUrl(mCommunityID),
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The loaded bitmap replaces the image; click_load stays hidden because
						// initQrcodeBg hid it.
						downState = DOWN_SUCCESS;
						qrcode_bg.setImageBitmap(loadedImage);
						qrcode_bg.setVisibility(View.VISIBLE);
						loading_gif.setVisibility(View.GONE);
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the default picture and the retry text are shown, and
						// DOWN_FAIL lets the next tap on the image start another load.
						downState = DOWN_FAIL;
						qrcode_bg.setVisibility(View.VISIBLE);
						loading_gif.setVisibility(View.GONE);
						click_load.setVisibility(View.VISIBLE);
						qrcode_bg
								.setImageResource(R.drawable.qrcode_picture_default);
						super.onLoadingFailed(imageUri, view, failReason);
					}
				});
		// The community name label is set at once and does not wait for the image result.
		community_scan.setText(DJCacheUtil.read("communityName"));
	}

	private void showDialog(final Context context) {
		List<String> array = new ArrayList<String>();
		// The menu has one entry, so position 0 is the only save action.
		array.add(getResources().getString(R.string.invite_save_to_album));
		showAlert(mContext, getResources().getString(R.string.btn_operation),
				array, new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int position) {
						if (position == 0) {
							// 保存图片
							MediaStore.Images.Media.insertImage(
									context.getContentResolver(), ImageUtil
											.drawableToBitmap((qrcode_bg.getDrawable())),
									mCommunityID + "qr.jpg", mCommunityID);
							MediaScannerConnection
									.scanFile(
											context,
											new String[] { Environment
													.getExternalStoragePublicDirectory(
															Environment.DIRECTORY_DCIM)
													.getPath() }, null, null);
						}

					}
				}, null);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to ShareUtils first so it can finish a share flow, then request code 0
		// handles a contact pick.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// With no data, for example when the picker is cancelled, the method returns here and
			// super.onActivityResult is not called.
			if(data == null) return ;
			Uri contactData = data.getData();
			ContentResolver resolver = mContext.getContentResolver();
			Cursor cursor = resolver
					.query(contactData, null, null, null, null);

			List<String> array = new ArrayList<String>();
			// Only the first row of the picked contact is read, for its display name and _ID, and
			// that ID selects its rows in the phone table.
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				Integer contactId = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Get all phone numbers.
				Cursor phones = resolver
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=?", new String[] { Integer
										.toString(contactId) }, null);
				while (phones.moveToNext()) {
					String number = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					array.add(number);
				}
				phones.close();
				// No numbers clears the field and one number fills it directly, while several open
				// a choice dialog.
				if (array.size() == 0) {
					invite_phone.setText("");
				} else if (array.size() == 1) {
					// Spaces and dashes are removed before the +86 check; for example, "+86
					// 138-0000-0000" becomes "+8613800000000" and then "13800000000".
					String phone = array.get(0).replaceAll(" ", "")
							.replaceAll("-", "");
					// 有些手机的添加方式，会在电话号码前面添加+86，而服务器只能接受11位手机格式
					if (phone.startsWith("+86")) {
						phone = phone.substring(3);
					}
					invite_phone.setText(phone);
				} else {
					// The cancel label is added last, so the dialog treats its last index as
					// cancel.
					array.add(getResources().getString(R.string.btn_cancel));
					showDialog(name, array, invite_phone);
				}
			}
			// The contact cursor is closed after the phone cursor, once all numbers have been
			// read.
			cursor.close();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialog(String title, final List<String> array,
			final EditText phoneET) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
				.setTitle(getResources().getString(R.string.invite_contact_him));
		dialog.setItems(ArrayUtil.listToArray(array),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last entry is the cancel label appended by onActivityResult, so
						// tapping it only closes the dialog. Any other index copies that number
						// with spaces and dashes removed. As in the single-number path, a +86
						// prefix is stripped here.
						if (which != array.size() - 1) {
							String phone = array.get(which).replaceAll(" ", "")
									.replaceAll("-", "");
							if (phone.startsWith("+86")) {
								phone = phone.substring(3);
							}
							phoneET.setText(phone);
						}
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	@Override
	public String getPageID() {
		// "Invite" is the ID this screen reports as its page ID.
		return "Invite";
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, int shareModel) {
		// The progress indicator is shown before the request, and both callbacks hide it before
		// doing anything else.
		progressShow(getResources().getString(R.string.processing_waiting),
				true);
		new ShareManager().shareWeixin(mContext, mAccessToken, mCommunityID,
				mCommunityName, new ShareManager.OnShareListener() {

					@Override
					public void onPrepare(String shareInfoID, String title,
							String summary, Bitmap bitmap, String url) {
						progressHide();
						ShareMessage shareMessage = new ShareMessage();
						shareMessage.setTitle(title);
						shareMessage.setDescription(summary);
						// The link is built here as the WeChat QR path plus "?cID=" and the
						// community ID (ID 42 gives "...?cID=42"), and the callback's url argument
						// is not used.
						shareMessage.setUrl(UrlUtil.getWeixinQrcodePath()
								+ "?cID=" + mCommunityID);
						shareMessage.setWxType("qrcode");
						shareUtils.shareMessage(bitmap, shareMessage);
					}

					@Override
					public void onError(int code, String message) {
						progressHide();
						// The error text from the share request is shown as a toast; the code is
						// ignored.
						DJToastUtil.showMessage(mContext, message);
					}

				});
	}

	@Override
	public void shareOperate(int shareModel) {
		
	}

	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int shareModel,
			JSShowOptMenuParam param) {
		
	}

}
