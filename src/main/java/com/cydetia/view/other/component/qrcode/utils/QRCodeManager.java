/*
 * Static QR helpers for the scan screens. They decode one or all QR codes from a Bitmap with
 * ZXing, check whether the camera can be opened, and send scanned text to the QR provider off the
 * main thread. Both decoders convert the bitmap through toLuminanceSource and ask for UTF-8 text
 * with TRY_HARDER.
 */
package com.cydetia.view.other.component.qrcode.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.ProviderFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码工具：识别图片中的二维码，并交给服务端判断二维码对应的指令
 */
public class QRCodeManager {

    /**
     * 服务端处理二维码的结果回调（主线程），服务调用失败时为 null
     */
    public interface QRCodeProcessResult {
        /**
         * Runs on the main thread from onPostExecute; null means the provider call threw.
         */
        void onCodeProcessResult(MReturnData<MCommand> returnData);
    }

    /**
     * 把扫描到的内容交给服务端，返回其对应的指令
     */
    public static void checkQRCodeType(final Context context, final String text, final QRCodeProcessResult callback) {
        // The provider call runs in doInBackground on a worker thread, and its result or null is
        // handed to onPostExecute on the main thread. With a null callback the result is simply
        // dropped.
        new AsyncTask<Void, Void, MReturnData<MCommand>>() {

            @Override
            protected MReturnData<MCommand> doInBackground(Void... params) {
                try {
                    return ProviderFactory.getQRProvider(context).processQRCode(text);
                } catch (Exception e) {
                    // Any provider failure is logged and reported as null instead of being thrown
                    // on.
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(MReturnData<MCommand> returnData) {
                if (callback != null) {
                    callback.onCodeProcessResult(returnData);
                }
            }
        }.execute();
    }

    /**
     * 摄像头是否可用（6.0 以下没有运行时权限，只能试着打开）
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera is busy or access is denied. getParameters on null then throws as well, so
            // every one of these cases ends up as false.
            camera = Camera.open();
            // 部分机型无权限时能打开但取参数失败
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The camera is released in finally even after a successful check, so the scan screen
            // can open it next.
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 识别图片中的一个二维码，识别不到返回 null
     */
    public static String parseQRCode(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // TRY_HARDER spends more time searching the image; CHARACTER_SET is the encoding used to
        // read the payload.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        LuminanceSource source = toLuminanceSource(bitmap);
        // The same reader and luminance source serve both attempts.
        QRCodeReader reader = new QRCodeReader();
        try {
            // HybridBinarizer sets its threshold block by block, which copes with uneven lighting.
            // When it finds nothing, GlobalHistogramBinarizer applies one threshold to the whole
            // image and can succeed on small or low-contrast images. ReaderException covers
            // not-found, checksum and format errors.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // 再用全局直方图二值化试一次
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // Both binarizers failed to find a code.
            return null;
        }
    }

    /**
     * 识别图片中的所有二维码，识别不到返回空列表
     */
    public static List<String> parseMultiQRCode(Bitmap bitmap) {
        // Never returns null: a null bitmap or an image with no code gives an empty list.
        List<String> list = new ArrayList<String>();
        if (bitmap == null) {
            return list;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // QRCodeMultiReader returns one Result per code found; only the hybrid binarizer is
            // tried here.
            Result[] results = new QRCodeMultiReader().decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(toLuminanceSource(bitmap))), hints);
            for (Result result : results) {
                list.add(result.getText());
            }
        } catch (ReaderException e) {
            // 没有二维码
        }
        return list;
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with stride equal to the width, into an int
     * array for ZXing; a 640×480 bitmap needs 307200 ints. RGBLuminanceSource then reduces each
     * pixel to one luminance value.
     */
    private static LuminanceSource toLuminanceSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }
}
