/*
 * Declares one contract that an implementing class must fill in, grouping operations whose names
 * touch accounts, feeds, groups, files, payments, printers, maps, notifications, cached values,
 * databases and device features. Every method returns void, so no outcome reaches the caller
 * through these signatures. Most methods take a single String whose content the interface leaves
 * unstated, and a few take nothing at all. The interface holds no state and fixes no call order.
 */
package com.cydetia.view.other.component.webview.manager;

/**
 * Any class that implements this must give a body to every declared method, so adding a method
 * here breaks each implementer until it adds one too.
 */
public interface DJJavaScript {
    void getPersonInIAM(String paramJason);
    void needLogin(String paramJason);
    /**
     * 判断登录是否过期
     * @param paramJason
     * */
    void needLoginForThird(String paramJason);
    void touchPortalTopic(String paramJason);
    void requestPortalList(String paramJason);
    void requestPortalTopic(String paramJason);
    void requestPortalFeed(String paramJason);
    void requestPortalGroup(String paramJason);
    void requestPortalShop(String paramJason);
    void getCalendarList(String paramJason);
    void getTimeZone(String paramJason);

    void showPortalDetail(String paramJason);

    void createFeed(String paramJason);

    void saveFormFeed(String paramJason);

    /**
     * This is one of the few members with no parameter, so an implementation gets no input from
     * the caller and must work from its own state.
     */
    void getMySelfSendFeed();

    void getMySelfCollections();

    //查看主题
    void showGroup(String paramJason);

    void requestAllGroup(String paramJason);

    void requestJoinGroup(String paramJason);

    /**
     * 查看当前登陆人的主题
     */
    void showGroupList();

    void showQRCode(String paramJason);

    void showScan(String paramJason);

    void showFeedDetail(String paramJason);

    void showFeedList(String paramJason);

    /**
     * closeWindow takes nothing while closeWindowWithMessage takes a string, so a caller chooses
     * between them by whether it has a string to pass.
     */
    void closeWindow();

    void goBackToMain();

    void closeWindowWithMessage(String paramJason);

    void finishJdajia(String paramJason);

    void updatePassword(String paramJason);

    void logOut(String paramJason);
    void weixinLogin(String paramJason);

    void appLogin(String paramJason);

    /**
     * HTTP请求
    */
    void sendHttpConnect(String paramJason);

    //    打开其他应用
    void openOtherApp(String paramJason);

    void putPresetMenuList(String paramJason);
    void createWindow(String paramJason);

    void statusWindow(String paramJason);

    void showOptMenu(String paramJason);

    void downloadImage(String paramJason);

    /**
     * historyBack takes no argument but forward takes one, so the two are not symmetric in shape.
     */
    void historyBack();
    void forward(String paramJason);

    void reloadReceiveList(String paramJason);

    void switchScreen(String paramJason);

    void downloadFile(String paramJason);

    void previewImage(String paramJason);

    void getAppInfo(String paramJason);

    void customTextButton(String paramJason);

    /**
     * 获取网络类型
     */
    void getNetWorkType(String paramJason);
    void showReadList(String paramJason);

    void showPicList(String paramJason);

    void showCommentList(String paramJason);

    void showPraiseList(String paramJason);


    void showBlog(String paramJason);
    /**
     * 新增/取消 预置菜单
     */
    void addCustomRightButton(String paramJason);
    void getPic(String paramJason);
    void payCheck(String paramJason);
    void requestFeed(String paramJason);
    void getFile(String paramJason);
    void showFile(String paramJason);

    /**
     * 上传文件
     * @param paramJason
     */
    void uploadFile(String paramJason);

    void showPerson(String paramJason);

    void openThreeMapNav(String paramJason);


    void showPortalError(String paramJason);

    void openFile(String paramJason);
    void appPay(String paramJason);

    void updateTabbarBadge(String paramJason);

    void allowShare(String paramJason);

    void showProduct(String paramJason);

    void wxpay(String paramJason);
    void alipay(String paramJason);

    void shareDocument(String paramJason);
    void addSettingButton(String paramJason);

    void feedAction(String paramJason);

    /**
     * From here on the parameter is named fun instead of paramJason. Only the name changes, the
     * type is still one String, and Java callers are not affected by parameter names.
     */
    void checkFun(String fun);

    void addZebraPrinter(String fun);
    void removeZebraPrinter(String fun);

    void hideOrShowBackButton(String fun);

    void initShareOptMenu(String fun);


    //获取服务列表
    void getServerList(String fun);
    //添加服务
    void addServer(String fun);
    //更新服务
    void updateServer(String fun);
    //删除服务
    void deleteServer(String fun);

    void showGoogleMapView(String fun);
    void removeGoogleMapView(String fun);
    void reloadGoogleMap(String fun);

    void getSpecifiedPageCount(String fun);//获取app中的页面栈
    void goBackToSpecifiedPage(String fun);//返回到app中的指定页面

    void getRouteData(String fun);
    void startDrive(String fun);

    /**
     * From here on the parameter is named para. The shape stays one String in and void out.
     */
    void setWebParam(String para);

    void wxInvoice(String para);

    void setNotificationReadBySourceType(String para);
    void getLatestNotificationBySourceType(String para);
    void getAllNotificationBySourceType(String para);
    void getNotificationCountBySourceType(String para);
    void deleteNotification(String para);
    void showNativeDialog(String para);
    void showMessage(String para);

    /**
     * 获取当前配置的语言
     */
    void currentLanguage(String para);

    void getDeviceUniqueID(String para);

    /**
     * The scan, connect and printing calls each take one string and return nothing. The interface
     * itself sets no order between them, such as connecting before printing, so any such order
     * must be kept by implementations.
     */
    void scanDevice(String para);
    void connectPeripheralAndRead(String para);
    void connectPeripheralAndWrite(String para);
    void connectSewooPrinter(String para);
    void printingSewooPrinter(String para);
    void disconnectSewooPrinter(String para);
    void printingTSCPrinter(String para);
    void printingZebraPrinter(String para);

    void joinGroup(String para);

    void versionUpdate(String para);

    void choosePersons(String para);

    void addComment(String para);

    void accountConvert(String para);

    void getTopic(String para);
    void submitFeedBack(String para);


    void chooseImage(String paramJason);

    void inChina(String para);

    void getTopicPresetInfo(String paramJason);


    void showAllGroup(String paramJason);

    /**
     * The parameter names it and s used below are only names. Each is still a single String.
     */
    void getCardInfo(String it);

    void startIMConversation(String it);

    void gotoSetting(String paramJason);
    void openLocationSet(String paramJason);

    void record(String s);
    void video(String s);

    void privacySet(String paramJason);
    void vibrateandRing(String paramJason);
    void showAllCommunity();
    void enterCommunity(String paramJason);
    void getLocation(String s);
    void systemSetting();
    void findSendFeedQuque();

    void saveImage(String it);
    void showLocation(String it);
    void getReceiveListTopicInfo(String it);

    void setCustomizationTopic(String paramJason);
    void getThemeColor(String paramJason);

    void sendInvitation();

    /**
     * 获取custome接口
     * @param paramJason
     */
    void getCustomizedData(String paramJason);

    /**
     * 保存cutomize接口
     * @param paramJason
     */
    void saveCustomizedData(String paramJason);

    void checkPermission(String para);

    void checkServer(String para);

    void cleanDriveData(String para);

    /**
     * createDB, selectSqlExcute and sqlExcute all take one string and return void, so any query
     * rows cannot come back through these signatures.
     */
    void createDB(String para);

    void deleteDownloadFile(String para);

    void dismissCustomDialog(String para);

    void endDrive(String para);

    void endScan(String para);

    void enterExperience(String para);

    void getCacheValue(String para);

    void getH5DebugMode(String para);

    void getScreenShot(String para);

    void goToGlobalSearch(String para);

    void joinCommunity(String para);

    void secondaryverification(String para);

    void selectSqlExcute(String para);

    void setCacheValue(String para);

    void setSmartApiLink(String para);

    void showCustomDialog(String para);

    void showGroupSearch();

    void showListMessageDetail(String para);

    void showPrompt(String para);

    void sqlExcute(String para);

    /**
     * This takes no argument, like showGroupSearch above.
     */
    void systemNtive();

    void systemPermissionsAlert(String para);

    /**
     * This is the last member. Like uploadFile, it takes one string and returns void, and the
     * interface marks no difference between the two beyond their names.
     */
    void uploadFileByApp(String para);
}
