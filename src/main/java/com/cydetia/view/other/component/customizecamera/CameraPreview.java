/*
 * The camera is handed in through the constructor and is never opened or released here. The
 * surface callbacks start the preview when the surface is created, restart it when its size
 * changes, and leave teardown to the camera's owner.
 */
package com.cydetia.view.other.component.customizecamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 自定义相机的预览界面：界面建立后把摄像头预览输出到这里并开始预览
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        // Registering this view as the callback is what makes the three surface methods run.
        mHolder.addCallback(this);
        // 旧系统的相机预览需要
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public SurfaceHolder getSurfaceHolder() {
        return mHolder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With a null camera the surface stays blank instead of failing.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to draw into.
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        // 尺寸变化时重新开始预览；摄像头已被切换或释放时忽略
        try {
            // The preview is stopped before the display is set again, then restarted on the same
            // holder.
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 摄像头由 CameraActivity 释放
    }
}
