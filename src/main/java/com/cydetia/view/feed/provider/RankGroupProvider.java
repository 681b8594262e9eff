/*
 * Local cache of plaza group rankings, stored per user and community.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.util.List;

/**
 * 广场同事圈排行的本地缓存
 */
public interface RankGroupProvider {

    public List<MGroupMini> getGroups(String userID, String communityID) throws AppException;

    /**
     * Unlike getGroups, delete and insert declare no checked exception.
     */
    public void deleteGroups(String userID, String communityID);

    public void insertGroups(String userID, String communityID, List<MGroupMini> groups);
}
