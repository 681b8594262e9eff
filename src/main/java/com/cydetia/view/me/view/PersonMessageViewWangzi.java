/*
 * Profile header variant that inflates view_personmessage_wangzi. It caches background, avatar,
 * name, sex, level, signature, edit controls and a badge container, and exposes them through
 * getters for callers to fill after initView. Compared with the default header, it has no
 * IntegralView, no separate sex image and no company-specific default avatar.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

public class PersonMessageViewWangzi extends MRelativeLayout {

	// 背景
    private ImageView bgView;
	// 用户头像
    private CircleWithCirqueImageView headView;
	// 用户名
    private TextView nameView;
	// 性别灰色背景
    private RecCircleView sexView;
	// 等级
    private IconView levelView;
	// 签名
    private TextView descView;
	// 编辑按钮
    private IconView editButton;
	// 下面的积分栏
    private View spaceView;

	/**
	 * Badge container found by the ll_medals id; nothing in this class adds children to it.
	 */
	private LinearLayout ll_badges;

	private ImageView iv_person_level;

	private RelativeLayout rl_edit;

	public PersonMessageViewWangzi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PersonMessageViewWangzi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonMessageViewWangzi(Context context) {
		super(context);
	}
	
	@Override
	protected void initView() {
		// Inflating with this as root returns this, so the view.findViewById and plain
		// findViewById lookups below are equivalent.
		View view = inflate(mContext, R.layout.view_personmessage_wangzi, this);
		// 背景
        bgView = (ImageView) view.findViewById(R.id.layout_header_image);

		iv_person_level = (ImageView) findViewById(R.id.iv_person_level);

		rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);

        spaceView = view.findViewById(R.id.space_rl);

		// 头像
        headView = (CircleWithCirqueImageView) view.findViewById(R.id.person_userhead);
		// 名字
        nameView = (TextView) view.findViewById(R.id.person_username);
		// 性别图标
        sexView = (RecCircleView) view.findViewById(R.id.person_sex);
		// 等级
        levelView = (IconView) view.findViewById(R.id.card_level);

		// 编辑按钮
        editButton = (IconView) findViewById(R.id.button_edit);
		//勋章
		ll_badges = (LinearLayout) findViewById(R.id.ll_medals);

		// 签名
		descView = (TextView) view.findViewById(R.id.person_description);
	}

	/**
	 * The field is an ImageView but is returned as View, so callers need a cast to use image
	 * methods.
	 */
	public View getPersonLevelView() {
		return iv_person_level;
	}

	public LinearLayout getBadgesView() {
		return ll_badges;
	}

	public TextView getDescView() {
		return descView;
	}

	public View getSpaceView() {
		return spaceView;
	}

	public ImageView getBgView() {
		return bgView;
	}

	public CircleWithCirqueImageView getHeadView() {
		return headView;
	}

	public TextView getNameView() {
		return nameView;
	}

	public RecCircleView getSexView() {
		return sexView;
	}

	public IconView getLevelView() {
		return levelView;
	}

	public IconView getEditButton() {
		return editButton;
	}

	public RelativeLayout getEditView() {
		return rl_edit;
	}


}
