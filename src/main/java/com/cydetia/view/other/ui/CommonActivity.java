/*
 * Hosts one fragment, chosen by the "code" intent extra, inside a plain top-bar screen. The code
 * is read from the intent when the layout loads. processLogic then looks it up through
 * FragmentIndex, gives the fragment a Bundle built from the "presetMenu", "from" and "typeID"
 * extras, and places it in contentFL. When the code is missing or unknown, a prompt title and a
 * back button are shown instead. Key presses reach the fragment first, and public helpers let the
 * fragment switch the root background or reload its content.
 */
package com.cydetia.view.other.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.component.webview.ui.WebPrimaryFragment;
import com.drarenor.img.cloud.alibaba.R;

public class CommonActivity extends BaseTopActivity implements AttachDelegate
{
    /**
     * Root FrameLayout whose background setupBg and setupNormalBg change; it is assigned in
     * findView, so those helpers need findView to have run.
     */
    private FrameLayout cRootView;
    
    private String fragmentCode;
    
    /**
     * Set by processLogic and left null when the code is missing or unknown, in which case
     * onKeyDown and refreshWeb do nothing fragment-specific.
     */
    private BaseFragment currentFragment;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_common);
        
        fragmentCode = getIntent().getStringExtra("code");
        setSwipeBackEnable(false);
    }

    @Override
    protected void findView() {
        cRootView = (FrameLayout) findViewById(R.id.cRootView);
        
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId())
        {
            case R.id.topbar_left:
                finish();
                break;
        }
    }
    @Override
    protected void processLogic() {
        // fragmentCode is assigned only in loadLayout, so this depends on loadLayout having run
        // first.
        if(fragmentCode != null){
            currentFragment = FragmentIndex.getFragment(fragmentCode);
            if(null != currentFragment){
                String title = null;
                PresetMenu presetMenu = null;
                
                Intent callIntent = getIntent();
                presetMenu = (PresetMenu)callIntent.getSerializableExtra("presetMenu");
                // The title changes only when the menu carries a name; otherwise the default title
                // stays.
                if (presetMenu != null && presetMenu.getmName() != null) {
                    title = presetMenu.getmName();
                    setTitle(title);
                }
                
                Bundle bundle = new Bundle();
                bundle.putSerializable("presetMenu", presetMenu);
                // "from" is stored as a String when the caller sent a non-blank string, and
                // otherwise as an int (0 when absent), so the fragment must read it with the
                // matching type.
                if(StringUtil.isNotBlank(callIntent.getStringExtra("from"))){
                    bundle.putString("from", callIntent.getStringExtra("from"));
                }else{
                    bundle.putInt("from", callIntent.getIntExtra("from", 0));
                }
                bundle.putString("typeID", callIntent.getStringExtra("typeID"));
                
                currentFragment.setArguments(bundle);
                currentFragment.setAttachDelegate(this);
                
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.contentFL, currentFragment);
                ft.commit();
                // Returning here skips the fallback prompt below, which runs only when no fragment
                // was placed.
                return;
            }else{
                ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_type_error));
            }
        }
        setLeftImage(R.drawable.button_back);
        setTitle(mContext.getResources().getString(R.string.alert_title_propmpt));
        setLeftClickListener(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {    
        // The fragment gets the key first; only when it returns false does the normal activity
        // handling run.
        if (currentFragment != null && currentFragment.onKeyDown(keyCode, event))
        { 
            return true; 
        } 
        return super.onKeyDown(keyCode, event); 
    }

    @Override
    public String getPageID() {
        return "commonactivity";
    }
    
    public void setupBg(){
        NormalUtils.setPortalBg(cRootView);
    }
    
    public void setupNormalBg(){
        cRootView.setBackgroundColor(mContext.getResources().getColor(R.color.tab_bg));
    }
    
    public void refreshWeb(){
        // Reloads the page of a WebPrimaryFragment or reloads the view of an AppSubFragment; any
        // other fragment, or none, is left alone.
        if(currentFragment instanceof WebPrimaryFragment){
            ((WebPrimaryFragment)currentFragment).reload();
        }else if(currentFragment instanceof AppSubFragment){
            ((AppSubFragment)currentFragment).loadView(false, false, true);
        }
    }

    @Override
    public void setAttachRightVisiable(int visiable) {
    }

    @Override
    public void setAttachRightEnable(boolean enable) {
    }
}
