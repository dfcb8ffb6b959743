/*
 * Lets the user pick a tag from a ViewPager of TagSelectFragment pages, one per tag group fetched
 * from the server, or from a search box whose results appear in a RecyclerView overlay. The type
 * extra is passed to every fragment and to the search adapter. Type 1 adds a leading "History" tab
 * when saved history exists, and type 40 limits the group request to ttypes 2 and 3. A
 * TagSelectEvent from a row puts the tag at the front of the saved history, which holds at most
 * ten tags, and closes the screen. initSearch runs inside initViews, so the search adapter exists
 * before any text change or search reply can use it.
 */
package top.pivot.community.ui.post.tag;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.tag.TagApi;
import top.pivot.community.api.tag.TagService;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.tag.TagGroupDataJson;
import top.pivot.community.json.tag.TagGroupJson;
import top.pivot.community.json.tag.TagListJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.tag.TagSelectFragment;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.PaddingNavigatorAdapter;

public class TagSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    TagApi tagApi = new TagApi();
    View fl_search;
    RecyclerView recyclerView;
    ImageView iv_delete;
    EditText editText;
    EmptyView empty_view;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Tab labels; their count is the page count that the pager adapter reports.
     */
    private String[] titles;
    private PaddingNavigatorAdapter navigatorAdapter;
    private int type;
    /**
     * The saved history JSON. Only whether it is empty matters here, to decide if the History tab
     * exists. initPages and getItem both read this field, so they agree on the one-page shift.
     */
    private String tags;
    /**
     * When true, the pager opens on the second tab, but only if there are more than two tabs.
     */
    private boolean mIsMarket;
    private TagSelectAdapter adapter;
    /**
     * The groups from the last non-empty response. Page i maps to list[i], or to list[i-1] when
     * History is the first tab.
     */
    private List<TagGroupJson> list;
    private String cursor;

    /**
     * Starts the screen without the market flag, so initViews reads it as false.
     */
    public static void open(Context context, int type) {
        Intent intent = new Intent(context, TagSelectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void open(Context context, int type, boolean market) {
        Intent intent = new Intent(context, TagSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("market", market);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Falls back to 1 if the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        mIsMarket = getIntent().getBooleanExtra("market", false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text hides the overlay and empties the results. Any other text,
                // even only spaces, shows the overlay and searches the trimmed word, so "  "
                // searches with an empty word.
                if (s.toString().length() == 0) {
                    iv_delete.setVisibility(View.INVISIBLE);
                    fl_search.setVisibility(View.GONE);
                    adapter.clear();
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                    fl_search.setVisibility(View.VISIBLE);
                    search(s.toString().trim());
                }
            }
        });

        // The request body is empty except for type 40, which asks only for ttypes [2, 3].
        JSONObject jsonObject = new JSONObject();
        if (type == 40) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(2);
            jsonArray.add(3);
            jsonObject.put("ttypes", jsonArray);
        }
        HttpEngine.getInstance().create(TagService.class)
                .tagGroups(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TagGroupDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(TagGroupDataJson tagGroupDataJson) {
                        // A null reply is ignored. initPages also ignores an empty group list,
                        // which leaves the pager without an adapter.
                        if (tagGroupDataJson != null) {
                            initPages(tagGroupDataJson.list);
                        }
                    }
                });

        initSearch();
    }

    /**
     * Each text change starts a new query, and replies can come back in any order.
     */
    private void search(final String word) {
        tagApi.tagQuery(word).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TagListJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error shows a retry view that runs the same word again. The adapter's earlier
                // results are not cleared.
                empty_view.setVisibility(View.VISIBLE);
                empty_view.showError(new EmptyView.OnErrorClickListener() {
                    @Override
                    public void onErrorClick() {
                        search(word);
                    }
                });
            }

            @Override
            public void onNext(TagListJson tagListJson) {
                // A late answer for an earlier word is dropped.
                if (!TextUtils.equals(word, editText.getText().toString().trim())) {
                    return;
                }
                // A missing or empty list shows the empty state, and the adapter keeps whatever it
                // held before.
                if (tagListJson.list == null || tagListJson.list.isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.showEmpty();
                } else {
                    empty_view.setVisibility(View.GONE);
                    adapter.setData(tagListJson.list);
                }
            }
        });
    }

    private void initSearch() {
        adapter = new TagSelectAdapter(this, type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BHItemDecoration());
        recyclerView.setAdapter(adapter);
    }

    private void initPages(List<TagGroupJson> list) {
        if (list == null || list.isEmpty()) return;
        // Read once here. getItem uses this same field, so the tab titles and page contents stay
        // in step even if the history changes later.
        tags = AppInstances.getCommonPreference().getString("key_tag_history", null);

        this.list = list;
        // With history, the titles shift by one: three groups give four titles, with "History" at
        // 0 and the group names at 1 to 3.
        if (type == 1 && !TextUtils.isEmpty(tags)) {// history tab goes first
            titles = new String[list.size() + 1];
            for (int i = 0; i < list.size(); i++) {
                titles[i + 1] = list.get(i).name;
            }
            titles[0] = "History";
        } else {
            titles = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                titles[i] = list.get(i).name;
            }
        }

        TagSelectPagerAdapter pagerAdapter = new TagSelectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        navigatorAdapter = new PaddingNavigatorAdapter(titles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);
        // Market mode jumps to index 1 only when there are more than two tabs; with fewer it keeps
        // the pager's current page. Otherwise the first tab is selected explicitly.
        if (mIsMarket) {
            if (titles.length > 2) {
                viewPager.setCurrentItem(1);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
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
        // Swipe-back is enabled only on the first page; on any other page, horizontal swipes stay
        // with the ViewPager.
        if (useSwipeBack()) {
            SwipeBackPage page = SwipeBackHelper.getCurrentPage(this);
            if (page != null) {
                if (position == 0) {
                    page.setSwipeBackEnable(true);
                } else {
                    page.setSwipeBackEnable(false);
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

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // Emptying the text fires afterTextChanged with an empty string, which hides the
                // search overlay.
                editText.setText("");
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagSelect(TagSelectEvent event) {
        // Events that are null or have no tag are ignored. Otherwise the pick is saved and the
        // screen closes.
        if (event != null && event.tagJson != null) {
            putHistory(event.tagJson);
            finish();
        }
    }

    /**
     * Keeps a most-recent-first list of at most ten tags, matched by tid. An existing entry is
     * moved to index 0. A new tag is inserted at 0, and when ten are already saved, index 9 is
     * removed first; for example, ten saved plus a new tid drops the last one and the size stays
     * 10.
     */
    private void putHistory(BaseTagJson tagJson) {
        List<BaseTagJson> list = new ArrayList<>();
        String history = AppInstances.getCommonPreference().getString("key_tag_history", null);
        if (!TextUtils.isEmpty(history)) {
            list = JSON.parseArray(history, BaseTagJson.class);
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            // tagJson.tid must not be null, because equals is called on it.
            if (tagJson.tid.equals(list.get(i).tid)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            list.remove(index);
            list.add(0, tagJson);
        } else {
            if (list.size() == 10) {
                list.remove(9);
                list.add(0, tagJson);
            } else {
                list.add(0, tagJson);
            }
        }
        // Saved as a JSON array of BaseTagJson under the same key that initPages reads.
        AppInstances.getCommonPreference().edit().putString("key_tag_history", JSON.toJSONString(list)).apply();
    }

    @Override
    protected void onDestroy() {
        try {
            if (recyclerView != null) {
                // Detaches the list's child views. Any exception here is swallowed so that
                // super.onDestroy still runs.
                recyclerView.getLayoutManager().removeAllViews();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tags;
    }

    /**
     * Builds one fragment per page, keyed by group gid, or by "history" for the first page in the
     * history layout; the count follows titles.
     */
    class TagSelectPagerAdapter extends FragmentPagerAdapter {
        public TagSelectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Uses the same condition and the same tags field as initPages, so position 0 is
            // History and later positions map back by one into list.
            if (type == 1 && !TextUtils.isEmpty(tags)) {
                if (position == 0) {
                    return TagSelectFragment.newInstance("history", type);
                } else {
                    return TagSelectFragment.newInstance(list.get(position - 1).gid, type);
                }
            } else {
                return TagSelectFragment.newInstance(list.get(position).gid, type);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
