/*
 * Runs a camera scan screen that turns a decoded code into a returned result, a broadcast or a
 * server-resolved action. onResume opens the camera through CameraManager, at once if the preview
 * surface already exists or later in surfaceCreated, and a CaptureActivityHandler then decodes
 * frames and calls handleDecode. An image picked from the album in onActivityResult is decoded by
 * QRCodeManager and fed into the same handleDecode. The intent extras read in findView
 * (needReturn, Once, from, shake, sound, no_invite, title) choose which path handleDecode takes.
 * The hasSurface flag, the cached holders and the handler field are shared by the lifecycle
 * callbacks and the rescan prompt, so reopening the camera depends on them staying in step.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.remind.DJRingtone;
import com.cydetia.mobile.android.framework.component.remind.DJVibrator;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.other.component.qrcode.decoding.CaptureActivityHandler;
import com.cydetia.view.other.component.qrcode.decoding.InactivityTimer;
import com.cydetia.view.other.component.qrcode.utils.QRCodeManager;
import com.cydetia.view.other.component.qrcode.view.ViewfinderView;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * 扫码界面
 * 
 * 
 */
public class QrcodeScanActivity extends BaseTopActivity implements SurfaceHolder.Callback {

    /**
     * Looked up in each onResume, so getViewfinderView and drawViewfinder only work after the
     * first onResume.
     */
    private ViewfinderView    viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed, and also forced true by the continue
     * button of the rescan prompt; onResume reads it to open the camera directly instead of
     * waiting for the surface callback.
     */
    private boolean           hasSurface;
    /**
     * Both this field and characterSet are reset to null at the end of each onResume, so the
     * CaptureActivityHandler built in initCamera always receives null for them.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String            characterSet;
    /**
     * Created in findView, told of activity on every decode and shut down in onDestroy.
     */
    public InactivityTimer    inactivityTimer;

    private TrackBackGroundButton button_qrcode;

    /**
     * Filled in processLogic from the invitation preset menu; stays null when no such menu exists,
     * and the invite click then looks up a null id.
     */
    private String            mID;// 邀请菜单id
    private String            title;
    private RelativeLayout    rl_no_net;
    /**
     * 为directReturn时直接返回扫码结果
     */
    private String            returnType;
    /**
     * Defaults to "1" when the Once extra is missing or empty; "0" means continuous scanning, any
     * other value ends the screen after the first result when from is 2.
     */
    private String            once;
    /**
     * 解码消息处理
     */
    private CaptureActivityHandler handler;
    /**
     * Cached on the first surfaceCreated and reused by the continue button in showRePormpt; stays
     * null if no surface was ever created.
     */
    private SurfaceHolder        holders;    

    /**
     * Swipe-back is turned off, so the screen closes only through the close button, the back key
     * or finish calls.
     */
    protected void loadLayout() {
        setContentView(R.layout.activity_qrcode_scan);
        setSwipeBackEnable(false);
    }

    /**
     * Defaults to 1; only the value 2 turns on the Once-based result handling in handleDecode.
     */
    private int     from;
    /**
     * This field and sound switch on vibration and sound only when they hold exactly "1"; null or
     * any other value keeps them off.
     */
    private String  shake;
    private String  sound;

    protected void findView() {
        Intent intent = getIntent();
        returnType = intent.getStringExtra("needReturn");
        no_invite = intent.getBooleanExtra("no_invite", false);//是否隐藏邀请按钮
        title = intent.getStringExtra("title");
        if(StringUtil.isNotEmpty(intent.getStringExtra("Once"))){
            once=intent.getStringExtra("Once");
        }else {
            once="1";
        }
        from=intent.getIntExtra("from", 1);
        shake=intent.getStringExtra("shake");
        sound=intent.getStringExtra("sound");
        // App code "026" forces the invite title and ignores any title extra; otherwise a
        // non-empty title extra wins over the default scan title.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
			topbarView.setTitle(R.string.title_qrcode_invite);
        } else if (StringUtil.isNotEmpty(title)) {
            topbarView.setTitle(title);
        } else {
            topbarView.setTitle(R.string.title_qrcode_scan);
        }
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV(getResources().getString(R.string.btn_album));

        button_qrcode = (TrackBackGroundButton) findViewById(R.id.button_qrcode);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);

        // Starting false makes the first onResume register for surfaceCreated instead of opening
        // the camera on a surface that is not ready yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    protected void setListener() {
        topbarView.setLeftClickListener(this);
        button_qrcode.setOnClickListener(this);
		topbarView.setRightClickListener(this);
    }

    @Override
    protected void onStart() {
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // netReceiver toggles the no-network banner while the screen is started.
        registerReceiver(netReceiver, filter);
        super.onStart();
    }

    // 用于监听网络变化的广播接收者
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The banner rl_no_net is hidden when a network is active and shown otherwise.
            if (NetworkUtil.checkNetActive(context)) {
                rl_no_net.setVisibility(View.GONE);
            } else {
                rl_no_net.setVisibility(View.VISIBLE);
            }
        }
    };
    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.button_qrcode:// 发送邀请图标点击事件
                // The menu is loaded by current community id and mID; when nothing matches, the
                // click does nothing.
                PresetMenu preMenu = ProviderFactory.getTopicReceiveProviderDB(mContext)
                        .loadPresetMenuByID(DJCacheUtil.readCommunityID(), mID);
                if (preMenu != null) {
                    NormalUtils.doEnterActivity(mContext, preMenu);
                }
                break;
            case R.id.topbar_left: // 关闭
                finish();
				// Applied right after finish so the screen slides down, matching the back key and
				// the rescan prompt's cancel button.
				overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
                break;
			case R.id.topbar_right:
				Intent innerIntent = new Intent(Intent.ACTION_PICK,null);  
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				// 8194 is the request code that onActivityResult matches to decode the picked
				// image.
				startActivityForResult(innerIntent, 8194);  
				break;
            default:
                break;
        }
    }
    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Registers the invite button for theming with the titleColor entry, falling back to
        // topbar_blue.
        customViews.add(new CustomView(button_qrcode, 0,
                ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }
    @Override
    protected void processLogic() {
        // The permission result on API 23 and above arrives in onRequestPermissionsResult.
        PermissionUtil.verifyCameraPermission(this);
        List<PresetMenu> preMenus = ProviderFactory.getTopicReceiveProviderDB(mContext).list(DJCacheUtil.readCommunityID());
        // The loop does not stop on a match, so the last invitation menu with a non-empty mID sets
        // both the visibility and mID.
        for (PresetMenu preMenu : preMenus) {
            if (preMenu.getCode().equals("sm.menu.invitation")
                    && StringUtil.isNotEmpty(preMenu.getmID())) {
                button_qrcode.setVisibility(View.VISIBLE);
                mID = preMenu.getmID();
            }
        }
        // These three checks run after the loop and override it: the button is hidden when there
        // is no community id, no token, or when no_invite was set.
        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID())) {
            button_qrcode.setVisibility(View.GONE);
        }
        if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
            button_qrcode.setVisibility(View.GONE);
        }
        if (no_invite) {
            button_qrcode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // 大于6.0系统的，在用户弹出请求时，采用onRequestPermissionsResult回调判断拍照权限
        if(Build.VERSION.SDK_INT < 23) {
        	// 如果手机没有摄像权限，提示后关闭扫描界面
        	if(!QRCodeManager.isCameraCanUse()) {
        		// Below API 23 there is no runtime prompt, so a failed camera check shows an alert
        		// whose confirm button finishes the screen.
        		DialogUtil.showAlert(mContext, 
        				getResources().getString(R.string.prompt_no_camera), 
        				getResources().getString(R.string.prompt_open_camera), 
        				getResources().getString(R.string.btn_submit), 
        				new DialogInterface.OnClickListener() {
        					
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        						finish();
        					}
        				}, null, null, false);
        	}	
        }
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // CameraManager.init must run before initCamera, because initCamera uses
        // CameraManager.get().
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface survived the pause, the camera is reopened now; otherwise this activity
        // waits as callback and surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push-buffer type is what camera preview surfaces need on older Android versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        super.onResume();
    }
    @Override
    protected void onPause() {
        // 关闭摄像头
        if (handler != null) {
            // Decoding is stopped before the camera driver is closed; nulling handler makes the
            // next initCamera build a fresh one.
            handler.quitSynchronously();
            handler = null;
        }
        // The null check covers a pause that comes before CameraManager.init has run.
        if(CameraManager.get() != null) {
        	CameraManager.get().closeDriver();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null only if findView never ran.
        if (inactivityTimer != null) {
        	inactivityTimer.shutdown();
		}
        super.onDestroy();
    }

    /**
     * Any IOException or RuntimeException while opening the driver returns quietly and leaves
     * handler as it was, so no decoding starts and the callers' null checks on handler skip the
     * restart; an existing handler is reused rather than replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
            // Stored for the rescan prompt, which has no other access to the holder.
            holders=holder;//缓存SurfaceHolder
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is removed here and added again by the next onResume that finds no surface.
        hasSurface = false;
        holder.removeCallback(this);

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while the camera is closed or after it failed to open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * 处理扫码相关结果
     * 
     * @param result
     * @param barcode
     */
    public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
        // Only the decoded text is passed on; the ZXing result's format and points are dropped.
        String mResult = result.getText();
        handleDecode(mResult, barcode);
    }
    
    /**
     * Example with from 2, Once "1" and no needReturn: the text is put on the launching intent,
     * RESULT_OK is set and the screen finishes before any sound or server check. With Once "0" the
     * text is broadcast as qrcode_result and handling goes on through feedback, the server check
     * and the camera restart at the end.
     */
    public void handleDecode(String text, Bitmap barcode) {
    	 // Resets the inactivity timer on each result.
    	 inactivityTimer.onActivity();
         if (from == 2) {
 			if (!"directReturn".equals(returnType)&&StringUtil.isNotEmpty(once)) {//如果是单次扫描
 	               if (!once.equals("0")) {//once 0为无限扫描
 	   				Intent intent = getIntent();
 	   				intent.putExtra("text", text);
 	   				setResult(RESULT_OK, intent);
 	   				finish();
 	   				return;
 	   			}else {//可以多次扫描
 	   				Intent intent=new Intent();
 					intent.setAction("qrcode_result");
 					intent.putExtra("qrcode_result", text);
 					sendBroadcast(intent);
 				}
			}
 		}
        // The bitmap is recycled here, so callers such as the album path must not use it after
        // this call.
        if (barcode != null) {
            barcode.recycle();
        }
        playBeepSoundAndVibrate();

        // directReturn hands back the raw text no matter what from holds, after the sound and
        // vibration.
        if ("directReturn".equals(returnType)) {
            Intent intent = getIntent();
            intent.putExtra("text", text);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // 匹配到二维码再处理响应的事件
        QRCodeManager.checkQRCodeType(QrcodeScanActivity.this, text, new QRCodeManager.QRCodeProcessResult() {

            // Runs when QRCodeManager has resolved the scanned text into a command or a failure.
            @Override
            public void onCodeProcessResult(MReturnData<MCommand> returnData) {
                // 判断服务是否调用成功，返回null代表服务调用失败
                if (returnData == null) {
                    // A null result means the service call itself failed.
                    showRePormpt(mContext, mContext.getResources().getString(R.string.qrcode_processing_failed));
                    return;
                }

                if (returnData.isSuccess()) {
                    // 服务调用成功获取结果
                    MCommand mCommand = returnData.getContent();

                    // The application's scan listener gets the command first; when it returns
                    // false, only a login command closes the screen and every other type gets the
                    // unsupported prompt.
                    if (!QrcodeScanActivity.this.mApplication.getScanListener().processScanResult(mCommand)) {
                        if (MCommand.COMMAND_TYPE_LOGIN.equals(mCommand.getCommandType())) {
                            // 笔记本扫码登陆成功后，关闭扫码界面
                            finish();
                        } else {
                            showRePormpt(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                        }
                    } else {
                        // A preset menu command is converted to a local PresetMenu and opened by
                        // its own jump rules.
                        if (MCommand.COMMAND_TYPE_PRESETMENU.equals(mCommand.getCommandType())) { // 预置菜单跳转
                            // PresetMenuMini转换成PresetMenu对象
                            PresetMenu presetMenu = ObjUtil.convertPresetMenuMiniToLocal(mCommand.getPresetMenuMini());
                            NormalUtils.doEnterActivity(mContext, presetMenu);// 按预置菜单的跳转规则实现
                        } else if (MCommand.COMMAND_TYPE_ACTION.equals(mCommand.getCommandType())) { // 跳转到外部链接
                            // An action command is handed to NormalUtils with this activity as
                            // context.
                            MAction mObj = mCommand.getAction();
                            NormalUtils.doEnterActivityByAction(QrcodeScanActivity.this, mObj);
                        } else if (MCommand.COMMAND_TYPE_LOGIN.equals(mCommand.getCommandType())) {
                            // 笔记本扫码登陆成功后，关闭扫码界面
                            finish();
                        } else {
                            // Unknown command types fall back to the unsupported prompt, which
                            // also offers to scan again.
                            showRePormpt(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                        }
                    }
                } else {
                    // 服务调用失败，处理服务调用失败结果
                    if (MReturnData.COMMAND_QR_ERROR_NOT_SUPPORT.equals(returnData.getFailType())) {
                        // 不支持的二维码
                        showRePormpt(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                    } else if (MReturnData.COMMAND_QR_ERROR_PARAMTER_NOT_MATCH.equals(returnData.getFailType())) {
                        // 二维码参数不匹配
						showRePormpt(mContext, mContext.getResources().getString(R.string.qrcode_not_match));
                    } else if (MReturnData.COMMAND_QR_ERROR_SERVICE_ERROR.equals(returnData.getFailType())) {
                        // 二维码处理服务失败
						showRePormpt(mContext, mContext.getResources().getString(R.string.qrcode_processing_failed));
					} else if (MReturnData.COMMAND_QR_ERROR_REQUEST_TIMEOUT.equals(returnData.getFailType())) {
						// 请求超时，二维码失效
						showRePormpt(mContext, mContext.getResources().getString(R.string.qrcode_invalid));
                    } else {
                        // 默认 不支持的二维码
                        showRePormpt(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                    }
                }
            }
        });
        // Continuous mode reopens the camera and restarts decoding right away, without waiting for
        // the server result or the rescan prompt.
        if (StringUtil.isNotEmpty(once)&&once.equals("0")) {//once 0为无限扫描
        	SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        	 SurfaceHolder surfaceHolder = surfaceView.getHolder();
        	initCamera(surfaceHolder);
        	 // handler is null when opening the camera failed, and then decoding is not restarted.
        	 if (handler != null) {
        		 handler.restartPreviewAndDecode();
        	 }
        }
    }

    /**
     * 播放音效与震动
     */
    private void playBeepSoundAndVibrate() {
        // Plays a sound from an android.resource URI built from the package name and a fixed
        // resource id.
        if (StringUtil.isNotEmpty(sound)&&sound.equals("1")) {
            DJRingtone.ringtone().remind("android.resource://" + mContext.getPackageName() + "/2131623936");
        }
        if (StringUtil.isNotEmpty(shake)&&shake.equals("1")) {
            // Uses the fixed VIBRATE_DURATION value as the vibration length.
            DJVibrator.vibrator().remind(VIBRATE_DURATION);
        }
    }

    /**
     * Length passed to the vibrator on each successful scan.
     */
    private static final long     VIBRATE_DURATION   = 200L;

    /** When the beep has finished playing, rewind to queue up another one. */
    private final MediaPlayer.OnCompletionListener beepListener       = new MediaPlayer.OnCompletionListener() {
                                                              // Rewinds the player to the start so the same sound
                                                              // can play again.
                                                              public void onCompletion(MediaPlayer mediaPlayer) {
                                                                  mediaPlayer.seekTo(0);
                                                              }
                                                          };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the album pick started in onClickEvent is handled; other request codes go straight
        // to super.
        if (requestCode == 8194) {
            if (resultCode == RESULT_OK) {
                if (data != null) {  
                    // 得到图片的全路径  
                    Uri uri = data.getData();
                    if(uri != null) {
                        try {
							ContentResolver cr = mContext.getContentResolver();
							// When the resolver returns no cursor, the URI's own path is used;
							// otherwise the DATA column of the first row gives the file path.
							Cursor cursor = cr.query(uri, null, null, null, null);
							String path;
							if (cursor == null) {
								path = uri.getPath();
							} else {
								cursor.moveToFirst();
								int index = cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								path = cursor.getString(index);
							}
							// The image is loaded synchronously on this thread before decoding.
							Bitmap mBitmap = ImageLoader
									.loadImageSync(FileUtil.urlFromPath(path));
							List<String> campusList = QRCodeManager
									.parseMultiQRCode(mBitmap);

							// Multi-code parsing runs first and its first code wins; only when it
							// finds nothing does the single-code parser run.
							if ((campusList != null) && (campusList.size() > 0)) {
								handleDecode(campusList.get(0), mBitmap);
							} else {
								String text = QRCodeManager
										.parseQRCode(mContext, mBitmap);
								handleDecode(text, mBitmap);
								// Logged after handleDecode, which has already recycled mBitmap.
								Log.e("QrcodeScanActivity", text);
							}
						} catch (Exception e) {
                    		// Any exception from the query, the loading, the decoding or
                    		// handleDecode ends in the same file-choice failure toast.
                    		DJToastUtil.showMessage(mContext, (getResources().getString(R.string.text_choose_file_failed)));
							e.printStackTrace();
						}  
                    }
                      
                }  
            }
        }
        // Always called, whether or not the result was handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the slide-down transition before the superclass handles the back key, matching the
		// close button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {  
			overridePendingTransition(R.anim.hold, R.anim.slide_down_out); 	
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void refreshTheme() {
        // Tints the top bar with titleBackGroundColor, falling back to topbar_blue, before the
        // base theme refresh.
        skinManager.setTopbarView(topbarView,
                ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
        super.refreshTheme();
    }

    // ========================== Private Function ============================
    /**
     * 显示再次扫描提示
     * 
     * @param context
     */
    private void showRePormpt(final Context context, final String msg) {
        // Cancel finishes the screen with the slide-down animation; continue reopens the camera on
        // the cached holders and restarts decoding.
        showConfirmPrompt(context.getResources().getString(R.string.alert_title_propmpt), msg, 
                context.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();// 结束当前activity
				QrcodeScanActivity.this.overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
            }
        }, getResources().getString(R.string.qrcode_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //设置manager可以重复扫描
                hasSurface=true;
                // hasSurface is set true first so a later onResume reopens the camera directly; if
                // holders is null, opening fails and decoding stays stopped.
                initCamera(holders);
                if (handler != null) {
                    handler.restartPreviewAndDecode();
                }
            }
        });
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 6.0 申请摄像头权限回调
		if(requestCode == 2 &&
				Manifest.permission.CAMERA.equalsIgnoreCase(permissions[0]) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			// Only request code 2 with a denied camera permission in the first slot shows an alert
			// whose button finishes the screen.
			DialogUtil.showAlert(mContext, 
					getResources().getString(R.string.prompt_no_camera), 
					getResources().getString(R.string.prompt_open_camera), 
					getResources().getString(R.string.btn_submit), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, null, null, false);
		}
	}
    
    // ========================== Private Variable ============================
    private boolean no_invite;
    
	@Override
	public String getPageID() {
		// Fixed page id that this screen reports to the base activity.
		return "ScanQRCode";
	}

}
