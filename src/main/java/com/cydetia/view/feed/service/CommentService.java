package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import java.util.HashMap;

/**
 * 评论服务
 */
public interface CommentService {

    /**
     * 获取评论列表：(communityID, page, count, feedID, sourceType)
     */
    void getComments(String userID, String sectionID, String loginID, String sourceID, String sourceType,
            DataCallbackHandler<Void, Void, MPageObject<MComment>> callback);

    /**
     * 删除评论：(commentID, sourceID, sourceType, communityID)
     */
    void deleteComment(String sectionID, String commentID, Integer flag, String userID,
            DataCallbackHandler<Void, Void, Void> callback);

    /**
     * 发表评论
     */
    void insertComment(String communityID, HashMap<String, String> atPerson, MComment comment,
            DataCallbackHandler<Void, Void, MReturnObject> callback);

    /**
     * 获取评论我的
     */
    void getCommentsToMe(Integer isHistory, Integer listLoadFrom, Integer pageCount, Integer sourceType, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MComment>> callback);

    /**
     * 获取单条评论
     */
    void getComment(String communityID, String queryType, String commentID,
            DefaultDataCallbackHandler<Void, Void, MComment> commentResultCallback);
}
