/*
 * Runs a voice-recording screen. The user names the clip, then starts, pauses, resumes and stops a
 * recording through the shared DJRecorder, and can preview it with the shared DJPlayer. The
 * top-right button returns the file path and the displayed length to the caller with result code
 * Constants.RECORD_FINISH. The BaseTopActivity overrides loadLayout, findView, setListener and
 * processLogic wire up the views, the recorder listener and an optional length cap taken from the
 * intent. onClickEvent routes every tap by view id and toggles which button rows are visible, so
 * row visibility and the recorder state together make up the screen state. A looping background
 * track picked in ChooseBGMActivity plays during recording, and a status-bar notification shows
 * the elapsed time while the screen is stopped mid-recording.
 */
package com.cydetia.view.feed.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.DJRecorder;
import com.cydetia.mobile.android.framework.component.media.exception.InRecordingException;
import com.cydetia.mobile.android.framework.component.media.exception.InSuspendException;
import com.cydetia.mobile.android.framework.component.media.exception.NoAuthorityException;
import com.cydetia.mobile.android.framework.component.media.exception.RecordTooShortException;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;
import com.cydetia.mobile.android.framework.component.media.handler.IRecordListener;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.TimeUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 录音界面
 */

public class RecordActivity extends BaseTopActivity {
	
	
	
	private RelativeLayout record_content;
	private RelativeLayout record_oparetion;
	private ImageView record_content_view;
	
	private TextView voice_length;//录音总时长
	private TextView voice_length_play;//播放语音时间
	/**
	 * Progress bar for previewing the recording; playVoice sets its maximum to the player's
	 * duration, and it is hidden outside preview.
	 */
	private ProgressBar seekbar;
	
	private TextView record_exp_short;
	/**
	 * Popup and hint container that several branches show briefly with a message in
	 * record_exp_short; a delayed runnable on mHandler hides them again.
	 */
	private LinearLayout record_popup;
	private LinearLayout voice_rcd_hint_tooshort;

	/**
	 * Non-null only from onStop posting the notification until the next onStart cancels it;
	 * notif_handler checks it before calling notify.
	 */
	private NotificationManager manager;
	/**
	 * Built by setNotif; notif_handler dereferences its contentView, so message 0 must only be
	 * sent after setNotif has run.
	 */
	private Notification notif;
	/**
	 * Set by setNotif and cleared by the re-record dialog; while it is true, each recorder time
	 * tick refreshes the notification text.
	 */
	private boolean isNotif = false;
	/**
	 * Only logged by notif_handler and reset by the re-record dialog; the notification text is
	 * computed from the recorder time.
	 */
	private String notif_min = "";
	private String notif_second = "";
	private EditText record_title;
	private InputMethodManager inputManager;
	
	private LinearLayout record_start_ll;
	private LinearLayout record_stop_ll;
	private LinearLayout record_restart_ll;
	private LinearLayout record_continue_ll;
	private LinearLayout record_suspend_ll;
	private LinearLayout record_stop_play_ll;
	private String title;
	/**
	 * Default title that is restored whenever the title field is found empty; tapping the title
	 * clears the field only while it still equals this value.
	 */
	private String temp_title;
	private DJRecorder recordManager; // 音频管理类

	/**
	 * Background-music player created in onActivityResult with looping on; it starts with
	 * recording, pauses on pause and stop, and is released in onDestroy.
	 */
	private MediaPlayer mPlayer = null;
	private TextView tv_choose_bgm;
	/**
	 * Index returned by ChooseBGMActivity, with -1 meaning none; it selects the raw resource named
	 * "bgm" plus the index.
	 */
	private int position = -1;
	private boolean isChanging=false;
	/**
	 * Optional cap read from the launching intent; 0 leaves only the fixed limit of 300 in
	 * onTimeChange.
	 */
	private int recordTimeLength = 0;
	/**
	 * Posts the delayed runnables that hide the hint popup.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Background-music selection row; it is shown only for app code "020", hidden once recording
	 * starts and shown again on re-record.
	 */
	private RelativeLayout rl_choose_record;

	@Override
	protected void loadLayout() {
		this.setContentView(R.layout.activity_record);
		// The recorder is fetched here so that setListener can register its callbacks on it.
		recordManager = DJRecorder.mediaManager();
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(getResources().getString(R.string.btn_done));
		topbarView.setTitle(getResources().getString(R.string.btn_record));
		
		record_title=(EditText)this.findViewById(R.id.record_title);
		
		// Used after most actions to hide the soft keyboard from the title field's window.
		inputManager = (InputMethodManager) record_title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		record_content = (RelativeLayout)this.findViewById(R.id.record_content);
		record_oparetion = (RelativeLayout)this.findViewById(R.id.record_oparetion);

		voice_length = (TextView) this.findViewById(R.id.voice_length);
		voice_length_play = (TextView) this.findViewById(R.id.voice_length_play);
		
		record_start_ll=(LinearLayout)this.findViewById(R.id.record_start_ll); 
		record_stop_ll=(LinearLayout)this.findViewById(R.id.record_stop_ll); 
		record_restart_ll=(LinearLayout)this.findViewById(R.id.record_restart_ll);
		record_continue_ll=(LinearLayout)this.findViewById(R.id.record_continue_ll);
		record_suspend_ll=(LinearLayout)this.findViewById(R.id.record_suspend_ll);
		record_stop_play_ll=(LinearLayout)this.findViewById(R.id.record_stop_play_ll);
		
		record_content_view = (ImageView) this.findViewById(R.id.record_content_view);
		record_popup = (LinearLayout) this.findViewById(R.id.record_popup);// 提示录音语言过短
		voice_rcd_hint_tooshort = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_tooshort);// 提示录音语言过短
		record_exp_short = (TextView) this.findViewById(R.id.record_exp_short);// 提示录音语言过短
		tv_choose_bgm = (TextView) this.findViewById(R.id.tv_choose_bgm);
		rl_choose_record= (RelativeLayout) this.findViewById(R.id.rl_choose_record);
		
		// For any other app code the row keeps its layout default visibility.
		String appCode = Configuration.getAppCode(mContext, R.string.app_code);
		if(appCode.equals("020"))
		{
			rl_choose_record.setVisibility(View.VISIBLE);
		}
		
		// Default title is the record label, a dash and DateUtil's date number for now; it is
		// copied into temp_title as the fallback.
		title=getResources().getString(R.string.btn_record)+"-"+DateUtil.getDateNumber(new Date());
		record_title.setText(title);
		temp_title=title;
		seekbar = (ProgressBar) this.findViewById(R.id.seekbar);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		
		voice_length.setOnClickListener(this);
		voice_length_play.setOnClickListener(this);
		record_start_ll.setOnClickListener(this);
		record_stop_ll.setOnClickListener(this);
		record_restart_ll.setOnClickListener(this);
		record_continue_ll.setOnClickListener(this);
		record_suspend_ll.setOnClickListener(this);
		record_stop_play_ll.setOnClickListener(this);
		record_oparetion.setOnClickListener(this);
		record_title.setOnClickListener(this);
		tv_choose_bgm.setOnClickListener(this);
		// 主题设置
		record_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ("".equals(record_title.getText().toString())) {
					record_title.setText(temp_title);
				}
				record_content.setVisibility(View.VISIBLE);
				record_content_view.setVisibility(View.VISIBLE);
				return false;
			}
		});

		// Recorder callbacks drive the volume image, the elapsed-time text, the notification and
		// the automatic stop at the length limits.
		recordManager.setRecordListener(new IRecordListener()
		{

			@Override
			public void onVolumeChange(double db)
			{
				// The cast applies to db before the division, so the result is truncated integer
				// division; for example 4500 gives 4500 / 2000 = 2 and shows record3. Any result
				// of 7 or more, such as 14000 and up, and any negative result below -1 falls to
				// record1.
				int volum = (int) db / 2000;
				switch (volum)
				{
				case 0:
					record_content_view.setImageResource(R.drawable.record0);
					break;
				case 1:
					record_content_view.setImageResource(R.drawable.record7);
					break;
				case 2:
					record_content_view.setImageResource(R.drawable.record3);
					break;
				case 3:
					record_content_view.setImageResource(R.drawable.record4);
					break;
				case 4:
					record_content_view.setImageResource(R.drawable.record6);
					break;
				case 5:
					record_content_view.setImageResource(R.drawable.record8);
					break;
				case 6:
					record_content_view.setImageResource(R.drawable.record2);
					break;
				case 7:
					record_content_view.setImageResource(R.drawable.record1);
					break;
				default:
					record_content_view.setImageResource(R.drawable.record1);
					break;
				}
			}

			@Override
			public void onTimeChange(int recordTime)
			{
				if (isNotif)
                {
                    notif_handler.sendEmptyMessage(0);
                }
				voice_length.setText(TimeUtil.convertTime(recordManager.getRecordTime()));
				// The return keeps handleStopRecordView from running twice on the same tick; for
				// example, with a cap of 400 at time 400 the 300 check below would also fire.
				if (recordTimeLength > 0 && recordTime >= recordTimeLength)
                {
                    handleStopRecordView();
                    return;
                }
				// Fixed upper limit of 300, which the notification formatting treats as seconds,
				// that is 05:00.
				if (recordTime >= 300)
				{
				    handleStopRecordView();
				}
			}

			@Override
			public void pauseRecord()
			{

			}
		});
	}
	
	/**
	 * Shows the limit message for 1000 ms and stops the recording through stopRecord. It then
	 * pauses the background track and rewinds it to 0 so a later start plays it from the
	 * beginning.
	 */
	private void handleStopRecordView()
	{
	    record_popup.setVisibility(View.VISIBLE);
        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
        record_exp_short.setText(mContext.getResources().getString(
                R.string.record_ac_five_min));
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                record_popup.setVisibility(View.GONE);
            }
        }, 1000);
       
        stopRecord();
        if (mPlayer != null)
        {
            mPlayer.pause();
            mPlayer.seekTo(0);
        }
	}


	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.record_start_ll:// 开始录音

		    // Starts only when PermissionUtil reports the record-audio permission granted;
		    // otherwise recording begins from onRequestPermissionsResult after the user grants it.
		    if (PermissionUtil.verifyRecordAudioPermission(this))
            {
                startRecord();
            }
			break;
		case R.id.record_stop_ll:// 停止录音
		{
			// Rewinds the background track before stopping, so the next recording starts the music
			// from the beginning.
			if(mPlayer != null)
			{
				mPlayer.pause();
				mPlayer.seekTo(0);
			}
			stopRecord();
		}
			break;
		case R.id.record_suspend_ll:// 暂停录音
		{
			if ("".equals(record_title.getText().toString())) 
			{
				record_title.setText(temp_title);
			}
			
			if(mPlayer != null)
			{
				mPlayer.pause();
			}
			
			// After pausing, the start row is shown again, and startRecord resumes rather than
			// restarts while the recorder reports state 2.
			recordManager.pauseRecord();
			
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			record_suspend_ll.setVisibility(View.GONE);
			record_start_ll.setVisibility(View.VISIBLE);
			record_stop_ll.setVisibility(View.VISIBLE);
			
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		break;
		case R.id.record_restart_ll:// 重新录音
			if ("".equals(record_title.getText().toString())) 
			{
				record_title.setText(temp_title);
			}
			// Dialog 2 asks for confirmation before the current recording is discarded and the
			// screen reset.
			showDialog(this, 2);
			break;
		case R.id.record_continue_ll:// 试听
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			// Switches the time display from the recorded length to the playback counter, starting
			// at 00:00.
			voice_length_play.setVisibility(View.VISIBLE);
			voice_length.setVisibility(View.GONE);
			voice_length_play.setText("00:00");
			seekbar.setVisibility(View.VISIBLE);
			// A null path and a missing file both show the failure toast; the layout changes below
			// run in either case.
			String path = recordManager.getFinalRecordPath();
			if (path != null)
			{
			    File filePath = new File(path);
			    if (filePath.exists()){
			        seekbar.setProgress(0);
			        // playVoice toggles playback: if DJPlayer is already in state 1 or 2, this
			        // call stops it instead of playing.
			        playVoice(filePath);
			    } else {
			        ToastUtil.showMessage(mContext, R.string.record_ac_record_failed);
				    Log.d("没有选择文件","没有选择文件");
			    }
			} else {
			    ToastUtil.showMessage(mContext, R.string.record_ac_record_failed);
			    Log.d("没有选择文件","没有选择文件");
			}
		
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			record_restart_ll.setVisibility(View.GONE);
			record_continue_ll.setVisibility(View.GONE);
			record_stop_play_ll.setVisibility(View.VISIBLE);
			
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			break;
		case R.id.record_stop_play_ll:// 停止播放
		    	if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
		    	}
		    // Restores the recorded length text before the preview is stopped.
		    voice_length.setText(TimeUtil.convertTime(recordManager.getRecordTime()));
			if(	1== DJPlayer.player().getState() || 2 == DJPlayer.player().getState()){
				DJPlayer.player().stop();
			}
			
			seekbar.setVisibility(View.GONE);
			
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			record_stop_play_ll.setVisibility(View.GONE);
			record_restart_ll.setVisibility(View.VISIBLE);
			record_continue_ll.setVisibility(View.VISIBLE);
			voice_length.setVisibility(View.VISIBLE);
			voice_length_play.setVisibility(View.GONE);
			
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.record_title:// 录音界面标题录入
		{
			// Clears the field only while it still holds the default title, so the user types a
			// fresh name and a custom title is kept.
			if (record_title.getText() != null && temp_title.equals(record_title.getText().toString())) 
			{
				record_title.setText("");
			}
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Asks the window to show the soft keyboard for editing the title.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		}
			break;
		case R.id.record_oparetion:
		{
			if ("".equals(record_title.getText().toString())) 
			{
				record_title.setText(temp_title);
			}
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			
			inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
			break;
		case R.id.topRightTV:// 录音界面确定按钮
		{
			
			// Special characters are filtered before the checks and before the file is named, and
			// the filtered text is written back so the user sees it.
			String title = StringUtil
					.stringFilter(record_title.getText().toString());// 过滤特殊字符
			record_title.setText(title);

			// The save checks run in order: no recording, then an empty title, then recorder state
			// 1 or 2, and only otherwise the file is saved. Each blocking case shows its message
			// for 500 ms.
			if (recordManager.getState() == 0)
			{// 没录音右上角点保存时

				record_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				record_exp_short.setText(getResources().getString(
						R.string.record_ac_no_record));
				mHandler.postDelayed(new Runnable() {
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						record_popup.setVisibility(View.GONE);
					}
				}, 500);
				
			} else if ("".equals(record_title.getText().toString())) {
				// 有录音但没有设置标题时
				record_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				record_exp_short.setText(getResources().getString(
						R.string.record_ac_record_not_null));
				mHandler.postDelayed(new Runnable() {
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						record_popup.setVisibility(View.GONE);
					}
				}, 500);
			} else if(1== recordManager.getState() || 2 == recordManager.getState()){
			    record_popup.setVisibility(View.VISIBLE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    record_exp_short.setText(getResources().getString(
                            R.string.record_ac_record_stop));
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            record_popup.setVisibility(View.GONE);
                        }
                    }, 500);
                
			} else {
			    // Without a final recording path nothing is saved and the screen stays open.
			    if (StringUtil.isEmpty(recordManager.getFinalRecordPath()))
			    {
			        ToastUtil.showMessage(mContext, R.string.record_ac_record_failed);
			        return;
			    }
				// The recording is renamed to "<title>.mp3" in the upload folder. If that name is
				// already taken or the rename fails, the original recording path is returned.
				File file = FileUtil.findUploadSound(record_title.getText()
						.toString() + ".mp3");
				// 更改录音文件的名字
				File source = new File(recordManager.getFinalRecordPath());
				if (file.exists() || !source.renameTo(file))
				{
					file = source;
				}
				// Result extras: the absolute path as a String, and the length as the CharSequence
				// shown in voice_length, for example "01:23", rather than a number.
				Intent intent = new Intent();
				intent.putExtra("recordPath", file.getAbsolutePath());
				intent.putExtra("recordTimeLength", voice_length.getText());
			    setResult(Constants.RECORD_FINISH, intent);
			    finish();
			    // finish does not return immediately, so the keyboard is still hidden from the
			    // title's window.
			    inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
			break;
		case R.id.topbar_left:
		{
			// Back arrow: state 1 asks to discard, and state 3 first stops any running preview and
			// restores the review layout before asking. Any other state closes the screen
			// directly.
			if (1 == recordManager.getState())
			{
				record_start_ll.setPadding(34, 0, 0, 0);
				if ("".equals(record_title.getText().toString())) 
				{
					record_title.setText(temp_title);
				}
				showDialog(this, 1);
			} else if (3 == recordManager.getState())
			{
			    DJPlayer player = DJPlayer.player();
				if(	1== player.getState() || 2 == player.getState()){
					record_start_ll.setPadding(0, 0,0, 0);
					if ("".equals(record_title.getText().toString())) {
						record_title.setText(temp_title);
					}
					
					DJPlayer.player().stop();
					
					seekbar.setVisibility(View.GONE);
					
					record_content.setVisibility(View.VISIBLE);
					record_content_view.setVisibility(View.VISIBLE);
					record_stop_play_ll.setVisibility(View.GONE);
					record_restart_ll.setVisibility(View.VISIBLE);
					record_continue_ll.setVisibility(View.VISIBLE);
					voice_length.setVisibility(View.VISIBLE);
					voice_length_play.setVisibility(View.GONE);
				}
				showDialog(this, 1);
			} else {// 未在录音时点击左上角
				this.finish();
				inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
			break;
		case R.id.tv_choose_bgm:
		{
			// Request code 513 is matched together with result code 514 in onActivityResult.
			Intent intent = new Intent(mContext, ChooseBGMActivity.class);
			startActivityForResult(intent, 513);
		}
			break;
		default:
			// Covers the time labels and any other clickable view without its own case.
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			break;
		}
	}

    @Override
    protected void processLogic()
    {
        // Reads the optional length cap; without the extra it stays 0, so only the 300 limit
        // applies.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("recordTimeLength"))
        {
            recordTimeLength = intent.getIntExtra("recordTimeLength", 0);
        }
        
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: in state 1 the recording is paused, and in state 3 the discard dialog opens.
		// Both return false without calling super, so the press does not close the screen;
		// otherwise the screen finishes.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if ("".equals(record_title.getText().toString())) {
				record_title.setText(temp_title);
			}
			record_content.setVisibility(View.VISIBLE);
			record_content_view.setVisibility(View.VISIBLE);
			if (1 == recordManager.getState())
			{
				recordManager.pauseRecord();
				return false;
			} else if (3 == recordManager.getState()) {
				showDialog(this, 1);
				return false;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 播放录音文件，正在播放时则停止播放
	 */
	public void playVoice(File file) {
		// Any exception from the player is only printed; the layout was already switched by the
		// caller.
		try {
		    if (1 == DJPlayer.player().getState() || 2 == DJPlayer.player().getState())
            {
                DJPlayer.player().stop();
            } else
            {
                DJPlayer.player().play(file.getAbsolutePath(), new IPlayerListener() {
                    @Override
                    public void onPlayStop() {
                        // When playback ends, the review layout with the re-record and preview
                        // rows comes back, and the recorded length is shown again.
                        record_stop_play_ll.setVisibility(View.GONE);
                        voice_length_play.setVisibility(View.GONE);
                        voice_length.setVisibility(View.VISIBLE);
                        record_restart_ll.setVisibility(View.VISIBLE);
                        record_continue_ll.setVisibility(View.VISIBLE);
                        seekbar.setVisibility(View.GONE);
                        voice_length.setText(TimeUtil.convertTime(recordManager.getRecordTime()));
                    }
                    @Override
                    public void onPlayStart() {

                    }
                    @Override
                    public void onProgress(int progress) {
                        seekbar.setProgress(progress);
                        // Progress is formatted as minutes and seconds; for example 75 gives
                        // "01:15". setMax above uses the same unit from onDurationGaint.
                        String sTime = String.format("%02d:%02d", progress / 60, progress % 60);
                        voice_length_play.setText(sTime);
                    }
                    @Override
                    public void onDurationGaint(int duration) {
                        seekbar.setMax(duration);
                    }
                });
                
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the recorder and updates the layout. A RecordTooShortException only shows a toast, and
	 * the review rows below are shown in both outcomes.
	 */
	private void stopRecord()
	{
	    try
        {
            recordManager.stopRecord();
            if ("".equals(record_title.getText().toString())) 
            {
                record_title.setText(temp_title);
            }
            record_content.setVisibility(View.VISIBLE);
            record_content_view.setVisibility(View.VISIBLE);
            seekbar.setVisibility(View.GONE);
            inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (RecordTooShortException re) 
        {
            re.printStackTrace();
            ToastUtil.showMessage(mContext, R.string.record_ac_short);
        }
	    
        // If the recorder still reports state 2 after the stop attempt, the volume image is reset
        // to record0.
        if (2 == recordManager.getState()) {
            record_content_view.setImageResource(R.drawable.record0);
        }
        
		// Start, stop and pause are hidden, and re-record and preview are shown, whichever way the
		// stop went.
		record_stop_ll.setVisibility(View.GONE);
		record_start_ll.setVisibility(View.GONE);// 录音完成后开始和暂停隐藏
		record_suspend_ll.setVisibility(View.GONE);
		record_restart_ll.setVisibility(View.VISIBLE);// 显示重新录制，试听
		record_continue_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Id 1 asks whether to give up an unsaved recording; id 2 asks whether to replace it with a
	 * new one. Other ids do nothing.
	 */
	private void showDialog(final Context context, final int dialogId) {
		if (dialogId == 1) {
			showConfirmPrompt(getResources().getString(R.string.prompt_record_unsaved),
					getResources().getString(R.string.btn_record_give_up),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// restoreRecord discards the current recording before any running
							// preview is stopped and the screen closes.
							recordManager.restoreRecord();
							if(	1== DJPlayer.player().getState() || 2 == DJPlayer.player().getState()){
								DJPlayer.player().stop();
							}
                            RecordActivity.this.finish();
                            inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					},
					getResources().getString(R.string.btn_record_continue),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});

		} else if (dialogId == 2) {
			showConfirmPrompt(getResources().getString(R.string.prompt_record_replace),
					getResources().getString(R.string.record_ac_record_again),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// Re-record returns the screen to its first layout, including the
							// background-music row for app code "020", and clears the notification
							// flag and both time texts.
							String appCode = Configuration.getAppCode(mContext, R.string.app_code);
							if(appCode.equals("020"))
							{
								rl_choose_record.setVisibility(View.VISIBLE);
							}
							// 重新录音取消当前录音
							recordManager.restoreRecord();
							isNotif = false;
							notif_min = "";
							notif_second = "";
							voice_length.setText("00:00");
							voice_length_play.setText("00:00");
							record_content.setVisibility(View.VISIBLE);
							record_content_view.setVisibility(View.VISIBLE);
							record_start_ll.setVisibility(View.VISIBLE);
							record_restart_ll.setVisibility(View.GONE);
							record_continue_ll.setVisibility(View.GONE);
							record_suspend_ll.setVisibility(View.GONE);
							record_stop_ll.setVisibility(View.GONE);
							seekbar.setVisibility(View.GONE);
							inputManager.hideSoftInputFromWindow(record_restart_ll.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					},
					getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
		}

	}

    @Override
    public String getPageID() {
        return "Record";
    }
	@Override
    protected void onStop()
    {
    // Only a recording in state 1 gets the notification; message 0 fills in the elapsed time right
    // away instead of waiting for the next tick.
    if (recordManager.getState() == 1)
    {
        setNotif(mContext, getResources().getString(R.string.processing_recording));
        notif_handler.sendEmptyMessage(0);
    }
        super.onStop();
    }
	@Override
    protected void onStart()
    {
	    // Coming back to the foreground cancels every notification from this manager and clears
	    // it, so notif_handler stops posting. isNotif stays set, so the text keeps updating.
	    if (manager != null)
        {
            manager.cancelAll();
            manager = null;
        }

	    super.onStart();
    }
    private void setNotif(Context context, String string) {
		/* 在状态栏显示 */
		isNotif = true;
		// Builds a Notification with a custom RemoteViews layout. Id 0 is reused, so each notify
		// call replaces the previous one.
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notif = new Notification(R.drawable.app_logo, string,
				System.currentTimeMillis());// 实例化Notification
		notif.flags |= Notification.FLAG_AUTO_CANCEL;//将 Notification 的 flags 设为 FLAG_AUTO_CANCEL，这样在用户点击之后，通知消息就会自动清除
		notif.flags |= Notification.FLAG_ONGOING_EVENT;// 指定为一个正在运行的通知
		Intent notifyIntent = new Intent(context, RecordActivity.class);
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notifyIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);//回到已有的录音界面
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and SINGLE_TOP
		// together with NEW_TASK targets the existing screen.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notif.contentView = new RemoteViews(getPackageName(),
				R.layout.view_notif_content);//通知栏使用该layout来显示内容
		notif.contentIntent = pendingIntent; // 执行此Intent
		manager.notify(0, notif);
	}

	/**
	 * Message 0 refreshes the notification's time text; message 1 shows the recording-done popup
	 * for 500 ms.
	 */
	private Handler notif_handler = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			switch (m.what) {
			case 0:
				Log.d("notif_handler", "0" + notif_min + ":" + notif_second);
				// 在通知栏里显示计时
				notif.contentView.setTextViewText(R.id.content_notif_view_text,
						String.format(mContext.getResources().getString(R.string.processing_recording2) + " %02d:%02d"
								, recordManager.getRecordTime()/60, recordManager.getRecordTime()%60));

				if (manager != null) {
					manager.notify(0, notif);
				}
				break;
			case 1:
				record_popup.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				record_exp_short.setText(mContext.getResources().getString(
						R.string.record_ac_record_done));
				mHandler.postDelayed(new Runnable() {
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						record_popup.setVisibility(View.GONE);
					}
				}, 500);
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		// Stops any preview still playing and releases the background-music player before the
		// activity is torn down.
		if(	1== DJPlayer.player().getState() || 2 == DJPlayer.player().getState()){
			DJPlayer.player().stop();
		}
		
		if(mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void
			onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 513 with result 514 is handled, and data is read without a null check.
		if (requestCode == 513&&resultCode == 514 )
		{
			position= data.getIntExtra("position", -1);
			if(position != -1)
			{
				// For position 3 this looks up raw resource "bgm3"; a result of 0, the default
				// passed in, means not found, and no player is created.
				int resid = ResourceUtils.getResourceID(mContext, "bgm" + position, "raw", 0);
				if(resid != 0)
				{
					mPlayer = MediaPlayer.create(this, resid);
					mPlayer.setLooping(true);
				}
			}
			return;
		}
	}
	
	/**
	 * Hides the background-music row for app code "020", then resumes when the recorder reports
	 * state 2 and starts fresh otherwise; the background track starts in both cases.
	 */
	private void startRecord()
	{
	    String appCode = Configuration.getAppCode(mContext, R.string.app_code);
        if(appCode.equals("020"))
        {
            rl_choose_record.setVisibility(View.GONE);
        }
        try
        {
            if (recordManager.getState() == 2)
            {
                recordManager.resumeRecord();
                
                if(mPlayer != null)
    			{
    				mPlayer.start();
    			}
                
            } else {
                recordManager.startRecord();
                if(mPlayer != null)
    			{
    				mPlayer.start();
    			}
            }
            // These visibility changes run only if the recorder call did not throw. Each of the
            // three exceptions shows the same toast and leaves the layout unchanged.
            record_start_ll.setVisibility(View.GONE);
            record_suspend_ll.setVisibility(View.VISIBLE);
            record_stop_ll.setVisibility(View.VISIBLE);
            if ("".equals(record_title.getText().toString())) 
            {
                record_title.setText(temp_title);
            }
            record_content.setVisibility(View.VISIBLE);
            record_content_view.setVisibility(View.VISIBLE);
            record_start_ll.setVisibility(View.GONE);// 录音中隐藏开始录音
            record_suspend_ll.setVisibility(View.VISIBLE);
            record_stop_ll.setVisibility(View.VISIBLE);
            seekbar.setVisibility(View.GONE);
            inputManager.hideSoftInputFromWindow(record_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (InRecordingException ie)
        {
            ie.printStackTrace();
            ToastUtil.showMessage(mContext, R.string.record_ac_record_stop);
        } catch (InSuspendException ie)
        {
            ie.printStackTrace();
            ToastUtil.showMessage(mContext, R.string.record_ac_record_stop);
        } catch (NoAuthorityException e)
        {
            e.printStackTrace();
            ToastUtil.showMessage(mContext, R.string.record_ac_record_stop);
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 4, any denied permission closes the screen, while all granted starts
        // recording. An empty permissions array also leaves the list empty and starts recording.
        if (requestCode == 4) {
            List<String> array = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    array.add(permission);
                }
            }
            if (array.isEmpty()) {
                startRecord();
            } else {
                finish();
            }
        }
    }
}
