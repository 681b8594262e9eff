/*
 * Runs as a started Android service that takes a feed post, a comment or a forwarded document from
 * an Intent and sends it to the server in the background. For each request it first records the
 * item in UploadDao with status 1 and broadcasts a "message" Intent limited to this package. When
 * the bean carries files, it uploads them through FileUploadService and calls FeedService or
 * CommentService only from that upload's success callback. Every outcome (upload error, no
 * network, local error, server error or server success) rewrites the UploadDao record and
 * broadcasts a result Intent, so listeners and the stored record move through the same steps. The
 * services and DAO are built once in onCreate and shared by all requests and their callbacks.
 */
package com.cydetia.view.feed.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService extends Service {

	/**
	 * Pool of ten threads, created in onCreate and shut down in onDestroy.
	 */
	private ExecutorService exec;

	/**
	 * Application context, not the Service itself. It is used for resources, broadcasts and
	 * building the helpers, and every broadcast sets its package to this context's package so only
	 * this app receives it.
	 */
	private Context mContext;

	/**
	 * Sends feeds and forwarded documents, and updates a feed's comment count after a comment is
	 * stored.
	 */
	private FeedService feedService;
	
	/**
	 * Sends comments once their files, if any, are uploaded.
	 */
	private CommentService commentService;
	
	/**
	 * Holds the local upload records. Every branch writes with insertToUpload first and
	 * updateToUpload in each later callback.
	 */
	private UploadDao uploadDao;
	
	/**
	 * Android calls onCreate before any onStartCommand, so these fields are set before a request
	 * is handled. The anonymous callbacks read them through the outer instance when they fire.
	 */
	@Override
	public void onCreate() {
		// 最多10个线程的线程池
		exec = Executors.newFixedThreadPool(10);
		
		// The helpers below are built with the application context, so they do not hold the
		// Service instance itself.
		mContext = UploadService.this.getApplicationContext();
		feedService = ServiceFactory.getFeedService(mContext);
		uploadDao = new UploadDao(mContext);
		commentService = ServiceFactory.getCommentService(mContext);
		
		super.onCreate();
	}

	/**
	 * 开始服务
	 * @messageType 信息类型 0 动态 1评论 2转发 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Android may pass a null Intent when it restarts the service. In that case nothing is
		// queued or sent, and only the default return value is produced.
		if (intent != null) {
			
			// The default -1 matches no case, so an Intent without messageType falls through the
			// switch and does nothing.
			int messageType = intent.getIntExtra("messageType", -1);
			
			// Runs for every non-null Intent before the switch, ahead of any upload or service
			// call in the branches.
			DJCacheUtil.readToken();
			
			switch(messageType) {
				//发布feed
				case 0 :
					// This bean is captured by every callback below. The upload step adds IDs and
					// attachments to its feed, and each later convertFeedToUpload call writes the
					// bean as changed so far.
					final UploadFeedBean mUploadFeedBean = (UploadFeedBean) intent.getSerializableExtra("uploadFeedBean");
					// Any non-blank resend value only changes the first broadcast's type to
					// message_in_resending. The upload path itself is the same.
					String resend = intent.getStringExtra("resend");
					
					if (mUploadFeedBean != null) {
						// Writes the record with status 1 before anything is sent, so the later
						// updateToUpload calls follow an insert for the same user and item.
						uploadDao.insertToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 1);
						
						final Intent successIntent = new Intent();
						successIntent.setAction("message");
						successIntent.putExtra("feedID", mUploadFeedBean.feedID);
						successIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
						if(!StringUtil.isBlank(resend)) {
							successIntent.putExtra("type", "message_in_resending");
						} else {
							successIntent.putExtra("type", "message_in_sending");
						}
						successIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
						successIntent.setPackage(mContext.getPackageName());
						// This first broadcast only reports that the item was queued. Its extras
						// carry feedID and the bean, so a listener can show the pending item
						// before any result.
						mContext.sendBroadcast(successIntent);

						// A null or empty fileList skips FileUploadService and calls insertFeed
						// directly, with null in place of the placeholder map.
						if (mUploadFeedBean.fileList != null && mUploadFeedBean.fileList.size() != 0) {
							FileUploadService fileUploadService = new FileUploadService(mContext);
							// uploadFile receives the list from ArrayUtil.copy, not
							// mUploadFeedBean.fileList itself. The callbacks read file details
							// from the list they are handed.
							UploadFileList<FileBean> mFileList = ArrayUtil.copy(mUploadFeedBean.fileList);
							fileUploadService.uploadFile(mUploadFeedBean.userID, mUploadFeedBean.communityID, mUploadFeedBean.from, mFileList,
								new IFileUploadCallback() {

								@Override
								public void onUploadError(UploadFileList<FileBean> list,
										Object errorInfo, boolean isDynamicFile) {
									
									// Any file error writes 2 and 9 to the record, the pair every
									// failure path in this method uses. The user then sees
									// upload_already_queue with type message_send_fail.
									uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
									
									Intent failIntent = new Intent();
									failIntent.setAction("message");
									// errorInfo is untyped: an Exception prints its stack trace,
									// an MError is logged, and any other value is ignored. The
									// broadcast is sent in every case.
									if(errorInfo instanceof Exception){
										Exception e = (Exception)errorInfo;
										e.printStackTrace();
									}else if(errorInfo instanceof MError){
										MError error = (MError)errorInfo;
										Logger.E("UploadService", error.getErrorMessage());
									}
									failIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
									failIntent.putExtra("type", "message_send_fail");
									failIntent.putExtra("mUploadFeedBean", mUploadFeedBean);
									failIntent.setPackage(mContext.getPackageName());
									mContext.sendBroadcast(failIntent);
								}

								@Override
								public void onSuccess(UploadFileList<FileBean> list, boolean isDynamicFile) {
									// Kept so the server callback below can move or delete the
									// same local files after the feed is stored.
									List<FileBean> fileList = list;
									
									// One builder per kind collects IDs, each followed by a comma,
									// and the trailing comma is cut after the loop. Example:
									// picture IDs p1 and p2 build "p1,p2," and picID becomes
									// "p1,p2".
									StringBuilder soundID_builder = new StringBuilder();
									StringBuilder fileID_builder = new StringBuilder();
									StringBuilder picID_builder = new StringBuilder();
									
									// 图片占位符与图片ID的对应关系
									Map<String, String> occupyMap = null;
									
									// fileType 1 and 2 are the picture and recording kinds named
									// in the inline notes, and 3 is collected into fileID. Any
									// other value adds nothing to the feed.
									for (int i =0; i <list.size(); i++) {
										FileBean file = list.get(i);
										
										if (file.fileType == 1) {// 图片实体
											// For infoType "13", each picture's attachment is
											// built from filePath as given, and pictures also feed
											// the cover or placeholder mapping. Other info types
											// fall back to uriPath when filePath is blank.
											if ("13".equals(mUploadFeedBean.feed.getInfoType())) {
												MAttachment mAttachment = new MAttachment();
												mAttachment.setFileID(file.fileID);
												mAttachment.setFilePath(file.filePath);
												File afile = new File(file.filePath);
												// File.length returns 0 for a path that does not
												// exist, so a missing file is attached with size 0
												// instead of raising an error.
												mAttachment.setFileSize(afile.length());
												mAttachment.setFileName(afile.getName());
												mAttachment.setFileType(1);
												picID_builder.append(file.fileID + ",");
												
												if(mUploadFeedBean.feed.getPics() == null){
													mUploadFeedBean.feed.setPics(new ArrayList<MAttachment>());
												}
												mUploadFeedBean.feed.getPics().add(mAttachment);
												// subFileType 2 makes this picture the text's cover.
												// Every other picture is put in occupyMap under its
												// occupyKey for insertFeed, and a repeated key keeps
												// the last fileID.
												if (2 == file.subFileType) {
													mUploadFeedBean.feed.getText().setCoverPicID(file.fileID);
												} else {
													// The map is created lazily, so occupyMap stays null
													// when no placeholder picture appears, and
													// insertFeed then receives null.
													if (occupyMap == null) {
														occupyMap = new HashMap<String, String>();
													}
													occupyMap.put(file.occupyKey, file.fileID);
												}
											} else {
												MAttachment mAttachment = new MAttachment();
												mAttachment.setFileID(file.fileID);
												String filePath = file.filePath;
												if(StringUtil.isBlank(filePath)) {
													// A picture chosen by content URI may have no
													// filePath. The path is resolved from uriPath before
													// size and name are read from the file.
													filePath = ImageUtil.getFilePathFromUri(mContext, Uri.parse(file.uriPath));
												}
												mAttachment.setFilePath(filePath);
												File afile = new File(filePath);
												mAttachment.setFileSize(afile.length());
												mAttachment.setFileName(afile.getName());
												mAttachment.setFileType(1);
												picID_builder.append(file.fileID + ",");
												
												if(mUploadFeedBean.feed.getPics() == null){
													mUploadFeedBean.feed.setPics(new ArrayList<MAttachment>());
												}
												mUploadFeedBean.feed.getPics().add(mAttachment);
											}
										} else if (file.fileType == 2) {// 录音实体
											soundID_builder.append(file.fileID + ",");
										} else if (file.fileType == 3) {
											fileID_builder.append(file.fileID + ",");
										}
									}
									
									// For infoType "13", the collected attachments and the CDN
									// gateway go onto the feed's text object; otherwise they go
									// onto the feed itself. The gateway is set only when the
									// upload list carries a CDN token.
									if ("13".equals(mUploadFeedBean.feed.getInfoType())) {
										mUploadFeedBean.feed.getText().setAttList(mUploadFeedBean.feed.getPics());
										if (list.getCdnUploadToken() != null) {
											mUploadFeedBean.feed.getText().setCdnGateway(list.getCdnUploadToken().getCdnGateway());
										}
									} else {
										mUploadFeedBean.feed.setPics(mUploadFeedBean.feed.getPics());
										if (list.getCdnUploadToken() != null) {
											mUploadFeedBean.feed.setCdnGateway(list.getCdnUploadToken().getCdnGateway());
										}
									}
									
									// An empty builder yields null rather than an empty string. A
									// feed with no recordings therefore sends a null soundID, and
									// the same holds for fileID and picID.
									String soundID = !StringUtil.isEmpty(soundID_builder.toString())
											? soundID_builder.substring(0, soundID_builder.length() - 1) : null;
									String fileID = !StringUtil.isEmpty(fileID_builder.toString())
											? fileID_builder.substring(0, fileID_builder.length() - 1) : null;
									String picID = !StringUtil.isEmpty(picID_builder.toString())
											? picID_builder.substring(0, picID_builder.length() - 1) : null;
									mUploadFeedBean.feed.setSoundID(soundID);
									mUploadFeedBean.feed.setFileID(fileID);
									mUploadFeedBean.feed.setPicID(picID);
									
									// Only now, with every uploaded ID and attachment on the feed,
									// is the feed itself sent. occupyMap is either the placeholder
									// map or null.
									feedService.insertFeed(mUploadFeedBean.smsID, mUploadFeedBean.sendWeixin, mUploadFeedBean.feed, mUploadFeedBean.communityID,
											mUploadFeedBean.atPersons, mUploadFeedBean.persons, mUploadFeedBean.groups, mUploadFeedBean.organizations,
											mUploadFeedBean.categories, mUploadFeedBean.topicPresetID, occupyMap, mUploadFeedBean.sendNotice,
											new DataCallbackHandler<Void, Void, MReturnObject>() {
										@Override
										public void onSuccess(MReturnObject t) {
											super.onSuccess(t);
											
											Intent intent = new Intent();
											intent.setAction("message");
											
											int fileType = 0;
											
											int messageType;
											
											if (t != null) {
												intent.putExtra("msg", t.getMessage());
												intent.putExtra("type", "feed_message_send_success"); 	
												fileType = t.getFailType();
												messageType = 3;
												try {
													// Cleanup after a stored feed: pictures move to the
													// original-picture download path for their fileID,
													// and recordings and files are deleted. An exception
													// stops the loop for the remaining files but not the
													// broadcast or record update.
													for(FileBean file : fileList){
														//图片移到原图下载目录，录音和文件删除
														if(file.fileType == 1){
															FileUtil.moveFile(file.filePath, FileUtil.findDownloadPictureOrig(file.fileID));
														}else if(file.fileType == 2){
															File f = new File(file.filePath);
															f.delete();
														}else if(file.fileType == 3){
															File f = new File(file.filePath);
															f.delete();
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												intent.putExtra("msg",mContext.getResources().getString(R.string.upload_already_queue));
												intent.putExtra("type", "message_send_fail");
												messageType = 2;
											}
											intent.putExtra("mUploadFeedBean", mUploadFeedBean);
											intent.putExtra("feedID", mUploadFeedBean.feedID);
											intent.setPackage(mContext.getPackageName());
											mContext.sendBroadcast(intent);
											
											// The record is updated after the broadcast, from the
											// bean as changed by the upload step, so the stored
											// IDs match what was sent.
											uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), messageType, fileType);
										}

										@Override
										public void onError(AppException error) {
											// A server error writes 2 and 9 to the record before
											// broadcasting, the same as a file upload failure.
											super.onError(error);
											Intent intent = new Intent();
											intent.setAction("message");
											intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
											intent.putExtra("type", "message_send_fail");
											intent.putExtra("mUploadFeedBean", mUploadFeedBean);
											uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
											intent.setPackage(mContext.getPackageName());
											mContext.sendBroadcast(intent);
										}
									});
								}
		
								@Override
								public void onNoNetwork(	UploadFileList<FileBean> list, String message, boolean isDynamicFile) {
									// No network writes 2 and 9 like the other failures. The
									// boolean returned by the DAO is only printed to standard
									// output.
									boolean updated = uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
									System.out.println("插入数据库：" + updated);
									Intent intent = new Intent();
									intent.setPackage(mContext.getPackageName());
									intent.setAction("message");
									intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
									intent.putExtra("type", "message_send_fail");
									intent.putExtra("mUploadFeedBean", mUploadFeedBean);
									mContext.sendBroadcast(intent);
								}
	
								@Override
								public void onLocaleError(UploadFileList<FileBean> list, String errorInfo, boolean isDynamicFile) {
	
									// A local error takes the same steps as no network: record 2
									// and 9, then a message_send_fail broadcast with the bean.
									boolean updated = uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
									System.out.println("插入数据库：" + updated);
									Intent intent = new Intent();
									intent.setAction("message");
									intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
									intent.putExtra("type", "message_send_fail");
									intent.putExtra("mUploadFeedBean", mUploadFeedBean);
									intent.setPackage(mContext.getPackageName());
									mContext.sendBroadcast(intent);
								}
							});
						} else {
							// 没有附件的情况
							feedService.insertFeed(mUploadFeedBean.smsID, mUploadFeedBean.sendWeixin, mUploadFeedBean.feed, mUploadFeedBean.communityID,
									mUploadFeedBean.atPersons, mUploadFeedBean.persons, mUploadFeedBean.groups, mUploadFeedBean.organizations,
									mUploadFeedBean.categories, mUploadFeedBean.topicPresetID, null, mUploadFeedBean.sendNotice,
									new DataCallbackHandler<Void, Void, MReturnObject>() {
								// Without attachments, a null result stores fileType 9 in the
								// record, while the attachment path leaves it at 0.
								@Override
								public void onSuccess(MReturnObject t) {
									
									Intent intent = new Intent();
									intent.setAction("message");
									
									int fileType;
									
									int messageType;
									
									if (t != null) {
										fileType = t.getFailType();
										intent.putExtra("msg", t.getMessage());
										intent.putExtra("type", "feed_message_send_success"); 	
										messageType = 3;
									} else {
										fileType = 9;
										intent.putExtra("msg",mContext.getResources().getString(R.string.upload_already_queue));
										intent.putExtra("type", "message_send_fail");
										messageType = 2;
									}
									intent.putExtra("mUploadFeedBean", mUploadFeedBean);
									intent.putExtra("feedID", mUploadFeedBean.feedID);
									intent.setPackage(mContext.getPackageName());
									mContext.sendBroadcast(intent);
									
									uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), messageType, fileType);
									
									// Here super.onSuccess runs after the broadcast and record
									// update, whereas the attachment path calls it first.
									super.onSuccess(t);
								}
								
								@Override
								public void onError(AppException error) {
									Intent intent = new Intent();
									intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
									intent.putExtra("type", "message_send_fail");
									intent.putExtra("mUploadFeedBean", mUploadFeedBean);
									uploadDao.updateToUpload(mUploadFeedBean.userID, ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
									intent.setAction("message");
									intent.setPackage(mContext.getPackageName());
									mContext.sendBroadcast(intent);
									
									super.onError(error);
								}
							});
						}
					}
					break;
				//发布评论
				case 1: 
					// A comment goes through the same queue-then-upload steps as a feed. Its
					// failure broadcasts carry neither the bean nor a feedID.
					final UploadCommentBean mUploadCommentBean = (UploadCommentBean) intent.getSerializableExtra("uploadCommentBean");
					if (mUploadCommentBean != null) {
						uploadDao.insertToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 1);
					}
					// The queued broadcast is sent even when no bean arrived. Only the insert
					// above and the upload below require a non-null bean.
					final Intent commentSuccessIntent = new Intent();
					commentSuccessIntent.setAction("message");
					commentSuccessIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
					commentSuccessIntent.setPackage(mContext.getPackageName());
					mContext.sendBroadcast(commentSuccessIntent);
					
					if (mUploadCommentBean != null) {
						if (mUploadCommentBean.fileList != null && mUploadCommentBean.fileList.size() != 0) {
							FileUploadService commentFileUploadService = new FileUploadService(mContext);
							// As in the feed branch, uploadFile receives the list produced by
							// ArrayUtil.copy.
							UploadFileList<FileBean> mFileList = ArrayUtil.copy(mUploadCommentBean.fileList);
							commentFileUploadService.uploadFile(mUploadCommentBean.userID, mUploadCommentBean.communityID, mUploadCommentBean.from, mFileList,
								new IFileUploadCallback() {

									@Override
									public void onUploadError(UploadFileList<FileBean> list, Object errorInfo,
											boolean isDynamicFile) {
										uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
										// Each file's isSuccess flag is only printed with its
										// path. The whole comment is still written as 2 and 9.
										for (FileBean file : list) {
											if (file.isSuccess) {
												System.out.println(file.filePath + mContext.getResources().getString(R.string.upload_send_success));
											} else {
												System.out.println(file.filePath + mContext.getResources().getString(R.string.upload_send_failed));
											}
										}

										// Unlike the feed branch, an Exception here is logged by
										// its message instead of printing a stack trace.
										if(errorInfo instanceof Exception){
											Exception e = (Exception)errorInfo;
											Logger.E("UploadService", e.getMessage());
										}else if(errorInfo instanceof MError){
											MError error = (MError)errorInfo;
											Logger.E("UploadService", error.getErrorMessage());
										}
										
										Intent failIntent = new Intent();
										failIntent.setAction("message");
										failIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
										failIntent.putExtra("type", "message_send_fail");
										failIntent.setPackage(mContext.getPackageName());
										mContext.sendBroadcast(failIntent);
										
									}

									@Override
									public void onSuccess(UploadFileList<FileBean> list, boolean isDynamicFile) {
										
										// Final so the insertComment callback can move or delete
										// the same local files later.
										final List<FileBean> fileList = list;
										StringBuilder soundID_builder = new StringBuilder();
										StringBuilder soundName_builder = new StringBuilder();
										StringBuilder fileID_builder = new StringBuilder();
										StringBuilder fileName_builder = new StringBuilder();
										StringBuilder picID_builder = new StringBuilder();
										
										String soundID = null;
										String soundName = null;
										String fileID = null;
										String fileName = null;
										String picID = null;
										
										// Comments attach pictures from filePath, or from uriPath
										// when filePath is blank, with no cover or placeholder
										// handling and no infoType check.
										for (int i =0; i <list.size(); i++) {
											FileBean file = list.get(i);
											if (file.fileType == 1) {// 图片实体
												MAttachment mAttachment = new MAttachment();
												mAttachment.setFileID(file.fileID);
												String filePath = file.filePath;
												if(StringUtil.isBlank(filePath)){
													filePath = ImageUtil.getFilePathFromUri(mContext, Uri.parse(file.uriPath));
												}
												mAttachment.setFilePath(filePath);
												File afile = new File(filePath);
												mAttachment.setFileSize(afile.length());
												mAttachment.setFileName(afile.getName());
												mAttachment.setFileType(1);
												
												picID_builder.append(file.fileID + ",");
												
												if(mUploadCommentBean.comment.getPics() == null){
													mUploadCommentBean.comment.setPics(new ArrayList<MAttachment>());
												}
												mUploadCommentBean.comment.getPics().add(mAttachment);
												
											} else if (file.fileType == 2) {// 录音实体
												soundID_builder.append(file.fileID + ",");
												File afile = new File(file.filePath);
												// A recording name ending in amr is reported with an
												// mp3 extension, so rec.amr becomes rec.mp3. Other
												// names pass unchanged, each followed by a comma.
												if(afile.getName().endsWith("amr")){
													soundName_builder.append(afile.getName().substring(0, afile.getName().lastIndexOf(".")) + ".mp3,");
												}else{
													soundName_builder.append(afile.getName() + ",");
												}
												
											} else if (file.fileType == 3) {
												fileID_builder.append(file.fileID + ",");
												File afile = new File(file.filePath);
												// Plain files get the same amr-to-mp3 name change as
												// recordings before their names are joined.
												if(afile.getName().endsWith("amr")){
													fileName_builder.append(afile.getName().substring(0, afile.getName().lastIndexOf(".")) + ".mp3,");
												}else{
													fileName_builder.append(afile.getName() + ",");
												}
											}
											
											// The trimmed strings are rebuilt on every pass of the
											// loop. After the last file, each holds its full list
											// without the trailing comma, and a kind with no files
											// stays null.
											if (!StringUtil.isEmpty(soundID_builder.toString())) {
												soundID = soundID_builder.substring(0, soundID_builder.length() - 1);
											}
											if (!StringUtil.isEmpty(soundName_builder.toString())) {
												soundName = soundName_builder.substring(0, soundName_builder.length() - 1);
											}
											if (!StringUtil.isEmpty(fileID_builder.toString())) {
												fileID = fileID_builder.substring(0, fileID_builder.length() - 1);
											}
											if (!StringUtil.isEmpty(fileName_builder.toString())) {
												fileName = fileName_builder.substring(0, fileName_builder.length() - 1);
											}
											if (!StringUtil.isEmpty(picID_builder.toString())) {
												picID = picID_builder.substring(0, picID_builder.length() - 1);
											}
										}

										// IDs and names are appended in the same pass, so the n-th
										// soundName belongs to the n-th soundID, and likewise for
										// fileName and fileID.
										mUploadCommentBean.comment.setSoundID(soundID);
										mUploadCommentBean.comment.setSoundName(soundName);
										mUploadCommentBean.comment.setFileID(fileID);
										mUploadCommentBean.comment.setFileName(fileName);
										mUploadCommentBean.comment.setPicID(picID);
										
										// The comment is sent only after every file upload
										// succeeded, with IDs and names already set on it.
										commentService.insertComment(mUploadCommentBean.communityID, mUploadCommentBean.atPersons,
												mUploadCommentBean.comment, new DataCallbackHandler<Void, Void, MReturnObject>() {
											@Override
											public void onSuccess(MReturnObject t) {
												super.onSuccess(t);
												Intent intent = new Intent();
												intent.setPackage(mContext.getPackageName());
												int fileType = 0;
												int messageType;
												// On success the same Intent is broadcast twice:
												// first with action comment and the target's objID
												// as feedID, then again with action message. A null
												// result gets only the message broadcast.
												if (t != null) {
													intent.putExtra("msg", t.getMessage());
													intent.putExtra("feedID", mUploadCommentBean.comment.getObjID());
													intent.putExtra("type", "message_send_success");
													intent.setAction("comment");
													mContext.sendBroadcast(intent);
													
													if(mUploadCommentBean != null && mUploadCommentBean.comment != null){
														String objID = mUploadCommentBean.comment.getObjID();
														// The local comment count of the parent feed grows
														// by 1 only when the comment has an objID.
														if(objID != null){
															//更新dynamic回复总数
															feedService.updateFeedCommentCount(mUploadCommentBean.communityID, objID, 1);
														}
													}
													
													messageType = 3;
													
													fileType = t.getFailType();
													try {
														// Unlike the feed branch, every non-picture file is
														// deleted whatever its fileType. An exception stops
														// the loop but not the record update.
														for(FileBean file : fileList){
															//图片移到原图下载目录，其它删除
															if(file.fileType == 1){
																FileUtil.moveFile(file.filePath, FileUtil.findDownloadPictureOrig(file.fileID));
															}else{
																File f = new File(file.filePath);
																f.delete();
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													
												} else {
													intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
													intent.putExtra("type", "message_send_fail");
													messageType = 2;
												}
												intent.setAction("message");
												mContext.sendBroadcast(intent);
												
												// Written after both broadcasts, with status 3 and
												// the server's failType on success, or 2 and
												// fileType 0 on a null result.
												uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), messageType, fileType);
											}

											@Override
											public void onError(AppException error) {
												super.onError(error);
												Intent intent = new Intent();
												intent.setAction("message");
												intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
												intent.putExtra("type", "message_send_fail");
												// A server error writes 2 and 9, the same pair as
												// the upload failure paths of this branch.
												uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
												intent.setPackage(mContext.getPackageName());
												mContext.sendBroadcast(intent);
											}
										});
									}

									@Override
									public void onNoNetwork(UploadFileList<FileBean> list, String message, boolean isDynamicFile) {
										// No network and local errors both write 2 and 9 and
										// broadcast a message_send_fail with no extras beyond the
										// message.
										uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
										Intent intent = new Intent();
										intent.setPackage(mContext.getPackageName());
										intent.setAction("message");
										intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
										intent.putExtra("type", "message_send_fail");
										mContext.sendBroadcast(intent);
									}

									@Override
									public void onLocaleError(UploadFileList<FileBean> list, String errorInfo, boolean isDynamicFile) {
										uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
										Intent intent = new Intent();
										intent.setPackage(mContext.getPackageName());
										intent.setAction("message");
										intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
										intent.putExtra("type", "message_send_fail");
										mContext.sendBroadcast(intent);
									}
								});
						} else {
							// Without attachments the comment is sent directly. Here the count
							// update runs before the comment broadcast, while the attachment path
							// updates it after.
							commentService.insertComment(mUploadCommentBean.communityID, mUploadCommentBean.atPersons,
									mUploadCommentBean.comment, new DataCallbackHandler<Void, Void, MReturnObject>() {
								@Override
								public void onSuccess(MReturnObject t) {
									super.onSuccess(t);
									Intent intent = new Intent();
									intent.setPackage(mContext.getPackageName());
									int fileType = 0;
									int messageType;
									if (t != null) {
										
										if(mUploadCommentBean != null && mUploadCommentBean.comment != null){
											String objID = mUploadCommentBean.comment.getObjID();
											if(objID != null){
												//更新dynamic回复总数
												feedService.updateFeedCommentCount(mUploadCommentBean.communityID, objID, 1);
											}
										}
										
										intent.putExtra("msg", t.getMessage());
										intent.putExtra("feedID", mUploadCommentBean.comment.getObjID());
										intent.putExtra("type", "message_send_success");
										intent.setAction("comment");
										mContext.sendBroadcast(intent);
										
										messageType = 3;
										// fileType stays 0 when the result is null, as in the
										// attachment path, so only a non-null result stores the
										// server's failType.
										fileType = t.getFailType();
									} else {
										intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
										intent.putExtra("type", "message_send_fail");
										messageType = 2;
									}
									intent.setAction("message");
									mContext.sendBroadcast(intent);
									
									uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), messageType, fileType);
								}

								@Override
								public void onError(AppException error) {
									super.onError(error);
									Intent intent = new Intent();
									intent.setAction("message");
									intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
									intent.putExtra("type", "message_send_fail");
									// The failure record and broadcast match the attachment path's
									// server error handling.
									uploadDao.updateToUpload(mUploadCommentBean.userID, ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
									intent.setPackage(mContext.getPackageName());
									mContext.sendBroadcast(intent);
								}
							});
						}
					}
					break;
					
				// 转发单据
				case 2:
					// Forwarding reuses UploadFeedBean but has no file upload step. The feed goes
					// straight to shareDocument after the queued broadcast.
					final UploadFeedBean webUploadFeedBean = (UploadFeedBean) intent.getSerializableExtra("uploadFeedBean");
					String resendC = intent.getStringExtra("resend");
					
					if (webUploadFeedBean != null) {
						//存入数据库
						UploadBean webUploadBean = ObjUtil.convertFeedToUpload(webUploadFeedBean);
						// Each UploadBean built for this case sets messageType to "2" before it is
						// written, including the new ones converted in both callbacks below.
						webUploadBean.messageType = "2";
						uploadDao.insertToUpload(webUploadFeedBean.userID, webUploadBean, 1);
						
						final Intent webIntent = new Intent();
						webIntent.setAction("message");
						webIntent.putExtra("feedID", webUploadFeedBean.feedID);
						webIntent.putExtra("mUploadFeedBean", webUploadFeedBean);
						if(!StringUtil.isBlank(resendC)) {
							webIntent.putExtra("type", "message_in_resending");
						} else {
							webIntent.putExtra("type", "message_in_sending");
						}
						webIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
						webIntent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(webIntent);
						// shareDocument receives the feed and audience lists. Unlike insertFeed,
						// it takes no smsID, share flag, categories, topic or placeholder map.
						feedService.shareDocument(webUploadFeedBean.feed, webUploadFeedBean.communityID, webUploadFeedBean.atPersons, webUploadFeedBean.persons, webUploadFeedBean.groups, 
								webUploadFeedBean.organizations, webUploadFeedBean.sendNotice, new DataCallbackHandler<Void, Void, MReturnObject>() {
							@Override
							public void onSuccess(MReturnObject t) {
								Intent intent = new Intent();
								intent.setAction("message");
								int fileType;
								int messageType;
								// A null result stores status 2 with fileType 9. A non-null one
								// stores status 3 with the server's failType and type
								// feed_message_send_success.
								if (t != null) {
									fileType = t.getFailType();
									intent.putExtra("msg", t.getMessage());
									intent.putExtra("type", "feed_message_send_success"); 
									messageType = 3;
								} else {
									fileType = 9;
									intent.putExtra("msg",mContext.getResources().getString(R.string.upload_already_queue));
									intent.putExtra("type", "message_send_fail");
									messageType = 2;
								}
								intent.putExtra("mUploadFeedBean", webUploadFeedBean);

								intent.putExtra("feedID", webUploadFeedBean.feedID);
								intent.setPackage(mContext.getPackageName());
								mContext.sendBroadcast(intent);
								
								UploadBean mUploadBean = ObjUtil.convertFeedToUpload(webUploadFeedBean);
								mUploadBean.messageType = "2";
								uploadDao.updateToUpload(webUploadFeedBean.userID, mUploadBean, messageType, fileType);
								super.onSuccess(t);
							}

							@Override
							public void onError(AppException error) {
								// A server error writes 2 and 9 to a freshly converted bean with
								// messageType "2", then broadcasts message_send_fail with the
								// bean.
								Intent intent = new Intent();
								intent.putExtra("msg", mContext.getResources().getString(R.string.upload_already_queue));
								intent.putExtra("type", "message_send_fail");
								intent.putExtra("mUploadFeedBean", webUploadFeedBean);
								
								UploadBean mUploadBean = ObjUtil.convertFeedToUpload(webUploadFeedBean);
								mUploadBean.messageType = "2";
								uploadDao.updateToUpload(webUploadFeedBean.userID, mUploadBean, 2, 9);
								
								intent.setAction("message");
								intent.setPackage(mContext.getPackageName());
								mContext.sendBroadcast(intent);
								
								super.onError(error);
							}

						});
					}
					break;
			}
			
		}
		// Every branch returns the Service default start mode, whichever case ran or whether the
		// Intent was null.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// exec is null only if onCreate never ran. shutdown lets tasks already submitted finish
		// but accepts no new ones.
		if (exec != null) {
			exec.shutdown();
		}
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding yields no IBinder, so requests reach this service only through onStartCommand.
		return null;
		
	}
}
