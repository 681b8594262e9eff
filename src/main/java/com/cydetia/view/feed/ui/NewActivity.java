/*
 * Drives a screen for writing and sending a post, with the setup chosen by the integer "from"
 * extra: a plain post, a system share, a topic, a forward, a group or person target, a preset
 * activity with a saved draft, a queued forward, a recommendation card, or a campus notice.
 * loadLayout reads the extras and findView binds the editor, attach panel and forward area.
 * processLogic then calls initNewActivity, which fills them for the mode, often building a preview
 * through setFwdContent and getFwdView. Before sending, setupUploadText and setupAttachment copy
 * text, location, @ persons, attachments and forward target into mUploadFeedBean. In mode 5 a
 * Timer started in onStart and stopped in onStop or clearCache saves the draft as JSON under
 * CACHE_FEED_KEY, and initNewActivity reads it back through setFeed.
 */
package com.cydetia.view.feed.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.LinkMap;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RoundImageView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BaseNewActivity, whose members are used here without being declared: mTopicPreset,
 * mUploadFeedBean, cacheApp, the person and group selection maps, switchCategory, getFeed and
 * send.
 */
public class NewActivity extends BaseNewActivity {

    /**
     * Card shown as a preview in modes 6 and 7. setupAttachment switches on its type to set a
     * source ID or build a web link; it stays null in the other modes.
     */
    private TransformCard transformCard;
    /**
     * Feed being forwarded, taken from the "feed" extra and replaced by the queued bean's orgFeed
     * in mode 6. setupAttachment reads its forward ID, range and original @ mentions.
     */
    private MFeed mFeed;
    /**
     * Entry mode from the "from" extra, 0 when missing. Besides choosing the initNewActivity
     * branch, it changes the page ID, the default text for an empty post, the check before
     * sending, the back handling and whether the autosave timer runs.
     */
    private int mFrom;
    private EditText weibo_et;
    private LinearLayout transmit_ll;
    private View locationView;
    private AttachView attachView;
    private UploadFeedBean uploadFeedBean;
    /**
     * Autosave timer, created only for mode 5 and set back to null whenever it is cancelled, so
     * null means no save is scheduled.
     */
    private Timer timer;
    /**
     * The first save runs 10 000 ms after onStart and then every PERIOD ms, also 10 000. A draft
     * kept open for 35 seconds is therefore saved at 10, 20 and 30 seconds.
     */
    private long DELAY = 10 * 1000; // 10秒钟后开始计算
    private static long PERIOD = 10 * 1000; // 定时器, 10秒保存一次
    /**
     * Key for the draft in cacheApp and in the saved instance state. Mode 5 replaces it with a key
     * built from the user, community and preset IDs, so each preset keeps its own draft; other
     * modes keep this shared default.
     */
    private String CACHE_FEED_KEY = "feed";
    /**
     * ID of the queued post in mode 6, handed back to the caller as "messageID" by clearCache.
     */
    private String queueFeedMessageId = null;

    @Override
    protected void loadLayout() {
        // The content view is set before the base loadLayout runs, and swipe-back is turned off
        // for this screen.
        setContentView(R.layout.activity_new);
        setSwipeBackEnable(false);
        super.loadLayout();
        // Missing extras give mode 0 and a null feed. Mode 1 calls methods on mFeed in
        // initNewActivity, so a caller using mode 1 must pass the "feed" extra.
        mFrom = getIntent().getIntExtra("from", 0);
        mFeed = (MFeed) getIntent().getSerializableExtra("feed");
        // Mode 6 reads the same extra again in initNewActivity.
        uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
    }

    @Override
    protected void findView() {
        super.findView();
        weibo_et = (EditText) findViewById(R.id.weibo_et);
        // On API level 16 and higher the editor is drawn in a software layer.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            weibo_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        transmit_ll = (LinearLayout) findViewById(R.id.transmit_ll);
        locationView = findViewById(R.id.view_location);
        attachView = (AttachView) findViewById(R.id.view_attach);
    }

    @Override
    public void onClickEvent(View v) {
        super.onClickEvent(v);
        int viewId = v.getId();
        // The face_delete button removes the single character before the cursor. With the cursor
        // at 5 the range 4 to 5 is deleted. At position 0, or with no selection (-1), the check
        // fails and nothing is removed.
        if (viewId == R.id.face_delete) {
            int start = weibo_et.getSelectionStart();
            Editable editable = weibo_et.getText();
            if (start - 1 >= 0) {
                editable.delete(start - 1, start);
            }
        }
    }

    @Override
    protected void processLogic() {
        // 初始化控件显示
        super.processLogic();
        // The normal area is shown and the form area hidden, then initNewActivity fills the screen
        // for the current mode.
        normal_rl.setVisibility(View.VISIBLE);
        form_rl.setVisibility(View.GONE);
        initNewActivity();
        // 判断传入参数对否是页面参数, 否, 则直接返回
        if (mTopicPreset != null && mTopicPreset.getAlt() == 1 && mTopicPreset.getRange().getPersons() != null) {
            // A preset whose first person name is the literal string "null" is treated as bad
            // input. The user is told, and the screen closes. An empty person list is not checked.
            if (mTopicPreset.getRange().getPersons() != null
                    && !mTopicPreset.getRange().getPersons().isEmpty()
                    && mTopicPreset.getRange().getPersons().get(0).getPersonName().equals("null")) {
                // This check runs after initNewActivity, so in mode 5 the preset's draft or hint
                // has already been applied. The dialog's single button closes the screen.
                new AlertDialog.Builder(this).setMessage(com.cydetia.mobile.framework.R.string.dialog_parameter_error)
                        .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * 清除缓存
     */
    @Override
    protected void clearCache() {
        // The timer is stopped before the draft is blanked, so a pending tick cannot write the
        // draft back afterwards.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // An empty string is what initNewActivity treats as "no saved draft" when mode 5 opens
        // again.
        cacheApp.keep(CACHE_FEED_KEY, "");
        // In mode 6 the caller gets the resent message's ID; it is null when no bean was passed.
        if (6 == mFrom) {
            Intent intent = new Intent();
            intent.putExtra("messageID", queueFeedMessageId);
            setResult(RESULT_OK, intent);
        }
        super.clearCache();
    }

    /**
     * 初始化各种发微博类型, 动态、转发、评论等
     */
    private void initNewActivity() {
        // Defaults shared by every mode: a hidden forward area and the sharing hint. The forward
        // branches show the area and change the hint through initTransit.
        transmit_ll.setVisibility(View.GONE);
        weibo_et.setHint(getResources().getString(R.string.processing_sharing));
        // Edit type 3 when fromWeb is set, otherwise 0. initTransit later switches it to 2 for
        // forwards, unless fromWeb is set.
        int editType = fromWeb ? 3 : 0;
        // The panel is wired to the editor, this activity and the location view before any branch
        // calls buildView.
        attachView.setEditText(weibo_et).setActivity(this).setLocationView(locationView).setEditType(editType);
        // A mode with no case here never calls buildView.
        switch (mFrom) {
            case 0:
                attachView.buildView();
                break;
            // 其他人, 通过Share跳转
            case 8:
                // initSystemShare adds the shared text and images to the panel before buildView
                // runs.
                int shareType = getIntent().getIntExtra("shareType", -1);
                initSystemShare(shareType);
                attachView.buildView();
                break;
            case 4:
                // A non-empty topic string is appended after any text already in the editor.
                String topic = getIntent().getStringExtra("topic");
                if (!StringUtil.isEmpty(topic)) {
                    weibo_et.getText().append(topic);
                }
                attachView.buildView();
                break;
            // 转发: 分享跳转
            case 1:

                // && binds tighter than ||, so the test reads: status "0", or status "2", or
                // (status null and a forward ID present). For example, status null with a null
                // forward ID goes to the else branch and shows the preview.
                if ("0".equals(mFeed.getFeedStatusFwd())
                        || "2".equals(mFeed.getFeedStatusFwd()) || mFeed.getFeedStatusFwd() == null
                        && mFeed.getFeedIDFwd() != null) {
                    // The dialog has only a confirm button, which dismisses it and closes the
                    // screen.
                    showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_notransmit), "",
                            null, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    // setFwdContent may also append the forwarded text to the editor. A null view
                    // leaves the forward area hidden and keeps the default title and hint.
                    View view = setFwdContent(mFeed);
                    if (view != null) {
                        initTransit();
                        transmit_ll.removeAllViews();
                        transmit_ll.addView(view);
                    }
                    attachView.buildView();
                }
                break;
            // 小群: 分享跳转
            case 3:
                // Category 2 is the group range. The passed group becomes the only selection, and
                // its name replaces the empty-selection placeholder.
                switchCategory(2);
                MGroup group = (MGroup) getIntent().getSerializableExtra("group");
                if (group != null) {
                    mSelectGroupMap.clear();
                    mSelectGroupMap.put(group.getgID(), group);
                    noSelectLL.setVisibility(View.GONE);
                    selected_tv.setVisibility(View.VISIBLE);
                    selected_tv.setText(group.getgName());
                }
                attachView.buildView();
                break;
            // 私信: 分享跳转
            case 2:
                // Category 1 is the person range. The passed person becomes the only selection,
                // shown by name in place of the placeholder.
                switchCategory(1);
                MContactPerson person = (MContactPerson) getIntent().getSerializableExtra("person");
                if (person != null) {
                    mSelectPersonMap.clear();
                    mSelectPersonMap.put(person.getpID(), person);
                    noSelectLL.setVisibility(View.GONE);
                    selected_tv.setVisibility(View.VISIBLE);
                    selected_tv.setText(person.getpName());
                }
                attachView.buildView();
                break;
            // 草稿箱
            case 5:
                // With no preset there is nothing to build the draft key from, so mode 5 returns
                // without calling buildView.
                if (mTopicPreset == null) {
                    return;
                }
                // The key joins the user, community and preset IDs with the UploadFeedCache
                // suffix, so drafts of different presets never overwrite each other.
                CACHE_FEED_KEY = StringUtil.makeupStringWithUnderline(mUserID, mCommunityID, mTopicPreset.gettID(),
                        "UploadFeedCache");
                // The empty default means no draft is stored.
                String userFeedJSON = cacheApp.read(CACHE_FEED_KEY, "");
                // 已保存数据
                if (!"".equals(userFeedJSON)) {
                    // If the draft fails to parse or to apply, the user sees an error toast, and
                    // buildView is skipped because it sits inside the try.
                    try {
                        mUploadFeedBean = JSONUtil.parseJSON(userFeedJSON, new TypeToken<UploadFeedBean>() {
                        }.getType());
                        // For location and outside-attendance presets, the location is fixed when
                        // lbsModify parses to 1. On this restore path openSiteTrimming is not
                        // taken into account, unlike a fresh start below.
                        if ("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())
                                || "sm.menu.mobile.outside.attendance".equalsIgnoreCase(mTopicPreset.getCode())) {
                            attachView
                                    .setFixed(1 == NumberParser.parseInteger(mTopicPreset.getLbsModify()) ? true : false);
                        }
                        setFeed(mUploadFeedBean);
                        attachView.buildView();
                    } catch (Exception e) {
                        DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.new_ac_get_data_error));
                        e.printStackTrace();
                    }
                }
                // 未保存数据
                else {
                    // The title is each preset person's name with a leading space, so names A and
                    // B give " A B". It is only set on selected_tv when the list is not null.
                    String title = "";
                    if (mTopicPreset.getRange().getPersons() != null) {
                        if (mTopicPreset.getRange().getPersons().size() > 0) {
                            for (int i = 0; i < mTopicPreset.getRange().getPersons().size(); i++) {
                                title += " " + mTopicPreset.getRange().getPersons().get(i).getPersonName();
                            }
                        }
                        selected_tv.setText(title);
                    }
                    // The attach-edit flag read here is written back just before buildView.
                    boolean isAttachEdit = attachView.isAttachEdit();
                    StringBuilder hint = new StringBuilder();
                    if (!StringUtil.isEmpty(mTopicPreset.getContent())) {
                        try {
                            // The preset content is tried as a JSON map with a presetWord entry,
                            // which becomes the hint. If parsing fails, the raw content is the
                            // hint; valid JSON without presetWord gives an empty hint.
                            Map<String, String> contentMap = JSONUtil.parseJSON(mTopicPreset.getContent(),
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (contentMap != null && contentMap.containsKey("presetWord")) {
                                hint.append(contentMap.get("presetWord"));
                            }
                        } catch (Exception e) {
                            hint.append(mTopicPreset.getContent());
                        }
                    }
                    weibo_et.setHint(hint.toString());
                    attachView.setAttachEdit(isAttachEdit);
                    attachView.buildView();
                    // 录音
                    if ("sm.menu.mobile.record".equalsIgnoreCase(mTopicPreset.getCode())) {
                        attachView.setNoDataNeedClose(true);
                        attachView.openRecord();
                    }
                    // 照相
                    else if ("sm.menu.mobile.photograph".equalsIgnoreCase(mTopicPreset.getCode())) {
                        attachView.setNoDataNeedClose(true);
                        attachView.openGallery();
                    }
                    // 获取地理位置, 电子围栏/外勤考勤
                    else if ("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())
                            || "sm.menu.mobile.outside.attendance".equalsIgnoreCase(mTopicPreset.getCode())) {
                        attachView.setNoDataNeedClose(true);
                        // A null openSiteTrimming is set to false first, because unboxing it in
                        // the condition below would throw on null.
                        if (mTopicPreset.getOpenSiteTrimming() == null) {
                            mTopicPreset.setOpenSiteTrimming(false);
                        }
                        // The location is fixed when lbsModify parses to 1 or when site trimming
                        // is on.
                        attachView.setFixed(1 == NumberParser.parseInteger(mTopicPreset.getLbsModify())
                                || mTopicPreset.getOpenSiteTrimming() ? true : false);
                        attachView.openLocation(mTopicPreset);
                    }
                }
                break;
            // 后台转发, queue界面
            case 6:
                // Here buildView runs before the bean is applied, whereas the draft path in mode 5
                // calls setFeed first.
                attachView.buildView();
                UploadFeedBean bean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
                if (bean != null) {
                    // The queued bean's original feed becomes mFeed, so setupAttachment can set
                    // the forward ID and range again when sending.
                    mFeed = bean.orgFeed;
                    setFeed(bean);
                    queueFeedMessageId = bean.feedID;
                    View view = setFwdContent(mFeed);
                    if (view != null) {
                        initTransit();
                        transmit_ll.removeAllViews();
                        transmit_ll.addView(view);
                    }
                    // A card in the bean replaces the forward preview, because the area is cleared
                    // before each view is added.
                    transformCard = bean.transformCard;
                    View viewCard = getFwdView(transformCard);
                    if (viewCard != null) {
                        initTransit();
                        transmit_ll.removeAllViews();
                        transmit_ll.addView(viewCard);
                    }
                }
                break;
            // 微推荐
            case 7:
                // The card is stored on mUploadFeedBean and also kept in transformCard, which
                // setupAttachment reads when sending.
                transformCard = (TransformCard) getIntent().getSerializableExtra("transformCard");
                mUploadFeedBean.transformCard = transformCard;
                View view1 = getFwdView(transformCard);
                if (view1 != null) {
                    initTransit();
                    transmit_ll.removeAllViews();
                    transmit_ll.addView(view1);
                }
                attachView.buildView();
                break;
            // 校园通知&校园作业
            case 9:
                // Campus mode preloads text and files and marks the panel as edited, so onBackDown
                // asks before closing.
                String campusContent = getIntent().getStringExtra("feedContent");
                List<FileBean> fileList = (List<FileBean>) getIntent().getSerializableExtra("fileList");
                weibo_et.setText(campusContent);
                attachView.addAttachList(fileList);
                attachView.setAttachEdit(true);
                attachView.buildView();
                break;
        }
    }

    /**
     * 系统分享过来
     *
     * @param shareType
     */
    private void initSystemShare(int shareType) {
        // Non-empty shared text fills the editor and marks the panel as edited.
        String shareContent = getIntent().getStringExtra("shareContent");
        if (!StringUtil.isEmpty(shareContent)) {
            weibo_et.setText(shareContent);
            attachView.setAttachEdit(true);
        }
        // Shared images arrive as a list of Uris under "shareImage".
        ArrayList<Uri> shareImages = getIntent().getParcelableArrayListExtra("shareImage");
        if (shareImages != null) {
            // 图片个数
            int picSize = shareImages.size();
            // 超过9张, 只分享前9张, 但弹出提示
            if (shareImages.size() > 9) {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_send_pic_count));
                picSize = 9;
            }
            // 添加图片附件
            for (int i = 0; i < picSize; i++) {
                FileBean fileBean = new FileBean();
                File localFile = FileUtil.findUploadPicture(FileUtil.createPictureName());
                String filePath = ImageUtil.getFilePathFromUri(mContext, shareImages.get(i));
                if (!StringUtil.isEmpty(filePath)) {
                    ImageUtil.getSmallerImage(filePath, localFile);
                    fileBean.filePath = localFile.getAbsolutePath();
                    fileBean.fileType = 1;
                    attachView.addAttach(fileBean);
                }
            }
            // Any non-null list, even an empty one, marks the panel as edited.
            attachView.setAttachEdit(true);
        }
    }

    /**
     * Switches the screen to forward mode: edit type 2 (3 from web), a visible forward area, the
     * forward title and the input hint. Each forward branch calls it only after it has a preview
     * view.
     */
    public void initTransit() {
        int editType = fromWeb ? 3
                : 2;
        attachView.setEditType(editType);
        transmit_ll.setVisibility(View.VISIBLE);
        topbarView.setNewTitle(getResources().getString(R.string.btn_forward));
        weibo_et.setHint(getResources().getString(R.string.new_ac_input_content));
    }

    /**
     * Inflates a preview for a card, or returns null for a null card. Type 1 shows an avatar, 2 a
     * tag icon, 3 a link icon chosen by URL and 4 a document icon; any other type sets only the
     * title.
     */
    private View getFwdView(TransformCard transformCard) {
        if (transformCard != null) {
            View view = View.inflate(mContext, R.layout.view_transmit, null);
            RoundImageView transmit_pic = (RoundImageView) view.findViewById(R.id.transmit_pic);
            IconView transmit_icon = (IconView) view.findViewById(R.id.transmit_icon);
            TextView transmit_title = (TextView) view.findViewById(R.id.transmit_title);
            TextView transmit_desc = (TextView) view.findViewById(R.id.transmit_desc);
            transmit_title.setText(transformCard.getTitle());
            switch (transformCard.getType()) {
                case 1:
                    // The placeholder avatar depends on the app code and company key, and
                    // ImageLoader then loads the avatar found from the card's pic ID.
                    if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
                        transmit_pic.setImageResource(R.drawable.user_head_def_xlt);
                    } else if (getString(R.string.company_key).equals("6816471952741844684")) {
                        transmit_pic.setImageResource(R.drawable.user_head_def_jth);
                    } else {
                        transmit_pic.setImageResource(R.drawable.user_head_def);
                    }
                    ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(transformCard.getPic(), "1"), transmit_pic);
                    transmit_desc.setText(SpannableUtil.getSpannableString(mContext, null, transformCard.getDesc(),
                            null, false));
                    break;
                case 2:
                    transmit_pic.setVisibility(View.GONE);
                    transmit_icon.setVisibility(View.VISIBLE);
                    // For type 2 the card's pic holds tag names, which mApplication maps to the
                    // icon shown.
                    transmit_icon.setText(ResourceUtils.getBlogIcon(mContext,
                            mApplication.getIconByTagNames(transformCard.getPic())));
                    transmit_desc.setText(transformCard.getDesc());
                    break;
                case 3:
                    try {
                        // Type 3 data must parse as a URL. A malformed one throws, the icon setup
                        // is skipped and only the description below is set.
                        URL url = new URL(transformCard.getData());
                        MFeedWeb feedWeb = new MFeedWeb();
                        feedWeb.setTitle(transformCard.getTitle());
                        feedWeb.setSummary(transformCard.getDesc());
                        // Form pages get the form icon, URLs on the configured web host get the
                        // phone icon, and any other host gets the plug-in icon. setupAttachment
                        // makes the same three-way choice and sends it as web type 1, 4 or 0.
                        if (transformCard.getData().startsWith(Configuration.getFormShowUrl(mContext))
                                || transformCard.getData().startsWith(
                                Configuration.getWebUrl(mContext, R.string.form_record_show))) {
                            transmit_icon.setVisibility(View.VISIBLE);
                            transmit_pic.setVisibility(View.GONE);
                            transmit_icon.setText(R.string.icon_form);
                            transmit_icon.setBackgroundColor(skinManager.getColorValue(R.color.color_fe8932));
                            transmit_icon.setTextColor(skinManager.getColorValue(R.color.color_white));
                        } else if (new URL(Configuration.getWebHost(mContext)).getHost().equals(url.getHost())) {
                            transmit_icon.setVisibility(View.VISIBLE);
                            transmit_pic.setVisibility(View.GONE);
                            transmit_icon.setBackgroundColor(skinManager.getColorValue(R.color.topbar_blue));
                            transmit_icon.setTextColor(skinManager.getColorValue(R.color.color_white));
                            transmit_icon.setText(R.string.icon_phone);
                        } else {
                            transmit_icon.setVisibility(View.VISIBLE);
                            transmit_pic.setVisibility(View.GONE);
                            transmit_icon.setText(R.string.common_iconLeft26_plugInTrade);
                            transmit_icon.setBackgroundColor(skinManager.getColorValue(R.color.color_6666cc));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    transmit_desc.setText(transformCard.getDesc());
                    break;
                case 4:
                    transmit_icon.setVisibility(View.VISIBLE);
                    transmit_pic.setVisibility(View.GONE);
                    transmit_icon.setText(R.string.common_iconLeft26_document);
                    transmit_desc.setText(transformCard.getDesc());
                    break;
                default:
                    break;
            }
            return view;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The attach panel sees each result before the base class does.
        attachView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        attachView.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 自定义活动保存界面内容
        if (outState != null && mTopicPreset != null) {
            // Only preset screens save the draft, as JSON from getFeed(false), under the same key
            // used for the cached draft; onRestoreInstanceState parses it back.
            outState.putString(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && mTopicPreset != null) {
            // The parsed bean replaces mUploadFeedBean and goes through setFeed, then the location
            // view is set up again.
            mUploadFeedBean = JSONUtil.parseJSON(savedInstanceState.getString(CACHE_FEED_KEY),
                    new TypeToken<UploadFeedBean>() {
                    }.getType());
            setFeed(mUploadFeedBean);
            attachView.setupLocation();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Applies a saved or queued bean to the screen: range selection, @ persons, location, editor
     * text and attachments. A null bean is ignored.
     */
    public void setFeed(UploadFeedBean feed) {
        if (feed == null)
            return;
        attachView.setAttachEdit(true);
        // rangeType 1 fills the person selection and 2 the group selection from ID-to-name maps;
        // any other value selects neither. Entries are added to the existing selection rather than
        // replacing it.
        mCategory = feed.rangeType;
        switch (mCategory) {
            case 1:
                for (Map.Entry<String, String> entry : feed.persons.entrySet()) {
                    MContactPerson person = new MContactPerson();
                    person.setpID(entry.getKey());
                    person.setpName(entry.getValue());
                    mSelectPersonMap.put(entry.getKey(), person);
                }
                break;
            case 2:
                for (Map.Entry<String, String> entry : feed.groups.entrySet()) {
                    MGroup group = new MGroup();
                    group.setgID(entry.getKey());
                    group.setgName(entry.getValue());
                    mSelectGroupMap.put(entry.getKey(), group);
                }
                break;
            default:
                break;
        }
        // The @ persons go into the panel before the text is built, so getAtSpannableString can
        // mark their names using getAtPersonMap.
        if (feed.atPersons != null && feed.atPersons.size() > 0) {
            for (Map.Entry<String, String> entry : feed.atPersons.entrySet()) {
                MContactPerson atPerson = new MContactPerson();
                atPerson.setpID(entry.getKey());
                atPerson.setpName(entry.getValue());
                attachView.addAtPerson(atPerson);
            }
        }
        // Only the first location of the saved feed is used.
        if (feed.feed != null && feed.feed.getLbs() != null && feed.feed.getLbs().size() > 0) {
            attachView.setLocation(feed.feed.getLbs().get(0));
        }
        // 附件初始化
        switchCategory(mCategory);
        if (feed.feed != null) {
            CharSequence sp = SpannableUtil.getAtSpannableString(mContext, feed.feed.getContent(), attachView.getAtPersonMap());
            weibo_et.setText(sp);
        }
        // fileList must be non-null, since it is cleared after resetAttachView returns. The
        // persons, groups and atPersons maps are then set to null, so the same bean cannot be
        // applied a second time with range 1 or 2.
        attachView.resetAttachView(feed.fileList);
        feed.fileList.clear();
        // The preset stored in the bean, possibly null, replaces mTopicPreset.
        mTopicPreset = feed.mTopicPreset;
        feed.persons = null;
        feed.groups = null;
        feed.atPersons = null;
    }

    private TimerTask task;

    /**
     * Each tick saves getFeed(false) as JSON under CACHE_FEED_KEY, but only once the panel is
     * marked as edited. The task runs on the Timer's own background thread, not the UI thread.
     */
    private void saveTimer() {
        task = new TimerTask() {
            @Override
            public void run() {
                if (attachView.isAttachEdit()) {
                    cacheApp.keep(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
                }
            }
        };
        // Each call creates a new Timer. onStop cancels it and sets it to null, so one onStart and
        // onStop pair leaves one timer at a time.
        timer = new Timer();
        timer.schedule(task, DELAY, PERIOD);
    }

    @Override
    protected void onStart() {
        // Autosave runs only while a mode 5 screen is started.
        if (mFrom == 5) {
            saveTimer();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Cancelling and purging stops further saves while the screen is stopped, and the next
        // onStart schedules a new task.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
        super.onStop();
    }

    /**
     * 设置转发的内容
     *
     * @param fwdFeed
     * @return
     */
    private View setFwdContent(MFeed fwdFeed) {
        // Builds the forward preview for a feed. On some paths it also appends the feed's text to
        // the editor as "//author:" followed by the content, with the cursor moved to the start.
        // The status checks come before the info-type checks.
        if (fwdFeed == null) {
            return null;
        }
        View view;
        // Same precedence as in mode 1: status "0", or status null with a forward ID. In mode 1
        // these feeds stop earlier at the prompt, so this path is reached through mode 6.
        if ("0".equals(fwdFeed.getFeedStatusFwd()) || fwdFeed.getFeedStatusFwd() == null
                && fwdFeed.getFeedIDFwd() != null) {
            if (!StringUtil.isEmpty(fwdFeed.getContent())) {
                SpannableStringBuilder spanned = SpannableUtil.getSpannableString(mContext, fwdFeed, fwdFeed.getContent(),
                        fwdFeed.getFeedID(), null, false);
                // A null author gives "//:" before the text.
                weibo_et.append("//" + (fwdFeed.getAuthor() == null ? "" : fwdFeed.getAuthor().getAuthName()) + ":");
                weibo_et.append(spanned);
                weibo_et.setSelection(0);
            }
            view = View.inflate(mContext, R.layout.view_feed_info, null);
            TextView transmit_not = (TextView) view.findViewById(R.id.feed_info);
            transmit_not.setText(getResources().getString(R.string.new_ac_content_deleted));
        } else if ("2".equals(fwdFeed.getFeedStatusFwd())) {
            view = View.inflate(mContext, R.layout.view_feed_info, null);
            TextView transmit_not = (TextView) view.findViewById(R.id.feed_info);
            transmit_not.setText(getResources().getString(R.string.new_ac_content_display_no));
        } else if ("1".equals(fwdFeed.getInfoType()) || "11".equals(fwdFeed.getInfoType())
                || "3".equals(fwdFeed.getInfoType())) {
            // Info types 1, 11 and 3 become a type 1 card, built either from this feed or from the
            // original it forwards.
            TransformCard cardData = new TransformCard();
            cardData.setType(1);
            String author = "";
            // With no forward ID this feed is the original. The card shows its author ID as the
            // picture, its author name as the title and its content, and the editor is left empty.
            if (StringUtil.isEmpty(fwdFeed.getFeedIDFwd())) {
                MFeedAuth fwdAuth = fwdFeed.getAuthor();
                if (fwdAuth != null && !StringUtil.isEmpty(fwdAuth.getAuthID())) {
                    author = fwdAuth.getAuthID();
                    cardData.setPic(author);
                }
                cardData.setTitle(fwdFeed.getAuthor() == null ? author : fwdFeed.getAuthor().getAuthName());
                if (!StringUtil.isEmpty(fwdFeed.getContent())) {
                    cardData.setDesc(fwdFeed.getContent());
                }
            } else {// 如果是转发ID非空, 在前端处理, 带有其他信息, 如原来转发信息、日志
                // This feed's own text goes into the editor, while the card shows the original
                // from the Fwd fields. Types 1 and 11 give a person card, 5 a tag card with the
                // title, 3 a document card with the content, and any other type a not-supported
                // text.
                if (!StringUtil.isEmpty(fwdFeed.getContent())) {
                    SpannableStringBuilder spanned = SpannableUtil.getSpannableString(mContext, fwdFeed, fwdFeed.getContent(),
                            fwdFeed.getFeedID(), null, false);
                    weibo_et.append("//" + (fwdFeed.getAuthor() == null ? "" : fwdFeed.getAuthor().getAuthName()) + ":");
                    weibo_et.append(spanned);
                    weibo_et.setSelection(0);
                }
                // 原消息
                MFeedAuth fwdAuth = fwdFeed.getAuthorFwd();
                if (fwdAuth != null) {
                    cardData.setTitle(fwdAuth.getAuthName());
                }
                if (!StringUtil.isEmpty(fwdFeed.getInfoTypeFwd())
                        && ("1".equals(fwdFeed.getInfoTypeFwd()) || "11".equals(fwdFeed.getInfoTypeFwd()))) {
                    if (fwdFeed.getAuthorFwd() != null && !StringUtil.isEmpty(fwdFeed.getAuthorFwd().getAuthID())) {
                        cardData.setPic(fwdFeed.getAuthorFwd().getAuthID());
                    }
                    cardData.setDesc(fwdFeed.getContentFwd());
                } else if (!StringUtil.isEmpty(fwdFeed.getInfoTypeFwd()) && "5".equals(fwdFeed.getInfoTypeFwd())) {
                    cardData.setType(2);
                    cardData.setPic(fwdFeed.getTagNamesFwd());
                    FeedContent fc = JSONUtil.parseJSON(fwdFeed.getContentFwd(), FeedContent.class);
                    // A missing or empty title in the parsed content gives an empty description.
                    if (!StringUtil.isEmpty(fc.title)) {
                        cardData.setDesc(fc.title);
                    } else {
                        cardData.setDesc("");
                    }
                } else if (!StringUtil.isEmpty(fwdFeed.getInfoTypeFwd()) && "3".equals(fwdFeed.getInfoTypeFwd())) {
                    // 卡片类型
                    cardData.setType(4);
                    FeedContent fc = JSONUtil.parseJSON(fwdFeed.getContentFwd(), FeedContent.class);
                    if (!StringUtil.isEmpty(fc.content)) {
                        cardData.setDesc(fc.content);
                    } else {
                        cardData.setDesc("");
                    }
                } else {
                    cardData.setDesc(getResources().getString(R.string.new_ac_not_support));
                }
            }
            view = getFwdView(cardData);
        }
        // 业务类型
        else if ("2".equals(fwdFeed.getInfoType()) || "5".equals(fwdFeed.getInfoType())) {
            // 类型
            TransformCard cardData = new TransformCard();
            // Info types 2 and 5 become a tag card. Sub type 0 uses this feed's tags, author and
            // title. Sub types 1 and 2 put this feed's text in the editor and show the original's
            // author, tags and title. Any other sub type leaves only the card type set.
            cardData.setType(2);
            if ("0".equals(fwdFeed.getSubType())) {
                cardData.setPic(fwdFeed.getTagNames());
                cardData.setTitle(fwdFeed.getAuthor() == null ? "" : fwdFeed.getAuthor().getAuthName());
                FeedContent content = JSONUtil.parseJSON(fwdFeed.getContent(), FeedContent.class);
                if (!StringUtil.isEmpty(content.title)) {
                    cardData.setDesc(content.title);
                } else {
                    cardData.setDesc("");
                }
            } else if ("1".equals(fwdFeed.getSubType()) || "2".equals(fwdFeed.getSubType())) {
                if (!StringUtil.isEmpty(fwdFeed.getContent())) {
                    SpannableStringBuilder spanned = SpannableUtil.getSpannableString(mContext, fwdFeed, fwdFeed.getContent(),
                            fwdFeed.getFeedID(), null, false);
                    weibo_et.append("//" + (fwdFeed.getAuthor() == null ? "" : fwdFeed.getAuthor().getAuthName()) + ":");
                    weibo_et.append(spanned);
                    weibo_et.setSelection(0);
                }
                // 原消息
                MFeedAuth fwdAuth = fwdFeed.getAuthorFwd();
                if (fwdAuth != null) {
                    cardData.setTitle(fwdAuth.getAuthName());
                }
                cardData.setPic(fwdFeed.getTagNamesFwd());
                FeedContent content = JSONUtil.parseJSON(fwdFeed.getContentFwd(), FeedContent.class);
                if (!StringUtil.isEmpty(content.title)) {
                    cardData.setDesc(content.title);
                } else {
                    cardData.setDesc("");
                }
            }
            view = getFwdView(cardData);
        } else {
            // Any other info type gets a text notice whose message depends on the type, with the
            // general not-supported message as the fallback.
            view = View.inflate(mContext, R.layout.view_feed_info, null);
            TextView transmit_not = (TextView) view.findViewById(R.id.feed_info);
            if ("6".equals(fwdFeed.getInfoType())) {
                transmit_not.setText(getResources().getString(R.string.new_ac_not_support_activity));
            } else if ("3".equals(fwdFeed.getInfoType())) {
                transmit_not.setText(getResources().getString(R.string.new_ac_not_support_cloud));
            } else if ("7".equals(fwdFeed.getInfoType())) {
                transmit_not.setText(getResources().getString(R.string.new_ac_not_support_album));
            } else if ("8".equals(fwdFeed.getInfoType()) || "9".equals(fwdFeed.getInfoType())) {
                transmit_not.setText(getResources().getString(R.string.new_ac_not_support_social));
            } else if ("10".equals(fwdFeed.getInfoType())) {
                transmit_not.setText(getResources().getString(R.string.new_ac_not_support_board));
            } else if ("4".equals(fwdFeed.getInfoType())) {
                transmit_not.setText(getResources().getString(R.string.new_ac_not_support_flow));
            } else {
                transmit_not.setText(getResources().getString(R.string.new_ac_not_support));
            }
        }
        return view;
    }

    @Override
    public void setupUploadText() {
        // An empty editor gets a default text. Modes 1 and 7 have fixed texts; otherwise the
        // attachment type decides, then a location. With none of these the content is set to null.
        String content = weibo_et.getEditableText().toString();
        if (StringUtil.isEmpty(content)) {
            // 转发
            if (mFrom == 1) {
                content = getResources().getString(R.string.new_ac_transmit_message);
            }
            // 微推荐
            else if (mFrom == 7) {
                content = getResources().getString(R.string.new_ac_recommend);
            } else if (attachView.getAttachList().size() > 0) {
                // type ends as the shared file type of all attachments, or -100 once two types
                // differ; -100 then stays. Types 1,1 give 1 and the picture text; 1,2,1 give -100
                // and the general shared text.
                Integer type = -1;
                for (FileBean bean : attachView.getAttachList()) {
                    if (type != -1 && type != bean.fileType) {
                        type = -100;
                        continue;
                    }
                    type = bean.fileType;
                }
                content = getResources().getString(R.string.new_ac_shared_content);
                if (type == 1) {
                    content = getResources().getString(R.string.new_ac_shared_pic);
                } else if (type == 2) {
                    content = getResources().getString(R.string.new_ac_shared_voice);
                } else if (type == 3) {
                    content = getResources().getString(R.string.new_ac_shared_record);
                }
            } else if (attachView.getLocation() != null) {
                content = getResources().getString(R.string.new_ac_shared_location);
            } else {
                content = null;
            }
        }
        // mUploadFeedBean.feed must already exist here; a null content is stored as it is.
        mUploadFeedBean.feed.setContent(content);
    }

    @Override
    protected void setupAttachment() {
        // Fills the rest of the send bean. The info type starts as "1" and becomes "5" only for a
        // type 2 card.
        mUploadFeedBean.feed.setInfoType("1");
        if (attachView.getLocation() != null) {
            List<MLocation> lbsList = new ArrayList<MLocation>();
            lbsList.add(attachView.getLocation());
            mUploadFeedBean.feed.setLbs(lbsList);
        }
        // @人员
        if (attachView.getAtPersonMap() != null && attachView.getAtPersonMap().size() > 0) {
            // The panel's @ persons are stored as ID to name.
            mUploadFeedBean.atPersons = new HashMap<String, String>();
            for (Map.Entry<String, MContactPerson> entry : attachView.getAtPersonMap().entrySet()) {
                mUploadFeedBean.atPersons.put(entry.getKey(), entry.getValue().getpName());
            }
        }
        // 原微博中的@人员
        if (mFeed != null && !StringUtil.isEmpty(mFeed.getContent())) {
            // Mentions from the forwarded feed's JSON content are added as well: each link's value
            // is the ID and its key, with the first "@" removed and trimmed, is the name, so "@abc
            // " gives "abc". The map is created even when the content has no at list.
            if (mUploadFeedBean.atPersons == null) {
                mUploadFeedBean.atPersons = new HashMap<String, String>();
            }
            FeedContent content = JSONUtil.parseJSON(mFeed.getContent(), FeedContent.class);
            if (content.at != null) {
                for (LinkMap map : content.at) {
                    mUploadFeedBean.atPersons.put(map.value, map.key.replaceFirst("@", "").trim());
                }
            }
        }
        // 转发、后台
        if (mFrom == 1 || mFrom == 6) {
            if (mFeed != null) {
                // The forward points at the first original: a feed with no forward ID is itself
                // the original, otherwise its forward ID is reused. If B forwarded A, forwarding B
                // sets A.
                if (StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
                    mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedID());
                } else {
                    mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedIDFwd());
                }
                mUploadFeedBean.orgFeed = mFeed;
                MFeedRange fwdRange = mFeed.getRange();
                // The original's range is copied only when its type is 2.
                if (fwdRange != null && 2 == fwdRange.getType()) {
                    mUploadFeedBean.feed.setRangeFwd(fwdRange);
                }
            }
        }
        // 附件
        if (attachView.getAttachList() != null) {
            // The attachments are put into a new list created for the bean.
            mUploadFeedBean.fileList = new ArrayList<FileBean>();
            mUploadFeedBean.fileList.addAll(attachView.getAttachList());
        }
        // A null card maps to -1 and matches no case.
        switch (transformCard == null ? -1 : transformCard.getType()) {
            case 1:
                break;
            case 2:
                mUploadFeedBean.feed.setSourceInfoID(transformCard.getData());
                mUploadFeedBean.feed.setInfoType("5");
                break;
            case 3:
                try {
                    MFeedWeb feedWeb = new MFeedWeb();
                    feedWeb.setTitle(transformCard.getTitle());
                    feedWeb.setSummary(transformCard.getDesc());
                    URL url = new URL(transformCard.getData());
                    // Web type is 1 for form pages, 4 for URLs on the configured web host and 0
                    // otherwise. A malformed URL prints the error and adds nothing to webList.
                    if (transformCard.getData().startsWith(Configuration.getFormShowUrl(mContext))
                            || transformCard.getData().startsWith(
                            Configuration.getWebUrl(mContext, R.string.form_record_show))) {
                        feedWeb.setType(1);
                    } else if (new URL(Configuration.getWebHost(mContext)).getHost().equals(url.getHost())) {
                        // 内网地址
                        feedWeb.setType(4);
                    } else {
                        feedWeb.setType(0);
                    }
                    feedWeb.setUrl(transformCard.getData());
                    webList.add(feedWeb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                break;
        }
    }

    @Override
    public void prepareForSend() {
        // The post is built from the screen (an edited queue item too), so no prepared bean is passed.
        send(null);
    }

    @Override
    public String getPageID() {
        // Forward mode reports its own page ID; the other modes use the base one.
        if (1 == mFrom) {
            return "FeedFwd";
        }
        return super.getPageID();
    }

    /**
     * 返回
     */
    @Override
    public void onBackDown() {
        // With no title change and no edit in the panel, the screen simply closes.
        if (!isTitleChange && !attachView.isAttachEdit()) {
            finish();
        } else {
            // 自定义活动
            if (mFrom == 5 && mTopicPreset != null
                    && mTopicPreset.getCode() != null && !mTopicPreset.getCode().equals("common_iconLeft26_form")) {
                // Preset screens other than the form preset offer save or discard. Save stores
                // getFeed(false) as JSON, discard stores an empty draft, and both close the
                // screen; any other index just closes it.
                List<String> items = new ArrayList<String>();
                items.add(getResources().getString(R.string.btn_save));
                items.add(getResources().getString(R.string.new_ac_no_save));
                showAlert(this, getResources().getString(R.string.new_ac_save_last), items,
                        new DialogUtil.OnDialogItemClickListener() {

                            @Override
                            public void onDialogItemClick(int paramInt) {
                                switch (paramInt) {
                                    case 0:
                                        cacheApp.keep(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
                                        finish();
                                        break;
                                    case 1:
                                        cacheApp.keep(CACHE_FEED_KEY, "");
                                        finish();
                                        break;
                                    default:
                                        finish();
                                        break;
                                }

                            }
                        }, null);
            }
            // 其他情况
            else {
                // Other cases ask the user to confirm leaving. In share mode 8, confirming calls
                // mApplication.exitApp instead of only finishing.
                showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
                        getResources().getString(R.string.prompt_new_edit),
                        getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mFrom == 8) {
                                    mApplication.exitApp(null);
                                } else {
                                    finish();
                                }
                            }
                        });
            }
        }

    }

    @Override
    public boolean checkCondition() {
        // Sending is blocked only when the text is empty, the mode is neither 1 nor 7, and there
        // are no attachments and no location. An empty post with one picture passes. These are
        // exactly the cases where setupUploadText would set a null content.
        boolean isCheck = true;
        boolean isContentNull = StringUtil.isEmpty(weibo_et.getEditableText().toString());
        if (isContentNull && mFrom != 1 && mFrom != 7
                && attachView.getAttachList().size() <= 0 && attachView.getLocation() == null) {
            isCheck = false;
        }
        if (!isCheck) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_ac_share_no_null));
        }
        return isCheck;
    }

}
