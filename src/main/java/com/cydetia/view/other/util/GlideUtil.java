/*
 * Saves an image to the system picture store through ImageUtil.saveImageToSystemPicture and then
 * shows a success toast. Input that carries a "base64," marker is decoded in place. Any other
 * string is handed to Glide and saved once its bitmap arrives.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.drarenor.img.cloud.alibaba.R;

public class GlideUtil {

    /**
     * 下载图片
     *
     * @param context 上下文
     */
    public static void dowmImageToBitmap(final Context context, String imageUrl) {
        // The marker can sit anywhere in the string, so data URIs such as
        // "data:image/png;base64,..." take this synchronous branch.
        if (imageUrl.contains("base64,")) {
            // Adding 7, the length of "base64,", starts the substring just after the comma, so
            // "data:image/png;base64,AAAA" yields "AAAA".
            String substring = imageUrl.substring(imageUrl.indexOf("base64,") + 7);
            byte[] decode = Base64.decode(substring, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            ImageUtil.saveImageToSystemPicture(context, bitmap);
            ToastUtil.showMessage(context, R.string.text_save_success);
        } else {
            // Glide loads asynchronously, so this method returns before the image is saved. Only
            // onResourceReady saves and shows the toast, so a failed load does neither.
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ImageUtil.saveImageToSystemPicture(context, resource);
                            ToastUtil.showMessage(context, R.string.text_save_success);
                        }

                        // No view shows the bitmap, so there is nothing to release when the
                        // request is cleared.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }
}
