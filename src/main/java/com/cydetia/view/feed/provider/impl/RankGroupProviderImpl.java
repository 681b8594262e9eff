/*
 * Caches a community's ranked group list in the plaza_rankgroup table and reads it back as
 * MGroupMini objects. insertGroups writes one row per group, tagged with the community ID and a
 * 1-based seq position. getGroups selects that community's rows, passing seq as the ordering
 * column so the list returns in its stored rank. deleteGroups clears the rows matching the same
 * community ID, and the userID parameters take no part in any of the three queries.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RankGroupProviderImpl extends BaseDaoProvider<MGroupMini> implements RankGroupProvider {
    
    private static final String table = "plaza_rankgroup";
    
    /**
     * Column holding each row's list position; insertGroups stores it as a key and getGroups
     * passes it as the ordering argument.
     */
    private static final String orderBy = "seq";
    
    public RankGroupProviderImpl(Context context) {
        super(context, table);
    }
    
    public List<MGroupMini> getGroups(String userID, String communityID) throws AppException {
        List<MGroupMini> result = new LinkedList<MGroupMini>();
        // Selects only rows whose communityID matches, the same column insertGroups fills in and
        // deleteGroups matches on.
        List<Map<String, Object>> rs = super.query(table, "communityID=?", new String[] { communityID }, orderBy);
        if (rs != null) {
            for (Map<String, Object> r : rs) {
                MGroupMini m = new MGroupMini();
                // Text columns fall back to an empty string when the row has no value, so these
                // setters are never handed null.
                m.setgID(r.get("gID") != null ? r.get("gID").toString() : "");
                m.setDesc(r.get("desc") != null ? r.get("desc").toString() : "");
                m.setFeedNum(NumberParser.parseString(r.get("feedNum").toString()));
                m.setgName(r.get("gName") != null ? r.get("gName").toString() : "");
                m.setLogo(r.get("logo") != null ? r.get("logo").toString() : "");
                m.setPersonNum(NumberParser.parseString(r.get("personNum").toString()));
                result.add(m);
            }
        }
        return result;
    }
    
    public void deleteGroups(String userID, String communityID) {
        super.delete(table, "communityID", communityID);
    }
    
    public void insertGroups(String userID, String communityID, List<MGroupMini> groups) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        
        if (groups != null)
            for (int i = 0; i < groups.size(); i++) {
                MGroupMini group = groups.get(i);
                Map<String, String> params = new HashMap<String, String>();
                params.put("gID", group.getgID());
                params.put("gName", group.getgName());
                params.put("logo", group.getLogo());
                params.put("desc", group.getDesc());
                params.put("personNum", group.getPersonNum() + "");
                params.put("feedNum", group.getFeedNum() + "");
                params.put("communityID", communityID);
                // Position is 1-based: a list [A, B, C] is stored with seq "1", "2" and "3", which
                // getGroups later uses to restore the order.
                params.put(orderBy, String.valueOf(i + 1));
                
                data.add(params);
            }
        
        // This insert runs even when groups is null, and then receives an empty row list.
        super.insert(table, data);
    }
    
}
