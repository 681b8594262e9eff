/*
 * Comment operations for a community: paged lists by feed, by person, for the current user or of
 * comments to me, plus single lookup, posting and deleting. Every method here except getComment
 * declares AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.comment.MCommentUpload;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import java.util.HashMap;

/**
 * 评论数据提供者
 */
public interface CommentProvider {

	/**
	 * 获取评论列表
	 */
	public MPageObject<MComment> getComments(String communityId, String starIndex, String count, String feedId, String sourceType) throws AppException;

	/**
	 * 删除评论
	 */
	public void deleteComment(String commentID, String sourceID, Integer sourceType, String communityId) throws AppException;

	/**
	 * 发表评论
	 */
	public MReturnObject insertComment(String communityID, HashMap<String, String> assign, MComment mComment) throws AppException;

	/**
	 * Paged comments filtered by person and source type. Page and count are boxed Integers here,
	 * while getComments takes them as strings.
	 */
	public MPageObject<MComment> list(Integer page, Integer count, String personId, Integer sourceType, String communityID) throws AppException;

	/**
	 * 获取评论我的
	 */
	public MPageObject<MComment> getCommentsToMe(Integer isHistory, Integer page, Integer count, Integer sourceType, String communityId) throws AppException;

	/**
	 * 获取单条评论
	 */
	public MComment getComment(String communityID, String feedID, String commentID);

	/**
	 * Removal keyed by source ID, entity ID and source type.
	 */
	public void remove(String sourceID, String entityID, Integer sourceType, String communityId) throws AppException;

	/**
	 * Posts a comment from one upload object, instead of the separate mention map and comment that
	 * insertComment takes.
	 */
	public MReturnObject create(MCommentUpload commentUpload, String communityID) throws AppException;

	/**
	 * Paged comments for the current user, with no person ID argument.
	 */
	public MPageObject<MComment> listByCurrent(Integer page, Integer count, Integer sourceType, String communityID) throws AppException;
}
