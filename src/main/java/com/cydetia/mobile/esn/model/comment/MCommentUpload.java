/*
 * Wraps a comment with a map of @-mentioned persons. It offers only setters and no getters.
 */
package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 评论上传对象
 */
public class MCommentUpload implements Serializable {

	private static final long serialVersionUID = 1L;

	private MComment mComment; // 评论
	/**
	 * The map reference is stored as given, not copied.
	 */
	private HashMap<String, String> atPersons; // @人员

	public void setmComment(MComment mComment) {
		this.mComment = mComment;
	}

	public void setAtPersons(HashMap<String, String> atPersons) {
		this.atPersons = atPersons;
	}
}
