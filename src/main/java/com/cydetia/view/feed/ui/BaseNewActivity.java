package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.organization.MOrg;
import com.cydetia.mobile.esn.model.organization.MUserRole;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base screen for composing a new feed post. It holds the chosen audience scope (public, persons,
 * groups or organizations), the scope picker menu, and the hand-off of the finished post to
 * UploadService. Subclasses supply the text, the attachments and the pre-send check.
 */
public abstract class BaseNewActivity extends BaseTopActivity {

	protected View top_scope;
	protected TextView add_button;
	protected View noSelectLL;
	protected MUserRole mRoleCatalogQueryResponseBeanMobile;

	protected RelativeLayout normal_rl;
	protected View form_rl;

	protected TextView selected_tv;

	protected boolean fromWeb;

	protected MGroup group;

	/**
	 * Audience scope code used throughout this class: 0 community public, 1 persons, 2 groups, 3
	 * organizations. Any other value is treated like 1 by switchCategory's default branch.
	 */
	protected int mCategory;
	protected String mCommunityID;
	protected String mUserID;
	protected UploadFeedBean mUploadFeedBean;

	private LinearLayout new_point_container;
	private ListView new_point_list;
	private LinearLayout new_point_ll;
	private boolean isNewPushRichText = false;

	public static SpannableStringBuilder spannableString;

	private boolean isNewPointShow = false;

	protected ArrayList<MFeedWeb> webList;
	protected boolean isTitleChange = false;

	private OptionAdapter messageTypeAdapter;

	/**
	 * Selections keyed by ID. Only the map matching mCategory is read when sending, so the other
	 * maps may keep stale entries.
	 */
	protected HashMap<String, MContactPerson> mSelectPersonMap;
	protected HashMap<String, MGroup> mSelectGroupMap;
	protected HashMap<String, MOrg> mSelectOrganizationMap;

	protected String[] newPoints;
	/**
	 * Picker entries actually shown, derived from newPoints. They can be shorter than newPoints,
	 * so a list position is not always a category code.
	 */
	private  List<String> strings;

	protected TopicPreset mTopicPreset;

	protected Handler mHandler = new Handler();

	/**
	 * A fresh feedID is generated per screen instance, so each opened composer produces a distinct
	 * feed.
	 */
	@Override
	protected void loadLayout() {
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mCategory = 1;

		mUploadFeedBean = new UploadFeedBean();
		mUploadFeedBean.userID = mUserID;
		mUploadFeedBean.communityID = mCommunityID;
		mUploadFeedBean.from = 0;
		mUploadFeedBean.feedID = UUIDUtil.LongUUID();

		mSelectPersonMap = new HashMap<String, MContactPerson>();
		mSelectGroupMap = new HashMap<String, MGroup>();
		mSelectOrganizationMap = new HashMap<String, MOrg>();
		webList = new ArrayList<MFeedWeb>();

		group = (MGroup) getIntent().getSerializableExtra("group");
		fromWeb = getIntent().getBooleanExtra("fromWeb", false);
		mTopicPreset = (TopicPreset) this.getIntent().getSerializableExtra("topicPreset");
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV(getResources().getString(R.string.btn_publish));

		top_scope = findViewById(R.id.top_scope);

		noSelectLL = findViewById(R.id.noSelectLL);
		add_button = (TextView) findViewById(R.id.add_button);
		selected_tv = (TextView) findViewById(R.id.selected_tv);

		new_point_container = (LinearLayout) findViewById(R.id.new_point_container);
		new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);
		new_point_list = (ListView) findViewById(R.id.new_point_list);
		newPoints = getResources().getStringArray(R.array.new_point);
		strings = ArrayUtil.arrayToList(newPoints);

		// The last entry of new_point is the organization option and is shown only when this
		// cached flag is true.
		boolean isShowOrgMenu = CacheAppData.readBoolean(mContext, "rich.text.show.org.menu", false);
		if (mTopicPreset != null) {
			if (mTopicPreset.getProhibitSendToAll() != null ) {
				// When sending to everyone is prohibited, both the first entry (public) and the
				// last entry are dropped. Positions then run one lower than the category codes;
				// for example, list position 0 is category 1. switchCategory and onItemClick
				// compensate for this offset.
				if (String.valueOf(mTopicPreset.getProhibitSendToAll()).equals("1")) {
					// Index 0 is removed first, so the following size()-1 still refers to the
					// original last entry.
					strings.remove(0);
					strings.remove(strings.size() - 1);
					messageTypeAdapter = new OptionAdapter(mContext, strings);
					new_point_list.setAdapter(messageTypeAdapter);
				} else {
					if (!isShowOrgMenu) {
						strings.remove(strings.size() - 1);
					}
					messageTypeAdapter = new OptionAdapter(mContext, strings);
					new_point_list.setAdapter(messageTypeAdapter);
				}
			} else {
				if (!isShowOrgMenu) {
					strings.remove(strings.size() - 1);
				}
				messageTypeAdapter = new OptionAdapter(mContext, strings);
				new_point_list.setAdapter(messageTypeAdapter);
			}
		} else {
			if (!isShowOrgMenu) {
				strings.remove(strings.size() - 1);
			}
			messageTypeAdapter = new OptionAdapter(mContext, strings);
			new_point_list.setAdapter(messageTypeAdapter);
		}

		form_rl = findViewById(R.id.form_rl);
		normal_rl = (RelativeLayout) findViewById(R.id.normal_rl);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		topbarView.setCenterClickListener(this);
		new_point_ll.setOnClickListener(this);
		top_scope.setOnClickListener(this);
		add_button.setOnClickListener(this);
		selected_tv.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// While the scope menu is open, the left and right top-bar buttons only close it. This
		// prevents leaving or publishing with the menu up.
		switch (v.getId()) {
			case R.id.topbar_left:
				if (isNewPointShow) {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
					isNewPointShow = false;
				} else {
					onBackDown();
				}
				break;
			case R.id.topRightTV:
				if (isNewPointShow) {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
					isNewPointShow = false;
					return;
				}
				refactDataForSend();
				break;
			case R.id.top_scope:
				goScopeOptionActivity();
				break;
			case R.id.add_button:
				goScopeOptionActivity();
				break;
			case R.id.selected_tv:
				goScopeOptionActivity();
				break;
			case R.id.topbar_center:
				// A preset with alt == 1 fixes the scope, and a screen opened for a specific group
				// is locked to that group. In both cases the menu is not offered.
				if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_modify),
							R.drawable.voice_to_short, 0);
					return;
				}
				// 查看其他群动态后进入新建动态发向群，不给选择新点型
				if (group != null) {
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_other),
							R.drawable.voice_to_short, 0);
					return;
				}
				new_point_container.setVisibility(View.VISIBLE);
				// The item listener is attached only while the menu is visible and is detached on
				// every close, so taps on a fading list are ignored.
				if (!isNewPointShow) {
					AnimationUtil.getFadeInAnimation(new_point_list, 300);
					new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> vparent, View view, final int position, long id) {

							AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
							new_point_list.setOnItemClickListener(null);
							isNewPointShow = false;
							if (mTopicPreset != null) {
								if (mTopicPreset.getProhibitSendToAll() != null) {
									// Positions are shifted here, so the chosen text is looked up
									// in the full new_point array and its index is used as the
									// category.
									if (String.valueOf(mTopicPreset.getProhibitSendToAll()).equals("1")) {
										List<String> newPoints = ArrayUtil.arrayToList(getResources().getStringArray(R.array.new_point));
										for (int i = 0; i < newPoints.size(); i++) {
											if (newPoints.get(i).equals(strings.get(position))) {
												switchCategory(i);
											}
										}
									} else {
										// Without the shift, position equals the category code, so
										// reselecting the current scope does nothing.
										if (position == mCategory) {// 选择动态范围类型与当前类型一致，则不执行任何操作，直接进行下一步动作
											return;
										}
										switchCategory(position);
									}
								} else {
									if (position == mCategory) {// 选择动态范围类型与当前类型一致，则不执行任何操作，直接进行下一步动作
										return;
									}
									switchCategory(position);
								}
							} else {
								if (position == mCategory) {// 选择动态范围类型与当前类型一致，则不执行任何操作，直接进行下一步动作
									return;
								}
								switchCategory(position);
							}
							// isTitleChange is only set when the scope actually changed. The early
							// returns above skip it.
							isTitleChange = true;
						}
					});

				} else {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
				}

				// This toggles after both branches, so the open/closed state flips on each tap of
				// the title.
				isNewPointShow = !isNewPointShow;
				break;
			case R.id.new_point_ll:
				if (isNewPointShow) {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
					isNewPointShow = false;
				}
				break;
		}
	}

	/**
	 * Opens the scope picker with the current selection, serialized as JSON. The picker's category
	 * extra uses its own codes: groups are 3 and organizations are 6. For persons no category
	 * extra is sent.
	 */
	public void goScopeOptionActivity() {
		if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
			DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_modify),
					R.drawable.voice_to_short, 0);
			return;
		}
		// 查看其他群动态后进入新建动态发向群，不给选择新点型
		if (group != null) {
			DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_other),
					R.drawable.voice_to_short, 0);
			return;
		}
		if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
			DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_modify),
					R.drawable.voice_to_short, 0);
			return;
		}

		Intent intent = new Intent(mContext, ScopeOptionActivity.class);
		// Only the NewPushActivity subclass allows choosing several groups.
		intent.putExtra("isGroupSupportMuti", this instanceof NewPushActivity);
		if (mCategory == 1) {
			intent.putExtra("result", JSONUtil.toJSON(mSelectPersonMap));
		} else if (mCategory == 2) {
			intent.putExtra("category", 3);
			intent.putExtra("result", JSONUtil.toJSON(mSelectGroupMap));
		} else if (mCategory == 3) {
			intent.putExtra("category", 6);
			intent.putExtra("result", JSONUtil.toJSON(mSelectOrganizationMap));
		}
		// 当前登录人
		intent.putExtra("includeSelf", getIntent().getBooleanExtra("includeSelf", true));
		intent.putExtra("isNewPushRichText", isNewPushRichText);
		intent.putExtra("topicPreset", mTopicPreset);
		// Request code 23 is matched in onActivityResult.
		startActivityForResult(intent, 23);
	}

	@Override
	protected void processLogic() {
		setTitleBar(mTopicPreset);
	}

	/**
	 * Validates that the current scope has a selection, then sends. Group scope first asks the
	 * server to check the groups, and sends only from that callback.
	 */
	protected void refactDataForSend() {
		if (!checkCondition()) {
			return;
		}
		switch (mCategory) {
			case 1:
				if (mSelectPersonMap == null || mSelectPersonMap.size() == 0) {
					DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_no_choose_cantact));
					return;
				}
				break;
			case 2:
				if (mSelectGroupMap == null || mSelectGroupMap.size() == 0) {
					DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_no_choose_group));
					return;
				}
				// Builds a comma list of group IDs, for example "g1,g2". The separator is added
				// before every ID except the first.
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
					if (!"".equals(sb.toString())) {
						sb.append(",");
					}
					sb.append(entry.getKey());
				}
				ServiceFactory.getGroupService(mContext).checkGroup(DJCacheUtil.readCommunityID(), sb.toString(),
						new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {
							@Override
							public void onSuccess(MReturnObject returnObject) {
								if (returnObject != null) {
									if (returnObject.isSuccess()) {
										BaseNewActivity.this.prepareForSend();
									} else {
										BaseNewActivity.this.showShortToast(returnObject.getMessage());
									}
								} else {
									BaseNewActivity.this.showShortToast(BaseNewActivity.this.getResources().getString(R.string.new_get_failed));
								}
								super.onSuccess(returnObject);
							}
						});

				// Returns instead of breaking, so prepareForSend runs only from the callback and
				// not twice.
				return;

			case 3:
				if (mSelectOrganizationMap == null || mSelectOrganizationMap.size() == 0) {
					DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_no_choose_organization));
					return;
				}
				break;
		}
		prepareForSend();
	}

	public abstract boolean checkCondition();

	public abstract void prepareForSend();

	/**
	 * Discarding the draft needs confirmation. Only the submit button closes the screen.
	 */
	public void onBackDown() {
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(
				R.string.prompt_new_edit), getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same confirmation instead of finishing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies a topic preset: optional title plus initial scope. Without a preset or range, the
	 * scope is persons.
	 */
	public void setTitleBar(TopicPreset mTopicPreset) {
		if (mTopicPreset == null) {
			switchCategory(1);
			return;
		}
		String title = mTopicPreset.gettName();
		if (!StringUtil.isEmpty(title)) {
			topbarView.setNewTitle(title);
		}

		MFeedRange range = mTopicPreset.getRange();
		if (range == null) {
			switchCategory(1);
		} else {
			List<MActionPerson> persons = range.getPersons();
			
			if(range.getType() == 0) {
				switchCategory(0);
				
			} else if (1 == range.getType()) {
				if (persons != null && persons.size() != 0) {
					for (MActionPerson person : persons) {
						MContactPerson p = new MContactPerson();
						p.setpID(person.getPersonID());
						p.setpName(person.getPersonName());
						mSelectPersonMap.put(person.getPersonID(), p);
					}
				}
				switchCategory(1);
			} else if (2 == range.getType()) {
				// Group and organization ranges use only the first entry of persons. The entry's
				// personID is taken as the group or department ID.
				if (persons != null && persons.size() != 0) {
					MGroup gp = new MGroup();
					gp.setgID(persons.get(0).getPersonID());
					if (StringUtil.isEmpty(persons.get(0).getPersonName())) {
						gp.setgName("");
					} else {
						gp.setgName(persons.get(0).getPersonName());
					}

					mSelectGroupMap.put(persons.get(0).getPersonID(), gp);
				}
				switchCategory(2);
			} else if (3 == range.getType()) {
				if (persons != null && persons.size() != 0) {
					final MOrg org = new MOrg();
					org.setDeptID(persons.get(0).getPersonID());
					if (StringUtil.isEmpty(persons.get(0).getPersonName())) {
						org.setDeptName("");
					} else {
						org.setDeptName(persons.get(0).getPersonName());
					}
					mSelectOrganizationMap.put(persons.get(0).getPersonID(), org);
				}
				switchCategory(3);
			} else {
				switchCategory(0);
			}
		}
	}

	/**
	 * Marks the scope in the menu and updates the scope row. With prohibitSendToAll "1" the menu
	 * index is type-1, matching the shortened list built in findView. With a preset whose
	 * prohibitSendToAll is null, the menu highlight is left unchanged.
	 */
	protected void switchCategory(int type) {
		// 传过来的是什么范围就让选中哪个
		if (mTopicPreset != null) {
			if (mTopicPreset.getProhibitSendToAll() != null) {
				if (String.valueOf(mTopicPreset.getProhibitSendToAll()).equals("1")) {
					messageTypeAdapter.changeSelected(type - 1);
				} else {
					messageTypeAdapter.changeSelected(type);
				}
			}
		} else {
			messageTypeAdapter.changeSelected(type);
		}
		
		mCategory = type;

		switch (mCategory) {
			case 1:
			default:
				top_scope.setVisibility(View.VISIBLE);
				topbarView.setNewScope(getResources().getString(R.string.new_to_person));
				// 未选择人员的情况
				if (mSelectPersonMap != null && mSelectPersonMap.size() != 0) {
					noSelectLL.setVisibility(View.INVISIBLE);
					selected_tv.setVisibility(View.VISIBLE);
					StringBuilder sb = new StringBuilder();
					Set<Map.Entry<String, MContactPerson>> entrys = mSelectPersonMap.entrySet();
					Iterator<Map.Entry<String, MContactPerson>> it = entrys.iterator();
					while (it.hasNext()) {
						Map.Entry<String, MContactPerson> entry = (Map.Entry<String, MContactPerson>) it.next();
						sb.append(entry.getValue().getpName() + ",");
					}
					String substring = sb.substring(0, sb.length() - 1);
					selected_tv.setText(substring);
				} else {
					add_button.setText(getResources().getString(R.string.new_add_person));
					noSelectLL.setVisibility(View.VISIBLE);
					selected_tv.setVisibility(View.GONE);
				}
				break;

			case 2:
				// 从专群页面进来的不给选择新点型
				TopicPreset present = mTopicPreset;
				// For groups the scope row is made visible unless a preset fixes the scope (alt 1)
				// or a fixed group was passed in. Otherwise it keeps its previous visibility.
				if ((present == null || present.getAlt() == null || 1 != present.getAlt()) && group == null) {
					top_scope.setVisibility(View.VISIBLE);
				}

				topbarView.setNewScope(getResources().getString(R.string.new_to_group));
				// 未选择群的情况
				if (mSelectGroupMap != null && mSelectGroupMap.size() != 0) {
					noSelectLL.setVisibility(View.GONE);
					selected_tv.setVisibility(View.VISIBLE);
					StringBuilder sb = new StringBuilder();
					Set<Map.Entry<String, MGroup>> entrys = mSelectGroupMap.entrySet();
					Iterator<Map.Entry<String, MGroup>> it = entrys.iterator();
					while (it.hasNext()) {
						Map.Entry<String, MGroup> entry = (Map.Entry<String, MGroup>) it.next();
						sb.append(entry.getValue().getgName() + ",");
					}
					String substring = sb.substring(0, sb.length() - 1);
					selected_tv.setText(substring);
				} else {
					add_button.setText(getResources().getString(R.string.new_add_group));
					noSelectLL.setVisibility(View.VISIBLE);
					selected_tv.setVisibility(View.GONE);
				}

				break;
			case 0:
				top_scope.setVisibility(View.VISIBLE);
				topbarView.setNewScope(getResources().getString(R.string.new_community_public));
				noSelectLL.setVisibility(View.GONE);
				add_button.setText(getResources().getString(R.string.new_add_person));
				// Public scope has no recipients to pick, so the row is disabled and hidden.
				top_scope.setEnabled(false);
				top_scope.setVisibility(View.GONE);
				break;
			case 3:
				top_scope.setVisibility(View.VISIBLE);
				topbarView.setNewScope(getResources().getString(R.string.new_to_organization));
				// 未选择人员的情况
				if (mSelectOrganizationMap != null && mSelectOrganizationMap.size() != 0) {
					noSelectLL.setVisibility(View.GONE);
					selected_tv.setVisibility(View.VISIBLE);
					StringBuilder sb = new StringBuilder();
					Set<Map.Entry<String, MOrg>> entrys = mSelectOrganizationMap.entrySet();
					Iterator<Map.Entry<String, MOrg>> it = entrys.iterator();
					while (it.hasNext()) {
						Map.Entry<String, MOrg> entry = (Map.Entry<String, MOrg>) it.next();
						sb.append(entry.getValue().getDeptName() + ",");
					}
					String substring = sb.substring(0, sb.length() - 1);
					selected_tv.setText(substring);
				} else {
					add_button.setText(getResources().getString(R.string.new_add_organization));
					noSelectLL.setVisibility(View.VISIBLE);
					selected_tv.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 23) {
			String result = null;
			try {
				if (data != null) {
					result = data.getStringExtra("result");
				}
				switch (resultCode) {
					case 1:
						messageTypeAdapter.changeSelected(0);
						switchCategory(0);
						isTitleChange = true;
						break;
					case 2:
						switchCategory(1);
						messageTypeAdapter.changeSelected(1);
						if (data.getExtras().get("result") != "") {
							if (!StringUtil.isEmpty(result)) {
								mSelectPersonMap.clear();
								// The picker returns the full selection, so the map is replaced
								// rather than merged.
								HashMap<String, MContactPerson> returnObject = (HashMap<String, MContactPerson>) JSONUtil.parseJSON(result,
										new TypeToken<HashMap<String, MContactPerson>>() {
										}.getType());
								mSelectPersonMap.putAll(returnObject);
								StringBuilder sb = new StringBuilder();
								Set<Map.Entry<String, MContactPerson>> entrys = mSelectPersonMap.entrySet();
								Iterator<Map.Entry<String, MContactPerson>> it = entrys.iterator();
								while (it.hasNext()) {
									Map.Entry<String, MContactPerson> entry = (Map.Entry<String, MContactPerson>) it.next();
									sb.append(entry.getValue().getpName() + ",");
								}
								if (StringUtil.isEmpty(sb.toString())) {
									add_button.setText(getResources().getString(R.string.new_add_person));
									noSelectLL.setVisibility(View.VISIBLE);
									selected_tv.setVisibility(View.VISIBLE);
								} else {
									String substring = sb.substring(0, sb.length() - 1);
									noSelectLL.setVisibility(View.GONE);
									selected_tv.setVisibility(View.VISIBLE);
									selected_tv.setText(substring);
								}
								isTitleChange = true;
							} else {
								mSelectPersonMap.clear();
								mSelectGroupMap.clear();
								mSelectOrganizationMap.clear();
								add_button.setText(getResources().getString(R.string.new_add_person));
								noSelectLL.setVisibility(View.VISIBLE);
								selected_tv.setText("");
							}
						}
						break;
					case 3:
						switchCategory(2);
						messageTypeAdapter.changeSelected(2);
						if (!StringUtil.isEmpty(result)) {
							HashMap<String, MGroup> returnObject = (HashMap<String, MGroup>) JSONUtil.parseJSON(result,
									new TypeToken<HashMap<String, MGroup>>() {
									}.getType());
							mSelectGroupMap.clear();
							mSelectGroupMap.putAll(returnObject);
							StringBuilder sb = new StringBuilder();
							Set<Map.Entry<String, MGroup>> entrys = mSelectGroupMap.entrySet();
							Iterator<Map.Entry<String, MGroup>> it = entrys.iterator();
							while (it.hasNext()) {
								Map.Entry<String, MGroup> entry = (Map.Entry<String, MGroup>) it.next();
								sb.append(entry.getValue().getgName() + ",");
							}
							if (StringUtil.isEmpty(sb.toString())) {
								add_button.setText(getResources().getString(R.string.new_add_group));
								noSelectLL.setVisibility(View.VISIBLE);
								selected_tv.setVisibility(View.GONE);
							} else {
								String substring = sb.substring(0, sb.length() - 1);
								noSelectLL.setVisibility(View.GONE);
								selected_tv.setVisibility(View.VISIBLE);
								selected_tv.setText(substring);
							}
							isTitleChange = true;
						}
						break;
					case 4:
						switchCategory(3);
						messageTypeAdapter.changeSelected(3);
						if (!StringUtil.isEmpty(result)) {
							HashMap<String, MOrg> returnObject = (HashMap<String, MOrg>) JSONUtil.parseJSON(result,
									new TypeToken<HashMap<String, MOrg>>() {
									}.getType());
							mSelectOrganizationMap.clear();
							mSelectOrganizationMap.putAll(returnObject);
							StringBuilder sb = new StringBuilder();
							Set<Map.Entry<String, MOrg>> entrys = mSelectOrganizationMap.entrySet();
							Iterator<Map.Entry<String, MOrg>> it = entrys.iterator();
							while (it.hasNext()) {
								Map.Entry<String, MOrg> entry = (Map.Entry<String, MOrg>) it.next();
								sb.append(entry.getValue().getDeptName() + ",");
							}
							if (StringUtil.isEmpty(sb.toString())) {
								add_button.setText(getResources().getString(R.string.new_add_organization));
								noSelectLL.setVisibility(View.VISIBLE);
								selected_tv.setVisibility(View.GONE);
							} else {
								String substring = sb.substring(0, sb.length() - 1);
								noSelectLL.setVisibility(View.GONE);
								selected_tv.setVisibility(View.VISIBLE);
								selected_tv.setText(substring);
							}
							isTitleChange = true;
						}
						break;
					default:
						break;
				}
				// The scope row is shown after any result from the picker, including the public
				// scope, which switchCategory had hidden.
				top_scope.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hands the post to UploadService and closes this screen. The publish listener is removed
	 * first so a second tap cannot queue a duplicate upload.
	 */
	protected void send(UploadFeedBean uploadFeedBean) {
		topbarView.setRightTVClickListener(null);
		clearCache();
		finish();

		// 启动上传service
		Intent intent = new Intent(mContext, UploadService.class);
		// messageType 2 marks posts started from the web, and 0 marks the rest.
		if (fromWeb) {
			intent.putExtra("messageType", 2);
		} else {
			intent.putExtra("messageType", 0);
		}
		// When no prepared bean is passed in, the post is built here, which also records recent
		// contacts.
		if (uploadFeedBean == null) {
			uploadFeedBean = getFeed(true);
		}
		// 来自web的消息，加上其他的参数
		if (fromWeb) {
			String sendNotice = getIntent().getStringExtra("sendNotice");
			String fileID = getIntent().getStringExtra("fileID");
			if (StringUtil.isNotEmpty(sendNotice)) {
				// sendNotice must be a decimal integer string. Otherwise Integer.valueOf throws,
				// after the screen has already finished.
				uploadFeedBean.sendNotice = Integer.valueOf(sendNotice);
			}

			if (uploadFeedBean.feed != null) {
				uploadFeedBean.feed.setFileID(fileID);
				uploadFeedBean.feed.setInfoType("3");
			}
		}

		if (mRoleCatalogQueryResponseBeanMobile != null) {
			if (uploadFeedBean.feed != null) {
				uploadFeedBean.feed.setSenderRoleID(mRoleCatalogQueryResponseBeanMobile.getRoleID());
				uploadFeedBean.feed.setSenderRoleName(mRoleCatalogQueryResponseBeanMobile.getRoleName());
			}
		}

		if (mTopicPreset != null) {
			if (uploadFeedBean.feed != null) {
				uploadFeedBean.feed.setComponentType(mTopicPreset.getCode());
			}
		}

		intent.putExtra("uploadFeedBean", uploadFeedBean);
		mContext.startService(intent);
	}

	protected void clearCache() {}

	protected abstract void setupAttachment();

	public abstract void setupUploadText();

	/**
	 * 准备上传动态所需的数据
	 * 
	 * @param isAddToRecentContact
	 *            是否插入到RecentContact
	 */
	public UploadFeedBean getFeed(boolean isAddToRecentContact) {
		mUploadFeedBean.feed = new MFeed();

		setupUploadText();
		switch (mCategory) {
			case 1:
				mUploadFeedBean.persons = new HashMap<String, String>();
				mUploadFeedBean.groups = null;
				mUploadFeedBean.organizations = null;
				List<MContactPerson> pData = new ArrayList<MContactPerson>();
				for (Map.Entry<String, MContactPerson> entry : mSelectPersonMap.entrySet()) {

					((HashMap<String, String>) mUploadFeedBean.persons).put(entry.getKey(), entry.getValue().getpName());
					pData.add(entry.getValue());
				}
				if (isAddToRecentContact) {
					ServiceFactory.getRecentContactService(mContext).insertRecentContact(pData);
				}

				break;
			case 2:
				mUploadFeedBean.persons = null;
				mUploadFeedBean.organizations = null;
				mUploadFeedBean.groups = new HashMap<String, String>();
				for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
					String key = entry.getKey();
					mUploadFeedBean.groups.put(key, entry.getValue().getgName());
				}
				break;
			case 3:
				mUploadFeedBean.persons = null;
				mUploadFeedBean.groups = null;
				mUploadFeedBean.organizations = new HashMap<>();
				for (Map.Entry<String, MOrg> entry : mSelectOrganizationMap.entrySet()) {
					// Each organization is sent as a small string map. havaChild is stored as
					// "true" or "false".
					HashMap<String, String> deptNameSid = new HashMap<String, String>();

					String deptName = entry.getValue().getDeptName();
					String deptID = entry.getValue().getDeptID();
					String sid = entry.getValue().getSid();
					String orgType = entry.getValue().getOrgType();
					String havaChild = Boolean.valueOf(entry.getValue().isHavaChild()).toString();
					deptNameSid.put("deptName", deptName);
					deptNameSid.put("deptID", deptID);
					deptNameSid.put("sid", sid);
					deptNameSid.put("orgType", orgType);
					deptNameSid.put("havaChild", havaChild);

					// Entries with orgType "1" are keyed by sid, and all others by deptID. Two
					// entries sharing a key collapse into one.
					if ("1".equals(orgType)) {
						mUploadFeedBean.organizations.put(sid, deptNameSid);
					} else {
						mUploadFeedBean.organizations.put(deptID, deptNameSid);
					}
				}
				break;
			default:
				mUploadFeedBean.persons = null;
				mUploadFeedBean.groups = null;
				mUploadFeedBean.organizations = null;
				break;
		}

		setupAttachment();

		if (mTopicPreset != null) {
			mUploadFeedBean.feed.setTagNames(mTopicPreset.getTag());
			mUploadFeedBean.topicPresetID = mTopicPreset.gettID();
		}

		// 动态作者信息
		MFeedAuth author = new MFeedAuth();
		author.setAuthID(mUserID);
		author.setAuthName(DJCacheUtil.read("personName"));

		mUploadFeedBean.feed.setWebs(webList);
		mUploadFeedBean.feed.setAuthor(author);
		mUploadFeedBean.rangeType = mCategory;
		mUploadFeedBean.mTopicPreset = mTopicPreset;
		// Rich-type data comes from static fields on NewPushActivity, so it reflects whatever that
		// class last stored.
		mUploadFeedBean.feed.setSetRichTypeData(NewPushActivity.typedata);
		mUploadFeedBean.feed.setSetRichTypeID(NewPushActivity.typeID);
		return mUploadFeedBean;
	}

	@Override
	public String getPageID() {
		return "FeedNew";
	}

	@Override
	protected void onDestroy() {
		// spannableString is static, so it is cleared here so that it does not outlive this
		// screen.
		spannableString = null;
		super.onDestroy();
	}
}
