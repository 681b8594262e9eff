/*
 * Keeps up to three loading dialogs in static fields, one for each show/hide pair, so any code can
 * show or hide them without holding a reference. progressShow does nothing while its dialog
 * exists, but progressWXShow and progressNoneBgShow first dismiss their previous dialog and build
 * a new one. Each hide method dismisses its dialog and clears the field, so the next show builds a
 * new one. An instance starts the loading bar's background animation when its window gains focus.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.mobile.framework.R;

/**
 * progressdialog
 */
public class ProgressLoading extends Dialog {
    /**
     * Set only by progressShow and cleared only by progressHide. The guards in
     * onWindowFocusChanged and setMessage also read this static field, whichever instance they run
     * on.
     */
    public static ProgressLoading progressDialog;
    public static ProgressLoading progressWXDialog;
    public static ProgressLoading progressImDialog;
    /**
     * Assigned only by progressShow; the WX and no-background dialogs use a local TextView, so on
     * them tvMsg stays null and setMessage does nothing.
     */
    public TextView tvMsg;
    public ProgressBar loading;

    public ProgressLoading(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The check is on the static progressDialog, not this instance, so the animation starts
        // only while the progressShow dialog exists.
        if (progressDialog == null || loading == null) {
            return;
        }
        // The bar's background in the layout is cast to AnimationDrawable; a view with no
        // background gives null and nothing is started.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
        if (animationDrawable != null)
            animationDrawable.start();
    }

    /**
     * Lets callers change the text of the dialog already shown, through getProgressDialog().
     */
    public void setMessage(String s) {
        if (progressDialog == null || tvMsg == null) {
            return;
        }
        tvMsg.setText(s);
    }

    /**
     * 弹出等待框
     * 
     * @param context
     * @param message
     */
    public static void progressShow(Context context, String message) {
        // Defaults to a dialog that cannot be cancelled with the back key.
        progressShow(context, message, false);
    }

    /**
     * 弹出等待框
     * 
     * @param context
     * @param message
     * @param cancelable
     */
    public static void progressShow(Context context, String message, boolean cancelable) {
        // While a dialog is showing, a second call changes neither the message nor the cancelable
        // flag.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.fr_progress_loading);
        // Edits the window's own attributes object in place to centre the dialog.
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressDialog.setCancelable(cancelable);
        progressDialog.tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        progressDialog.loading = (ProgressBar) progressDialog.findViewById(R.id.loading);
        // Must come after the field and tvMsg are assigned, or the guard in setMessage would
        // return without setting the text.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * 弹出等待框
     * 
     * @param context
     * @param message
     * @param cancelable
     */
    public static void progressWXShow(Context context, String message, boolean cancelable) {
        // Dismisses any earlier WX dialog first, so a repeated call replaces it instead of
        // stacking a second one.
        progressWXHide();

        progressWXDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        progressWXDialog.setContentView(R.layout.fr_progress_loading);
        progressWXDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressWXDialog.setCancelable(cancelable);
        TextView tvMsg = (TextView) progressWXDialog.findViewById(R.id.id_tv_loadingmsg);
        progressWXDialog.loading = (ProgressBar) progressWXDialog.findViewById(R.id.loading);
        tvMsg.setText(message);
        progressWXDialog.show();
    }

    /**
     * 弹出等待框
     * 
     * @param context
     * @param message
     * @param cancelable
     */
    public static void progressNoneBgShow(Context context, String message, boolean cancelable) {
        // Same pattern as progressWXShow, but with the layout fr_none_bg_progress_loading and its
        // own static field.
        progressNoneBgHide();

        progressImDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        progressImDialog.setContentView(R.layout.fr_none_bg_progress_loading);
        progressImDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressImDialog.setCancelable(cancelable);
        TextView tvMsg = (TextView) progressImDialog.findViewById(R.id.id_tv_loadingmsg);
        progressImDialog.loading = (ProgressBar) progressImDialog.findViewById(R.id.loading);
        tvMsg.setText(message);
        progressImDialog.show();
    }

    /**
     * 隐藏等待框
     */
    public static void progressHide() {
        if (progressDialog != null) {
            // dismiss() is used rather than hide(), and the field is then cleared, so the next
            // progressShow builds a new dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does nothing when no WX dialog is shown, so it is safe to call repeatedly, as progressWXShow
     * does.
     */
    public static void progressWXHide() {
        if (progressWXDialog != null) {
            progressWXDialog.dismiss();
            progressWXDialog = null;
        }
    }

    public static void progressNoneBgHide() {
        if (progressImDialog != null) {
            progressImDialog.dismiss();
            progressImDialog = null;
        }
    }

    /**
     * Returns null when progressShow's dialog is not shown.
     */
    public static ProgressLoading getProgressDialog() {
        return progressDialog;
    }
}
