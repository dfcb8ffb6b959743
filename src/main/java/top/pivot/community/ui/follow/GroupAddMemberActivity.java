/*
 * Lets the user pick members for a user group from the people they favor, with a search box and
 * cursor-based paging. open() packs the group id, name and current member uids into the intent,
 * and initViews reads them back and hands them to the adapter. Edits to the search box,
 * pull-to-refresh and load-more all go through fetchFavoredPeople. It shares the cursor and
 * searchWord fields, so responses for a word that is no longer current don't change the list or
 * the cursor. Both the back button and the complete button only close the screen.
 */
package top.pivot.community.ui.follow;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.member.MemberFavoredDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;

//分组添加成员
public class GroupAddMemberActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.iv_delete)
    ImageView iv_delete;

    @BindView(R.id.empty_view)
    EmptyView empty_view;

    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.tv_option)
    TextView tv_option;

    private String name;
    private String user_group_id;
    /**
     * The current trimmed query. It stays null until the first text change, which matches the null
     * word of the initial fetch.
     */
    private String searchWord;
    /**
     * Paging token from the last accepted response. Clearing it to null asks the server for the
     * first page.
     */
    private String cursor;
    /**
     * Uids that are already group members, as received from the intent and passed on to the
     * adapter.
     */
    private List<String> uids;

    private GroupAddMemberAdapter adapter;
    private FollowApi followApi;

    /**
     * The uids are taken as an ArrayList because putStringArrayListExtra only accepts that type.
     */
    public static void open(Context context, String user_group_id, String name, ArrayList<String> uids) {
        Intent intent = new Intent(context, GroupAddMemberActivity.class);
        intent.putExtra("user_group_id", user_group_id);
        intent.putExtra("name", name);
        intent.putStringArrayListExtra("uids", uids);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_add_member;
    }

    @Override
    protected void initViews() {
        user_group_id = getIntent().getStringExtra("user_group_id");
        name = getIntent().getStringExtra("name");
        uids = getIntent().getStringArrayListExtra("uids");
        tv_title.setText(getResources().getString(R.string.group_add_member));
        tv_option.setText(getResources().getString(R.string.group_complete));
        tv_option.setVisibility(View.VISIBLE);
        followApi = new FollowApi();
        adapter = new GroupAddMemberAdapter(this);
        adapter.setUserGroupId(user_group_id, name, uids);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchFavoredPeople(true, searchWord);
            }

            @Override
            public void onLoadMore() {
                fetchFavoredPeople(false, searchWord);
            }
        });
        // Returning false hides the keyboard without consuming the touch, so the list still
        // scrolls and receives clicks.
        refreshLayout.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(GroupAddMemberActivity.this);
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = et_search.getText().toString().trim();
                // Comparing trimmed text avoids a new request when only surrounding spaces change,
                // for example "ab" to "ab ". The first edit always differs, because searchWord
                // starts null and "" does not equal null.
                if (!text.equals(searchWord)) {
                    searchWord = text;
                    fetchFavoredPeople(true, searchWord);
                }
            }
        });
        // The null word here matches the null searchWord, so the response passes the
        // TextUtils.equals checks in onNext.
        fetchFavoredPeople(true, null);
    }

    @OnClick({R.id.back, R.id.tv_option, R.id.et_search, R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_option:
                finish();
                break;
            case R.id.et_search:
                et_search.setFocusable(true);
                et_search.requestFocus();
                Util.showSoftInput(et_search, this);
                break;
            case R.id.iv_delete:
                // Clearing the text fires afterTextChanged, which refetches the unfiltered list if
                // the query was not already empty.
                et_search.setText("");
                break;
        }
    }

    private void fetchFavoredPeople(final boolean isRefresh, final String word) {
        // A refresh always restarts from the first page. Load-more reuses the cursor kept from the
        // last response for the current word.
        if (isRefresh) {
            cursor = null;
        }

        followApi.myFavoredPeople(cursor, word)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberFavoredDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (adapter.getData().isEmpty()) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError(new EmptyView.OnErrorClickListener() {
                                    @Override
                                    public void onErrorClick() {
                                        // The retry repeats the same kind of request with the word
                                        // that failed, not necessarily the current searchWord.
                                        fetchFavoredPeople(isRefresh, word);
                                    }
                                });
                            }
                        } else {
                            // A failed page load only ends the footer's loading state; the items
                            // already listed stay as they are.
                            refreshLayout.finishLoadmoreWithError();
                        }

                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(MemberFavoredDataJson memberFavoredDataJson) {
                        // Requests for different words can overlap. If "a" is typed and then "ab",
                        // a late response for "a" no longer matches searchWord, so it updates
                        // neither the cursor nor the adapter.
                        if (TextUtils.equals(searchWord, word)) {
                            cursor = memberFavoredDataJson.cursor;
                        }

                        if (isRefresh) {
                            if (TextUtils.equals(searchWord, word)) {
                                adapter.setData(memberFavoredDataJson.users);
                            }
                            // The empty-state check runs even for a response whose word is out of
                            // date, and it is skipped when users is null.
                            if (memberFavoredDataJson.users != null) {
                                if (memberFavoredDataJson.users.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (TextUtils.equals(searchWord, word)) {
                                adapter.addDataRange(memberFavoredDataJson.users);
                            }
                        }

                        // After a refresh, has_more decides whether load-more is enabled.
                        // resetNoMoreData clears a no-more-data state left over from an earlier
                        // query so the footer can load again.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (memberFavoredDataJson.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (memberFavoredDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                // Marks the end of the list so the footer stops asking for further
                                // pages until the next refresh resets it.
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

}
