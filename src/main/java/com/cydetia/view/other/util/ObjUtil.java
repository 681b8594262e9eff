/*
 * Converts between server models, upload records, local models and view wrappers, each as a static
 * method that builds a new target object on every call. Feed and comment drafts are packed into
 * UploadBean with the whole source serialized by Gson into messageJson, and are unpacked by
 * parsing that JSON back. Notification batches are flattened into one NotificationBean list,
 * invites first, and each bean keeps its source object as JSON. Some conversions read or write
 * DJCacheUtil: badge rows take the cached person ID, and the preset-menu list conversion stores a
 * menu name under a per-community key.
 */
package com.cydetia.view.other.util;

import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.model.MyMInviteNotification;
import com.cydetia.view.main.model.MyMNotification;
import com.cydetia.view.main.model.MyMNotificationAll;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.js.JsFileParam;
import com.cydetia.view.other.component.webview.model.js.JsPicParam;
import com.cydetia.view.other.model.FileBean;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体转换类
 * 
 */
public class ObjUtil {

	/*
	 * feed 到多媒体纪录类
	 */
	public static UploadBean convertFeedToUpload(UploadFeedBean uploadFeedBean) {
		// Wraps a feed draft as a type "0" upload record; only messageJson carries the feed
		// itself, so convertUploadToFeed can restore every field Gson serializes.
		Gson gson = new Gson();
		UploadBean uploadBean = new UploadBean();

		uploadBean.userID = uploadFeedBean.userID;
		uploadBean.communityID = uploadFeedBean.communityID;
		uploadBean.messageID = uploadFeedBean.feedID;
		// messageTime is the decimal string of the wall-clock milliseconds at conversion time, not
		// a time taken from the feed.
		uploadBean.messageTime = System.currentTimeMillis() + "";
		uploadBean.messageType = "0";
		uploadBean.messageJson = gson.toJson(uploadFeedBean);
		return uploadBean;
	}

	public static UploadFeedBean convertUploadToFeed(UploadBean bean) {
		// Reads back only messageJson; the record's userID, communityID, messageID and messageType
		// are not consulted.
		Gson gson = new Gson();
		return gson.fromJson(bean.messageJson, UploadFeedBean.class);
	}

	public static UploadBean convertCommentToUpload(
			UploadCommentBean commentBean) {
		// Packs a comment draft as a type "1" upload record, the counterpart of
		// convertUploadToComment.
		Gson gson = new Gson();
		UploadBean uploadBean = new UploadBean();
		uploadBean.userID = commentBean.userID;
		uploadBean.communityID = commentBean.communityID;
		uploadBean.messageID = commentBean.commentID;
		// messageTime reuses commentID rather than a clock reading, so it holds whatever value the
		// comment ID has.
		uploadBean.messageTime = commentBean.commentID;
		uploadBean.messageType = "1";
		uploadBean.messageJson = gson.toJson(commentBean);
		return uploadBean;
	}

	public static UploadCommentBean convertUploadToComment(UploadBean bean) {
		Gson gson = new Gson();
		return gson.fromJson(bean.messageJson, UploadCommentBean.class);
	}

	public static List<NotificationBean> convertMNotificationAllToNotificationBean(
			String userID, MNotificationAll notAllNotification) {
		// A null batch yields a new empty list, never null, so callers can iterate without a
		// check.
		if (notAllNotification == null) {
			return new ArrayList<NotificationBean>();
		} else {
			Gson gson = new Gson();
			List<NotificationBean> beans = new ArrayList<NotificationBean>();
			// Invites are added before ordinary notifications, so the result holds all invites in
			// source order and then all notifications in source order; a null or empty sublist is
			// skipped.
			List<MInviteNotification> inviteNotifications = notAllNotification.getInviteNotifications();
			if (inviteNotifications != null && inviteNotifications.size() > 0) {
				int size = inviteNotifications.size();
				for (int i = 0; i < size; i++) {
					MInviteNotification currInviteNotification = inviteNotifications.get(i);
					NotificationBean nb = new NotificationBean();
					nb.userID = userID;
					nb.communityID = currInviteNotification.getCommunityID();
					nb.noticeType = currInviteNotification.getInviteType();
					// notificationType 1 marks an invite entry and noticeType holds the invite
					// type, while ordinary entries get 0 and carry their own server type in
					// noticeType.
					nb.notificationType = 1;
					nb.notificationTime = currInviteNotification.getNotificationTime();
					// The full source object is kept as JSON so the specific model can be rebuilt
					// from the bean later.
					nb.notificationJson = gson.toJson(currInviteNotification, MInviteNotification.class);
					nb.notificationID = currInviteNotification.getInviteNotificationID();
					beans.add(nb);
				}
			}
			List<MNotification> notifications = notAllNotification.getNotifications();
			if (notifications != null && notifications.size() > 0) {
				int size = notifications.size();
				for (int i = 0; i < size; i++) {
					MNotification currNotification = notifications.get(i);
					NotificationBean nb = new NotificationBean();
					nb.userID = userID;
					nb.communityID = currNotification.getCommunityID();
					nb.notificationType = 0;
					
					// 获取通知对应消息的id
					if (currNotification.getNotificationType() == 5 || 
						currNotification.getNotificationType() == 10 || 
						currNotification.getNotificationType() == 115) {
						
						// For types 5, 10 and 115 the linked id is the attached comment's objID,
						// and for type 9 below it is the attached feed's ID; getComment() or
						// getFeed() must be non-null for those types, and every other type leaves
						// feedid unset.
						nb.feedid = currNotification.getComment().getObjID();
					}
					if (currNotification.getNotificationType() == 9) {
						nb.feedid = currNotification.getFeed().getFeedID();
					}
					
					// Logs each ordinary notification's type and resolved feedid at error level.
					Log.e("ObjUtil", "type:" + currNotification.getNotificationType());
					Log.e("ObjUtil", "feedid:" + nb.feedid);
					
					nb.noticeType = currNotification.getNotificationType();
					nb.notificationTime = currNotification.getNotificationTime();
					nb.notificationJson = gson.toJson(currNotification, MNotification.class);
					nb.notificationID = currNotification.getNotificationID();
					beans.add(nb);
				}
			}
			return beans;
		}
	}
	
	public static List<MViewFeed> convertFailedFeedToViewFeed(List<MFeed> mfeeds) {
		// Same as convertFeedToViewFeed but flags every wrapper with failedFeed 2; a null list
		// gives an empty list.
		List<MViewFeed> views = new ArrayList<MViewFeed>();
		if (mfeeds != null) {
			for (MFeed mfeed : mfeeds) {
				MViewFeed view = new MViewFeed();
				view.setFeed(mfeed);
				view.setFailedFeed(2);
				views.add(view);
			}
		}
		return views;
	}

	public static List<MViewFeed> convertFeedToViewFeed(List<MFeed> mfeeds) {
		// Wraps each feed in list order with no failed flag set; a null list gives an empty list.
		List<MViewFeed> views = new ArrayList<MViewFeed>();
		if (mfeeds != null) {
			for (MFeed mfeed : mfeeds) {
				MViewFeed view = new MViewFeed();
				view.setFeed(mfeed);
				views.add(view);
			}
		}
		return views;
	}

	public static MViewFeed convertFeedToViewFeed(MFeed mfeed) {
		// Always returns a wrapper; for a null feed it is an empty MViewFeed on which setFeed is
		// never called.
		MViewFeed view = new MViewFeed();
		if (mfeed != null) {
			view.setFeed(mfeed);
		}
		return view;
	}

	public static List<MFeed> convertViewFeedToFeed(List<MViewFeed> views) {
		// Inverse of the list wrappers: copies each getFeed() result in order, including a null
		// feed if a wrapper has none.
		List<MFeed> mfeeds = new ArrayList<MFeed>();
		if (views != null) {
			for (MViewFeed view : views) {
				mfeeds.add(view.getFeed());
			}
		}
		return mfeeds;
	}

	public static PresetMenu convertPresetMenuMiniToLocal(MPresetMenuMini presetMenuMini) {
		// Each call assigns a fresh local _id from UUIDUtil.LongUUID, so converting the same
		// server menu twice yields two objects with different _id values; the remaining fields are
		// copied one to one.
		PresetMenu presetMenu = new PresetMenu();
		presetMenu.set_id(UUIDUtil.LongUUID());
		presetMenu.setmID(presetMenuMini.getmID());
		presetMenu.setCode(presetMenuMini.getCode());
		presetMenu.setContent(presetMenuMini.getContent());
		presetMenu.setIcon(presetMenuMini.getIcon());
		presetMenu.setmName(presetMenuMini.getmName());
		presetMenu.setTopicPreset(presetMenuMini.getTopicPreset());
		presetMenu.setButtonStyle(presetMenuMini.getButtonStyle());
		presetMenu.setOpenType(presetMenuMini.getOpenType());

		presetMenu.setAccessControlType(presetMenuMini.getAccessControlType());
		presetMenu.setApplyStyle(presetMenuMini.getApplyStyle());
		presetMenu.setIconImgID(presetMenuMini.getIconImgID());
		presetMenu.setAppName(presetMenuMini.getAppName());
		presetMenu.setResponsiblePersonTel(presetMenuMini.getResponsiblePersonTel());
		presetMenu.setResponsiblePerson(presetMenuMini.getResponsiblePerson());
		presetMenu.setTechnicalDepartment(presetMenuMini.getTechnicalDepartment());
		presetMenu.setSetFirstScreen(presetMenuMini.getSetFirstScreen());
		presetMenu.setAppBottomMenu(presetMenuMini.getAppBottomMenu());
		presetMenu.setAppmergeMsg(presetMenuMini.getAppmergeMsg());

		return presetMenu;
	}

	public static BadgePerson convertMBadgePersonToLocal(MBadgePerson mBadgePerson) {
		// mBadgePerson is dereferenced without a check, so it must be non-null.
		BadgePerson badgePerson=new BadgePerson();
		badgePerson.setBadgeID(mBadgePerson.getBadgeID());
		badgePerson.setBadgeTitle(mBadgePerson.getBadgeTitle());
		badgePerson.setCompanyID(mBadgePerson.getCompanyID());
		badgePerson.setCreateUserID(mBadgePerson.getCreateUserID());
		badgePerson.setCreateUserName(mBadgePerson.getCreateUserName());
		badgePerson.setDesc(mBadgePerson.getDesc());
		badgePerson.setGetTime(mBadgePerson.getGetTime());
		badgePerson.setIco(mBadgePerson.getIco());
		badgePerson.setOrderNum(mBadgePerson.getOrderNum());
		badgePerson.setPersonID(mBadgePerson.getPersonID());
		// The owner userID is not taken from the source but from the person ID cached by
		// DJCacheUtil, tying the row to the current user.
		badgePerson.setUserID(DJCacheUtil.readPersonID());
		return badgePerson;
	}

	public static TopicPreset convertMTopicPresetToLocal(MTopicPresetMini mTopicPresetMini) {
		// Copies the server topic preset field by field; the source is dereferenced without a
		// check and must be non-null.
		TopicPreset topicPreset = new TopicPreset();
		topicPreset.setAlt(mTopicPresetMini.getAlt());
		topicPreset.setCode(mTopicPresetMini.getCode());
		topicPreset.setContent(mTopicPresetMini.getContent());
		topicPreset.setIcon(mTopicPresetMini.getIcon());
		topicPreset.setRange(mTopicPresetMini.getRange());
		topicPreset.setScopeSave(mTopicPresetMini.getScopeSave());
		topicPreset.setSeq(mTopicPresetMini.getSeq());
		topicPreset.setTag(mTopicPresetMini.getTag());
		topicPreset.settID(mTopicPresetMini.gettID());
		topicPreset.settName(mTopicPresetMini.gettName());
		topicPreset.setLbsModify(mTopicPresetMini.getLbsModify());
		topicPreset.setSendNotice(mTopicPresetMini.getSendNotice());

		topicPreset.setRoleCategoryContent(mTopicPresetMini.getRoleCategoryContent());
		topicPreset.setOpenSendRoleName(mTopicPresetMini.getOpenSendRoleName());
		topicPreset.setReadParameter(mTopicPresetMini.getReadParameter());

		// 未设置时默认为false
		if (mTopicPresetMini.getOpenSiteTrimming() == null) {
			// Null flags are defaulted to false on the source object itself, so the caller's
			// instance changes too, and the target never receives null for these two flags.
			mTopicPresetMini.setOpenSiteTrimming(false);
		}
		if (mTopicPresetMini.getSignImmediately() == null) {
			mTopicPresetMini.setSignImmediately(false);
		}

		topicPreset.setOpenSiteTrimming(mTopicPresetMini.getOpenSiteTrimming());
		topicPreset.setSignImmediately(mTopicPresetMini.getSignImmediately());
		topicPreset.setTrimmingRange(mTopicPresetMini.getTrimmingRange());
		return topicPreset;
	}

	public static ArrayList<String> convertFileBean2FilePath(
			List<FileBean> fileBeans) {
		// Collects each bean's filePath in order; null paths are kept as null entries, and a null
		// list gives an empty list.
		ArrayList<String> list = new ArrayList<String>();
		if (fileBeans != null) {
			for (FileBean fileBean : fileBeans) {
				list.add(fileBean.filePath);
			}
		}
		return list;
	}

	/**
	 * js转成图片集
	 *
	 * @param param
	 * @return
	 */
	public static List<MAttachment> convertJS2Pics(JsPicParam param) {
		// param itself must be non-null; a null or empty id list gives an empty result, and ids
		// that StringUtil.isEmpty rejects are dropped, e.g. three ids with an empty middle one
		// give two attachments.
		List<MAttachment> result = new ArrayList<MAttachment>();

		if (param.getIds() != null && param.getIds().size() != 0) {
			for (String fileID : param.getIds()) {
				if (StringUtil.isEmpty(fileID)) {
					continue;
				}
				MAttachment mAttachment = new MAttachment();
				mAttachment.setFileID(fileID);
				result.add(mAttachment);
			}
		}
		return result;
	}

	/**
	 * js文件转文件
	 *
	 * @param param
	 * @return
	 */
	public static MAttachment convertJS2MAttachment(JsFileParam param) {
		// Returns null when param is null or carries neither a non-null fileID nor a non-blank
		// filePath; otherwise fileID is copied as is, and name, size and path only when present.
		MAttachment result = null;
		if (param != null
				&& (param.getFileID() != null || StringUtil.isNotBlank(param.getFilePath()))) {
			result = new MAttachment();
			result.setFileID(param.getFileID());

			if (!StringUtil.isEmpty(param.getFileName())) {
				result.setFileName(param.getFileName());
			}

			if (!StringUtil.isEmpty(param.getFileSize())) {
				// The size string is parsed by NumberParser, with 0L passed as the second
				// argument.
				result.setFileSize(NumberParser.parserLongString(param.getFileSize(), 0L));
			}

			if (!StringUtil.isBlank(param.getFilePath())) {
				result.setFilePath(param.getFilePath());
			}
		}
		return result;
	}

	/**
	 * module类转Map
	 *
	 * @param obj
	 * @return
	 */
	public static Map<String, String> convertModel2Map(Object obj) {
		// Reflects over the runtime class's declared fields only, so inherited fields are left out
		// while static ones are included; each non-null value is stored under the field name as
		// its toString(), and null values are omitted.
		Map<String, String> map = new HashMap<String, String>();
		Class<?> cls = obj.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0, len = fields.length; i < len; i++) {
			String varName = fields[i].getName();
			try {
				boolean accessFlag = fields[i].isAccessible();
				// Opens private fields for the read, then puts back the accessible flag the field
				// had before.
				fields[i].setAccessible(true);
				Object o = fields[i].get(obj);
				if (o != null) {
					map.put(varName, o.toString());
				}
				fields[i].setAccessible(accessFlag);
			} catch (IllegalArgumentException ex) {
				// A field that cannot be read is printed and left out of the map, and the loop
				// goes on to the next field.
				ex.printStackTrace();
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			}
		}
		return map;
	}

	public static List<PresetMenu> convertPresetMenuMiniToLocal(
			List<MPresetMenuMini> mPresetMenuMinis) {
		// Converts each menu with the single-item overload, so every entry gets its own new _id.
		List<PresetMenu> presetMenus = new ArrayList<PresetMenu>();
		if (mPresetMenuMinis != null) {
			PresetMenu menu;
			for (MPresetMenuMini mm : mPresetMenuMinis) {
				menu = convertPresetMenuMiniToLocal(mm);
				presetMenus.add(menu);

				if (StringUtil.isNotEmpty(mm.getCode())
						&& mm.getCode().equals("header.bottomMenu.presonCenter")) {
					// For the menu coded header.bottomMenu.presonCenter, its name is cached under
					// the current community ID plus "feedName"; if several menus carry that code,
					// the last one wins.
					DJCacheUtil.keep(DJCacheUtil.readCommunityID() + "feedName", mm.getmName());
				}
			}
		}
		return presetMenus;
	}
	
	public static List<NotificationBean> myConvertMNotificationAllToNotificationBean(
			String userID, MyMNotificationAll notAllNotification) {
		
		// Same flattening as convertMNotificationAllToNotificationBean, applied to the My* models,
		// and it also copies sourceType and subSourceType onto every bean.
		if (notAllNotification == null) {
			return new ArrayList<NotificationBean>();
		} else {
			Gson gson = new Gson();
			List<NotificationBean> beans = new ArrayList<NotificationBean>();
			List<MyMInviteNotification> inviteNotifications = notAllNotification.getInviteNotifications();
			if (inviteNotifications != null && inviteNotifications.size() > 0) {
				int size = inviteNotifications.size();
				for (int i = 0; i < size; i++) {
					MyMInviteNotification currInviteNotification = inviteNotifications.get(i);
					NotificationBean nb = new NotificationBean();
					nb.userID = userID;
					nb.communityID = currInviteNotification.getCommunityID();
					nb.noticeType = currInviteNotification.getInviteType();
					nb.notificationType = 1;
					nb.notificationTime = currInviteNotification.getNotificationTime();
					nb.notificationJson = gson.toJson(currInviteNotification, MyMInviteNotification.class);
					nb.notificationID = currInviteNotification.getInviteNotificationID();
					nb.sourceType = currInviteNotification.getSourceType();
					nb.subSourceType = currInviteNotification.getSubSourceType();
					beans.add(nb);
				}
			}
			List<MyMNotification> notifications = notAllNotification.getNotifications();
			if (notifications != null && notifications.size() > 0) {
				int size = notifications.size();
				for (int i = 0; i < size; i++) {
					MyMNotification currNotification = notifications.get(i);
					NotificationBean nb = new NotificationBean();
					nb.userID = userID;
					nb.communityID = currNotification.getCommunityID();
					nb.notificationType = 0;
					
					// 获取通知对应消息的id
					if (currNotification.getNotificationType() == 5 || 
						currNotification.getNotificationType() == 10 || 
						currNotification.getNotificationType() == 115) {
						
						// Same rule as the other converter: comment objID for types 5, 10 and 115,
						// feed ID for type 9, with getComment() or getFeed() required non-null for
						// those types.
						nb.feedid = currNotification.getComment().getObjID();
					}
					if (currNotification.getNotificationType() == 9) {
						nb.feedid = currNotification.getFeed().getFeedID();
					}
					
					Log.e("ObjUtil", "type:" + currNotification.getNotificationType());
					Log.e("ObjUtil", "feedid:" + nb.feedid);
					
					nb.noticeType = currNotification.getNotificationType();
					nb.notificationTime = currNotification.getNotificationTime();
					nb.notificationJson = gson.toJson(currNotification, MyMNotification.class);
					nb.notificationID = currNotification.getNotificationID();
					nb.sourceType = currNotification.getSourceType();
					nb.subSourceType = currNotification.getSubSourceType();
					beans.add(nb);
				}
			}
			return beans;
		}
	}
	
}
