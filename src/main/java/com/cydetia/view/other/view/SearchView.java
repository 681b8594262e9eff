/*
 * Search bar whose cancel text, clear button and edit field are looked up in onFinishInflate, so
 * it has to be inflated from XML containing those IDs before the setters or getSearchKey are used.
 * Search and cancel actions are reported to a single OnSearchListener. Pressing the search action
 * or Enter hides the soft keyboard and passes the current text. The clear button empties the
 * field, and a text watcher shows that button only while the field holds text.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.drarenor.img.cloud.alibaba.R;

public class SearchView extends MRelativeLayout {
    private TextView searchCancel;
    private ImageView clearBtn;
    private EditText searchET;
    private OnSearchListener onSearchListener;
    private InputMethodManager inputManager;

    /**
     * Callback for the two user actions: a submitted search carrying the field's text, and a tap
     * on the cancel text.
     */
    public interface OnSearchListener {
        void onSearch(String searchKey);

        void onCancel();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context) {
        super(context);
    }

    /**
     * Left empty, because all wiring happens in onFinishInflate once the XML children exist.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void onFinishInflate() {
        searchCancel = (TextView) findViewById(R.id.searchCancel);
        clearBtn = (ImageView) findViewById(R.id.clear_input);
        searchET = (EditText) findViewById(R.id.search_et);
        // The input method manager is fetched once here and used later to hide the keyboard before
        // onSearch is called.
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the editable fires afterTextChanged, which hides the clear button
                // again.
                searchET.getEditableText().clear();
            }
        });
        searchCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchListener != null) {
                    onSearchListener.onCancel();
                }
            }
        });
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action ID passed when the Enter key triggers the action.
                // Returning true consumes the action even when no listener is set, but the
                // keyboard is hidden only when a listener exists.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (onSearchListener != null) {
                        inputManager.hideSoftInputFromWindow(searchET.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        onSearchListener.onSearch(searchET.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button's visibility follows StringUtil.isEmpty of the text after each
                // edit, including edits made in code.
                if (StringUtil.isEmpty(s.toString())) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        super.onFinishInflate();
    }
    
    public void setSearchHint(String hint){
        searchET.setHint(hint);
    }

    /**
     * Only one listener is held, and setting a new one replaces the old. Both callbacks check for
     * null, so passing null simply stops notifications.
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }
    
    /**
     * This reads the field's current text at call time, whether or not a search has been
     * submitted.
     */
    public String getSearchKey(){
        return searchET.getText().toString();
    }
}
