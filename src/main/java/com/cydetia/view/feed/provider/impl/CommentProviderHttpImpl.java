/*
 * Sends comment requests over HTTP through the inherited base provider and turns the JSON replies
 * into model objects. Each working method fills a parameter map, calls requestGet or requestPost
 * with an endpoint URL that Configuration builds from the inherited context, and parses the reply
 * with JSONUtil. Generic wrappers such as MPageObject are parsed through a Gson TypeToken so their
 * element type survives. Nothing is kept between calls beyond that context.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.comment.MCommentUpload;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.provider.CommentProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CommentProviderHttpImpl extends BaseHttpProvider implements
		CommentProvider {

	public CommentProviderHttpImpl(Context context) {
		super(context);
	}

	/**
	 * Only delegates to the base class, so GET behaviour is exactly the inherited one.
	 */
	@Override
	protected String requestGet(String url) throws AppException {
		return super.requestGet(url);
	}

	@Override
	public MPageObject<MComment> getComments(String communityId,
			String starIndex, String count, String feedId, String sourceType)
			throws AppException {
		// The paging values arrive as strings and go into the map unchanged; feedId is sent under
		// the key sourceID, paired with sourceType.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityId);
		params.put("page", starIndex);
		params.put("count", count);
		params.put("sourceID", feedId);
		params.put("sourceType", sourceType);

		// The anonymous TypeToken subclass records MPageObject<MComment> at runtime; a plain class
		// literal would lose the element type to erasure.
		return JSONUtil.parseJSON(
				requestGet(Configuration.getComments(mContext), params),
				new TypeToken<MPageObject<MComment>>() {
				}.getType());
	}

	@Override
	public void deleteComment(String commentID, String sourceID,
                              Integer sourceType, String communityId) throws AppException {
		// sourceType stays an Integer object in the map rather than being turned into a string.
		// Any reply body from requestPost is ignored here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("commentID", commentID);
		params.put("sourceID", sourceID);
		params.put("sourceType", sourceType);
		params.put("communityID", communityId);

		requestPost(Configuration.deleteComment(mContext), params);
	}

	@Override
	public MReturnObject insertComment(String communityID,
			HashMap<String, String> assign, MComment mComment)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();

		// communityID is left out of the request entirely when StringUtil reports it empty,
		// instead of being sent blank.
		if (!StringUtil.isEmpty(communityID))
			params.put("communityID", communityID);

		// The comment and its @-mention map travel together in one MCommentUpload under the key
		// commentUpload; a null argument just leaves the matching upload field unset.
		MCommentUpload upload = new MCommentUpload();

		if (mComment != null)
			upload.setmComment(mComment);

		if (assign != null)
			upload.setAtPersons(assign);

		params.put("commentUpload", upload);
		params.put("locale ", CacheAppData.read(mContext, "language"));

		return JSONUtil.parseJSON(
				requestPost(Configuration.insertComment(mContext), params),
				new TypeToken<MReturnObject>() {
				}.getType());
	}

	@Override
	public MPageObject<MComment> list(Integer page, Integer count,
			String personId, Integer sourceType, String communityID)
			throws AppException {
		return null;
	}

	@Override
	public MPageObject<MComment> getCommentsToMe(Integer isHistory,
			Integer page, Integer count, Integer sourceType, String communityId)
			throws AppException {

		// Unlike getComments, the Integer arguments are turned into strings by concatenation, so a
		// null argument is sent as the text "null"; for example isHistory null gives
		// isHistory="null".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isHistory", isHistory + "");
		params.put("page", page + "");
		params.put("count", count + "");
		params.put("sourceType", sourceType + "");
		params.put("communityID", communityId);

		return JSONUtil.parseJSON(
				requestGet(Configuration.getCommentsToMe(mContext), params),
				new TypeToken<MPageObject<MComment>>() {
				}.getType());
	}

	@Override
	public MComment getComment(String communityID, String feedID,
			String commentID) {
		// Fetches a single comment by community, feed and comment IDs and parses the reply
		// straight into MComment with a TypeToken.
		String url = Configuration.getComment(mContext);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("feedID", feedID);
		params.put("commentID", commentID);

		return JSONUtil.parseJSON(requestGet(url, params),
				new TypeToken<MComment>() {
				}.getType());

	}

	@Override
	public void remove(String sourceID, String entityID, Integer sourceType,
			String communityId) throws AppException {

	}

	@Override
	public MReturnObject create(MCommentUpload commentUpload, String communityID) throws AppException {
		return null;
	}

	@Override
	public MPageObject<MComment> listByCurrent(Integer page, Integer count,
			Integer sourceType, String communityID) throws AppException {
		return null;
	}

}
