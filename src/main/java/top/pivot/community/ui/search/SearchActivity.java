/*
 * A search screen in which one text field drives six result tabs held in a ViewPager. While the
 * trimmed query is empty, the start panel shows saved history and hot-word chips; otherwise the
 * result panel is shown. Every edit stores the query in the static key and forwards it to the
 * visible tab fragment through search(). Tapping a chip writes its word into the field, which
 * sends it down the same path. onPause saves the query to history and posts it to updateHot, and
 * SearchMoreEvent messages switch tabs.
 */
package top.pivot.community.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.api.search.SearchService;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.search.HotDataJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.search.fragment.SearchAllFragment;
import top.pivot.community.ui.search.fragment.SearchBaseFragment;
import top.pivot.community.ui.search.fragment.SearchFlashFragment;
import top.pivot.community.ui.search.fragment.SearchMarketFragment;
import top.pivot.community.ui.search.fragment.SearchPostFragment;
import top.pivot.community.ui.search.fragment.SearchTagFragment;
import top.pivot.community.ui.search.fragment.SearchUserFragment;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.SearchNavigatorAdapter;

public class SearchActivity extends BaseActivity implements RefreshListener, ViewPager.OnPageChangeListener {

    public final static String INTENT_WORD = "word";

    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.magicindicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.ll_start)
    View ll_start;
    @BindView(R.id.frame_history)
    View frame_history;
    @BindView(R.id.ll_result)
    View ll_result;
    @BindView(R.id.fl_layout_history)
    FlowLayout fl_layout_history;
    @BindView(R.id.fl_layout_hot)
    FlowLayout fl_layout_hot;

    /**
     * Tab order here fixes the meaning of every page index in this class: 0 All, 1 Communities, 2
     * Users, 3 Market, 4 Posts and 5 News.
     */
    private String[] titles = new String[]{"All", "Communities", "Users", "Market", "Posts", "News"};
    /**
     * Filled by initFragments in the same order as titles. The pager adapter returns these exact
     * instances, so the array must be filled before the pager builds pages.
     */
    private SearchBaseFragment[] fragments = new SearchBaseFragment[titles.length];
    private SearchNavigatorAdapter navigatorAdapter;
    private int currentItem;
    /**
     * Current trimmed query, shared statically. onDestroy resets it so a later instance does not
     * start with, or save, a stale word.
     */
    public static String key;
    /**
     * One-shot flag from the "flash" extra: the first non-empty query jumps to the last tab and
     * then clears it.
     */
    private boolean isFlash;

    public static void open(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void open(Context context, int currentItem) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("currentItem", currentItem);
        context.startActivity(intent);
    }

    public static void open(Context context, boolean isFlash) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("flash", isFlash);
        context.startActivity(intent);
    }

    public static void open(Context context, String word) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("word", word);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        // Each open() overload sets at most one of "currentItem", "flash" or "word". Any extra
        // left unset falls back to its default here.
        isFlash = getIntent().getBooleanExtra("flash", false);
        navigatorAdapter = new SearchNavigatorAdapter(titles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps up to four pages on each side of the current one alive. With six tabs, opening on
        // tab 0 keeps tabs 1 to 4 but not tab 5.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);
        viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        initFragments();
        String word = getIntent().getStringExtra(INTENT_WORD);
        if (TextUtils.isEmpty(word)) {
            // Falls back to the scheme arguments when no "word" extra was passed.
            word = (String) parseJsonArgsFromScheme(INTENT_WORD);
        }
        currentItem = getIntent().getIntExtra("currentItem", 0);
        // Index 0 is already the pager default, so only a positive index needs a page change.
        if (currentItem > 0) {
            viewPager.setCurrentItem(currentItem);
            // Tab 3 is Market: it gets a coin/exchange hint and the one-time tip popup.
            if (currentItem == 3) {
                et_search.setHint("Coin/Exchange(btc eth binance)");
                showDailag();
            }
        }
        if (isFlash) {
            et_search.setHint("Search flash");
        }
        // The listener is attached only after this block, so this setText does not trigger the
        // watcher. That is why key and the panel visibility are set by hand here, and no search
        // runs for the initial word.
        if (!TextUtils.isEmpty(word)) {
            et_search.setText(word);
            et_search.setSelection(word.length());
            key = word;
            iv_delete.setVisibility(View.VISIBLE);
            ll_start.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
        }
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input of only spaces counts as empty and brings back the start
                // panel.
                key = s.toString().trim();
                if (key.length() == 0) {
                    iv_delete.setVisibility(View.GONE);
                    ll_start.setVisibility(View.VISIBLE);
                    ll_result.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                    ll_start.setVisibility(View.GONE);
                    ll_result.setVisibility(View.VISIBLE);
                    // Example: opened with flash=true, typing "b" moves to index titles.length - 1
                    // = 5 (News) before searching. Later edits keep the user's tab.
                    if (isFlash) {
                        viewPager.setCurrentItem(titles.length - 1);
                        isFlash = false;
                    }
                    // Runs on every text change, including chip taps and clearing via iv_delete.
                    // Each non-empty change is also reported.
                    search();
                    ReportManager.getInstance().clickSearch(key);
                }
            }
        });
        inflateHis();
        fetchHot();
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only hides the keyboard. Returning false leaves the key event to the EditText's
                // own handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                    Util.hideSoftInput(SearchActivity.this);
                }
                return false;
            }
        });
        // The soft keyboard is raised 300 ms after setup, not at once.
        et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_search, SearchActivity.this);
            }
        }, 300);
        // Chip container backgrounds are chosen once here from the current skin mode.
        if (SkinUtils.isNightMode()) {
            fl_layout_history.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
            fl_layout_hot.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB_night));
        } else {
            fl_layout_history.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
            fl_layout_hot.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        }
    }

    private void search() {
        // Only a fragment that is both added and marked user-visible gets the query. Per
        // FragmentPagerAdapter this is the current primary page, so other tabs are not searched
        // here.
        for (int i = 0; i < titles.length; i++) {
            if (fragments[i].getUserVisibleHint() && fragments[i].isAdded()) {
                fragments[i].search(key,true);
            }
        }
    }

    @Override
    public void onLoadMore(boolean hasMore, String searchKey, boolean lastCompleted) {

    }

    @Override
    public void onRefreshed(boolean newPost, String posId, int direction, boolean lastCompleted) {

    }

    private void initFragments() {
        // Index positions must match titles. The Market page is built with two empty strings.
        fragments[0] = SearchAllFragment.newInstance();
        fragments[1] = SearchTagFragment.newInstance();
        fragments[2] = SearchUserFragment.newInstance();
        fragments[3] = SearchMarketFragment.newInstance("", "");
        fragments[4] = SearchPostFragment.newInstance();
        fragments[5] = SearchFlashFragment.newInstance();
    }

    private void inflateHis() {
        // History is read once per call. inflateHis runs only from initViews, so entries saved by
        // onPause appear the next time the screen is built.
        List<String> words = loadHistory();
        if (words.isEmpty()) {
            frame_history.setVisibility(View.GONE);
        } else {
            frame_history.setVisibility(View.VISIBLE);
            // Clears old chips so repeated calls do not duplicate them.
            fl_layout_history.removeAllViews();
            for (String word : words) {
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_search_hot, null);
                // Chips are 32dp tall, with 10dp spacing to the right and below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(32));
                layoutParams.setMargins(0, 0, UIUtils.dpToPx(10), UIUtils.dpToPx(10));
                textView.setLayoutParams(layoutParams);
                textView.setText(word);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the text fires the watcher, which switches panels and runs the
                        // search. The cursor is moved to the end of the word.
                        et_search.setText(word);
                        et_search.setSelection(word.length());
                        UIUtils.hideSoftInput(SearchActivity.this);
                    }
                });
                fl_layout_history.addView(textView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is saved or sent when the query is null or empty.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Runs on every pause. Pausing twice with the same query moves it to the front of history
        // instead of adding a duplicate.
        putHistory(key);
        JSONObject object = new JSONObject();
        object.put("word", key);
        // The hot-word update is fire-and-forget: the result and errors are ignored, and no thread
        // switch is needed since no callback touches views.
        HttpEngine.getInstance().create(SearchService.class).updateHot(object).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EmptyJson emptyJson) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // key is static and outlives this instance, so it is cleared here.
        key = "";
    }

    private void fetchHot() {
        HttpEngine.getInstance().create(SearchService.class).hotData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HotDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HotDataJson hotDataJson) {
                        fl_layout_hot.removeAllViews();
                        for (String word : hotDataJson.list) {
                            TextView textView = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.view_search_hot, null);
                            // Hot chips are 33dp tall, against 32dp for history chips.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(33));
                            layoutParams.setMargins(0, 0, UIUtils.dpToPx(10), UIUtils.dpToPx(10));
                            textView.setLayoutParams(layoutParams);
                            textView.setText(word);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    et_search.setText(word);
                                    et_search.setSelection(word.length());
                                    UIUtils.hideSoftInput(SearchActivity.this);
                                }
                            });
                            fl_layout_hot.addView(textView);
                        }
                    }
                });
    }

    @OnClick({R.id.back, R.id.iv_delete, R.id.iv_his_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the field fires the watcher's empty branch: the delete icon hides and
                // the start panel returns.
                et_search.setText("");
                break;
            case R.id.iv_his_delete:
                SharedPreferences.Editor editor = AppInstances.getCommonPreference().edit();
                // Removes the stored history. The chips stay in the layout and are only hidden
                // with their frame.
                editor.remove("key_search_history").apply();
                frame_history.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jump(SearchMoreEvent event) {
        if (event != null && viewPager != null) {
            // Maps each SearchAll "more" row type to its tab: TAG_MORE to 1 (Communities),
            // USER_MORE to 2 (Users) and MARKET_MORE to 3 (Market). Other types are ignored.
            switch (event.type) {
                case SearchAll.TAG_MORE:
                    viewPager.setCurrentItem(1);
                    break;
                case SearchAll.USER_MORE:
                    viewPager.setCurrentItem(2);
                    break;
                case SearchAll.MARKET_MORE:
                    viewPager.setCurrentItem(3);
                    break;
            }

        }
    }

    class SearchPagerAdapter extends FragmentPagerAdapter {
        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance instead of creating a new one, so these array entries
            // are the fragments search() checks.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    private List<String> loadHistory() {
        List<String> history = new ArrayList<>();
        // Stored as a JSON array string under "key_search_history". With nothing stored, an empty
        // list is returned.
        String str = AppInstances.getCommonPreference().getString("key_search_history", null);
        if (!TextUtils.isEmpty(str)) {
            return JSON.parseArray(str, String.class);
        }
        return history;
    }

    // Keeps at most five entries, newest first.
    private void putHistory(String word) {
        List<String> history = new ArrayList<>();
        String str = AppInstances.getCommonPreference().getString("key_search_history", null);
        if (!TextUtils.isEmpty(str)) {
            history = JSON.parseArray(str, String.class);
        }
        // Guards against the parse returning null so the loops below always get a list.
        if (null == history) {
            history = new ArrayList<>();
        }
        // Searches for an exact, case-sensitive match of the word in the saved list.
        int index = -1;
        for (int i = 0; i < history.size(); i++) {
            if (word.equals(history.get(i))) {
                index = i;
                break;
            }
        }
        // Existing word: it moves to the front and the size stays the same. Example: [a, b, c]
        // with b becomes [b, a, c].
        if (index != -1) {
            history.remove(index);
            history.add(0, word);
            AppInstances.getCommonPreference().edit().putString("key_search_history", JSON.toJSONString(history)).apply();
            return;
        }

        // New word on a full list: the oldest (last) entry is dropped first. Example: [a, b, c, d,
        // e] with f becomes [f, a, b, c, d].
        if (history.size() == 5) {
            history.remove(4);
            history.add(0, word);
        } else {
            history.add(0, word);
        }
        AppInstances.getCommonPreference().edit().putString("key_search_history", JSON.toJSONString(history)).apply();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }
        // Swipe-back is enabled only on tab 0. On any other tab the gesture is turned off.
        if (useSwipeBack()) {
            SwipeBackPage currentPage = SwipeBackHelper.getCurrentPage(this);
            if (null != currentPage) {
                if (position == 0) {
                    currentPage.setSwipeBackEnable(true);
                } else {
                    currentPage.setSwipeBackEnable(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    private void showDailag() {
        // The flag is set true after the first showing, so the Market tip appears at most once per
        // install of these preferences.
        boolean show = AppInstances.getCommonPreference().getBoolean("show_pop_search_trading", false);
        if (!show) {
            // Posted on ll_top so the popup is built and anchored after the view is laid out.
            ll_top.post(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater layoutInflater
                            = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.layout_pop_search_trading, null);
                    PopupWindow popupWindow = new PopupWindow(
                            popupView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setOutsideTouchable(true);
                    // A focusable popup takes focus from the field. That is why the dismiss
                    // listener raises the keyboard again 300 ms later.
                    popupWindow.setFocusable(true);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            et_search.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Util.showSoftInput(et_search, SearchActivity.this);
                                }
                            }, 300);
                        }
                    });
                    popupWindow.showAsDropDown(ll_top);
                    AppInstances.getCommonPreference().edit().putBoolean("show_pop_search_trading", true).apply();
                }
            });
        }
    }
}
