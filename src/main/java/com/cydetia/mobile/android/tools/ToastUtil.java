/*
 * Shows short messages as Android toasts: plain text toasts built with Toast.makeText, a centered
 * image-plus-text toast inflated from a layout, and a centered text toast with a rounded dark
 * background. The image toast is one shared static Toast that is reused and reconfigured on every
 * call, while the other paths create a new Toast each time.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.framework.R;

/**
 * 封装吐丝
 */
public class ToastUtil {

    public static void showMessage(Context aContext, String message) {
        showMessage(aContext, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context aContext, String message, int what) {
        getToast(aContext, message, what).show();
    }

    /**
     * resId is looked up as a string resource on the given context before the toast is built.
     */
    public static void showMessage(Context aContext, int resId, int what) {
        getToast(aContext, aContext.getString(resId), what).show();
    }

    public static void showMessage(Context aContext, int resId) {
        getToast(aContext, aContext.getString(resId), Toast.LENGTH_SHORT).show();
    }

    private static Toast getToast(Context aContext, String message, int what) {
        Toast t = Toast.makeText(aContext, message, what);
        return t;
    }

    /**
     * Created lazily by getImageToast with the context of the first call and then kept, so later
     * calls reuse that instance and its original context.
     */
    private static Toast imageToast;

    protected synchronized static Toast getImageToast(Context context) {
        if (imageToast == null) {
            imageToast = new Toast(context);
        }
        return imageToast;
    }

    public static void showImageToast(Context context, String message, int drawableId, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent means the root layout params from the XML are not applied; the toast gets
        // the view as-is.
        View customLayout = inflater.inflate(R.layout.fr_toast_image, null);
        ImageView toastSuccessImage = (ImageView) customLayout.findViewById(R.id.Ivtoast_success_image);
        TextView toastMessage = (TextView) customLayout.findViewById(R.id.Tvtoast_message);

        toastSuccessImage.setImageResource(drawableId);
        toastMessage.setText(message);
        // Gravity, duration and view are reset on every call because the shared Toast still holds
        // whatever the previous call set.
        imageToast = getImageToast(context);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        imageToast.setDuration(duration);
        imageToast.setView(customLayout);
        imageToast.show();
    }
    
    /**
     * 屏幕中心显示吐丝
     * @param context
     * @param content
     */
    public static void showCenterToast(Context context, String content) {
		// Unlike the image toast, a fresh Toast and TextView are made on every call, and no
		// duration is set here.
		Toast toast = new Toast(context);
		TextView text = new TextView(context);
		text.setBackgroundResource(R.drawable.bg_radius_dark);
		text.setTextColor(Color.WHITE);
		text.setPadding(30, 30, 30, 30);
		text.setText(content);
		// Alpha runs from 0 to 255, so 200 leaves the background about 78% opaque.
		text.getBackground().setAlpha(200);
		toast.setView(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
