/*
 * Carries out the comment operations by wrapping each request in an anonymous MAsyncTask built
 * with the caller's callback. In every method, doBackground asks ProviderFactory for the comment
 * HTTP provider using the mContext inherited from BaseService, forwards the method's arguments
 * unchanged and returns the provider's result as the task's result. Each task's result type
 * matches the third type argument of its callback: MPageObject<MComment> for the two list methods,
 * MComment for getComment, MReturnObject for insertComment and Void for deleteComment.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.HashMap;

public class CommentServiceImpl extends BaseService implements CommentService {
    
    public static final String AllMessageType = "allMessage";
    
    public CommentServiceImpl(Context context) {
        super(context);
    }
    
    /**
     * Parameters are declared final because the anonymous task reads them inside doBackground.
     */
    @Override
    public void getComments(final String userID,
            final String sectionID,
            final String loginID,
            final String sourceID,
            final String sourceType,
            DataCallbackHandler<Void, Void, MPageObject<MComment>> callback) {
        
        // execute() starts the task; getComments itself returns nothing, so the comment page
        // reaches the caller only through callback.
        new MAsyncTask<Void, Void, MPageObject<MComment>>(callback) {
            
            @Override
            protected MPageObject<MComment> doBackground(Void... params) {
                return ProviderFactory.getCommentHttpProvider(mContext).getComments(userID, sectionID, loginID, sourceID,
                        sourceType);
            }
        }.execute();
        
    }
    
    @Override
    public void deleteComment(final String sectionID,
            final String commentID,
            final Integer flag,
            final String userID,
            DataCallbackHandler<Void, Void, Void> callback) {
        
        new MAsyncTask<Void, Void, Void>(callback) {
            
            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getCommentHttpProvider(mContext).deleteComment(sectionID, commentID, flag, userID);
                // With Void as the task's result type, null is the only value left to return after
                // the provider call.
                return null;
            }
        }.execute();
        
    }
    
    @Override
    public void insertComment(final String communityID,
            final HashMap<String, String> atPerson,
            final MComment comment,
            DataCallbackHandler<Void, Void, MReturnObject> callback) {
        new MAsyncTask<Void, Void, MReturnObject>(callback) {
            
            @Override
            protected MReturnObject doBackground(Void... params) {
                // atPerson and comment are passed through as given, and the provider's
                // MReturnObject becomes the task result.
                return ProviderFactory.getCommentHttpProvider(mContext).insertComment(communityID, atPerson,
                        comment);
            }
        }.execute();
        
    }
    
    @Override
    public void getCommentsToMe(final Integer isHistory,
            final Integer listLoadFrom,
            final Integer pageCount,
            final Integer sourceType,
            final String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MComment>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MComment>>(callback) {
            
            @Override
            protected MPageObject<MComment> doBackground(Void... params) {
                // Arguments reach the provider in the order received: isHistory, listLoadFrom,
                // pageCount, sourceType, communityID.
                return ProviderFactory.getCommentHttpProvider(mContext).getCommentsToMe(isHistory, listLoadFrom,
                        pageCount, sourceType, communityID);
            }
        }.execute();
    }
    
    @Override
    public void getComment(String communityID, String queryType, String commentID,
            DefaultDataCallbackHandler<Void, Void, MComment> commentResultCallback) {
        // These parameters are not declared final, yet the task may read them because none is
        // reassigned, which makes them effectively final.
        new MAsyncTask<Void, Void, MComment>(commentResultCallback) {
            
            @Override
            protected MComment doBackground(Void... params) {
                return ProviderFactory.getCommentHttpProvider(mContext).getComment(communityID, queryType, commentID);
            }
        }.execute();
        
    }
    
}
