/*
 * Owns the single camera used for scanning: openDriver opens and configures it, startPreview and
 * stopPreview switch the preview, and requestPreviewFrame and requestAutoFocus each arm a one-shot
 * callback that posts one message to the given handler. The previewing flag and the two stored
 * handlers are shared state; callbacks clear their handler after posting and stopPreview clears
 * both, so each request yields at most one message and none arrive after stopping. init must run
 * before get returns non-null, and frames or focus can be requested only while previewing.
 */
package com.cydetia.view.other.component.qrcode.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用摄像头管理（单例）：打开/关闭摄像头、预览、取预览帧与自动对焦
 */
public final class CameraManager {

    /**
     * 自动对焦间隔
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Set once by init; get returns null before that.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    /**
     * Set by configure from the parameters the camera actually applied; its width and height label
     * every frame sent to the decoder.
     */
    private Camera.Size previewSize;
    /**
     * True only when the camera lists auto focus among its modes; requestAutoFocus does nothing
     * otherwise.
     */
    private boolean useAutoFocus;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * 预览帧回调：把数据交给解码线程，一次请求只回调一次
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null && previewSize != null) {
                previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
                // Cleared so that a later frame does nothing until requestPreviewFrame arms the
                // callback again.
                previewHandler = null;
            }
        }
    };

    /**
     * 对焦完成后延时再次请求对焦
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // The next focus message arrives 1500 ms later, carrying the success flag as its
                // object.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first context is kept; later calls change nothing.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开摄像头并把预览输出到 holder；已打开时只更换预览界面
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Configuration runs only on first open, so passing a new surface keeps the chosen
        // settings.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            configure();
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // Reset so that startPreview works again after a reopen.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Disarms a pending frame request before stopping, so no frame is delivered
            // afterwards.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据，以 message(what, width, height, byte[]) 发给 handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 请求一次自动对焦，完成后延时以 message 通知 handler（不支持自动对焦时不做）
     */
    public void requestAutoFocus(Handler handler, int message) {
        // If autoFocus throws a RuntimeException, the handler is cleared, so no focus message is
        // sent for this request.
        if (camera != null && previewing && useAutoFocus) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                autoFocusHandler = null;
            }
        }
    }

    /**
     * 在预览帧中取中间的正方形区域解码（边长为短边的 70%）
     */
    public Rect getFramingRect(int width, int height) {
        // For 640x480 the side is 336, left 152 and top 72, so the rect spans 152 to 488 across
        // and 72 to 408 down; integer math drops odd remainders.
        int side = Math.min(width, height) * 7 / 10;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect(width, height);
        // Only the framing rect's pixels go to the decoder; false leaves the image unmirrored.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * 预览尺寸取与屏幕（横向）最接近的，竖屏时预览旋转 90 度
     */
    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The distance adds the width and height gaps against the screen taken in
                // landscape: on 1920x1080, 1280x720 scores 1000 and 1920x1088 scores 8, so
                // 1920x1088 wins; ties keep the earlier size.
                int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // A null list of focus modes counts as no auto focus.
        useAutoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        if (useAutoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only the on-screen preview is rotated; frame bytes keep the sensor's layout,
            // matching previewSize's width and height.
            camera.setDisplayOrientation(90);
        }
        // Read back after setParameters so it holds the size the camera really applied.
        previewSize = camera.getParameters().getPreviewSize();
    }
}
