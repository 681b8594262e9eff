/*
 * Decodes, caches, scales, rotates, crops, compresses, watermarks and saves Android bitmaps.
 * getBitmap keeps a small most-recently-used cache: CACHE_ENTRIES orders keys newest first and
 * IMG_CACHE_INDEX maps each key to its bitmap, both changed under LOCKED. When the list reaches
 * CACHE_SIZE, the oldest bitmap is recycled before a new one is added. A daemon thread started in
 * the static initializer waits on TASK_QUEUE and decodes queued entries with createBitmap. The
 * preset watermark chains drawTextToLeftTop calls that share the static xContinue, yContinue and
 * drawLine fields, so those calls depend on their order.
 */
package com.cydetia.view.other.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.asset.AssetCopyer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Nearly every member is static. The public constructor only matters for convertRotateBitmap and
 * getBitmapAngle, the two instance methods.
 */
public final class ImageUtil {
    private static String TAG = ImageUtil.class.getSimpleName();

    /**
     * Shared sentinel that getBitMapSize returns when the file is missing or cannot be opened.
     * Size does not override equals, so callers that compare against it are really testing whether
     * they got this same instance back.
     */
    private static final ImageUtil.Size ZERO_SIZE = new ImageUtil.Size(0, 0);
    /**
     * Target width in pixels used by the bmpToByteArray methods when the caller passes a pixel
     * value of zero or less, or when memory is low.
     */
    private static final int THUMB_SIZE = 300;


    /**
     * Set to bounds-only mode in the static block, so decoding with it fills outWidth and
     * outHeight without allocating pixels.
     */
    private static final BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
    /**
     * inSampleSize is written on each call, so createBitmap and createBitmap2 hold this object's
     * monitor while they set it and decode. This keeps another thread from changing the sample
     * size in between.
     */
    private static final BitmapFactory.Options OPTIONS_DECODE = new BitmapFactory.Options();

    /**
     * Zero-length array used only as the monitor that keeps CACHE_ENTRIES and IMG_CACHE_INDEX in
     * step.
     */
    private static final byte[] LOCKED = new byte[0];
    /**
     * Cache keys, most recently used at the head. destoryLast evicts from the tail.
     */
    private static final LinkedList<String> CACHE_ENTRIES = new LinkedList<String>();
    /**
     * Pending decode requests taken by the daemon thread. The queue is also the monitor that
     * thread waits on.
     */
    private static final Queue<ImageUtil.QueueEntry> TASK_QUEUE = new LinkedList<ImageUtil.QueueEntry>();
    /**
     * Keys of entries still in TASK_QUEUE. The worker removes a key as soon as it takes that
     * entry.
     */
    private static final Set<String> TASK_QUEUE_INDEX = new HashSet<String>();
    private static final Map<String, Bitmap> IMG_CACHE_INDEX = new HashMap<String, Bitmap>();
    /**
     * getBitmap evicts before it may insert. A list already at 20 keys drops to 19 and returns to
     * 20 after the new key goes in.
     */
    private static int CACHE_SIZE = 20;

    static {
        OPTIONS_GET_SIZE.inJustDecodeBounds = true;
        Thread thread = new Thread() {
            {
                // As a daemon, this thread does not keep the process alive once other threads end.
                this.setDaemon(true);
            }

            public void run() {
                // Each pass waits while the queue is empty, then takes the head entry, forgets its
                // key and decodes the file at the requested size.
                while (true) {
                    synchronized (ImageUtil.TASK_QUEUE) {
                        if (ImageUtil.TASK_QUEUE.isEmpty()) {
                            try {
                                // wait releases the queue monitor until another thread notifies on
                                // TASK_QUEUE. After an interrupt, the trace is printed and the
                                // loop carries on.
                                ImageUtil.TASK_QUEUE.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    ImageUtil.QueueEntry entry = (ImageUtil.QueueEntry) ImageUtil.TASK_QUEUE.poll();
                    // Built the same way as the keys in TASK_QUEUE_INDEX, so the matching index
                    // entry is removed.
                    String key = ImageUtil.createKey(entry.path, entry.width, entry.height);
                    ImageUtil.TASK_QUEUE_INDEX.remove(key);
                    ImageUtil.createBitmap(entry.path, entry.width, entry.height);
                }
            }
        };
        // Starts the first time ImageUtil is initialised, before any of its static methods run.
        thread.start();
    }

    public ImageUtil() {
    }

    /**
     * Returns the cached bitmap for path and size, or decodes one with createBitmap2, turns it
     * upright from its EXIF orientation and caches it under createKey's key. A null path gives
     * null. If memory runs out, the oldest entry is evicted and the file is decoded once more,
     * without rotation and without caching.
     */
    public static Bitmap getBitmap(String path, int reqwidth, int reqheight) {
        if (path == null) {
            return null;
        } else {
            Bitmap bitmap;
            try {
                // The list is non-empty here because its size is at least CACHE_SIZE, so removing
                // the tail cannot fail.
                if (CACHE_ENTRIES.size() >= CACHE_SIZE) {
                    destoryLast();
                }

                // A hit moves the key to the head. A bitmap that was recycled while cached counts
                // as a miss and is decoded again, replacing the map entry.
                bitmap = useBitmap(path, reqwidth, reqheight);
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                } else {

                    // Read before decoding, from the file's EXIF tag. It is 0 when the tag is
                    // absent or unreadable.
                    int degree = readPictureDegree(path);
                    bitmap = createBitmap2(path, reqwidth, reqheight);
                    if (bitmap == null) {
                        return null;
                    }

                    /**
                     * 把图片旋转为正的方向
                     */
                    bitmap = rotateToDegrees(bitmap, degree);
                    // For example, a.jpg requested at 300 by 200 gives the key a.jpg_300_200, so
                    // each size of the same file is cached separately.
                    String key = createKey(path, reqwidth, reqheight);
                    // The map and the list are updated together under LOCKED, so the key is never
                    // in one without the other.
                    synchronized (LOCKED) {
                        IMG_CACHE_INDEX.put(key, bitmap);
                        CACHE_ENTRIES.addFirst(key);
                        return bitmap;
                    }
                }
            } catch (OutOfMemoryError e) {
                // Frees the oldest cached bitmap, then tries the decode once more. The result is
                // returned unrotated and is not cached.
                destoryLast();
                bitmap = createBitmap2(path, reqwidth, reqheight);
                return bitmap;
            }
        }
    }


    /**
     * Reads only the image header to get its pixel dimensions. If the header cannot be decoded,
     * BitmapFactory reports -1 for both sides, so the Size is -1 by -1 rather than ZERO_SIZE.
     */
    public static ImageUtil.Size getBitMapSize(String path) {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream in = null;

            Size size;
            try {
                in = new FileInputStream(file);
                BitmapFactory.decodeStream(in, null, OPTIONS_GET_SIZE);
                return new ImageUtil.Size(OPTIONS_GET_SIZE.outWidth, OPTIONS_GET_SIZE.outHeight);
            } catch (FileNotFoundException e) {
                // An unopenable file maps to the shared sentinel that createBitmap and
                // createBitmap2 check for.
                size = ZERO_SIZE;
                return size;
            } finally {
                // Runs on every path, including the early returns above it.
                closeInputStream(in);
            }
        } else {
            return ZERO_SIZE;
        }
    }

    /**
     * Looks up the cache under LOCKED and, on a hit, marks the key most recently used.
     */
    private static Bitmap useBitmap(String path, int reqwidth, int reqheight) {
        String key = createKey(path, reqwidth, reqheight);
        synchronized (LOCKED) {
            Bitmap bitmap = IMG_CACHE_INDEX.get(key);
            // remove is true only when the key was in the list. Only then is it re-added at the
            // head, so a key held by the map alone never enters the list.
            if (bitmap != null && CACHE_ENTRIES.remove(key)) {
                CACHE_ENTRIES.addFirst(key);
            }

            return bitmap;
        }
    }

    /**
     * Evicts the least recently used key and recycles its bitmap. Any caller still holding that
     * bitmap is left with a recycled one.
     */
    private static void destoryLast() {
        synchronized (LOCKED) {
            String key = CACHE_ENTRIES.removeLast();
            // An empty key, which createKey returns for an empty path, is dropped from the list
            // without touching the map.
            if (key.length() > 0) {
                Bitmap bitmap = IMG_CACHE_INDEX.remove(key);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        }
    }

    private static String createKey(String path, int reqwidth, int reqheight) {
        return path != null && path.length() != 0 ? path + "_" + reqwidth + "_" + reqheight : "";
    }

    /**
     * Decodes at a reduced resolution, with the sample size taken from the larger of the two side
     * ratios. For example, 4000 by 3000 requested at 1000 by 1000 gives max(4, 3) = 4, so the
     * result is 1000 by 750. A ratio below 1 is treated by the decoder as 1.
     */
    private static Bitmap createBitmap(String path, int reqwidth, int reqheight) {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream in = null;

            Bitmap result;
            try {
                in = new FileInputStream(file);
                ImageUtil.Size size = getBitMapSize(path);
                // Compares by identity, so it is false only when the probe returned ZERO_SIZE
                // itself, meaning a missing or unopenable file.
                if (!size.equals(ZERO_SIZE)) {
                    int sampleSize = Math.max(size.getWidth() / reqwidth, size.getHeight() / reqheight);
                    Bitmap bitmap;
                    synchronized (OPTIONS_DECODE) {
                        OPTIONS_DECODE.inSampleSize = sampleSize;
                        bitmap = BitmapFactory.decodeStream(in, null, OPTIONS_DECODE);
                    }

                    result = bitmap;
                    return result;
                }

                result = null;
                return result;
            } catch (FileNotFoundException e) {
                Logger.V(TAG, "createBitmap==" + e.toString());
                result = null;
            } finally {
                closeInputStream(in);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Like createBitmap but uses the smaller ratio, so the result is at least as large as
     * requested. For example, 4000 by 3000 at 1000 by 1000 gives min(4, 3) = 3, which the decoder
     * rounds down to a power of two, 2, yielding 2000 by 1500.
     */
    public static Bitmap createBitmap2(String path, int reqwidth, int reqheight) {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream in = null;

            Bitmap result;
            try {
                in = new FileInputStream(file);
                ImageUtil.Size size = getBitMapSize(path);
                if (!size.equals(ZERO_SIZE)) {
                    int sampleSize = Math.min(size.getWidth() / reqwidth, size.getHeight() / reqheight);
                    Bitmap bitmap;
                    synchronized (OPTIONS_DECODE) {
                        OPTIONS_DECODE.inSampleSize = sampleSize;
                        try {
                            bitmap = BitmapFactory.decodeStream(in, null, OPTIONS_DECODE);
                        } catch (OutOfMemoryError e) {
                            // On out of memory, evicts the oldest cache entry and retries the
                            // decode once with the same options.
                            destoryLast();
                            bitmap = BitmapFactory.decodeStream(in, null, OPTIONS_DECODE);
                        }
                    }

                    result = bitmap;
                    return result;
                }

                result = null;
                return result;
            } catch (FileNotFoundException e) {
                Logger.V(TAG, "createBitmap==" + e.toString());
                result = null;
            } finally {
                closeInputStream(in);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Ignores null so it can run in finally blocks where the stream may never have been opened. A
     * close failure is only logged.
     */
    private static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                Logger.V(TAG, "closeInputStream==" + e.toString());
            }
        }

    }

    /**
     * Re-encodes as JPEG at lower quality until the output is at most 300 KB, recycles the input
     * and decodes the bytes back into a new bitmap. Callers must not use the argument afterwards.
     */
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options;
        // Uses integer kilobytes, so 307199 bytes counts as 299 and passes. Each check looks at
        // the encoding before options drops, so the re-encodes run at 100, then 90, then 80, and
        // so on.
        for (options = 100; baos.toByteArray().length / 1024 > 300; options -= 10) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        image.recycle();
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Decodes with a sample size chosen so the longer side comes near 600 pixels, then shrinks the
     * result with compressImage. For example, 3000 by 2000 gives 3000 / 600 = 5, which the decoder
     * rounds down to 4. A square image matches neither branch and decodes at full size.
     */
    private static Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // First pass only fills outWidth and outHeight. The flag is cleared so the second
        // decodeFile returns pixels.
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        float hh = 600.0F;
        float ww = 600.0F;
        int be = 1;
        if (newOpts.outWidth > newOpts.outHeight && (float) newOpts.outWidth > ww) {
            be = (int) ((float) newOpts.outWidth / ww);
        } else if (newOpts.outWidth < newOpts.outHeight && (float) newOpts.outHeight > hh) {
            be = (int) ((float) newOpts.outHeight / hh);
        }

        // Guards against a sample size of 0 when the cast truncates, or when the bounds pass
        // failed and reported -1.
        if (be <= 0) {
            be = 1;
        }

        newOpts.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);
    }

    /**
     * Loads the file through ImageLoader bounded to 600 by 600, turns it upright from EXIF and
     * writes it to targetFile at quality 80. The format, JPEG or PNG, is chosen from the source's
     * leading bytes. Returns false for an unreadable or missing file or on any exception.
     */
    public static boolean getSmallerImage(String srcPath, File targetFile) {
        File sPath = new File(srcPath);
        if (!sPath.canRead()) {
            return false;
        } else {
            if (sPath.exists()) {
                try {
                    int degree = readPictureDegree(srcPath);
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(FileUtil.urlFromPath(sPath.getAbsolutePath()), new ImageSize(600, 600));
                    Bitmap rotateBitmap = rotaingImageView(degree, bitmap);
                    // With rotation 0, createBitmap may hand back the same object. The source is
                    // recycled only when a separate rotated bitmap exists.
                    if (bitmap != rotateBitmap) {
                        bitmap.recycle();
                        System.gc();
                    }

                    // Returns false if the file already exists. The stream opened next truncates
                    // it either way.
                    targetFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    Bitmap.CompressFormat format = getImageTypeByFilePath(srcPath);
                    // Quality 80 affects JPEG only. PNG output is lossless and ignores it.
                    rotateBitmap.compress(format, 80, fos);
                    fos.flush();
                    fos.close();
                    rotateBitmap.recycle();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }
    }


    /**
     * Loads the file bounded to 900 by 900 and narrows it to at most 80% of the screen width,
     * keeping the aspect ratio. For example, with a 1080-pixel screen the limit is 864, so 900 by
     * 600 becomes 864 by 576. Returns null for an unreadable or missing file or on exception.
     */
    public static Bitmap createSpannableBitmap(Context context, String srcPath) {
        File sPath = new File(srcPath);
        if (!sPath.canRead()) {
            return null;
        } else {
            if (sPath.exists()) {
                try {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(FileUtil.urlFromPath(sPath.getAbsolutePath()), new ImageSize(900, 900));
                    int maxWidth = (int) (ScreenUtil.getScreenWidth(context) * 0.8);

                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    w = Math.min(w, maxWidth);
                    if (w != bitmap.getWidth()) {
                        float scaleHeight = (float) w / bitmap.getWidth();
                        h = (int) ((float) h * scaleHeight);
                    }

                    // filter false scales without smoothing. When the size is unchanged the
                    // platform can return the same bitmap, which is why the source is recycled
                    // only when it differs.
                    Bitmap target = Bitmap.createScaledBitmap(bitmap, w, h, false);
                    if (target != bitmap) {
                        bitmap.recycle();
                    }

                    return target;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * Decodes the whole file at full size, then rotates it upright from its EXIF orientation. The
     * unrotated bitmap is not recycled.
     */
    public Bitmap convertRotateBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degree = readPictureDegree(path);
        bitmap = rotaingImageView(degree, bitmap);
        return bitmap;
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. Every other value, including
     * the default 1 used when the tag is absent, and any read failure give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with smoothing. The input is left for the
     * caller to recycle.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Gets the source through the getBitmap cache, scales it so the shorter side equals r, then
     * crops the centred r by r square. For example, 400 by 300 with r = 150 scales to 200 by 150
     * and crops from x = 25, y = 0. If either side is already r or less, the source is returned
     * uncropped.
     */
    public static Bitmap centerSquareScaleBitmap(String path, int thumbSize1, int thumbSizw2, int r) {
        Bitmap source = getBitmap(path, thumbSize1, thumbSizw2);
        if (source == null) {
            return null;
        } else if (r <= 0) {
            return null;
        } else {
            int w = source.getWidth();
            int h = source.getHeight();
            Bitmap target = source;
            if (w > r && h > r) {
                int tw;
                int th;
                Bitmap scaled;
                // scale so that the shorter side becomes r
                if (w > h) {
                    // Integer arithmetic: multiplying before dividing keeps precision, so 400 *
                    // 150 / 300 gives exactly 200.
                    tw = w * r / h;
                    th = r;
                } else {
                    tw = r;
                    th = h * r / w;
                }

                try {
                    scaled = Bitmap.createScaledBitmap(source, tw, th, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                int x = (tw - r) / 2;
                int y = (th - r) / 2;

                try {
                    target = Bitmap.createBitmap(scaled, x, y, r, r);
                    // Only the intermediate scaled bitmap is recycled. The source belongs to the
                    // getBitmap cache and must stay usable there.
                    if (scaled != null && scaled != source && scaled != target) {
                        scaled.recycle();
                        Logger.I(TAG, "回收了");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return target;
        }
    }

    /**
     * Crops the centred r by r square from the file decoded at r by r, without scaling first. For
     * example, a 500 by 400 decode with r = 300 crops from x = 100, y = 50. If either side is
     * smaller than r, createBitmap throws, the error is printed and the source is returned.
     */
    public static Bitmap centerSquareScaleBitmap(String path, int r) {
        Bitmap source = getBitmap(path, r, r);
        if (source == null) {
            return null;
        } else if (r <= 0) {
            return null;
        } else {
            int w = source.getWidth();
            int h = source.getHeight();
            Bitmap target = source;
            int x = (w - r) / 2;
            int y = (h - r) / 2;

            try {
                target = Bitmap.createBitmap(source, x, y, r, r);
                // The source is also the bitmap getBitmap cached, so a later getBitmap for the
                // same key finds it recycled and decodes the file again.
                if (source != null && source != target) {
                    source.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return target;
        }
    }

    /**
     * Returns the file's EXIF Model tag, or null when the tag is absent or reading fails.
     */
    public String getBitmapAngle(String path) {
        String modelName = null;

        try {
            ExifInterface exif = new ExifInterface(path);
            modelName = exif.getAttribute("Model");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelName;
    }

    /**
     * Scales the bitmap to width pixel, keeping the aspect ratio, and returns it as JPEG bytes at
     * quality 100. For example, 1200 by 800 with pixel 600 becomes 600 by 400. Returns null for a
     * null bitmap.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int pixel) {
        if (pixel <= 0) {
            pixel = THUMB_SIZE;
        }

        if (bmp == null) {
            return null;
        } else {
            int bmpHeight = bmp.getHeight();
            int bmpWidth = bmp.getWidth();
            System.gc();
            // Converts bytes to megabytes. When the heap can grow by less than 5 MB past what it
            // already holds, the target falls back to THUMB_SIZE.
            float maxMem = (float) ((double) Runtime.getRuntime().maxMemory() * 1.0D / 1048576.0D);
            float totalMem = (float) ((double) Runtime.getRuntime().totalMemory() * 1.0D / 1048576.0D);
            float surplusMen = maxMem - totalMem;
            if (surplusMen < 5.0F) {
                pixel = THUMB_SIZE;
            }

            int targetWidth = pixel;
            // Multiplies before dividing so integer division keeps the ratio. A zero-width bitmap
            // would divide by zero.
            int targetHeight = bmpHeight * pixel / bmpWidth;
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // When the target width equals the current width, scaling can return the same object,
            // and then nothing is recycled even if needRecycle is set.
            if (needRecycle && !bmp.equals(scaled)) {
                scaled.recycle();
                bmp.recycle();
            }

            byte[] result = output.toByteArray();

            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }


    /**
     * Works like bmpToByteArray, but lowers JPEG quality in steps of 10 until the bytes fit in
     * maxKB kilobytes. It decides on low memory from free heap rather than growth headroom.
     */
    public static byte[] bmpToByteArrayLimitSize(Bitmap bmp, boolean needRecycle, int pixel, int maxKB) {
        if (pixel <= 0) {
            pixel = THUMB_SIZE;
        }

        if (bmp == null) {
            return null;
        } else {
            int bmpHeight = bmp.getHeight();
            int bmpWidth = bmp.getWidth();
            System.gc();
            float freeMem = (float) ((double) Runtime.getRuntime().freeMemory() * 1.0D / 1048576.0D);
            if (freeMem < 5.0F) {
                pixel = THUMB_SIZE;
            }

            int targetWidth = pixel;
            int targetHeight = bmpHeight * pixel / bmpWidth;
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int options = 100;
            scaled.compress(Bitmap.CompressFormat.JPEG, options, output);

            // For example, maxKB 100 allows up to 102400 bytes. Encodings at 100, 90, 80 and so on
            // are tried until one fits.
            while (output.toByteArray().length > maxKB * 1024) {
                output.reset();
                options -= 10;
                scaled.compress(Bitmap.CompressFormat.JPEG, options, output);
            }

            if (needRecycle && !bmp.equals(scaled)) {
                scaled.recycle();
                bmp.recycle();
            }

            byte[] result = output.toByteArray();

            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }


    public static void drawableToFile(Drawable drawable, String destPath) {
        drawableToFile(drawable, new File(destPath));
    }

    /**
     * Drawable转File
     */
    public static void drawableToFile(Drawable drawable, File bitmapFile) {
        // An existing file is left untouched; the call only logs and returns.
        if (bitmapFile.exists()) {
            Logger.E(TAG, "文件已存在");
            return;
        }
        // Renders the drawable into a new bitmap, which the finally block recycles once it is
        // written.
        Bitmap bitmap = drawableToBitmap(drawable);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(bitmapFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bitmap != null) {
                    bitmap.recycle();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Drawable转Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Sizes the bitmap from the drawable's intrinsic size and uses the cheaper RGB_565 only
        // for opaque drawables, keeping alpha otherwise. A drawable with no intrinsic size reports
        // -1, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or draw would paint at the drawable's previous size and
        // position.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Reads the MediaStore DATA column for a content Uri. When the query returns no cursor, no row
     * or no such column, the Uri's path is used as is.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String ret = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // moveToFirst is false for an empty result, and a missing column gives -1. Either
            // leaves ret null, so the Uri path is used instead.
            ret = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
        }
        if (ret == null) {
            ret = uri.getPath();
        }
        return ret;
    }

    /**
     * Reads the first four bytes of the file as hex and picks PNG when they contain 89504E47.
     * Everything else, including a read failure, falls back to JPEG. A file shorter than four
     * bytes leaves the unread bytes as zero.
     */
    public static Bitmap.CompressFormat getImageTypeByFilePath(String path) {
        byte[] b = new byte[4];
        try {
            FileInputStream in = new FileInputStream(path);
            in.read(b, 0, b.length);
            in.close();
            String bytesToHexString = bytesToHexString(b);
            bytesToHexString = bytesToHexString.toUpperCase();
            if (bytesToHexString.contains("FFD8FF")) {
                return Bitmap.CompressFormat.JPEG;
            } else if (bytesToHexString.contains("89504E47")) {
                return Bitmap.CompressFormat.PNG;
            } else {
                return Bitmap.CompressFormat.JPEG;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Turns bytes into two lowercase hex digits each, so {0x0A, 0xFF} becomes 0aff. Returns null
     * for null or empty input. Callers compare in upper case.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a negative byte such as -1 into 255 before it is formatted.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * Decodes a raw resource as RGB_565, which uses half the memory per pixel of ARGB_8888 but
     * drops alpha. Returns null if opening or decoding throws.
     */
    public static BitmapDrawable openBigDrawable(Context context, int id) {
        BitmapDrawable bitmapDrawable = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            InputStream is = context.getResources().openRawResource(id);
            Bitmap b = BitmapFactory.decodeStream(is, null, options);
            is.close();
            bitmapDrawable = new BitmapDrawable(context.getResources(), b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapDrawable;
    }

    /**
     * Loads the file at its full size through ImageLoader. Returns null when the path fails the
     * FileUtil check, is not a regular file, or loading throws.
     */
    public static BitmapDrawable openBigDrawableByPath(Context context, String path) {
        BitmapDrawable bitmapDrawable = null;

        try {
            if (FileUtil.checkFile(path) && new File(path).isFile()) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(FileUtil.urlFromPath(path));
                bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapDrawable;
    }

    /**
     * Looks for template_cover_<path>.png in the asset image folder and copies it from the images/
     * asset folder on first use. The File is returned even if the copy failed, so callers should
     * check that it exists.
     */
    public static File getLocalCover(Context context, String path) {
        File file = new File(DJFileUtil.getAssetImageFolder(), "template_cover_" + path + ".png");
        if (!file.exists()) {
            AssetCopyer copyer = new AssetCopyer(context);

            try {
                copyer.copyFile("images/" + file.getName(), file.getParentFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }


    /**
     * Draws the caller's text when a settings map is given and the preset time and date overlay
     * otherwise. The same file is overwritten and returned.
     */
    public static File createWaterMask(File file, Context content, HashMap waterMark) {
        if (waterMark != null) {
            file = createCustomWaterMask(file, content, waterMark);
        } else {
            file = createPresetWaterMask(file, content);
        }

        return file;
    }

    /**
     * The map must hold str, fontColor and Double values x, y, width and fontSize. x, y and width
     * are fractions of the image size. For example, x 0.1, y 0.2 and width 0.5 on a 1000 by 800
     * image place the text at 100, 160 and wrap it at 500 pixels. fontSize is in pixels.
     */
    public static File createCustomWaterMask(File file, Context context, HashMap waterMark) {
        String text = (String) waterMark.get("str");
        String color = (String) waterMark.get("fontColor");
        float offsetx = (float) ((Double) waterMark.get("x")).doubleValue();
        float offsety = (float) ((Double) waterMark.get("y")).doubleValue();
        float width = (float) ((Double) waterMark.get("width")).doubleValue();
        float word_size = (float) ((Double) waterMark.get("fontSize")).doubleValue();
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        // Decoded at most around screen size through the getBitmap cache, so this bitmap is shared
        // with the cache.
        Bitmap src = getBitmap(file.getAbsolutePath(), screenWidth, screenHeight);
        int widthPx = (int) (width * (float) src.getWidth());
        int xPos = (int) (offsetx * (float) src.getWidth());
        int yPos = (int) (offsety * (float) src.getHeight());
        // Canvas needs a mutable bitmap, so the text is drawn on a copy and the cached source is
        // not changed.
        Bitmap dest = src.copy(src.getConfig(), true);
        Canvas cv = new Canvas(dest);
        TextPaint tp = new TextPaint();
        tp.setColor(Color.parseColor(color));
        tp.setStyle(Paint.Style.FILL);
        tp.setTextSize(word_size);
        // The layout wraps the text at widthPx, using normal alignment with no extra line spacing.
        StaticLayout textView = new StaticLayout(text, tp, widthPx, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        cv.save();
        // Moves the canvas origin so the layout, which always draws from 0,0, lands at xPos, yPos.
        // restore then undoes the move.
        cv.translate((float) xPos, (float) yPos);
        textView.draw(cv);
        cv.restore();
        // saveBitmapToJPG recycles dest after a successful write.
        saveBitmapToJPG(dest, new File(file.getAbsolutePath()));
        return file;
    }

    /**
     * Writes three text runs with drawTextToLeftTop: the current time with a vertical line beside
     * it, then the date, then the stored person name. Each step draws on a copy and recycles the
     * previous bitmap.
     */
    public static File createPresetWaterMask(File file, Context context) {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        Bitmap src = getBitmap(file.getAbsolutePath(), screenWidth, screenHeight);
        // Text sizes scale with the image. For example, 1000 by 800 gives 15 and 12, and the
        // smaller second size is 12 * 0.6 = 7.2.
        float word_size = (float) ((double) src.getWidth() * 0.015D);
        float word_size2 = (float) ((double) src.getHeight() * 0.015D);
        float seconde_word_size = (float) ((double) word_size2 * 0.6D);
        // drawLine is true only around the first call, so only the time gets the vertical line.
        drawLine = true;
        Bitmap bitmap1 = drawTextToLeftTop(context, src, TimeUtil.getNowTime(), word_size2, -1, word_size, word_size, false, true);
        drawLine = false;
        // src came from the getBitmap cache, so a later getBitmap for this file and size decodes
        // it again.
        src.recycle();
        // Keeps the text before the first space of TimeUtil.getTime() and replaces each '-' with
        // '.'.
        String time = TimeUtil.getTime().trim().split(" ")[0].replaceAll("-", ".");
        // The previous call normally leaves xContinue and yContinue non-zero. With isContinue
        // true, the date goes on the same baseline right after the time, and the computed
        // paddingTop is not used.
        Bitmap bitmap2 = drawTextToLeftTop(context, bitmap1, time, seconde_word_size, -1, word_size, (float) PhoneUtil.px2dip(context, (float) yContinue) + seconde_word_size, true, true);
        bitmap1.recycle();
        String userinfo = DJCacheUtil.read("personName");
        // isFirstline false keeps the continue state, so the name follows the date on that
        // baseline.
        Bitmap bitmap3 = drawTextToLeftTop(context, bitmap2, userinfo, seconde_word_size, -1, seconde_word_size, 0.0F, true, false);
        bitmap2.recycle();
        saveBitmapToJPG(bitmap3, new File(file.getAbsolutePath()));
        bitmap3.recycle();
        return file;
    }


    /**
     * Only paddingLeft is converted from dp to pixels; paddingTop is passed on unchanged.
     */
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap watermark, float paddingLeft, float paddingTop) {
        return createWaterMaskBitmap(src, watermark, (float) dp2px(context, paddingLeft), paddingTop);
    }

    /**
     * Draws src and then the watermark onto a new ARGB_8888 bitmap of src's size. Neither input is
     * recycled. A null src gives null.
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, float paddingLeft, float paddingTop) {
        if (src == null) {
            return null;
        } else {
            int width = src.getWidth();
            int height = src.getHeight();
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(src, 0.0F, 0.0F, null);
            canvas.drawBitmap(watermark, paddingLeft, paddingTop, null);
            canvas.save();
            canvas.restore();
            return newBitmap;
        }
    }


    /**
     * Right edge in pixels of the last run drawn by drawTextToLeftTop. A continued run starts
     * after it, plus its own left padding.
     */
    public static int xContinue = 0;
    /**
     * Baseline in pixels of the last run drawn, reused by continued runs.
     */
    public static int yContinue = 0;
    /**
     * Read by drawTextToBitmap on each call, so it must be set before the call that should draw
     * the line and cleared afterwards.
     */
    public static boolean drawLine = false;

    /**
     * Draws one text run on a copy of bitmap and updates the shared continue state. For example,
     * at density 2 with paddingLeft 15, the first line starts at x = 30 and xContinue becomes 30
     * plus the text width. Sizes and paddings are taken as dp.
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, float word_size, int color, float paddingLeft, float paddingTop, boolean isContinue, boolean isFirstline) {
        // A first line resets the shared state so it is placed from the top-left padding.
        if (isFirstline) {
            xContinue = 0;
            yContinue = 0;
        }

        Paint p = new Paint(1);
        p.setColor(color);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // Stroke and shadow grow with the text. For example, size 12 gives a 0.8 stroke and a
        // shadow radius of 3.8.
        float shadowRadius = word_size / 15.0F;
        p.setStrokeWidth(shadowRadius);
        p.setShadowLayer(shadowRadius + 3.0F, 0.0F, 0.0F, -7829368);
        p.setTextSize((float) dp2px(context, word_size));
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        int x;
        int y;
        // Both values must be non-zero to continue. Otherwise the run is placed from the paddings
        // as a fresh line.
        if (isContinue && xContinue != 0 && yContinue != 0) {
            x = xContinue + (int) ((float) dp2px(context, paddingLeft));
            y = yContinue;
        } else {
            x = (int) ((float) dp2px(context, paddingLeft));
            // The baseline sits one text height below the top padding, so the glyphs start at the
            // padding rather than above it.
            y = dp2px(context, paddingTop) + bounds.height();
        }

        // Advances the right edge by this run's padding and width. After a fresh line, where
        // xContinue was reset to 0, this equals x plus the width.
        xContinue = xContinue + (int) ((float) dp2px(context, paddingLeft)) + bounds.width();
        yContinue = y;
        return drawTextToBitmap(context, bitmap, text, p, bounds, x, y);
    }

    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint p, Rect bounds, int paddingLeft, int paddingTop) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        p.setDither(true);
        p.setFilterBitmap(true);
        // getConfig can return null for some bitmap formats, and copy needs a concrete config.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, (float) paddingLeft, (float) paddingTop, p);
        if (drawLine) {
            Path path = new Path();
            Paint paint = new Paint(1);
            paint.setColor(-1);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth((float) dp2px(context, 5.0F));
            paint.setShadowLayer((float) dp2px(context, 5.0F) + 3.0F, 0.0F, 0.0F, -7829368);
            path.moveTo((float) (paddingLeft - dp2px(context, 8.0F)), (float) (paddingTop - bounds.height() - dp2px(context, 3.0F)));
            path.lineTo((float) (paddingLeft - dp2px(context, 8.0F)), (float) (paddingTop + dp2px(context, 20.0F)));
            canvas.drawPath(path, paint);
        }

        return bitmap;
    }

    /**
     * Stretches to exactly in_w by in_h without keeping the aspect ratio. For example, 200 by 100
     * to 100 by 100 scales by 0.5 and 1.0. A zero target or a null bitmap returns src unchanged.
     */
    public static Bitmap scaleWithWH(Bitmap src, double in_w, double in_h) {
        if (in_w != 0.0D && in_h != 0.0D && src != null) {
            int width = src.getWidth();
            int height = src.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidht = (float) (in_w / (double) width);
            float scaleHeight = (float) (in_h / (double) height);
            matrix.postScale(scaleWidht, scaleHeight);
            Bitmap newBM = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
            return newBM;
        } else {
            return src;
        }
    }


    public static int dp2px(Context context, float dpValue) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        float density = metric.density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * Writes a JPEG at quality 100 and recycles the bitmap after a successful write. On
     * IOException the bitmap is not recycled.
     */
    public static void saveBitmapToJPG(Bitmap mBmp, File destFile) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
            mBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            mBmp.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same result as rotaingImageView with the arguments swapped: a new smoothed bitmap rotated by
     * degrees, with the input not recycled.
     */
    public static Bitmap rotateToDegrees(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Writes the bitmap as a JPEG at quality 60 into a fixed folder under the external storage
     * root, named by the current milliseconds. It then asks the media scanner to index the file.
     * Returns whether compress succeeded, and false on IOException.
     */
    public static boolean saveImageToGallery(Bitmap bmp, Context context) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ExampleCo";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, which is enough here because its parent is
            // the storage root.
            appDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            return isSuccess ? true : false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the image as Base64 of its JPEG bytes, or null for a blank path or any exception.
     * For a file whose EXIF says 90 or 270, getBitmap returns a rotated bitmap, so bmpToByteArray
     * rescales it to the original header width.
     */
    public static String imageToBase64(String imgPath) {
        if (StringUtil.isBlank(imgPath)) {
            return null;
        } else {
            try {
                String base64 = null;
                ImageUtil.Size size = getBitMapSize(imgPath);
                // Requesting the header size gives both ratios as 1, so the file is decoded at
                // full resolution, and the bitmap is shared with the cache.
                Bitmap bitmap = getBitmap(imgPath, size.getWidth(), size.getHeight());
                // needRecycle true recycles the cached bitmap too when scaling made a new one.
                byte[] bytes = bmpToByteArray(bitmap, true, size.getWidth());
                base64 = Base64Util.encode(bytes);
                return base64;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Saves the bitmap as a PNG in DCIM/<package name>. On API 29 and later it goes through a
     * MediaStore insert; earlier versions write the file directly and broadcast a media scan. Only
     * FileNotFoundException is caught, and the stream is flushed and closed in finally.
     */
    public static void saveImageToSystemPicture(Context context, Bitmap bitmap) {
        OutputStream fout = null;

        try {
            String name = "IMG_" + System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // These strings are the MediaStore column names for display name, MIME type and
                // relative path, the last of which exists from API 29.
                contentValues.put("_display_name", name);
                contentValues.put("mime_type", "image/png");
                contentValues.put("relative_path", Environment.DIRECTORY_DCIM + "/" + context.getPackageName());
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fout = resolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            } else {
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + context.getPackageName();
                File appDir = new File(dirPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                File imageFile = new File(dirPath, name + ".png");
                fout = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                Uri uri2 = Uri.fromFile(imageFile);
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri2));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Same save as saveImageToSystemPicture but returns the file. On API 29 and later its path is
     * read back from the inserted Uri's DATA column. IOException reaches the caller.
     */
    public static File saveImageandgetfile(Bitmap bitmap, Context context) throws IOException {
        String name = "" + System.currentTimeMillis();
        File imageFile;
        OutputStream fout;
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", name);
            contentValues.put("mime_type", "image/png");
            contentValues.put("relative_path", Environment.DIRECTORY_DCIM + "/" + context.getPackageName());
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fout = resolver.openOutputStream(uri);
            // The path is looked up right after the insert, before the bitmap is written.
            String realPath = getRealPathFromUri(context, uri);
            imageFile = new File(realPath);
        } else {
            String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + context.getPackageName();
            File appDir = new File(dirPath);
            if (!appDir.exists()) {
                appDir.mkdir();
            }

            imageFile = new File(dirPath, name + ".png");
            fout = new FileOutputStream(imageFile);
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
        fout.flush();
        fout.close();
        return imageFile;
    }


    /**
     * Gives the same orientation-to-degree mapping as readPictureDegree, with 0 for other values
     * or on failure.
     */
    public static int readPhotoDegree(String path) {
        int degree = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Any multiple of 360, including negative ones since -360 % 360 is 0, returns img itself.
     * Other angles give a new smoothed bitmap, and the input is recycled only when needRecycle is
     * set and a new object was made.
     */
    public static Bitmap rotateBitmap(Bitmap img, int orientationDegree, boolean needRecycle) {
        if (orientationDegree % 360 == 0)
            return img;

        int width = img.getWidth();
        int height = img.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        Bitmap newImg = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
        if (needRecycle && newImg != img) {
            img.recycle();
        }
        return newImg;
    }


    /**
     * Queries only the DATA column for the Uri and returns its first row. getColumnIndexOrThrow
     * throws when the column is absent, and the cursor is closed in every case.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes a JPEG at quality 100 and leaves the bitmap for the caller. The File is returned even
     * when writing failed.
     */
    public static File saveBitmapFile(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * A decode request for the daemon thread: the file path and the requested width and height.
     */
    static class QueueEntry {
        public String path;
        public int width;
        public int height;

        QueueEntry() {
        }
    }

    /**
     * Immutable pair of pixel dimensions. It has no equals override, so two Size objects compare
     * by identity.
     */
    public static class Size {
        private int width;
        private int height;

        /**
         * Package-private, so only code in this package creates instances.
         */
        Size(int width_, int height_) {
            this.width = width_;
            this.height = height_;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }
    }
}
