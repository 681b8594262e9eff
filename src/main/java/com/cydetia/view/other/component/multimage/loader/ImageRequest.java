/*
 * Holds one local image load, made of a file path, a target size and the ImageView to fill, and
 * defines equality so the same path bound to the same view counts as one request.
 */
package com.cydetia.view.other.component.multimage.loader;

import android.graphics.Point;
import android.widget.ImageView;

/**
 * 一次本地图片加载请求：同一路径加载到同一控件视为同一请求
 */
public class ImageRequest {

    private String path;
    private Point size;
    private ImageView imageView;

    public ImageRequest(String path, Point size, ImageView imageView) {
        this.path = path;
        this.size = size;
        this.imageView = imageView;
    }

    public String getPath() {
        return path;
    }

    public Point getSize() {
        return size;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest other = (ImageRequest) o;
        // The view is compared by identity and size is ignored, so requests differing only in size
        // are equal; hashing by path alone stays consistent with this.
        return imageView == other.imageView && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
