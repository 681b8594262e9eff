/*
 * Binds a list of group sign-in rows to views. Each row holds up to four member slots, and each
 * slot shows an avatar, a name and a mood icon. getView reuses or inflates the row layout, hides
 * every slot, then fills and shows one slot for each entry in the row's sign status list. Slot
 * views are looked up by ids built at run time from the names sign_child_1 to sign_child_4.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

/**
 * 群签到成员签到状态列表数据适配器
 * 
 */
public class PersonSignInStateAdapter extends MBaseAdapter
{

	private List<MPersonSignInState> signInStateList;
	private String                   mAccessToken;
	private String                   mCommunityID;

	public PersonSignInStateAdapter(Context context, String mAccessToken,
			                String mCommunityID, List<MPersonSignInState> signInStateList)
	{
		super(context);
		this.signInStateList = signInStateList;
		this.mAccessToken = mAccessToken;
		this.mCommunityID = mCommunityID;
	}

	@Override
	public int getCount()
	{
		return signInStateList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return signInStateList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		// A row is inflated only when no recycled view is offered. A recycled view keeps the slot
		// state of the row it showed before, and the steps below overwrite that state.
		if (convertView == null)
		{
			view = View.inflate(mContext, R.layout.adapter_personsignin_state, null);
		}
		else
		{
			view = convertView;
		}

		MPersonSignInState signInState = signInStateList.get(position);

		MDateMood signInStatus = null;

		// 初始化群签到信息控件
		for (int i = 0; i < 4; i++)
		{
			// All four slots are hidden first so that a recycled row does not keep stale slots. If
			// a row with two entries reuses a view that held four, slots 3 and 4 stay hidden.
			view.findViewById(
					mContext.getResources().getIdentifier("sign_child_" + (i + 1), "id", mContext.getPackageName()))
					.setVisibility(View.INVISIBLE);
		}

		// Entry i fills the slot whose id name ends in i + 1, so index 0 goes to sign_child_1 and
		// index 3 goes to sign_child_4.
		for (int i = 0; i < signInState.getSignStatus().size(); i++)
		{
			View childItemView = null;

			signInStatus = signInState.getSignStatus().get(i);

			// 查找控件资源
			childItemView = view.findViewById(mContext.getResources()
					.getIdentifier("sign_child_" + (i + 1), "id", mContext.getPackageName()));
			childItemView.setVisibility(View.VISIBLE);

			CircleWithCirqueImageView memberPic = (CircleWithCirqueImageView) childItemView.findViewById(R.id.user_head);
			TextView memberName = (TextView) childItemView.findViewById(R.id.user_name);
			ImageView signInStatusImg = (ImageView) childItemView.findViewById(R.id.signInStatus);

			// The status image is shown in both branches. An empty mood falls back to face00;
			// otherwise Expression maps the mood text to a drawable.
			if (!StringUtil.isEmpty(signInStatus.getMood()))
			{
				signInStatusImg.setVisibility(View.VISIBLE);
				signInStatusImg.setImageResource(Expression.getExpressionByFaceStr(signInStatus.getMood()));
			}
			else
			{
				signInStatusImg.setVisibility(View.VISIBLE);
				signInStatusImg.setImageResource(R.drawable.face00);
			}

			// An empty name is written as empty text rather than skipped, which clears a recycled
			// slot.
			if (!StringUtil.isEmpty(signInStatus.getPersonName()))
			{
				memberName.setText(signInStatus.getPersonName());
			}
			else
			{
				memberName.setText("");
			}
			
			//根据app code或公司key区别展示默认头像
			if (Configuration.getAppCode(mContext, R.string.app_code).equals("026"))
			{
				memberPic.setImageResource(R.drawable.user_head_def_xlt);
			}
			else
			{
				if(mContext.getString(R.string.company_key).equals("6816471952741844684"))
					memberPic.setImageResource(R.drawable.user_head_def_jth);
				else
				    memberPic.setImageResource(R.drawable.user_head_def);
			}

			// A remote avatar is requested only when the entry has a person ID.
			if (!StringUtil.isEmpty(signInStatus.getPersonID()))
			{
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(signInStatus.getPersonID(), "2"), memberPic);
			}
		}

		return view;
	}

}
