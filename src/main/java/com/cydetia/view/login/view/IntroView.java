/*
 * A swipeable intro pager built from drawable resource names. setBackGroundAndImage stores the
 * name arrays and builds the pager, whose adapter serves picsNum picture pages plus one trailing
 * blank page. Selecting that blank page, or tapping the button that can appear on the last
 * picture, calls the finish listener. A row of dots tracks the selected picture. Both arrays need
 * at least picsNum entries, because the adapter indexes them by page position.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 
 * @ClassName: IntroView
 * @Description: 应用引导页
 *  
 */
public class IntroView extends RelativeLayout {
	private ViewPager vp;
	private LinearLayout dot_ll;
	private MyAdapter myAdapter;
	private OnFinishListener onFinishListener;
	private String[] backGrounds;
	private String[] images;
	private Context context;
	/**
	 * Number of picture pages, parsed from a string resource. A non-numeric value makes
	 * Integer.parseInt throw while the view is being constructed.
	 */
	private int picsNum;

	public IntroView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntroView(Context context) {
		this(context, null);
	}

	public IntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		picsNum = Integer.parseInt(context.getResources().getString(R.string.intro_pic_size));
	}

	/**
	 * 设置引导页背景图和图标
	 */
	public void setBackGroundAndImage(String[] backGrounds, String[] images) {
		// The pager and dots exist only after this call, because init is the only place that
		// inflates the layout and sets up the adapter.
		this.backGrounds = backGrounds;
		this.images = images;
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_intro, this);

		vp = (ViewPager) findViewById(R.id.vp);
		dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
		myAdapter = new MyAdapter(backGrounds, images);
		vp.setAdapter(myAdapter);
		// The adapter's notifyDataSetChanged override calls initDots, so this call is what builds
		// the dot row; setAdapter alone leaves it empty.
		myAdapter.notifyDataSetChanged();
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Index picsNum is the extra blank page, so swiping past the last picture finishes
				// the intro. The dots are left unchanged in that case.
				if (position == picsNum) {
					if (onFinishListener != null) {
						onFinishListener.onFinish(IntroView.this);
					}
				} else {
					// Marks only the dot whose index equals the selected page as focused; every
					// other dot is reset to normal.
					for (int i = 0; i < dot_ll.getChildCount(); i++) {
						dot_ll.getChildAt(i).setBackgroundResource(position == i ? R.drawable.icon_dot_focused : R.drawable.icon_dot_normal);
					}
				}
			}
		});
	}

	/**
	 * 初始化底部小圆点
	 */
	private void initDots(String[] images) {
		// Clearing first keeps repeated notifies from adding duplicate dots. One 8dp dot with 3dp
		// side margins is added per picture. Dot 0 starts focused because the pager opens on page
		// 0.
		dot_ll.removeAllViews();
		for (int i = 0; i < picsNum; i++) {
			View view = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					PhoneUtil.dip2px(getContext(), 8), PhoneUtil.dip2px(getContext(), 8));
			params.leftMargin = PhoneUtil.dip2px(getContext(), 3);
			params.rightMargin = PhoneUtil.dip2px(getContext(), 3);

			if (i == 0) {
				view.setBackgroundResource(R.drawable.icon_dot_focused);
			} else {
				view.setBackgroundResource(R.drawable.icon_dot_normal);
			}
			dot_ll.addView(view, params);
		}
	}

	private class MyAdapter extends PagerAdapter {
		private String[] backGrounds;
		private String[] images;

		public MyAdapter(String[] backGrounds, String[] images) {
			this.backGrounds = backGrounds;
			this.images = images;
		}

		@Override
		public int getCount() {
			// The extra page exists so that onPageSelected can see position picsNum and fire the
			// finish listener.
			return picsNum + 1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view;

			// Each name is resolved at runtime with getIdentifier as a drawable in the app's own
			// package, so the arrays hold resource names, not ids.
			if (position < picsNum) {
				view = View.inflate(getContext(), R.layout.adapter_view_intro, null);
				RelativeLayout introBgRelativeLayout = (RelativeLayout) view.findViewById(R.id.intro_bg_rl);
				ImageView introLogoImageView = (ImageView) view.findViewById(R.id.intro_logo_iv);
				ImageView introTVImageView = (ImageView) view.findViewById(R.id.intro_tv);
				introBgRelativeLayout.setBackgroundDrawable(ImageUtil.openBigDrawable(context, context.getResources().getIdentifier(backGrounds[position], "drawable", context.getPackageName())));
				introLogoImageView.setImageDrawable(ImageUtil.openBigDrawable(context, context.getResources().getIdentifier(images[position], "drawable", context.getPackageName())));

				ResourceUtils.getResourceID(context, "media", "raw", 0).intValue();

				// The button is shown only on the last picture page and only when the configured
				// intro order is exactly "VideoThanGuide". Tapping it finishes the intro without a
				// swipe.
				if (position == picsNum - 1 && Configuration.getIntroSort(context).equals("VideoThanGuide")) {
					introTVImageView.setVisibility(View.VISIBLE);
					introTVImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onFinishListener != null) {
								onFinishListener.onFinish(IntroView.this);
							}
						}

					});
				} else {
					introTVImageView.setVisibility(View.GONE);
				}
			} else {
				// A full-size plain view used as the blank landing page after the pictures.
				view = new View(getContext());
				view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				view.setBackgroundColor(0xffffff);
			}

			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own View objects, so instantiateItem's return value and the
			// added child are the same object.
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			initDots(backGrounds);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state, and restoreState has nothing to
			// restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	/**
	 * 设置监听
	 */
	public void setOnClickFinishListener(OnFinishListener listener) {
		this.onFinishListener = listener;
	}

	/**
	 * Callback receiving the finished IntroView, so the caller can remove or hide it.
	 */
	public interface OnFinishListener {
		void onFinish(IntroView introView);
	}

}
