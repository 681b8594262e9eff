/*
 * Lets the user choose who a post goes to: everyone, chosen contacts, chosen groups or
 * organizations. The choice goes back to the caller as JSON in the result intent, with result code
 * 1 for everyone, 2 for persons, 3 for groups and 4 for organizations. loadLayout reads the launch
 * extras, findView builds the three picker views and the scope menu, and setListener wires taps
 * and loads. processLogic then restores any earlier selection from the "result" extra and calls
 * switchCategory. switchCategory stores the mode in mCategory, shows one panel and loads its data
 * only while that panel's list is still empty. The person tag text is carried between launches in
 * the static BaseNewActivity.spannableString.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.organization.MAllorgs;
import com.cydetia.mobile.esn.model.organization.MOrg;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.OrgSelectView;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 新增动态发送范围选择页面
 */
public class ScopeOptionActivity extends BaseTopActivity {

    /**
     * Topic settings passed in the intent. When getProhibitSendToAll() reads "1", the everyone
     * item is dropped from the menu and every menu index shifts down by one. findView, the menu
     * item handler and switchCategory each branch on this same check.
     */
    protected TopicPreset mTopicPreset;

    /**
     * Of these constants only SUPPORT_GROUP_PERSON (3) names a live mode. SUPPORT_GROUP only
     * serves as the default category. Its value 2 is handled as the person picker, and modes 5 and
     * 6 appear as plain numbers.
     */
    public static final int SUPPORT_PERSON = 1;
    public static final int SUPPORT_GROUP = 2;
    public static final int SUPPORT_GROUP_PERSON = 3;

    /**
     * Current mode: 2 persons, 3 groups, 5 everyone, 6 organizations. It starts from the
     * "category" extra, is overwritten by every switchCategory call, and decides which selection
     * the done button returns.
     */
    private int mCategory;

    private ScopeSelectView groupScopeSelectView, personScopeSelectView;
    private GroupService groupService;

    /**
     * These lists are handed to the picker views by reference. Later loads clear or fill the same
     * objects and then call notifyDataSetChanged, so they must be mutated in place and never
     * reassigned.
     */
    private List<ScopeModel> mGroupList, mAllDataList;

    /**
     * Menu titles left after the removals in findView. A tap's position is looked up in this list,
     * so its order must match the index mapping in onClickEvent and the highlight indices in
     * switchCategory.
     */
    protected List<String> strings;
    private LinearLayout new_point_container;
    private ListView new_point_list;
    private LinearLayout new_point_ll;
    private String[] newPoints;
    private OptionAdapter messageTypeAdapter;
    /**
     * True while the scope menu is showing. Each top bar button, and the menu backdrop, first
     * closes the open menu instead of doing its normal action.
     */
    private boolean isNewPointShow = false;
    /**
     * Group page counter. onLoaderMore increments it before requesting, and it is reset to 1 on
     * refresh and whenever group or organization mode is entered.
     */
    int curPage = 1;
    private RecentContactService recentContactService;
    /**
     * Recent contacts in groups, converted to ScopeModel. It stays null when the query returns
     * nothing and is passed to the person view as it is.
     */
    private List<List<ScopeModel>> recentContactList;

    /**
     * Earlier selection parsed from the "result" extra in processLogic, keyed exactly as in that
     * JSON.
     */
    public Map<String, ScopeModel> selectMap;
    ArrayList<MContactPerson> mContactPersons = new ArrayList<>();

    //全局变量接受传递过来的值
    private boolean isGroupSupportMuti, isPersonSupportMuti, includeSelf, hideSelectTitleGroupAndPublic;

    private boolean isNewPushRichText;

    @Override
    protected void loadLayout() {
        // findView and setListener read the flags set here, so this method must run before them.
        setContentView(R.layout.activity_scope_option);
        groupService = ServiceFactory.getGroupService(mContext);
        // The default category is SUPPORT_GROUP, value 2, which processLogic and switchCategory
        // treat as the person picker.
        mCategory = getIntent().getIntExtra("category", SUPPORT_GROUP);
        // Defaults when an extra is missing: groups single-select, persons multi-select, current
        // user included, mode switching allowed.
        isGroupSupportMuti = getIntent().getBooleanExtra("isGroupSupportMuti", false);
        isPersonSupportMuti = getIntent().getBooleanExtra("isPersonSupportMuti", true);
        includeSelf = getIntent().getBooleanExtra("includeSelf", true);
        hideSelectTitleGroupAndPublic = getIntent().getBooleanExtra("hideSelectTitleGroupAndPublic", false);
        isNewPushRichText = getIntent().getBooleanExtra("isNewPushRichText", false);

        mAllDataList = new ArrayList<ScopeModel>();
        mGroupList = new ArrayList<ScopeModel>();
        // Created here because findView hands this list to the organization view before any load
        // fills it.
        mOrganizationList = new ArrayList<ScopeModel>();
        recentContactService = ServiceFactory.getRecentContactService(mContext);
        // 获取动态设置相关信息
        mTopicPreset = (TopicPreset) getIntent().getSerializableExtra("topicPreset");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This is the same string processLogic reads again through getStringExtra and parses
            // per mode. A missing or empty value means nothing was selected before.
            result = extras.getString("result");
        }

    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setRightTV(mContext.getResources().getString(R.string.btn_done));
        blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group);
        personScopeSelectView = (ScopeSelectView) findViewById(R.id.personScopeSelectView);

        // The person list arrives in one response, so load-more is off; pull-to-refresh calls
        // getAllPerson instead.
        personScopeSelectView.setSupportMulti(isPersonSupportMuti);
        personScopeSelectView.setPullLoadEnable(false);
        groupScopeSelectView = (ScopeSelectView) findViewById(R.id.groupScopeSelectView);
        groupScopeSelectView.setSupportMulti(isGroupSupportMuti);
        organizationScopeSelectView = (OrgSelectView) findViewById(R.id.organizationScopeSelectView);
        // Two fixed top labels, tagged "0" and "1", for the organization view. When orgType is "0"
        // the normal org tree calls are used; any other value uses the connected-org calls.
        ArrayList<Map<String, String>> topLabelList = new ArrayList<>();
        //显示在最前面的组织层级标签集合
        Map<String, String> label1 = new HashMap<>();
        label1.put("name", "平台组织");
        label1.put("tag", "0");
        topLabelList.add(label1);
        Map<String, String> label2 = new HashMap<>();
        label2.put("name", "互联组织");
        label2.put("tag", "1");
        topLabelList.add(label2);
        organizationScopeSelectView.setTopLabelList(topLabelList);
        organizationScopeSelectView.setPullLoadEnable(false);
        organizationScopeSelectView.setPullRefreshEnable(false);
        new_point_container = (LinearLayout) findViewById(R.id.new_point_container);
        new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);
        new_point_list = (ListView) findViewById(R.id.new_point_list);
        // The index mapping in onClickEvent expects this array in the order everyone, contacts,
        // groups, organizations.
        newPoints = mContext.getResources().getStringArray(R.array.new_point);
        strings = ArrayUtil.arrayToList(newPoints);
        // When this cached flag is false, the last menu item (organizations) is removed.
        boolean rich_text_show_org_menu = CacheAppData.readBoolean(mContext, "rich.text.show.org.menu", false);
        if (mTopicPreset != null) {
            if (mTopicPreset.getProhibitSendToAll() != null) {
                // Example: with four titles and the prohibit value "1", removing index 0 and then
                // the last index leaves only contacts and groups. Organizations are then hidden
                // whatever the cache flag says.
                if (String.valueOf(mTopicPreset.getProhibitSendToAll()).equals("1")) {
                    strings.remove(0);
                    strings.remove(strings.size() - 1);
                    messageTypeAdapter = new OptionAdapter(mContext, strings);
                    new_point_list.setAdapter(messageTypeAdapter);
                } else {
                    if (!rich_text_show_org_menu) {
                        strings.remove(strings.size() - 1);
                    }
                    messageTypeAdapter = new OptionAdapter(mContext, strings);
                    new_point_list.setAdapter(messageTypeAdapter);
                }
            } else {
                if (!rich_text_show_org_menu) {
                    strings.remove(strings.size() - 1);
                }
                messageTypeAdapter = new OptionAdapter(mContext, strings);
                new_point_list.setAdapter(messageTypeAdapter);
            }
        } else {
            if (!rich_text_show_org_menu) {
                strings.remove(strings.size() - 1);
            }
            messageTypeAdapter = new OptionAdapter(mContext, strings);
            new_point_list.setAdapter(messageTypeAdapter);
        }

        // The views get the still-empty lists now, so later loads only have to fill these same
        // lists and notify.
        groupScopeSelectView.setData(null, mGroupList, false, 2);
        organizationScopeSelectView.setData(null, mOrganizationList, false, 3);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        // The center title opens the scope menu only when switching modes is allowed.
        if (!hideSelectTitleGroupAndPublic) {
            topbarView.setCenterClickListener(this);
        }
        topbarView.setRightTVClickListener(this);
        new_point_ll.setOnClickListener(this);
        // A group tap returns at once, without checking isGroupSupportMuti. Each selected
        // ScopeModel is converted to MGroup under the same key, serialized, and sent back with
        // code 3.
        groupScopeSelectView.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener() {
            @Override
            public void onScopeChecked() {
                Gson gson = new Gson();
                Intent intent = new Intent();
                Map<String, ScopeModel> groupSelect = groupScopeSelectView.getSelectMap();
                Map<String, MGroup> allgroup = new HashMap<>();
                for (Map.Entry<String, ScopeModel> itemsg : groupSelect.entrySet()) {
                    allgroup.put(itemsg.getKey(), ScopeConvertor.scopeToGroup(itemsg.getValue()));
                }
                intent.putExtra("result", gson.toJson(allgroup));
                setResult(3, intent);
                finish();
            }
        });
        personScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getAllPerson();
            }

            @Override
            public void onLoaderMore() {
            }
        });
        personScopeSelectView.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener() {
            @Override
            public void onScopeChecked() {
                // In multi-select mode the selection is returned only through the done button.
                // Single-select returns on the first tap with code 2.
                if (!isPersonSupportMuti) {
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    Map<String, ScopeModel> personSelect = personScopeSelectView.getSelectMap();
                    Map<String, MContactPerson> onlyPerson = new HashMap<>();
                    for (Map.Entry<String, ScopeModel> item : personSelect.entrySet()) {
                        onlyPerson.put(item.getKey(), ScopeConvertor.scopeToContact(item.getValue()));
                    }
                    intent.putExtra("result", gson.toJson(onlyPerson));
                    setResult(2, intent);
                    finish();
                }
            }
        });

        groupScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {

            @Override
            public void onRefresh() {
                // Refresh (action 1) replaces the group list, and load-more (action 3) appends to
                // it. Both use a page size of 20.
                curPage = 1;
                loadLvGroupData(curPage, 20, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 1);
            }

            @Override
            public void onLoaderMore() {
                curPage++;
                loadLvGroupData(curPage, 20, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 3);
            }
        });

        // Pull refresh and load-more are disabled on this view in findView, so nothing is needed
        // here.
        organizationScopeSelectView.setOnLoadListener(new OrgSelectView.OnLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoaderMore() {

            }
        });
        organizationScopeSelectView.setOnScopeCheckedListener(new OrgSelectView.OnScopeCheckedListener() {
            @Override
            public void onScopeChecked(ScopeModel data) {
                // On the "0" tab, tapping an org that has sub-departments shows them from the
                // tapped item without a request. An org with no children is ignored. On the other
                // tab, the next level is requested for the tapped org, using the view's current
                // level and aspect id.
                if ("0".equals(orgType)) {
                    List<MOrg> childList = data.getSubDept();
                    if (null != childList && childList.size() > 0) {
                        mOrganizationList.clear();
                        for (MOrg childData : childList) {
                            mOrganizationList.add(ScopeConvertor.orgToScope(childData));
                        }
                        organizationScopeSelectView.notifyDataSetChanged();
                    }
                } else {
                    //获取组织信息
                    getConnectOrgs(organizationScopeSelectView.geConnectLv() + "", data.getID(), organizationScopeSelectView.getOrgAspectId());
                }
            }

            @Override
            public void onTabChange(String tabType) {
                // An empty tab type keeps the previous orgType. The list is cleared and the top
                // label disabled until the reload finishes; onHandleFinal of either org call
                // enables it again.
                if (StringUtil.isNotEmpty(tabType)) {
                    orgType = tabType;
                }
                mOrganizationList.clear();
                organizationScopeSelectView.notifyDataSetChanged();
                organizationScopeSelectView.setTop1LabelEnable(false);
                if ("0".equals(orgType)) {
                    getNormOrgs(0 + "", "", "");
                } else {
                    getConnectOrgs(0 + "", "", "");
                }
            }

            @Override
            public void onLabelChange(ScopeModel curData, String conLvl) {
                // Tapping a breadcrumb label reloads the connected orgs for that label's level and
                // org.
                getConnectOrgs(conLvl, curData.getID(), organizationScopeSelectView.getOrgAspectId());
            }
        });
    }


    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                if (isNewPointShow) {
                    // The item listener is removed along with the fade-out so the list stops
                    // mapping taps to modes while hidden.
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                    isNewPointShow = false;
                } else {
                    finish();
                }
                break;
            case R.id.topbar_center:
                //执行动画开始
                new_point_container.setVisibility(View.VISIBLE);
                if (!isNewPointShow) {
                    AnimationUtil.getFadeInAnimation(new_point_list, 300);
                    new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                            new_point_list.setOnItemClickListener(null);
                            isNewPointShow = false;
                            int category = 0;
                            // Maps a tap to a mode. Without the prohibit value "1", position 0
                            // gives 5, which makes switchCategory return code 1 and finish. With
                            // "1" the list is two items shorter, so the title is matched instead,
                            // in three languages. An unmatched title leaves 0, and switchCategory
                            // only stores it in mCategory.
                            if (mTopicPreset != null && mTopicPreset.getProhibitSendToAll() != null) {
                                if (String.valueOf(mTopicPreset.getProhibitSendToAll()).equals("1")) {
                                    String title = strings.get(position);
                                    if (title.equals("指定联系人") || title.equals("指定聯絡人") || title.equals("Contacts"))
                                        category = 2;
                                    else if (title.equals("指定群组") || title.equals("指定群組") || title.equals("Groups"))
                                        category = SUPPORT_GROUP_PERSON;
                                    else if (title.equals("指定组织") || title.equals("指定組織") || title.equals("Organizations"))
                                        category = 6;
                                    switchCategory(category);
                                } else {
                                    switch (position) {
                                        case 0:
                                            category = 5;
                                            break;
                                        case 1:
                                            category = 2;
                                            break;
                                        case 2:
                                            category = SUPPORT_GROUP_PERSON;
                                            break;
                                        case 3:
                                            category = 6;
                                    }
                                    switchCategory(category);
                                }
                            } else {
                                switch (position) {
                                    case 0:
                                        category = 5;
                                        break;
                                    case 1:
                                        category = 2;
                                        break;
                                    case 2:
                                        category = SUPPORT_GROUP_PERSON;
                                        break;
                                    case 3:
                                        category = 6;
                                }
                                switchCategory(category);
                            }
                        }
                    });
                } else {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                }
                // Flips the menu state after either branch, so a second tap on the title closes
                // the menu.
                isNewPointShow = !isNewPointShow;
                break;
            case R.id.topRightTV:
                if (isNewPointShow) {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                    isNewPointShow = false;
                } else {

                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    if (mCategory == 2) {
                        // Raw text of the person input, read before trimming. The non-empty check
                        // below uses this value, not the trimmed text.
                        String spannalString = personScopeSelectView.getSelected_et().getText().toString();
                        spannalString.replaceAll("]", ",").replaceAll("[^a-zA-Z0-9\\.\\-_]+", "");
                        // Deletes everything typed after the last "]", keeping only whole tags.
                        // Example: in "[A][B]xy" the last "]" is at 5, so 6 to 8 is deleted,
                        // leaving "[A][B]". With no "]", lastIndexOf gives -1, so the whole text
                        // from 0 is deleted.
                        personScopeSelectView.getSelected_et().getText().delete(spannalString.lastIndexOf("]") + 1, spannalString.length());
                        // Kept in a static shared with BaseNewActivity so that processLogic on the
                        // next launch shows the same tag text.
                        BaseNewActivity.spannableString = (SpannableStringBuilder) personScopeSelectView.getSelected_et().getText();
                        personScopeSelectView.hideSoftInput();
                        if (StringUtil.isNotEmpty(spannalString)) {
                            Map<String, MContactPerson> onlyPerson = new HashMap<>();
                            Map<String, ScopeModel> personSelect = personScopeSelectView.getSelectMap();
                            for (Map.Entry<String, ScopeModel> item : personSelect.entrySet()) {
                                MContactPerson removeTag = ScopeConvertor.scopeToContact(item.getValue());
                                onlyPerson.put(item.getKey(), removeTag);
                            }
                            intent.putExtra("result", gson.toJson(onlyPerson));
                            // "result" holds the MContactPerson map and "resultselect" the raw
                            // ScopeModel map. Both are empty strings when the input text was
                            // empty.
                            intent.putExtra("resultselect", gson.toJson(personSelect));
                        } else {
                            intent.putExtra("result", "");
                            intent.putExtra("resultselect", "");
                        }
                        setResult(2, intent);
                    } else if (mCategory == SUPPORT_GROUP_PERSON) {
                        groupScopeSelectView.hideSoftInput();
                        Map<String, ScopeModel> groupSelect = groupScopeSelectView.getSelectMap();
                        Map<String, MGroup> allgroup = new HashMap<>();
                        for (Map.Entry<String, ScopeModel> itemsg : groupSelect.entrySet()) {
                            MGroup removeTag = ScopeConvertor.scopeToGroup(itemsg.getValue());
                            allgroup.put(itemsg.getKey(), removeTag);
                        }
                        intent.putExtra("result", gson.toJson(allgroup));
                        setResult(3, intent);
                        finish();
                    } else if (mCategory == 6) {
                        organizationScopeSelectView.hideSoftInput();
                        Map<String, ScopeModel> groupSelect = organizationScopeSelectView.getSelectMap();
                        Map<String, MOrg> allgroup = new HashMap<>();
                        for (Map.Entry<String, ScopeModel> itemg : groupSelect.entrySet()) {
                            MOrg tempItem = ScopeConvertor.scopeToOrg(itemg.getValue());
                            allgroup.put(itemg.getKey(), tempItem);
                        }
                        intent.putExtra("result", gson.toJson(allgroup));
                        setResult(4, intent);
                        finish();
                    }
                    // Reached for every mode once the menu is closed. A mode other than 2, 3 or 6
                    // finishes here without setting a result.
                    finish();
                }
                break;
            case R.id.new_point_ll:
                // Tapping the backdrop only closes an open menu.
                if (isNewPointShow) {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                    isNewPointShow = false;
                }
                break;
        }
    }

    @Override
    protected void processLogic() {
        // The earlier selection is parsed generically here and again below as the model type of
        // the current mode.
        if (StringUtil.isNotEmpty(result)) {
            Type mapType = new TypeToken<HashMap<String, ScopeModel>>() {
            }.getType();
            selectMap = (HashMap<String, ScopeModel>) JSONUtil.parseJSON(result, mapType);
        }
        switch (mCategory) {
            case 2:
                // In person mode the passed JSON is read as MContactPerson values and converted
                // back to ScopeModel. A static spannable that already exists is reused, so earlier
                // tag text survives; it is built from the map only when missing.
                String resultint = getIntent().getStringExtra("result");
                Map<String, ScopeModel> newSelect = new HashMap<>();
                if (!StringUtil.isEmpty(resultint)) {
                    Type contactType = new TypeToken<HashMap<String, MContactPerson>>() {
                    }.getType();
                    HashMap<String, MContactPerson> alreadySelect = new Gson().fromJson(resultint, contactType);
                    for (Map.Entry<String, MContactPerson> item : alreadySelect.entrySet()) {
                        newSelect.put(item.getKey(), ScopeConvertor.contactToScope(item.getValue()));
                    }
                    if (null == BaseNewActivity.spannableString) {
                        BaseNewActivity.spannableString = SpannableUtil.getSpannableString(mContext, newSelect);
                    }
                    personScopeSelectView.initPassedSelect(BaseNewActivity.spannableString, newSelect);
                }
                // Shows the panel for the mode. switchCategory also loads people if the list is
                // still empty.
                switchCategory(mCategory);
                break;
            case SUPPORT_GROUP_PERSON:
                // Groups chosen before are marked one by one with addPassedSelect before the first
                // page loads.
                String resultString3 = getIntent().getStringExtra("result");
                if (!StringUtil.isEmpty(resultString3)) {
                    Type mapTypegroup = new TypeToken<HashMap<String, MGroup>>() {
                    }.getType();
                    HashMap<String, MGroup> allgroup = new Gson().fromJson(resultString3, mapTypegroup);
                    for (Map.Entry<String, MGroup> items : allgroup.entrySet()) {
                        ScopeModel tempItem = ScopeConvertor.groupToScope(items.getValue());
                        groupScopeSelectView.addPassedSelect(tempItem);
                    }
                }
                switchCategory(mCategory);
                break;
            case 6:
                // Orgs chosen before are restored the same way, converted from MOrg.
                String resultStringOrg = getIntent().getStringExtra("result");
                if (!StringUtil.isEmpty(resultStringOrg)) {
                    Type mapType = new TypeToken<HashMap<String, MOrg>>() {
                    }.getType();
                    HashMap<String, MOrg> allgroup = new Gson().fromJson(resultStringOrg, mapType);
                    for (Map.Entry<String, MOrg> items : allgroup.entrySet()) {
                        ScopeModel tempItem = ScopeConvertor.orgToScope(items.getValue());
                        organizationScopeSelectView.addPassedSelect(tempItem);
                    }
                }
                switchCategory(mCategory);
                break;
        }
    }

    private void switchCategory(int overrideCategory) {
        // Stores the mode, highlights its menu item, then sets the top bar and shows one panel.
        // Data loads only when that mode's list is empty, so switching back keeps loaded data.
        // Example: in person mode the highlight is index 0 when everyone was removed (prohibit
        // "1"), otherwise 1.
        mCategory = overrideCategory;
        switch (overrideCategory) {
            case 2:
                if (mTopicPreset != null) {
                    if (mTopicPreset.getProhibitSendToAll() != null) {
                        if (String.valueOf(mTopicPreset.getProhibitSendToAll()).equals("1")) {
                            messageTypeAdapter.changeSelected(0);
                        } else {
                            messageTypeAdapter.changeSelected(1);
                        }
                    } else {
                        messageTypeAdapter.changeSelected(1);
                    }
                } else {
                    messageTypeAdapter.changeSelected(1);
                }
                // In single-select mode a tap returns directly, so the done button is hidden.
                if (!isPersonSupportMuti) {
                    topbarView.setRightTVVisibility(View.GONE);
                } else {
                    topbarView.setRightTVVisibility(View.VISIBLE);
                }
                // When mode switching is hidden, a plain title replaces the tappable scope title.
                if (hideSelectTitleGroupAndPublic) {
                    topbarView.setTitle(mContext.getResources().getString(R.string.scope_option_appoint_person));
                } else {
                    topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_person));
                }
                groupScopeSelectView.setVisibility(View.GONE);
                organizationScopeSelectView.setVisibility(View.GONE);
                personScopeSelectView.setVisibility(View.VISIBLE);
                if (mAllDataList.isEmpty()) {
                    initAllPerson();
                }
                break;
            case SUPPORT_GROUP_PERSON:
                if (mTopicPreset != null) {
                    if (mTopicPreset.getProhibitSendToAll() != null) {
                        if (String.valueOf(mTopicPreset.getProhibitSendToAll()).equals("1")) {
                            messageTypeAdapter.changeSelected(1);
                        } else {
                            messageTypeAdapter.changeSelected(2);
                        }
                    } else {
                        messageTypeAdapter.changeSelected(2);
                    }
                } else {
                    messageTypeAdapter.changeSelected(2);
                }
                // The done button is hidden for single-select groups and shown otherwise, since
                // person mode may have hidden it.
                if (!isGroupSupportMuti) {
                    topbarView.setRightTVVisibility(View.GONE);
                } else {
                    topbarView.setRightTVVisibility(View.VISIBLE);
                }

                personScopeSelectView.setVisibility(View.GONE);
                organizationScopeSelectView.setVisibility(View.GONE);
                groupScopeSelectView.setVisibility(View.VISIBLE);

                topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_group));
                curPage = 1;
                // Page 1 is loaded only the first time. Load-more stays off until the response
                // decides from totalPage.
                if (mGroupList.isEmpty()) {
                    groupScopeSelectView.setPullLoadEnable(false);
                    loadLvGroupData(curPage, 20, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 1);
                }
                break;
            // Everyone needs no picker: it returns code 1 with no data and finishes at once.
            case 5:
                messageTypeAdapter.changeSelected(0);
                setResult(1);
                finish();
                break;
            case 6:
                // Organization mode always highlights index 3 and shows the done button.
                messageTypeAdapter.changeSelected(3);
                personScopeSelectView.setVisibility(View.GONE);
                groupScopeSelectView.setVisibility(View.GONE);
                organizationScopeSelectView.setVisibility(View.VISIBLE);
                topbarView.setRightTVVisibility(View.VISIBLE);
                topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.new_to_organization));
                curPage = 1;
                if (mOrganizationList.isEmpty()) {
                    organizationScopeSelectView.setPullLoadEnable(false);
                    // The first level comes from the normal tree or the connected orgs, depending
                    // on the current tab.
                    if ("0".equals(orgType)) {
                        getNormOrgs(0 + "", "", "");
                    } else {
                        getConnectOrgs(0 + "", "", "");
                    }
                }
                break;
        }
    }

    private void initAllPerson() {
        // Shows a progress dialog that is hidden only in onPostExecute below, after both the users
        // and the recent contacts are in.
        progressShow(mContext.getResources().getString(R.string.processing_loading), false);
        // 先从本地获取数据给用户展示
        ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
                new DataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

                    @Override
                    public void onSuccess(List<MContactPerson> data) {
                        if (data != null) {
                            // Matching entries are collected first and removed after the loop.
                            // Removing inside the for-each would throw
                            // ConcurrentModificationException.
                            if (data != null && data.size() > 0) {
                                if (!includeSelf) {
                                    // 如果不包含自己，将自己从集合中移除
                                    List<MContactPerson> dataTmpDel = new LinkedList<MContactPerson>();
                                    for (MContactPerson target : data) {
                                        if (!includeSelf && DJCacheUtil.readPersonID().equals(target.getpID())) {
                                            dataTmpDel.add(target);
                                        }
                                    }

                                    data.removeAll(dataTmpDel);
                                }
                            }
                            // Appends without clearing. switchCategory calls this only while
                            // mAllDataList is empty.
                            for (MContactPerson target : data) {
                                mAllDataList.add(ScopeConvertor.contactToScope(target));
                            }
                        }

                        // The recent contact query runs off the main thread. onPostExecute then
                        // sets the view data and hides progress on the main thread.
                        new AsyncTask<Void, Void, List<List<MContactPerson>>>() {
                            @Override
                            protected List<List<MContactPerson>> doInBackground(Void... params) {
                                // 最近联系人数据
                                List<List<MContactPerson>> list = recentContactService
                                .queryContactList();
                                return list;
                            }

                            @Override
                            protected void onPostExecute(List<List<MContactPerson>> result) {
                                if (result != null && result.size() > 0) {
                                    recentContactList = new ArrayList<List<ScopeModel>>();
                                    for (List<MContactPerson> perModelsL : result) {
                                        List<ScopeModel> perModels = new ArrayList<ScopeModel>();
                                        for (MContactPerson perOne : perModelsL) {
                                            perModels.add(ScopeConvertor.contactToScope(perOne));
                                        }
                                        recentContactList.add(perModels);
                                    }
                                }
                                // setData is called even with no recent contacts, in which case
                                // recentContactList may still be null.
                                personScopeSelectView.setData(recentContactList,
                                mAllDataList, true, 1);
                                progressHide();
                            }

                        }.execute();
                    }
                });
    }

    private void getAllPerson() {
        // Refresh path: replaces mAllDataList in place and notifies the view. A null or empty
        // reply leaves the current list, and onHandleFinal ends the pull animation either way.
        ServiceFactory.getCommunityService(mContext).getAllUsers(DJCacheUtil.readCommunityID(), null,
                new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

                    @Override
                    public void onSuccess(List<MContactPerson> data) {
                        if (data != null && data.size() > 0) {
                            if (!includeSelf) {
                                // 如果不包含自己，将自己从集合中移除
                                MContactPerson dataTmpDel = null;
                                for (MContactPerson target : data) {
                                    // dataTmpDel keeps the last matching entry, so one entry is
                                    // removed even if several match.
                                    if (DJCacheUtil.readPersonID().equals(target.getpID())) {
                                        dataTmpDel = target;
                                    }
                                }
                                if (null != dataTmpDel) {
                                    data.remove(dataTmpDel);
                                }
                            }

                            mAllDataList.clear();
                            for (MContactPerson target : data) {
                                mAllDataList.add(ScopeConvertor.contactToScope(target));
                            }
                            personScopeSelectView.notifyDataSetChanged();
                        }

                        super.onSuccess(data);

                    }

                    @Override
                    public void onHandleFinal() {
                        personScopeSelectView.onLoad();
                        super.onHandleFinal();
                    }
                });
    }

    /**
     * Raw "result" extra from the launch intent; it is null when the intent has no extras.
     */
    String result = null;

    /**
     * Page count from the latest group response, compared with curPage to decide whether load-more
     * stays on.
     */
    private Integer totalPage;

    // group tab
    private void loadLvGroupData(final int page, int pageSize, String personId, String commId, final int action) {
        // Fetches one page of the user's groups. action 1 replaces mGroupList and action 3 appends
        // to it; both paths update load-more from totalPage. A null response changes nothing.
        groupService.getUserGroups(page, pageSize, personId, commId,
        new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MGroup> data) {
                super.onSuccess(data);
                groupScopeSelectView.onLoad();
                if (data != null) {
                    totalPage = data.getTotalPage();
                    switch (action) {
                        case 1:
                            // Example: totalPage 0 on the first refresh shows the blank view. With
                            // totalPage 3, pages 1 and 2 keep load-more on and page 3 turns it
                            // off.
                            if (curPage > totalPage) {
                                groupScopeSelectView.setPullLoadEnable(false);
                                blankView.setVisibility(View.VISIBLE);
                            } else {
                                if (curPage == totalPage) {
                                    groupScopeSelectView.setPullLoadEnable(false);
                                } else {
                                    groupScopeSelectView.setPullLoadEnable(true);
                                }
                                // The list is cleared only after a page has arrived, so a failed
                                // refresh keeps the old groups.
                                mGroupList.clear();
                                if (data.getContent() != null) {
                                    for (MGroup item : data.getContent()) {
                                        ScopeModel scop = ScopeConvertor.groupToScope(item);
                                        mGroupList.add(scop);
                                    }
                                }
                                groupScopeSelectView.notifyDataSetChanged();
                            }
                            break;
                        case 3:
                            // Load-more past the last page shows a toast and stops further
                            // loading.
                            if (curPage > totalPage) {
                                showShortToast(mContext.getResources().getString(R.string.text_no_more_data));
                                groupScopeSelectView.setPullLoadEnable(false);
                            } else {
                                if (curPage == totalPage) {
                                    groupScopeSelectView.setPullLoadEnable(false);
                                } else {
                                    groupScopeSelectView.setPullLoadEnable(true);
                                }

                                if (data.getContent() != null) {
                                    for (MGroup item : data.getContent()) {
                                        ScopeModel scop = ScopeConvertor.groupToScope(item);
                                        mGroupList.add(scop);
                                    }
                                }
                                groupScopeSelectView.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
            }
        });

    }

    /**
     * Set while a connected-org request is running.
     */
    private boolean connectOrgsIsLoading = false;
    private OrgSelectView organizationScopeSelectView;
    /**
     * 存放组织信息
     */
    private List<ScopeModel> mOrganizationList;
    /**
     * Org tab: "0" uses getNormOrgs, and any other value uses getConnectOrgs.
     */
    private String orgType = "0";

    private void getConnectOrgs(final String connectLv, final String connectedOrgID, String orgAspectId) {
        // Only one connected-org request runs at a time. Calls made meanwhile are dropped, not
        // queued, and onHandleFinal clears the flag.
        if (connectOrgsIsLoading == false) {
            //标识获取组织信息中
            connectOrgsIsLoading = true;
            groupService.getConnectOrgs(connectLv, connectedOrgID, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), orgAspectId,
                    new DataCallbackHandler<Void, Void, MAllorgs>() {
                        @Override
                        public void onSuccess(MAllorgs data) {
                            super.onSuccess(data);
                            if (data != null) {
                                List<MOrg> list = data.getContent();
                                if (list != null && list.size() > 0) {
                                    //将对应组织信息添加到list并进行显示
                                    mOrganizationList.clear();
                                    for (MOrg item : list) {
                                        ScopeModel scop = ScopeConvertor.orgToScope(item);
                                        mOrganizationList.add(scop);
                                    }
                                    // Example: levels "0" and "1" set hideSelect true; "2" and
                                    // deeper set it false.
                                    if (Integer.valueOf(connectLv) < 2) {
                                        organizationScopeSelectView.hideSelect = true;
                                    } else {
                                        organizationScopeSelectView.hideSelect = false;
                                    }
                                    //显示组织信息
                                    organizationScopeSelectView.notifyDataSetChanged();
                                } else {
                                    //获取无效组织信息移除对应标签
                                    organizationScopeSelectView.removeOrgLabel(connectedOrgID);
                                }
                            }
                        }

                        @Override
                        public void onError(AppException e) {
                            super.onError(e);
                            showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
                            //获取组织信息出错移除对应标签
                            organizationScopeSelectView.removeOrgLabel(connectedOrgID);
                        }

                        @Override
                        public void onHandleFinal() {
                            connectOrgsIsLoading = false;
                            // Enables the top labels again after onTabChange disabled them, and
                            // stops the load animation.
                            organizationScopeSelectView.setTop1LabelEnable(true);
                            //获取组织信息完成移除加载动画
                            organizationScopeSelectView.onLoad();
                            super.onHandleFinal();
                        }
                    });
        }
    }

    private void getNormOrgs(String normLvl, String parentOrgID, String orgAspectId) {
        // Unlike getConnectOrgs, this has no in-flight guard. It also passes the list to
        // setOrgNormList and always clears hideSelect. An empty reply leaves the list as it was,
        // which is already empty when called from onTabChange.
        groupService.getNormOrgs(normLvl, parentOrgID, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), orgAspectId,
                new DataCallbackHandler<Void, Void, MAllorgs>() {
                    @Override
                    public void onSuccess(MAllorgs data) {
                        super.onSuccess(data);
                        if (data != null) {
                            List<MOrg> list = data.getContent();
                            if (list != null && list.size() > 0) {
                                //将对应组织信息添加到list并进行显示
                                mOrganizationList.clear();
                                for (MOrg item : list) {
                                    ScopeModel scop = ScopeConvertor.orgToScope(item);
                                    mOrganizationList.add(scop);
                                }
                                organizationScopeSelectView.hideSelect = false;
                                organizationScopeSelectView.setOrgNormList(mOrganizationList);
                                //显示组织信息
                                organizationScopeSelectView.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
                    }

                    @Override
                    public void onHandleFinal() {
                        organizationScopeSelectView.setTop1LabelEnable(true);
                        //获取组织信息完成移除加载动画
                        organizationScopeSelectView.onLoad();
                        super.onHandleFinal();
                    }
                });
    }

    @Override
    public String getPageID() {
        // Fixed identifier this screen reports as its page id.
        return "SendRange";
    }
}
