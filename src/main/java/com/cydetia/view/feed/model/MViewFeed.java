/*
 * Wraps a feed with display state for one row: send status, voice playback state, and cached line
 * counts and styled text for both the body and the forwarded body.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 列表显示用的动态
 */
public class MViewFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private MFeed feed; // 动态
	private int failedFeed; // 发送状态 2发送失败 3发送中
	/**
	 * -1 marks the count as not yet computed. 0 is a real count, so checks must compare against -1
	 * and not against zero.
	 */
	private int lineCount = -1; // 内容行数，-1未计算
	private int lineCountFwd = -1; // 转发内容行数，-1未计算
	/**
	 * Null until a playback state is set, which is distinct from any number.
	 */
	private Integer playState; // 语音播放状态 1播放中
	/**
	 * Transient, so serialization drops the styled text and it comes back null after
	 * deserialization, while the line counts survive.
	 */
	private transient CharSequence spannableContent; // 内容
	private transient CharSequence spannableContentFwd; // 转发内容

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}

	public int getFailedFeed() {
		return failedFeed;
	}

	public void setFailedFeed(int failedFeed) {
		this.failedFeed = failedFeed;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public int getLineCountFwd() {
		return lineCountFwd;
	}

	public void setLineCountFwd(int lineCountFwd) {
		this.lineCountFwd = lineCountFwd;
	}

	public Integer getPlayState() {
		return playState;
	}

	public void setPlayState(Integer playState) {
		this.playState = playState;
	}

	public CharSequence getSpannableContent() {
		return spannableContent;
	}

	public void setSpannableContent(CharSequence spannableContent) {
		this.spannableContent = spannableContent;
	}

	public CharSequence getSpannableContentFwd() {
		return spannableContentFwd;
	}

	public void setSpannableContentFwd(CharSequence spannableContentFwd) {
		this.spannableContentFwd = spannableContentFwd;
	}
}
