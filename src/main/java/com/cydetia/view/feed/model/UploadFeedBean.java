/*
 * Carries the data gathered for uploading a feed post: the feed and its range, attached files,
 * community, recipient and category maps, @-mentioned persons, the user, and notice and SMS
 * settings. It has only public fields and no behaviour, and it is Serializable so it can be passed
 * around as a whole.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.other.model.FileBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFeedBean implements Serializable {

    /**
     * A fixed ID keeps the serialized form readable across builds. Changing it makes stored or
     * passed instances fail to deserialize.
     */
    private static final long serialVersionUID = 600926258970395113L;
    public String                   topicPresetID;
    public MFeed					feed;
    public MFeedRange				range;
    public List<FileBean>			fileList;
    public String                 	communityID;
    public boolean                  sendWeixin;
    public TransformCard			transformCard;
    public HashMap<String, String>  persons;
    public HashMap<String, String>  groups;
    public HashMap<String, Map<String, String>> organizations;
    public HashMap<String, String>  categories;
    public HashMap<String, String>  atPersons; 
    public MFeed					orgFeed;
    public String                 	userID;
    public int              		rangeType;

    public int                  	from;
    /**
     * sendNotice is an Integer, so it can be null, unlike rangeType and from, which default to 0.
     */
    public Integer                	sendNotice;
	public String                 	feedID;
	public String                 	smsID;
	public String                	infoType;
	
	public TopicPreset mTopicPreset;
}
