/*
 * Declares the local cache of plaza person rankings, keyed by user and community: read a cached
 * list, store a list, and delete the cached list for that pair.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.community.MRankingPerson;

import java.util.List;

/**
 * 广场人员排行的本地缓存
 */
public interface RankPersonProvider {

    public List<MRankingPerson> getPersons(String userID, String communityID) throws AppException;

    public void insertPersons(String userID, String communityID, List<MRankingPerson> persons);

    public void deletePersons(String userID, String communityID);
}
