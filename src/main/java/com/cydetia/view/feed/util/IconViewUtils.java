/*
 * Styles selection-state glyphs on an IconView and loads a drawable resource into an ImageView at
 * a size matched to that view. setScaledImage waits for the first pre-draw pass, when the view has
 * been measured, then decodes the resource with a sample size computed from its bounds.
 */
package com.cydetia.view.feed.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;

public class IconViewUtils {
	
	/**
	 * Selected shows the select glyph in the theme's titleColor, with topbar_blue passed as the
	 * second argument; unselected shows the empty glyph in grey color_e1e2e6.
	 */
	public static void setupSelectView(Context mContext,IconView iv,boolean isSelect){
		if(isSelect){
			iv.setText(R.string.icon_select);
			iv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		}else{
			iv.setText(R.string.icon_no_select);
			iv.setTextColor(mContext.getResources().getColor(R.color.color_e1e2e6));
		}
	}
	
	/**
	 * Shows the selected glyph, but in the same grey as the unselected state.
	 */
	public static void setupSelectPassedView(Context mContext,IconView iv){
		iv.setText(R.string.icon_select);
		iv.setTextColor(mContext.getResources().getColor(R.color.color_e1e2e6));
	}
	
	public static void setScaledImage(final Context ctx,final ImageView imageView,final int resTd){
		
		 ViewTreeObserver vto = imageView.getViewTreeObserver();
		 
		 vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

			 @Override
			 public boolean onPreDraw() {
				 // Removed first so the decode runs once, on the first draw after layout, and not
				 // on every frame.
				 imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		 
				 int imageViewHeight = imageView.getMeasuredHeight();
		 
				 int imageViewWidth = imageView.getMeasuredWidth();
		 
				 int sampleH = Math.round(imageViewHeight);
		 
				 int sampleW = Math.round(imageViewWidth);
		 
				 imageView.setImageBitmap(
						 IconViewUtils.decodeSampledBitmapFromResource(ctx.getResources(), resTd, sampleW, sampleH));
		 
				 // Returning true lets this draw pass go ahead.
				 return true;
			 }
			 
		 });
	}
	
    private static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            int reqWidth, int reqHeight) {

        // Two passes: the first decodes only the bounds into outWidth and outHeight without
        // allocating pixels, the second decodes the real bitmap at the computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
	
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Stays 1 when neither requested side is positive or the image already fits. Otherwise
        // both image sides are divided by the larger requested side and the larger rounded
        // quotient wins: a 400-wide, 300-high image with reqWidth 100 and reqHeight 50 gives
        // round(3.0) = 3 and round(4.0) = 4, so 4.
        if ((reqHeight > 0 || reqWidth > 0) && (height > reqHeight || width > reqWidth)) {

            final int halfHeight = Math.round((float)height / (float)(reqHeight > reqWidth? reqHeight : reqWidth));
            final int halfWidth = Math.round((float)width / (float)(reqHeight > reqWidth? reqHeight : reqWidth));
            
            inSampleSize = halfHeight > halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }
}
