/*
 * Search screen that takes a keyword from the launching intent's "key" extra, puts it in the input
 * box and shows results by stacking a SearchRelativeFragmentN into fl_replace. The same steps run
 * on creation, on the search button, on the keyboard search action and on a newly delivered
 * intent: trim the text, copy it into keyword and keyword1, URL-encode it, run the empty-input
 * toast check, then add the fragment. Emptying the input, by typing or through the delete icon,
 * removes the latest result fragment and hides the container. Non-empty input shows the delete
 * icon again.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication.FragmentBaseActivity;
import com.quarevex.SearchRelativeFragmentN;
import com.quarevex.SearchResultFragment;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.ToastUtils;

import java.net.URLEncoder;

/**
 * The TextWatcher callbacks drive the result container and the delete icon, onClick handles only
 * first_01, and onKey returns false so every key event keeps its default handling.
 */
public class SearchTagResultActivity extends FragmentBaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener {
    boolean isFirst = false;
    private String encode;
    private String keyword;
    /**
     * keyword1 is the value handed to the result fragment. Each search path copies it from keyword
     * just before relativeResouce reads it.
     */
    private String keyword1;
    private AutoCompleteTextView autoCompleteTextView;
    private ImageView imageView;
    String searchKey;
    boolean isDestroy = false;
    FrameLayout replace;
    /**
     * Holds only the most recently added result fragment, so onTextChanged can remove just that
     * one.
     */
    SearchRelativeFragmentN fragments;
    /**
     * This stays null until relativeResouce first runs, and onTextChanged uses that to tell
     * whether any fragment was ever added.
     */
    FragmentTransaction fragmentTransaction;
    SearchResultFragment fragment;
    ImageView ivDelect;

    /**
     * 初始化View
     */
    private void initView() {
        findViewById(R.id.first_01).setOnClickListener(this);
        // 输入栏
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.first_02);
        // The left padding is 1/40 of the screen width, for example 1080 / 40 = 27 px.
        autoCompleteTextView.setPadding((int) (ScreenMetrics.screenWidth / 40f), 0, 0, 0);
        autoCompleteTextView.setTextSize(ScreenMetrics.scaledUnit45());
        autoCompleteTextView.setOnKeyListener(this);
        autoCompleteTextView.addTextChangedListener(this);
        imageView = (ImageView) findViewById(R.id.first_03);
        imageView.setOnClickListener(this);
        replace = (FrameLayout) findViewById(R.id.fl_replace);

        String key = getIntent().getStringExtra("key");
        autoCompleteTextView.setText(key);
        // Moves the cursor to the end of the prefilled keyword so further typing appends to it.
        autoCompleteTextView.setSelection(autoCompleteTextView.length());
        keyword = autoCompleteTextView.getText().toString().trim();
        keyword1 = keyword;
        try {
            // Encoding percent-escapes the text, for example "a b" becomes "a+b". The encoded
            // value is then passed on, but the fragment receives keyword1.
            encode = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // encode is non-null whenever encoding succeeds; relativeResouce skips an empty keyword.
        if (encode != null) {
            searach();
            relativeResouce(encode);
        }
        ivDelect = (ImageView) findViewById(R.id.iv_dele);
        ivDelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Clearing the text also fires onTextChanged, which removes the latest result
                // fragment and hides fl_replace before the icon is hidden here.
                if (!TextUtils.isEmpty(autoCompleteTextView.getText())) {
                    autoCompleteTextView.setText("");
                    ivDelect.setVisibility(View.GONE);
                }
            }
        });
        // 取消软件盘
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() can be null when no view has focus yet. The resulting exception is
            // swallowed so that startup continues.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        // 搜索
        TextView tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setTextSize(ScreenMetrics.scaledUnit45());
        tvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (autoCompleteTextView.getText() != null) {
                    keyword = autoCompleteTextView.getText().toString().trim();
                    keyword1 = keyword;
                    try {
                        encode = URLEncoder.encode(keyword, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (encode != null) {
                        searach();
                        relativeResouce(encode);
                    }
                }
            }
        });
        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only the keyboard's search action is consumed. Other actions return false so
                    // the editor keeps its default behaviour.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) autoCompleteTextView.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        keyword = autoCompleteTextView.getText().toString().trim();
                        keyword1 = keyword;
                        try {
                            encode = URLEncoder.encode(keyword, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (encode != null) {
                            searach();
                            relativeResouce(encode);
                        }
                        return true;

                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

    /**
     * Each call with a non-empty keyword1 adds a new SearchRelativeFragmentN on top of fl_replace
     * and pushes it on the back stack. Earlier result fragments stay beneath it. The fragment gets
     * the raw trimmed keyword from keyword1.
     */
    private void relativeResouce(String encode2) {
        // With an empty keyword, no fragment is added and the container's visibility is left as it
        // was.
        if (TextUtils.isEmpty(keyword1)) {
            return;
        }
        isFirst = false;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragments = new SearchRelativeFragmentN();
        Bundle bundle = new Bundle();
        bundle.putString("keywords", keyword1);
        bundle.putString("from", "HotSearch");
        fragments.setArguments(bundle);

        // The back key never pops these entries, because onBackPressed finishes the whole
        // activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.fl_replace, fragments);

        // Allows the commit even after the activity state has been saved, for example when a
        // search runs from onNewIntent. The transaction may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        replace.setVisibility(View.VISIBLE);
    }

    private void searach() {
        // Falls back to searchKey when the box is empty and shows a toast when both are empty. It
        // returns nothing, so the caller's own empty check in relativeResouce decides whether a
        // fragment is added.
        String text = autoCompleteTextView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = searchKey;
        }
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(searchKey)) {
            ToastUtils.showToast(this, "请输入搜索的内容");
            return;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.first_01: {
            finish();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag_result);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        initView();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the box text and repeats the search, adding another fragment on
        // top of the earlier ones.
        String key = intent.getStringExtra("key");
        autoCompleteTextView.setText(key);
        autoCompleteTextView.setSelection(autoCompleteTextView.length());
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            keyword = autoCompleteTextView.getText().toString().trim();
            keyword1 = keyword;
            try {
                encode = URLEncoder.encode(keyword, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (encode != null) {
                searach();
                relativeResouce(encode);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        // Returning false lets key events reach the view's default handling, including the editor
        // action listener.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Trimming makes whitespace-only input count as empty, so "  " hides the results as well.
        if (TextUtils.isEmpty(autoCompleteTextView.getText().toString().trim())) {
            if (replace.getVisibility() == View.VISIBLE) {
                // Only the most recent fragment is removed. Earlier ones stay added in fl_replace,
                // which is hidden instead.
                if (fragmentTransaction != null && fragments != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragments).commitAllowingStateLoss();
                }
                replace.setVisibility(View.GONE);
            }
        } else {
            // Any non-empty text shows the delete icon. In the shown code it is hidden only by its
            // own click handler.
            if (ivDelect != null && ivDelect.getVisibility() == View.GONE) {
                ivDelect.setVisibility(View.VISIBLE);
            }
        }
    }
}
