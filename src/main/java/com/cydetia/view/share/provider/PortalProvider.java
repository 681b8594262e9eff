/*
 * Declares the portal calls that the share and statistics screens make, each one server request
 * that may throw AppException. Callers hold this interface, and PortalProviderHttpImpl fills it
 * over HTTP. Only the token map, the template list, the rich-type JSON and the feedback answer
 * come back; the other calls just report.
 */
package com.cydetia.view.share.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;

import java.util.List;
import java.util.Map;

/**
 * Portal page actions: share/forward records, visit statistics and rich-text data.
 */
public interface PortalProvider {

	/**
	 * 转发: records that a portal page was shared to a platform.
	 */
	public void forward(String pageID, String pageType, String targetType, boolean isPreview) throws AppException;

	/**
	 * Counts one visit of a preset menu.
	 */
	public void statistics(String communityID, String mID, String personID) throws AppException;

	/**
	 * Uploads the cached H5 page logs and app usage logs.
	 */
	public void addPageStatisticsLog(List pageLogList, List appLogList) throws AppException;

	/**
	 * The middleware token ("mobileToken") for third-party pages.
	 */
	public Map getDigiMiddlewareToken(String personID) throws AppException;

	/**
	 * Uploads the cached menu visit counts.
	 */
	public void addTopicpresetCommon(List topicpresetCommonList) throws AppException;

	/**
	 * The community's rich-text templates, already parsed into model objects.
	 */
	public List<MRichTextTemplate> listRichTextTemplate(String communityID) throws AppException;

	/**
	 * 统计分享: url and channel of a share.
	 */
	public void recordShare(Map map) throws AppException;

	/**
	 * 获取内容树信息: the rich-text categories as a JSON array of {typeID, typedata}.
	 */
	public String getAllRichType(String communityID, String tagID) throws AppException;

	/**
	 * Sends the feedback fields in map and returns the server's raw answer; a null map sends no
	 * fields.
	 */
	public String feedbackSubmit(Map map) throws AppException;

}
