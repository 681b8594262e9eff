/*
 * Lets the user pick people from the community's members and recent contacts, then either returns
 * the choice as JSON or, when the intent's type is PersonListActivity.REQUEST_TYPE, saves it as a
 * feed's range on the server. loadLayout reads the title, type and feed extras. processLogic marks
 * people passed in as already chosen, then initAllPerson loads members and recent contacts into
 * the ScopeSelectView. Pull-to-refresh reloads members through getAllPerson, and the done button
 * runs finishSeletion. processLogic and the refresh listener both use scopeSelectView, so findView
 * must have run before them.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Has two modes chosen by type: range mode edits an existing feed's range over the network, and
 * any other type (null included) returns a selection to the caller.
 */
public class AtOptionActivity extends BaseTopActivity
{
    private ScopeSelectView scopeSelectView;
    /**
     * Members as ScopeModel, without the logged-in person; in range mode the feed author is also
     * left out on first load. getAllPerson clears and refills this list in place, then asks the
     * view to redraw.
     */
    private List<ScopeModel> mAllDataList;
    /**
     * One inner list per group returned by the recent-contact query; it stays null when the query
     * returns null or nothing, and the null is still passed to setData.
     */
    private List<List<ScopeModel>> recentContactList;

    private RecentContactService recentContactService;
    private FeedRangeService feedRangeService;
    
    private String title;
    private String type;
    /**
     * Starts empty so the author filter can call equals on it even when no feed or author ID was
     * passed in.
     */
    private String authorId = "";
    private MFeed mFeed;
    int curPage = 1;

    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_at_option);
        // Uses the caller's title if one was passed in, otherwise the default at-title string.
        if(getIntent().hasExtra("title"))
        {
            topbarView.setTitle(getIntent().getStringExtra("title"));
        }
        else
        {
            topbarView.setTitle(getResources().getString(R.string.title_at));
        }
        if(getIntent().hasExtra("type"))
        {
            type = getIntent().getStringExtra("type");
        }
        // type may still be null here; calling equals on the constant handles that and selects the
        // non-range mode.
        if (PersonListActivity.REQUEST_TYPE.equals(type))
        {
            mFeed = (MFeed) getIntent().getSerializableExtra("mfeed");
            // authorId is only replaced when the feed, its author and a non-empty author ID are
            // all present.
            if (mFeed != null && mFeed.getAuthor() != null && !StringUtil.isEmpty(mFeed.getAuthor().getAuthID()))
            {
                authorId = mFeed.getAuthor().getAuthID();
            }
        }
        mAllDataList = new ArrayList<ScopeModel>();
        recentContactService = ServiceFactory.getRecentContactService(mContext);
		feedRangeService = ServiceFactory.getFeedRangeService(mContext);
    }


    @Override
    protected void findView()
    {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setRightTV(getResources().getString(R.string.btn_done));
        topbarView.setRightClickListener(this);
        blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group);
        scopeSelectView = (ScopeSelectView) findViewById(R.id.scopeSelectView);
        // Paging is turned off, which is why onLoaderMore below does nothing.
        scopeSelectView.setPullLoadEnable(false);
    }


    @Override
    protected void setListener()
    {
        topbarView.setLeftClickListener(this);
        topbarView.setRightTVClickListener(this);
        scopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull-to-refresh fetches the full member list again from getAllUsers.
                getAllPerson();
            }

            @Override
            public void onLoaderMore()
            {

            }

        });
    }


    @Override
    public void onClickEvent(View v)
    {
        switch (v.getId())
        {
            case R.id.topbar_left:
                scopeSelectView.hideSoftInput();
                // The give-up prompt appears only in range mode with at least one person chosen;
                // Cancel just closes the dialog, Sure also closes the activity. In every other
                // case back leaves at once.
                if (PersonListActivity.REQUEST_TYPE.equals(type) && scopeSelectView.getSelectMap().size() > 0)
                {
                    showConfirmPrompt(getResources().getString(R.string.tips_give_up_choose),
                            getResources().getString(R.string.btn_cancle), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.dismiss();
                                }
                            }, getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                }
                else
                {
                    finish();
                }
                break;
            case R.id.topRightTV:
                scopeSelectView.hideSoftInput();
                // Done sends no request and returns nothing while range mode has an empty
                // selection, so the activity then stays open.
                finishSeletion();
                break;
        }
    }


    @Override
    protected void processLogic()
    {

        if(getIntent().hasExtra("personList"))
        {
            // Each KeyValue's key and value are cast to String as the ID and name. The map is
            // keyed by ID, so if an ID repeats, the last entry wins.
            List<KeyValue> personList = (List<KeyValue>) getIntent().getSerializableExtra("personList");

            if(personList != null && personList.size() != 0)
            {
                Map<String,ScopeModel> map = new HashMap<String,ScopeModel>();
                for(KeyValue kv : personList)
                {
                    ScopeModel scopeModel = new ScopeModel();
                    scopeModel.setID((String) kv.key);
                    scopeModel.setName((String) kv.value);
                    map.put(scopeModel.getID(), scopeModel);
                }
                scopeSelectView.setPassSelectPersonMap(map);
            }
        }
        // The preselection goes to the view before initAllPerson supplies the lists it is shown
        // against.
        initAllPerson();

    }

    private void initAllPerson()
    {
        // The false argument is passed through to progressShow; the dialog is hidden in the
        // recent-contact callback, or in onError if the user fetch fails.
        progressShow(getResources().getString(R.string.processing_loading), false);

        ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null, new DataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler)
        {
            public void onSuccess(List<MContactPerson> persons)
            {
                if (persons != null)
                {
                    if(persons != null && persons.size() > 0)
                    {
                        // Matches are gathered and removed after the loop, because removing from
                        // persons inside the for-each would throw ConcurrentModificationException.
                        // A person matching both the logged-in ID and the author ID is added
                        // twice, which removeAll handles.
                        List<MContactPerson> removeList = new LinkedList<MContactPerson>();
                        for(MContactPerson contactPerson : persons)
                        {
                            //过滤当前登录人员
                            if(DJCacheUtil.readPersonID().equals(contactPerson.getpID()))
                            {
                                removeList.add(contactPerson);
                            }
                            if (PersonListActivity.REQUEST_TYPE.equals(type))
                            {
                                //如果从@范围页面进入,还要过滤作者
                                if (authorId.equals(contactPerson.getpID()))
                                {
                                    removeList.add(contactPerson);
                                }
                            }
                        }
                        persons.removeAll(removeList);
                    }

                    // If persons is null, mAllDataList stays empty but the recent-contact stage
                    // below still runs.
                    for(MContactPerson contactPerson : persons)
                    {
                        mAllDataList.add(ScopeConvertor.contactToScope(contactPerson));
                    }
                }

                //查询最近联系人
                new AsyncTask<Void, Void, List<List<MContactPerson>>>()
                {

                    @Override
                    protected List<List<MContactPerson>> doInBackground(Void... params)
                    {
                        return recentContactService.queryContactList();
                    }

                    @Override
                    protected void onPostExecute(List<List<MContactPerson>> result)
                    {
                        if(result != null && result.size() > 0)
                        {
                            recentContactList = new ArrayList<List<ScopeModel>>();
                            for(List<MContactPerson> list : result)
                            {
                                List<ScopeModel> dataList = new ArrayList<ScopeModel>();
                                for(MContactPerson contactPerson : list)
                                {
                                    dataList.add(ScopeConvertor.contactToScope(contactPerson));
                                }
                                recentContactList.add(dataList);
                            }
                        }
                        // The loading dialog opened in initAllPerson is hidden here on success.
                        scopeSelectView.setData(recentContactList, mAllDataList, true, 1);
                        progressHide();
                    }

                }.execute();
            }

            @Override
            public void onError(AppException e)
            {
                // When the member fetch fails, the dialog is hidden and recent contacts are never
                // queried.
                progressHide();
                super.onError(e);
            }
        });
    }

    private void getAllPerson()
    {
        // Only the logged-in person is removed from this result. A null or empty result leaves
        // mAllDataList and the view as they were.
        ServiceFactory.getCommunityService(mContext).getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler)
        {
            public void onSuccess(List<MContactPerson> persons)
            {
                if (persons != null && persons.size() > 0)
                {
                    MContactPerson currPerson = null;
                    for(MContactPerson person : persons)
                    {
                        // If several entries share the logged-in ID, currPerson ends as the last
                        // one and only one entry is removed.
                        if(DJCacheUtil.readPersonID().equals(person.getpID()))
                        {
                            currPerson = person;
                        }
                    }
                    if(currPerson != null)
                    {
                        persons.remove(currPerson);
                    }

                    mAllDataList.clear();
                    for(MContactPerson contactPerson : persons)
                    {
                        mAllDataList.add(ScopeConvertor.contactToScope(contactPerson));
                    }

                    scopeSelectView.notifyDataSetChanged();
                }
                super.onSuccess(persons);
            }

            @Override
            public void onHandleFinal()
            {
                // Calls onLoad on the view to end its refresh state.
                scopeSelectView.onLoad();
                super.onHandleFinal();
            }

        });
    }

    /**
     * Converts each selected ScopeModel back to an MContactPerson, keyed by the selection map's
     * key. In range mode those keys become person IDs.
     */
    public void finishSeletion()
    {
        final Intent intent = new Intent();
        Map<String,MContactPerson> map = new HashMap<String,MContactPerson>();
        Gson gson = new Gson();
        Map<String,ScopeModel> selectMap = scopeSelectView.getSelectMap();

        List<MContactPerson> tempList = new ArrayList<MContactPerson>();
        for(Map.Entry<String,ScopeModel> scopeModelEntry : selectMap.entrySet())
        {
            MContactPerson contactPerson = ScopeConvertor.scopeToContact(scopeModelEntry.getValue());
            map.put(scopeModelEntry.getKey(), contactPerson);
            tempList.add(contactPerson);
        }
        if (PersonListActivity.REQUEST_TYPE.equals(type))
        {
            if (map.size() > 0)
            {
                MFeedRange feedRange = new MFeedRange();

                List<MActionPerson> personList = new ArrayList<MActionPerson>();
                // Each selected key becomes an MActionPerson's ID, paired with the converted
                // contact's name.
                for (String key:map.keySet())
                {
                    MContactPerson contactPerson = map.get(key);

                    MActionPerson actionPerson = new MActionPerson();
                    actionPerson.setPersonID(key);
                    actionPerson.setPersonName(contactPerson.getpName());
                    personList.add(actionPerson);
                }
                feedRange.setPersons(personList);

                progressShow(getResources().getString(R.string.processing_adding), false);
                feedRangeService.updateFeedRange(mFeed.getFeedID(), DJCacheUtil.readCommunityID(), feedRange, new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler)
                {
                    public void onSuccess(MFeedRange result)
                    {
                        progressHide();
                        // When the server returns a null range the dialog closes, but no result is
                        // set and the activity stays open.
                        if (result != null)
                        {
                            intent.putExtra("result", result);
                            // Result code 2 is used in both modes; the extra "result" is an
                            // MFeedRange here and a JSON string in the other mode.
                            setResult(2, intent);

                            // 广播通知更新@范围
                            Intent data = new Intent();
                            data.setAction("feedrange");
                            data.putExtra("feedID", mFeed.getFeedID());
                            data.putExtra("range", result);
                            // Limiting the broadcast to this app's package means only its own
                            // receivers for the "feedrange" action get the feed ID and the new
                            // range.
                            data.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(data);
                            finish();
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(AppException e)
                    {
                        progressHide();
                        // When the update fails, a toast tells the user and the activity stays
                        // open so they can try again.
                        ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_add_failed));
                        super.onError(e);
                    }
                });
            }
        }
        else
        {
            // Gson writes the map as a JSON object from each key to its contact. An empty
            // selection gives "{}" and still finishes with result code 2.
            intent.putExtra("result", gson.toJson(map));

            setResult(2, intent);
            finish();
        }
    }

    @Override
    public String getTagName()
    {
        // The tag follows the mode, "Loop" for range mode and "At" otherwise, while the page ID
        // below is the same in both.
        if (PersonListActivity.REQUEST_TYPE.equals(type))
        {
            return "Loop";
        }
        else
        {
            return "At";
        }
    }

    @Override
    public String getPageID()
    {
        return "ChoosePersonList";
    }
}
