/*
 * Wraps the Universal Image Loader singleton behind static helpers. initImageLoader configures it
 * once, with a disk cache in the app's download picture folder, and every other method forwards to
 * that configured instance. Display and load calls that take no options share one lazily built
 * DisplayImageOptions from getDefaultOptions, which caches both in memory and on disk. The
 * cache-specific loaders build fresh options through getLoaderOption instead. initImageLoader has
 * to run before any display, load or clear call, because they all go to the library instance it
 * sets up.
 */
package com.cydetia.mobile.android.framework.component.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class ImageLoader {

    private static DisplayImageOptions defaultOptions = null;

    public static void initImageLoader() {

        // Decoding threads run at NORM_PRIORITY - 2, that is priority 3, below normal. Denying
        // multiple sizes keeps only one decoded size of each URI in the memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(DJUtil.application())
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()

                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCache(new UnlimitedDiscCache(FileUtil.getDownloadPictureFolder(), null, new Md5FileNameGenerator() {
                    @Override
                    public String generate(String imageUri) {
                        // the app version parameter is left out of the disk cache key
                        if (StringUtil.isNotEmpty(imageUri)) {
                            String version = "version=" + PhoneUtil.getAppVersion(DJUtil.application());
                            if (imageUri.contains(version)) {
                                imageUri = imageUri.replace(version, "");
                            }
                        }
                        // The parent generator MD5-hashes the possibly stripped URI to form the
                        // file name; a null or empty URI is passed on unchanged.
                        return super.generate(imageUri);
                    }
                }))

                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * @param url
     * @param view
     */
    public static void displayImage(String url, ImageView view) {
        ImageLoader.displayImage(url, view, null);
    }

    /**
     * @param url
     * @param view
     * @param listener
     */
    public static void displayImage(String url, ImageView view, ImageLoadingListener listener) {
        ImageLoader.displayImage(url, view, listener, null);
    }

    /**
     * @param url
     * @param view
     * @param listener
     * @param progressListener
     */
    public static void displayImage(String url, ImageView view, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // All three display overloads end here with the shared default options; a null listener or
        // progress listener just means no callbacks.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, getDefaultOptions(), listener, progressListener);
    }

    /**
     * @param url
     */
    public static void loadImageNoCache(String url) {

        Boolean isCacheOnMemory = false;
        Boolean isCacheOnDisk = isCacheOnMemory;

        // Both flags are false, so the image is fetched and decoded without being stored in memory
        // or on disk; the null target size leaves sizing to the library.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, null, getLoaderOption(0, isCacheOnMemory, isCacheOnDisk), null, null);
    }

    /**
     * @param url
     */
    public static void loadImageCacheInMemory(String url) {

        Boolean isCacheOnMemory = true;
        Boolean isCacheOnDisk = false;

        // Only the memory cache is filled; nothing is written to the disk cache.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, null, getLoaderOption(0, isCacheOnMemory, isCacheOnDisk), null, null);
    }

    /**
     * @param url
     * @param listener
     */
    public static void loadImageCacheInMemory(String url, ImageLoadingListener listener) {

        Boolean isCacheOnMemory = true;
        Boolean isCacheOnDisk = false;

        // Same as the one-argument version, except the listener receives the loaded bitmap or the
        // failure.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, null, getLoaderOption(0, isCacheOnMemory, isCacheOnDisk), listener, null);
    }

    /**
     * @param url
     * @param listener
     */
    public static void loadImage(String url, ImageLoadingListener listener) {
        // Uses the shared default options, so the result is cached in memory and on disk.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, null, getDefaultOptions(), listener, null);
    }

    /**
     * @param url
     * @param targetImageSize
     * @param options
     * @param listener
     * @param progressListener
     */
    public static void loadImage(String url, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Passes every argument through unchanged, for callers that need their own size or
        // options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, targetImageSize, options, listener, progressListener);
    }

    /**
     * @param uri
     * @return Bitmap
     */
    public static Bitmap loadImageSync(String uri) {
        return loadImageSync(uri, getDefaultOptions());
    }

    /**
     * @param uri
     * @param options
     * @return Bitmap
     */
    public static Bitmap loadImageSync(String uri, DisplayImageOptions options) {
        // Blocks the calling thread until the bitmap is decoded, so it should not run on the main
        // thread; it gives null when loading fails.
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(uri, options);
    }

    /**
     * @return File
     */
    public static File getCacheDirectory() {
        // With initImageLoader's configuration this is the download picture folder passed to
        // UnlimitedDiscCache.
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory();
    }

    public static void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    public static void clearDiskCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
    }

    public static void clearCache() {
        // Empties both caches, memory first and then disk.
        clearMemoryCache();
        clearDiskCache();
    }

    /**
     * @return defaultOptions
     */
    public static DisplayImageOptions getDefaultOptions() {
        // Built on the first call and reused afterward, so every call that takes default options
        // shares this one instance; 0 is passed for all three placeholder images.
        if (defaultOptions == null) {
            defaultOptions = getLoaderOption(0, true, true);
        }
        return defaultOptions;
    }

    /**
     * @param loading_image
     * @param empty_image
     * @param fail_image
     * @param isCacheOnMemory
     * @param isCacheOnDisk
     * @return DisplayImageOptions
     */
    public static DisplayImageOptions getLoaderOption(Integer loading_image, Integer empty_image, Integer fail_image, Boolean isCacheOnMemory, Boolean isCacheOnDisk) {
        // A new options object is built on every call. The Integer and Boolean arguments are
        // unboxed for the builder, so a null for any of them throws NullPointerException. RGB_565
        // uses two bytes per pixel, half of ARGB_8888.
        return new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(loading_image)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(empty_image)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(fail_image)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(isCacheOnMemory)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(isCacheOnDisk)
                // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * @param background_image
     * @param isCacheOnMemory
     * @param isCacheOnDisk
     * @return DisplayImageOptions
     */
    public static DisplayImageOptions getLoaderOption(Integer background_image, Boolean isCacheOnMemory, Boolean isCacheOnDisk) {
        // Uses one resource for the loading, empty-URI and failure states; for example,
        // getLoaderOption(id, true, false) shows id in all three cases and caches only in memory.
        return getLoaderOption(background_image, background_image, background_image, isCacheOnMemory, isCacheOnDisk);
    }
}
