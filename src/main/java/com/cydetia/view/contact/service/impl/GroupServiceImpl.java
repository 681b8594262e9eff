/*
 * Exposes the group and organization operations of GroupService as asynchronous calls. Each public
 * method wraps one call on the provider from ProviderFactory.getGroupProvider(mContext) in an
 * anonymous MAsyncTask, built with the caller's DataCallbackHandler and started with execute(). No
 * method returns a value: the provider's result becomes the task's result, and its type is the
 * third type argument shared by the task and the handler. The class keeps no fields of its own, so
 * each call is independent, and nothing here orders, queues or cancels the tasks.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.mobile.esn.model.organization.MAllorgs;
import com.cydetia.mobile.esn.model.organization.MUserRoleResponse;
import com.cydetia.mobile.esn.model.organization.MUserRolesCategoryResponse;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.provider.ProviderFactory;

/**
 * Each instance depends only on the Context handed to BaseService; every task reads the inherited
 * mContext to reach the provider.
 */
public class GroupServiceImpl extends BaseService implements GroupService {

	/**
	 * The context goes straight to BaseService, and the task bodies read mContext, not this
	 * parameter.
	 */
	public GroupServiceImpl(Context context) {
		super(context);
	}

	/**
	 * 获取群组详细信息
	 * @param communityID 社区ID
	 * @param groupID 群组ID
	 */
	@Override
	public void getGroup(final String communityID, final String groupID,
			DataCallbackHandler<Void, String, MGroup> handler) {

		// The handler goes to the task's constructor, and the task's result type MGroup matches
		// the handler's third type argument, so whatever doBackground returns is what the handler
		// is typed to receive. The argument order here is communityID then groupID, the reverse of
		// getUserGroups(groupID, communityID).
		new MAsyncTask<Void, String, MGroup>(handler) {
			@Override
			protected MGroup doBackground(Void... params) {
				// The provider is looked up afresh inside every task rather than held in a field.
				return ProviderFactory.getGroupProvider(mContext).find(communityID, groupID);
			}
		}.execute();
	}

	/**
	 * Join and quit are typed Void throughout, so no value from the provider reaches the handler;
	 * groupType is forwarded unchanged as the third argument.
	 */
	@Override
	public void joinGroup(final String communityID,final String groupID, final String groupType, DataCallbackHandler<Void, Void, Void> handler){
		new MAsyncTask<Void, Void, Void>(handler){
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getGroupProvider(mContext).joinGroup(communityID, groupID,groupType);
				// Void has no instances, so null is the only value this body can return.
				return null;
			}
			
		}.execute();
	}
	@Override
	public void quitGroup(final String communityID,final String groupID, final String groupType, DataCallbackHandler<Void, Void, Void> handler){
		new MAsyncTask<Void, Void, Void>(handler){
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getGroupProvider(mContext).quitGroup(communityID, groupID,groupType);
				return null;
			}
			
		}.execute();
	}
	/**
	 * Unlike join and quit, this check passes the provider's MReturnObject back as the task
	 * result.
	 */
	@Override
	public void checkGroup(final String communityID,final String groupID, DataCallbackHandler<Void, Void, MReturnObject> handler){
		new MAsyncTask<Void, Void, MReturnObject>(handler){
			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).checkGroup(communityID, groupID);
			}
			
		}.execute();
	}

	/**
	 * Three overloads share the name getUserGroups. This one takes groupID before communityID and
	 * yields a single MGroup, while the other two take page and count and yield a page of MGroup.
	 */
	@Override
	public void getUserGroups(final String groupID, final String communityID, DataCallbackHandler<Void, Void, MGroup> handler) {

		new MAsyncTask<Void, Void, MGroup>(handler) {

			@Override
			protected MGroup doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getUserGroups(groupID, communityID);
			}

		}.execute();
	}
	
	/**
	 * page and count are boxed Integers passed to the provider unchanged, so null or out-of-range
	 * values are not checked here.
	 */
	@Override
	public void getGroupMembers(final Integer page, final Integer count, final String groupID, final String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> handler) {

		new MAsyncTask<Void, Void, MPageObject<MGroupPerson>>(handler) {

			@Override
			protected MPageObject<MGroupPerson> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getGroupMembers(page, count, groupID, communityID);
			}

		}.execute();
	}
	
	/**
	 * This is the paged overload keyed by community alone; the four-argument overload below also
	 * passes a personID through.
	 */
	@Override
	public void getUserGroups(final Integer page, final Integer count, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler) {

		new MAsyncTask<Void, Void, MPageObject<MGroup>>(handler) {

			@Override
			protected MPageObject<MGroup> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getUserGroups(page, count, communityID);
			}

		}.execute();
	}
	
	/**
	 * The term reaches the provider exactly as given, with no trimming or empty check before the
	 * task starts.
	 */
	@Override
	public void searchGroup(final Integer page, final Integer count, final String term, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler) {

		new MAsyncTask<Void, Void, MPageObject<MGroup>>(handler) {

			@Override
			protected MPageObject<MGroup> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).searchGroup(page, count, term, communityID);
			}
		}.execute();
	}
	
	/**
	 * This has the same paged shape and argument order as getGroupMembers, with the page typed to
	 * MGroupMessage.
	 */
	@Override
	public void getGroupMessage(final Integer page, final Integer count, final String groupID, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroupMessage>>(handler){
			@Override
			protected MPageObject<MGroupMessage> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getGroupMessage(page, count, groupID, communityID);
			}
			
		}.execute();
	}

	/**
	 * All five identifiers, including result and inviteNotificationID, are forwarded to the
	 * provider in the same order, and the task yields no value.
	 */
	@Override
	public void joinApproveGroup(final String communityID,final String groupID,final String personID,final String result,final String inviteNotificationID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler){

			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getGroupProvider(mContext).joinApproveGroup(communityID, groupID,personID,result,inviteNotificationID);
				return null;
			}
			
		}.execute();
	}

	/**
	 * This mirrors joinApproveGroup with the same five arguments in the same order, but calls the
	 * provider's quitApproveGroup.
	 */
	@Override
	public void quitApproveGroup(final String communityID,final String groupID,final String personID,final String result,final String inviteNotificationID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler){
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getGroupProvider(mContext).quitApproveGroup(communityID, groupID,personID,result,inviteNotificationID);
				return null;
			}
			
		}.execute();
	}

	/**
	 * Unlike the other list calls, no page or count is passed, so any paging of the returned
	 * MPageObject is left to the provider.
	 */
	@Override
	public void getRecommendGroups(final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroupAndMembers>>(handler){

			@Override
			protected MPageObject<MGroupAndMembers> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getRecommendGroups(communityID);
			}
			
		}.execute();
	}

	/**
	 * personID sits between count and communityID. Because both are Strings, swapping them would
	 * still compile and would silently query with the wrong values.
	 */
	@Override
	public void getUserGroups(final Integer page, final Integer count, final String personID, final String communityID, DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroup>>(handler) {

			@Override
			protected MPageObject<MGroup> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getUserGroups(page, count, personID, communityID);
			}

		}.execute();
	}

	/**
	 * content comes last, after communityID, whereas searchGroup takes its term before
	 * communityID.
	 */
	@Override
	public void searchMembersFormGroup(final Integer page, final Integer count, final String groupID, final String communityID, final String content, DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroupPerson>>(handler) {

			@Override
			protected MPageObject<MGroupPerson> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).searchMembersFormGroup(page, count, groupID, communityID, content);
			}

		}.execute();
	}

	/**
	 * getConnectOrgs and getNormOrgs take identical parameters in identical order and both yield
	 * MAllorgs; they differ only in which provider method runs.
	 */
	@Override
	public void getConnectOrgs(final String level, final String orgID, final String personID, final String communityID, final String orgAspectId,DataCallbackHandler<Void, Void, MAllorgs> handler) {
		new MAsyncTask<Void, Void, MAllorgs>(handler) {

			@Override
			protected MAllorgs doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getConnectOrgs(level, orgID, personID, communityID, orgAspectId);
			}

		}.execute();
	}

	@Override
	public void getNormOrgs(final String level, final String orgID, final String personID, final String communityID, final String orgAspectId, DataCallbackHandler<Void, Void, MAllorgs> handler) {
		new MAsyncTask<Void, Void, MAllorgs>(handler) {

			@Override
			protected MAllorgs doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getNormOrgs(level, orgID, personID, communityID, orgAspectId);
			}

		}.execute();
	}

	/**
	 * Only personID is sent, and the provider's MUserRolesCategoryResponse becomes the task
	 * result.
	 */
	@Override
	public void getRoleCategory(final String personID,
			DataCallbackHandler<Void, Void, MUserRolesCategoryResponse> handler) {
		new MAsyncTask<Void, Void, MUserRolesCategoryResponse>(handler) {

			@Override
			protected MUserRolesCategoryResponse doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getRoleCategory(personID);
			}

		}.execute();
	}

	/**
	 * categoryID comes before personID, and both go to the provider unchanged.
	 */
	@Override
	public void getRoleCategoryList(final String categoryID,final String personID,
			DataCallbackHandler<Void, Void, MUserRoleResponse> handler) {
		new MAsyncTask<Void, Void, MUserRoleResponse>(handler) {

			@Override
			protected MUserRoleResponse doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).getRoleCategoryList(categoryID, personID);
			}

		}.execute();
	}

	

}
