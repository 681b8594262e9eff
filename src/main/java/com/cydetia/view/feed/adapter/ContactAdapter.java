/*
 * Renders contact search results as rows of avatar, name and department with position, and reuses
 * inflated rows through a ViewHolder kept in each row's tag. getView first sets a default avatar
 * chosen by app configuration and then requests the remote one. It shows every occurrence of the
 * search term in the name in red through HTML. Tapping a row opens the person screen with the
 * person ID as an extra.
 */
package com.cydetia.view.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

@SuppressLint("ViewHolder")
public class ContactAdapter extends MBaseAdapter{

	/**
	 * Every adapter method reads this list by position. It is held by reference, so the caller
	 * must call notifyDataSetChanged after changing it.
	 */
	private List<MSearchContactView> list;

	public ContactAdapter(Context mContext,List<MSearchContactView> list) {
		super(mContext);
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final MSearchContactView mUser = list.get(position);
		// A holder is created only when a row is freshly inflated, because recycled rows already
		// carry one in their tag. The line after the block reads the holder back in both cases.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// The default avatar is set on every bind. This keeps a recycled row from showing the
		// previous person's picture while the remote image loads, or when this person has no ID.
		if(Configuration.getAppCode(mContext, R.string.app_code).equals("026")){
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
		}else if(mContext.getString(R.string.company_key).equals("6816471952741844684")){
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
		}else{
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		}
		if (!StringUtil.isEmpty(mUser.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"), holder.adapter_user_icon);
		}

		//隐藏字母索引
		holder.alpha.setVisibility(View.GONE);
		
		//设置姓名，为了高亮显示搜索内容这里要处理下
		if(StringUtil.isNotBlank(mUser.getTerm())){
			// Example: the name "Zhang Wei" with the term "Wei" becomes "Zhang <font
			// color='red'>Wei</font>", and only the term renders in red. String.replace swaps
			// every occurrence, and because contains is used the match is case-sensitive.
			if(mUser.getpName().contains(mUser.getTerm())){
				String xx="<font color='red'>"+mUser.getTerm()+"</font>";
				//把要搜索的内容批量替换成红色
				String mm=mUser.getpName().replace(mUser.getTerm(), xx);
				holder.adapter_user_name.setText(Html.fromHtml(mm));
			}else{
				holder.adapter_user_name.setText(mUser.getpName());
			}
		}else{
			holder.adapter_user_name.setText(mUser.getpName());
		}
		// Department comes first and position follows after two spaces. With only a position, the
		// text starts with those two spaces, for example "  Manager".
		if(StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getDep())){
			holder.adapter_user_msg.setText("");
		}else{
			StringBuilder sb = new StringBuilder();
			if(!StringUtil.isEmpty(mUser.getDep())){
				sb.append(mUser.getDep());
			}
			
			if(!StringUtil.isEmpty(mUser.getPos())){
				sb.append("  " + mUser.getPos());
			}
			holder.adapter_user_msg.setText(sb.toString());
		}
		
		// The listener is replaced on each bind, so a recycled row opens the person it currently
		// shows, captured through the final mUser.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", mUser.getpID());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView adapter_user_name;
		TextView adapter_user_msg;
		ImageView adapter_user_icon;
		TextView alpha;
	}
}
