/*
 * Drives the scan loop across two threads: this handler on the main looper handles focus and
 * decode results, while a private HandlerThread receives frames from CameraManager and decodes
 * them with a MultiFormatReader. A frame is requested for the decode thread, decode posts success
 * or failure back here, and failure requests the next frame while the state is PREVIEW. Success
 * moves to SUCCESS and pauses both loops until restartPreviewAndDecode, and quitSynchronously
 * moves to DONE and ends the decode thread. CameraManager.init must have run before construction.
 */
package com.cydetia.view.other.component.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的消息处理：在解码线程中解析预览帧，成功后把结果交给界面，失败则再取下一帧
 */
public final class CaptureActivityHandler extends Handler {

    private static final int MSG_AUTO_FOCUS = 1;
    private static final int MSG_DECODE = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;
    private static final int MSG_QUIT = 5;

    /**
     * PREVIEW keeps the frame and focus loops running, SUCCESS pauses them until a restart, and
     * DONE ends them.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final QrcodeScanActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader multiFormatReader;
    private State state;

    /**
     * @param decodeFormats 要识别的码制，为空时识别二维码
     * @param characterSet  字符集，可为空
     */
    public CaptureActivityHandler(QrcodeScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Null or empty formats fall back to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        // Runs on the decode thread, so decoding never blocks the UI; MSG_QUIT stops that thread's
        // looper.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };

        // Starting in SUCCESS lets the restart call below pass its state check and begin scanning.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // 只在预览中继续对焦，识别成功后停止
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                // Leaving PREVIEW makes pending focus and failure messages do nothing.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case MSG_DECODE_FAILED:
                // 本帧未识别，继续取下一帧
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出：停止预览并结束解码线程
     */
    public void quitSynchronously() {
        state = State.DONE;
        if (CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }
        // Quit goes through the decode queue, so a frame already queued is handled first; join
        // then waits at most 500 ms.
        decodeHandler.obtainMessage(MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Drops results already posted, so none reach the activity after quitting.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }

    /**
     * 识别成功后重新开始预览与识别
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
            // Starts the focus loop, which repeats every 1500 ms through MSG_AUTO_FOCUS while the
            // state is PREVIEW.
            CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * 解码线程中执行：解析一帧预览数据
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // The width and height are the preview size that the frame message carried.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // 未识别
        } finally {
            // Reset after every attempt so nothing carries over to the next frame.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            // Posted to this handler, so the result is handled on the main thread.
            obtainMessage(MSG_DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
