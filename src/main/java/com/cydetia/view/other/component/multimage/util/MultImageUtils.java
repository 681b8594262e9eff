/*
 * Keeps only the paths whose file exists, checking them on a background AsyncTask and delivering
 * the result to a listener on the main thread; no image data is changed.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择util
 */
public class MultImageUtils {

    /**
     * 过滤出存在的图片路径
     * @param pathList 图片路径集合
     * @param compressListener 完成监听器
     */
    public static void compressImage(final ArrayList<String> pathList,final CompressListener compressListener) {
        // Null or empty input calls the listener at once, on the caller's thread, with null rather
        // than an empty list.
        if (pathList == null || pathList.size() <= 0) {
            if (compressListener != null) {
                compressListener.onCompressFinish(null);
            }
            return;
        }
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                ArrayList<String> result = new ArrayList<>();
                // Order is kept and missing files are dropped: ["/a.jpg", "/gone.jpg"] with only
                // the first on disk gives ["/a.jpg"].
                for (String path : pathList) {
                    File img = new File(path);
                    if (!img.exists()) {
                        continue;
                    }

                    result.add(path);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<String> strings) {
                if (compressListener != null) {
                    compressListener.onCompressFinish(strings);
                }
            }
        }.execute();
    }

    public interface CompressListener {
        void onCompressFinish(ArrayList<String> paths);
    }
}
