/*
 * A full-screen popup that lays out topic presets as ViewPager pages of up to nine tiles, with a
 * row of page dots, over a blurred, downscaled screenshot of the activity. init must run before
 * showMoreWindow because it builds the pages that the show and close animations walk through.
 * Showing slides the current page's tiles up one after another, and the close button slides them
 * down before dismissing. Tapping a tile clears its new flag in the database and opens the preset.
 * notifyDataSetChanged rebuilds the pages only when no show animation is running; otherwise it
 * parks the list in mBeanList until the last tile finishes.
 */
package com.cydetia.view.feed.view.write;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class NewSelectWindow extends PopupWindow implements OnClickListener {
	
	Activity mContext;

	private ViewPager vp;

	private LinearLayout dot_ll;

	private MPagerAdapter mPagerAdapter;

	private List<ViewGroup> views;

	private Bitmap mBitmap = null;
	private Bitmap overlay = null;

	private Handler mHandler = new Handler();

	/**
	 * Top of the activity's visible display frame, used as the y offset when the window is shown.
	 */
	private int statusBarHeight;

	/**
	 * False while the show animation runs; notifyDataSetChanged checks it to decide whether to
	 * rebuild now or defer.
	 */
	public boolean animationEnd = true;

	public NewSelectWindow(Activity context) {
		super();
		this.mContext = context;
	}

	public void init(List<TopicPreset> beans) {

		// 获取statusBarHeight高度
		// 测量应用的大小
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// 状态栏高度
		statusBarHeight = frame.top;
		// 设置窗口弹出的大小
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		views = new ArrayList<ViewGroup>();

		View layout = View.inflate(mContext, R.layout.popup_newselect, null);
		RecCircleView new_close = (RecCircleView) layout.findViewById(R.id.center_music_window_close);

		vp = (ViewPager) layout.findViewById(R.id.vp);
		dot_ll = (LinearLayout) layout.findViewById(R.id.dot_ll);

		// The adapter holds this same views list, so initData refilling it changes what the pager
		// shows.
		mPagerAdapter = new MPagerAdapter(views);
		vp.setAdapter(mPagerAdapter);

		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Dots exist only when there is more than one page, so with a single page this
				// loop does nothing.
				for (int i = 0; i < dot_ll.getChildCount(); i++) {
					dot_ll.getChildAt(i).setBackgroundResource(arg0 == i ? R.drawable.dot_focused_666666 : R.drawable.dot_normal_666666);
				}
				super.onPageSelected(arg0);
			}
		});

		// 加载layout
		this.setContentView(layout);
		new_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					// Closes using the tiles of the page currently on screen.
					closeAnimation(views.get(vp.getCurrentItem()));
				}
			}
		});

		initData(beans);
	}

	/**
	 * Description: 初始化数据
	 * 
	 * @param beanList
	 */
	private void initData(List<TopicPreset> beanList) {
		views.clear();
		// Rounds up to whole pages: 20 presets give 2 + 1 = 3 pages of 9, 9 and 2 tiles, while 0
		// presets give no pages.
		int pages = beanList.size() / 9 + (beanList.size() % 9 == 0 ? 0 : 1);
		for (int j = 0; j < pages; j++) {
			NewSelectView newSelectView = new NewSelectView(mContext);
			for (int i = 0; i < 9; i++) {
				// Index across all pages, so the second page starts at index 9.
				int index = j * 9 + i;
				if (index >= beanList.size()) {
					break;
				} else {
					List<View> mAdapterViews = new ArrayList<View>();
					mAdapterViews.add(generateTopicPresetView(index, beanList.get(index)));
					newSelectView.addNewSelectItem(mAdapterViews);
				}
			}
			views.add(newSelectView);
		}
		// Setting the adapter again makes the ViewPager re-read the rebuilt list.
		vp.setAdapter(mPagerAdapter);
		initDots(views);
	}

	/**
	 * Description: 生成TopicPresetView并填充数据
	 * 
	 * @param position
	 * @param topicPreset
	 */
	public View generateTopicPresetView(int position, final TopicPreset topicPreset) {
		View convertView = View.inflate(mContext, R.layout.adapter_new, null);

		RecCircleView new_icon = (RecCircleView) convertView.findViewById(R.id.new_icon);
		TextView new_name = (TextView) convertView.findViewById(R.id.new_name);
		final ImageView isNew = (ImageView) convertView.findViewById(R.id.isNew);
		RelativeLayout click_ll = (RelativeLayout) convertView.findViewById(R.id.click_ll);
		click_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the flag is cleared and the preset is opened.
				dismiss();
				TopicPresetDao presetDao = new TopicPresetDao(mContext);
				// Persists isNew = 0 for this preset under the current person and community IDs,
				// and the in-memory object is updated to match.
				presetDao.updateByAppID(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), topicPreset.gettID(), 0);
				topicPreset.setIsNew(0);
				IntentUtil.openNewIntent(mContext, topicPreset);
			}
		});

		// The flag is unboxed, so it must be non-null; only the value 1 shows the badge.
		if (1 == topicPreset.getIsNew().intValue()) {
			isNew.setVisibility(View.VISIBLE);
		} else {
			isNew.setVisibility(View.GONE);
		}

		// The global index is passed in, so the theme follows the preset's position in the whole
		// list rather than on its page.
		SkinManager.getInstance(mContext).setCircleTheme(new_icon, position);
		new_icon.setText(ResourceUtils.getIconCode(mContext, topicPreset.getIcon()));
		new_name.setText(topicPreset.gettName());
		return convertView;
	}

	/**
	 * Description: 图片下标
	 * 
	 * @param list
	 */
	private void initDots(List<?> list) {
		dot_ll.removeAllViews();
		// The size check drops all dots when there are zero or one pages; three pages give three
		// dots, with the first focused.
		for (int i = 0; i < list.size() && list.size() > 1; i++) {
			View dot = new View(mContext);
			// Each dot is 8dp square with 3dp margins on both sides.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dip2px(mContext, 8), PhoneUtil.dip2px(mContext, 8));
			params.leftMargin = PhoneUtil.dip2px(mContext, 3);
			params.rightMargin = PhoneUtil.dip2px(mContext, 3);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused_666666);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal_666666);
			}
			dot_ll.addView(dot, params);
		}

	}

	// 截取当前界面并缩小模糊，作为弹窗背景
	private Bitmap blur() {
		// The blurred bitmap is cached and reused on every show until destroy clears it.
		if (overlay != null) {
			return overlay;
		}
		View view = mContext.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		mBitmap = view.getDrawingCache();
		// If no drawing cache is available no blurred background is built and the popup shows
		// without one.
		if (mBitmap == null) {
			return null;
		}

		// One-eighth size in each dimension: a 1080x1920 screenshot gives a 135x240 bitmap.
		overlay = Bitmap.createBitmap((int) (mBitmap.getWidth() / 8), (int) (mBitmap.getHeight() / 8), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);

		// Scaling the canvas by the same factor lets the full screenshot be drawn into the small
		// bitmap, and the filter flag smooths the downscale.
		canvas.scale(1 / 8f, 1 / 8f);
		Paint paint = new Paint();

		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		// The result of FastBlur.doBlur replaces the scaled copy and becomes the cached overlay.
		overlay = FastBlur.doBlur(overlay, (int) 10, true);
		return overlay;
	}

	public void showMoreWindow(View parent, int position) {
		// The tile animations are posted before the window appears, so they play as it opens.
		showAnimation(views.get(vp.getCurrentItem()));
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));
		// 设置弹出窗体可点击
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// 显示窗口
		this.showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);
	}

	/**
	 * Description: 动画
	 * 
	 * @param layout
	 */
	private void showAnimation(ViewGroup layout) {
		int childCount = layout.getChildCount();
		// Only the last tile's animation end sets this back to true.
		animationEnd = false;
		for (int i = 0; i < childCount; i++) {
			final View child = layout.getChildAt(i);
			child.setOnClickListener(this);
			// Each tile stays hidden until its delayed runnable fires, so none flashes in its
			// final place first.
			child.setVisibility(View.INVISIBLE);
			final boolean needEndTemp = (i == childCount - 1);
			// Tile starts are staggered by 30 ms each, so tile 8 starts at 240 ms. Each tile
			// slides from 600px below to its place over 300 ms, with KickBackAnimator as the
			// evaluator.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 600f, 0f);
					animator.setDuration(300);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(150);
					animator.setEvaluator(kickAnimator);
					animator.start();
					animator.addListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							child.clearAnimation();
							// 动画结束后再更新数据源
							if (needEndTemp) {
								animationEnd = true;
								if (mBeanList != null) {
									notifyDataSetChanged(mBeanList);
								}
							}
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});

				}
			}, i * 30);
		}
	}

	private void closeAnimation(ViewGroup layout) {
		Logger.E("HE", "layout.getChildCount() : " + layout.getChildCount());
		// The delays run in reverse, so the last tile leaves first: with 9 tiles, tile 8 starts at
		// 0 ms and tile 0 at 240 ms.
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			child.setOnClickListener(this);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0, 600f);
					animator.setDuration(200);

					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(100);
					animator.setEvaluator(kickAnimator);

					animator.start();

					animator.addListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							child.setVisibility(View.INVISIBLE);
							child.clearAnimation();
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
				}
			}, (layout.getChildCount() - i - 1) * 30);
		}

		// Dismissal waits for the staggered starts plus 80 ms, which is 350 ms for 9 tiles.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, layout.getChildCount() * 30 + 80);

	}

	/**
	 * Recycles the blurred bitmap, releases the screenshot cache and nulls both, so the next show
	 * takes a new screenshot.
	 */
	public void destroy() {
		if (overlay != null) {
			overlay.recycle();
			overlay = null;
			System.gc();
		}

		if (mBitmap != null) {
			mContext.getWindow().getDecorView().destroyDrawingCache();
			mBitmap = null;
			System.gc();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Pages are the prebuilt ViewGroups. instantiateItem attaches the page and returns the view
	 * itself as the key, which is why isViewFromObject compares by identity.
	 */
	class MPagerAdapter extends PagerAdapter {

		private List<ViewGroup> views = null;

		public MPagerAdapter(List<ViewGroup> views) {
			super();
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * List waiting to be applied once the show animation ends, or null when nothing is pending.
	 */
	List<TopicPreset> mBeanList;

	public void notifyDataSetChanged(List<TopicPreset> beanList) {
		// The pages are rebuilt immediately. If the window is showing and the list is empty,
		// NewActivity is started with from = 0 and the popup closes. Any pending list is then
		// cleared.
		if (animationEnd) {
			initData(beanList);
			if (isShowing()) {
				if (beanList.size() == 0) {
					Intent refresh_intent = new Intent(mContext, NewActivity.class);
					refresh_intent.putExtra("from", 0);
					mContext.startActivity(refresh_intent);
					dismiss();
				}
			}
			mBeanList = null;
		} else {
			// Only the latest list is kept; the last tile's animation end passes it back into this
			// method.
			mBeanList = beanList;
		}
	}
}
