/*
 * After a screenshot, shows a small popup at the right edge of the page with a thumbnail of the
 * image file and a feedback label. Tapping it opens the app's web container, named by class, on
 * the feedback page. One popup is held statically, so each call replaces the previous one, and all
 * view work is posted to the UI thread.
 */
package com.cydetia.mobile.android.tools.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.framework.R;

/**
 * 截屏后在页面右侧弹出截图缩略图与"反馈"按钮，点击打开意见反馈页（附带截图）
 */
public class FeedbackPopupWindowUtil {

    /**
     * 意见反馈页所在的页面（应用的网页容器）及页面地址
     */
    private static final String WEB_ACTIVITY = "com.cydetia.view.other.component.webview.ui.WebActivity";
    private static final String FEEDBACK_URL = "file:///android_asset/feedback.html?screemShot=1";

    /**
     * Shared across activities; only the most recent popup is kept.
     */
    private static PopupWindow popupWindow;

    /**
     * 可在任意线程调用（截屏监听在后台线程回调）
     */
    public static void showPopup(final Activity activity, final String filePath, final View parent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may be closing by the time the posted task runs, and no window is
                // shown then.
                if (activity.isFinishing()) {
                    return;
                }
                // Dismissing the old popup first keeps at most one on screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundColor(Color.WHITE);
                int padding = PhoneUtil.dip2px(activity, 4);
                layout.setPadding(padding, padding, padding, padding);

                ImageView imageView = new ImageView(activity);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of the width and height: a 1080x2340 screenshot becomes
                // about 135x292, which is enough for the 72x120 dp thumbnail.
                options.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                // A missing or unreadable file decodes to null, which leaves the image area empty
                // instead of failing.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                layout.addView(imageView, new LinearLayout.LayoutParams(PhoneUtil.dip2px(activity, 72),
                        PhoneUtil.dip2px(activity, 120)));

                TextView textView = new TextView(activity);
                textView.setText(R.string.fr_feedback);
                textView.setTextColor(Color.DKGRAY);
                textView.setGravity(Gravity.CENTER);
                layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PhoneUtil.dip2px(activity, 32)));

                // The false argument makes the popup unfocusable, so the page keeps key input
                // while it shows.
                popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                popupWindow.setOutsideTouchable(true);
                // The listener is on the whole layout, so tapping the thumbnail or the label does
                // the same thing.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent();
                        // The target is named by a string, so if that class is absent from the
                        // app, startActivity throws ActivityNotFoundException.
                        intent.setClassName(activity, WEB_ACTIVITY);
                        intent.putExtra("web_url", FEEDBACK_URL);
                        activity.startActivity(intent);
                    }
                });
                // parent only supplies the window to attach to. The popup sits at the right edge,
                // vertically centred, with no offset.
                popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
            }
        });
    }
}
