/*
 * Records microphone audio as AMR_NB segments, one per start or resume, and joins them into one
 * file when recording stops. startRecord and resumeRecord call record(), which opens a new segment
 * file. It also starts a Timer that advances recordTime once a second through mHandler and
 * mPollTask, which reports amplitude every 300 ms. pauseRecord and stopRecord queue the current
 * segment in recordList and tear both down through stop(). stopRecord then concatenates the
 * segments with getInputCollection and keeps the result in finalRecordPath. A ringing call or a
 * transient loss of audio focus pauses an active recording.
 */
package com.cydetia.mobile.android.framework.component.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.media.exception.InRecordingException;
import com.cydetia.mobile.android.framework.component.media.exception.InSuspendException;
import com.cydetia.mobile.android.framework.component.media.exception.NoAuthorityException;
import com.cydetia.mobile.android.framework.component.media.exception.RecordTooShortException;
import com.cydetia.mobile.android.framework.component.media.handler.IRecordListener;
import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DJRecorder {

	/**
	 * 正在停止
	 */
	public static final int NONE = 0;
	/**
	 * 正在录音
	 */
	public static final int RECORDING = 1;
	/**
	 * 正在暂停
	 */
	public static final int SUSPENDING = 2;
	/**
	 * 正在完成
	 */
	public static final int FINISHED = 3;

	private static DJRecorder mediaManager;

	private MediaRecorder mMediaRecorder;

	private IRecordListener recordListener;

	private Timer timer;
	private String currentRecordPath;
	private String finalRecordPath;
	/**
	 * Holds the paths of closed segments in recording order; startRecord clears it, and
	 * getInputCollection deletes the files it lists.
	 */
	private List<String> recordList = new ArrayList<>();

	/**
	 * Counts the seconds recorded across all segments; only startRecord resets it, so resumes keep
	 * counting.
	 */
	private int recordTime = 0;
	private int state = NONE;

	/**
	 * Created on the thread that first calls mediaManager(), which must have a looper. Message 1
	 * is sent from the Timer thread and handled here, so recordTime only changes on this handler's
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recordTime++;
				if (recordListener != null) {
					recordListener.onTimeChange(recordTime);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * @return DJRecorder
	 */
	public static DJRecorder mediaManager() {
		if (mediaManager == null) {
			mediaManager = new DJRecorder();
		}
		return mediaManager;
	}

	private DJRecorder() {
		// Field initializers, including telephonyManager declared further down, run before this
		// body, so the service is already set.
		telephonyManager.listen(new TelephonyListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * @throws InRecordingException
	 * @throws InSuspendException
	 * @throws NoAuthorityException
	 */
	public void startRecord() throws InRecordingException, InSuspendException, NoAuthorityException {

		if (state == RECORDING) {
			throw new InRecordingException();
		} else if (state == SUSPENDING) {
			throw new InSuspendException();
		}

		recordTime = 0;

		if (recordList != null) {
			recordList.clear();
		}
		record();
	}

	/**
	 * @throws InRecordingException
	 * @throws NoAuthorityException
	 */
	public void resumeRecord() throws InRecordingException, NoAuthorityException {
		if (state == RECORDING) {
			throw new InRecordingException();
		} else {
			// Also reached from NONE or FINISHED, where it opens a new segment without clearing
			// recordList or recordTime.
			record();
		}
	}

	public void pauseRecord() {
		if (state == RECORDING) {
			// The segment is closed and queued here, and the state stays SUSPENDING until
			// resumeRecord or stopRecord.
			state = SUSPENDING;
			recordList.add(currentRecordPath);
			currentRecordPath = null;
			stop();
		}
	}

	/**
	 * @throws RecordTooShortException
	 */
	public void stopRecord() throws RecordTooShortException {

		// A count below one tick means under a second. The check comes before stop(), so the
		// recorder keeps running when this throws.
		if (recordTime < 1) {
			throw new RecordTooShortException();
		}

		stop();

		// Only a running segment is still unqueued; a paused one was already added by pauseRecord.
		if (state == RECORDING) {
			recordList.add(currentRecordPath);
			currentRecordPath = null;
		}

		// The path is null when joining fails, and the state is set to FINISHED anyway.
		finalRecordPath = getInputCollection(recordList);

		state = FINISHED;

	}

	public void restoreRecord() {

		// Deletes the joined file but leaves finalRecordPath set, then stops any running segment
		// and returns to NONE.
		if (finalRecordPath != null) {
			File file = new File(finalRecordPath);
			if (file.exists()) {
				file.delete();
			}
		}

		stop();

		state = NONE;
	}

	private void stop() {

		if (mMediaRecorder != null) {
			mHandler.removeCallbacks(mPollTask);
			try {
				// MediaRecorder.stop throws RuntimeException when no valid audio was captured, so
				// the exception is caught and release still runs.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void record() throws NoAuthorityException {

		// State is set before setup and restored when setup fails with NoAuthorityException.
		int previousState = state;
		state = RECORDING;

		// Names each segment by the current millisecond time, inside the upload sound folder.
		currentRecordPath = FileUtil.findUploadSound("temp_" + System.currentTimeMillis() + ".mp3").getAbsolutePath();

		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
				mMediaRecorder.release();
				mMediaRecorder = null;
			} catch (Exception e) {
			}
		}

		// The setup calls must come in this order before prepare: source, output format, encoder,
		// then output file.
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// AMR segments carry a 6-byte header and then frames only, so getInputCollection can join them.
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(currentRecordPath);

		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				mMediaRecorder.stop();
			} catch (Exception exx) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			state = previousState;
			throw new NoAuthorityException();
		}

		// Volume polling begins 300 ms after start.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
				// Audio focus is requested again on every tick, from the Timer thread.
				audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			}
		};

		timer = new Timer();
		// The first tick comes after one second, then one every second, on the Timer's own thread.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * @param paths
	 * @return String
	 */
	private String getInputCollection(List<String> paths) {
		FileOutputStream fos = null;
		FileInputStream fis = null;
		File tempFile = null;
		byte[] buf = null;
		int len = 0;
		try {

			tempFile = FileUtil.findUploadSound("final_" + System.currentTimeMillis() + ".amr");
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}

			fos = new FileOutputStream(tempFile);

			for (int i = 0; i < paths.size(); i++) {

				File item = new File(paths.get(i));
				fis = new FileInputStream(item);

				// Each segment is read into a buffer sized by available(), the remaining byte
				// count of the local file.
				buf = new byte[fis.available()];

				len = buf.length;

				// every part after the first is appended without its 6-byte header
				switch (i) {
				case 0:
					while ((fis.read(buf)) != -1)
						fos.write(buf, 0, len);
					break;
				default:
					// Example: segments of 1000 and 800 bytes give 1000 + 794 = 1794 bytes in the
					// joined file.
					while ((fis.read(buf)) != -1)
						fos.write(buf, 6, len - 6);
					break;

				}

				fos.flush();
				fis.close();
			}

			fos.close();

			// Segment files are removed only after the joined file is closed; on an exception they
			// are kept and null is returned.
			for (int i = 0; i < paths.size(); i++) {

				File file = new File(paths.get(i));
				if (file.exists()) {
					file.delete();
				}
			}

			return tempFile.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param listener
	 */
	public void setRecordListener(IRecordListener listener) {
		recordListener = listener;
	}

	/**
	 * @return String
	 */
	public String getFinalRecordPath() {
		return finalRecordPath;
	}

	/**
	 * @return int
	 */
	public int getState() {
		return state;
	}

	/**
	 * @return recordTime
	 */
	public int getRecordTime() {
		return recordTime;
	}

	private static final int POLL_INTERVAL = 300;

	private Runnable mPollTask = new Runnable() {
		public void run() {
			if (mMediaRecorder != null) {
				// getMaxAmplitude gives the peak since the previous call, so each value covers one
				// poll interval.
				double ratio = (double) mMediaRecorder.getMaxAmplitude();
				if (recordListener != null) {
					recordListener.onVolumeChange(ratio);
				}
				// Stops rescheduling itself once stop() sets mMediaRecorder to null.
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// A permanent loss gives focus up without pausing; the next Timer tick requests it
				// again.
				audioManager.abandonAudioFocus(onAudioFocusChangeListener);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// A transient loss pauses an active recording and tells the listener.
				if (state == RECORDING) {
					pauseRecord();
					if (recordListener != null) {
						recordListener.pauseRecord();
					}
				}
				break;
			}
		}
	};

	private AudioManager audioManager = (AudioManager) DJUtil.application().getSystemService(Context.AUDIO_SERVICE);

	private TelephonyManager telephonyManager = (TelephonyManager) DJUtil.application().getSystemService(Context.TELEPHONY_SERVICE);

	private class TelephonyListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// A ringing call pauses recording. pauseRecord does nothing unless the state is
			// RECORDING, but the listener is told either way.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (TelephonyManager.CALL_STATE_RINGING == 1) {
					pauseRecord();
					if (recordListener != null) {
						recordListener.pauseRecord();
					}
				}
			}
		}
	}

}
