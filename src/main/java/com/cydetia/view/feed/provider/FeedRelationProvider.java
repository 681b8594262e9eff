/*
 * Local store of which feeds appear in which list type and in what order, per community.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.feed.dto.FeedRelation;

import java.util.List;

/**
 * 动态列表关系的本地缓存（当前用户），按seq排序
 */
public interface FeedRelationProvider {

	/**
	 * Returns the relations of one list type, ordered by seq as the interface comment states.
	 */
	public List<FeedRelation> findFeedByType(String communityID, String type) throws AppException;

	/**
	 * 删除某条动态在该社区下的全部关系
	 */
	public void clearRelationByFeedID(String communityID, String feedID) throws AppException;

	/**
	 * 替换某类列表的全部关系
	 */
	public void deleteAndSave(String communityID, String type, List<FeedRelation> relations) throws AppException;

	/**
	 * 在某类列表的最前面加入一条关系，其余关系保留
	 */
	public void SaveForOne(String communityID, String type, FeedRelation relation) throws AppException;
}
