package com.cydetia.view.app.service.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.MD5Utils;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalListForDB;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.PortalListProvider;
import com.cydetia.view.app.provider.PortalProductProvider;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.ui.AppBaseFragment;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.libs.zip.ZipUtils;
import com.cydetia.view.other.util.DJFileUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 门户service实现
 */
public class PortalServiceImpl extends BaseService implements PortalService {
    private MAsyncTask<Void, Integer, Response<String>> mAsyncTask;
    private ProgressTask mProgressTask = new ProgressTask();
    private static boolean firstProgress = true;

    public PortalServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void loadHomeUnread(final String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> handler) {

        new MAsyncTask<Void, Void, MHomeUnReadObject>(handler) {
            @Override
            protected MHomeUnReadObject doBackground(Void... arg) {
                MHomeUnReadObject homeUnReadObject = new MHomeUnReadObject();
                homeUnReadObject.setCommunityID(communityID);
                homeUnReadObject.setTopicPreset(new ArrayList<MHomeUnReadParam>());
                List<PresetMenu> topicPresets = ProviderFactory.getTopicReceiveProviderDB(mContext).list(communityID);
                if (topicPresets != null) {
                    for (PresetMenu topicPreset : topicPresets) {
                        MHomeUnReadParam mHomeUnReadParam = new MHomeUnReadParam();
                        mHomeUnReadParam.setTagID(topicPreset.getmID());
                        mHomeUnReadParam.setTagName(topicPreset.getmName());
                        mHomeUnReadParam.setTime(topicPreset.getUnreadUpdateTime());
                        mHomeUnReadParam.setCount(topicPreset.getUnReadNum());
                        homeUnReadObject.getTopicPreset().add(mHomeUnReadParam);
                    }
                }
                homeUnReadObject.setGroup(new ArrayList<MHomeUnReadParam>());
                PortalGroupProvider portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);
                MPortalGroup mPortalGroup = new MPortalGroup();
                mPortalGroup.setcID(communityID);
                mPortalGroup.setuID(DJCacheUtil.readPersonID());
                List<MPortalGroup> mPortalGroupList = portalGroupProvider.list(mPortalGroup);
                if (mPortalGroupList != null) {
                    for (MPortalGroup portalGroup : mPortalGroupList) {
                        MHomeUnReadParam mHomeUnReadParam = new MHomeUnReadParam();
                        mHomeUnReadParam.setTagID(portalGroup.getGroupID());
                        mHomeUnReadParam.setTagName(portalGroup.getGroupName());
                        mHomeUnReadParam.setTime(portalGroup.getUnreadUpdateTime());
                        mHomeUnReadParam.setCount(portalGroup.getUnreadCount());
                        homeUnReadObject.getGroup().add(mHomeUnReadParam);
                    }
                }
                return homeUnReadObject;
            }

        }.execute();
    }

    @Override
    public void forward(final String pageID, final String pageType, final String targetType, final boolean isPreview, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {

            @Override
            protected Void doBackground(Void... arg) {
                ProviderFactory.getPortalProvider(mContext).forward(pageID, pageType, targetType, isPreview);
                return null;
            }
        }.execute();
    }

    @Override
    public void loadHomePage(final String communityID, final boolean loadCache, final String portalID, final DataCallbackHandler<Void, Integer, Response<String>> handler) {
        ServiceFactory.getTopicService(mContext).receive(communityID, new DataCallbackHandler<Void, Void, List<PresetMenu>>() {
            @Override
            public void onHandleFinal() {
                mAsyncTask = new MAsyncTask<Void, Integer, Response<String>>(handler) {

                    @Override
                    protected Response<String> doBackground(Void... arg) {
                        Response<String> response = loadSource(communityID, loadCache, portalID, new SimpleDownloadListener() {
                            private int currentItem = 0;

                            @Override
                            public void downloadProgress(int size, int totalSize) throws InterruptedException {
                                if (totalSize == 0 || totalSize < size) {
                                    if (firstProgress && currentItem == 0) {
                                        firstProgress = false;
                                        mProgressTask.execute();
                                    }
                                } else {
                                    float progress;
                                    if (currentItem == 0) {
                                        progress = (size * 100f / totalSize) - 1;
                                    } else {
                                        progress = 99;
                                    }
                                    if (progress < 0) {
                                        progress = 0;
                                    }
                                    Log.d("下载进度", "downloadProgress: " + progress);
                                    publishProgress((int) progress);
                                }
                                super.downloadProgress(size, totalSize);
                            }

                            @Override
                            public void downloadEnd() {
                                if (currentItem == 0) {
                                    if (mProgressTask != null && mProgressTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        mProgressTask.cancel(true);
                                    }
                                    currentItem++;
                                    publishProgress(99);
                                } else {
                                    publishProgress(100);
                                }
                                super.downloadEnd();
                            }
                        });
                        return response;
                    }
                };
                mAsyncTask.execute();
                super.onHandleFinal();
            }
        });
    }

    public synchronized Response<String> loadSource(String communityID, boolean loadCache, String portalID, IDownloadListener listener) {
        Response<String> response = new Response<String>();
        String pre = DJCacheUtil.readPersonID() + "_";
        String key = DJCacheUtil.readPersonID() + "_" + communityID + (portalID == null ? "" : "_" + portalID);
        String zipName = pre + "portal.zip";
        String htmlName = key + "portal.html";
        if (!CacheAppData.readBoolean(mContext, "appFilePathChange552", false)) {
            CacheAppData.keepInt(mContext, pre + "sourceVersion", -1);
            DJCacheUtil.keep(key + "htmlVersion", "");
            CacheAppData.keepBoolean(mContext, "appFilePathChange552", true);
        }
        File file = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
        if (!file.exists()) {
            file.mkdirs();
        }
        File htmlFile = new File(file, htmlName);
        MHomeResource homeResource = ProviderFactory.getTopicProvider(mContext).getHomeTemplate(communityID, CacheAppData.readInt(mContext, pre + "sourceVersion", -1),
                DJCacheUtil.read(key + "htmlVersion"), portalID);
        if (homeResource != null) {
            // 获取工作圈消息角标
            if (homeResource.getBottom() != null) {
                for (int i = 0; i < homeResource.getBottom().size(); i++) {
                    if (homeResource.getBottom().get(i).getCode().contains("header.bottomMenu.workQ")) {
                        String msgCornerType = String.valueOf(homeResource.getBottom().get(i).getMsgCornerType());
                        CacheAppData.keep(mContext, "MsgCornerType", msgCornerType);
                    }
                }
            }

            String headerUrl = DJCacheUtil.read("headerUrl");
            // 更新html
            if (StringUtil.isNotEmpty(headerUrl)) {
                htmlFile = new File(file, homeResource.getHtmlID() + ".html");
                if (homeResource.getHtmlID().equals(DJCacheUtil.read(key + "htmlVersion"))) {
                    homeResource.setSourceURL("");
                }
            }
            int preStatus = DJCacheUtil.readInt(mContext, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), -1);
            // E+首页状态有更新且刷新的时候
            if (homeResource.getPcStatus() != null && preStatus != -1 && homeResource.getPcStatus().intValue() != preStatus) {
                // 移除人员工作圈tab
                DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), "Tab2"));
                if (file.exists()) {
                    file.delete();
                    htmlFile.delete();
                }
                DJCacheUtil.keep(key + "htmlVersion", "");
                response.setData(htmlFile.getAbsolutePath());
                // 变为会员
                if (homeResource.getPcStatus().intValue() == 0) {
                    response.setCode(AppBaseFragment.RESPONSE_CODE_TO_MEMBER);
                    return response;
                } else {
                    response.setCode(AppBaseFragment.RESPONSE_CODE_TO_VISITOR);
                    return response;
                }
            } else {
                response.setCode(AppBaseFragment.RESPONSE_CODE_IS_NEW);
                response.setData(htmlFile.getAbsolutePath());
                // 如果手动刷新不读缓存
                if (loadCache && htmlFile.exists()) {
                    response.setCode(AppBaseFragment.RESPONSE_CODE_READ_CACHE);
                    return response;
                }
                if (StringUtil.isEmpty(portalID)) {
                    String theme = JSONUtil.toJSON(homeResource.getTheme());
                    ThemeEngine.getInstance().loadThemeColorByJson(theme);
                    ConfigManager.keepBottoms(mContext, homeResource.getBottom());
                }
                try {
                    // 有资源地址时下载资源
                    if (StringUtil.isNotEmpty(homeResource.getSourceURL())) {
                        if (file.exists()) {
                            file.delete();
                        }
                        File afolder = new File(file, "success");
                        if (afolder.exists()) {
                            afolder.delete();
                        }
                        // 下载资源
                        File afile = ProviderFactory.getFileProvider(mContext).downloadFile(homeResource.getSourceURL(), file.getAbsolutePath(), zipName, null, null, listener);
                        // 解压zip文件，校验一致就返回true，否则返回false

                        if (checkFiles(afile, file, false) || StringUtil.isNotEmpty(headerUrl)) {
                            response.setCode(AppBaseFragment.RESPONSE_CODE_NEED_UPDATE);
                            afolder.createNewFile();
                            FileUtil.writeToFile(afolder, "SourceVersion: " + homeResource.getSourceVersion());
                            if (StringUtil.isNotEmpty(headerUrl)) {
                                DJCacheUtil.keep(key + "htmlVersion", homeResource.getHtmlID());
                            }
                            if (homeResource.getSourceVersion() != null) {
                                CacheAppData.keepInt(mContext, pre + "sourceVersion", homeResource.getSourceVersion());
                            }
                        } else {
                            response.setCode(AppBaseFragment.RESPONSE_CODE_FAILED);
                            return response;
                        }
                    } else {
                        if (listener != null) {
                            listener.downloadEnd();
                        }
                    }
                    if (StringUtil.isNotEmpty(homeResource.getHtmlURL())) {
                        if (htmlFile.exists()) {
                            htmlFile.delete();
                        }
                        File html;
                        html = ProviderFactory.getFileProvider(mContext).downloadFile(homeResource.getHtmlURL(), file.getAbsolutePath(), htmlName + "_html");
                        try {
                            File tempHtml = new File(html.getAbsolutePath());
                            tempHtml.renameTo(htmlFile);
                            DJCacheUtil.keep(key + "htmlVersion", homeResource.getHtmlID());
                            response.setCode(AppBaseFragment.RESPONSE_CODE_NEED_UPDATE);
                        } catch (Exception e) {
                            Logger.E(getClass().getSimpleName(), "html文件下载失败" + e);
                            response.setCode(AppBaseFragment.RESPONSE_CODE_FAILED);
                        }
                    } else {
                        if (listener != null) {
                            listener.downloadEnd();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response.setCode(AppBaseFragment.RESPONSE_CODE_FAILED);
                    return response;
                }
            }
        }
        return response;
    }

    /**
     * 
     * @param zipFile
     * @param targetFile
     * @param isRecall
     *            递归调用标识，只重试一次。
     */
    private boolean checkFiles(File zipFile, File targetFile, boolean isRecall) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> zipEntries = zip.entries();
            while (zipEntries.hasMoreElements()) {
                if (!isInsideFolder(targetFile, zipEntries.nextElement().getName())) {
                    return false;
                }
            }
        } finally {
            zip.close();
        }
        ZipUtils.decompressionFile(zipFile.getAbsolutePath(), targetFile.getAbsolutePath());
        String noteContent = FileUtil.getFileContent(targetFile.getAbsolutePath() + "/note");
        if (StringUtil.isNotEmpty(noteContent)) {
            Map<String, String> parseJSON = JSONUtil.parseJSON(noteContent, new TypeToken<Map<String, String>>() {
            }.getType());
            Set<Map.Entry<String, String>> entrySet = parseJSON.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                Logger.D("djsq", "key= " + entry.getKey() + " and value= " + entry.getValue());
                if (!isInsideFolder(targetFile, entry.getKey())) {
                    return false;
                }
                if (!MD5Utils.getMd5ByFile(new File(targetFile.getAbsolutePath() + "/" + entry.getKey())).equalsIgnoreCase(entry.getValue())) {
                    // 不一致
                    if (isRecall) {
                        return false;
                    }
                    if (targetFile.exists()) {
                        targetFile.delete();
                        if (!checkFiles(zipFile, new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID()), true)) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }
        return false;
    }

    private static boolean isInsideFolder(File folder, String name) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String path = new File(folder, name).getCanonicalPath();
        return path.equals(folderPath) || path.startsWith(folderPath + File.separator);
    }

    class ProgressTask extends AsyncTask<Void, Void, Void> {
        Integer progress = 0;

        @Override
        protected Void doInBackground(Void... voids) {
            while (progress < 98) {
                if (isCancelled())
                    return null;
                progress++;
                Log.d("假进度", "doInBackground: " + progress);
                mAsyncTask.publishProgress(progress);
                try {
                    Thread.sleep(51);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @Override
    public void loadPortalGroupInCache(final String communityID, final String count, DataCallbackHandler<Void, Void, List<MPortalGroup>> handler) {
        new MAsyncTask<Void, Void, List<MPortalGroup>>(handler) {

            @Override
            protected List<MPortalGroup> doBackground(Void... arg) {
                int pageCount = 5;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalGroupProvider portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);
                MPortalGroup mPortalGroup = new MPortalGroup();
                mPortalGroup.setuID(DJCacheUtil.readPersonID());
                mPortalGroup.setcID(communityID);
                List<MPortalGroup> list = portalGroupProvider.list(mPortalGroup);
                List<MPortalGroup> returnList = null;
                if (list != null) {
                    int listSize = list.size() > pageCount ? pageCount : list.size();
                    returnList = list.subList(0, listSize);
                }
                return returnList;
            }
        }.execute();
    }

    @Override
    public void loadAllGroupInCache(final String communityID, final String count, DataCallbackHandler<Void, Void, List<MGroup>> handler) {
        new MAsyncTask<Void, Void, List<MGroup>>(handler) {

            @Override
            protected List<MGroup> doBackground(Void... arg) {
                int pageCount = 5;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalAllGroupProvider portalGroupProvider = ProviderFactory.getPortalAllGroupProvider(mContext);
                MGroup mGroup = new MGroup();
                mGroup.setcID(communityID);
                List<MGroup> list = portalGroupProvider.list(mGroup);
                List<MGroup> returnList = null;
                if (list != null) {
                    int listSize = list.size() > pageCount ? pageCount : list.size();
                    returnList = list.subList(0, listSize);
                }
                return returnList;
            }
        }.execute();
    }

    @Override
    public void loadPortalGroup(final String communityID, final Integer page, final String count, DataCallbackHandler<Void, Void, List<MPortalGroup>> handler) {
        new MAsyncTask<Void, Void, List<MPortalGroup>>(handler) {

            @Override
            protected List<MPortalGroup> doBackground(Void... arg) {
                int pageCount = 5;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalGroupProvider portalGroupProvider = ProviderFactory.getPortalGroupProvider(mContext);
                List<MPortalGroup> portalGroupList = ProviderFactory.getTopicProvider(mContext).getPortalGroup(communityID, page, 10);
                if (Integer.valueOf(1).equals(page) && portalGroupList != null) {
                    MPortalGroup mPortalGroup = new MPortalGroup();
                    mPortalGroup.setuID(DJCacheUtil.readPersonID());
                    mPortalGroup.setcID(communityID);
                    List<MPortalGroup> list = ProviderFactory.getPortalGroupProvider(mContext).list(mPortalGroup);
                    Timestamp currentTimestamp = new Timestamp(DateUtil.currentTimestamp().getTime() + CacheAppData.readLong(mContext, "diffTime", 0));
                    String reciveTime = DateUtil.timeStampToString(currentTimestamp);
                    for (MPortalGroup newGroup : portalGroupList) {
                        newGroup.setuID(DJCacheUtil.readPersonID());
                        newGroup.setcID(communityID);
                        newGroup.setUnreadUpdateTime(reciveTime);
                        newGroup.setUnreadCount(0);
                        if (list != null) {
                            for (MPortalGroup oldGroup : list) {
                                if (oldGroup != null && StringUtil.isNotEmpty(oldGroup.getGroupID()) && oldGroup.getGroupID().equals(newGroup.getGroupID())) {
                                    if (StringUtil.isNotEmpty(oldGroup.getUnreadUpdateTime())) {
                                        newGroup.setUnreadUpdateTime(oldGroup.getUnreadUpdateTime());
                                    }
                                    newGroup.setUnreadCount(oldGroup.getUnreadCount());
                                    break;
                                }
                            }
                        }
                    }
                    portalGroupProvider.saveGroup(mPortalGroup, portalGroupList);
                }
                List<MPortalGroup> returnList = portalGroupList;
                if (portalGroupList != null && portalGroupList.size() > pageCount) {
                    returnList = portalGroupList.subList(0, pageCount);
                }
                return returnList;
            }
        }.execute();
    }

    @Override
    public void loadAllPortalGroup(final String communityID, final Integer page, final String count, DataCallbackHandler<Void, Void, List<MGroup>> handler) {
        new MAsyncTask<Void, Void, List<MGroup>>(handler) {

            @Override
            protected List<MGroup> doBackground(Void... arg) {
                int pageCount = 5;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalAllGroupProvider portalGroupProvider = ProviderFactory.getPortalAllGroupProvider(mContext);
                MPageObject<MGroup> pageObject = ProviderFactory.getTopicProvider(mContext).getPortalAllGroup(communityID, page, 10);
                List<MGroup> portalGroupList = pageObject == null ? null : pageObject.getContent();
                if (portalGroupList != null) {
                    MGroup mGroup = new MGroup();
                    mGroup.setcID(communityID);
                    portalGroupProvider.saveGroup(mGroup, portalGroupList);
                }
                List<MGroup> returnList = portalGroupList;
                if (portalGroupList != null && portalGroupList.size() > pageCount) {
                    returnList = portalGroupList.subList(0, pageCount);
                }
                return returnList;
            }
        }.execute();
    }

    @Override
    public void loadPortalFeedInCache(final String communityID, final String tagID, final String tagName, final String count,
            DataCallbackHandler<Void, Void, List<PortalFeed>> handler) {
        new MAsyncTask<Void, Void, List<PortalFeed>>(handler) {

            @Override
            protected List<PortalFeed> doBackground(Void... arg) {
                return FeedUtil.convertFeedToPortal(loadFeedInCache(communityID, tagID, tagName, count));
            }
        }.execute();
    }

    @Override
    public void loadFeedInCache(final String communityID, final String tagID, final String tagName, final String count, DataCallbackHandler<Void, Void, List<MFeed>> handler) {
        new MAsyncTask<Void, Void, List<MFeed>>(handler) {

            @Override
            protected List<MFeed> doBackground(Void... arg) {
                return loadFeedInCache(communityID, tagID, tagName, count);
            }
        }.execute();
    }

    private List<MFeed> loadFeedInCache(final String communityID, final String tagID, final String tagName, final String count) {
        int pageCount = 3;
        if (StringUtil.isNotEmpty(count)) {
            pageCount = Integer.parseInt(count);
        }
        FeedRelationProvider feedRelationDBProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
        FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
        List<FeedRelation> feedRelationList = feedRelationDBProvider.findFeedByType(communityID, tagID);
        List<MFeed> feedList = null;
        if (feedRelationList != null && feedRelationList.size() > 0) {
            feedList = new ArrayList<MFeed>();
            for (FeedRelation relation : feedRelationList) {
                MFeedDB feedDB = feedDBProvider.find(relation.getFeedID(), communityID);
                if (feedDB != null && StringUtil.isNotEmpty(feedDB.getFeedJson())) {
                    MFeed feed = JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);
                    feedList.add(feed);
                } else {
                    feedRelationDBProvider.clearRelationByFeedID(communityID, relation.getFeedID());
                }
            }
            feedList = resetFeedList(feedList.size() > pageCount ? feedList.subList(0, pageCount) : feedList);
        }
        return feedList;
    }

    private List<MFeed> resetFeedList(List<MFeed> remoteFeeds) {
        if (remoteFeeds != null) {
            for (int i = 0; i < remoteFeeds.size(); i++) {
                MFeed mFeed = remoteFeeds.get(i);
                if (mFeed.getContent() != null) {
                    mFeed.setContent(replaceChar(mFeed.getContent(), "\"", "\\\""));
                }
                if (mFeed.getContentFwd() != null) {
                    mFeed.setContentFwd(replaceChar(mFeed.getContentFwd(), "\"", "\\\""));
                }
                if (mFeed.getText() != null) {
                    mFeed.getText().setTitle(replaceChar(mFeed.getText().getTitle(), "\\", " "));
                    mFeed.getText().setContent(replaceChar(mFeed.getText().getContent(), "\\", " "));
                    mFeed.getText().setSummary(replaceChar(mFeed.getText().getSummary(), "\\", " "));
                }
                if (mFeed.getTextFwd() != null) {
                    mFeed.getTextFwd().setTitle(replaceChar(mFeed.getTextFwd().getTitle(), "\\", " "));
                    mFeed.getTextFwd().setContent(replaceChar(mFeed.getTextFwd().getContent(), "\\", " "));
                    mFeed.getTextFwd().setSummary(replaceChar(mFeed.getTextFwd().getSummary(), "\\", " "));
                }
            }
        }
        return remoteFeeds;
    }

    private String replaceChar(String content, String replace, String newChar) {
        String result = content;
        if (StringUtil.isNotEmpty(content)) {
            result = content.replace(replace, newChar);
        }
        return result;
    }

    @Override
    public void loadPortalFeed(final String communityID, final String tagID, final String tagName, final Integer page, final String count,
            final String sinceTime, final DataCallbackHandler<Void, Void, List<PortalFeed>> handler) {
        new MAsyncTask<Void, Void, List<PortalFeed>>(handler) {

            @Override
            protected List<PortalFeed> doBackground(Void... arg) {
                return FeedUtil.convertFeedToPortal(loadFeed(communityID, tagID, tagName, page, count, sinceTime));
            }
        }.execute();
    }

    @Override
    public void loadFeed(final String communityID, final String tagID, final String tagName, final Integer page, final String count, final String sinceTime,
            final DataCallbackHandler<Void, Void, List<MFeed>> handler) {

        new MAsyncTask<Void, Void, List<MFeed>>(handler) {

            @Override
            protected List<MFeed> doBackground(Void... arg) {
                return loadFeed(communityID, tagID, tagName, page, count, sinceTime);
            }
        }.execute();
    }

    public List<MFeed> loadFeed(String communityID, String tagID, String tagName, final Integer page, String count, final String sinceTime) {

        int pageCount = 3;
        if (StringUtil.isNotEmpty(count)) {
            pageCount = Integer.parseInt(count);
        }
        MPageObject<MFeed> mPageObject = ProviderFactory.getFeedHttpProvider(mContext).findTimelineFeed("", communityID, page, 10, null, sinceTime, null, null, tagID, tagName, "", "",
                "");
        List<MFeed> feedList = null;
        if (mPageObject != null) {
            FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
            if (mPageObject.getContent() != null && Integer.valueOf(1).equals(page)) {
                if (StringUtil.isNotEmpty(mPageObject.getQueryTime())) {
                    ProviderFactory.getTopicReceiveProviderDB(mContext).updateUnreadCount(communityID, tagID, 0, mPageObject.getQueryTime());
                }
                FeedRelationProvider feedRelationDBProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
                List<MFeed> remoteFeeds = mPageObject.getContent();
                List<FeedRelation> relationList = new ArrayList<FeedRelation>();
                for (int i = 0; i < remoteFeeds.size(); i++) {
                    MFeed mFeed = remoteFeeds.get(i);
                    MFeedRichText feedRichText = mFeed.getText();
                    if (feedRichText != null) {
                        String title = feedRichText.getTitle();
                        if (StringUtil.isNotBlank(title)) {
                            title = title
                                    .replaceAll("\"", "&quot;")
                                    .replaceAll("\n", " ")
                                    .replaceAll("\r", " ")
                                    .replaceAll("\t", " ")
                                    .replaceAll("\b", " ")
                                    .replaceAll("\0", " ");
                        }
                        String content = feedRichText.getContent();

                        if (StringUtil.isNotBlank(content)) {
                            content = content.replaceAll("\"", "&quot;")
                                    .replaceAll("\n", " ")
                                    .replaceAll("\r", " ")
                                    .replaceAll("\t", " ")
                                    .replaceAll("\b", " ")
                                    .replaceAll("\0", " ");
                        }
                        feedRichText.setTitle(title);
                        feedRichText.setContent(content);
                    }
                    MFeedDB mFeedDB = new MFeedDB();
                    mFeedDB.setUid(DJCacheUtil.readPersonID());
                    mFeedDB.setCommunityID(mFeed.getCommunityID());
                    mFeedDB.setFeedID(mFeed.getFeedID());
                    feedDBProvider.deleteFeed(mFeedDB);
                    mFeedDB.setFeedJson(JSONUtil.toJSON(mFeed));
                    feedDBProvider.insertFeed(mFeedDB);

                    FeedRelation relation = new FeedRelation();
                    relation.setcID(communityID);
                    relation.setuID(DJCacheUtil.readPersonID());
                    relation.setFeedID(mFeed.getFeedID());
                    relation.setSeq(i);
                    relation.setType(tagID);
                    relationList.add(relation);
                }
                feedRelationDBProvider.deleteAndSave(communityID, tagID, relationList);
                feedDBProvider.clearRelation(communityID);
            }
            if (mPageObject.getContent() != null) {
                feedList = mPageObject.getContent().size() > pageCount ? mPageObject.getContent().subList(0, pageCount) : mPageObject.getContent();
            }
        }
        feedList = resetFeedList(feedList);
        return feedList;
    }

    @Override
    public void loadPortalProductInCache(final String communityID, final String count, DataCallbackHandler<Void, Void, List<MPortalProduct>> handler) {
        new MAsyncTask<Void, Void, List<MPortalProduct>>(handler) {

            @Override
            protected List<MPortalProduct> doBackground(Void... arg) {
                int pageCount = 3;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalProductProvider portalProductProvider = ProviderFactory.getProductDBProvider(mContext);
                MPortalProduct mPortalProduct = new MPortalProduct();
                mPortalProduct.setuID(DJCacheUtil.readPersonID());
                mPortalProduct.setcID(communityID);
                List<MPortalProduct> portalProductList = portalProductProvider.list(mPortalProduct);
                List<MPortalProduct> returnList = portalProductList;
                if (portalProductList != null && portalProductList.size() > pageCount) {
                    returnList = portalProductList.subList(0, pageCount);
                }
                return returnList;
            }
        }.execute();
    }

    @Override
    public void loadPortalProduct(final String page, final String count, final String communityID, final String companyMenuID, final String lon, final String lat,
            DataCallbackHandler<Void, Void, List<MPortalProduct>> handler) {
        new MAsyncTask<Void, Void, List<MPortalProduct>>(handler) {

            @Override
            protected List<MPortalProduct> doBackground(Void... arg) {
                int pageCount = 3;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalProductProvider portalProductProvider = ProviderFactory.getProductDBProvider(mContext);
                MPageObject<MPortalProduct> productObject = ProviderFactory.getTopicProvider(mContext).getPortalProduct(page, "" + pageCount, communityID, companyMenuID, lon, lat);
                if ("1".equals(page) && productObject != null && productObject.getContent() != null) {
                    List<MPortalProduct> productList = productObject.getContent();
                    for (MPortalProduct mPortalProduct : productList) {
                        mPortalProduct.setcID(communityID);
                        mPortalProduct.setuID(DJCacheUtil.readPersonID());
                    }
                    MPortalProduct product = new MPortalProduct();
                    portalProductProvider.saveProduct(product, productObject.getContent());
                }
                List<MPortalProduct> returnList = productObject == null ? null : productObject.getContent();
                if (returnList != null && returnList.size() > pageCount) {
                    returnList = returnList.subList(0, pageCount);
                }
                return returnList;
            }
        }.execute();
    }

    @Override
    public void loadPortalListInCache(final String count, final String communityID, final String tagID, DataCallbackHandler<Void, Void, List<Map<String, Object>>> handler) {
        new MAsyncTask<Void, Void, List<Map<String, Object>>>(handler) {

            @Override
            protected List<Map<String, Object>> doBackground(Void... arg) {
                int pageCount = 3;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalListProvider portalProductProvider = ProviderFactory.getPortalListDBProvider(mContext);
                MPortalListForDB mPortalListForDB = new MPortalListForDB();
                mPortalListForDB.setUserID(DJCacheUtil.readPersonID());
                mPortalListForDB.setCommunityID(communityID);
                mPortalListForDB.setTagID(tagID);
                List<MPortalListForDB> portalProductList = portalProductProvider.list(mPortalListForDB);
                List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
                for (MPortalListForDB mPortalList : portalProductList) {
                    String mapStrs = mPortalList.getContent();
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps = JSONUtil.parseJSON(mapStrs, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    mapList.add(maps);
                }
                List<Map<String, Object>> returnList = mapList;
                if (mapList != null && mapList.size() > pageCount) {
                    returnList = mapList.subList(0, pageCount);
                }
                return returnList;
            }
        }.execute();
    }

    @Override
    public void loadPortalList(final String page, final String count, final String communityID, final String tagID, String lon, String lat,
            DataCallbackHandler<Void, Void, List<Map<String, Object>>> handler) {
        new MAsyncTask<Void, Void, List<Map<String, Object>>>(handler) {

            @Override
            protected List<Map<String, Object>> doBackground(Void... arg) {
                int pageCount = 3;
                if (StringUtil.isNotEmpty(count)) {
                    pageCount = Integer.parseInt(count);
                }
                PortalListProvider portalProductProvider = ProviderFactory.getPortalListDBProvider(mContext);
                MPageObject<Map<String, Object>> productObject = ProviderFactory.getTopicProvider(mContext).getPortalList(page, "" + pageCount, communityID, tagID, lon, lat);
                List<Map<String, Object>> productList = productObject == null ? null : productObject.getContent();
                List<MPortalListForDB> listList = new ArrayList<MPortalListForDB>();
                if (productList != null) {
                    if ("1".equals(page) && productObject != null) {
                        for (Map<String, Object> map : productList) {
                            MPortalListForDB mPortalListForDB = new MPortalListForDB();
                            mPortalListForDB.setTagID(tagID);
                            mPortalListForDB.setUserID(DJCacheUtil.readPersonID());
                            mPortalListForDB.setCommunityID(communityID);
                            String flowDetail = JSONUtil.toJSON(map);
                            flowDetail = flowDetail.replaceAll("\\\\n", "").replaceAll("\\\\r", "").replaceAll("\\\\t", "").replaceAll("\\\\b", "").replaceAll("\\\\u0000", "");
                            mPortalListForDB.setContent(flowDetail);
                            listList.add(mPortalListForDB);
                        }
                        MPortalListForDB mPortalListForDB2 = new MPortalListForDB();
                        mPortalListForDB2.setTagID(tagID);
                        mPortalListForDB2.setUserID(DJCacheUtil.readPersonID());
                        mPortalListForDB2.setCommunityID(communityID);
                        portalProductProvider.savePortalList(mPortalListForDB2, listList);
                    }
                    String conentStr = JSONUtil.toJSON(productList);
                    conentStr = conentStr.replaceAll("\\\\n", "").replaceAll("\\\\r", "").replaceAll("\\\\t", "").replaceAll("\\\\b", "").replaceAll("\\\\u0000", "");
                    List<Map<String, Object>> reset = JSONUtil.parseJSON(conentStr, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    List<Map<String, Object>> returnList = reset;
                    if (reset != null && reset.size() > pageCount) {
                        returnList = reset.subList(0, pageCount);
                    }
                    return returnList;
                } else {
                    return new ArrayList<Map<String, Object>>();
                }
            }
        }.execute();
    }

    @Override
    public void statistics(final String communityID, final String mID, final String personID, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {

            @Override
            protected Void doBackground(Void... arg) {
                ProviderFactory.getPortalProvider(mContext).statistics(communityID, mID, personID);
                return null;
            }
        }.execute();
    }

    @Override
    public void addPageStatisticsLog(final List pageLogList, final List appLogList, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {

            @Override
            protected Void doBackground(Void... arg) {
                ProviderFactory.getPortalProvider(mContext).addPageStatisticsLog(pageLogList, appLogList);
                return null;
            }
        }.execute();
    }

    @Override
    public void getDigiMiddlewareToken(final String personID, DataCallbackHandler<Void, Void, Map> handler) {
        new MAsyncTask<Void, Void, Map>(handler) {

            @Override
            protected Map doBackground(Void... arg) {
                return ProviderFactory.getPortalProvider(mContext).getDigiMiddlewareToken(personID);
            }
        }.execute();
    }

    @Override
    public void addTopicPresetCommon(final List topicpresetCommonList, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {

            @Override
            protected Void doBackground(Void... arg) {
                ProviderFactory.getPortalProvider(mContext).addTopicpresetCommon(topicpresetCommonList);
                return null;
            }
        }.execute();
    }

    @Override
    public void listRichTextTemplate(final String communityID, DataCallbackHandler<Void, Void, List<MRichTextTemplate>> handler) {
        new MAsyncTask<Void, Void, List<MRichTextTemplate>>(handler) {
            @Override
            protected List<MRichTextTemplate> doBackground(Void... arg) {
                return ProviderFactory.getPortalProvider(mContext).listRichTextTemplate(communityID);
            }
        }.execute();
    }

    @Override
    public void recordShare(final String url, final String channel, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {

            @Override
            protected Void doBackground(Void... arg) {
                Map map = new HashMap();
                map.put("url", url);
                map.put("channel", channel);
                ProviderFactory.getPortalProvider(mContext).recordShare(map);
                return null;
            }
        }.execute();
    }

    @Override
    public void getAllRichType(final String communityID, final String tagID, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... arg) {
                return ProviderFactory.getPortalProvider(mContext).getAllRichType(communityID, tagID);
            }
        }.execute();

    }

    @Override
    public void feedbackSubmit(final Map map, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... arg) {
                return ProviderFactory.getPortalProvider(mContext).feedbackSubmit(map);

            }
        }.execute();
    }

    @Override
    public void downloadofflinefile(final String url, final String path, final String filename, final ArrayList arraylistkey, final ArrayList arrayListvalue,
            final SimpleDownloadListener listener, DataCallbackHandler<Void, Integer, Response<String>> handler) {
        new MAsyncTask<Void, Integer, Response<String>>(handler) {

            @Override
            protected Response<String> doBackground(Void... arg) {
                // 下载资源
                ProviderFactory.getFileProvider(mContext).downloadFile(url, path, filename, arraylistkey, arrayListvalue, new SimpleDownloadListener() {
                    private int currentItem = 0;

                    @Override
                    public void downloadStart() {
                        listener.downloadStart();
                    }

                    @Override
                    public void downloadProgress(int size, int totalSize) throws InterruptedException {
                        publishProgress((int) (totalSize / size));
                        listener.downloadProgress(size, totalSize);
                    }

                    @Override
                    public void downloadEnd() {
                        listener.downloadEnd();
                    }

                });
                return null;
            }
        }.execute();
    }
}
