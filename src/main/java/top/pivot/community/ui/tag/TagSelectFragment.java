/*
 * Lists the tags of one group for selection, or the locally stored tag history when the gid is the
 * literal "history". newInstance stores the gid and a type in the arguments, and the type is
 * passed on to TagSelectAdapter. onViewCreated then either reads the history from common
 * preferences or pages the group from the server. Remote paging starts from a cleared cursor, each
 * response stores the next cursor, and load-more appends rows. Only remote groups ask for the
 * progress indicator, and every response and error callback hides it.
 */
package top.pivot.community.ui.tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.tag.TagService;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.tag.TagDiscoverJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.tag.TagSelectAdapter;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;

public class TagSelectFragment extends BaseFragment {
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    private int type;
    private String gid;
    private String cursor;
    private TagSelectAdapter adapter;

    /**
     * The values go into the arguments Bundle so they are kept when the fragment is recreated;
     * onViewCreated and enableProgerss read them back under the same keys.
     */
    public static TagSelectFragment newInstance(String gid, int type) {
        TagSelectFragment fragment = new TagSelectFragment();
        Bundle args = new Bundle();
        args.putString("gid", gid);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and bound with ButterKnife, which fills refreshLayout and
        // empty_view before onViewCreated uses them.
        View view = inflater.inflate(R.layout.fragment_base, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must have been set, as newInstance does; a fragment created without them fails
        // on this call.
        gid = bundle.getString("gid");
        type = bundle.getInt("type");
        adapter = new TagSelectAdapter(getActivity(), type);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        // The history page is static. It takes its rows once from preferences and has no load-more
        // listener and no network request.
        if (TextUtils.equals("history", gid)) {
            adapter.setData(loadHistory());
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    fetchTags(false, gid);
                }
            });
            fetchTags(true, gid);
        }
    }

    @Override
    public boolean enableProgerss() {
        // Reads gid from the arguments, so the answer does not depend on onViewCreated having run.
        // History loads synchronously and so gets no progress indicator.
        return !TextUtils.equals("history", getArguments().getString("gid"));
    }

    /**
     * Parses the preference value under key_tag_history as a JSON array of BaseTagJson, and a
     * missing or empty value gives an empty list. An empty result also shows the empty view, so
     * this must run after the views are bound.
     */
    private List<BaseTagJson> loadHistory() {
        List<BaseTagJson> list = new ArrayList<>();
        String json = AppInstances.getCommonPreference().getString("key_tag_history", null);
        if (!TextUtils.isEmpty(json)) {
            list = JSON.parseArray(json, BaseTagJson.class);
        }
        if (list.isEmpty()) {
            empty_view.setVisibility(View.VISIBLE);
            empty_view.showEmpty();
        }
        return list;
    }

    /**
     * Requests one page of the group. With isRefresh true, the cursor is cleared and the adapter's
     * data is replaced; otherwise the stored cursor is sent and rows are appended. Results are
     * observed on the main thread because the callbacks update views.
     */
    private void fetchTags(final boolean isRefresh, final String gid) {
        if (isRefresh) {
            cursor = null;
        }
        JSONObject args = new JSONObject();
        args.put("gid", gid);
        if (!TextUtils.isEmpty(cursor)) {
            args.put("cursor", cursor);
        }
        HttpEngine.getInstance().create(TagService.class).tagGroupQuery(args)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TagDiscoverJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A failed first page shows the error view, and tapping it retries from
                        // the first page. A failed later page only marks the footer as failed.
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchTags(true, gid);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                        // Progress is hidden on errors as well as on success, so a failed first
                        // load does not leave the indicator running.
                        hideProgerss();
                    }

                    @Override
                    public void onNext(TagDiscoverJson json) {
                        hideProgerss();
                        // Saved so the next onLoadMore sends it and continues after this page.
                        cursor = json.cursor;
                        if (isRefresh) {
                            adapter.setData(json.list);
                            // A null list on the first page leaves the empty view untouched. An
                            // empty list shows the empty state, and any rows hide it.
                            if (json.list != null) {
                                if (json.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(json.list);
                        }
                        // 处理加载状态
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // After the first page, has_more turns load-more on or off, and
                            // resetNoMoreData clears an earlier no-more-data state first. For
                            // later pages, has_more false switches the footer to no-more-data.
                            if (json.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (json.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }
}
