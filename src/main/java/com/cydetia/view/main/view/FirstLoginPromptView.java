/*
 * Shows a one-line prompt above an anchor view, or below it when there is no room above, centered
 * horizontally on the screen, with a down arrow aimed at the anchor. The view constructor inflates
 * the layout and stores the anchor. addPromptTitle should be called before show, which configures
 * the inner window field, adds the prompt row, measures it, places the arrow and displays that
 * inner window rather than this object. Any touch on the inner window dismisses it.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.img.cloud.alibaba.R;

public class FirstLoginPromptView extends PopupWindow {

	private Context context;
	protected PopupWindow window;
	protected WindowManager windowManager;
	private LayoutInflater inflater;
	private View root;

	private ImageView mArrowDown;

	private LinearLayout ll_content;

	protected View pointView;// 需要添加弹出显示的文本框或者按钮

	private String mTitle;

	/**
	 * Only the view constructor sets up the fields that show uses; this one leaves window, root
	 * and pointView null.
	 */
	public FirstLoginPromptView(Context ctx, AttributeSet set) {
		super(ctx, set);
	}

	public FirstLoginPromptView(View view) {
		super(view);
		this.pointView = view;

		window = new PopupWindow(pointView.getContext());

		// Every touch that reaches the window, inside or outside, closes it and is consumed.
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				window.dismiss();

				return true;
			}
		});

		windowManager = (WindowManager) pointView.getContext().getSystemService(Context.WINDOW_SERVICE);
		context = pointView.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		root = (ViewGroup) inflater.inflate(R.layout.view_login_qa, null);

		mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
		setContentView(root);

		ll_content = (LinearLayout) root.findViewById(R.id.ll_content);
	}

	/**
	 * The title is only stored here; show reads it when it builds the prompt row, and a null title
	 * hides the text.
	 */
	public void addPromptTitle(String title) {
		mTitle = title;
	}

	public void show() {
		preShow1();
		int[] location = new int[2];

		pointView.getLocationOnScreen(location);
		System.out.println("图片的位置是x=" + location[0] + "y=" + location[1] + "getWidth=" + pointView.getWidth() + "getHeight=" + pointView.getHeight());
		Rect anchorRect = new Rect(location[0], location[1], location[0] + pointView.getWidth(), location[1] + pointView.getHeight());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Each call adds a new row to ll_content, so calling show again stacks a further row.
		createActionList1();
		// The content, with its prompt row, is measured before it is shown so its height can place
		// it above the anchor view.
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// Example: a 1080-wide screen and 600-wide content give xPos 240, so the horizontal
		// position ignores the anchor's x.
		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = anchorRect.top - rootHeight;

		// 上方空间不足时显示在锚点下方
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
		}

		showArrow(R.id.arrow_down, anchorRect.centerX(), screenWidth);

		window.showAtLocation(pointView, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Throws if no layout was inflated. The window fills the screen width and is focusable and
	 * outside-touchable, and the empty BitmapDrawable background is set together with the
	 * outside-touch setting.
	 */
	protected void preShow1() {
		if (root == null)
			throw new IllegalStateException(context.getResources().getString(R.string.need_set_layout));

		window.setBackgroundDrawable(new BitmapDrawable());
		window.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		window.setContentView(root);
	}

	private void createActionList1() {

		View praise = getPrompt(mTitle);
		ll_content.addView(praise);

	}

	private View getPrompt(String mTitle) {
		View view;
		LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.item_prompt_info, null);
		TextView tv = (TextView) parent.findViewById(R.id.tv_prompt);
		if (mTitle != null) {
			tv.setText(mTitle);

		} else {
			tv.setVisibility(View.GONE);
		}
		view = parent;
		return view;
	}

	/**
	 * The arrow's margin comes straight from the anchor, while the content row is snapped into one
	 * of five screen-width bands. Example: a 1080 screen gives size1 216; an arrow margin of 700
	 * lies in [648, 864), so ll_content gets a left margin of 648 - 40 = 608.
	 */
	private void showArrow(int whichArrow, int requestedX, int screenWidth) {

		final View arrow = mArrowDown;

		int arrowWidth = arrow.getMeasuredWidth();

		arrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();

		// arrowWidth comes from the measure pass in show, so this margin centers the arrow on
		// requestedX.
		param.leftMargin = requestedX - arrowWidth / 2;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int mB = 40;
		int mS = 20;
		int size1 = screenWidth / 5;
		if (param.leftMargin >= size1 * 4) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (param.leftMargin >= size1 * 3 && param.leftMargin < size1 * 4) {
			params.setMargins(size1 * 3 - mB, 0, 0, 0);
		} else if (param.leftMargin >= size1 * 2 && param.leftMargin < size1 * 3) {
			params.setMargins(size1 * 2 - mB, 0, 0, 0);
		} else if (param.leftMargin > size1 && param.leftMargin < size1 * 2) {
			params.setMargins(size1 - mS, 0, 0, 0);

		} else if (param.leftMargin <= size1) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		ll_content.setLayoutParams(params);

	}
}
