/*
 * A comment waiting to be sent, with its owner, community, source code, mentioned persons,
 * attached files and the comment itself. All fields are public.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.other.model.FileBean;
import java.util.HashMap;
import java.util.List;

/**
 * 待发送的评论
 */
public class UploadCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userID; // 用户ID
	public String communityID; // 社区ID
	public int from; // 来源
	public String commentID; // 评论ID
	/**
	 * The mentioned persons, as a map with string keys and string values.
	 */
	public HashMap<String, String> atPersons; // @人员
	public List<FileBean> fileList; // 附件
	public MComment comment; // 评论
}
