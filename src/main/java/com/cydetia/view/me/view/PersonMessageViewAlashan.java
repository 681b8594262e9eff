/*
 * Alternative profile header that inflates view_personmessage_alashan. It caches the same avatar,
 * name, sex, level, signature and edit views as the default header, plus an IntegralView and three
 * text fields for separate point categories. The class binds no data; callers use the getters
 * after initView. Unlike the default header, it has no badge container, no separate sex image and
 * no company-specific avatar.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

public class PersonMessageViewAlashan extends MRelativeLayout {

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
	 * Level image, returned typed as View by getPersonLevelView.
	 */
	private ImageView iv_person_level;

    /**
     * 筹款积分
     */
    private TextView tv_raise_integral;
    /**
     * 参与活动积分
     */
    private TextView tv_part_integral;
    /**
     * 成长发展积分
     */
    private TextView tv_develop_integral;

	private IntegralView integralView;

	private RelativeLayout rl_edit;

	public PersonMessageViewAlashan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PersonMessageViewAlashan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonMessageViewAlashan(Context context) {
		super(context);
	}
	
	@Override
	protected void initView() {
		// The background uses layout_header_image_als, an id specific to this layout; the other
		// ids reuse the names used in the default header's layout.
		View view = inflate(mContext, R.layout.view_personmessage_alashan, this);
		// 背景
        bgView = (ImageView) view.findViewById(R.id.layout_header_image_als);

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
		// 签名
        descView = (TextView) view.findViewById(R.id.person_description);
		// 编辑按钮
        editButton = (IconView) findViewById(R.id.button_edit);

		integralView = (IntegralView) findViewById(R.id.integralView);

        iv_person_level = (ImageView) findViewById(R.id.iv_person_level);

        // The three point fields are found by id in the same tree. Their getters return plain
        // View, so setting text on them needs a cast to TextView.
        tv_raise_integral = (TextView) findViewById(R.id.tv_raise_integral);
        tv_part_integral = (TextView) findViewById(R.id.tv_part_integral);
        tv_develop_integral = (TextView) findViewById(R.id.tv_develop_integral);
	}

    public View getPersonLevelView() {
        return iv_person_level;
    }

    /**
     * The getter names map the fields as follows: raise is funds, part is join activity, and
     * develop is grow.
     */
    public View getFundsIntegralView(){
        return tv_raise_integral;
    }

    public View getJoinActivityIntegralView(){
        return tv_part_integral;
    }

    public View getGrowIntegralView(){
        return tv_develop_integral;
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

	public TextView getDescView() {
		return descView;
	}

	public IconView getEditButton() {
		return editButton;
	}

	public RelativeLayout getEditView() {
		return rl_edit;
	}

	public IntegralView getIntegralView() {
		return integralView;
	}
}
