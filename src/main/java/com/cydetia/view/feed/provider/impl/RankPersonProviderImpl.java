/*
 * Stores a community's ranked person list in the plaza_rankperson table and rebuilds
 * MRankingPerson objects from it. insertPersons turns each person into a string map, adding the
 * community ID and a 1-based seq position. getPersons selects that community's rows, passing seq
 * as the ordering column, and maps each row back field by field. deletePersons removes rows by
 * community ID. fans and follows are written as numbers concatenated into strings and parsed back
 * through NumberParser, while followed and level are stored as plain text.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RankPersonProviderImpl extends BaseDaoProvider<MRankingPerson> implements RankPersonProvider {
    
    /**
     * Table holding one row per ranked person per community, keyed for reads and deletes by the
     * communityID column.
     */
    private static final String table = "plaza_rankperson";
    
    private static final String orderBy = "seq";
    
    public RankPersonProviderImpl(Context context) {
        super(context, table);
    }
    
    public List<MRankingPerson> getPersons(String userID, String communityID) throws AppException {
        List<MRankingPerson> result = new LinkedList<MRankingPerson>();
        // Filters on communityID, the column insertPersons writes into every row and deletePersons
        // matches on.
        List<Map<String, Object>> rs = super.query(table, "communityID=?", new String[] { communityID }, orderBy);
        if (rs != null) {
            for (Map<String, Object> r : rs) {
                MRankingPerson m = new MRankingPerson();
                m.setDep(r.get("dep") != null ? r.get("dep").toString() : "");
                // The numeric columns fans and follows are converted with toString before parsing,
                // whereas the text columns get a null check and an empty-string default.
                m.setFans(NumberParser.parseString(r.get("fans").toString()));
                m.setFollowed(r.get("followed") != null ? r.get("followed").toString() : "");
                m.setFollows(NumberParser.parseString(r.get("follows").toString()));
                m.setLevel(r.get("level") != null ? r.get("level").toString() : "");
                m.setLogo(r.get("logo") != null ? r.get("logo").toString() : "");
                m.setpID(r.get("pID") != null ? r.get("pID").toString() : "");
                m.setpName(r.get("pName") != null ? r.get("pName").toString() : "");
                m.setPos(r.get("pos") != null ? r.get("pos").toString() : "");
                result.add(m);
            }
        }
        return result;
    }
    
    public void insertPersons(String userID, String communityID, List<MRankingPerson> persons) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        
        if (persons != null) {
            for (int i = 0; i < persons.size(); i++) {
                MRankingPerson person = persons.get(i);
                
                Map<String, String> m = new HashMap<String, String>();
                m.put("pID", person.getpID());
                m.put("pName", person.getpName());
                m.put("logo", person.getLogo());
                m.put("dep", person.getDep());
                m.put("pos", person.getPos());
                m.put("fans", person.getFans() + "");
                m.put("followed", person.getFollowed());
                m.put("follows", person.getFollows() + "");
                m.put("level", person.getLevel());
                m.put("communityID", communityID);
                // seq is the list index plus one, so the first person in persons is stored with
                // "1"; getPersons orders by this column.
                m.put(orderBy, String.valueOf(i + 1));
                
                data.add(m);
            }
        }
        
        // With a null persons list the insert still runs, with an empty row list.
        super.insert(table, data);
    }
    
    public void deletePersons(String userID, String communityID) {
        super.delete(table, "communityID", communityID);
    }
}
