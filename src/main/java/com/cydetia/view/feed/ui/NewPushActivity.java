/*
 * Builds the screen for writing and sending a rich-text feed post. The post has a title, summary,
 * body, cover image, inline pictures and map locations, plus a settings popup for template,
 * notification, comments, SMS, WeChat and speaking-role options. Pictures and locations go into
 * the body as "{key}" placeholder text covered by an ImageSpan, and matching FileBean or MLocation
 * entries are recorded alongside. At send time setupAttachment keeps only the entries whose key
 * still appears in the body text. Other screens (map picker, role chooser, SMS template chooser)
 * return through onActivityResult under request codes 28, 23 and 1111.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.mobile.esn.model.organization.MUserRole;
import com.cydetia.view.feed.adapter.TemplateAdapter;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.TemplateUtils;
import com.cydetia.view.feed.view.MScrollView;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.imagepicker.ImagePickerOption;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.ViewUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity that fills the inherited mUploadFeedBean and mTopicPreset state through the
 * prepareForSend, setupUploadText, setupAttachment and checkCondition hooks. It also receives
 * image-picker callbacks through ImagePickerUtils.OnCapturePrepare.
 */
public class NewPushActivity extends BaseNewActivity implements ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate {

    /**
     * Value of currentSelectImage meaning the next captured image is inserted inline in the body.
     */
    private static final int SELECT_IMAGE = 0;

    /**
     * Value of currentSelectImage meaning the next captured image becomes the cover.
     */
    private static final int SELECT_COVER = 1;
    /**
     * Static and shared across instances: the parsed category list from getAllRichType, one Map
     * per entry with "typedata" and "typeID" keys, read again in prepareForSend.
     */
    public static ArrayList arrayList;
    /**
     * Maximum number of fileList entries before capture_tv refuses to open the picker; null means
     * no limit is checked.
     */
    private Integer mPicNumLimit;


    private ImageView iv_push_cover;
    private View delete_cover;
    private View capture_tv;
    private View location_tv;

    /**
     * Static output of prepareForSend: the typeID of the category whose name matches tv_category.
     */
    public static String typeID;
    private MScrollView scrollView;

    private View popupWindowView;
    private TextView tv_role;
    private ImageView iv_role_send;
    private RelativeLayout rl_message_content;
    private TextView tv_message_content;
    private Button tv_category;
    private LinearLayout ll_category;

    /**
     * Static output of prepareForSend: the category name that was matched.
     */
    public static String typedata;

    /**
     * Every picked image in the order it was captured, whether inline (subFileType 1, with
     * occupyKey) or cover (subFileType 2, no occupyKey).
     */
    private List<FileBean> fileList;

    /**
     * Every location inserted via the map picker; entries whose placeholder was later deleted from
     * the body are filtered out in setupAttachment.
     */
    private List<MLocation> locationList;
    private MLocation location;


    private EditText title_et, weibo_et, summary_et;
    /**
     * Non-null only while the settings popup is showing; push_skin, template selection, back key
     * and onDestroy all dismiss it and set it back to null.
     */
    private PopupWindow popupWindow;
    private ImageView push_notification;
    private ImageView push_message;
    private ImageView push_comment;
    private ImageView push_weixin;
    private ImageView push_header;
    private ImageView push_footer;
    private InputMethodManager inputManager;
    private ImagePickerUtils imagePickerUtils;
    private UploadFeedBean uploadFeedBean;
    /**
     * 1 or 0, toggled by push_notification; the initial value comes from the topic preset in
     * initPopupWindowView.
     */
    private Integer sendNotification;
    /**
     * 1 or 0, toggled by push_comment and turned into the feed's canComment flag in
     * setupUploadText.
     */
    private Integer allowComment;
    private Integer sendSwitch = 0;//发话权开关
    private View header_rl;
    private View bottom_ll;
    private View push_skin;//设置弹窗
    private View push_cover_rl;//封面图
    private MRichTextTemplate richTextTemplate;
    private List<MRichTextTemplate> listTemplate;
    /**
     * Set once a template has been applied after the window first gains focus, so later focus
     * changes do not re-apply it.
     */
    private boolean isInit = false;
    /**
     * SMS templates wrapped as MyFeedSms after the first successful fetch; passed to
     * SMSTemplateActivity when the message row is tapped.
     */
    private List<MyFeedSms> smsList;
    //当前选图用途：正文图片或封面
    private int currentSelectImage = 0;

    //话题下的所有分类名称
    private ArrayList<String> mHobbyNameList;
    /**
     * Category picker built only after getAllRichType succeeds; it stays null until then, so
     * tapping tv_category does nothing more than handle the keyboard.
     */
    private OptionsPickerView mHobbyPickerView;

    /**
     * 判断短信模板是不是为空，如果有值，就不用再走接口了
     */
    private Boolean smsFlag;

    /**
     * 判断是否绑定微信
     */
    private Boolean weixinFlag;

    @Override
    public String getTagName() {
        // Tag name reported to the base activity for this screen.
        return "Rich";
    }


    @Override
    protected void loadLayout() {
        super.loadLayout();
        setContentView(R.layout.activity_new_push);
        setSwipeBackEnable(false);
        // This activity is passed three times: as the host for starting pickers, as the capture
        // callback (onCapture) and as the StartActivityForResultDelegate.
        imagePickerUtils = new ImagePickerUtils(this, this, this);
        fileList = new ArrayList<FileBean>();
        locationList = new ArrayList<MLocation>();
        uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
        smsList = new ArrayList<>();
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    protected void findView() {
        super.findView();
        header_rl = findViewById(R.id.header_rl);
        push_header = (ImageView) findViewById(R.id.push_header);
        push_footer = (ImageView) findViewById(R.id.push_footer);
        // The scroll view id comes from the Matisse library's R class rather than the app's own.
        scrollView = (MScrollView) findViewById(com.zhihu.matisse.R.id.scrollView);
        title_et = (EditText) findViewById(R.id.title_et);
        weibo_et = (EditText) findViewById(R.id.weibo_et);
        summary_et = (EditText) findViewById(R.id.summary_et);
        push_skin = findViewById(R.id.push_skin);
        bottom_ll = findViewById(R.id.bottom_ll);
        push_cover_rl = findViewById(R.id.push_cover_rl);
        delete_cover = findViewById(R.id.delete_cover);

        iv_push_cover = (ImageView) findViewById(R.id.iv_push_cover);
        capture_tv = findViewById(R.id.capture_tv);
        location_tv = findViewById(R.id.location_tv);

        tv_category = (Button) findViewById(R.id.tv_category);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);


        // Shows bottom_ll only while the body has focus. It then recomputes the body's minimum
        // height, because the toolbar height is subtracted in setWeibo_etHeight only while
        // visible.
        weibo_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottom_ll.setVisibility(View.VISIBLE);
                } else {
                    bottom_ll.setVisibility(View.GONE);
                }
                setWeibo_etHeight();

            }
        });

    }

    /**
     * Applies a template's header image, footer image and background colour, then recalculates the
     * body height. A null template leaves the views unchanged but still triggers the height
     * recalculation.
     */
    public void initTemplate(MRichTextTemplate richTextTemplate) {
        this.richTextTemplate = richTextTemplate;
        if (this.richTextTemplate != null) {
            String headerPicID = richTextTemplate.getHeaderPicID();
            if (StringUtil.isNotBlank(headerPicID)) {
                // IDs containing "template" name a bundled drawable and are looked up by resource
                // name. Any other ID is treated as a remote picture and loaded through ImageLoader
                // from the URL built by Configuration.
                if (headerPicID.contains("template")) {
                    int id = ResourceUtils.getResourceID(mContext, headerPicID, "drawable");
                    // A zero resource id means no drawable by that name exists, so the header is
                    // cleared and hidden instead of showing a stale image.
                    if (id == 0) {
                        push_header.setImageBitmap(null);
                        push_header.setVisibility(View.GONE);
                    } else {
                        push_header.setVisibility(View.VISIBLE);
                        push_header.setImageResource(id);
                    }
                } else {
                    ImageLoader.displayImage(Configuration.getRichTextTemplatePicture(mContext, headerPicID), push_header);
                }

            }
            String footerPicID = richTextTemplate.getFooterPicID();
            if (StringUtil.isNotBlank(footerPicID)) {
                if (footerPicID.contains("template")) {
                    int id = ResourceUtils.getResourceID(mContext, footerPicID, "drawable");
                    if (id == 0) {
                        push_footer.setImageBitmap(null);
                        push_footer.setVisibility(View.GONE);
                    } else {
                        push_footer.setVisibility(View.VISIBLE);
                        push_footer.setImageResource(id);
                    }
                } else {
                    ImageLoader.displayImage(Configuration.getRichTextTemplatePicture(mContext, footerPicID), push_footer);
                }
            }
            Integer backgroundColor = richTextTemplate.getBackgroundColor();
            if (backgroundColor == null) {
                // A missing colour falls back to opaque white (ARGB 0xFFFFFFFF).
                backgroundColor = 0xFFFFFFFF;
            }
            scrollView.setBackgroundColor(backgroundColor);
        }
        setWeibo_etHeight();
    }

    /**
     * Sets the body editor's minimum height so it fills the space the other parts of the screen
     * leave free.
     */
    public void setWeibo_etHeight() {
        Handler handler = new Handler();
        // Posting defers the measurement to a later turn of the main loop, so the heights read
        // reflect the visibility and image changes just made by the caller rather than the
        // previous layout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int header_height = header_rl.getHeight();
                int footer_height = 0;
                // The footer height is counted only when the template names a footer picture.
                if (richTextTemplate.getFooterPicID() != null) {
                    footer_height = push_footer.getHeight();
                }
                int top_scope_height = 0;
                if (top_scope.getVisibility() == View.VISIBLE) {
                    top_scope_height = top_scope.getHeight();
                }
                int bottom_ll_h = 0;
                if (bottom_ll.getVisibility() == View.VISIBLE) {
                    bottom_ll_h = bottom_ll.getHeight();
                }
                int s_h = ScreenUtil.getScreenHeight(mContext);
                // Worked example: on a 1920px-tall screen where 162dp converts to 486px, with a
                // 150px title, a 300px header, no footer and top_scope and bottom_ll hidden, the
                // minimum height is 1920-486-150-300 = 984px.
                int h = s_h - PhoneUtil.dip2px(mContext, 162) - title_et.getHeight() - header_height - footer_height - top_scope_height - bottom_ll_h;
                weibo_et.setMinHeight(h);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        capture_tv.setOnClickListener(this);
        location_tv.setOnClickListener(this);
        push_cover_rl.setOnClickListener(this);
        push_skin.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        //输入文字超出长度给予文字提示
        title_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only warns and does not truncate. Once the title reaches 30 characters,
                // every further change (including deleting back from 31 to 30) shows the toast
                // again.
                if (s.length() >= 30) {
                    ToastUtil.showCenterToast(mContext, mContext.getResources().getString(R.string.prompt_new_push_max));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        summary_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same warn-only rule for the summary, at 90 characters.
                if (s.length() >= 90) {
                    ToastUtil.showCenterToast(mContext, mContext.getResources().getString(R.string.prompt_new_push_summary_max));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_category:
                // isSHowKeyboard hides the keyboard to probe it and shows it again if it was open.
                // When that happens, this block forces it up and then hides it for good, so the
                // picker opens without the keyboard covering it.
                boolean showKeyboard = isSHowKeyboard(this, v);
                if (showKeyboard) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (mHobbyPickerView != null) {
                    mHobbyPickerView.show();
                }
                break;
            case R.id.push_notification:
                // Integer comparison against 1 unboxes sendNotification, which initPopupWindowView
                // always assigns before the popup can be tapped.
                if (1 == sendNotification) {
                    sendNotification = 0;
                    push_notification.setSelected(false);
                } else {
                    sendNotification = 1;
                    push_notification.setSelected(true);
                }
                break;
            case R.id.push_comment:
                if (1 == allowComment) {
                    allowComment = 0;
                    push_comment.setSelected(false);
                } else {
                    allowComment = 1;
                    push_comment.setSelected(true);
                }
                break;
            case R.id.push_message:
                // Tapping a selected SMS switch turns it off and clears smsID, so no SMS is
                // attached to the post.
                if (push_message.isSelected()) {
                    push_message.setSelected(false);
                    rl_message_content.setVisibility(View.GONE);
                    mUploadFeedBean.smsID = null;
                } else {
                    // smsFlag acts as a cache. While it is null the templates are fetched. A true
                    // value reuses the earlier result without another request, and any other value
                    // only shows the "no template" toast.
                    if (smsFlag == null) {
                        ServiceFactory.getFeedService(mContext).getTheSMS(mTopicPreset.gettID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MPageObject<MFeedSms>>(errorHandler) {

                            @Override
                            public void onSuccess(MPageObject<MFeedSms> object) {
                                super.onSuccess(object);
                                // The first template becomes the default selection, and its ID
                                // goes into mUploadFeedBean.smsID. When the page is empty, smsFlag
                                // is left unset, so the next tap queries the server again.
                                if (object != null && null != object.getContent() && object.getContent().size() != 0) {
                                    smsFlag = true;
                                    rl_message_content.setVisibility(View.VISIBLE);
                                    push_message.setSelected(true);
                                    mUploadFeedBean.smsID = object.getContent().get(0).getSmsID();
                                    tv_message_content.setText(object.getContent().get(0).getContent());
                                    smsList = FeedUtil.swapMyFeedSms(mUploadFeedBean.smsID, object.getContent());
                                } else {
                                    ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.no_sms_template), R.drawable.voice_to_short, 0);
                                }
                            }

                            @Override
                            public void onError(AppException e) {
                                super.onError(e);

                            }
                        });
                    } else if (smsFlag) {
                        push_message.setSelected(true);
                        rl_message_content.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.no_sms_template), R.drawable.voice_to_short, 0);
                    }
                }
                break;
            case R.id.push_weixin: {
                // Deselecting clears sendWeixin. Selecting defers to setWeixinPush once the
                // binding state is known.
                if (push_weixin.isSelected()) {
                    push_weixin.setSelected(false);
                    mUploadFeedBean.sendWeixin = false;
                } else {
                    // The binding check runs once. A successful reply caches the result in
                    // weixinFlag, while a reply with no content leaves it null, so the next tap
                    // asks again.
                    if (weixinFlag == null) {
                        ServiceFactory.getFeedService(mContext).checkTheWechat(DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {

                            @Override
                            public void onSuccess(MReturnData<Boolean> data) {
                                super.onSuccess(data);
                                if (data != null && null != data.getContent()) {
                                    weixinFlag = data.getContent();
                                    setWeixinPush();
                                }
                            }

                            @Override
                            public void onError(AppException e) {
                                super.onError(e);
                            }
                        });
                    } else {
                        setWeixinPush();
                    }
                }
            }
            break;
            case R.id.iv_role_send:
                // Turning the role switch off also drops any chosen role. Turning it on marks it
                // selected right away and opens the role chooser, whose result arrives under
                // request code 23.
                if (1 == sendSwitch) {
                    sendSwitch = 0;
                    iv_role_send.setSelected(false);
                    tv_role.setText(mContext.getString(R.string.role_send));
                    mRoleCatalogQueryResponseBeanMobile = null;
                } else {
                    sendSwitch = 1;
                    iv_role_send.setSelected(true);
                    Intent intent = new Intent(mContext, RoleOptionActivity.class);
                    intent.putExtra("topicPreset", mTopicPreset);
                    startActivityForResult(intent, 23);
                }
                break;
            case R.id.push_skin:
                //隐藏软键盘
                inputManager.hideSoftInputFromWindow(weibo_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The same button both opens and closes the settings popup; the popupWindow field
                // being null is what tells the two states apart.
                if (null != popupWindow) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // A background drawable is set along with outside-touchable and focusable, so
                    // taps outside the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.showAsDropDown(push_skin, 0, 10);
                }
                break;
            case R.id.push_cover_rl:
                // Opens the picker with the cover options. currentSelectImage is set here so the
                // asynchronous onCapture result is routed to the cover branch.
                imagePickerUtils.open(new ImagePickerOption(4, 3, 640, 480));
                currentSelectImage = SELECT_COVER;
                break;
            case R.id.capture_tv:
                // The count includes the cover and any inline images whose placeholder was later
                // deleted from the text. With a limit of 9 and 9 entries recorded, the dialog is
                // shown instead of the picker.
                if (fileList != null && mPicNumLimit != null && fileList.size() >= mPicNumLimit) {
                    showConfirmPrompt(getResources().getString(R.string.Content_picture_no_more_than, "" + mPicNumLimit), getResources().getString(R.string.btn_know), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    }, null, null);
                } else {
                    imagePickerUtils.open();
                    currentSelectImage = SELECT_IMAGE;
                }
                break;
            case R.id.location_tv:
                openLocation();
                break;
            case R.id.rl_message_content:
                // The chooser opens only after templates were fetched. It returns the picked
                // template under request code 1111.
                if (smsList != null && smsList.size() != 0) {
                    Intent intent = new Intent(this, SMSTemplateActivity.class);
                    intent.putExtra("smsList", (Serializable) smsList);
                    intent.putExtra("smsContent", tv_message_content.getText());
                    intent.putExtra("smsID", mUploadFeedBean.smsID);
                    startActivityForResult(intent, 1111);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the cached WeChat binding state: if bound, the switch is selected and sendWeixin is
     * set; otherwise only a toast is shown. It unboxes weixinFlag, so it is called only after the
     * flag has been assigned.
     */
    private void setWeixinPush() {
        if (weixinFlag) {
            push_weixin.setSelected(weixinFlag);
            mUploadFeedBean.sendWeixin = weixinFlag;
        } else {
            ToastUtil.showImageToast(mContext, getResources().getString(R.string.no_weixin_bind), R.drawable.voice_to_short, 0);
        }
    }


    @Override
    protected void processLogic() {
        super.processLogic();
        mHobbyNameList = new ArrayList<>();
        initPopupWindowView();
        if (null != mTopicPreset && null != mTopicPreset.getRange()) {
            mPicNumLimit = mTopicPreset.getRange().getPicNumLimit();
        }
    }

    /**
     * Chooses the initial template, builds the popup's controls and starts two server requests:
     * one appends more templates, the other loads the category names for the picker.
     */
    private void initPopupWindowView() {
        listTemplate = TemplateUtils.listTemplate();
        sendNotification = 1;
        allowComment = 1;
        if (mTopicPreset != null) {
            // The cached template ID is keyed by user, community and topic. setupUploadText writes
            // the same key, so the next post in this topic starts with the template last used
            // there.
            String richTextTemplateID = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(mUserID, mCommunityID, mTopicPreset.gettID()));
            if (StringUtil.isNotEmpty(richTextTemplateID)) {
                outLoop:
                for (MRichTextTemplate template : listTemplate) {
                    if (template != null && richTextTemplateID.equals(template.getRichTextTemplateID())) {
                        richTextTemplate = template;
                        break outLoop;
                    }
                }
            }
            // Notification defaults to on only when the topic preset's send-notice value is
            // exactly 1; a null value gives 0.
            sendNotification = (null != mTopicPreset.getSendNotice() && 1 == mTopicPreset.getSendNotice()) ? 1 : 0;
        }
        // With no cached match, the first bundled template is used. When the list is empty,
        // richTextTemplate stays null.
        if (richTextTemplate == null && listTemplate != null && listTemplate.size() > 0) {
            richTextTemplate = listTemplate.get(0);
        }

        popupWindowView = View.inflate(mContext, R.layout.popup_push_new_setting, null);
        push_notification = (ImageView) popupWindowView.findViewById(R.id.push_notification);
        push_message = (ImageView) popupWindowView.findViewById(R.id.push_message);
        rl_message_content = (RelativeLayout) popupWindowView.findViewById(R.id.rl_message_content);
        tv_message_content = (TextView) popupWindowView.findViewById(R.id.tv_message_content);
        push_weixin = (ImageView) popupWindowView.findViewById(R.id.push_weixin);
        push_comment = (ImageView) popupWindowView.findViewById(R.id.push_comment);
        iv_role_send = (ImageView) popupWindowView.findViewById(R.id.iv_role_send);
        tv_role = (TextView) popupWindowView.findViewById(R.id.tv_role);


        push_notification.setSelected(1 == sendNotification);
        DJCacheUtil.readPersonRoles(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
        RelativeLayout rl_sms = (RelativeLayout) popupWindowView.findViewById(R.id.rl_sms);
        RelativeLayout rl_weixin = (RelativeLayout) popupWindowView.findViewById(R.id.rl_weixin);
        RelativeLayout rl_role_send = (RelativeLayout) popupWindowView.findViewById(R.id.rl_role_send);
        popupWindowView.findViewById(R.id.v_sms);
        popupWindowView.findViewById(R.id.v_weixin);


        // The speaking-role row is shown only when the topic preset enables it with the value 1.
        if (mTopicPreset != null && null != mTopicPreset.getOpenSendRoleName() && 1 == mTopicPreset.getOpenSendRoleName()) {
            rl_role_send.setVisibility(View.VISIBLE);
        } else {
            rl_role_send.setVisibility(View.GONE);
        }
        iv_role_send.setSelected(sendSwitch == 1 ? true : false);
        push_comment.setSelected(true);
        push_message.setSelected(false);
        push_weixin.setSelected(false);
        GridView gridView = (GridView) popupWindowView.findViewById(R.id.template_gv);
        final TemplateAdapter adapter = new TemplateAdapter(mContext, listTemplate);
        gridView.setAdapter(adapter);
        adapter.setOnTemplateListener(new TemplateAdapter.OnTemplateListener() {

            @Override
            public void onTemplateSelect(MRichTextTemplate template) {
                initTemplate(template);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        // Highlights the initially chosen template in the grid.
        adapter.setRichTextTemplate(richTextTemplate);

        push_notification.setOnClickListener(this);
        push_comment.setOnClickListener(this);
        iv_role_send.setOnClickListener(this);
        push_message.setOnClickListener(this);
        push_weixin.setOnClickListener(this);
        rl_message_content.setOnClickListener(this);

        ServiceFactory.getPortalService(mContext).listRichTextTemplate(DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, List<MRichTextTemplate>>() {

            @Override
            public void onSuccess(List<MRichTextTemplate> object) {
                super.onSuccess(object);
                // Server templates are appended after the bundled ones in the same list the
                // adapter holds.
                listTemplate.addAll(object);

                adapter.setTemplateList(listTemplate);
                adapter.notifyDataSetChanged();
            }
        });

        // Category names load only for a topic. On success the static arrayList and mHobbyNameList
        // are rebuilt and the picker is created; on failure the whole category row is hidden.
        if (mTopicPreset != null) ServiceFactory.getPortalService(mContext).getAllRichType(DJCacheUtil.readCommunityID(), mTopicPreset.gettID(), new DefaultDataCallbackHandler<Void, Void, String>() {
            @Override
            public void onSuccess(String object) {
                mHobbyNameList = new ArrayList<>();


                arrayList = JSONUtil.parseJSON(object, ArrayList.class);
                for (int i = 0; i < arrayList.size(); i++) {
                    Map map = (Map) arrayList.get(i);
                    // Each entry is expected to be a Map. Its "typedata" value becomes a picker
                    // label, in the same order as arrayList, so picker index i matches arrayList
                    // entry i.
                    mHobbyNameList.add(String.valueOf(map.get("typedata")));
                }
                initHobbyOptionPicker();

                super.onSuccess(object);
            }

            @Override
            public void onError(AppException e) {
                ll_category.setVisibility(View.GONE);
                super.onError(e);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePickerUtils.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23: /** 发话权 */
                String json = null;
                if (data != null) {
                    json = data.getStringExtra("result");

                }
                // Only result code 5 carries a role. A result that parses to null turns the switch
                // back off; any other result code leaves the switch as it is.
                if (resultCode == 5) {
                    mRoleCatalogQueryResponseBeanMobile = JSONUtil.parseJSON(json, MUserRole.class);
                    if (mRoleCatalogQueryResponseBeanMobile != null) {
                        tv_role.setText(mContext.getString(R.string.role_send) + "( " + mRoleCatalogQueryResponseBeanMobile.getRoleName() + " )");
                    } else {
                        sendSwitch = 0;
                        iv_role_send.setSelected(false);
                    }
                }
                break;
            case 28: //地图选择
                if (data != null) {
                    try {
                        location = (MLocation) data.getSerializableExtra("location");
                        // A cancelled map pick with no location leaves the text unchanged.
                        // Returning here also skips the super call at the end of the method.
                        if (location == null) {
                            return;
                        }
                        boolean newLine = true;
                        View view = View.inflate(mContext, R.layout.view_location_receiver, null);
                        view.setVisibility(View.VISIBLE);
                        View view2 = view.findViewById(R.id.canEditLocation_ll);
                        TextView tvAddress = (TextView) view
                                .findViewById(R.id.location_name);
                        view2.setVisibility(View.VISIBLE);
                        tvAddress.setText(location.getName());
                        // The location row is rendered off-screen into a bitmap, which is drawn in
                        // place of the placeholder text.
                        Bitmap bitmap = ViewUtil.convertViewToBitmap(view);
                        Editable editable = weibo_et.getEditableText();
                        int index = weibo_et.getSelectionStart();
                        String key = "";

                        key = "lbs_" + location.getlID();
                        StringBuilder insertText = new StringBuilder();
                        int charCount = 1;
                        // A line break is inserted before the placeholder only when the cursor is
                        // not already at the start of a line. charCount records whether that extra
                        // "\n" was added, so the span can skip it.
                        if (index != 0 && '\n' == editable.charAt(index - 1)) {
                            newLine = false;
                            charCount = 0;
                        }
                        if (newLine) {
                            insertText.append("\n");
                        }
                        insertText.append("{" + key + "}\n");
                        editable.insert(index, insertText.toString());

                        ImageSpan span = new ImageSpan(mContext, bitmap, ImageSpan.ALIGN_BOTTOM);
                        // Worked example: key "lbs_7" at index 5 after a non-newline gives the
                        // text "\n{lbs_7}\n" (9 chars), with charCount 1. The span runs from 6 to
                        // 5+1+9-1-1 = 13, covering exactly "{lbs_7}". After a newline the text is
                        // "{lbs_7}\n" (8 chars), with charCount 0, and the span runs from 5 to 12.
                        editable.setSpan(span, index + charCount, index + charCount + insertText.length() - 1 - charCount, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        locationList.add(location);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The chosen SMS template replaces the default: its ID goes into the upload bean and
            // its text is shown in the popup.
            case 1111:
                if (requestCode == 1111) {
                    if (data != null) {
                        MyFeedSms mySMS = (MyFeedSms) data.getSerializableExtra("myFeedSms");
                        mUploadFeedBean.smsID = mySMS.getSmsID();
                        tv_message_content.setText(mySMS.getContent());
                    }
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCapture(String compressedImage) {
        File keepFile = FileUtil.findUploadPicture(FileUtil.createPictureName());
        ImageUtil.getSmallerImage(compressedImage, keepFile);
        if (currentSelectImage == SELECT_IMAGE) {
            Editable editable = weibo_et.getEditableText();
            int selection = weibo_et.getSelectionStart();
            // A fresh UUID key ties the placeholder in the body to this FileBean. setupAttachment
            // uploads the image only while this key is still in the text.
            String key = "pic_" + UUIDUtil.getUUID();
            StringBuilder insertText = new StringBuilder();
            boolean newLine = true;
            int charCount = 1;
            if (selection != 0 && '\n' == editable.charAt(selection - 1)) {
                newLine = false;
                charCount = 0;
            }
            if (newLine) {
                insertText.append("\n");
            }
            insertText.append("{" + key + "}\n");
            editable.insert(selection, insertText.toString());
            Bitmap bitmap = ImageUtil.createSpannableBitmap(mContext, keepFile.getAbsolutePath());
            ImageSpan span = new ImageSpan(mContext, bitmap, ImageSpan.ALIGN_BOTTOM);
            // Same span arithmetic as for locations: the span covers only "{pic_…}", leaving the
            // surrounding line breaks as plain text.
            editable.setSpan(span, selection + charCount, selection + charCount + insertText.length() - 1 - charCount, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            FileBean fileUploadBean = new FileBean();
            fileUploadBean.occupyKey = key;
            fileUploadBean.filePath = keepFile.getAbsolutePath();
            fileUploadBean.fileType = 1;
            fileUploadBean.subFileType = 1;
            fileList.add(fileUploadBean);
        } else if (SELECT_COVER == currentSelectImage) {
            // The bean is final so the delete listener below removes exactly this cover from
            // fileList. Each new cover replaces the listener and removes an earlier cover bean.
            Iterator<FileBean> coverIterator = fileList.iterator();
            while (coverIterator.hasNext()) {
                if (coverIterator.next().subFileType == 2) {
                    coverIterator.remove();
                }
            }
            // Cover beans carry no occupyKey, so setupAttachment always uploads them regardless of
            // the body text.
            final FileBean fileUploadBean = new FileBean();
            fileUploadBean.filePath = keepFile.getAbsolutePath();
            fileUploadBean.fileType = 1;
            fileUploadBean.subFileType = 2;
            fileList.add(fileUploadBean);
            iv_push_cover.setImageBitmap(null);
            iv_push_cover.setVisibility(View.VISIBLE);
            delete_cover.setVisibility(View.VISIBLE);
            // The preview loads from the compressed image, while the bean points at the reduced
            // copy saved in keepFile.
            ImageLoader.displayImage("file://" + compressedImage, iv_push_cover);
            delete_cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fileList.remove(fileUploadBean);
                    iv_push_cover.setVisibility(View.GONE);
                    delete_cover.setVisibility(View.GONE);
                }
            });
        }
        // The prompt appears only when the list reaches exactly 10 entries, covers included; an
        // eleventh entry does not show it again.
        if (fileList.size() == 10) {
            showConfirmPrompt(getResources().getString(R.string.prompt_new_push), getResources().getString(R.string.btn_know), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null, null);
        }
    }

    @Override
    public void prepareForSend() {
        if (StringUtil.isBlank(title_et.getEditableText().toString())) {
            ToastUtil.showMessage(mContext, getResources().getString(R.string.new_push_title_null));
            return;
        }

        //判断 选择的话题是哪一个值
        if (StringUtil.isNotEmpty(String.valueOf(tv_category.getText()))) {
            // Matches the button text against each entry's "typedata"; the loop does not stop at a
            // match, so if names repeat, the last matching entry's values are kept.
            for (int i = 0; i < arrayList.size(); i++) {
                Map map = (Map) arrayList.get(i);
                if (map.get("typedata").equals(tv_category.getText())) {
                    typedata = String.valueOf(map.get("typedata"));
                    typeID = String.valueOf(map.get("typeID"));
                }
            }
        }
        send(uploadFeedBean);
    }


    @Override
    public void setupUploadText() {

        mUploadFeedBean.feed.setCanComment(1 == allowComment ? true : false);
        mUploadFeedBean.sendNotice = sendNotification;
        MFeedRichText text = new MFeedRichText();
        String summary = summary_et.getEditableText().toString();
        String content = weibo_et.getEditableText().toString();
        text.setSummary(summary);
        if (richTextTemplate != null) {
            text.setTemplateID(richTextTemplate.getRichTextTemplateID());
            // Remembers the template under the same key initPopupWindowView reads, so it becomes
            // the default for this user, community and topic.
            if (mTopicPreset != null) DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(mUserID, mCommunityID, mTopicPreset.gettID()), richTextTemplate.getRichTextTemplateID());
        }
        text.setTitle(title_et.getEditableText().toString());
        text.setContent(content);
        mUploadFeedBean.feed.setText(text);

    }

    @Override
    protected void setupAttachment() {
        mUploadFeedBean.feed.setInfoType("13");
        if (locationList != null) {
            List<MLocation> locations = new ArrayList<MLocation>();
            for (MLocation location : locationList) {
                // The body holds "{lbs_<lID>}", so a plain search for the lID finds each location
                // still present.
                if (StringUtil.isNotBlank(location.getlID()) && weibo_et.getText().toString().contains(location.getlID())) {
                    locations.add(location);
                }
            }
            mUploadFeedBean.feed.setLbs(locations);
        }
        if (fileList != null) {
            mUploadFeedBean.fileList = new ArrayList<FileBean>();
            for (FileBean file : fileList) {
                if (StringUtil.isNotBlank(file.occupyKey)) {//图片需要插入到正文
                    if (weibo_et.getText().toString().contains(file.occupyKey)) {
                        mUploadFeedBean.fileList.add(file);
                    }
                } else {
                    mUploadFeedBean.fileList.add(file);
                }
            }
        }
    }

    /**
     * Opens the map picker; its result comes back in onActivityResult under request code 28.
     */
    public void openLocation() {
        Intent intent = new Intent(this, MapSelectActivity.class);
        startActivityForResult(intent, 28);
    }

    @Override
    protected void onDestroy() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open settings popup and consumes the key; only when no popup is
        // showing does it reach the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != popupWindow) {
                popupWindow.dismiss();
                popupWindow = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean checkCondition() {
        String title = title_et.getEditableText().toString();
        if (StringUtil.isEmpty(title)) {
            showAlert(getResources().getString(R.string.new_push_title_null));
            return false;
        }
        int length = title.length();
        if (length < 5) {
            showAlert(getResources().getString(R.string.new_push_title_min));
            return false;
        }

        if (StringUtil.isEmpty(weibo_et.getEditableText().toString())) {
            showAlert(getResources().getString(R.string.new_push_content_null));
            return false;
        }

        if (StringUtil.isBlank(summary_et.getEditableText().toString())) {
            showAlert(getResources().getString(R.string.new_push_summary_null));
            return false;
        }
        return true;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The template is applied on the first focus gain, once the views have real sizes. If the
        // template list is empty, isInit stays false and the check repeats on later focus changes.
        if (!isInit && hasFocus) {
            if (listTemplate != null && listTemplate.size() > 0) {
                initTemplate(richTextTemplate);
                isInit = true;
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }


    //条件选择器
    private void initHobbyOptionPicker() {
        // Builds the category picker over mHobbyNameList; choosing option1 shows that name on
        // tv_category, which prepareForSend later maps to a typeID.
        mHobbyPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                String type = mHobbyNameList.get(option1);
                tv_category.setText(type);
            }
        })
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(com.cydetia.mobile.framework.R.color.fr_black))
                .setCancelText(getString(R.string.dialog_cancel))
                .setCancelColor(getResources().getColor(com.cydetia.mobile.framework.R.color.fr_black))
                .setSubmitText(getString(R.string.dialog_confirm))
                .setSubmitColor(getResources().getColor(com.cydetia.mobile.framework.R.color.fr_black))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(com.cydetia.mobile.framework.R.color.fr_black))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(com.cydetia.mobile.framework.R.color.dialog_text))
                .setSelectOptions(0)
                .build();
        mHobbyPickerView.setPicker(mHobbyNameList);
    }


    /**
     * Probes the keyboard by asking to hide it. If the call returns true, the keyboard is shown
     * again, so the probe leaves its state unchanged and the result reports whether it was open.
     */
    public static boolean isSHowKeyboard(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (isOpen) {
            imm.showSoftInput(v, 0);
        }
        return isOpen;
    }


    /**
     * Shows a single-button alert that only closes itself; checkCondition uses it for each failed
     * rule.
     */
    private void showAlert(String message) {
        DialogUtil.showAlert(mContext, message, getResources().getString(R.string.bt_enter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }, null, null, false);
    }

    @Override
    public void onCapture(List<String> whatever) {
    }

    @Override
    public void onCaptureUri(List<String> whatever) {
    }

}
