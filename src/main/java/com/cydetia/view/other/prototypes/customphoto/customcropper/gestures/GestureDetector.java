/*
 * Contract for a touch gesture recognizer that consumes MotionEvents, reports whether scaling is
 * under way, and notifies one OnGestureListener.
 */
package com.cydetia.view.other.prototypes.customphoto.customcropper.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract boolean isScaling();

    public abstract void setOnGestureListener(OnGestureListener listener);
}
