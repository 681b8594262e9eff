/*
 * Static helpers that build Intents and start them, both for system actions (dialer, SMS, email
 * chooser, file viewer, browser) and for the app's own screens. Screen targets get extras such as
 * "from" or "code" that the target activity reads. Most system-facing helpers catch any exception
 * from startActivity and show a toast instead of crashing. The openIntent overloads all end in one
 * of three bodies. These start through the Context, through a CydetiaBaseActivity for a result, or
 * through a StartActivityForResultDelegate. Each body creates an Intent when given null. Overloads
 * without a class default to CommonActivity.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.NewFormActivity;
import com.cydetia.view.feed.ui.NewPushActivity;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.feed.ui.PraisePersonListActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.ui.CommonActivity;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 页面跳转封装类
 */

public class IntentUtil {

    /**
     * Asks for confirmation before dialling. An empty number shows a one-button notice that only
     * dismisses. Otherwise the dialog shows the number with a cancel button and a call button, and
     * the call button hands off to openDialIntent.
     */
    public static void telToSomeOne(final Context context, final String tel) {
        if (StringUtil.isEmpty(tel)) {
            DialogUtil.showAlert(context,
                    context.getResources().getString(R.string.intent_no_contact),
                    context.getResources().getString(R.string.btn_submit),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "", null, true);

        } else {
            DialogUtil.showAlert(context,
                    tel,
                    context.getResources().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    context.getResources().getString(R.string.intent_tel_phone),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so the
                            // user still places the call and no call permission is involved.
                            openDialIntent(context, tel);
                            dialog.dismiss();
                        }
                    },
                    true);
        }
    }

    /**
     * 打开拨号页面
     *
     * @param context
     * @param tel
     */
    public static void openDialIntent(Context context, String tel) {
        try {
            Uri uri = Uri.parse("tel:" + tel);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);

            // NEW_TASK is set so the dialer can start even when context is not an Activity, such
            // as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when no app handles the intent or startActivity fails for another reason.
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_unfind_app));
        }
    }

    public static void smsToSomeOne(Context context, String sms, String content) {
        try {
            // The smsto: scheme with ACTION_SENDTO limits the choice to messaging apps. The number
            // follows the scheme as given, so "10086" becomes "smsto:10086".
            Uri uri = Uri.parse("smsto:" + sms);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // An empty content still puts an "sms_body" extra, set to the empty string, so the
            // extra is present on both paths.
            if (StringUtil.isEmpty(content)) {
                intent.putExtra("sms_body", "");
            } else {
                intent.putExtra("sms_body", content);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_sms_error));
        }
    }

    /**
     * @param context
     * @param title   标题
     * @param email   邮箱
     * @param subject 邮件主题
     * @param content 邮件内容
     */
    public static void mailToSomeOne(Context context, String title, String email, String subject, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, StringUtil.isEmpty(subject) ? "" : subject);
            intent.putExtra(Intent.EXTRA_TEXT, StringUtil.isEmpty(content) ? "" : content);
            intent.setType("*/*");
            // The chooser title falls back to the btn_email_choose string when the title is empty.
            context.startActivity(Intent.createChooser(intent, StringUtil.isEmpty(title) ? context.getResources().getString(R.string.btn_email_choose) : title));
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_email_error));
        }

    }

    /**
     * @param context
     * @param title   标题
     * @param addArr  发送给谁
     * @param ccArr   抄送给谁
     * @param bccArr  密送给谁
     * @param subject 邮件主题
     * @param content 邮件内容
     */
    public static void mailToSomeOne(Context context, String title, String[] addArr, String ccArr, String bccArr, String subject, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The recipient array is passed as given, so a null addArr puts a null extra.
            intent.putExtra(Intent.EXTRA_EMAIL, addArr);
            // CC and BCC are sent as arrays, like the recipient list.
            intent.putExtra(Intent.EXTRA_CC, ccArr == null ? new String[0] : new String[]{ccArr});
            intent.putExtra(Intent.EXTRA_BCC, bccArr == null ? new String[0] : new String[]{bccArr});
            // This overload tests only for null, where the single-address overload uses
            // StringUtil.isEmpty. Its chooser title falls back to intent_send_email rather than
            // btn_email_choose.
            intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
            intent.putExtra(Intent.EXTRA_TEXT, content == null ? "" : content);
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent, title == null ? context.getResources().getString(R.string.intent_send_email) : title));
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_email_error));
        }

    }

    /**
     * 搜索到对应的用户后，@他
     *
     * @param context 上下文
     * @param person  用户
     */
    public static void atSomeOne(Context context, MPersonBasic person) {
        // Copies id, name, logo, position, department and the jm and py fields into a new
        // MContactPerson, which is the object sent under "person". Other fields of the source are
        // not carried over.
        MContactPerson newContactPerson = new MContactPerson();
        newContactPerson.setpID(person.getpID());
        newContactPerson.setpName(person.getpName());
        newContactPerson.setLogo(person.getLogo());
        newContactPerson.setPos(person.getPos());
        newContactPerson.setDep(person.getDep());
        newContactPerson.setJm(person.getJm());
        newContactPerson.setPy(person.getPy());
        Intent intent = new Intent(context, NewActivity.class);
        intent.putExtra("person", newContactPerson);
        // The "from" value tells the target screen how it was opened. In this class 2 is a person,
        // 3 a group, 4 a topic and 5 a preset menu, while GroupActivity is opened with 1.
        intent.putExtra("from", 2);
        context.startActivity(intent);
        // The analytics event is logged after startActivity returns, with category "Create" and a
        // label naming the entry path.
        MLogger.onEvent(context, "Create", "Person");
    }

    /**
     * 打开签到页面
     *
     * @param context    上下文
     * @param presetMenu 菜单
     */
    public static void openSignIN(Context context, PresetMenu presetMenu) {
        Intent intent = new Intent(context, SigninActivity.class);
        intent.putExtra("presetMenu", presetMenu);
        context.startActivity(intent);
    }

    public static void atGroup(Context context, MGroup group) {
        Intent intent = new Intent(context, NewActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("from", 3);
        context.startActivity(intent);
        MLogger.onEvent(context, "Create", "Group");
    }

    public static void insertTopic(Context context, String topic) {
        Intent intent = new Intent(context, NewActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("from", 4);
        context.startActivity(intent);
        MLogger.onEvent(context, "Create", "Topic");
    }

    public static void openFeedGroup(Context context, String groupID) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("groupID", groupID);
        context.startActivity(intent);
    }

    /**
     * 打开动态人员列表
     *
     * @param context
     * @param feedID
     * @param canEdit 是否能编辑
     */
    public static void openPersonList(Context context, String feedID, boolean canEdit, List<KeyValue<String, String>> personList) {
        Intent intent = new Intent(context, PersonListActivity.class);
        intent.putExtra("feedID", feedID);
        intent.putExtra("canEditRange", canEdit);
        // putExtra needs a Serializable, and List is only an interface, so the cast throws
        // ClassCastException unless the runtime list class is Serializable, as ArrayList is.
        intent.putExtra("personList", (Serializable) personList);
        context.startActivity(intent);
    }

    public static void openPersonList(Context context, MFeed feed, List<KeyValue<String, String>> personList) {
        Intent intent = new Intent(context, PersonListActivity.class);
        intent.putExtra("feedID", feed.getFeedID());
        // feed.getRange() is read without a null check, so the feed must carry a range. The whole
        // feed also goes along under "mfeed".
        intent.putExtra("canEditRange", feed.getRange().getCanEdit());
        intent.putExtra("personList", (Serializable) personList);
        intent.putExtra("mfeed", feed);
        context.startActivity(intent);
    }

    /**
     * 打开点赞人列表
     *
     * @param context
     * @param feedID
     * @param count
     * @param personList
     */
    public static void openPraisePersonList(Context context, String feedID, int count, List<MActionPerson> personList) {
        Intent intent = new Intent(context, PraisePersonListActivity.class);
        intent.putExtra("feedID", feedID);
        intent.putExtra("praiseCount", count);
        intent.putExtra("personList", (Serializable) personList);
        context.startActivity(intent);
    }

    /**
     * 使用其他APP打开文件
     *
     * @param context 上下文
     * @param path    路径
     */
    public static boolean openFileByOtherApp(Context context, String path) {
        // Returns false only when an exception is thrown. A path that does not exist starts
        // nothing and still returns true.
        boolean flag = true;
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(path);
            if (file.exists()) {
                // The MIME type from FileUtil lets the system pick an app able to open this kind
                // of file.
                String type = FileUtil.getMIMEType(file);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //临时授权读取的权限
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, type);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 直接打开
     *
     * @param context 上下文
     * @param url     网页地址
     */
    public static void openWebView(Context context, String url) {
        // Opens the URL inside the app's WebActivity under the "web_url" extra, unlike openWeb,
        // which goes to an external browser.
        try {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getString(R.string.file_open_fail));
            e.printStackTrace();
        }
    }

    /**
     * 系统浏览器打开地址
     *
     * @param context 上下文，activity
     * @param url     地址
     */
    public static void openWeb(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            //没有网络协议的补全
            if (StringUtil.isEmpty(Uri.parse(url).getScheme())) {
                url = "http://" + url;
            }
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_show_pc));
            e.printStackTrace();
        }
    }

    /**
     * 打开产品模板列表
     *
     * @param activity  上下文
     * @param requestId 类别
     */
    public static void openTemplateList(Context activity, int requestId) {
        // Despite the parameter name, requestId is not a request code. It goes into the "category"
        // extra and the activity is started without expecting a result.
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("category", requestId);
        // The template list URL comes from Configuration for this context and is passed to
        // WebActivity as "web_url".
        intent.putExtra("web_url", Configuration.getProductTemplateList(activity));
        activity.startActivity(intent);
    }

    /**
     * 参数可为 intent  需要跳转的class
     *
     * @param context
     * @param cls
     */
    public static void openIntent(Context context, Class<? extends Activity> cls) {
        // A null intent makes the three-argument overload build an empty one.
        openIntent(context, null, cls);
    }

    /**
     * 参数可为 intent  需要跳转的class
     *
     * @param context
     * @param cls
     */
    public static void openIntent(Context context, Intent intent, Class<? extends Activity> cls) {
        try {
            // Callers may pass an Intent holding only extras. setClass then overwrites any
            // component already set on it.
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
            e.printStackTrace();
        }
    }

    /**
     * 按功能码打开通用页面
     *
     * @param context
     * @param code
     */
    public static void openIntent(Context context, String code) {
        openIntent(context, null, code);
    }

    /**
     * 按功能码打开通用页面
     *
     * @param context
     * @param code
     */
    public static void openIntent(Context context, Intent intent, String code) {
        // Routes a function code to CommonActivity, which receives it in the "code" extra.
        openIntent(context, intent, CommonActivity.class, code);
    }


    /**
     * 参数可为 intent  需要跳转的class  功能码
     *
     * @param context
     * @param cls
     */
    public static void openIntent(Context context, Intent intent, Class<? extends Activity> cls, String code) {
        try {
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClass(context, cls);
            // The function code goes in the "code" extra for the target activity. A null code is
            // still put as a null extra.
            intent.putExtra("code", code);
            context.startActivity(intent);
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
            e.printStackTrace();
        }
    }

    public static void openIntent(CydetiaBaseActivity context, String code, int requestCode) {
        // Same routing as the code-only overload, but the result returns to this activity's
        // onActivityResult under requestCode.
        openIntent(context, null, CommonActivity.class, code, requestCode);
    }

    public static void openIntent(CydetiaBaseActivity context, Intent intent, String code, int requestCode) {
        openIntent(context, intent, CommonActivity.class, code, requestCode);
    }

    public static void openIntent(CydetiaBaseActivity context, Intent intent, Class<? extends Activity> cls, String code, int requestCode) {
        try {
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClass(context, cls);
            intent.putExtra("code", code);
            // Starting through the activity, not a plain Context, is what lets the result come
            // back to it.
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
            e.printStackTrace();
        }
    }

    public static void openIntent(Context context, StartActivityForResultDelegate delegate, String code, int requestCode) {
        // Lets callers that are not the CydetiaBaseActivity itself receive the result through the
        // delegate's startActivityForResult.
        openIntent(context, delegate, null, CommonActivity.class, code, requestCode);
    }

    public static void openIntent(Context context, StartActivityForResultDelegate delegate, Intent intent, String code, int requestCode) {
        openIntent(context, delegate, intent, CommonActivity.class, code, requestCode);
    }

    public static void openIntent(Context context, StartActivityForResultDelegate delegate, Intent intent, Class<? extends Activity> cls, String code, int requestCode) {
        try {
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClass(context, cls);
            intent.putExtra("code", code);
            // A null delegate raises NullPointerException here, which the catch turns into the
            // intent_enter_failed toast.
            delegate.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
            e.printStackTrace();
        }
    }


    public static void openNewIntent(Context context, TopicPreset presetMenu) {
        Intent intent = new Intent();
        if (presetMenu != null) {
            // The preset code picks the screen. An exact "common_iconLeft26_form" opens
            // NewFormActivity, and "sm.menu.richtext" in any letter case opens NewPushActivity.
            // Any other code opens NewActivity.
            if ("common_iconLeft26_form".equals(presetMenu.getCode())) {
                intent.setClass(context, NewFormActivity.class);
            } else if ("sm.menu.richtext".equalsIgnoreCase(presetMenu.getCode())) { // 富文本预设主题打开新窗口
                intent.setClass(context, NewPushActivity.class);
            } else {
                intent.setClass(context, NewActivity.class);
            }
            // from = 5 is set only when a preset exists. The default-theme path leaves "from"
            // unset.
            intent.putExtra("from", 5);
        } else {// presetMenu为空为默认主题
            intent.setClass(context, NewActivity.class);
        }
        // The preset extra is put even when null, so the target sees an explicit null for the
        // default theme.
        intent.putExtra("topicPreset", presetMenu);
        context.startActivity(intent);
    }
}
