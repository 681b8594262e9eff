/*
 * Lists blocked people with an avatar and a name. Tapping a row opens a one-item list dialog, then
 * a confirmation dialog. On confirm the person is removed from the block list through the person
 * service, using the cached community ID. When that call succeeds, the person is dropped from the
 * shared list and the list is redrawn.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class BlackPersonListAdapter extends MBaseAdapter {
	/**
	 * This is the caller's own list object, so removals after a successful unblock change the
	 * caller's list as well.
	 */
	private List<MContactPerson> personList;

	public BlackPersonListAdapter(Context context, List<MContactPerson> personList) {
		super(context);
		this.personList = personList;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so the IDs shift after a person is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MContactPerson mUser = (MContactPerson) personList.get(position);
		ViewHolder viewHolder;
		// A row is inflated and its ViewHolder built only when no recycled view is passed in;
		// otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
			viewHolder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// app-specific default avatar
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
			viewHolder.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
		} else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
			viewHolder.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
		} else {
			viewHolder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		}

		if (!StringUtil.isEmpty(mUser.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"), viewHolder.adapter_user_icon);
		}

		String infoText = StringUtil.filterNull(mUser.getpName());
		viewHolder.adapter_user_name.setText(infoText);

		// The listener is replaced on each bind and captures this row's mUser, so a recycled view
		// always acts on the person it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				List<DialogUtil.ListItem> itemList = new ArrayList<DialogUtil.ListItem>();
				// The dialog has one item, so the index passed to onDialogItemClick is not
				// checked.
				DialogUtil.ListItem item = new DialogUtil.ListItem(0, mContext.getResources().getString(R.string.person_stop_relieve));
				itemList.add(item);

				DialogUtil.showListAlert(mContext, mContext.getResources().getString(R.string.alert_title_propmpt), itemList, mContext.getResources()
						.getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onDialogItemClick(int idx) {
						DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.friend_relieve_prompt), mContext.getResources().getString(
								R.string.btn_cancel), new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}, mContext.getResources().getString(R.string.person_stop_relieve), new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The request is sent and the dialog closes at once, without
								// waiting for the result.
								ServiceFactory.getPersonService(mContext).deleteInBlack(DJCacheUtil.readCommunityID(), mUser.getpID(),
										new DataCallbackHandler<Void, Void, Void>() {
											@Override
											public void onSuccess(Void result) {
												super.onSuccess(result);
												ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.person_relieve_success));
												// The person is removed by object, not by position,
												// so the right entry goes even if the list moved
												// while the request was in flight.
												personList.remove(mUser);
												notifyDataSetChanged();
											}

											@Override
											public void onError(AppException e) {
												// On error only the base handling runs; the person
												// stays in the list.
												super.onError(e);
											}

										});
								dialog.dismiss();
							}

						}, false);
					}
				}, null);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's name and avatar views so that getView does not need findViewById on recycled
	 * rows.
	 */
	class ViewHolder {
		/** 用户名 */
		TextView adapter_user_name;
		/** 用户头像 */
		ImageView adapter_user_icon;
	}
}
