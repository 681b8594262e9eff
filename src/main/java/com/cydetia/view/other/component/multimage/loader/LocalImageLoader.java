/*
 * Loads local images into ImageViews through one shared loader that queues requests and runs them
 * on a fixed pool of three threads, newest requests first. loadImage checks the memory cache and
 * queues a request only on a miss. dispatch then hands queued requests to the pool. Each task
 * works out a sample size for the file and posts a Glide load to the main thread. It then messages
 * an ImageHandler, which removes the finished request and dispatches again until the queue is
 * empty. onDispath records whether this chain of dispatching is running.
 */
package com.cydetia.view.other.component.multimage.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.cydetia.view.other.component.multimage.util.DeviceUtil;
import com.cydetia.view.other.context.GlobalApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class LocalImageLoader {
    /**
     * Created when the class loads; getInstance returns this one object, so the cache, pool and
     * queues are shared by every caller.
     */
    private static LocalImageLoader mInstance = new LocalImageLoader();

    private LruCache<String, Bitmap> mMemoryCache = null;

    /**
     * Three fixed threads; dispatch treats the core size as the number of loads that may run at
     * once.
     */
    private ThreadPoolExecutor mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);

    /**
     * Requests waiting to load, oldest first; dispatch starts from the tail.
     */
    private ArrayList<ImageRequest> mImagesList = new ArrayList<ImageRequest>();

    /**
     * Requests whose task has begun decoding. execute checks it so a running request is not
     * submitted twice.
     */
    private ArrayList<ImageRequest> mOnLoadingList = new ArrayList<ImageRequest>();

    /**
     * True from the first dispatch until the waiting queue empties. addImageRequest calls dispatch
     * only while it is false; later batches are started by removeImageRequest.
     */
    private boolean onDispath = false;

    private LocalImageLoader() {
        // LruCache通过构造函数传入缓存值，以kb为单位。
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大可用内存值的1/4作为缓存的大小。
        int cacheSize = maxMemory / 4;
        // The budget and entry sizes are both in kilobytes. A 256 MB heap limit gives a 65536 KB
        // cache, and a 1000x1000 bitmap with 4000 row bytes counts as 3906 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static LocalImageLoader getInstance() {
        return mInstance;
    }

    public void loadImage(String path, Point size, ImageView imageView) {
        // A cache hit ends here without queuing a load.
        Bitmap bmp = getBitmapFromMemCache(path);
        if (bmp == null) {
            final ImageRequest request = new ImageRequest(path, size, imageView);
            addImageRequest(request);
        }
    }

    /**
     * 要显示在GridView中的item的顺序和imagerequest加入arrylist的顺序相反。这样知识保证能显示出需要的图片
     */
    private void addImageRequest(ImageRequest request) {
        if (request == null || TextUtils.isEmpty(request.getPath())) {
            return;
        }
        // Removing an equal request before adding moves it to the tail, so a path requested again
        // is served next instead of being queued twice.
        mImagesList.remove(request);
        mImagesList.add(request);
        if (!onDispath) { // 线程池没有启动;
            dispatch();
        }
    }

    /**
     * 从队列中删除加载完毕了的io的处理
     */
    private void removeImageRequest(ImageRequest request) {
        if (request == null || TextUtils.isEmpty(request.getPath())) {
            return;
        }
        mImagesList.remove(request);// 这里删除也佷重要，不然，那个imagelist一直在增加。
        // Each finished load pulls in more work while any remains. When the queue is empty the
        // flag is cleared, so the next addImageRequest restarts dispatching.
        if (mImagesList.size() > 0) {
            dispatch();
        } else {
            onDispath = false;
        }

    }

    /**
     * 启动加载图片的方法
     */
    private void dispatch() {
        onDispath = true;
        // All slots are busy; the handler of the next finishing load will call dispatch again.
        if (mThreadPool.getActiveCount() >= mThreadPool.getCorePoolSize()) {
            return;
        }
        // Example: with one active thread, two slots are free. A queue of five starts indices 4
        // and 3, the two newest, while a queue of one starts its only request.
        int needAddThreadCount = mThreadPool.getCorePoolSize() - mThreadPool.getActiveCount();
        if (mImagesList.size() < needAddThreadCount) {
            // 当等待加载的list数量小于3的时候，是需要添加的线程数量大于list的数量
            for (ImageRequest Request : mImagesList) {
                execute(Request);
            }
        } else {
            // 当等待加载的list数量大于3的时候，添加3个线程去加载就可以了，list.size()==3
            for (int k = mImagesList.size() - 1; k >= mImagesList.size() - needAddThreadCount; k--) {
                final ImageRequest request = mImagesList.get(k);
                execute(request);
            }
        }
    }
    
    private void execute(final ImageRequest request) {
        if (mOnLoadingList.contains(request)) {
            return;
        }
        // The no-argument Handler constructor binds to the calling thread's looper, so
        // removeImageRequest later runs on that thread, not on a pool thread.
        final ImageHandler handler = new ImageHandler(this, request);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mOnLoadingList.add(request);
                Point size = request.getSize();
                // A missing or zero target size falls back to the device size, which also keeps
                // computeScale from dividing by zero.
                if (size == null || size.x == 0 || size.y == 0) {
                    size = DeviceUtil.getDeviceSize(GlobalApplication.getContext());
                }
                decodeThumbBitmapForFile(request.getPath(), size.x, size.y, false,
                        request.getImageView());
                mOnLoadingList.remove(request);
                // Signals completion; the handler removes the request and starts further loads.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 加入到内存中去
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            synchronized (mMemoryCache) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * 这个从内存中加载，
     */
    private Bitmap getBitmapFromMemCache(String key) {
        // On a hit the entry is removed, put back and returned; a miss returns null.
        synchronized (mMemoryCache) {
            Bitmap bmp = mMemoryCache.get(key);
            if (bmp != null) {
                mMemoryCache.remove(key);
                mMemoryCache.put(key, bmp);
                return bmp;
            }
            return null;
        }
    }

    private static class ImageHandler extends Handler {

        /**
         * Weak references let the loader and request be collected while a completion message is
         * pending; handleMessage does nothing if either is gone.
         */
        private final WeakReference<LocalImageLoader> mActivity;

        private final WeakReference<ImageRequest> mRequest;

        public ImageHandler(LocalImageLoader activity, ImageRequest request) {
            mActivity = new WeakReference<LocalImageLoader>(activity);
            mRequest = new WeakReference<ImageRequest>(request);
        }

        @Override
        public void handleMessage(Message msg) {
            final ImageRequest request = mRequest.get();
            if (request != null) {
                LocalImageLoader activity = mActivity.get();
                if (activity != null) {
                    activity.removeImageRequest(request);
                }
            }

        }
    }

    /**
     * 图片加载结束回调
     */
    public interface ImageCallBack {
        public void onImageLoader(Uri uri, String path);
    }

    /**
     * 计算采样参数后通过Glide将本地图片加载到ImageView中
     */
    private void decodeThumbBitmapForFile(String path, int width, int height, boolean thumbnail,
            ImageView image) {
        File f = new File(path);

        if (!f.exists()) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass with inJustDecodeBounds fills only outWidth and outHeight, which
        // computeScale reads.
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = computeScale(opts, width, height);
        if (!thumbnail) {
            // For full images the sample size grows further: a scale of 2 becomes 2 + 1 + 2 = 5.
            opts.inSampleSize += opts.inSampleSize / 2 + 2;
        }
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        final Uri uri = Uri.fromFile(f);
        final ImageView target = image;
        // Glide's into must run on the main thread, so the load is posted to the main looper from
        // the pool thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(GlobalApplication.getContext()).load(uri).into(target);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 计算采样率，使采样后的像素数不超过目标宽高乘积的两倍
     */
    private int computeScale(BitmapFactory.Options options, int width, int height) {
        int initialScale = 1;
        int minWidth = width;
        int minHeight = height;
        int maxWidth = options.outWidth;
        int maxHeight = options.outHeight;
        // Images whose width and height both fit the target keep a scale of 1.
        if (maxHeight > minHeight || maxWidth > minWidth) {
            int minScale = Math.round((float) maxHeight / minHeight);
            int maxScale = Math.round((float) maxWidth / minWidth);
            // Keeps the smaller of the two rounded ratios; the loop below then raises it until the
            // sampled pixel count is within twice the target's. Example: a 4000x3000 image for a
            // 1080x1920 target gives ratios 2 (height) and 4 (width), so 2 is kept. Since
            // 12,000,000 / 4 = 3,000,000 is within 2 x 1080 x 1920 = 4,147,200, the result is 2.
            if (minScale >= maxScale) {
                initialScale = maxScale;
            } else {
                initialScale = minScale;
            }
            float sourceSize = maxWidth * maxHeight;
            float expectedSize = minWidth * minHeight * 2;
            while (sourceSize / (initialScale * initialScale) > expectedSize) {
                initialScale += 1;
            }
        }
        return initialScale;
    }
}
